/*
 * Generates sample barcode image files with the com.daldario.barcode Barcode class, one writer
 * method per symbology type number. Each writer builds a fresh Barcode, sets its data from the
 * strings table and a type, and adds any type-specific options. It then calls configureBarcode,
 * which applies the shared unit and font and rewrites the static fileSettings; only after that is
 * the output path outputFolder + fileSettings + fileSuffix assembled. main produces just the type
 * 18 sample, while writeAllBarcodes runs the writers in sequence.
 */
package barcode;

import com.daldario.barcode.Barcode;

import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;

public class BarcodeSamples
{
  /**
   * Path pieces. The starting value of fileSettings is never used for output, because
   * configureBarcode replaces it for every sample before the path is concatenated.
   */
  private static String outputFolder = decodeString(decodeChars(""));
  private static String fileSettings = decodeString(decodeChars(""));
  private static String fileSuffix = decodeString(decodeChars(""));
  /**
   * Passed to setUOM for every sample by configureBarcode.
   */
  private static int UOM = 2;
  /**
   * moduleWidth, barHeight, barWidth, textGap, rotate and textOffset feed only the file name built
   * in configureBarcode. Sizes a writer sets directly, such as type 24's 78.0 bar height, reach
   * the Barcode but not the name.
   */
  private static float moduleWidth = 0.1F;
  private static float barHeight = 8.0F;
  private static float barWidth = 3.0F;
  private static float topMargin = 1.5F;
  private static float textGap = 3.0F;
  private static float bottomMargin = 1.5F;
  private static int resolution = 72;
  private static int rotate = 0;
  private static int textOffset = 0;

  /**
   * Text table read by position: data, secondary values, the font family and the file-name
   * separators are all picked by index, so reordering entries changes every sample that uses them.
   * Entries are decoded in order when the class initialises.
   */
  private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")) };

  public static void main(String[] args) throws Exception
  {
    // Produces only the type 18 sample; writeAllBarcodes runs the full sequence.
    writeBarcodeType18();
  }

  /**
   * Uses the same settings as writeBarcodeType0 and so targets the same path, but writes through
   * an explicit FileOutputStream instead of handing the Barcode a path string.
   */
  private static void saveBarcodeFile() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[15]);

    mBarcode.setType(0);

    mBarcode.setAddCheckSum(true);

    mBarcode.setCodabarStartChar("");
    mBarcode.setCodabarStopChar("");

    // Must run before the File is built, because this call is what sets fileSettings for type 0.
    configureBarcode(mBarcode);
    File mFile = new File(outputFolder + fileSettings + fileSuffix);

    // Removes any existing file first; the boolean result is ignored, so a missing file does not
    // stop the write.
    mFile.delete();

    FileOutputStream mFileOutputStream = new FileOutputStream(mFile);

    mBarcode.createBarcodeImage(mFileOutputStream);

    mFileOutputStream.close();
  }

  /**
   * Runs types 0 through 45 in ascending order, except 17 and 27 to 29. Each name embeds its own
   * type number, so outputs don't collide, and an exception from any writer stops the remaining
   * ones.
   */
  private static void writeAllBarcodes() throws Exception
  {
    writeBarcodeType0();
    writeBarcodeType1();
    writeBarcodeType2();
    writeBarcodeType3();
    writeBarcodeType4();
    writeBarcodeType5();
    writeBarcodeType6();
    writeBarcodeType7();
    writeBarcodeType8();
    writeBarcodeType9();
    writeBarcodeType10();
    writeBarcodeType11();
    writeBarcodeType12();
    writeBarcodeType13();
    writeBarcodeType14();
    writeBarcodeType15();
    writeBarcodeType16();
    writeBarcodeType18();
    writeBarcodeType19();
    writeBarcodeType20();
    writeBarcodeType21();
    writeBarcodeType22();
    writeBarcodeType23();
    writeBarcodeType24();
    writeBarcodeType25();
    writeBarcodeType26();
    writeBarcodeType30();
    writeBarcodeType31();
    writeBarcodeType32();
    writeBarcodeType33();
    writeBarcodeType34();
    writeBarcodeType35();
    writeBarcodeType36();
    writeBarcodeType37();
    writeBarcodeType38();
    writeBarcodeType39();
    writeBarcodeType40();
    writeBarcodeType41();
    writeBarcodeType42();
    writeBarcodeType43();
    writeBarcodeType44();
    writeBarcodeType45();
  }

  /**
   * Applies the settings every sample shares and, as a side effect, rebuilds the shared
   * fileSettings from the barcode's type and the static layout fields. Callers must set the type
   * before calling, since getType is read here, and must read fileSettings only afterwards.
   */
  private static void configureBarcode(Barcode barcode)
  {
    barcode.setUOM(UOM);

    // Style 0 is Font.PLAIN at 12 points; the family name is table entry 33.
    barcode.setTextFont(new Font(strings[33], 0, 12));

    // Example for type 18, in order: strings[28], "18", strings[29], "0.1", strings[32], "8.0",
    // strings[30], "3.0", strings[26], "3.0", strings[31], "0", strings[27], "0". Floats print
    // through String.valueOf, so 3 appears as "3.0".
    fileSettings = (strings[28] + String.valueOf(barcode.getType()).trim() + strings[29] + String.valueOf(moduleWidth) + strings[32] + String.valueOf(barHeight) + strings[30] + String.valueOf(barWidth) + strings[26] + String.valueOf(textGap) + strings[31] + String.valueOf(rotate) + strings[27] + String.valueOf(textOffset));
  }

  /**
   * Uses the same data entry (15) and checksum setting as saveBarcodeFile, but lets the Barcode
   * open the file from the path.
   */
  private static void writeBarcodeType0() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[15]);

    mBarcode.setType(0);

    mBarcode.setAddCheckSum(true);

    // Start and stop characters are set to empty strings for this type only.
    mBarcode.setCodabarStartChar("");
    mBarcode.setCodabarStopChar("");

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType1() throws Exception
  {
    Barcode mBarcode = new Barcode();

    // Entry 34 is used only here, with the checksum enabled.
    mBarcode.setData(strings[34]);
    mBarcode.setType(1);

    mBarcode.setAddCheckSum(true);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType2() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[5]);

    mBarcode.setType(2);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType3() throws Exception
  {
    Barcode mBarcode = new Barcode();

    // Entry 3 is shared by types 3 to 6, all with the checksum turned off.
    mBarcode.setData(strings[3]);

    mBarcode.setType(3);

    mBarcode.setAddCheckSum(false);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType4() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[3]);

    mBarcode.setType(4);

    mBarcode.setAddCheckSum(false);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType5() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[3]);

    mBarcode.setType(5);

    mBarcode.setAddCheckSum(false);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType6() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[3]);

    mBarcode.setType(6);

    mBarcode.setAddCheckSum(false);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType7() throws Exception
  {
    Barcode mBarcode = new Barcode();

    // Entry 10 is the base data for types 7, 8 and 9.
    mBarcode.setData(strings[10]);

    mBarcode.setType(7);

    mBarcode.setAddCheckSum(false);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType8() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[10]);

    // Types 8 and 11 take entry 6 through setSData, and types 9 and 12 take entry 1, so each base
    // data value is paired with two secondary values.
    mBarcode.setSData(strings[6]);

    mBarcode.setType(8);

    mBarcode.setAddCheckSum(true);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType9() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[10]);

    mBarcode.setSData(strings[1]);

    mBarcode.setType(9);

    mBarcode.setAddCheckSum(true);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType10() throws Exception
  {
    Barcode mBarcode = new Barcode();

    // Entry 7 is the base data for types 10, 11 and 12.
    mBarcode.setData(strings[7]);

    mBarcode.setType(10);

    mBarcode.setAddCheckSum(false);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType11() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[7]);

    mBarcode.setSData(strings[6]);

    mBarcode.setType(11);

    mBarcode.setAddCheckSum(true);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType12() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[7]);

    mBarcode.setSData(strings[1]);

    mBarcode.setType(12);

    mBarcode.setAddCheckSum(true);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType13() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[17]);

    mBarcode.setType(13);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType14() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[14]);

    // Type 14 pairs data entry 14 with setSData entry 13.
    mBarcode.setSData(strings[13]);

    mBarcode.setType(14);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType15() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[22]);

    mBarcode.setType(15);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType16() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[22]);
    // Adds setSData entry 23 to the same data that type 15 uses.
    mBarcode.setSData(strings[23]);

    mBarcode.setType(16);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType18() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[9]);

    mBarcode.setType(18);

    // Bearer bar 1 here; type 24 sets it to 0 explicitly.
    mBarcode.setBearerBar(1);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType19() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[8]);

    mBarcode.setType(19);

    mBarcode.setAddCheckSum(true);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType20() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[0]);

    mBarcode.setType(20);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType21() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[4]);

    mBarcode.setType(21);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType22() throws Exception
  {
    Barcode mBarcode = new Barcode();
    // Sets the type before the data, whereas the other writers set the data first.
    mBarcode.setType(22);

    mBarcode.setData(strings[38]);

    mBarcode.setProcessTilde(false);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType23() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[35]);

    mBarcode.setType(23);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType24() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[21]);

    mBarcode.setType(24);

    // Type 24 sets several options directly. configureBarcode touches only the UOM, the font and
    // the file name, so these values survive that call.
    mBarcode.setBarHeight(78.0F);

    mBarcode.setRotate(1);

    mBarcode.setBarWidth(3.0F);

    mBarcode.setShowText(true);

    mBarcode.setAddCheckSum(false);

    mBarcode.setProcessTilde(true);

    mBarcode.setBearerBar(0);

    // All four margins are 10.0, in whatever unit setUOM selects.
    mBarcode.setLeftMargin(10.0F);
    mBarcode.setTopMargin(10.0F);
    mBarcode.setRightMargin(10.0F);
    mBarcode.setBottomMargin(10.0F);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType25() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[18]);

    mBarcode.setType(25);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType26() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[25]);

    mBarcode.setType(26);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType30() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[20]);

    mBarcode.setType(30);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType31() throws Exception
  {
    Barcode mBarcode = new Barcode();

    // Entry 5 is shared by types 2 and 31 to 35, none of which sets a checksum.
    mBarcode.setData(strings[5]);

    mBarcode.setType(31);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType32() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[5]);

    mBarcode.setType(32);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType33() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[5]);

    mBarcode.setType(33);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType34() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[5]);

    mBarcode.setType(34);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType35() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[5]);

    mBarcode.setType(35);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType36() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[16]);

    mBarcode.setType(36);

    mBarcode.setAddCheckSum(true);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType37() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[36]);

    mBarcode.setType(37);

    mBarcode.setAddCheckSum(true);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType38() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[12]);

    mBarcode.setType(38);

    mBarcode.setAddCheckSum(false);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType39() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[19]);

    mBarcode.setType(39);

    mBarcode.setAddCheckSum(true);

    // The 120.0 bar width goes to the Barcode only; the file name still records the static
    // barWidth of 3.0.
    mBarcode.setBarWidth(120.0F);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType40() throws Exception
  {
    Barcode mBarcode = new Barcode();

    // Entry 2 is the base data for types 40, 41, 42, 44 and 45, each with its own setSData value
    // or none.
    mBarcode.setData(strings[2]);

    mBarcode.setType(40);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType41() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[2]);

    mBarcode.setType(41);

    mBarcode.setSData(strings[37]);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType42() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[2]);

    mBarcode.setType(42);

    // Types 42 and 45 both take secondary entry 1.
    mBarcode.setSData(strings[1]);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType43() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[11]);

    mBarcode.setType(43);

    // Sets UPCE number system 1 before configureBarcode, which leaves it unchanged.
    mBarcode.setUPCENumberSystem(1);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType44() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[2]);

    mBarcode.setType(44);

    mBarcode.setSData(strings[24]);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

  private static void writeBarcodeType45() throws Exception
  {
    Barcode mBarcode = new Barcode();

    mBarcode.setData(strings[2]);

    mBarcode.setType(45);

    mBarcode.setSData(strings[1]);

    configureBarcode(mBarcode);

    mBarcode.createBarcodeImage(outputFolder + fileSettings + fileSuffix);
  }

    // A single character is masked on its own; longer input is left to decodeString.
    private static char[] decodeChars(String k) {
        char[] str = k.toCharArray();
        // Two or more characters return unchanged, so only decodeString transforms them.
        if (str.length >= 2) {
            return str;
        }
        // Returning here keeps str[0] below from being read on an empty array.
        if (str.length == 0) {
            return str;
        }
        // A single character is XORed with 0x23 here and then with key 1 at index 0 in
        // decodeString, a combined mask of 0x22.
        str[0] = (char) (str[0] ^ 0x23);
        return str;
    }

  // XORs each character with a repeating five-value key.
  private static String decodeString(char[] chars) {
      int length = chars.length;
      int index = 0;
      while (index < length) {
          int key;
          // Picks the key by position modulo 5. Index 0 uses 1; index 7 gives 7 % 5 = 2 and uses
          // 106; index 9 gives 4 and takes the default 35.
          switch (index % 5) {
              case 0:
                  key = 1;
                  break;
              case 1:
                  key = 69;
                  break;
              case 2:
                  key = 106;
                  break;
              case 3:
                  key = 117;
                  break;
              default:
                  key = 35;
                  break;
          }
          // Overwrites the caller's array in place. A second pass over the same array would
          // restore the input, since XOR with the same key undoes itself.
          chars[index] = (char) (chars[index] ^ key);
          index++;
      }
      // intern returns the pooled instance, so equal decoded texts share one String object.
      return new String(chars).intern();
  }
}
