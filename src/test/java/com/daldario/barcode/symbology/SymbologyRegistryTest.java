/*
 * Checks that selectSymbology returns the very instance getSymbology holds at the index of the
 * largest built-in size not above the asked size.
 */
package com.daldario.barcode.symbology;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SymbologyRegistryTest {

    // built-in sizes 6, 7, 8, 9, 10, 11, 12, 14, 18, 24, 36
    private static void assertPicks(int index, int size) {
        assertSame(SymbologyRegistry.getSymbology(index), SymbologyRegistry.getInstance().selectSymbology("SansSerif", 0, size));
    }

    @Test
    public void selectsLargestSizeNotAboveTheSizeAsked() {
        // Size 13 falls between 12 and 14 and picks 12 at index 6. Size 100 caps at 36 at index
        // 10, and size 3 falls back to index 0.
        assertPicks(5, 11);
        assertPicks(6, 13);
        assertPicks(10, 100);
        assertPicks(0, 3);
    }
}
