/*
 * Holds a 43-character table of nine-element bar patterns and looks a character of the text up in
 * it, ignoring case. Each entry's wide-element bits are spread into nine 2-bit fields by
 * packPattern during static initialisation. The constructor points the base Symbology's first
 * table at that array, with nine elements per character, widths 1 and 3 and a characterGap of 1.
 * encodeChar is the per-position lookup: negative positions ask for the entries at the head of the
 * table, the others for a text character.
 */
package com.daldario.barcode.symbology;

class Code93Tables extends Symbology
{
	static final String NAME = "";
	// nine bars and spaces per character, a set bit marks a wide one (first element highest)
	static final Element[] symbols = {
		new Element(9, packPattern(0x094)), new Element(0, 0), new Element(9, packPattern(0x094)), new Element(0, 0), new Element(0, 0),
		new Element('0', packPattern(0x034)), new Element('1', packPattern(0x121)), new Element('2', packPattern(0x061)), new Element('3', packPattern(0x160)),
		new Element('4', packPattern(0x031)), new Element('5', packPattern(0x130)), new Element('6', packPattern(0x070)), new Element('7', packPattern(0x025)),
		new Element('8', packPattern(0x124)), new Element('9', packPattern(0x064)), new Element('A', packPattern(0x109)), new Element('B', packPattern(0x049)),
		new Element('C', packPattern(0x148)), new Element('D', packPattern(0x019)), new Element('E', packPattern(0x118)), new Element('F', packPattern(0x058)),
		new Element('G', packPattern(0x00D)), new Element('H', packPattern(0x10C)), new Element('I', packPattern(0x04C)), new Element('J', packPattern(0x01C)),
		new Element('K', packPattern(0x103)), new Element('L', packPattern(0x043)), new Element('M', packPattern(0x142)), new Element('N', packPattern(0x013)),
		new Element('O', packPattern(0x112)), new Element('P', packPattern(0x052)), new Element('Q', packPattern(0x007)), new Element('R', packPattern(0x106)),
		new Element('S', packPattern(0x046)), new Element('T', packPattern(0x016)), new Element('U', packPattern(0x181)), new Element('V', packPattern(0x0C1)),
		new Element('W', packPattern(0x1C0)), new Element('X', packPattern(0x091)), new Element('Y', packPattern(0x190)), new Element('Z', packPattern(0x0D0)),
		new Element('-', packPattern(0x085)), new Element('.', packPattern(0x184)), new Element(' ', packPattern(0x0C4)), new Element('$', packPattern(0x0A8)),
		new Element('/', packPattern(0x0A2)), new Element('+', packPattern(0x08A)), new Element('%', packPattern(0x02A))
	};
	Code93Tables()
	{
		this.symbolId = 6;
		this.symbolName = Code93Tables.NAME;
		this.options = 0x18;
		this.longBarMask = 0;
		this.barCount = 9;
		this.maxChars = 43;
		this.cellCount = 0;
		this.centerGuardIndex = 0;
		this.barWidthCount = 2;
		this.barWidths = new byte[] { 1, 3 };
		this.spaceWidthCount = 2;
		this.spaceWidths = new byte[] { 1, 3 };
		this.characterGap = 1;
		this.leftQuietZone = 10;
		this.barWidth = 1;
		this.rightQuietZone = 10;
		this.elementWidth = 1;
		this.addOnGap = 0;
		this.tables = new Element[][] { Code93Tables.symbols, null, null };
		this.pattern = null;
		this.state = 0;
		this.checkLength = 0;
		this.alternateTables = null;
		this.alternatePattern = null;
	}
	// spreads the nine wide bits into 2-bit fields; even fields are bars
	static int packPattern(final int wide) {
		int packed = 0;
		for (int i = 0; i < 9; i++) {
			// Field i sits at bits 2i and 2i+1: its upper bit is wide bit i, and its lower bit is
			// set only for even i, so the highest wide bit lands in field 8. For wide 0x001, field
			// 0 is 3, fields 2, 4, 6 and 8 are 1 and the odd fields are 0, giving 3 + 16 + 256 +
			// 4096 + 65536 = 69907.
			packed |= ((wide >> i & 1) << 1 | (i + 1) & 1) << i * 2;
		}
		return packed;
	}
	Element encodeChar(final Element[][] tables, final byte[] parity, final char[] text, final int index) {
		if (index < 0) {
			// Positions -1 and -3 give entries 0 and 2, which hold the same pattern; -2 and any
			// other negative position give null.
			return index == -1 || index == -3 ? tables[0][-index - 1] : null;
		}
		if (index >= text.length) {
			return null;
		}
		// Lower-case letters match the upper-case entries, and a character outside the table falls
		// through to null.
		final char c = Character.toUpperCase(text[index]);
		// Starting at 5 skips the first five entries, so only the 43 character entries can match.
		for (int i = 5; i < tables[0].length; i++) {
			if (tables[0][i].getSymbol() == c) {
				return tables[0][i];
			}
		}
		return null;
	}
}
