package com.daldario.barcode.symbology;

/** The built-in bitmap font of size 18. */
class BuildFlagsLevel8 extends BuildFlagsLevel {

    BuildFlagsLevel8() {
        // Passes 18, the point size of this font, to the BuildFlagsLevel constructor.
        super(18);
    }
}
