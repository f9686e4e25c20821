package com.daldario.barcode.symbology;

/** The built-in bitmap font of size 8. */
class BuildFlagsLevel2 extends BuildFlagsLevel {

    BuildFlagsLevel2() {
        // Passes 8, the point size of this font, to the BuildFlagsLevel constructor.
        super(8);
    }
}
