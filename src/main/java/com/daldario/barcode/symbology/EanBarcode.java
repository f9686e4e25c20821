/*
 * Defines a digit-only symbology. A table maps each decimal digit to a packed five-bit pattern,
 * and encodeChar looks characters up in it. appendChecksums strips hyphens before handing the
 * digits to the inherited checksum logic, and checkDigitB computes a modulo-10 complement of the
 * digit sum. The constructor sets every layout field, so a subclass such as Ean8Barcode needs to
 * override only what differs.
 */
package com.daldario.barcode.symbology;

class EanBarcode
  extends Symbology
{
  static final Element[] ELEMENTS;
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
        key = 125;
        break;
      case 1: 
        key = 27;
        break;
      case 2: 
        key = 70;
        break;
      case 3: 
        key = 49;
        break;
      default: 
        key = 29;
      }
      chars[index] = ((char)(chars[index] ^ key));
      index++;
    }
    NAME = new String(chars).intern();
    // encodeChar reaches slots 0 and 2 for indexes -1 and -3, and digit d at slot d + 5.
    ELEMENTS = new Element[] { new Element(1, 3), new Element(0, 0), new Element(2, 3), new Element(0, 0), new Element(0, 0), new Element('0', packPattern(1, 1, 0, 0, 0)), new Element('1', packPattern(0, 0, 0, 1, 1)), new Element('2', packPattern(0, 0, 1, 0, 1)), new Element('3', packPattern(0, 0, 1, 1, 0)), new Element('4', packPattern(0, 1, 0, 0, 1)), new Element('5', packPattern(0, 1, 0, 1, 0)), new Element('6', packPattern(0, 1, 1, 0, 0)), new Element('7', packPattern(1, 0, 0, 0, 1)), new Element('8', packPattern(1, 0, 0, 1, 0)), new Element('9', packPattern(1, 0, 1, 0, 0)) };
  }
  
  EanBarcode()
  {
    this.symbolId = 22;
    this.symbolName = NAME;
    this.options = 205338;
    this.longBarMask = 0;
    this.barCount = 10;
    this.maxChars = 10;
    this.cellCount = 10;
    this.centerGuardIndex = 0;
    this.barWidthCount = 1;
    this.barWidths = new byte[] { 1 };
    this.spaceWidthCount = 1;
    this.spaceWidths = new byte[] { 1 };
    this.characterGap = 0;
    this.leftQuietZone = 0;
    this.barWidth = 0;
    this.rightQuietZone = 0;
    this.elementWidth = 0;
    this.addOnGap = 0;
    this.tables = new Element[][] { ELEMENTS, null, null };
    this.pattern = null;
    this.state = 0;
    this.checkLength = 0;
    this.alternateTables = null;
    this.alternatePattern = null;
  }
  
  // packs five bar bits, each followed by a set marker bit
  static int packPattern(int bar1, int bar2, int bar3, int bar4, int bar5)
  {
    // Bar bits land at positions 17, 13, 9, 5 and 1, and marker bits at 16, 12, 8, 4 and 0.
    // Example: packPattern(1, 1, 0, 0, 0) gives 0x30000 | 0x3000 | 0x100 | 0x10 | 0x1 = 0x33111,
    // and all zeros give 0x11111.
    return bar1 << 17 | 0x10000 | bar2 << 13 | 0x1000 | bar3 << 9 | 0x100 | bar4 << 5 | 0x10 | bar5 << 1 | 0x1;
  }
  
  Element encodeChar(Element[][] tables, byte[] parity, char[] data, int index)
  {
    // A negative index selects a fixed entry: -1 gives slot 0 and -3 gives slot 2. Any other
    // negative value yields null.
    if (index < 0)
    {
      if ((index == -1) || (index == -3)) {
        return tables[0][(-index - 1)];
      }
      return null;
    }
    // An index past the end or a non-digit character returns null instead of throwing.
    if (index >= data.length) {
      return null;
    }
    char c1 = data[index];
    if ((c1 < '0') || (c1 > '9')) {
      return null;
    }
    // Example: '7' maps to 7 + 5 = slot 12. The parity argument is not read.
    return tables[0][(c1 - '0' + 5)];
  }
  
  char checkDigitB(char[] data, int length)
  {
    int guard = BuildFlags.controlFlag;
    int sum = 0;
    int k = 0;
    while (k < length)
    {
      sum += data[k] - '0';
      k++;
      if (guard != 0) {
        break;
      }
    }
    // Assumes every character is a digit. Example: 1, 2, 3 sum to 6, so the check digit is 10 - 6
    // = 4. A sum divisible by 10 gives '0' instead of 10.
    int digit = sum % 10;
    if (digit != 0) {
      digit = 10 - digit;
    }
    return (char)(digit + '0');
  }
  
  char[] appendChecksums(char[] data, int length)
  {
    int guard = BuildFlags.controlFlag;
    char[] digits = new char[data.length];
    // Only lengths 5 through 19 are accepted, and any other length returns null. Hyphens are
    // dropped, so count can be less than length, while the compacted buffer keeps the capacity of
    // data.length.
    if ((length >= 5) && (length < 20))
    {
      int count = 0;
      int k = 0;
      while (k < length)
      {
        if (data[k] != '-')
        {
          digits[count] = data[k];
          count++;
        }
        k++;
        if (guard != 0) {
          break;
        }
      }
      return super.appendChecksums(digits, count);
    }
    return null;
  }
}
