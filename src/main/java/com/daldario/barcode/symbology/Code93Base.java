/*
 * Sets up a symbology with id 4 and option bits 0x2218 on top of the tables inherited from
 * Code93Tables. The name is rebuilt once, when the class loads, by an XOR pass over a literal
 * whose key cycles through five values. checkDigitB sums one value per character, takes the sum
 * modulo 43, and returns the symbol at that index plus five.
 */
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
			// The key repeats every five characters, and XOR with the same key undoes itself, so
			// running the same pass again gives back the input.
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
	char checkDigitB(char[] chars, final int count) {
		final int flag = BuildFlags.enabled;
		// keeps its previous value for characters outside the table
		int value = 0;
		int checksum = 0;
		// With BuildFlags.enabled at zero, each character maps once: digits to 0-9, letters of
		// either case to 10-35, and - . space $ / + % to 36-42. The values are summed without
		// weights.
		for (int i = 0; i < count; i++) {
			final char c = chars[i];
			lookup: {
				if (c >= '0' && c <= '9') {
					value = c - 48;
					if (flag == 0) {
						break lookup;
					}
				}
				if (c >= 'A' && c <= 'Z') {
					value = c - 65 + 10;
					if (flag == 0) {
						break lookup;
					}
				}
				if (c >= 'a' && c <= 'z') {
					value = c - 97 + 10;
					if (flag == 0) {
						break lookup;
					}
				}
				switch (c) {
				case '-':
					value = 36;
					if (flag == 0) {
						break lookup;
					}
				case '.':
					value = 37;
					if (flag == 0) {
						break lookup;
					}
				case ' ':
					value = 38;
					if (flag == 0) {
						break lookup;
					}
				case '$':
					value = 39;
					if (flag == 0) {
						break lookup;
					}
				case '/':
					value = 40;
					if (flag == 0) {
						break lookup;
					}
				case '+':
					value = 41;
					if (flag == 0) {
						break lookup;
					}
				case '%':
					value = 42;
					break;
				default:
					break;
				}
			}
			checksum += value;
			if (flag != 0) {
				break;
			}
		}
		// Example: "AB1" gives 10+11+1=22, so the symbol at table slot 27 is returned.
		final int index = checksum % 43;
		return Code93Base.symbols[index + 5].getSymbol();
	}
}
