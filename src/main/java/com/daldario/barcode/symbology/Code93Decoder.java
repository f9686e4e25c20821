package com.daldario.barcode.symbology;

/**
 * Code 39 Full ASCII: writes each character as one or two characters of the
 * Code 39 set.
 */
class Code93Decoder
{
	// the pair for each ASCII value 0-127; a single character where the second is a space
	static final String PAIRS =
		"%U$A$B$C$D$E$F$G$H$I$J$K$L$M$N$O$P$Q$R$S$T$U$V$W$X$Y$Z%A%B%C%D%E"
		+ "  /A/B/C/D/E/F/G/H/I/J/K/L- . /O0 1 2 3 4 5 6 7 8 9 /Z%F%G%H%I%J"
		+ "%VA B C D E F G H I J K L M N O P Q R S T U V W X Y Z %K%L%M%N%O"
		+ "%W+A+B+C+D+E+F+G+H+I+J+K+L+M+N+O+P+Q+R+S+T+U+V+W+X+Y+Z%P%Q%R%S%T";

	/**
	 * Returns the length of the expansion of the first n characters of src,
	 * 0 if one of them has no expansion; fills dst when it is not null.
	 */
	static int expand(final char[] src, final int n, final char[] dst) {
		int length = 0;
		for (int i = 0; i < n; i++) {
			final char c = src[i];
			// Any character above 127 makes the whole result 0, even if dst is already partly
			// filled.
			if (c > 127) {
				return 0;
			}
			// A space as the second character marks a single, so the space itself, whose pair is
			// two spaces, expands to one character.
			final int count = PAIRS.charAt(c * 2 + 1) != ' ' ? 2 : 1;
			// With dst null only the length is counted, so a first call can size the array for a
			// second. dst must hold the full returned length.
			if (dst != null) {
				dst[length] = PAIRS.charAt(c * 2);
				if (count == 2) {
					dst[length + 1] = PAIRS.charAt(c * 2 + 1);
				}
			}
			length += count;
		}
		return length;
	}
}
