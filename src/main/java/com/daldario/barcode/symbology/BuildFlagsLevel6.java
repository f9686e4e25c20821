package com.daldario.barcode.symbology;

/** The built-in bitmap font of size 12. */
class BuildFlagsLevel6 extends BuildFlagsLevel {

    BuildFlagsLevel6() {
        // Passes 12, the point size of this font, to the BuildFlagsLevel constructor.
        super(12);
    }
}
