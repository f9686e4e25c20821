/*
 * Defines symbology 34, with option bits 0x21f and 14 cells, and returns the base class's default
 * check character unchanged. A static block builds NAME before any instance can read it.
 */
package com.daldario.barcode.symbology;

/*
 * 校验字符使用基类的默认算法.
 */
class CheckCharEncoder extends ChecksumBase {
	static final String NAME;

	static {
		char[] chars = "".toCharArray();
		// 逐字符与五个密钥轮流异或还原
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters, so characters 0 and 5 both use 53 and
			// character 4 uses 57.
			switch (i % 5) {
				case 0:
					key = 53;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 57;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	CheckCharEncoder() {
		symbolId = 34;
		symbolName = NAME;
		options = 0x21f;
		cellCount = 14;
	}

	char computeCheckDigit(char data[], int dataLen) {
		return defaultCheckDigit(data, dataLen);
	}

}
