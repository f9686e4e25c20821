package com.daldario.barcode.symbology;

/**
 * Branch guards of the code's control flow; they are always 0.
 * As a type, a built-in bitmap font of one size (the glyph format is the one BarcodeCanvas.drawGlyph reads).
 */
abstract class BuildFlags {

    /**
     * These are static with no initializer, so each starts at 0. Subclass glyph arrays are indexed
     * by character code minus ' ' or U+00A0.
     */
    static int flag;
    static int flowFlag;
    static int enabled;
    static int buildFlag;
    static int controlFlag;
    static int value;

    /** The size of this font. */
    abstract int getLevel();

    /** Advances of ' '..'~'. */
    abstract int[] getAsciiWidths();

    /** Glyph bitmaps of ' '..'~'. */
    abstract byte[][] getAsciiGlyphs();

    /** Advances of U+00A0..U+00FF. */
    abstract int[] getLatinWidths();

    /** Glyph bitmaps of U+00A0..U+00FF. */
    abstract byte[][] getLatinGlyphs();

    /** Rows of every glyph. */
    abstract int getGlyphRows();

    /** Max ascent. */
    abstract int getMaxAscent();

    /** Ascent. */
    abstract int getAscent();

    /** Descent. */
    abstract int getDescent();

    /** Leading. */
    abstract int getLeading();
}
