package com.daldario.barcode.symbology;

/** The built-in bitmap font of size 36. */
class BuildFlagsLevel10 extends BuildFlagsLevel {

    BuildFlagsLevel10() {
        // Passes 36, the point size of this font, to the BuildFlagsLevel constructor.
        super(36);
    }
}
