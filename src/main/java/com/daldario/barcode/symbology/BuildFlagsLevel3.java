package com.daldario.barcode.symbology;

/** The built-in bitmap font of size 9. */
class BuildFlagsLevel3 extends BuildFlagsLevel {

    BuildFlagsLevel3() {
        // Passes 9, the point size of this font, to the BuildFlagsLevel constructor.
        super(9);
    }
}
