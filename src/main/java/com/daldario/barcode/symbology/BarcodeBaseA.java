/*
 * Configures a CheckDigitEncoder subclass with fixed values: a symbol id, a name built once in the
 * static initializer, an options word, a cell count of 21 and a two-character prefix of zeros.
 */
package com.daldario.barcode.symbology;

class BarcodeBaseA
  extends CheckDigitEncoder
{
  static final String NAME;
  
  static
  {
    // XOR-decodes the masked literal
    char[] chars = "".toCharArray();
    int index = 0;
    while (index < chars.length)
    {
      int key;
      switch (index % 5)
      {
      case 0: 
        key = 114;
        break;
      case 1: 
        key = 14;
        break;
      case 2: 
        key = 94;
        break;
      case 3: 
        key = 126;
        break;
      default: 
        key = 59;
      }
      chars[index] = ((char)(chars[index] ^ key));
      index++;
    }
    NAME = new String(chars).intern();
  }
  
  BarcodeBaseA()
  {
    this.symbolId = 38;
    this.symbolName = NAME;
    this.options = 8434462;
    this.cellCount = 21;
    this.prefixLength = 2;
    // prefixLength of 2 matches the two entries here.
    this.prefixDigits = new char[] { '0', '0' };
  }
}
