/*
 * Encodes seven-digit input whose odd or even table for each digit is chosen by the check digit,
 * not by the digits themselves. The check digit comes from expanding the digits into an
 * eleven-character form padded with zeros and passing it to Symbology.modulo10Check. Ean13EncoderB
 * and Ean8Encoder reuse these tables and both static methods.
 */
package com.daldario.barcode.symbology;

class UpcEncoderB extends Symbology
{
	static final String NAME = decode("");
	/**
	 * Slots 0-2 are returned for guard positions -1 to -3; the digits 0-9 sit in slots 5-14, found
	 * at digit value plus five.
	 */
	static final Element[] oddPatterns = {
		new Element(3, 17),
		new Element(0, 0),
		new Element(6, 273),
		new Element(0, 0),
		new Element(0, 0),
		new Element('0', 81),
		new Element('1', 321),
		new Element('2', 261),
		new Element('3', 1361),
		new Element('4', 1029),
		new Element('5', 1281),
		new Element('6', 1109),
		new Element('7', 1349),
		new Element('8', 1301),
		new Element('9', 69)
	};
	static final Element[] evenPatterns = {
		new Element(3, 17),
		new Element(0, 0),
		new Element(6, 273),
		new Element(0, 0),
		new Element(0, 0),
		new Element('0', 1045),
		new Element('1', 1285),
		new Element('2', 325),
		new Element('3', 1025),
		new Element('4', 337),
		new Element('5', 1345),
		new Element('6', 17),
		new Element('7', 257),
		new Element('8', 65),
		new Element('9', 277)
	};
	/**
	 * There is one entry per check digit, and bit 6-p set means digit position p uses the even
	 * table. Example: check 0 gives 56, binary 111000, so positions 1-3 are even and positions 4-6
	 * are odd.
	 */
	static final byte[] upcEParity = { 56, 52, 50, 49, 44, 38, 35, 42, 41, 37 };
	UpcEncoderB()
	{
		this.symbolId = 9;
		this.symbolName = UpcEncoderB.NAME;
		this.options = 0xA9E;
		this.longBarMask = 3;
		this.barCount = 7;
		this.maxChars = 10;
		this.cellCount = 8;
		this.centerGuardIndex = 0;
		this.barWidthCount = 1;
		this.addOnGap = 0;
		this.elementWidth = 1;
		this.barWidth = 1;
		this.rightQuietZone = 7;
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
		this.state = 0;
		this.checkLength = 0;
		this.characterGap = 0;
		this.alternateTables = null;
		this.alternatePattern = null;
	}
	// reverses the character-wise XOR applied to the embedded name
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 105;
				break;
			case 1:
				key = 22;
				break;
			case 2:
				key = 31;
				break;
			case 3:
				key = 27;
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
	char checkDigitB(final char[] array, final int n) {
		return computeUpcECheckDigit(array, n);
	}
	static Element encodeSymbol(final Element[][] tables, final byte[] parity, final char[] digits, final int position) {
		// Positions 0 and 7 produce no element.
		if (position == 0) {
			return null;
		}
		if (position == 7) {
			return null;
		}
		if (position < 0 && position >= -3) {
			return tables[0][-position - 1];
		}
		char check;
		// Input shorter than eight characters has no check digit at index 7, so it is computed
		// from the first seven; otherwise the stored one is used.
		if (digits.length < 8) {
			check = computeUpcECheckDigit(digits, digits.length);
			if (BuildFlags.enabled != 0) {
				check = digits[7];
			}
		}
		else {
			check = digits[7];
		}
		// the check digit's parity bit for this position picks the pattern table
		return tables[(parity[check - 48] & 1 << 6 - position) == 0 ? 0 : 1][digits[position] - 48 + 5];
	}
	static char computeUpcECheckDigit(final char[] array, final int n) {
		final int n2 = BuildFlags.enabled;
		// The form starts as eleven '0' characters, so the slots left unfilled become the run of
		// zeros between the copied digits.
		final char[] array2 = new char[11];
		for (int i = 0; i < array2.length; ++i) {
			array2[i] = '0';
			if (n2 != 0) {
				break;
			}
		}
		// the last digit decides where the remaining digits go in the expanded form
		final char c = array[6];
		lastIsFiveToNine: {
			lastIsFour: {
				lastIsThree: {
					switch (c) {
					case '0':
					case '1':
					case '2':
						break;
					case '3':
						break lastIsThree;
					case '4':
						break lastIsFour;
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						break lastIsFiveToNine;
					// Any other last character leaves the form all zeros before the modulo-10
					// check.
					default:
						if (n2 != 0) {
							break;
						}
						return Symbology.modulo10Check(array2, 0, array2.length);
					}
					// For a last digit of 0-2, the first three characters come first, then the
					// last digit at index 3, then zeros, then characters 3-5 at the end. Example:
					// 0123452 becomes 01220000345.
					for (int n3 = 0; n3 < 3; ++n3) {
						array2[n3] = array[n3];
						if (n2 != 0) {
							break;
						}
					}
					array2[3] = c;
					for (int n3 = 0; n3 < 3; ++n3) {
						array2[3 + 5 + n3] = array[3 + n3];
						if (n2 != 0) {
							break;
						}
					}
					if (n2 == 0) {
						return Symbology.modulo10Check(array2, 0, array2.length);
					}
				}
				// For a last digit of 3, the first four characters lead and characters 4-5 fill
				// indices 9-10. Example: 0123453 becomes 01230000045.
				for (int n3 = 0; n3 < 4; ++n3) {
					array2[n3] = array[n3];
					if (n2 != 0) {
						break;
					}
				}
				for (int n3 = 0; n3 < 2; ++n3) {
					array2[5 + 4 + n3] = array[4 + n3];
					if (n2 != 0) {
						break;
					}
				}
				if (n2 == 0) {
					return Symbology.modulo10Check(array2, 0, array2.length);
				}
			}
			// For a last digit of 4, the first five characters lead and character 5 goes to index
			// 10.
			for (int n3 = 0; n3 < 5; ++n3) {
				array2[n3] = array[n3];
				if (n2 != 0) {
					break;
				}
			}
			array2[5 + 5] = array[5];
			if (n2 == 0) {
				return Symbology.modulo10Check(array2, 0, array2.length);
			}
		}
		// For a last digit of 5-9, all six leading characters are copied and the last digit itself
		// goes to index 10.
		for (int n3 = 0; n3 < 6; ++n3) {
			array2[n3] = array[n3];
			if (n2 != 0) {
				break;
			}
		}
		array2[0 + 5 + 5] = c;
		return Symbology.modulo10Check(array2, 0, array2.length);
	}
}
