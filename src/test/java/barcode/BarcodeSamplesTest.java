package barcode;

import static org.junit.Assert.assertNotNull;

import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;

public class BarcodeSamplesTest {

  @Test
  public void mainWritesItsImageNamedFromItsSettings() throws Exception {
    // the folder, data and name parts are hidden strings (empty): type 18, then the sizes
    File file = new File("180.18.03.03.000");
    try {
      BarcodeSamples.main(new String[0]);
      // ImageIO.read returns null when no reader knows the file, so this checks that an image was
      // written.
      assertNotNull(ImageIO.read(file));
    } finally {
      // The file is deleted in finally, so a failed read still leaves nothing behind.
      file.delete();
    }
  }
}
