package com.daldario.barcode.symbology;

/** The built-in bitmap font of size 11. */
class BuildFlagsLevel5 extends BuildFlagsLevel {

    BuildFlagsLevel5() {
        // Passes 11, the point size of this font, to the BuildFlagsLevel constructor.
        super(11);
    }
}
