/*
 * Supplies the check digit for symbology 2001. Each input character is reduced by subtracting 48,
 * so ASCII digits '0' to '9' are expected.
 */
package com.daldario.barcode.symbology;

/*
 * 模10校验：偶数下标位按数字值的 2 倍、奇数下标位按数字值累加，和对 10 取补即为校验位，整除时为 '0'.
 */
class Mod10CheckDigit extends ChecksumBase {
	static final String NAME;

	static {
		char[] chars = "".toCharArray();
		// 逐字符与五个密钥轮流异或还原
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 98;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	Mod10CheckDigit() {
		symbolId = 2001;
		symbolName = NAME;
		options = 0x21b;
	}

	char computeCheckDigit(char digits[], int length) {
		int flag = BuildFlags.flag;
		int sum = 0;
		int i = 0;
		// Only the first length characters count, so the array may be longer than the data.
		for (; i < length; i++) {
			if ((i & 1) != 0) {
				sum += digits[i] - 48;
				if (flag != 0) {
					sum += 2 * (digits[i] - 48);
				}
			} else {
				sum += 2 * (digits[i] - 48);
			}
			if (flag != 0) {
				break;
			}
		}

		// Example: "12" gives 2×1 + 2 = 4, remainder 4, check 10 - 4 = 6, returned as '6'; a sum
		// of 20 yields '0'.
		int remainder = sum % 10;
		if (remainder != 0) {
			remainder = 10 - remainder;
		}
		return (char) (remainder + 48);
	}
}
