package com.daldario.barcode.symbology;

/**
 * The state a compact symbology carries between calls of encodeWithOptions.
 */
class EncodingOptions {

    int index;
    int row;
    int column;
    int flags;

    void set(int index, int row, int column, int flags) {
        this.index = index;
        this.row = row;
        this.column = column;
        this.flags = flags;
    }
}
