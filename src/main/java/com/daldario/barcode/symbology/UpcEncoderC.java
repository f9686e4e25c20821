/*
 * Specialises UpcEncoderA under id 40 by reporting three fewer cells, dropping the first three
 * characters in text mode 1, and running input through TrialSource before the inherited checksum
 * step. buildResult keeps the base result's aux value. It replaces the texts with TrialSource's
 * raw text and that text's checked form.
 */
package com.daldario.barcode.symbology;

class UpcEncoderC extends UpcEncoderA
{
	static final String NAME = decode("");
	UpcEncoderC()
	{
		this.symbolId = 40;
		this.symbolName = UpcEncoderC.NAME;
	}
	// reverses the character-wise XOR applied to the embedded name
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 65;
				break;
			case 2:
				key = 27;
				break;
			case 3:
				key = 118;
				break;
			default:
				key = 43;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	int getCellCount() {
		// With the 13 cells inherited from UpcEncoderA, this reports 10.
		return this.cellCount - 3;
	}
	char[] normalizeText(final char[] dataChars, final char[] textChars, final int textMode, final long overrides) {
		final char[] text = super.normalizeText(dataChars, textChars, textMode, overrides);
		// Text shorter than three characters makes the new array's size negative and throws.
		if (textMode == 1) {
			// drops the first three characters
			final char[] shortened = new char[text.length - 3];
			System.arraycopy(text, 3, shortened, 0, text.length - 3);
			return shortened;
		}
		return text;
	}
	CheckResult buildResult() {
		final CheckResult base = super.buildResult();
		final char[] rawText = TrialSource.rawText();
		// The checked text passes through this class's own appendChecksums, so it goes through
		// TrialSource as well.
		final char[] checked = this.appendChecksums(rawText, rawText.length);
		return new CheckResult(checked, rawText, base.aux);
	}
	char[] appendChecksums(final char[] array, final int n) {
		final char[] checkedText = TrialSource.checkedText(array, n);
		// A null from TrialSource returns null without running the inherited step.
		if (checkedText == null) {
			return null;
		}
		return super.appendChecksums(checkedText, checkedText.length);
	}
}
