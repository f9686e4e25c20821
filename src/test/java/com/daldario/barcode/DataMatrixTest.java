/*
 * Writes DataMatrix symbols to PNG and reads them back with the ZXing Data Matrix reader. The
 * tests check the decoded text, the width that the unit and resolution give, and that empty data
 * is refused.
 */
package com.daldario.barcode;

import static org.junit.Assert.assertEquals;

import com.daldario.barcode.symbology.InvalidTextException;
import com.daldario.barcode.util.UnitConverter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataMatrixTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static BufferedImage png(DataMatrix dm) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    dm.createBarcodeImage(out);
    return ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
  }

  private static String decode(BufferedImage image) throws Exception {
    return new DataMatrixReader().decode(new BinaryBitmap(new HybridBinarizer(
        new BufferedImageLuminanceSource(image)))).getText();
  }

  @Test
  public void writesPngThatDecodesToTheData() throws Exception {
    String text = "Data Matrix 0123456789 abc";
    DataMatrix dm = new DataMatrix();
    dm.setData(text);
    dm.setEncoding(DataMatrix.AUTO);
    assertEquals(text, decode(png(dm)));

    File file = tmp.newFile("dm.png");
    // The file-path form must give a symbol that decodes the same way as the stream form.
    dm.createBarcodeImage(file.getPath());
    assertEquals(text, decode(ImageIO.read(file)));
  }

  // "A" is a 10 x 10 symbol: 12 modules with the quiet zone.
  @Test
  public void unitAndResolutionSetModuleSize() throws Exception {
    DataMatrix dm = new DataMatrix();
    dm.setData("A");
    // 0.1 cm is 0.03937 in, which is 2.83 px at 72 dpi and 11.81 px at 300 dpi; the widths 24 and
    // 132 show that the fraction is dropped.
    assertEquals(12 * 2, png(dm).getWidth());   // 0.1 cm at 72 dpi
    dm.setResolution(300);
    assertEquals(12 * 11, png(dm).getWidth());  // 0.1 cm at 300 dpi
    dm.setUOM(UnitConverter.UNIT_PIXEL);
    dm.setResolution(72);
    assertEquals(12 * 11, png(dm).getWidth());  // held as 11 pixels
  }

  @Test(expected = InvalidTextException.class)
  public void emptyDataIsRefusedBeforeTheFileIsOpened() throws Exception {
    // An empty path cannot be opened as a file, so getting InvalidTextException rather than an I/O
    // error shows the data is checked first.
    new DataMatrix().createBarcodeImage("");
  }
}
