/*
 * Wraps one Symbology, keeping its own copies of the data, add-on and text arrays from
 * buildResult, and reads or changes the symbology's layout fields in place. Setters return the
 * previous value, or 0 for an out-of-range position or parameter. setTextChars reruns
 * appendChecksums to rebuild the data, setAddOnChars checks an add-on against the alternate table
 * and state bits, and measureWidth walks every row with a SymbolRowScanner.
 */
package com.daldario.barcode.symbology;

class SymbolAccessor
{
   /**
    * These are keys for getParam and setParam; any other key changes nothing and returns 0.
    */
   static final int PARAM_LEFT_QUIET_ZONE = 1;
   static final int PARAM_BAR_WIDTH = 2;
   static final int PARAM_RIGHT_QUIET_ZONE = 3;
   static final int PARAM_ELEMENT_WIDTH = 4;
   static final int PARAM_ADD_ON_GAP = 5;
   static final int FLAG_NONE = 0;
   static final int FLAG_SET = 1;
   static final int FLAG_ALT = 2;

   Symbology base;
   char[] dataChars;
   char[] secondaryChars;
   char[] textChars;
   
   SymbolAccessor(Symbology barcode)
   {
      base = barcode;
      CheckResult checkResult = base.buildResult();
      dataChars = null;
      secondaryChars = null;
      textChars = null;
      // Copies keep later writes from setAddOnChars out of the CheckResult arrays.
      dataChars = new char[checkResult.checked.length];

      System.arraycopy(checkResult.checked, 0, dataChars, 0, checkResult.checked.length);
      if (checkResult.aux != null)
      {
         secondaryChars = new char[checkResult.aux.length];
         System.arraycopy(checkResult.aux, 0, secondaryChars, 0, checkResult.aux.length);
      }
      if (checkResult.raw != null)
      {
         textChars = new char[checkResult.raw.length];
         System.arraycopy(checkResult.raw, 0, textChars, 0, checkResult.raw.length);
      }
      
   }

   SymbolAccessor(String symbolName) throws
       ClassNotFoundException, InstantiationException, IllegalAccessException
   {
      // symbolName must be a fully qualified class name with an accessible no-argument
      // constructor; a class that is not a Symbology fails the cast with ClassCastException.
      this((Symbology)Class.forName(symbolName)
              .newInstance());
   }

   SymbolRowScanner newSegmentIterator()
   {
      return new SymbolRowScanner(this);
   }

   /**
    * Both arguments are ignored, and the stored array itself is returned.
    */
   char[] getAddOnChars(int type, long flag)
   {
      return secondaryChars;
   }

   int getBarWidth(int pos)
   {
      return pos < 0 || pos >= base.barWidthCount ? 0 : base.barWidths[pos];
   }

   /**
    * Copies at most barWidthCount entries and returns how many it copied; dest must hold that
    * many.
    */
   int copyBarWidths(int[] dest, int count)
   {
      int n = Math.min(count, base.barWidthCount);
      for (int i = 0; i < n; i++)
      {
         dest[i] = base.barWidths[i];
         if (BuildFlags.flowFlag != 0)
         {
            break;
         }
      }
      return n;
   }

   int getType()
   {
      return base.symbolId;
   }

   char[] getCheckChars()
   {
      int checkCount = 0;
      int offset = 0;
      // Bit 16384 takes the last two data characters. Otherwise bit 512 takes the last one, or two
      // if bit 8388608 is also set. With 5 characters and bit 16384, the result is dataChars[3]
      // and [4]; with fewer than 2, the result is null.
      if ((base.options & 16384) != 0)
      {
         if (dataChars.length >= 2)
         {
            checkCount = 2;
            offset = dataChars.length - 2;
         }
      }
      else if ((base.options & 512) != 0 && dataChars.length >= 2)
      {
         if ((base.options & 8388608) != 0)
         {
            checkCount = 2;
            offset = dataChars.length - 2;
         }
         else
         {
            checkCount = 1;
            offset = dataChars.length - 1;
         }
      }

      if (checkCount == 0)
      {
         return null;
      }
      char [] checkChars = new char[checkCount];

      for (int i = 0; i < checkCount; i++)
      {
         checkChars[i] = dataChars[i + offset];
         if (BuildFlags.flowFlag != 0)
         {
            break;
         }
      }
      return checkChars;
   }

   int getCharacterGap()
   {
      return base.characterGap;
   }

   int getParam(int param)
   {
      switch (param)
      {
          case PARAM_LEFT_QUIET_ZONE:
              return base.leftQuietZone;
          case PARAM_BAR_WIDTH:
              return base.barWidth;
          case PARAM_RIGHT_QUIET_ZONE:
              return base.rightQuietZone;
          case PARAM_ELEMENT_WIDTH:
              return base.elementWidth;
          case PARAM_ADD_ON_GAP:
              return base.addOnGap;
          default:
              return 0;
      }
   }

   int measureWidth()
   {
      SymbolRowScanner iter = newSegmentIterator();
      RunState runState = new RunState();
      Element elem = new Element();
      // If the scanner yields no row, the width is 0.
      if (!iter.appendRow(runState, elem))
      {
         return 0;
      }
      else
      {
         while (iter.appendRow(runState, elem))
         {
         }
         // Adds the right quiet zone, scaled by the first bar width, after the last row;
         // Code93Encoder's rightQuietZone of 10 and barWidths[0] of 1 add 10.
         return runState.getPosition() + runState.getWidth() + base.rightQuietZone * base.barWidths[0];
      }
   }

   int getBarWidthCount()
   {
      return base.barWidthCount;
   }

   int getSpaceWidthCount()
   {
      return base.spaceWidthCount;
   }

   char[] getTextChars()
   {
      return textChars;
   }

   int getSpaceWidth(int pos)
   {
      return pos < 0 || pos >= base.spaceWidthCount ? 0 : base.spaceWidths[pos];
   }

   int copySpaceWidths(int[] dest, int count)
   {
      int n = Math.min(count, base.spaceWidthCount);
      for (int i = 0; i < n; i++)
      {
         dest[i] = base.spaceWidths[i];
         if (BuildFlags.flowFlag != 0)
         {
            break;
         }
      }
      return n;
   }

   int getOptions()
   {
      return base.options;
   }

   char[] getText(int textMode, long overrides)
   {
      return base.normalizeText(dataChars, textChars, textMode, overrides);
   }

   boolean setAddOnChars(char[] data)
   {
      int length = data != null ? data.length : 0;
      // Without bit 1024, a null or empty add-on returns true and nothing is stored.
      if ((base.options & 1024) == 0)
      {
         return length == 0;
      }
      else if (data != null && length != 0)
      {
         int i;
         for (i = 0; i < length; i++)
         {
            int j;
            // Each character must equal the symbol of one of entries 5 to 4 + maxChars, and the
            // first character that matches none rejects the add-on.
            for (j = 0; j < base.maxChars && (data[i] != base.alternateTables[0][5
                + j].getSymbol() || BuildFlags.flowFlag != 0); j++)
            {
               if (BuildFlags.flowFlag != 0)
               {
                  break;
               }
            }

            if (j >= base.maxChars)
            {
               return false;
            }
            if (BuildFlags.flowFlag != 0)
            {
               break;
            }
         }
         // State bit 4 requires exactly checkLength characters and bit 1 requires an even count.
         // With Code93Variant's state 206 and checkLength 2, an add-on of 2 passes and 3 fails.
         if ((base.state & 4) != 0 && length != base.checkLength)
         {
            return false;
         }
         else if ((base.state & 1) != 0 && length % 2 != 0)
         {
            return false;
         }
         else
         {
            // The existing array is reused when its length matches.
            if (secondaryChars == null || secondaryChars.length != length)
            {
               secondaryChars = new char[length];
            }

            System.arraycopy(data, 0, secondaryChars, 0, length);
            return true;
         }
      }
      else
      {
         return false;
      }
   }

   int setBarWidth(int pos, int value)
   {
      if (pos >= 0 && pos < base.barWidthCount)
      {
         byte old = base.barWidths[pos];
         // The value is narrowed to byte, so 200 is stored as -56.
         base.barWidths[pos] = (byte)value;
         return old;
      }
      else
      {
         return 0;
      }
   }

   int setCharacterGap(int value)
   {
      byte old = base.characterGap;
      base.characterGap = (byte)value;
      return old;
   }
   
   /**
    * As in setBarWidth, the value is narrowed to byte and the old byte is returned widened to int.
    */
   int setParam(int param, int value)
   {
      byte old;
      switch (param)
      {
          case PARAM_LEFT_QUIET_ZONE:
              old = base.leftQuietZone;
              base.leftQuietZone = (byte)value;
              return old;
          case PARAM_BAR_WIDTH:
              old = base.barWidth;
              base.barWidth = (byte)value;
              return old;
          case PARAM_RIGHT_QUIET_ZONE:
              old = base.rightQuietZone;
              base.rightQuietZone = (byte)value;
              return old;
          case PARAM_ELEMENT_WIDTH:
              old = base.elementWidth;
              base.elementWidth = (byte)value;
              return old;
          case PARAM_ADD_ON_GAP:
              old = base.addOnGap;
              base.addOnGap = (byte)value;
              return old;
          default:
              return 0;
      }
   }

   int setSpaceWidth(int pos, int value)
   {
      if (pos >= 0 && pos < base.spaceWidthCount)
      {
         byte old = base.spaceWidths[pos];
         base.spaceWidths[pos] = (byte)value;
         return old;
      }
      else
      {
         return 0;
      }
   }
   
   boolean setTextChars(char[] text)
   {
      if (text == null)
      {
         return false;
      }
      else
      {
         int length = text.length;
         // textChars is replaced before appendChecksums runs, so it changes even when that call
         // returns null and the method returns false.
         textChars = new char[length];
         System.arraycopy(text, 0, textChars, 0, length);
         
         char[] withChecks = base.appendChecksums(text, text.length);
         if (withChecks != null)
         {
            dataChars = withChecks;
         }
         return withChecks != null;
      }
   }
}
