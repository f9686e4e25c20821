/*
 * Sets id 56, an empty name and options 65562; everything else comes from AlphanumericSymbology.
 */
package com.daldario.barcode.symbology;

class DefaultSymbology extends AlphanumericSymbology {
    static final String NAME = "";
    DefaultSymbology() {
        this.symbolId = 56;
        this.symbolName = DefaultSymbology.NAME;
        this.options = 65562;
    }
}
