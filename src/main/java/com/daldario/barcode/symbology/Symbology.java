package com.daldario.barcode.symbology;

abstract class Symbology {
	static int debugDraw;

	static final int BIT_1 = 1;
	static final int BIT_2 = 2;
	static final int BIT_4 = 4;
	static final int BIT_8 = 8;
	static final int BIT_16 = 16;
	static final int BIT_32 = 32;
	static final int BIT_64 = 64;
	static final int BIT_128 = 128;
	static final int BIT_256 = 256;
	static final int BIT_512 = 512;
	static final int BIT_1024 = 1024;
	static final int BIT_2048 = 2048;
	static final int BIT_4096 = 4096;
	static final int BIT_8192 = 8192;
	static final int BIT_16384 = 16384;
	static final int BIT_32768 = 32768;
	static final int BIT_65536 = 65536;
	static final int BIT_131072 = 131072;
	static final int BIT_262144 = 262144;
	static final int BIT_524288 = 524288;
	static final int BIT_1048576 = 1048576;
	static final int BIT_2097152 = 2097152;
	static final int BIT_4194304 = 4194304;
	static final int BIT_8388608 = 8388608;
	static final int SPECIAL_1 = 1;
	static final int SPECIAL_2 = 2;
	static final int SPECIAL_4 = 4;
	static final int SPECIAL_8 = 8;
	static final int SPECIAL_16 = 16;
	static final int SPECIAL_MINUS_1 = -1;
	static final int SPECIAL_MINUS_2 = -2;
	static final int SPECIAL_MINUS_3 = -3;
	static final int SPECIAL_MINUS_4 = -4;
	static final int SPECIAL_MINUS_5 = -5;
	static final int SPECIAL_6 = 6;
	static final int SPECIAL_MINUS_7 = -7;
	static final int SPECIAL_MINUS_8 = -8;
	int symbolId;
	String symbolName;
	int options;
	byte longBarMask;
	byte barCount;
	short maxChars;
	short cellCount;
	byte centerGuardIndex;
	byte barWidthCount;
	byte[] barWidths;
	byte spaceWidthCount;
	byte[] spaceWidths;
	byte characterGap;
	byte leftQuietZone;
	byte barWidth;
	byte rightQuietZone;
	byte elementWidth;
	byte addOnGap;
	Element[][] tables;
	byte[] pattern;
	int state;
	short checkLength;
	Element[][] alternateTables;
	byte[] alternatePattern;

	abstract Element encodeChar(Element[][] elementTables, byte[] bytes, char[] chars, int index);

	Element encodeAlternate(Element[][] elementTables, byte[] bytes, char[] chars, int index) {
		return null;
	}

	Element encodeWithOptions(char[] chars, EncodingOptions opts) {
		return null;
	}

	char checkDigitB(char[] chars, int count) {
		return '\u0000';
	}

	char checkDigitC(char[] chars, int count) {
		return '\u0000';
	}

	char computeCheck(char[] chars, int count) {
		return '\u0000';
	}

	char[] normalizeText(char[] chars, char[] extra, int textMode, long overrides) {
		int flag = BuildFlags.flag;
		if (chars == null)
			return null;
		if (textMode == 0)
			return chars;
		int len = chars.length;
		boolean trimChecks = (options & BIT_8192) != 0;
		applyOverrides: {
			if ((overrides & 33554432L) != 0L) {
				trimChecks = false;
				if (flag == 0)
					break applyOverrides;
			}
			if ((overrides & 67108864L) != 0L)
				trimChecks = true;
		}
		computeLength: {
			if (trimChecks || textMode == 1) {
				if ((options & BIT_16384) != 0) {
					if ((options & BIT_4194304) != 0) {
						if (chars.length >= 1) {
							len = chars.length - 1;
							if (flag == 0)
								break computeLength;
						}
						len = chars.length;
						if (flag == 0)
							break computeLength;
					}
					if (chars.length >= 2) {
						len = chars.length - 2;
						if (flag == 0)
							break computeLength;
					}
					len = chars.length;
					if (flag == 0)
						break computeLength;
				}
				if ((options & BIT_512) != 0 && chars.length > 0) {
					len = chars.length - 1;
					if (flag == 0)
						break computeLength;
				}
				len = chars.length;
			}
		}
		if (textMode == 2) {
			int marked = 0;
			for (int pos = 0; pos < len; pos++) {
				if ((chars[pos] & BIT_128) != 0)
					marked++;
				if (flag != 0)
					break;
			}
			if (marked > 0) {
				char[] stripped = new char[len - marked];
				marked = 0;
				for (int pos = 0; pos < len; pos++) {
					if ((chars[pos] & BIT_128) == 0)
						stripped[marked++] = chars[pos];
					if (flag != 0)
						break;
				}
				return stripped;
			}
		}
		if (len == chars.length)
			return chars;
		char[] trimmed = new char[len];
		System.arraycopy(chars, 0, trimmed, 0, len);
		return trimmed;
	}

	CheckResult buildResult() {
		int flag = BuildFlags.flag;
		int count = getCellCount();
		if (count == 0)
			count = 6;
		adjustCount: {
			if ((options & BIT_16384) != 0) {
				count -= 2;
				if (flag == 0)
					break adjustCount;
			}
			if ((options & BIT_512) != 0) {
				if ((options & BIT_8388608) != 0) {
					count -= 2;
					if (flag != 0)
						count--;
				} else
					count--;
			}
		}
		char[] digits = new char[count];
		int pos = 0;
		while (pos < count) {
			digits[pos] = '0';
			pos++;
			if (flag != 0)
				break;
		}
		char[] withChecks = appendChecksums(digits, count);
		char[] addOn = null;
		if ((options & BIT_1024) != 0) {
			int addOnLength;
			if ((state & BIT_4) != 0) {
				addOnLength = checkLength;
				if (flag != 0)
					addOnLength = 6;
			} else
				addOnLength = 6;
			addOn = new char[addOnLength];
			for (int addOnPos = 0; addOnPos < addOnLength; addOnPos++) {
				addOn[addOnPos] = '0';
				if (flag != 0)
					break;
			}
		}
		return new CheckResult(withChecks, digits, addOn);
	}

	int getCellCount() {
		return cellCount;
	}

	boolean isCompact() {
		return false;
	}

	static char modulo10Check(char[] chars, int offset, int count) {
		int flag = BuildFlags.flag;
		int sum = 0;
		for (int pos = 0; pos < count; pos++) {
			if ((pos & 1) != 0) {
				sum += chars[pos + offset] - 48;
				if (flag != 0)
					sum += 3 * (chars[pos + offset] - 48);
			} else
				sum += 3 * (chars[pos + offset] - 48);
			if (flag != 0)
				break;
		}
		int check = sum % 10;
		if (check != 0)
			check = 10 - check;
		return (char) (48 + check);
	}

	char[] appendChecksums(char[] chars, int count) {
		int flag = BuildFlags.flag;
		if ((options & BIT_8388608) != 0)
			return null;
		if (chars == null | count <= 0)
			return null;
		for (int pos = 0; pos < count; pos++) {
			int symbol = 0;
			while (symbol < maxChars) {
				if ((chars[pos] & BIT_128) != 0) {
					if ((chars[pos] & ~BIT_128) >= maxChars)
						return null;
					break;
				}
				if ((options & BIT_32768) == 0
						? Character.toUpperCase(chars[pos]) == Character
								.toUpperCase(tables[0][5 + symbol].getSymbol())
						: chars[pos] == tables[0][5 + symbol].getSymbol() && flag == 0)
					break;
				symbol++;
				if (flag != 0)
					break;
			}
			if (symbol >= maxChars)
				return null;
			if (flag != 0)
				break;
		}
		if ((options & BIT_4) != 0) {
			if ((options & BIT_512) != 0) {
				if (!(count == cellCount - 1 | count == cellCount))
					return null;
				char c = checkDigitB(chars, cellCount - 1);
				if (count == cellCount) {
					if (!(c == chars[cellCount - 1]))
						return null;
				}
				char[] result = new char[cellCount];
				int copyPos = 0;
				while (copyPos < result.length - 1) {
					result[copyPos] = chars[copyPos];
					copyPos++;
					if (flag != 0)
						break;
				}
				result[copyPos] = c;
				return result;
			}
			if (count != cellCount)
				return null;
			char[] copy = new char[count];
			int copyPos = 0;
			while (copyPos < copy.length) {
				copy[copyPos] = chars[copyPos];
				copyPos++;
				if (flag != 0)
					break;
			}
			return copy;
		}
		if ((options & BIT_1) != 0) {
			if ((options & BIT_512) != 0) {
				char c = checkDigitB(chars, count % 2 != 0 ? count : count - 1);
				if (count % 2 == 0) {
					if (!(c == chars[count - 1]))
						return null;
				}
				int evenLength = count % 2 != 0 ? count + 1 : count;
				char[] result = new char[evenLength];
				int copyPos = 0;
				while (copyPos < count) {
					result[copyPos] = chars[copyPos];
					copyPos++;
					if (flag != 0)
						break;
				}
				result[evenLength - 1] = c;
				return result;
			}
			if (count % 2 != 0)
				return null;
			char[] copy = new char[count];
			int copyPos = 0;
			while (copyPos < copy.length) {
				copy[copyPos] = chars[copyPos];
				copyPos++;
				if (flag != 0)
					break;
			}
			return copy;
		}
		int totalLength = count;
		if ((options & BIT_512) != 0)
			totalLength++;
		if ((options & BIT_16384) != 0)
			totalLength++;
		char[] result = new char[totalLength];
		int copyPos = 0;
		while (copyPos < count) {
			result[copyPos] = chars[copyPos];
			copyPos++;
			if (flag != 0)
				break;
		}
		if ((options & BIT_512) != 0)
			result[count] = checkDigitB(chars, count);
		if ((options & BIT_16384) != 0)
			result[totalLength - 1] = computeCheck(chars, count);
		return result;
	}
}
