package com.daldario.barcode.symbology;

/** The built-in bitmap font of size 14. */
class BuildFlagsLevel7 extends BuildFlagsLevel {

    BuildFlagsLevel7() {
        // Passes 14, the point size of this font, to the BuildFlagsLevel constructor.
        super(14);
    }
}
