package com.daldario.barcode.symbology;

/**
 * An exception whose message may be built from a fixed prefix and an index.
 * 
 */
public class BarcodeFormatException extends BarcodeException {

  private static final String prefix = decode("");

  // Restores a string stored in scrambled form.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 43;
          break;
        case 1:
          key = 69;
          break;
        case 2:
          key = 21;
          break;
        case 3:
          key = 71;
          break;
        default:
          key = 44;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars).intern();
  }

  public BarcodeFormatException() {
    // Empty
  }

  public BarcodeFormatException(int index) {
    super(prefix + index + "");
  }

  public BarcodeFormatException(String s) {
    super(s);
  }

}
