package com.daldario.barcode.symbology;

class UpcEncoderC extends UpcEncoderA
{
	static final String labelSet = decode("");
	UpcEncoderC()
	{
		this.symbolId = 40;
		this.symbolName = UpcEncoderC.labelSet;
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
		return this.cellCount - 3;
	}
	char[] normalizeText(final char[] array, final char[] array2, final int n, final long n2) {
		final char[] normalizeText = super.normalizeText(array, array2, n, n2);
		if (n == 1) {
			// drops the first three characters
			final char[] array4 = new char[normalizeText.length - 3];
			System.arraycopy(normalizeText, 3, array4, 0, normalizeText.length - 3);
			return array4;
		}
		return normalizeText;
	}
	CheckResult buildResult() {
		final CheckResult buildResult = super.buildResult();
		final char[] rawText = TrialSource.rawText();
		final char[] appendChecksums = this.appendChecksums(rawText, rawText.length);
		return new CheckResult(appendChecksums, rawText, buildResult.aux);
	}
	char[] appendChecksums(final char[] array, final int n) {
		final char[] checkedText = TrialSource.checkedText(array, n);
		if (checkedText == null) {
			return null;
		}
		return super.appendChecksums(checkedText, checkedText.length);
	}
}
