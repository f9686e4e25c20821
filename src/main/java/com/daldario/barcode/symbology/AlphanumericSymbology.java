/*
 * Encodes the 36 characters 0 to 9 and A to Z through a 41-entry table and computes a
 * one-character check from a 6 by 6 grid. encodeChar folds lowercase to uppercase and maps each
 * character to its table entry. checkDigitB sums grid rows and columns into a check character.
 * appendChecksums removes spaces and hands the rest to the Symbology base class, which looks the
 * characters up in this table and may call checkDigitB.
 */
package com.daldario.barcode.symbology;

class AlphanumericSymbology extends Symbology {
	static final String DECODED_NAME = "".intern();

	static final Element[] ENTRY_TABLE = new Element[] { new Element(130, 40),
			new Element(0, 0), new Element(129, 7), new Element(0, 0),
			new Element(0, 0), new Element(176, packEntry(0, 0, 3, 3)),
			new Element(177, packEntry(0, 1, 2, 3)),
			new Element(178, packEntry(0, 1, 3, 2)),
			new Element(179, packEntry(1, 0, 2, 3)),
			new Element(180, packEntry(1, 0, 3, 2)),
			new Element(181, packEntry(1, 1, 2, 2)),
			new Element(182, packEntry(0, 2, 1, 3)),
			new Element(183, packEntry(0, 3, 0, 3)),
			new Element(184, packEntry(0, 3, 1, 2)),
			new Element(185, packEntry(1, 2, 0, 3)),
			new Element(193, packEntry(1, 2, 1, 2)),
			new Element(194, packEntry(1, 3, 0, 2)),
			new Element(195, packEntry(0, 2, 3, 1)),
			new Element(196, packEntry(0, 3, 2, 1)),
			new Element(197, packEntry(0, 3, 3, 0)),
			new Element(198, packEntry(1, 2, 2, 1)),
			new Element(199, packEntry(1, 2, 3, 0)),
			new Element(200, packEntry(1, 3, 2, 0)),
			new Element(201, packEntry(2, 0, 1, 3)),
			new Element(202, packEntry(2, 1, 0, 3)),
			new Element(203, packEntry(2, 1, 1, 2)),
			new Element(204, packEntry(3, 0, 0, 3)),
			new Element(205, packEntry(3, 0, 1, 2)),
			new Element(206, packEntry(3, 1, 0, 2)),
			new Element(207, packEntry(2, 0, 3, 1)),
			new Element(208, packEntry(2, 1, 2, 1)),
			new Element(209, packEntry(2, 1, 3, 0)),
			new Element(210, packEntry(3, 0, 2, 1)),
			new Element(211, packEntry(3, 0, 3, 0)),
			new Element(212, packEntry(3, 1, 2, 0)),
			new Element(213, packEntry(2, 2, 1, 1)),
			new Element(214, packEntry(2, 3, 0, 1)),
			new Element(215, packEntry(2, 3, 1, 0)),
			new Element(216, packEntry(3, 2, 0, 1)),
			new Element(217, packEntry(3, 2, 1, 0)),
			new Element(218, packEntry(3, 3, 0, 0)) };

	// Packs four 2-bit values, each with its own marker bit, into one word.
	static int packEntry(int first, int second, int third, int fourth) {
		// Example: packEntry(0, 0, 3, 3) gives 48 | 8 | 3072 | 512 | 32768 | 2097152 = 2133560.
		// Only two bits are set aside per field, so an argument above 3 spreads past its field.
		return fourth << 4 | 8 | third << 10 | 0x200 | second << 16 | 0x8000
				| first << 22 | 0x200000;
	}

	/**
	 * The base class's appendChecksums searches entries from index 5 for up to maxChars symbols,
	 * so maxChars 36 covers exactly the digit and letter entries 5 to 40.
	 */
	AlphanumericSymbology() {
		symbolId = 31;
		symbolName = DECODED_NAME;
		options = 74266;
		longBarMask = 0;
		barCount = 8;
		maxChars = 36;
		cellCount = 10;
		centerGuardIndex = 0;
		barWidthCount = 1;
		barWidths = new byte[] { 1 };
		spaceWidthCount = 1;
		spaceWidths = new byte[] { 1 };
		characterGap = 0;
		leftQuietZone = 1;
		barWidth = 1;
		rightQuietZone = 1;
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
		// Negative indexes select fixed entries: -1 gives entry 0 and -3 gives entry 2, while -2
		// and every other negative index give null.
		if (index < 0) {
			if (index != -1 && index != -3)
				return null;
			return elements[0][-index - 1];
		}
		if (index >= chars.length)
			return null;
		// Only the low seven bits are kept, and lowercase is folded to uppercase, so 'a' and 'A'
		// share an entry.
		char c = (char) (chars[index] & 127);
		if (c >= 'a' && c <= 'z')
			c = (char) (c - 97 + 65);
		// Digits take entries 5 to 14 and letters take 15 to 40, so '0' is entry 5 and 'Z' is
		// entry 40; any other character gives null.
		if (c >= '0' && c <= '9')
			return elements[0][c - 48 + 5];
		if (c >= 'A' && c <= 'Z')
			return elements[0][c - 65 + 15];
		return null;
	}

	/**
	 * Places each value (digits 0 to 9, letters 10 to 35) on a 6 by 6 grid, sums the row and
	 * column numbers, and turns both sums modulo 6 back into a character. Example for "A1": A is
	 * 10, row 2 column 5; 1 is row 1 column 2; the sums 3 and 7 give row 3, column 1, value 12, so
	 * the check is 'C'.
	 */
	char checkDigitB(char[] chars, int count) {
		int flag = BuildFlags.flag;
		int rowSum = 0;
		int columnSum = 0;
		for (int pos = 0; pos < count; pos++) {
			int value = 0;
			char c = (char) (chars[pos] & 127);
			if (c >= 'a' && c <= 'z')
				c = (char) (c - 97 + 65);
			if (c >= '0' && c <= '9') {
				value = c - 48;
				if (flag != 0)
					value = c - 65 + 10;
			} else
				value = c - 65 + 10;
			// Positions run 1 to 6 but 6 is stored as 0, so value 5 lands in column 0 and values
			// 30 to 35 in row 0.
			int column = value % 6 + 1;
			if (column == 6)
				column = 0;
			int row = value / 6 + 1;
			if (row == 6)
				row = 0;
			rowSum += row;
			columnSum += column;
			if (flag != 0)
				break;
		}
		// A remainder of 0 becomes 6, reversing the 6-to-0 mapping above and keeping the check
		// value within 0 to 35.
		int checkRow = rowSum % 6;
		if (checkRow == 0)
			checkRow = 6;
		int checkColumn = columnSum % 6;
		if (checkColumn == 0)
			checkColumn = 6;
		// Values 0 to 9 become '0' to '9', and 10 to 35 become 'A' to 'Z'.
		if ((checkRow - 1) * 6 + checkColumn - 1 <= 9)
			return (char) ((checkRow - 1) * 6 + checkColumn - 1 + 48);
		return (char) ((checkRow - 1) * 6 + checkColumn - 1 + 65 - 10);
	}

	/**
	 * Rejects counts outside 1 to 49 and strips spaces from the first count characters before
	 * passing them on. All-space input leaves a count of 0, which the base class answers with
	 * null.
	 */
	char[] appendChecksums(char[] chars, int count) {
		int flag = BuildFlags.flag;
		char[] compacted = new char[chars.length];
		if (count < 1 | count >= 50)
			return null;
		int kept = 0;
		int pos = 0;
		while (pos < count) {
			if (chars[pos] != ' ')
				compacted[kept++] = chars[pos];
			pos++;
			if (flag != 0)
				break;
		}
		return super.appendChecksums(compacted, kept);
	}
}
