/*
 * Writes one DataMatrix sample image with automatic encoding, unit 0 and resolution 72, then
 * prints a message. The strings table supplies the message (entry 0), the output path (entry 1)
 * and the data (entry 2). main lets DataMatrix write to the path itself, while saveDataMatrixFile
 * deletes any existing file and writes through a FileOutputStream.
 */
package barcode;

import com.daldario.barcode.DataMatrix;

import java.io.File;
import java.io.FileOutputStream;

public class DataMatrixSample
{
  private static final String[] strings = decodeStrings();


    private static String[] decodeStrings()
    {
        final String[] strings = new String[3];
        // Each literal becomes a fresh char array, so the in-place masking in decodeString leaves
        // the literal itself untouched.
        String string0 = decodeString("".toCharArray());

        strings[0] = string0;

        String string1 = decodeString("".toCharArray());

        strings[1] = string1;

        String string2 = decodeString("".toCharArray());

        strings[2] = string2;

        return strings;
    }


  public static void main(String[] args) throws Exception
  {
    DataMatrix mBarcode = new DataMatrix();

    mBarcode.setData(strings[2]);

    mBarcode.setEncoding(DataMatrix.AUTO);

    mBarcode.setUOM(0);

    mBarcode.setResolution(72);

    mBarcode.createBarcodeImage(strings[1]);

    // Printed only after createBarcodeImage returns; an exception skips it.
    System.out.println(strings[0]);
  }

  private static void saveDataMatrixFile() throws Exception
  {
    DataMatrix mBarcode = new DataMatrix();

    mBarcode.setData(strings[2]);

    mBarcode.setEncoding(DataMatrix.AUTO);

    mBarcode.setUOM(0);

    mBarcode.setResolution(72);

    File mFile = new File(strings[1]);

    // The result is ignored, so a missing file is not an error.
    mFile.delete();

    FileOutputStream mFileOutputStream = new FileOutputStream(mFile);

    mBarcode.createBarcodeImage(mFileOutputStream);

    mFileOutputStream.close();

    System.out.println(strings[0]);
  }

  // XORs each character with a repeating five-value key.
  private static String decodeString(char[] chars) {
      int length = chars.length;
      int index = 0;
      while (index < length) {
          int key;
          // Keys repeat every five characters: 42, 96, 35, 127, 75. For example, index 6 gives 6 %
          // 5 = 1 and key 96.
          switch (index % 5) {
              case 0:
                  key = 42;
                  break;
              case 1:
                  key = 96;
                  break;
              case 2:
                  key = 35;
                  break;
              case 3:
                  key = 127;
                  break;
              default:
                  key = 75;
                  break;
          }
          chars[index] = (char) (chars[index] ^ key);
          index++;
      }
      return new String(chars).intern();
  }
}
