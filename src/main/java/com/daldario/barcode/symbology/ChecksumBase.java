package com.daldario.barcode.symbology;

/*
 * Interleaved 2 of 5: digits in pairs, the first as bars, the second as spaces.
 */
abstract class ChecksumBase extends Symbology {
	/*
	 * Five widths per digit, a set bit marks a wide one (first element highest).
	 */
	static final Element[] DIGITS = new Element[] { new Element(4, 68), new Element(0, 0), new Element(3, 49),
			new Element(0, 0), new Element(0, 0), new Element('0', packDigit(6)), new Element('1', packDigit(17)),
			new Element('2', packDigit(9)), new Element('3', packDigit(24)), new Element('4', packDigit(5)),
			new Element('5', packDigit(20)), new Element('6', packDigit(12)), new Element('7', packDigit(3)),
			new Element('8', packDigit(18)), new Element('9', packDigit(10)) };

	ChecksumBase() {
		options = 0x1b;
		longBarMask = 0;
		barCount = 5;
		maxChars = 10;
		cellCount = 0;
		centerGuardIndex = 0;
		barWidthCount = 2;
		barWidths = new byte[] { 1, 3 };
		spaceWidthCount = 2;
		spaceWidths = new byte[] { 1, 3 };
		characterGap = 0;
		leftQuietZone = 10;
		barWidth = 1;
		rightQuietZone = 10;
		elementWidth = 1;
		addOnGap = 0;
		tables = new Element[][] { DIGITS, null, null };
		pattern = null;
		state = 0;
		checkLength = 0;
		alternateTables = null;
		alternatePattern = null;
	}

	// each of the five bits becomes a bar field holding its width index
	static int packDigit(int wide) {
		// Field i sits at bits 2i and 2i+1; its low bit is always set. For example, packDigit(6)
		// gives 1 + 12 + 48 + 64 + 256 = 381.
		return (wide & 1) << 1 | 1 | (wide & 2) << 2 | 4 | (wide & 4) << 3 | 16 | (wide & 8) << 4 | 64 | (wide & 16) << 5
				| 256;
	}

	Element encodeChar(Element tables[][], byte parity[], char data[], int index) {
		// Only -1 and -3 give an element, entries 0 and 2; every other negative index gives null.
		if (index < 0)
			return index == -1 || index == -3 ? tables[0][-index - 1] : null;
		if (index >= data.length || data[index] < '0' || data[index] > '9')
			return null;
		// Entries 0-4 are not digits, so digit d sits at d + 5; for example, '7' is entry 12.
		return tables[0][data[index] - 48 + 5];
	}

	char checkDigitB(char data[], int length) {
		return computeCheckDigit(data, length);
	}

	abstract char computeCheckDigit(char data[], int length);

	// GS1 modulo 10: weights 3, 1, 3, ... from the first digit (an odd count ends on 3).
	static char defaultCheckDigit(char data[], int length) {
		return modulo10Check(data, 0, length);
	}
}
