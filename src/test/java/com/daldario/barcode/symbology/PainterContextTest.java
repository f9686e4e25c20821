/*
 * Tests PainterContext end to end. It encodes a 12-digit EAN-13 input and checks that the check
 * digit is appended, then compares the bar modules with ZXing's EAN13Writer. It also checks the
 * list of registered type codes, the type a new instance starts with, and the refusal of unknown
 * types. Bad input is refused by returning false, or by throwing once throw-on-error is set. The
 * modules helper rebuilds the bar pattern from the runs that createIterator returns.
 */
package com.daldario.barcode.symbology;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.oned.EAN13Writer;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class PainterContextTest {

    // the symbol's modules from the first bar to the last, true = bar, as walked with createIterator
    static boolean[] modules(PainterContext pc) {
        RunIterator it = pc.createIterator(1);
        Run run = new Run();
        // Each run marks cells from position for length as bars, and cells no run covers stay
        // false as spaces.
        boolean[] bars = new boolean[pc.getCellCount()];
        int first = -1;
        int end = 0;
        while (it.fillNextRun(run)) {
            if (first == -1) {
                first = run.position;
            }
            for (int i = run.position; i < run.position + run.length; i++) {
                bars[i] = true;
            }
            end = run.position + run.length;
        }
        // Copying from the first run's start to the last run's end drops the quiet zones, so the
        // result starts and ends with a bar. This needs at least one run.
        boolean[] symbol = new boolean[end - first];
        System.arraycopy(bars, first, symbol, 0, symbol.length);
        return symbol;
    }

    @Test
    public void encodesEan13WithCheckDigitAndStandardBars() throws Exception {
        PainterContext pc = new PainterContext(1);
        assertTrue(pc.encodeWithKey("590123412345"));
        // The encoded text and raw data keep the 12 digits as given, while the text and paint text
        // carry the appended check digit 7.
        assertEquals("590123412345", new String(pc.getEncodedText()));
        assertEquals("5901234123457", new String(pc.getTextData()));
        assertEquals("5901234123457", new String(pc.getPaintText()));
        assertEquals("590123412345", new String(pc.getRawData()));
        // The loop below skips any leading spaces in the writer's row, so both arrays are compared
        // from the first bar.
        boolean[] expected = new EAN13Writer().encode("5901234123457");
        boolean[] symbol = modules(pc);
        // The width of an EAN-13 symbol is fixed: 3 guard + 6 * 7 + 5 centre + 6 * 7 + 3 guard =
        // 95 modules.
        assertEquals(95, symbol.length);
        boolean[] trimmed = new boolean[95];
        int start = 0;
        while (!expected[start]) {
            start++;
        }
        System.arraycopy(expected, start, trimmed, 0, 95);
        assertArrayEquals(trimmed, symbol);
    }

    @Test
    public void listsTheRegisteredTypes() {
        Set<Object> types = new HashSet<Object>();
        for (Enumeration e = PainterContext.getTypes(); e.hasMoreElements();) {
            types.add(e.nextElement());
        }
        // The set collapses duplicate entries, so 26 counts distinct codes. Codes 6 and 2001 are
        // registered, and 3 and 47 are not.
        assertEquals(26, types.size());
        assertTrue(types.contains(6));
        assertTrue(types.contains(2001));
        assertFalse(types.contains(3));
        assertFalse(types.contains(47));
    }

    @Test
    public void defaultsToType6AndReportsAnUnknownType() throws Exception {
        PainterContext pc = new PainterContext();
        assertEquals(6, pc.getEncoderRawLength());
        assertThrows(BarcodeFormatException.class, () -> new PainterContext(48));
        assertThrows(BarcodeFormatException.class, () -> pc.setEncoderType(3));
        // The refused setEncoderType(3) leaves the value reported at construction, 6, unchanged.
        assertEquals(6, pc.getEncoderRawLength());
    }

    @Test
    public void refusesDataTheSymbologyCannotEncode() throws Exception {
        PainterContext pc = new PainterContext(1);
        assertTrue(pc.encodeWithKey("590123412345"));
        // A wrong check digit (8 where 7 is computed) and a letter are each refused with false
        // while throw-on-error is off.
        assertFalse(pc.encodeWithKey("5901234123458"));
        assertFalse(pc.encodeWithKey("59012341234A"));
        assertTrue(pc.isEncodingFlag());
        pc.setThrowOnError(true);
        // Once throw-on-error is set, the too-short input throws InvalidTextException instead of
        // returning false.
        assertThrows(InvalidTextException.class, () -> pc.encodeWithKey("12"));
    }
}
