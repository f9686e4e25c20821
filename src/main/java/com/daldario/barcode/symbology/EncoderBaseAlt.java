package com.daldario.barcode.symbology;

/**
 * MSI: four bits per digit, a one as a wide bar and narrow space, a zero as a
 * narrow bar and wide space; two check digits.
 */
abstract class EncoderBaseAlt extends Symbology
{
    static final Element[] DIGITS = {
        new Element(2, 12), new Element(0, 0), new Element(3, 25), new Element(0, 0), new Element(0, 0),
        new Element('0', packDigit(0)), new Element('1', packDigit(1)), new Element('2', packDigit(2)),
        new Element('3', packDigit(3)), new Element('4', packDigit(4)), new Element('5', packDigit(5)),
        new Element('6', packDigit(6)), new Element('7', packDigit(7)), new Element('8', packDigit(8)),
        new Element('9', packDigit(9))
    };
    
    EncoderBaseAlt() {
        this.longBarMask = 0;
        // Eight elements, a bar and a space for each of the four bits that packDigit packs.
        this.barCount = 8;
        this.maxChars = 10;
        this.cellCount = 0;
        this.centerGuardIndex = 0;
        this.barWidthCount = 2;
        this.barWidths = new byte[] { 1, 2 };
        this.spaceWidthCount = 2;
        this.spaceWidths = new byte[] { 1, 2 };
        this.characterGap = 0;
        this.leftQuietZone = 10;
        this.barWidth = 1;
        this.rightQuietZone = 10;
        this.elementWidth = 1;
        this.addOnGap = 0;
        this.tables = new Element[][] { DIGITS, null, null };
        this.pattern = null;
        this.state = 0;
        this.checkLength = 0;
        this.alternateTables = null;
        this.alternatePattern = null;
    }
    
    // Each bit, highest first, gives a bar field and a space field.
    static int packDigit(final int digit) {
        int packed = 0;
        for (int bit = 0; bit < 4; bit++) {
            final int one = digit >> bit & 1;
            // Bit b fills bits 4b to 4b+3: a bar field of 3 or 1 above a space field of 0 or 2. So
            // packDigit(0) is 0x6666 and packDigit(1) is 0x666C.
            packed |= (one << 1 | 1) << bit * 4 + 2 | (one ^ 1) << 1 << bit * 4;
        }
        return packed;
    }
    
    Element encodeChar(final Element[][] tables, final byte[] bytes, final char[] digits, final int position) {
        if (position < 0) {
            // Only -1 and -3 give an element, entries 0 and 2; every other negative index gives
            // null.
            return position == -1 || position == -3 ? tables[0][-position - 1] : null;
        }
        if (position >= digits.length || digits[position] < '0' || digits[position] > '9') {
            return null;
        }
        // Entries 0-4 are not digits, so digit d sits at d + 5.
        return tables[0][digits[position] - 48 + 5];
    }
    
    char checkDigitB(final char[] digits, final int length) {
        return firstCheckDigit(digits, length);
    }
    
    char computeCheck(final char[] digits, final int length) {
        return secondCheckDigit(digits, length);
    }
    
    abstract char firstCheckDigit(final char[] digits, final int length);
    
    abstract char secondCheckDigit(final char[] digits, final int length);
    
    // Modulo 10: from the last digit on, every second digit doubled, the digits of all summed.
    static char mod10Digit(final char[] digits, final int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            int value = digits[length - 1 - i] - 48;
            // i counts from the last digit, so the last digit is always doubled. For "1234": 8 + 3
            // + 4 + 1 = 16, check 4.
            if ((i & 1) == 0) {
                value *= 2;
            }
            // A doubled 7 gives 14, which counts as 1 + 4 = 5. A length of 0 gives '0'.
            sum += value / 10 + value % 10;
        }
        return (char) (48 + (10 - sum % 10) % 10);
    }
    
    // The modulo 10 digit of the digits followed by their first check digit.
    static char mod10Mod10Digit(final char[] digits, final int length) {
        // The digits are copied, so the caller's array is not changed and needs no spare slot. For
        // "1234", "12344" sums to 22, so the second check is 8.
        final char[] withCheck = new char[length + 1];
        System.arraycopy(digits, 0, withCheck, 0, length);
        withCheck[length] = mod10Digit(digits, length);
        return mod10Digit(withCheck, length + 1);
    }
}
