package com.daldario.barcode.symbology;

/** The built-in bitmap font of size 10. */
class BuildFlagsLevel4 extends BuildFlagsLevel {

    BuildFlagsLevel4() {
        // Passes 10, the point size of this font, to the BuildFlagsLevel constructor.
        super(10);
    }
}
