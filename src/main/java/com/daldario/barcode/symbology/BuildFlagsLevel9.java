package com.daldario.barcode.symbology;

/** The built-in bitmap font of size 24. */
class BuildFlagsLevel9 extends BuildFlagsLevel {

    BuildFlagsLevel9() {
        // Passes 24, the point size of this font, to the BuildFlagsLevel constructor.
        super(24);
    }
}
