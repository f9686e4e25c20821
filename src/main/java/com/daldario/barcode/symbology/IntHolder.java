package com.daldario.barcode.symbology;

/**
 * A mutable int, for methods that hand back more than one value.
 */
class IntHolder {

    int value;

    /**
     * value starts at 0, the default for an int field.
     */
    IntHolder() {
    }

    IntHolder(int value) {
        this.value = value;
    }
}
