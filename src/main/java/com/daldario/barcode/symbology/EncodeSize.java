package com.daldario.barcode.symbology;

/**
 * A width and a height, as measured for a symbol or a block of text.
 */
public class EncodeSize {

    public int width;
    public int height;

    /**
     * The fields are public and mutable, so callers may change them in place.
     */
    public EncodeSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
