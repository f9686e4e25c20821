/*
 * Turns the primary data characters, and then optionally a second set of characters, into a
 * sequence of bar and space elements, one per appendRow call, each handed to a RunState with its
 * start position, width and flag bits. A SymbolAccessor supplies the characters and the symbology;
 * the symbology's options bits govern the primary set and its state bits govern the secondary set.
 * Between calls the scanner keeps the position, the running width and flags telling whether a
 * guard or separator was just emitted, and callers repeat appendRow until it returns false.
 */
package com.daldario.barcode.symbology;

/**
 * Walks through the characters of a symbol, fills one element per call and
 * keeps track of the running width.
 */
class SymbolRowScanner {

  /**
   * Running position in width units; it starts after the left quiet zone and grows by each
   * element's width, by character gaps and by the add-on gap.
   */
  int     width;
  /**
   * Next character position in whichever character array is active.
   */
  int     index;
  /**
   * Set once a guard or separator has been emitted for the current position, so the next call
   * moves on to the character itself; it is cleared after each character.
   */
  boolean patternFound;
  /**
   * Set after the 0x1000 case runs, so that case fires at most once per character set.
   */
  boolean patternDone;
  /**
   * True once the scan has moved from the primary characters to secondaryChars, which are governed
   * by state bits instead of options bits.
   */
  boolean useAlternate;
  /**
   * Options handed to encodeWithOptions in compact mode; its flags field is read back as the
   * element's flags.
   */
  EncodingOptions sentinel;

  private final SymbolAccessor context;

  /**
   * Adds the next element to runState and returns true, or returns false when there is nothing
   * more to emit. Guards are tried in a fixed order before each character, and every emitted guard
   * sets patternFound so that the same index yields the character on the next call.
   */
  boolean appendRow(RunState runState, Element target) {
    // Most branches below take one path when BuildFlags.value is zero, and the comments describe
    // that path.
    boolean pass = BuildFlags.value == 0;
    Element row = target;

    // Empty primary data, or an enabled secondary set (bit 0x400) with no secondary characters,
    // yields no element at all.
    if (context.dataChars == null || context.dataChars.length == 0)
      return false;
    else if ((context.base.options & 0x400) != 0 && (context.secondaryChars == null || context.secondaryChars.length == 0))
      return false;
    else {
      // A character gap is inserted ahead of every element except the first of each set, unless
      // bit 2 of the governing bits is set.
      if ((!useAlternate && (context.base.options & 2) == 0 || useAlternate && (context.base.state & 2) == 0) && (index > 0 || patternFound)) {
        width += context.base.characterGap;
      }

      int flags;
      // pick the element to add; the width is summed up after this block
      encode: {
        if (!context.base.isCompact()) {

          // Primary elements get flag 4 and secondary ones flag 8; the first element of each set
          // adds 1 or 2, giving 5 or 10.
          pickFlags: {
            if (!useAlternate) {
              flags = 4;
              if (index != 0 || patternFound)
                break pickFlags;
              flags |= 1;
              if (pass)
                break pickFlags;
            }
            flags = 8;
            if (index == 0 && !patternFound)
              flags |= 2;
          }

          // Bit 0x1000 adds a second element at index 0, passed -5, on the call right after the -1
          // case has set patternFound; patternDone stops it from repeating.
          if (index == 0
            && (!useAlternate && (context.base.options & 0x1000) != 0 || useAlternate
              && (context.base.state & 0x1000) != 0)
            && patternFound && !patternDone) {
            if (!useAlternate) {
              row = context.base.encodeChar(context.base.tables, context.base.pattern, context.dataChars, -5);
              // With bit 0x800, longBarMask bits choose which elements carry flag 16: bit 1 for
              // the index 0 guards, 4 for the centre, 2 for the end, and 8 and 0x10 for the first
              // and last characters.
              if ((context.base.options & 0x800) != 0 && (context.base.longBarMask & 1) != 0)
              {
                flags |= 16;
                if (!pass)
                  row = context.base.encodeAlternate(context.base.alternateTables, context.base.alternatePattern, context.secondaryChars, -5);
              }
            } else {
              row = context.base.encodeAlternate(context.base.alternateTables, context.base.alternatePattern, context.secondaryChars, -5);
            }
            patternFound = true;
            patternDone = true;
            if (pass)
              break encode;
          }
          // Bit 8 emits the element passed -1 before the first character.
          if (index == 0
            && (!useAlternate && (context.base.options & 8) != 0 || useAlternate
              && (context.base.state & 8) != 0)
            && !patternFound) {
            if (!useAlternate) {
              row = context.base.encodeChar(context.base.tables, context.base.pattern, context.dataChars, -1);
              if ((context.base.options & 0x800) != 0 && (context.base.longBarMask & 1) != 0)
              {
                flags |= 16;
                if (!pass)
                  row = context.base.encodeAlternate(context.base.alternateTables, context.base.alternatePattern, context.secondaryChars, -1);
              }
            } else {
              row = context.base.encodeAlternate(context.base.alternateTables, context.base.alternatePattern, context.secondaryChars, -1);
            }
            patternFound = true;
            if (pass)
              break encode;
          }
          // Bit 0x20 emits the element passed -2 once, when index reaches centerGuardIndex (4 for
          // Ean13Variant); only the primary set uses it.
          if (!useAlternate && (context.base.options & 0x20) != 0
            && index == context.base.centerGuardIndex && !patternFound) {
            if (!useAlternate) {
              row = context.base.encodeChar(context.base.tables, context.base.pattern, context.dataChars, -2);
              if ((context.base.options & 0x800) != 0 && (context.base.longBarMask & 4)!=0)
              {
                flags |= 16; 
                if (!pass) {
                  row = context.base.encodeAlternate(context.base.alternateTables, context.base.alternatePattern, context.secondaryChars, -2); }
              }
            } else {
              row = context.base.encodeAlternate(context.base.alternateTables, context.base.alternatePattern, context.secondaryChars, -2);
            }
            patternFound = true;
            if (pass)
              break encode;
          }
          // Bit 0x10 emits the element passed -3 when index equals the array length; it leaves
          // patternFound set, so the next call falls through to the set switch or to false.
          if ((!useAlternate && (context.base.options & 0x10) != 0 && index == context.dataChars.length
            || useAlternate && (context.base.state & 0x10) != 0 && index == context.secondaryChars.length)
            && !patternFound) {
            if (!useAlternate) {
              row = context.base.encodeChar(context.base.tables, context.base.pattern, context.dataChars, -3);
              if ((context.base.options & 0x800) != 0 && (context.base.longBarMask & 2)!=0)
              {
                flags |= 16;
                if (!pass)
                  row = context.base.encodeAlternate(context.base.alternateTables, context.base.alternatePattern, context.secondaryChars, -3);
              }
            } else {
              row = context.base.encodeAlternate(context.base.alternateTables, context.base.alternatePattern, context.secondaryChars, -3);
            }
            patternFound = true;
            if (pass)
              break encode;
          }
          // Bit 0x40 emits the element passed -4 before each character, except one that directly
          // follows a guard, since patternFound must be clear.
          if (((!useAlternate && (context.base.options & 0x40) != 0 || useAlternate && (context.base.state & 0x40) != 0)
            && !patternFound && (!useAlternate && index < context.dataChars.length || useAlternate && index < context.secondaryChars.length)))
          {
            if (!useAlternate) {
              row = context.base.encodeChar(context.base.tables, context.base.pattern, context.dataChars, -4);
              if (!pass)
                row = context.base.encodeAlternate(context.base.alternateTables, context.base.alternatePattern, context.secondaryChars, -4);
            } else {
              row = context.base.encodeAlternate(context.base.alternateTables, context.base.alternatePattern, context.secondaryChars, -4);
            }
            patternFound = true;
            if (pass)
              break encode;
          }
          // two characters interleaved into one element
          if ((!useAlternate && index < context.dataChars.length || useAlternate && index < context.secondaryChars.length)
            && ((!useAlternate && (context.base.options & 1) != 0) || (useAlternate && (context.base.state & 1) != 0)))
          {
            // Paired path (bit 1): characters index and index + 1 are encoded separately and
            // merged into one element.
            Element element1;
            Element element2;
            if (!useAlternate) {
              element1 = context.base.encodeChar(context.base.tables, context.base.pattern, context.dataChars, index);
              element2 = context.base.encodeChar(context.base.tables, context.base.pattern, context.dataChars, index + 1);
              if (!pass) {
                element1 = context.base.encodeAlternate(context.base.tables, context.base.alternatePattern, context.secondaryChars, index);
                element2 = context.base.encodeAlternate(context.base.tables, context.base.alternatePattern, context.secondaryChars, index + 1);
              }
            } else {
              element1 = context.base.encodeAlternate(context.base.tables, context.base.alternatePattern, context.secondaryChars, index);
              element2 = context.base.encodeAlternate(context.base.tables, context.base.alternatePattern, context.secondaryChars, index + 1);
            }
            // The pair is merged into target with the widths alternating: even slots take
            // element2's widths made even by Element.toEven, and odd slots take element1's. With
            // barCount 7 this yields 14 widths and code 14.
            row.setChar(element1.getChar());
            row.setCode(context.base.barCount << 1);
            row.setPacked(0);
            for (int counter = 0; counter < context.base.barCount; counter++) {
              row.setWidth(counter << 1, Element.toEven(element2.getWidth(counter)));
              row.setWidth((counter << 1) + 1, element1.getWidth(counter));
              if (!pass)
                break;
            }

            // Both characters are consumed, so this path relies on the count of remaining
            // characters being even.
            index += 2;
            patternFound = false;
            if (pass)
              break encode;
          }
          // Single-character path: characters whose encoding is null are skipped, and the first
          // non-null element is used.
          if (!useAlternate && index < context.dataChars.length || useAlternate && index < context.secondaryChars.length) {
            Element element = null;
            int next;
            if (!useAlternate) {
              // skip characters that give no element
              next = index;
              while (next < context.dataChars.length) {
                element = context.base.encodeChar(context.base.tables, context.base.pattern, context.dataChars, next);
                if (element != null && pass)
                  break;
                next++;
                if (!pass)
                  break;
              }

              // Flag 16 marks the first character through longBarMask bit 8, or the last character
              // through bit 0x10 when next is the final position; secondary characters never get
              // it here.
              if (index == 0 && (context.base.options & 0x800) != 0 && (context.base.longBarMask & 8)!=0)
                flags |= 16;
              else if (next == context.dataChars.length - 1 && (context.base.options & 0x800) != 0 && (context.base.longBarMask & 0x10)!=0)
                flags |= 16;
            } else {
              next = index;
              while (next < context.secondaryChars.length) {
                element = context.base.encodeAlternate(context.base.alternateTables, context.base.alternatePattern, context.secondaryChars, next);
                if (element != null && pass)
                  break;
                next++;
                if (!pass)
                  break;
              }
            }

            // If every remaining character gave null, index jumps to the end and the call repeats,
            // reaching the end guard, the set switch or false.
            if (element == null) {
              index = next;
              return appendRow(runState, target);
            }
            // Index moves past the character used, and the element is copied into target with code
            // barCount.
            index = next + 1;
            row = target;
            row.copyFrom(element);
            row.setCode(context.base.barCount);
            patternFound = false;
            if (!pass) {
              index = next;
              return appendRow(runState, target);
            }
            break encode;
          }
          // go on with the secondary characters
          if (!useAlternate && (context.base.options & 0x400) != 0) {
            // Switching sets resets index and the pattern state, and widens the run by addOnGap
            // times the first bar width, which is 8 units for Ean13Variant.
            useAlternate = true;
            index = 0;
            patternFound = false;
            patternDone = false;
            width += context.base.addOnGap * context.base.barWidths[0];
            return appendRow(runState, target);
          } else {
            return false;
          }
        } else {
          // Compact mode asks the symbology for the whole row at once, and a null row ends the
          // scan.
          row = context.base.encodeWithOptions(context.dataChars, sentinel);
          if (row == null)
            return false;
          flags = sentinel.flags;
          if (!pass)
            return false;
        }
      }

      // charWidth is the element's start position, including any gap just added.
      int charWidth = width;
      int rowWidth = 0;
      for (int i = 0; i < row.getValue(); i++) {
        int unit = row.getWidth(i);
        measure: {
          // Each unit adds a bar or space width looked up by Element.toWidthIndex; with bit
          // 0x10000, every bar and space uses the first entry instead.
          if (Element.isBar(unit)) {
            if ((context.base.options & 0x10000) != 0) {
              rowWidth += context.base.barWidths[0];
              if (pass)
                break measure;
            }
            rowWidth += context.base.barWidths[(Element.toWidthIndex(unit))];
            if (pass)
              break measure;
          }

          if ((context.base.options & 0x10000) != 0) {
            rowWidth += context.base.spaceWidths[0];
            if (!pass)
              rowWidth += context.base.spaceWidths[(Element.toWidthIndex(unit))];
          } else {
            rowWidth += context.base.spaceWidths[(Element.toWidthIndex(unit))];
          }
        }

        if (!pass)
          break;
      }

      // For example, starting at 7 and summing seven units of width 1 passes start 7 and width 7
      // to addRow and leaves width at 14.
      width = charWidth + rowWidth;
      runState.addRow(row, charWidth, rowWidth, flags);
      return true;
    }
  }


  /**
   * Starts at index 0 in the primary set, with width set to the left quiet zone; that is 7 units
   * for Ean13Variant, whose barWidths is {1}. The sentinel is initialised with -1 and zeros.
   */
  SymbolRowScanner(SymbolAccessor accessor) {
    context = accessor;
    index = 0;
    width = accessor.base.leftQuietZone * accessor.base.barWidths[0];
    patternFound = false;
    patternDone = false;
    useAlternate = false;
    sentinel = new EncodingOptions();
    sentinel.set(-1, 0, 0, 0);
  }
}
