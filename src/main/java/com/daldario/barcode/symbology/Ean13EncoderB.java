/*
 * Sets up id 17 to encode its main digits with UpcEncoderB's parity table, odd and even tables,
 * element lookup and check digit, followed after a gap of 7 by an add-on of length 5 built from
 * EanUpcUtil's addOn5 parity and tables.
 */
package com.daldario.barcode.symbology;

class Ean13EncoderB extends Symbology
{
	static final String NAME = decode("");
	Ean13EncoderB()
	{
		this.symbolId = 17;
		this.symbolName = Ean13EncoderB.NAME;
		this.options = 0xE9E;
		this.longBarMask = 3;
		this.barCount = 7;
		this.maxChars = 10;
		this.cellCount = 8;
		this.centerGuardIndex = 0;
		this.barWidthCount = 1;
		this.addOnGap = 7;
		this.elementWidth = 1;
		this.barWidth = 1;
		this.rightQuietZone = 5;
		this.leftQuietZone = 9;
		this.barWidths = new byte[] { 1 };
		this.spaceWidthCount = 1;
		this.spaceWidths = new byte[] { 1 };
		this.pattern = UpcEncoderB.upcEParity;
		this.tables = new Element[][] {
			UpcEncoderB.oddPatterns,
			UpcEncoderB.evenPatterns,
			null
		};
		this.state = 206;
		this.checkLength = 5;
		this.characterGap = 0;
		this.alternatePattern = EanUpcUtil.addOn5Parity;
		this.alternateTables = new Element[][] {
			EanUpcUtil.addOnOddPatterns,
			EanUpcUtil.addOnEvenPatterns,
			null
		};
	}
	// reverses the character-wise XOR applied to the embedded name
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 1;
				break;
			case 1:
				key = 113;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 117;
				break;
			default:
				key = 48;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	Element encodeChar(final Element[][] array, final byte[] array2, final char[] array3, final int n) {
		return UpcEncoderB.encodeSymbol(array, array2, array3, n);
	}
	/**
	 * Add-on positions go to EanUpcUtil.getAddOn5Pattern, which matches the addOn5 parity and
	 * tables set in the constructor.
	 */
	Element encodeAlternate(final Element[][] array, final byte[] array2, final char[] array3, final int n) {
		return EanUpcUtil.getAddOn5Pattern(array, array2, array3, n);
	}
	/**
	 * The check digit reads only the first seven characters, so the add-on does not affect it.
	 */
	char checkDigitB(final char[] array, final int n) {
		return UpcEncoderB.computeUpcECheckDigit(array, n);
	}
}
