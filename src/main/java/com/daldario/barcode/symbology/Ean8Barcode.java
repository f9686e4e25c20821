/*
 * Specializes EanBarcode with its own digit table and name. The parent constructor runs first and
 * sets every layout field, and this one then replaces only the id, name, cell count and lookup
 * tables.
 */
package com.daldario.barcode.symbology;

class Ean8Barcode
  extends EanBarcode
{
  static final Element[] PLANET_ELEMENTS;
  static final String PLANET_NAME;
  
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
        key = 22;
        break;
      case 1: 
        key = 115;
        break;
      case 2: 
        key = 97;
        break;
      case 3: 
        key = 26;
        break;
      default: 
        key = 3;
      }
      chars[index] = ((char)(chars[index] ^ key));
      index++;
    }
    PLANET_NAME = new String(chars).intern();
    // Same layout as the parent table: entries 0 to 4 are the fixed slots that encodeChar serves
    // for negative indexes, and digits '0' to '9' sit at slots 5 to 14, each with a different bit
    // pattern than EanBarcode assigns.
    PLANET_ELEMENTS = new Element[] { new Element(1, 3), new Element(0, 0), new Element(2, 3), new Element(0, 0), new Element(0, 0), new Element('0', EanBarcode.packPattern(0, 0, 1, 1, 1)), new Element('1', EanBarcode.packPattern(1, 1, 1, 0, 0)), new Element('2', EanBarcode.packPattern(1, 1, 0, 1, 0)), new Element('3', EanBarcode.packPattern(1, 1, 0, 0, 1)), new Element('4', EanBarcode.packPattern(1, 0, 1, 1, 0)), new Element('5', EanBarcode.packPattern(1, 0, 1, 0, 1)), new Element('6', EanBarcode.packPattern(1, 0, 0, 1, 1)), new Element('7', EanBarcode.packPattern(0, 1, 1, 1, 0)), new Element('8', EanBarcode.packPattern(0, 1, 1, 0, 1)), new Element('9', EanBarcode.packPattern(0, 1, 0, 1, 1)) };
  }
  
  Ean8Barcode()
  {
    this.symbolId = 46;
    this.symbolName = PLANET_NAME;
    this.cellCount = 12;
    // EanBarcode.encodeChar reads only slot 0, so the two null slots are never touched there.
    this.tables = new Element[][] { PLANET_ELEMENTS, null, null };
  }
}
