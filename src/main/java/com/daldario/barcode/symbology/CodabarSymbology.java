/*
 * Maps Codabar text characters to entries of a fixed pattern table and supplies the layout
 * constants for this symbology. The constructor fills the inherited fields and installs PATTERNS
 * as the only table. encodeChar looks up one character at a given index in that table. Upper-case
 * A–D are folded to lower case, and the letters t, n, * and e are folded onto a–d before the
 * lookup.
 */
package com.daldario.barcode.symbology;

class CodabarSymbology extends Symbology {
    /**
     * Index layout: 0–4 are empty placeholders, 5–14 are digits 0–9, 15–18 are a–d, 19–24 are the
     * punctuation - $ : / . +, and 25–28 are t, n, * and e. encodeChar relies on these exact
     * offsets.
     */
    static final Element[] PATTERNS = new Element[] {
            new Element(0, 0), new Element(0, 0), new Element(0, 0), new Element(0, 0), new Element(0, 0),
            new Element('0', encodePattern(1, 1)), new Element('1', encodePattern(2, 1)), new Element('2', encodePattern(1, 2)),
            new Element('3', encodePattern(8, 4)), new Element('4', encodePattern(4, 1)), new Element('5', encodePattern(8, 1)),
            new Element('6', encodePattern(1, 4)), new Element('7', encodePattern(2, 4)), new Element('8', encodePattern(4, 4)),
            new Element('9', encodePattern(8, 2)), new Element('a', encodePattern(4, 3)), new Element('b', encodePattern(1, 6)),
            new Element('c', encodePattern(1, 3)), new Element('d', encodePattern(2, 3)), new Element('-', encodePattern(2, 2)),
            new Element('$', encodePattern(4, 2)), new Element(':', encodePattern(11, 0)), new Element('/', encodePattern(13, 0)),
            new Element('.', encodePattern(14, 0)), new Element('+', encodePattern(7, 0)), new Element('t', encodePattern(4, 3)),
            new Element('n', encodePattern(1, 6)), new Element('*', encodePattern(1, 3)), new Element('e', encodePattern(2, 3))};
    static String defaultName = "";

    CodabarSymbology() {
        
        this.symbolId = 5;
        this.symbolName = CodabarSymbology.defaultName;
        this.options = 0;
        this.longBarMask = 0;
        this.barCount = 7;
        this.maxChars = 24;
        this.cellCount = 0;
        this.centerGuardIndex = 0;
        this.barWidthCount = 2;
        this.barWidths = new byte[] { 1, 3 };
        this.spaceWidthCount = 2;
        this.spaceWidths = new byte[] { 1, 3 };
        this.characterGap = 2;
        this.leftQuietZone = 10;
        this.barWidth = 1;
        this.rightQuietZone = 10;
        this.elementWidth = 1;
        this.addOnGap = 0;
        // Only the first slot is filled; encodeChar reads tables[0] alone.
        this.tables = new Element[][] {PATTERNS, null, null};
        this.pattern = null;
        this.state = 0;
        this.checkLength = 0;
        this.alternateTables = null;
        this.alternatePattern = null;
    }

    /**
     * Spreads the low four bits of bars and the low three bits of spaces over the odd bit
     * positions 1 to 13, and always sets bits 0, 4, 8 and 12. For example, encodePattern(1, 1) is
     * 2 | 8 | 1 | 16 | 256 | 4096 = 4379.
     */
    static int encodePattern(int bars, int spaces) {
        return (bars & 1) << 1 | 1 | (spaces & 1) << 3 | (bars & 2) << 4 | 16 | (spaces & 2) << 6 | (bars & 4) << 7 | 256 | (spaces & 4) << 9 | (bars & 8) << 10 | 4096;
    }

    Element encodeChar(Element[][] tables, byte[] parity, char[] text, int index) {
        int flag = BuildFlags.buildFlag;
        if (index >= 0 && index < text.length) {
            char ch = text[index];
            // Digits map by offset; for example, '7' (55) gives index 55 - 48 + 5 = 12.
            if (ch >= 48 && ch <= 57) {
                return tables[0][ch - 48 + 5];
            }

            if (ch >= 65 && ch <= 68) {
                ch = (char)(ch - 65 + 97);
            }

            // Alternative start/stop characters map onto a..d.
            mapped: {
                toD: {
                    toC: {
                        // When BuildFlags.buildFlag is zero, '*' becomes 'c', 'E' or 'e' becomes
                        // 'd', 'N' or 'n' becomes 'b', 'T' or 't' becomes 'a', and any other
                        // character passes through unchanged.
                        switch(ch) {
                        case '*':
                            break toC;
                        case 'E':
                        case 'e':
                            break toD;
                        case 'N':
                        case 'n':
                            break;
                        case 'T':
                        case 't':
                            ch = 97;
                            if (flag != 0) {
                                break;
                            }
                            break mapped;
                        default:
                            break mapped;
                        }
                        ch = 98;
                        if (flag == 0) {
                            break mapped;
                        }
                    }
                    ch = 99;
                    if (flag == 0) {
                        break mapped;
                    }
                }
                ch = 100;
            }

            // Letters a–d take slots 15–18; for example, 'c' gives 99 - 97 + 15 = 17. Any other
            // character is matched by symbol against slots 19–24, and null means it has no pattern
            // in this table.
            if (ch >= 97 && ch <= 100) {
                return tables[0][ch - 97 + 15];
            } else {
                for(int i = 19; i <= 24; ++i) {
                    if (tables[0][i].getSymbol() == ch) {
                        return tables[0][i];
                    }

                    if (flag != 0) {
                        break;
                    }
                }

                return null;
            }
        } else {
            // An index outside the text yields null rather than an exception.
            return null;
        }
    }
}
