package com.daldario.barcode.symbology;

/**
 * One glyph of a built-in bitmap font: its advance, its rows and its bits.
 */
class CharMetrics {

    int width;
    int height;
    byte[] bits;

    CharMetrics(int width, int height, byte[] bits) {
        this.width = width;
        this.height = height;
        // The array is stored as passed, not copied, so later changes to it show here.
        this.bits = bits;
    }
}
