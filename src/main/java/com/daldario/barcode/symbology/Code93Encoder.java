/*
 * Defines a symbology with a 53-entry character table and its two modulo-47 check characters.
 * checkDigitB weights each character's value by 1 to 20 counted from the right, and computeCheck
 * folds that result into a second sum weighted 1 to 15. Both return a table symbol, or a value
 * from 43 to 46 with bit 0x80 set, which encodeChar turns back into table entries 48 to 51.
 * encodeChar reads the table as tables[0], which the constructor sets to charTable.
 */
package com.daldario.barcode.symbology;

class Code93Encoder extends Symbology
{
   /**
    * Indexes 0 to 2 serve encodeChar's indexes -1 to -3. Indexes 5 to 14 hold '0' to '9', so a
    * value plus 5 is its index. Indexes 15 to 40 hold lowercase 'a' to 'z', 41 to 47 hold the
    * seven punctuation marks, and 48 to 52 carry symbol 0.
    */
   static final Element[] charTable =
   {
      new Element(9, spreadBits9(350)), new Element(0, 0), new Element(10, spreadBits10(701)), new Element(0, 0), new Element(0, 0), new Element('0', spreadBits9(276)), new Element('1', spreadBits9(328)), new Element('2', spreadBits9(324)), new Element('3', spreadBits9(322)), new Element('4', spreadBits9(296)), new Element('5', spreadBits9(292)), new Element('6', spreadBits9(290)), 
      new Element('7', spreadBits9(336)), new Element('8', spreadBits9(274)), new Element('9', spreadBits9(266)), new Element('a', spreadBits9(424)), new Element('b', spreadBits9(420)), new Element('c', spreadBits9(418)), new Element('d', spreadBits9(404)), new Element('e', spreadBits9(402)), new Element('f', spreadBits9(394)), new Element('g', spreadBits9(360)), new Element('h', spreadBits9(356)), new Element('i', spreadBits9(354)), 
      new Element('j', spreadBits9(308)), new Element('k', spreadBits9(282)), new Element('l', spreadBits9(344)), new Element('m', spreadBits9(332)), new Element('n', spreadBits9(326)), new Element('o', spreadBits9(300)), new Element('p', spreadBits9(278)), new Element('q', spreadBits9(436)), new Element('r', spreadBits9(434)), new Element('s', spreadBits9(428)), new Element('t', spreadBits9(422)), new Element('u', spreadBits9(406)), 
      new Element('v', spreadBits9(410)), new Element('w', spreadBits9(364)), new Element('x', spreadBits9(358)), new Element('y', spreadBits9(310)), new Element('z', spreadBits9(314)), new Element('-', spreadBits9(302)), new Element('.', spreadBits9(468)), new Element(' ', spreadBits9(466)), new Element('$', spreadBits9(458)), new Element('/', spreadBits9(366)), new Element('+', spreadBits9(374)), new Element('%', spreadBits9(430)), 
      new Element(0, spreadBits9(294)), new Element(0, spreadBits9(474)), new Element(0, spreadBits9(470)), new Element(0, spreadBits9(306)), new Element(0, spreadBits9(350))
   };

   /**
    * Set once by the static block below and given to every instance as symbolName.
    */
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
               key = 9;
               break;
            case 1:
               key = 15;
               break;
            case 2:
               key = 35;
               break;
            case 3:
               key = 27;
               break;
            default:
               key = 62;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      NAME = new String(chars).intern();
   }

   /**
    * options has bits 16384, 8192, 512, 16, 8 and 2 set. Bit 16384 makes
    * SymbolAccessor.getCheckChars return the last two data characters. With bit 1024 clear,
    * SymbolAccessor.setAddOnChars accepts only an empty add-on and never reads the null
    * alternateTables.
    */
   Code93Encoder()
   {
      symbolId = 21;
      symbolName = NAME;
      options = 25114;
      longBarMask = 0;
      barCount = 9;
      maxChars = 48;
      cellCount = 0;
      centerGuardIndex = 0;
      barWidthCount = 1;
      // SymbolAccessor.measureWidth multiplies rightQuietZone by barWidths[0], so this array must
      // keep at least one entry.
      barWidths = new byte[] { 1 };
      spaceWidthCount = 1;
      spaceWidths = new byte[] { 1 };
      characterGap = 0;
      leftQuietZone = 10;
      barWidth = 1;
      rightQuietZone = 10;
      elementWidth = 1;
      addOnGap = 0;
      tables = new Element[][]{charTable, null, null};
      pattern = null;
      state = 0;
      checkLength = 0;
      alternateTables = null;
      alternatePattern = null;
   }

   // Spreads the low 9 bits so that each bit occupies every second position
   static int spreadBits9(int bits)
   {
      // Bit k moves to bit 2k, leaving a zero between input bits; for example 0b101 (5) becomes
      // 0b10001 (17).
      return bits & 1 | (bits & 2) << 1 | (bits & 4) << 2 | (bits & 8) << 3 | (bits & 0x10) << 4 | (bits & 0x20) << 5
            | (bits & 0x40) << 6 | (bits & 0x80) << 7 | (bits & 0x100) << 8;
   }

   // Spreads the low 10 bits so that each bit occupies every second position
   static int spreadBits10(int bits)
   {
      // As spreadBits9, plus bit 9, which moves to bit 18, so 0x200 becomes 0x40000.
      return bits & 1 | (bits & 2) << 1 | (bits & 4) << 2 | (bits & 8) << 3 | (bits & 0x10) << 4 | (bits & 0x20) << 5
            | (bits & 0x40) << 6 | (bits & 0x80) << 7 | (bits & 0x100) << 8 | (bits & 0x200) << 9;
   }
   
   // Computes the second (K) check character from the weighted C and K sums;
   // values 43..46 are returned as shift characters marked with 0x80
   char computeCheck(char [] data, int length)
   {
      int value = 0;
      int pos = 0;

      int weightedC = 0;

      int weightedK = 0;
      while(pos < length)
      {
         char ch = data[pos];
         findValue:
         {
            // Bit 0x80 marks a shift value from a check method; masking with -129 (~0x80) restores
            // its value of 43 to 46.
            if ((ch & 128) != 0)
            {
               value = ch & -129; 
               if (BuildFlags.flowFlag == 0)
               {
                  break findValue;
               }
            }
            // Digits give 0 to 9 and letters of either case give 10 to 35, which is each table
            // index minus 5.
            if (ch >= '0' && ch <= '9')
            {
               value = ch - 48;
               if (BuildFlags.flowFlag == 0)
               {
                  break findValue;
               }
            }
            if (ch >= 'A' && ch <= 'Z')
            {
               value = 10 + (ch - 65);
               if (BuildFlags.flowFlag == 0)
               {
                  break findValue;
               }
            }
            if (ch >= 'a' && ch <= 'z')
            {
               value = 10 + (ch - 97);
               if (BuildFlags.flowFlag == 0)
               {
                  break findValue;
               }
            }
            // Punctuation takes values 36 to 42 in table order, '-' through '%'.
            switch (ch)
            {
                 case '-':
                     value = 36;
                     if (BuildFlags.flowFlag == 0)
                     {
                         break findValue;
                     }
                 case '.':
                     value = 37;
                     if (BuildFlags.flowFlag == 0)
                     {
                         break findValue;
                     }
                 case ' ':
                     value = 38;
                     if (BuildFlags.flowFlag == 0)
                     {
                         break findValue;
                     }
                 case '$':
                     value = 39;
                     if (BuildFlags.flowFlag == 0)
                     {
                         break findValue;
                     }
                 case '/':
                     value = 40;
                     if (BuildFlags.flowFlag == 0)
                     {
                         break findValue;
                     }
                 case '+':
                     value = 41;
                     if (BuildFlags.flowFlag == 0)
                     {
                         break findValue;
                     }
                 case '%':
                     value = 42;
            }
         }
         
         // Weights count from the last character, which weighs 1, and cycle after 20. A zero
         // remainder becomes 20 so that no character weighs 0.
         int weight = (length - pos) % 20;
         if (weight == 0)
         {
            weight = 20;
         }
         weightedC += value * weight;
         // This weight is 2 for the last character, which leaves weight 1 for the first check
         // value, weightedC % 47, added below as if it followed the data.
         weight = (length - pos + 1) % 15;
         if (weight == 0)
         {
            weight = 15;
         }
         weightedK += value * weight;
         pos++;
         if (BuildFlags.flowFlag != 0)
         {
            break;
         }
      }

      // For "AB": weightedC = 10*2 + 11*1 = 31 and weightedK = 10*3 + 11*2 = 52, so check = (52 +
      // 31) % 47 = 36, which returns charTable[41], '-'.
      char check = (char)((weightedK + weightedC % 47) % 47);
      // Entries for values 43 to 46 have symbol 0, so the value itself is returned with 0x80 set,
      // and encodeChar maps it to entries 48 to 51.
      if (check >= 43 && check <= 46)
      {
         return (char)(check | 0x80);
      }
      else
      {
         // Values 0 to 42 sit at index value + 5, so a letter check comes back lowercase.
         return charTable[check + 5].getSymbol();
      }
   }

   /**
    * Returns the entry for data[index], or for an index of -1, -2 or -3 the entry at position 0, 1
    * or 2. An index beyond those bounds, or a character with no entry, gives null.
    */
   Element encodeChar(Element[][] tables, byte[] attributes, char[] data, int index)
   {
      if (index >= -3 && index < data.length)
      {
         if (index < 0 && index >= -3)
         {
            return tables[0][-index - 1];
         }
         else
         {
            char ch = data[index];
            if ((ch & 128) != 0)
            {
               // Marked shift values 43 to 46 map to entries 48 to 51.
               return tables[0][(ch & -129) + 5];
            }
            else if (ch >= '0' && ch <= '9')
            {
               return tables[0][ch - 48 + 5];
            }
            else
            {
               // The table holds only lowercase letters, so 'Q' and 'q' both give entry 31.
               if (ch >= 'A' && ch <= 'Z')
               {
                  ch = (char)('a' + (ch - 65));
               }
               if (ch >= 'a' && ch <= 'z')
               {
                  return tables[0][15 + (ch - 97)];
               }
               else
               {
                  // search the punctuation entries by symbol
                  for (int i = 41; i <= 47; ++i)
                  {
                     if (tables[0][i].getSymbol() == ch)
                     {
                        return tables[0][i];
                     }
                     
                     if (BuildFlags.flowFlag != 0)
                     {
                        break;
                     }
                  }
                  return null;
               }
            }
         }
      }
      else
      {
         return null;
      }
   }

   // Computes the first (C) check character from the weighted sum;
   // values 43..46 are returned as shift characters marked with 0x80
   char checkDigitB(char [] data, int length)
   {
      int value = 0;
      int pos = 0;

      int weightedC = 0;
      while(pos < length)
      {
         char ch = data[pos];
         findValue:
         {
            if ((ch & 128) != 0)
            {
               value = ch & -129; 
               if (BuildFlags.flowFlag == 0)
               {
                  break findValue;
               }
            }
            if (ch >= '0' && ch <= '9')
            {
               value = ch - 48;
               if (BuildFlags.flowFlag == 0)
               {
                  break findValue;
               }
            }
            if (ch >= 'A' && ch <= 'Z')
            {
               value = 10 + (ch - 65);
               if (BuildFlags.flowFlag == 0)
               {
                  break findValue;
               }
            }
            if (ch >= 'a' && ch <= 'z')
            {
               value = 10 + (ch - 97);
               if (BuildFlags.flowFlag == 0)
               {
                  break findValue;
               }
            }
            switch (ch)
            {
                 case '-':
                     value = 36;
                     if (BuildFlags.flowFlag == 0)
                     {
                         break findValue;
                     }
                 case '.':
                     value = 37;
                     if (BuildFlags.flowFlag == 0)
                     {
                         break findValue;
                     }
                 case ' ':
                     value = 38;
                     if (BuildFlags.flowFlag == 0)
                     {
                         break findValue;
                     }
                 case '$':
                     value = 39;
                     if (BuildFlags.flowFlag == 0)
                     {
                         break findValue;
                     }
                 case '/':
                     value = 40;
                     if (BuildFlags.flowFlag == 0)
                     {
                         break findValue;
                     }
                 case '+':
                     value = 41;
                     if (BuildFlags.flowFlag == 0)
                     {
                         break findValue;
                     }
                 case '%':
                     value = 42;
            }
         }
         
         // This is the same right-to-left weighting as computeCheck's first sum; "AB" gives 10*2 +
         // 11*1 = 31.
         int weight = (length - pos) % 20;
         if (weight == 0)
         {
            weight = 20;
         }
         weightedC += value * weight;

         pos++;
         if (BuildFlags.flowFlag != 0)
         {
            break;
         }
      }

      // For "AB", 31 % 47 = 31 returns charTable[36], 'v'. computeCheck recomputes this sum itself
      // rather than reading this result from data.
      char check = (char)(weightedC % 47);
      if (check >= 43 && check <= 46)
      {
         return (char)(check | 0x80);
      }
      else
      {
         return charTable[check + 5].getSymbol();
      }
   }
}
