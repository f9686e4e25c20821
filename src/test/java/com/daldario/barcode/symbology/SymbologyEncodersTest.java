package com.daldario.barcode.symbology;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The symbologies as PainterContext drives them: text in through SymbolAccessor,
 * check characters, encoded data and bar runs out.
 */
public class SymbologyEncodersTest {

    /**
     * A char with bit 0x80 set carries a Code 128 code value in its low bits, here Code B 100,
     * Code A 101 and Shift 98.
     */
    static final char CODE_B = (char) (0x80 | 100);
    static final char CODE_A = (char) (0x80 | 101);
    static final char SHIFT = (char) (0x80 | 98);

    static SymbolAccessor encode(Symbology symbology, String text) {
        SymbolAccessor accessor = new SymbolAccessor(symbology);
        assertTrue(text, accessor.setTextChars(text.toCharArray()));
        return accessor;
    }

    static String checks(Symbology symbology, String text) {
        return new String(encode(symbology, text).getCheckChars());
    }

    // The modules of the symbol, 1 bar and 0 space, read the way RunScanner reads the rows.
    static String modules(SymbolAccessor accessor) {
        SymbolRowScanner rows = accessor.newSegmentIterator();
        RunState row = new RunState();
        StringBuilder out = new StringBuilder();
        // Row starts count from the outer edge, so the left quiet zone is taken off before spaces
        // are padded in.
        int left = accessor.getParam(1) * accessor.getBarWidth(0);
        while (rows.appendRow(row, new Element())) {
            while (out.length() < row.getStart() - left)
                out.append('0');
            Element element = row.getElement();
            // Widths are walked from the last index down to 0; walking upward would reverse the
            // modules of every element.
            for (int i = element.getValue() - 1; i >= 0; i--) {
                int unit = element.getWidth(i);
                int index = Element.toWidthIndex(unit);
                boolean bar = Element.isBar(unit);
                int width = bar ? accessor.getBarWidth(index) : accessor.getSpaceWidth(index);
                for (int k = 0; k < width; k++)
                    out.append(bar ? '1' : '0');
            }
        }
        return out.toString();
    }

    // measureWidth without the two quiet zones
    static int symbolWidth(SymbolAccessor accessor) {
        return accessor.measureWidth() - (accessor.getParam(1) + accessor.getParam(3)) * accessor.getBarWidth(0);
    }

    @Test
    public void ean13GetsItsCheckDigitAndBars() {
        SymbolAccessor ean = encode(new DelegatingSymbology(), "590123412345");
        assertEquals(1, ean.getType());
        assertEquals("5901234123457", new String(ean.getText(0, 0L)));
        assertEquals("7", new String(ean.getCheckChars()));
        assertEquals("10100010110100111011001100100110111101001110101010110011011011001000010101110010011101000100101",
                modules(ean));
        // The 113 is the 95 modules plus 11 before and 7 after.
        assertEquals(11 + 95 + 7, ean.measureWidth());
    }

    @Test
    public void eanUpcCheckDigitsAndParity() {
        // Weights 3 and 1 from the left give 27 + 6 + 9 + 8 + 15 + 0 + 21 = 86, and 4 brings it to
        // 90.
        assertEquals("4", checks(new Ean13Encoder(), "9638507"));
        // UPC-E: the check digit of the expanded UPC-A picks the parity of the six digits
        SymbolAccessor upcE = encode(new UpcEncoderB(), "0425261");
        assertEquals("04252614", new String(upcE.getText(0, 0L)));
        assertEquals("101001110100100110111001001101101011110011001010101", modules(upcE));
        assertEquals("8", checks(new UpcEncoderB(), "0123455"));
        // a given check digit must be the right one
        assertTrue(new SymbolAccessor(new DelegatingSymbology()).setTextChars("5901234123457".toCharArray()));
    }

    @Test
    public void code39AndCode93Checks() {
        // Mod 43: C 12 + O 24 + D 13 + E 14 + 3 + 9 = 75, and 75 % 43 = 32 is W.
        assertEquals("W", checks(new Code93Base(), "CODE39"));
        // Text 1 leaves out the check character.
        assertEquals("CODE39", new String(encode(new Code93Base(), "CODE39").getText(1, 0L)));
        // Full ASCII: pairs for lower case and punctuation, mod 43 over the pairs
        SymbolAccessor full = encode(new Code93Extended(), "Ab1!");
        // The pairs sum to 10 + 41 + 11 + 1 + 40 + 10 = 113, and 113 % 43 = 27 is the R at the
        // end.
        assertEquals("A+B1/AR", new String(full.getText(0, 0L)));
        assertEquals("Ab1!", new String(full.getText(1, 0L)));
        // Two check characters come back here.
        assertEquals("+6", checks(new Code93Encoder(), "TEST93"));
        assertEquals("TEST93", new String(encode(new Code93Encoder(), "TEST93").getText(1, 0L)));
    }

    @Test
    public void postalChecks() {
        assertEquals("K", checks(new AlphanumericSymbology(), "SN34RD1A"));
        // The same text gets no check characters at all, so the result is null, not empty.
        assertNull(encode(new DefaultSymbology(), "SN34RD1A").getCheckChars());
        SymbolAccessor postnet = encode(new EanBarcode(), "12345-6789");
        // The digits sum to 45, and 5 makes 50; the hyphen is dropped from text 1.
        assertEquals("5", new String(postnet.getCheckChars()));
        assertEquals("123456789", new String(postnet.getText(1, 0L)));
        assertEquals("5", checks(new Ean8Barcode(), "12345-6789"));
    }

    @Test
    public void gs1Checks() {
        // StartC FNC1 12 34, check value (105 + 102 + 2 * 12 + 3 * 34) % 103 = 24, Stop
        SymbolAccessor gs1 = encode(new TableEncoder(), "1234");
        assertEquals("" + (char) (0x80 | 24), new String(gs1.getCheckChars()));
        // Start C, FNC1, 12, 34 and the check are 11 modules each, and the stop is 13.
        assertEquals("11010011100" + "11110101110" + "10110011100" + "10001011000" + "11101001100" + "1100011101011",
                modules(gs1));
        // SSCC: "00" and 17 digits get the mod 10 digit 5, then the Code 128 check
        assertEquals("00123456789012345675", new String(encode(new BarcodeBaseA(), "0012345678901234567").getText(1, 0L)));
        // Weights 3 and 1 from the right give 15 + 4 + 9 + 2 + 3 = 33, so 7.
        assertEquals('7', checks(new CheckDigitEncoder(), "12345").charAt(0));
        // the three-digit prefix is shown in parentheses
        assertEquals("(123)45678", new String(encode(new EncoderB(), "12345678").getText(2, 0L)));
    }

    @Test
    public void isbnBecomesBooklandEan() {
        // The check digit is redone over 978 and the nine digits: 9 + 21 + 8 + 0 + 3 + 0 + 6 + 12
        // + 0 + 18 + 1 + 15 = 93, so 7.
        SymbolAccessor isbn = encode(new UpcEncoderC(), "030640615");
        assertEquals("9780306406157", new String(isbn.getText(0, 0L)));
        assertEquals("030640615", new String(isbn.getText(1, 0L)));
        // A tenth digit is checked: weights 10 down to 2 give 130, and 130 + 2 = 132 = 11 * 12, so
        // 2 passes and 3 is refused.
        assertTrue(isbn.setTextChars("0306406152".toCharArray()));
        assertFalse(isbn.setTextChars("0306406153".toCharArray()));
    }

    @Test
    public void msiAndInterleavedChecks() {
        assertEquals("41", checks(new EncoderC(), "1234567"));
        // Weights 3 and 1 from the left over the 13 digits sum to 109, so 1.
        assertEquals("1", checks(new CheckCharEncoder(), "1234567890123"));
        // digits at even places count twice
        assertEquals("6", checks(new Mod10CheckDigit(), "12345"));
        // Ten digits come back with no digit appended.
        assertEquals("1234567890", new String(encode(new Mod10CheckDigit(), "1234567890").getText(0, 0L)));
    }

    @Test
    public void code128CodeSetChanges() {
        // Code B after a pair: 105 + 102 + 2 * 12 + 3 * 100 + 4 * 33 + 5 * 34 = 833, 833 % 103 = 9
        SymbolAccessor latch = encode(new TableEncoder(), "12" + CODE_B + "AB");
        assertEquals("" + (char) (0x80 | 9), new String(latch.getCheckChars()));
        // StartC, FNC1, 12, Code B, A, B and the check are seven 11-module patterns, and the stop
        // is 13.
        assertEquals(7 * 11 + 13, symbolWidth(latch));
        // a shift holds for one character only: 'b' is back in set B
        assertEquals("" + (char) (0x80 | 24), checks(new TableEncoder(), "12" + CODE_B + "a" + SHIFT + "\n" + "b"));
        SymbolAccessor refused = new SymbolAccessor(new TableEncoder());
        // Set C is refused for an odd digit count, for a lone digit before a change, and for a
        // lower-case letter after Code A.
        assertFalse(refused.setTextChars("123".toCharArray()));
        assertFalse(refused.setTextChars(("1" + CODE_B + "2").toCharArray()));
        assertFalse(refused.setTextChars(("12" + CODE_A + "a").toCharArray()));
        // a pair that ends the data still has its code word
        assertSame(Code128.patternsSetC[34 + 5],
                Code128.lookupCodeWord(2, latch.base.tables, "1234".toCharArray(), 0, 2));
    }

    @Test
    public void addOnParity() {
        // 5 digits: checksum (5 + 4 + 5) * 3 + (2 + 9) * 9 = 141 gives parity GLGLL
        SymbolAccessor five = encode(new UpcEncoderA(), "590123412345");
        assertTrue(five.setAddOnChars("52495".toCharArray()));
        String bars = modules(five);
        // The add-on opens with 1011, and 01 separates its digits.
        assertEquals("1011" + "0111001" + "01" + "0010011" + "01" + "0011101" + "01" + "0001011" + "01" + "0110001",
                bars.substring(95 + 8));
        // 2 digits: 13 % 4 = 1 gives LG
        SymbolAccessor two = encode(new Code93Variant(), "9638507");
        assertTrue(two.setAddOnChars("13".toCharArray()));
        // This symbol has 67 modules, so the add-on tail starts 8 modules after it.
        assertEquals("1011" + "0011001" + "01" + "0100001", modules(two).substring(67 + 8));
    }

    @Test
    public void refusedData() {
        String[][] refused = { { "DelegatingSymbology", "5901234123458" }, { "DelegatingSymbology", "59012341234" },
                { "Ean13Encoder", "96385A7" }, { "Code93Tables", "AB@" }, { "Code93Extended", "\u00e9" },
                { "CheckCharEncoder", "123456789012" }, { "EanBarcode", "1234" }, { "UpcEncoderC", "12345678" },
                { "AlphanumericSymbology", "SN-34" }, { "EncoderC", "12A" } };
        for (String[] pair : refused) {
            SymbolAccessor accessor = null;
            try {
                // Each symbology is loaded by class name, so a missing class fails the test with
                // its name.
                accessor = new SymbolAccessor(SymbologyEncodersTest.class.getPackage().getName() + "." + pair[0]);
            } catch (Exception e) {
                fail(e.toString());
            }
            assertFalse(pair[0] + " " + pair[1], accessor.setTextChars(pair[1].toCharArray()));
        }
        SymbolAccessor addOn = encode(new UpcEncoderA(), "590123412345");
        // An add-on of four digits or with a letter is refused, and this symbology takes no
        // add-on.
        assertFalse(addOn.setAddOnChars("1234".toCharArray()));
        assertFalse(addOn.setAddOnChars("1234A".toCharArray()));
        assertFalse(encode(new DelegatingSymbology(), "590123412345").setAddOnChars("12".toCharArray()));
    }

    @Test
    public void moduleWidths() {
        // Three guards and two halves of four 7-module digits: 3 + 28 + 5 + 28 + 3 = 67; six
        // digits of 7 between 3 and 6 give 51.
        assertEquals(67, symbolWidth(encode(new Ean13Encoder(), "9638507")));
        assertEquals(51, symbolWidth(encode(new UpcEncoderB(), "0425261")));
        // Code 39: start, A, stop of 15 modules each (three wide of 3), narrow gaps between
        assertEquals(3 * 15 + 2, symbolWidth(encode(new Code93Tables(), "A")));
        // Start, six characters, two checks and stop are ten of 9 modules, and a closing bar adds
        // 1.
        assertEquals(9 * 10 + 1, symbolWidth(encode(new Code93Encoder(), "TEST93")));
        // ITF-14: start 4, 14 digits of 9 (two wide of 3), stop 5
        assertEquals(4 + 14 * 9 + 5, symbolWidth(encode(new CheckCharEncoder(), "1234567890123")));
        // Industrial 2 of 5: start 9, digit 13, stop 9, two gaps
        assertEquals(9 + 13 + 9 + 2, symbolWidth(encode(new NumericSymbology(), "1")));
        // MSI: start 3, four digits of 12, stop 4
        assertEquals(3 + 4 * 12 + 4, symbolWidth(encode(new EncoderC(), "12")));
        // POSTNET: start bar, ten characters of five bars and spaces, stop; all one module
        assertEquals(1 + 10 * 10 + 2, symbolWidth(encode(new EanBarcode(), "12345-6789")));
    }
}
