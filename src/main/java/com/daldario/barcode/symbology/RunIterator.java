package com.daldario.barcode.symbology;

/**
 * Hands out the bar runs of a symbol one at a time.
 */
public interface RunIterator {

    /** Fills the next run; false when there is none left. */
    boolean fillNextRun(Run run);
}
