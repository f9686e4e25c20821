package com.daldario.barcode.symbology;

/**
 * A barcode-specific parameters class.
 * 
 */
class Ean13Variant extends Symbology {

  /** Name assigned to this symbology. */
  static final String symbolName2 = decode("");

  // Restores a string stored in scrambled form.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 107;
          break;
        case 1:
          key = 89;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 43;
          break;
        default:
          key = 103;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars).intern();
  }

  /**
   * Creates the object with the parameters of this symbology along with
   * attributes common to all barcodes.
   */
  Ean13Variant() {
    symbolId = 13;
    symbolName = symbolName2;
    options = 3774;
    longBarMask = 7;
    centerGuardIndex = 4;
    barWidthCount = 1;
    spaceWidthCount = 1;
    alternatePattern = EanUpcUtil.addOn5Parity;
    barCount = 7;
    maxChars = 10;
    cellCount = 8;
    barWidths = new byte[] { 1 };
    spaceWidths = new byte[] { 1 };
    characterGap = 0;
    leftQuietZone = 7;
    barWidth = 1;
    rightQuietZone = 5;
    elementWidth = 1;
    addOnGap = 8;
    tables = (new Element[][] { EanUpcUtil.oddPatterns,
        EanUpcUtil.rightPatterns, null });
    pattern = null;
    state = 206;
    checkLength = 5;
    alternateTables = (new Element[][] { EanUpcUtil.addOnOddPatterns,
        EanUpcUtil.addOnEvenPatterns, null });
  }

  /**
   * Encodes one character of the data.
   * 
   * 
   * @param patternTables
   *          data pattern tables.
   * @param pattern
   *          the current pattern table.
   * @param dataChars
   *          the characters to encode on the row.
   * @param index
   *          the index of the current character to encode.
   * @return the encoded element.
   */
  Element encodeChar(Element[][] patternTables, byte[] pattern, char[] dataChars,
      int index) {
    return Ean13Encoder.encodeEan8Symbol(patternTables, pattern, dataChars,
        index);
  }

  Element encodeAlternate(Element[][] patternTables, byte[] pattern, char[] dataChars, int index) {
    return EanUpcUtil.getAddOn5Pattern(patternTables, pattern, dataChars, index);
  }

  char checkDigitB(char[] chars, int length) {
    return Ean13Encoder.computeEan8CheckDigit(chars, length);
  }

}
