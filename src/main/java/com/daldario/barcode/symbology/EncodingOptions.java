package com.daldario.barcode.symbology;

/**
 * The index, row, column and flags that SymbolRowScanner hands to encodeWithOptions.
 */
class EncodingOptions {

    int index;
    int row;
    int column;
    int flags;

    /**
     * Sets all four fields at once, so a single instance can be reused without stale values.
     */
    void set(int index, int row, int column, int flags) {
        this.index = index;
        this.row = row;
        this.column = column;
        this.flags = flags;
    }
}
