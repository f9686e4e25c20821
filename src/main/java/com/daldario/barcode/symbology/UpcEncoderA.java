/*
 * Sets up id 11 with thirteen cells, a center guard index of 7, and three tables (odd, even and
 * right-hand) chosen through EanUpcUtil.ean13Parity. An add-on of length 5 follows after a gap of
 * 8. Element lookup, add-on lookup and the check digit are all delegated to EanUpcUtil static
 * methods, so the class holds only configuration, which UpcEncoderC inherits.
 */
package com.daldario.barcode.symbology;

class UpcEncoderA extends Symbology
{
	static final String NAME = decode("");
	UpcEncoderA()
	{
		this.symbolId   = 11;
		this.symbolName = UpcEncoderA.NAME;
		this.options    = 0xF3E;
		this.longBarMask       = 7;
		this.barCount   = 7;
		this.maxChars   = 10;
		this.cellCount  = 13;
		this.centerGuardIndex  = 7;
		this.barWidthCount   = 1;
		this.addOnGap      = 8;
		this.elementWidth = 1;
		this.barWidth   = 1;
		this.rightQuietZone = 5;
		this.leftQuietZone   = 11;
		this.barWidths = new byte[] { 1 };
		this.spaceWidthCount      = 1;
		this.spaceWidths   = new byte[] { 1 };
		this.pattern      = EanUpcUtil.ean13Parity;
		this.tables       = new Element[][] {
			EanUpcUtil.oddPatterns,
			EanUpcUtil.evenPatterns,
			EanUpcUtil.rightPatterns
		};
		// checkLength 5 pairs with addOn5Parity and the addOn tables below; the add-on uses two
		// tables, so the third slot is null.
		this.state          = 206;
		this.checkLength    = 5;
		this.alternatePattern = EanUpcUtil.addOn5Parity;
		this.characterGap   = 0;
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
				key = 117;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 17;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	Element encodeChar(final Element[][] array, final byte[] array2, final char[] array3, final int n) {
		return EanUpcUtil.getEan13Pattern(array, array2, array3, n);
	}
	Element encodeAlternate(final Element[][] array, final byte[] array2, final char[] array3, final int n) {
		return EanUpcUtil.getAddOn5Pattern(array, array2, array3, n);
	}
	char checkDigitB(final char[] array, final int n) {
		return EanUpcUtil.calculateCheckDigit(array, n);
	}
}
