/*
 * Encodes digits only, through a 15-entry table whose digit entries carry five-bit values spread
 * out by packNumericEntry. encodeChar maps indexes -1 to -3 to the leading fixed entries and '0'
 * to '9' to entries 5 to 14. The constructor sets bar widths 1 and 3 and quiet zones of 6. It also
 * sets maxChars to 10, which keeps base-class lookups within the digit entries.
 */
package com.daldario.barcode.symbology;

class NumericSymbology extends Symbology {
	static final String DECODED_NAME = "".intern();

	static final Element[] ENTRY_TABLE = new Element[] { new Element(5, 817),
			new Element(0, 0), new Element(5, 787), new Element(0, 0),
			new Element(0, 0), new Element('0', packNumericEntry(6)),
			new Element('1', packNumericEntry(17)),
			new Element('2', packNumericEntry(9)),
			new Element('3', packNumericEntry(24)),
			new Element('4', packNumericEntry(5)),
			new Element('5', packNumericEntry(20)),
			new Element('6', packNumericEntry(12)),
			new Element('7', packNumericEntry(3)),
			new Element('8', packNumericEntry(18)),
			new Element('9', packNumericEntry(10)) };

	// Spreads the five low bits of the value over five nibbles, each with a marker bit.
	static int packNumericEntry(int bits) {
		// Bit k of the value moves to bit 4k+1, next to marker bit 4k. Example:
		// packNumericEntry(6) gives 32 | 512 plus the markers 69905, a total of 70449.
		return (bits & 1) << 1 | 1 | (bits & 2) << 4 | 0x10 | (bits & 4) << 7
				| 0x100 | (bits & 8) << 10 | 0x1000 | (bits & 0x10) << 13
				| 0x10000;
	}

	NumericSymbology() {
		symbolId = 7;
		symbolName = DECODED_NAME;
		options = 24;
		longBarMask = 0;
		barCount = 9;
		maxChars = 10;
		cellCount = 0;
		centerGuardIndex = 0;
		barWidthCount = 2;
		barWidths = new byte[] { 1, 3 };
		spaceWidthCount = 1;
		spaceWidths = new byte[] { 1 };
		characterGap = 1;
		leftQuietZone = 6;
		barWidth = 1;
		rightQuietZone = 6;
		elementWidth = 1;
		addOnGap = 0;
		tables = new Element[][] {
				ENTRY_TABLE, null, null };
		pattern = null;
		state = 0;
		checkLength = 0;
		alternateTables = null;
		alternatePattern = null;
	}

	Element encodeChar(Element[][] elements, byte[] bytes, char[] chars,
			int index) {
		// Indexes -1 to -3 skip to entries 0 to 2. A non-negative index past the text gives null,
		// and so does a non-digit character.
		if (index >= 0 | index < -3)
			if (index >= chars.length)
				return null;
			else {
				char c = chars[index];
				if (c >= '0' && c <= '9')
					return elements[0][c - 48 + 5];
				return null;
			}
		return elements[0][-index - 1];
	}
}
