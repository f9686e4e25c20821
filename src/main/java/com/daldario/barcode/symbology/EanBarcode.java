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
    ELEMENTS = new Element[] { new Element(1, 3), new Element(0, 0), new Element(2, 3), new Element(0, 0), new Element(0, 0), new Element('0', packPattern(1, 1, 0, 0, 0)), new Element('1', packPattern(0, 0, 0, 1, 1)), new Element('2', packPattern(0, 0, 1, 0, 1)), new Element('3', packPattern(0, 0, 1, 1, 0)), new Element('4', packPattern(0, 1, 0, 0, 1)), new Element('5', packPattern(0, 1, 0, 1, 0)), new Element('6', packPattern(0, 1, 1, 0, 0)), new Element('7', packPattern(1, 0, 0, 0, 1)), new Element('8', packPattern(1, 0, 0, 1, 0)), new Element('9', packPattern(1, 0, 1, 0, 0)) };
  }
  
  EanBarcode()
  {
    this.symbologyId = 22;
    this.symbologyName = NAME;
    this.optionMask = 205338;
    this.leftPadding = 0;
    this.narrowBarWidth = 10;
    this.wideBarWidth = 10;
    this.barHeight = 10;
    this.startCode = 0;
    this.startCodeLength = 1;
    this.startBars = new byte[0];
    this.stopCodeLength = 1;
    this.stopBars = new byte[0];
    this.interCharGap = 0;
    this.topMargin = 0;
    this.bottomMargin = 0;
    this.leftMargin = 0;
    this.rightMargin = 0;
    this.textGap = 0;
    this.elementTables = new Element[][] { ELEMENTS, null, null };
    this.extraElements = null;
    this.extraStart = 0;
    this.extraLength = 0;
    this.extendedTables = null;
    this.extendedData = null;
  }
  
  // packs five bar bits, each followed by a set marker bit
  static int packPattern(int bar1, int bar2, int bar3, int bar4, int bar5)
  {
    return bar1 << 17 | 0x10000 | bar2 << 13 | 0x1000 | bar3 << 9 | 0x100 | bar4 << 5 | 0x10 | bar5 << 1 | 0x1;
  }
  
  Element findElement(Element[][] tables, byte[] options, char[] data, int index)
  {
    if (index < 0)
    {
      if ((index == -1) || (index == -3)) {
        return tables[0][(-index - 1)];
      }
      return null;
    }
    if (index >= data.length) {
      return null;
    }
    char c1 = data[index];
    if ((c1 < '0') || (c1 > '9')) {
      return null;
    }
    return tables[0][(c1 - '0' + 5)];
  }
  
  char computeCheckDigit(char[] data, int length)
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
    int digit = sum % 10;
    if (digit != 0) {
      digit = 10 - digit;
    }
    return (char)(digit + '0');
  }
  
  char[] prepareData(char[] data, int length)
  {
    int guard = BuildFlags.controlFlag;
    char[] digits = new char[data.length];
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
      return super.prepareData(digits, count);
    }
    return null;
  }
}
