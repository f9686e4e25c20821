package com.daldario.barcode.symbology;

public class CharacterMapper implements BarcodeEncoder {
	private BuildFlags tables;
	private TextMetrics encoder = null;
	private static final char FALLBACK_CHAR = '\u00a4';

	public CharacterMapper(BuildFlags tables) {
		this.tables = tables;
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
		if (c >= ' ' && c <= '~') {
			int i = c - 32;
			return new CharMetrics(tables.getAsciiWidths()[i],
					tables.getGlyphRows(), tables.getAsciiGlyphs()[i]);
		}
		if (c >= '\u00a0' && c <= '\u00ff') {
			int i = c - 160;
			return new CharMetrics(tables.getLatinWidths()[i],
					tables.getGlyphRows(), tables.getLatinGlyphs()[i]);
		}
		return null;
	}

	@Override
	public CharMetrics encode() {
		return encodeChar('\u00a4');
	}

	public TextMetrics getResult() {
		if (encoder == null) {
			synchronized (this) {
				if (encoder == null)
					encoder = new TextMetrics(this, tables.getMaxAscent(),
							tables.getAscent(), tables.getDescent(),
							tables.getLeading());
			}
		}
		return encoder;
	}
}
