/*
 * Walks the shared registry table from its first entry, handing out each entry's type number boxed
 * as an Integer.
 */
package com.daldario.barcode.symbology;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the types of the registry (PainterContext.ENCODER_TABLE) as Integer.
 */
class HashEnumerator implements Enumeration {

    /**
     * Starts at 0 and advances once per nextElement, so each instance walks the table only once.
     */
    private int index;

    public boolean hasMoreElements() {
        return index < PainterContext.ENCODER_TABLE.length;
    }

    public Object nextElement() {
        if (!hasMoreElements()) {
            throw new NoSuchElementException();
        }
        return Integer.valueOf(PainterContext.ENCODER_TABLE[index++].getType());
    }
}
