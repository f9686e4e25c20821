package com.daldario.barcode.symbology;

class Ean13Encoder extends Symbology
{
	static final String labelSet = decode("");
	Ean13Encoder()
	{
		this.symbolId = 2;
		this.symbolName = Ean13Encoder.labelSet;
		this.options = 0xABE;
		this.mode = 7;
		this.barCount = 7;
		this.maxChars = 10;
		this.cellCount = 8;
		this.startMode = 4;
		this.stopMode = 1;
		this.flags = 0;
		this.elementWidth = 1;
		this.barWidth = 1;
		this.spaceWidth = 7;
		this.gapWidth = 7;
		this.startPattern = new byte[] { 1 };
		this.padding = 1;
		this.endPattern = new byte[] { 1 };
		this.pattern = null;
		this.tables = new Element[][] {
			EanUpcUtil.oddPatterns,
			EanUpcUtil.rightPatterns,
			null
		};
		this.state = 0;
		this.checkLength = 0;
		this.checksumMode = 0;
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
	static Element encodeEan8Symbol(final Element[][] array, final byte[] array2, final char[] array3, final int n) {
		if (n >= 0 || n < -3) {
			if (n >= 0 && n < 4) {
				return array[0][array3[n] - 48 + 5];
			}
			if (n >= 4 && n < 8) {
				return array[1][array3[n] - 48 + 5];
			}
		}
		else {
			return array[0][-n - 1];
		}
		return null;
	}
	static char computeEan8CheckDigit(final char[] array, final int n) {
		final int n4 = BuildFlags.enabled;
		int sum = 0;
		for (int i = 6; i >= 0; i -= 2) {
			sum += array[i] - 48;
			if (n4 != 0) {
				break;
			}
		}
		final int weighted = 3 * sum;
		int n3 = 0;
		for (int i = 5; i >= 1; i -= 2) {
			n3 += array[i] - 48;
			if (n4 != 0) {
				break;
			}
		}
		final int n6 = 10 - (weighted + n3) % 10;
		return (char)((n6 != 10) ? (n6 + 48) : 48);
	}
}
