package com.daldario.barcode.symbology;

/**
 * One bar run of a symbol: where it starts, how wide it is, and its style flags.
 */
public class Run {

    public int position;
    public int length;
    public int flags;

    /**
     * Overwrites all three fields, so one Run can be refilled by each fillNextRun.
     */
    public void set(int position, int length, int flags) {
        this.position = position;
        this.length = length;
        this.flags = flags;
    }
}
