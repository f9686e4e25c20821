package com.daldario.barcode.symbology;

/**
 * Turns an ISBN into the digits of its EAN-13 (Bookland) symbol.
 */
class TrialSource
{
	// the EAN prefix of books
	static final char[] BOOKLAND = { '9', '7', '8' };
	// the text shown before any data is given: nine ISBN digits
	static char[] rawText() {
		// A new array on each call, so the caller may change it.
		return new char[] { '0', '0', '0', '0', '0', '0', '0', '0', '0' };
	}
	/**
	 * Nine ISBN digits, or ten with a valid ISBN check (0-9 or X), give the
	 * prefix and the nine digits; twelve or thirteen digits stand as given.
	 * Returns null for anything else.
	 */
	static char[] checkedText(final char[] text, final int length) {
		// Twelve or thirteen characters are copied without any digit check.
		if (length == 12 || length == 13) {
			final char[] digits = new char[length];
			System.arraycopy(text, 0, digits, 0, length);
			return digits;
		}
		if (length != 9 && length != 10) {
			return null;
		}
		int sum = 0;
		for (int i = 0; i < 9; i++) {
			if (text[i] < '0' || text[i] > '9') {
				return null;
			}
			// The weights run 10 down to 2. For 030640615 the sum is 130, so the check is (11 -
			// 130 % 11) % 11 = 2.
			sum += (10 - i) * (text[i] - 48);
		}
		if (length == 10) {
			final int check = (11 - sum % 11) % 11;
			// Only an upper-case 'X' stands for 10.
			if (text[9] != (check == 10 ? 'X' : (char) (48 + check))) {
				return null;
			}
		}
		final char[] digits = new char[12];
		System.arraycopy(BOOKLAND, 0, digits, 0, 3);
		System.arraycopy(text, 0, digits, 3, 9);
		return digits;
	}
}
