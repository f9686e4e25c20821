package com.daldario.barcode.symbology;

/** The built-in bitmap font of size 6. */
class BuildFlagsLevel0 extends BuildFlagsLevel {

    BuildFlagsLevel0() {
        // Glyphs come from the 6-point sans-serif AWT font on first use.
        super(6);
    }
}
