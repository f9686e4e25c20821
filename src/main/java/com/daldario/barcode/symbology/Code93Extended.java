/*
 * Extends the base symbology under id 51 with option bits 0xA218, picks which input array to
 * encode, and expands text through Code93Decoder before the inherited checksum step.
 */
package com.daldario.barcode.symbology;

class Code93Extended extends Code93Base
{
	static final String NAME = decode("");
	Code93Extended()
	{
		this.symbolId   = 51;
		this.symbolName = Code93Extended.NAME;
		this.options    = 0xA218;
	}
	// reverses the character-wise XOR applied to the embedded name
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 9;
				break;
			case 1:
				key = 22;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 113;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	char[] normalizeText(final char[] dataChars, final char[] textChars, final int textMode, final long overrides) {
		char[] array;
		// Mode 0 takes the data array; every other mode returns the text array unchanged.
		if (textMode == 0) {
			array = dataChars;
		}
		else {
			array = textChars;
		}
		return array;
	}
	char[] appendChecksums(final char[] text, final int count) {
		// expand is called first with a null buffer to get a length, then again to fill an array
		// of exactly that size; a length of zero returns null before anything is allocated.
		final int length = Code93Decoder.expand(text, count, null);
		if (length == 0) {
			return null;
		}
		final char[] expanded = new char[length];
		Code93Decoder.expand(text, count, expanded);
		return super.appendChecksums(expanded, expanded.length);
	}
}
