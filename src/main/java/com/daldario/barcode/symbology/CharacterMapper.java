/*
 * Maps characters to glyph widths and bitmaps from a BuildFlags font, covering printable ASCII and
 * the Latin-1 range 0xA0 to 0xFF. encodeChars sums widths through encodeChar and uses the fallback
 * glyph for unmapped characters. getResult wraps this mapper together with the font's vertical
 * metrics.
 */
package com.daldario.barcode.symbology;

public class CharacterMapper implements BarcodeEncoder {
	private BuildFlags font;
	private TextMetrics metrics = null;
	private static final char FALLBACK_CHAR = '\u00a4';

	public CharacterMapper(BuildFlags font) {
		this.font = font;
	}

	@Override
	public int encodeChars(char[] chars, int offset, int count) {
		int flag = BuildFlags.flag;
		int total = 0;
		for (int pos = 0; pos < count; pos++) {
			CharMetrics charMetrics = encodeChar(chars[offset + pos]);
			if (charMetrics == null)
				charMetrics = encode();
			total += charMetrics.width;
			if (flag != 0)
				break;
		}
		return total;
	}

	@Override
	public CharMetrics encodeChar(char c) {
		// ASCII ' ' to '~' index the ASCII arrays from 0, so 'A' is index 33; 0xA0 to 0xFF index
		// the Latin arrays from 0; anything else gives null.
		if (c >= ' ' && c <= '~') {
			int i = c - 32;
			return new CharMetrics(font.getAsciiWidths()[i],
					font.getGlyphRows(), font.getAsciiGlyphs()[i]);
		}
		if (c >= '\u00a0' && c <= '\u00ff') {
			int i = c - 160;
			return new CharMetrics(font.getLatinWidths()[i],
					font.getGlyphRows(), font.getLatinGlyphs()[i]);
		}
		return null;
	}

	@Override
	public CharMetrics encode() {
		// The fallback 0xA4 lies in the Latin range, so it resolves through the font's Latin
		// arrays.
		return encodeChar(FALLBACK_CHAR);
	}

	public TextMetrics getResult() {
		// Built on the first call while holding this mapper's lock, then reused.
		if (metrics == null) {
			synchronized (this) {
				if (metrics == null)
					metrics = new TextMetrics(this, font.getMaxAscent(),
							font.getAscent(), font.getDescent(),
							font.getLeading());
			}
		}
		return metrics;
	}
}
