/*
 * Configures a Code128 variant, symbology 20, with pattern sets A, B and C, bar and space widths
 * of 1 to 4 and six-unit quiet zones. Character lookup and checksum both go through Code128's
 * shared helpers with mode 2.
 */
package com.daldario.barcode.symbology;

/*
 * 使用 Code128 的三张码表编码，编码和校验都按模式 2 计算.
 */
class TableEncoder extends Code128 {
	static final String NAME;

	static {
		char[] chars = "".toCharArray();
		// 逐字符与五个密钥轮流异或还原
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 74;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 104;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	TableEncoder() {
		symbolId = 20;
		symbolName = NAME;
		options = 0xb31a;
		longBarMask = 0;
		barCount = 6;
		maxChars = 103;
		cellCount = 7;
		centerGuardIndex = 0;
		barWidthCount = 4;
		barWidths = (new byte[] { 1, 2, 3, 4 });
		spaceWidthCount = 4;
		spaceWidths = (new byte[] { 1, 2, 3, 4 });
		characterGap = 0;
		leftQuietZone = 6;
		barWidth = 1;
		rightQuietZone = 6;
		elementWidth = 1;
		addOnGap = 0;
		// Table order matters: index 0 is set A, 1 is set B and 2 is set C, as the lookup receives
		// them.
		tables = (new Element[][] { Code128.patternsSetA, Code128.patternsSetB, Code128.patternsSetC });
		pattern = null;
		state = 0;
		checkLength = 0;
		alternateTables = null;
		alternatePattern = null;
	}

	Element encodeChar(Element codeTables[][], byte codeBytes[], char data[], int index) {
		return Code128.lookupCodeWord(2, codeTables, data, 0, index);
	}

	char checkDigitB(char data[], int length) {
		// The checksum covers data from offset 0 up to length, with the boolean argument fixed to
		// true.
		return Code128.computeChecksum(2, true, data, 0, length);
	}
}
