/*
 * Sets up id 2 with eight cells, a center guard index of 4 and no add-on, using the odd and
 * right-side tables from EanUpcUtil. Each position takes its element straight from a table,
 * indexed by its digit, with no parity pattern. The check digit is a weighted sum over the first
 * seven digits.
 */
package com.daldario.barcode.symbology;

class Ean13Encoder extends Symbology
{
	static final String NAME = decode("");
	Ean13Encoder()
	{
		this.symbolId = 2;
		this.symbolName = Ean13Encoder.NAME;
		this.options = 0xABE;
		this.longBarMask = 7;
		this.barCount = 7;
		this.maxChars = 10;
		this.cellCount = 8;
		this.centerGuardIndex = 4;
		this.barWidthCount = 1;
		this.addOnGap = 0;
		this.elementWidth = 1;
		this.barWidth = 1;
		this.rightQuietZone = 7;
		this.leftQuietZone = 7;
		this.barWidths = new byte[] { 1 };
		this.spaceWidthCount = 1;
		this.spaceWidths = new byte[] { 1 };
		this.pattern = null;
		this.tables = new Element[][] {
			EanUpcUtil.oddPatterns,
			EanUpcUtil.rightPatterns,
			null
		};
		this.state = 0;
		this.checkLength = 0;
		this.characterGap = 0;
		this.alternatePattern = null;
		this.alternateTables = null;
	}
	// reverses the character-wise XOR applied to the embedded name
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 21;
				break;
			case 1:
				key = 114;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 100;
				break;
			default:
				key = 73;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	Element encodeChar(final Element[][] array, final byte[] array2, final char[] array3, final int n) {
		return encodeEan8Symbol(array, array2, array3, n);
	}
	char checkDigitB(final char[] array, final int n) {
		return computeEan8CheckDigit(array, n);
	}
	static Element encodeEan8Symbol(final Element[][] tables, final byte[] parity, final char[] digits, final int position) {
		// Positions -1 to -3 return the first three entries of table 0. Positions 0-3 use table 0
		// and positions 4-7 use table 1, at digit value plus five. Anything else, including
		// positions below -3, yields null.
		if (position >= 0 || position < -3) {
			if (position >= 0 && position < 4) {
				return tables[0][digits[position] - 48 + 5];
			}
			if (position >= 4 && position < 8) {
				return tables[1][digits[position] - 48 + 5];
			}
		}
		else {
			return tables[0][-position - 1];
		}
		return null;
	}
	static char computeEan8CheckDigit(final char[] digits, final int length) {
		final int flag = BuildFlags.enabled;
		int sum = 0;
		// Reads indices 0 to 6, so the array must hold at least seven digits.
		for (int i = 6; i >= 0; i -= 2) {
			sum += digits[i] - 48;
			if (flag != 0) {
				break;
			}
		}
		final int weighted = 3 * sum;
		int unweighted = 0;
		for (int i = 5; i >= 1; i -= 2) {
			unweighted += digits[i] - 48;
			if (flag != 0) {
				break;
			}
		}
		// Even indices weigh 3 and odd ones weigh 1. Example: 9638507 gives 3*(9+3+5+7)=72 plus
		// 6+8+0=14, a total of 86, so the check is 10-6=4; a total ending in 0 gives 10, which
		// maps to '0'.
		final int check = 10 - (weighted + unweighted) % 10;
		return (char)((check != 10) ? (check + 48) : 48);
	}
}
