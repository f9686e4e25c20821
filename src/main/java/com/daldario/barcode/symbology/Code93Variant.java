/*
 * Configures a Symbology that hands character encoding and its check digit to Ean13Encoder and
 * add-on encoding to EanUpcUtil, and sets only layout fields itself. options has bits 1024 and 512
 * set and state has bit 4 set, so SymbolAccessor reports one check character and accepts only an
 * add-on of exactly checkLength (2) characters.
 */
package com.daldario.barcode.symbology;

class Code93Variant extends Symbology
{
   static final String NAME;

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
      NAME = new String(chars).intern();
   }

   Code93Variant()
   {
      symbolId = 12;
      symbolName = NAME;
      options = 3774;
      longBarMask = 7;
      barCount = 7;
      maxChars = 10;
      cellCount = 8;
      centerGuardIndex = 4;
      barWidthCount = 1;
      barWidths = new byte[] { 1 };
      spaceWidthCount = 1;
      spaceWidths = new byte[] { 1 };
      characterGap = 0;
      leftQuietZone = 7;
      barWidth = 1;
      rightQuietZone = 5;
      elementWidth = 1;
      addOnGap = 8;
      tables = new Element[][]{EanUpcUtil.oddPatterns, EanUpcUtil.rightPatterns, null};
      pattern = null;
      state = 206;
      checkLength = 2;
      // This must stay non-null, because setAddOnChars compares add-on characters with
      // alternateTables[0] entries 5 to 14 (maxChars is 10).
      alternateTables = new Element[][]{EanUpcUtil.addOnOddPatterns, EanUpcUtil.addOnEvenPatterns, null};
      alternatePattern = EanUpcUtil.addOn2Parity;
   }

   Element encodeChar(Element[][] tables, byte[] attributes, char[] data, int index)
   {
      return Ean13Encoder.encodeEan8Symbol(tables, attributes, data, index);
   }

   Element encodeAlternate(Element[][] tables, byte[] attributes, char[] data, int index)
   {
      return EanUpcUtil.getAddOn2Pattern(tables, attributes, data, index);
   }

   char checkDigitB(char [] data, int length)
   {
      return Ean13Encoder.computeEan8CheckDigit(data, length);
   }
}
