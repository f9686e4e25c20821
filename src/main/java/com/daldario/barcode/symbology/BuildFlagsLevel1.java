package com.daldario.barcode.symbology;

/** The built-in bitmap font of size 7. */
class BuildFlagsLevel1 extends BuildFlagsLevel {

    BuildFlagsLevel1() {
        // Passes 7, the point size of this font, to the BuildFlagsLevel constructor.
        super(7);
    }
}
