package com.daldario.barcode.symbology;

/**
 * Branch guards of the code's control flow; they are always 0.
 */
abstract class BuildFlags {

    static int flag;
    static int flowFlag;
    static int enabled;
    static int buildFlag;
    static int controlFlag;
    static int value;
}
