/*
 * Validates a string of 20 tracking digits followed by 0, 5, 9 or 11 routing digits, packs it into
 * one 13-byte big-endian number, and renders that number as 65 four-state bars. multiplyArray and
 * addToArray build the number in the panel's binaryData, and crc11 checksums it. Repeated
 * divideArray calls then split it into ten codewords, and each codeword selects a 13-bit character
 * from the tables that buildCodeTable fills. Tables, counts and codewords live in static
 * BarcodePanel fields shared by all encoders, and each encodeAndDraw resets them first.
 */
package com.daldario.barcode.render;

import java.awt.Graphics;

public class IntelligentMailEncoder extends BaseEncoder {
    // USPS-B-3200 Table IV: the character and bit that make each bar's ascender (top) and descender (bottom)
    int[] topTrackerIndex = {4, 0, 2, 6, 3, 5, 1, 9, 8, 7, 1, 2, 0, 6, 4, 8, 2, 9, 5, 3, 0, 1, 3, 7, 4, 6, 8, 9, 2, 0, 5, 1, 9, 4, 3, 8, 6, 7, 1, 2, 4, 3, 9, 5, 7, 8, 3, 0, 2, 1, 4, 0, 9, 1, 7, 0, 2, 4, 6, 3, 7, 1, 9, 5, 8};
    int[] bottomTrackerIndex = {7, 1, 9, 5, 8, 0, 2, 4, 6, 3, 5, 8, 9, 7, 3, 0, 6, 1, 7, 4, 6, 8, 9, 2, 5, 1, 7, 5, 4, 3, 8, 7, 6, 0, 2, 5, 4, 9, 3, 0, 1, 6, 8, 2, 0, 4, 5, 9, 6, 7, 5, 2, 6, 3, 8, 5, 1, 9, 8, 7, 4, 0, 2, 6, 3};
    /**
     * Values are bit positions 0 to 12 within a 13-bit character: bar k's ascender is bit
     * topShift[k] of character topTrackerIndex[k], and bottomShift pairs with bottomTrackerIndex
     * the same way.
     */
    int[] topShift = {3, 0, 8, 11, 1, 12, 8, 11, 10, 6, 4, 12, 2, 7, 9, 6, 7, 9, 2, 8, 4, 0, 12, 7, 10, 9, 0, 7, 10, 5, 7, 9, 6, 8, 2, 12, 1, 4, 2, 0, 1, 5, 4, 6, 12, 1, 0, 9, 4, 7, 5, 10, 2, 6, 9, 11, 2, 12, 6, 7, 5, 11, 0, 3, 2};
    int[] bottomShift = {2, 10, 12, 5, 9, 1, 5, 4, 3, 9, 11, 5, 10, 1, 6, 3, 4, 1, 10, 0, 2, 11, 8, 6, 1, 12, 3, 8, 6, 4, 4, 11, 0, 6, 1, 9, 11, 5, 3, 7, 3, 10, 7, 11, 8, 2, 10, 3, 5, 8, 0, 3, 12, 11, 8, 4, 5, 1, 3, 0, 7, 12, 9, 8, 10};
    /**
     * Set once by the static initializer: strings[1] is the label shown when input is rejected,
     * and strings[2] and strings[0] are passed to drawBarcode for every bar.
     */
    private static final String[] strings;

    static {
        String[] ss = new String[3];
        ss[0] = decode("").intern();
        ss[1] = decode("").intern();
        ss[2] = decode("").intern();
        strings = ss;
    }

    // XOR with a repeating five-value key
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int k = 0; k < cs.length; k++) {
            int key;
            switch (k % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 61;
                    break;
            }
            // Character k is XORed with entry k mod 5 of the key cycle; since XOR undoes itself,
            // decoding a result again gives back the input.
            cs[k] = (char) (cs[k] ^ key);
        }
        return new String(cs);
    }

    /**
     * Builds a fresh encoder per call and binds it to the panel; the draw flag is passed unchanged
     * to every drawBarcode call.
     */
    public static void draw(BarcodePanel bp, Graphics g, boolean draw) {
        IntelligentMailEncoder imb = new IntelligentMailEncoder();
        imb.panel = bp;
        imb.encodeAndDraw(g, draw);
    }

    private void encodeAndDraw(Graphics g, boolean draw) {
        this.panel.setBarWidth(0.06);
        // Clearing the ready flags makes fillTable rebuild both tables on every call, into the
        // freshly allocated arrays below.
        BarcodePanel.table2Ready = false;
        BarcodePanel.table5Ready = false;
        BarcodePanel.table5Count = 0;
        BarcodePanel.table2Count = 0;
        BarcodePanel.remainder = 0;
        BarcodePanel.table2 = new int[BarcodePanel.table2Size];
        BarcodePanel.table5 = new int[BarcodePanel.table5Size];
        // Byte 0 is most significant.
        this.panel.binaryData = new int[13];
        int[] ascenders = new int[65];
        int[] descenders = new int[65];
        double[][] curValues = new double[10][2];
        StringBuffer bars;
        StringBuffer routing;
        StringBuffer tracking;
        long routingValue = 0;

        bars = new StringBuffer();
        routing = new StringBuffer();
        tracking = new StringBuffer();
        // Too short to hold the tracking digits, so only the rejection label is set and nothing is
        // drawn.
        if (this.panel.text.length() < 20) {
            this.panel.labelText = strings[1];
            return;
        }
        if (this.panel.text.length() >= 20) {
            tracking.append(this.panel.text.substring(0, 20));
            routing.append(this.panel.text.substring(20));

            if (tracking.length() != 20) {
                this.panel.labelText = strings[1];
                return;
            }
            for (int k = 0; (k < routing.length()); k++) {
                if (!Character.isDigit(routing.charAt(k))) {
                    this.panel.labelText = strings[1];
                    return;
                }
            }

            for (int k = 0; (k < tracking.length()); k++) {
                if (!Character.isDigit(tracking.charAt(k))) {
                    this.panel.labelText = strings[1];
                    return;
                }
            }

            // The second digit is multiplied in with radix 5 below, so it must be 0 to 4; a 5
            // would give the same value as the first digit plus one with a 0 here.
            if (Character.getNumericValue(tracking.charAt(1)) > 4) {
                this.panel.labelText = strings[1];
                return;
            }
        }
        {
            // Offsets keep the lengths from overlapping: 5 digits map to 1..100000, 9 digits start
            // at 100001, 11 digits at 1000100001, and an empty routing code stays 0.
            if (routing.length() == 5) {
                routingValue = Integer.valueOf(routing.toString()).intValue() + 1;
            } else if (routing.length() == 9) {
                routingValue = Integer.valueOf(routing.toString()).intValue() + 100000 + 1;
            } else if (routing.length() == 11) {
                routingValue = Long.valueOf(routing.toString()).longValue() + 1000000000L + 100000L + 1L;
            } else if (routing.length() > 0) {
                this.panel.labelText = strings[1];
                return;
            }
        }

        // Stored big-endian in the last five bytes; an 11-digit value can exceed 32 bits, so byte
        // 8 takes bits 32 to 39.
        this.panel.binaryData[12] = (int) (routingValue & 0x00FF);
        this.panel.binaryData[11] = (int) ((routingValue >> 8) & 0x00FF);
        this.panel.binaryData[10] = (int) ((routingValue >> 16) & 0x00FF);
        this.panel.binaryData[9] = (int) ((routingValue >> 24) & 0x00FF);
        this.panel.binaryData[8] = (int) ((routingValue >> 32) & 0x00FF);

        // In-place mixed radix: the result is ((routing*10 + d0)*5 + d1)*10^18 plus tracking
        // digits 2 to 19 read as one integer.
        multiplyArray(this.panel.binaryData, 13, 10);
        addToArray(this.panel.binaryData, 13, Integer.valueOf(tracking.substring(0, 1)).intValue());
        multiplyArray(this.panel.binaryData, 13, 5);
        addToArray(this.panel.binaryData, 13, Integer.valueOf(tracking.substring(1, 2)).intValue());

        for (int k = 2; (k < 20); k++) {
            multiplyArray(this.panel.binaryData, 13, 10);
            addToArray(this.panel.binaryData, 13, Integer.valueOf(tracking.substring(k, k + 1)).intValue());
        }

        // Must come before computeTrackerRemainders, which divides binaryData in place and
        // overwrites the value this CRC covers.
        int crc = crc11(this.panel.binaryData);

        if (!fillTable(5, BarcodePanel.table5Data))
            return;

        if (!fillTable(2, BarcodePanel.table2Data))
            return;

        // Each codeword defaults to a radix equal to the total character count; only the first and
        // last are then given other radices.
        for (int k = 0; (k < 10); k++) {
            BarcodePanel.codewords[k][0] = BarcodePanel.table5Count + BarcodePanel.table2Count;
            BarcodePanel.codewords[k][1] = 0;
        }

        BarcodePanel.codewords[0][0] = 659;
        BarcodePanel.codewords[9][0] = 636;

        // Divides from codeword 9 down to 0, so codeword 9 gets the value mod 636 and codeword 0
        // gets what remains after the other nine divisions.
        if (!computeTrackerRemainders(13, 10))
            return;

        // A remainder outside these ranges stops encoding with nothing drawn.
        if (BarcodePanel.codewords[0][1] >= 659)
            return;
        if (BarcodePanel.codewords[9][1] >= 636)
            return;

        // Doubling makes the last codeword even, within 0..1270.
        BarcodePanel.codewords[9][1] = BarcodePanel.codewords[9][1] * 2;

        // CRC bit 10 is folded into the first codeword, moving it into 659..1317.
        if (crc >> 10 != 0) {
            BarcodePanel.codewords[0][1] += 659;
        }

        for (int k = 0; (k < 10); k++) {
            if (BarcodePanel.codewords[k][1] >= BarcodePanel.table5Count + BarcodePanel.table2Count)
                return;

            // Codewords below table5Count index table5; the rest index table2 after subtracting
            // table5Count. Example: with table5Count 1287, codeword 1290 picks table2[3].
            if (BarcodePanel.codewords[k][1] < BarcodePanel.table5Count) {
                curValues[k][0] = 8192;
                curValues[k][1] = BarcodePanel.table5[(int) (BarcodePanel.codewords[k][1])];
            } else {
                curValues[k][0] = 8192;
                curValues[k][1] = BarcodePanel.table2[(int) (BarcodePanel.codewords[k][1] - BarcodePanel.table5Count)];
            }
        }

        // Each of the low ten CRC bits can invert one character: if bit k is set, character k
        // becomes its 13-bit complement, e.g. 0x001F becomes 0x1FE0.
        for (int k = 0; (k < 10); k++) {
            if ((crc & 1 << k) != 0)
                curValues[k][1] = (~(int) curValues[k][1] & 0x1fff);
        }

        for (int k = 0; (k < 65); k++) {
            ascenders[k] = (((int) curValues[topTrackerIndex[k]][1]) >> topShift[k]) & 1;
            descenders[k] = (((int) curValues[bottomTrackerIndex[k]][1]) >> bottomShift[k]) & 1;
        }

        // T has neither part, D only the descender, A only the ascender, F both; the drawing loop
        // turns each letter into a vertical span.
        for (int k = 0; (k < 65); k++) {
            if (ascenders[k] == 0) {
                if (descenders[k] == 0) {
                    bars.append('T');
                } else {
                    bars.append('D');
                }
            } else {
                if (descenders[k] == 0) {
                    bars.append('A');
                } else {
                    bars.append('F');
                }
            }
        }
        // Spaces are inserted from right to left, so each later insertion point is still measured
        // on an unchanged prefix. Example: tracking 01234567890123456789 with routing 12345
        // becomes 01 234 567890 123456789 12345.
        this.panel.labelText = tracking.toString();
        if (routing.length() > 1) {
            this.panel.labelText = new StringBuffer().append(this.panel.labelText).append(routing.toString()).toString();
        }
        if (routing.length() == 11) {
            this.panel.labelText = new StringBuffer().append(this.panel.labelText.substring(0, 29)).append(" ").append(this.panel.labelText.substring(29)).toString();
        }
        if (routing.length() >= 9) {
            this.panel.labelText = new StringBuffer().append(this.panel.labelText.substring(0, 25)).append(" ").append(this.panel.labelText.substring(25)).toString();
        }
        if (routing.length() >= 5) {
            this.panel.labelText = new StringBuffer().append(this.panel.labelText.substring(0, 20)).append(" ").append(this.panel.labelText.substring(20)).toString();
        }
        this.panel.labelText = new StringBuffer().append(this.panel.labelText.substring(0, 11)).append(" ").append(this.panel.labelText.substring(11)).toString();
        this.panel.labelText = new StringBuffer().append(this.panel.labelText.substring(0, 5)).append(" ").append(this.panel.labelText.substring(5)).toString();
        this.panel.labelText = new StringBuffer().append(this.panel.labelText.substring(0, 2)).append(" ").append(this.panel.labelText.substring(2)).toString();

        this.panel.cursorX = this.panel.leftMarginPx;

        // each bar spans from its start offset to its end, in units of the bar width
        for (int k = 0; (k <= bars.length() - 1); k++) {
            int barTop = 0;
            // Truncated to whole pixels; e.g. bar width 0.06 at resolution 300 gives 18.
            int pitch = (int) (this.panel.barWidth * this.panel.resolution);
            int barBottom = 0;


            // Extents in pitches: F 0 to 3, D 1 to 3, A 0 to 2, T 1 to 2; at pitch 18, a T bar
            // spans 18 to 36.
            if (bars.charAt(k) == 'F') {
                barTop = 0;
                barBottom += (pitch * 3);
            } else {
                if (bars.charAt(k) == 'D') {
                    barTop = pitch;
                    barBottom += (pitch * 3);
                } else {
                    if (bars.charAt(k) == 'A') {
                        barTop = 0;
                        barBottom += (pitch * 2);
                    } else {
                        if (bars.charAt(k) == 'T') {
                            barTop = pitch;
                            barBottom += (pitch * 2);
                        }
                    }
                }
            }
            // The bottom edge travels through barEnd, while the top is passed as an argument.
            this.panel.barEnd = barBottom;
            drawBarcode(g, strings[2], strings[0], barTop, draw);
        }
    }


    /**
     * Adds val to the big-endian number in the first bSize bytes. The last two bytes are summed as
     * one 16-bit value, then a carry of one moves toward the front, stopping before byte 0.
     * Example: ...,0x12,0xFF,0xFF plus 1 gives ...,0x13,0x00,0x00.
     */
    private boolean addToArray(int[] pInteger, int bSize, int val) {
        boolean bLocalRetval;

        if (pInteger == null) {
            bLocalRetval = false;
        } else if (bSize < 1) {
            bLocalRetval = false;
        } else {
            int nLocalTempB = val;
            nLocalTempB += pInteger[bSize - 1] | (pInteger[bSize - 2] << 8);
            pInteger[bSize - 1] = nLocalTempB & 0x00FF;
            pInteger[bSize - 2] = (nLocalTempB >> 8) & 0x00FF;

            nLocalTempB >>= 16;

            for (int nLocalIndex = bSize - 3; (nLocalTempB == 1 && nLocalIndex > 0); nLocalIndex--) {
                nLocalTempB += pInteger[nLocalIndex];
                pInteger[nLocalIndex] = nLocalTempB & 0xFF;
                nLocalTempB >>= 8;
            }

            bLocalRetval = true;
        }

        return bLocalRetval;
    }


    /**
     * Multiplies in place, two bytes at a time from the end, carrying everything above 16 bits
     * into the next pair. With 13 bytes the pairs run from 12/11 down to 2/1, and byte 0 is then
     * handled alone, keeping only its low 8 bits.
     */
    private boolean multiplyArray(int[] pInteger, int bSize, int multiplier) {
        boolean bLocalRetval;
        int nLocalTempB = 0;

        if (pInteger == null) {
            bLocalRetval = false;
        } else if (bSize < 1) {
            bLocalRetval = false;
        } else {
            int nLocalIndex = bSize - 1;
            while (nLocalIndex > 0) {
                nLocalTempB += (pInteger[nLocalIndex] | (pInteger[nLocalIndex - 1] << 8)) * multiplier;
                pInteger[nLocalIndex] = nLocalTempB & 0xFF;
                pInteger[nLocalIndex - 1] = (nLocalTempB >> 8) & 0xFF;
                nLocalTempB >>= 16;
                nLocalIndex -= 2;
            }

            if (nLocalIndex == 0) {
                pInteger[0] = ((pInteger[0] * multiplier) + nLocalTempB) & 0xFF;
            }

            bLocalRetval = true;
        }

        return bLocalRetval;
    }


    /**
     * Computes an 11-bit CRC with generator 0x0F35 and an all-ones start over 102 bits: the low
     * six bits of byte 0, then all eight bits of bytes 1 to 12, most significant first.
     */
    private int crc11(int[] bp) {

        int g = 0x0F35;
        int n11bits = 0x07FF;
        // Shifting by 5 puts bit 5 of byte 0 at bit 10, the bit tested, so the six passes skip the
        // top two bits.
        int data = bp[0] << (13 - 8);
        long h = 0x0800;

        for (int k = 2; k < 8; k++) {
            if (((n11bits ^ data) & 0x0400) != 0) {
                n11bits = (n11bits << 1) ^ g;
            } else {
                n11bits = (n11bits << 1);
            }
            // Keeps the register at 11 bits after each shift.
            n11bits &= (int) (h - 1);
            data <<= 1;
        }
        for (int k = 1; (k < 13); k++) {
            // Shifting by 3 aligns bit 7 of each byte with the tested bit 10.
            data = bp[k] << 3;
            for (int i = 0; (i < 8); i++) {
                if (((n11bits ^ data) & 0x0400) != 0) {
                    n11bits = (n11bits << 1) ^ g;
                } else {
                    n11bits = (n11bits << 1);
                }
                n11bits &= (int) (h - 1);
                data <<= 1;
            }
        }
        return (n11bits);
    }

    /**
     * nbits alone selects the table: 2 picks table2, 5 picks table5, and any other value returns
     * false. A built table is reused while its ready flag stays set, and its count is then set to
     * its full size.
     */
    protected boolean fillTable(int nbits, int[] pTable) {
        switch (nbits) {
            case 2: {
                if (!BarcodePanel.table2Ready) {
                    if (!buildCodeTable(BarcodePanel.table2, 2, BarcodePanel.table2Size)) {
                        return false;
                    }
                }
                BarcodePanel.table2Count = BarcodePanel.table2Size;
                BarcodePanel.table2Ready = true;
                return true;
            }
            case 5: {
                if (!BarcodePanel.table5Ready) {
                    if (!buildCodeTable(BarcodePanel.table5, 5, BarcodePanel.table5Size)) {
                        return false;
                    }
                }
                BarcodePanel.table5Count = BarcodePanel.table5Size;
                BarcodePanel.table5Ready = true;
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Lists every 13-bit value with exactly nBits set bits. Each value and its bit mirror are
     * visited once, at the smaller of the two. Non-symmetric pairs fill from the front two entries
     * at a time, and symmetric values fill from the back. Example for nBits 2: 3 and 6144 go to
     * slots 0 and 1, while 4097 goes to the end.
     */
    private static boolean buildCodeTable(int[] pInt, int nBits, int nTSize) {
        int i, n, q, kb, swap;

        n = 0;
        kb = nTSize - 1;
        for (i = 0; (i < 8192); i++) {
            q = 0;
            for (int k = 0; (k < 13); k++) {
                if ((i & (1 << k)) != 0) {
                    q++;
                }
            }
            if (q == nBits) {
                // Reversing 16 bits and shifting right by 3 gives the 13-bit mirror image.
                swap = reverseBits(i) >> (16 - 13);
                boolean palin = (i == swap);
                if (swap >= i) {
                    if (palin) {
                        pInt[kb--] = i;
                    } else {
                        pInt[n++] = i;
                        pInt[n++] = swap;
                    }
                }

            }
        }
        // True only when the front and back fills meet with no gap or overlap, which also confirms
        // that nTSize matches the count.
        return (n == (kb + 1));
    }

    /**
     * Reverses the low 16 bits of n, e.g. 1 becomes 0x8000; higher bits are ignored.
     */
    private static int reverseBits(int n) {
        int rtn, k;
        for (rtn = k = 0; (k < 16); k++) {
            rtn = (rtn << 1) | (n & 1);
            n >>= 1;
        }
        return (rtn);
    }

    /**
     * Expects codewords[index][0] to hold each radix. Works from the last codeword to the first,
     * dividing binaryData by each radix and storing the remainder, so later codewords take the
     * less significant digits. The first failed division returns false and leaves earlier
     * codewords unchanged.
     */
    protected boolean computeTrackerRemainders(int byteCount, int codewordCount) {
        int divisor;
        for (int index = codewordCount - 1; (index >= 0); index--) {
            divisor = (int) BarcodePanel.codewords[index][0];
            if (!divideArray(byteCount, divisor)) {
                return false;
            }
            BarcodePanel.codewords[index][1] = BarcodePanel.remainder;
        }
        return true;
    }

    /**
     * Long-divides the big-endian binaryData in place by divisor and leaves the remainder in
     * BarcodePanel.remainder. It rejects a null array, fewer than two bytes and a zero divisor.
     */
    protected boolean divideArray(int bSize, int divisor) {
        int remainder = 0;
        int indexZero = 0;
        int quotient = 0;

        if (this.panel.binaryData == null) {
            return false;
        } else if (bSize < 2) {
            return false;
        } else if (divisor == 0) {
            return false;
        } else {
            // With an odd byte count, byte 0 is divided alone so the remaining bytes form whole
            // 16-bit pairs.
            if (bSize % 2 == 1) {
                remainder = this.panel.binaryData[0] % divisor;
                quotient = this.panel.binaryData[0] / divisor;
                this.panel.binaryData[0] = (byte) quotient;
                indexZero = 1;
            }

            for (int nLocalIndex = indexZero; nLocalIndex < bSize; nLocalIndex += 2) {
                // The remainder is below divisor, so the shifted value stays within int while
                // divisor is at most 32768, and each quotient fits in 16 bits.
                remainder <<= 16;
                remainder |= (this.panel.binaryData[nLocalIndex] << 8) | this.panel.binaryData[nLocalIndex + 1];
                quotient = remainder / divisor;
                remainder %= divisor;
                this.panel.binaryData[nLocalIndex] = quotient >> 8;
                this.panel.binaryData[nLocalIndex + 1] = quotient;
            }

            BarcodePanel.remainder = (short) remainder;

            return true;
        }
    }
}
