/*
 * Holds the digit pattern tables and parity bytes for EAN-13 and its 2- and 5-digit add-ons, plus
 * lookups that pick the pattern for one symbol position. Each lookup takes a set of pattern rows,
 * a parity array and the digit characters; negative positions fetch leading entries of row 0, and
 * digit positions pick a row from a parity bit and take the entry at digit + 5.
 * calculateCheckDigit derives the EAN-13 check character from the first twelve digits.
 */
package com.daldario.barcode.symbology;

class EanUpcUtil {
    /**
     * Each pattern table has 15 entries: indices 0..4 hold non-digit elements and 5..14 hold
     * digits '0'..'9', which is why lookups add 5 to the digit value.
     */
    static final Element[] oddPatterns;
    static final Element[] evenPatterns;
    static final Element[] rightPatterns;
    /**
     * Indexed by the first EAN-13 digit; bit 6 - position tells whether left-half position 1..6
     * uses the second pattern row instead of the first.
     */
    static final byte[] ean13Parity;
    
    /**
     * The digit entries repeat those of the EAN-13 odd and even tables; only the leading entries
     * differ.
     */
    static final Element[] addOnOddPatterns;
    static final Element[] addOnEvenPatterns;
    static final byte[] addOn2Parity;
    static final byte[] addOn5Parity;

    static {
        final Element[] odd = new Element[15];
        odd[0] = new Element(3, 17);
        odd[1] = new Element(5, 68);
        odd[2] = new Element(3, 17);
        odd[3] = new Element(0, 0);
        odd[4] = new Element(0, 0);
        odd[5] = new Element('0', 81);
        odd[6] = new Element('1', 321);
        odd[7] = new Element('2', 261);
        odd[8] = new Element('3', 1361);
        odd[9] = new Element('4', 1029);
        odd[10] = new Element('5', 1281);
        odd[11] = new Element('6', 1109);
        odd[12] = new Element('7', 1349);
        odd[13] = new Element('8', 1301);
        odd[14] = new Element('9', 69);
        oddPatterns = odd;
        final Element[] even = new Element[15];
        even[0] = new Element(3, 17);
        even[1] = new Element(5, 68);
        even[2] = new Element(3, 17);
        even[3] = new Element(0, 0);
        even[4] = new Element(0, 0);
        even[5] = new Element('0', 1045);
        even[6] = new Element('1', 1285);
        even[7] = new Element('2', 325);
        even[8] = new Element('3', 1025);
        even[9] = new Element('4', 337);
        even[10] = new Element('5', 1345);
        even[11] = new Element('6', 17);
        even[12] = new Element('7', 257);
        even[13] = new Element('8', 65);
        even[14] = new Element('9', 277);
        evenPatterns = even;
        final Element[] right = new Element[15];
        right[0] = new Element(3, 17);
        right[1] = new Element(5, 68);
        right[2] = new Element(3, 17);
        right[3] = new Element(0, 0);
        right[4] = new Element(0, 0);
        right[5] = new Element('0', 5380);
        right[6] = new Element('1', 5140);
        right[7] = new Element('2', 5200);
        right[8] = new Element('3', 4100);
        right[9] = new Element('4', 4432);
        right[10] = new Element('5', 4180);
        right[11] = new Element('6', 4352);
        right[12] = new Element('7', 4112);
        right[13] = new Element('8', 4160);
        right[14] = new Element('9', 5392);
        rightPatterns = right;
        ean13Parity = new byte[] { 0, 11, 13, 14, 19, 25, 28, 21, 22, 26 };

        final Element[] addOnOdd = new Element[15];
        addOnOdd[0] = new Element(4, 69);
        addOnOdd[1] = new Element(0, 0);
        addOnOdd[2] = new Element(0, 0);
        addOnOdd[3] = new Element(2, 1);
        addOnOdd[4] = new Element(0, 0);
        addOnOdd[5] = new Element('0', 81);
        addOnOdd[6] = new Element('1', 321);
        addOnOdd[7] = new Element('2', 261);
        addOnOdd[8] = new Element('3', 1361);
        addOnOdd[9] = new Element('4', 1029);
        addOnOdd[10] = new Element('5', 1281);
        addOnOdd[11] = new Element('6', 1109);
        addOnOdd[12] = new Element('7', 1349);
        addOnOdd[13] = new Element('8', 1301);
        addOnOdd[14] = new Element('9', 69);
        addOnOddPatterns = addOnOdd;

        final Element[] addOnEven = new Element[15];
        addOnEven[0] = new Element(4, 69);
        addOnEven[1] = new Element(0, 0);
        addOnEven[2] = new Element(0, 0);
        addOnEven[3] = new Element(2, 1);
        addOnEven[4] = new Element(0, 0);
        addOnEven[5] = new Element('0', 1045);
        addOnEven[6] = new Element('1', 1285);
        addOnEven[7] = new Element('2', 325);
        addOnEven[8] = new Element('3', 1025);
        addOnEven[9] = new Element('4', 337);
        addOnEven[10] = new Element('5', 1345);
        addOnEven[11] = new Element('6', 17);
        addOnEven[12] = new Element('7', 257);
        addOnEven[13] = new Element('8', 65);
        addOnEven[14] = new Element('9', 277);
        addOnEvenPatterns = addOnEven;
        // Each entry equals its index, so a 2-digit add-on's parity bits are its numeric value mod
        // 4.
        addOn2Parity = new byte[] { 0, 1, 2, 3 };
        // Indexed by the 5-digit add-on checksum; bit 4 - position selects the row for each of the
        // five positions.
        addOn5Parity = new byte[] { 24, 20, 18, 17, 12, 6, 3, 10, 9, 5 };
    }

    /**
     * Positions -1..-4 return row 0 entries 0..3; positions 0 and 1 use bit 1 and bit 0 of the
     * parity; other positions return null after digits[0] and digits[1] are read, so two digits
     * must be present. For "34", 34 % 4 = 2: position 0 sees bit 1 set and uses row 1, position 1
     * sees bit 0 clear and uses row 0.
     */
    static Element getAddOn2Pattern(final Element[][] patterns, final byte[] parity, final char[] digits, final int position) {
        if (position < 0 && position >= -4) {
            return patterns[0][(-position) - 1];
        }
        int row = (digits[0] - '0') * 10 + (digits[1] - '0');
        final byte bits = parity[row % 4];
        if (position != 0 && position != 1) {
            return null;
        }
        if (position == 0) {
            row = (bits & 2) == 0 ? 0 : 1;
            if (BuildFlags.flag == 0) {
                return patterns[row][digits[position] - '0' + 5];
            }
        }
        if (position == 1) {
            row = (bits & 1) == 0 ? 0 : 1;
        }
        return patterns[row][digits[position] - '0' + 5];
    }

    /**
     * Positions -1..-4 map to row 0 entries 0..3, positions 0..4 take their row from the
     * checksum's parity byte, and any other position returns null.
     */
    static Element getAddOn5Pattern(final Element[][] patterns, final byte[] parity, final char[] digits, final int position) {
        if (position < 0 && position >= -4) {
            return patterns[0][(-position) - 1];
        }
        // The checksum weights digits 0, 2 and 4 by 3 and digits 1 and 3 by 9, mod 10. For
        // "52495": 3 * 14 + 9 * 11 = 141, giving index 1 and parity 20 (binary 10100), so
        // positions 0 and 2 use row 1 and the rest row 0.
        final byte bits = parity[((digits[4] - '0' + digits[2] - '0' + digits[0] - '0') * 3 + 9 * (digits[3] - '0' + digits[1] - '0')) % 10];
        if (position >= 0 && position <= 4) {
            final int digit = digits[position] - '0';
            if ((bits & 1 << 4 - position) == 0x0) {
                return patterns[0][digit + 5];
            }
            return patterns[1][digit + 5];
        }
        else {
            return null;
        }
    }

    /**
     * Position 0 returns null, -1..-3 return row 0 entries 0..2, 7 and up use row 2, and 1..6
     * choose row 0 or 1 from the first digit's parity byte. With first digit 1 the byte is 11
     * (binary 001011), so positions 3, 5 and 6 use row 1 and positions 1, 2 and 4 row 0.
     */
    static Element getEan13Pattern(final Element[][] patterns, final byte[] parity, final char[] digits, final int position) {
        if (position == 0) {
            return null;
        }
        if (position < 0 && position >= -3) {
            return patterns[0][(-position) - 1];
        }
        byte row;
        if (position >= 7) {
            row = 2;
            if (BuildFlags.flag == 0) {
                return patterns[row][digits[position] - '0' + 5];
            }
        }
        row = (byte)(((parity[digits[0] - '0'] & 1 << 6 - position) == 0x0) ? 0 : 1);
        return patterns[row][digits[position] - '0' + 5];
    }

    /**
     * Reads only digits 0..11: odd indices are weighted 3, even indices 1, and the check is 10
     * minus the total mod 10, with 10 mapped to '0'. For 400638133393 the odd digits give 3 * 23 =
     * 69, the even digits 20, the total 89, so the check is '1'.
     */
    static char calculateCheckDigit(final char[] digits, final int length) {
        final int flag = BuildFlags.flag;
        int oddSum = 0;
        int i = 11;
        while (i >= 1) {
            oddSum += digits[i] - '0';
            i -= 2;
            if (flag != 0) {
                break;
            }
        }
        final int weightedOdd = 3 * oddSum;
        int evenSum = 0;
        int j = 10;
        while (j >= 0) {
            evenSum += digits[j] - '0';
            j -= 2;
            if (flag != 0) {
                break;
            }
        }
        final int check = 10 - (weightedOdd + evenSum) % 10;
        if (check != 10) {
            return (char)(check + 48);
        }
        return '0';
    }
}
