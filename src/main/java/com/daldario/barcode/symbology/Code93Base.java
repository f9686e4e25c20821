package com.daldario.barcode.symbology;

class Code93Base extends Code93Tables
{
	static final String NAME = decode("");
	Code93Base()
	{
		this.symbolId   = 4;
		this.symbolName = Code93Base.NAME;
		this.options    = 0x2218;
	}
	// reverses the character-wise XOR applied to the embedded name
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 88;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 75;
				break;
			default:
				key = 60;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	char checkDigitB(char[] array, final int n) {
		final int n3 = BuildFlags.enabled;
		// keeps its previous value for characters outside the table
		int n4 = 0;
		int checksum = 0;
		for (int i = 0; i < n; i++) {
			final char c = array[i];
			lookup: {
				if (c >= '0' && c <= '9') {
					n4 = c - 48;
					if (n3 == 0) {
						break lookup;
					}
				}
				if (c >= 'A' && c <= 'Z') {
					n4 = c - 65 + 10;
					if (n3 == 0) {
						break lookup;
					}
				}
				if (c >= 'a' && c <= 'z') {
					n4 = c - 97 + 10;
					if (n3 == 0) {
						break lookup;
					}
				}
				switch (c) {
				case '-':
					n4 = 36;
					if (n3 == 0) {
						break lookup;
					}
				case '.':
					n4 = 37;
					if (n3 == 0) {
						break lookup;
					}
				case ' ':
					n4 = 38;
					if (n3 == 0) {
						break lookup;
					}
				case '$':
					n4 = 39;
					if (n3 == 0) {
						break lookup;
					}
				case '/':
					n4 = 40;
					if (n3 == 0) {
						break lookup;
					}
				case '+':
					n4 = 41;
					if (n3 == 0) {
						break lookup;
					}
				case '%':
					n4 = 42;
					break;
				default:
					break;
				}
			}
			checksum += n4;
			if (n3 != 0) {
				break;
			}
		}
		final int index = checksum % 43;
		return Code93Base.symbols[index + 5].getSymbol();
	}
}
