package com.daldario.barcode.symbology;

class Code93Variant extends Symbology
{
   static final String symbolName;

   static
   {
      // XOR-decode the stored text with a rolling five-value key
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 78;
               break;
            case 1:
               key = 28;
               break;
            case 2:
               key = 92;
               break;
            case 3:
               key = 70;
               break;
            default:
               key = 44;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      symbolName = new String(chars).intern();
   }

   Code93Variant()
   {
      symbolId = 12;
      name = symbolName;
      options = 3774;
      dataLength = 7;
      charModules = 7;
      maxChars = 10;
      fullLength = 8;
      halfLength = 4;
      stopMode = 1;
      startPattern = new byte[]{};
      padding = 1;
      endPattern = new byte[]{};
      checksumMode = 0;
      gapWidth = 7;
      barWidth = 1;
      spaceWidth = 5;
      elementWidth = 1;
      flags = 8;
      tables = new Element[][]{EanUpcUtil.primaryTable, EanUpcUtil.primaryAltTable, null};
      auxTables = null;
      state = 206;
      checkLength = 2;
      alternateTables = new Element[][]{EanUpcUtil.secondaryTable, EanUpcUtil.secondaryAltTable, null};
      auxTable = EanUpcUtil.extraTable;
   }

   Element encodeChar(Element[][] tables, byte[] attributes, char[] data, int index)
   {
      return Ean13Encoder.encodeEan13Symbol(tables, attributes, data, index);
   }

   Element encodeAltChar(Element[][] tables, byte[] attributes, char[] data, int index)
   {
      return EanUpcUtil.getLeftPattern(tables, attributes, data, index);
   }

   char checkDigitB(char [] data, int length)
   {
      return Ean13Encoder.computeEan13CheckDigit(data, length);
   }
}
