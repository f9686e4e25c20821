/*
 * Builds and checks the code words of a three-set barcode symbology, using tables that map each
 * code value to a packed bar and space width pattern. Data arrive as a char array: a character
 * with bit 0x80 set carries a raw code value once that bit is cleared, and any other character is
 * text or a digit. For a given position, selectCodeSet replays the set changes and one-character
 * shifts that come before it, so it decides which set reads that position and whether the position
 * is the second digit of a set-2 pair. lookupCodeWord and computeChecksum both call it for each
 * position and map a character to value v at table index v+5, which keeps table lookups and
 * checksum values in step. appendChecksums validates a whole array for the set implied by symbolId
 * and returns a longer copy that ends in one check character, or null.
 */
package com.daldario.barcode.symbology;

/**
 * Each table has 108 entries. Entries 0 to 4 are reached only through negative positions in
 * lookupCodeWord, and entry v+5 holds the pattern for code value v. Entries 1 and 3 are empty,
 * with symbol 0 and pattern 0. Entry 4 repeats the pattern of entry 107 in every table. In the
 * first table the symbol is the character with bit 0x80 set: characters 0x20 to 0x5F take indexes
 * 5 to 68 (index 5 holds 0x00A0 for a space), and controls 0x00 to 0x1F follow at 69 to 100.
 */
abstract class Code128 extends Symbology
{
    /**
     * Symbol tables: each entry pairs a symbol code with its bar and space
     * widths, packed by packPattern (or packPatternWide for seven widths).
     */
    static final Element[]  patternsSetA = {
            new Element(0x0086, Code128.packPattern(2, 1, 1, 4, 1, 2)),
            new Element(0x0000, 0),
            new Element(0x0087, Code128.packPatternWide(2, 3, 3, 1, 1, 1, 2)),
            new Element(0x0000, 0),
            new Element(0x0086, Code128.packPattern(4, 1, 1, 1, 3, 1)),
            new Element(0x00A0, Code128.packPattern(2, 1, 2, 2, 2, 2)),
            new Element(0x00A1, Code128.packPattern(2, 2, 2, 1, 2, 2)),
            new Element(0x00A2, Code128.packPattern(2, 2, 2, 2, 2, 1)),
            new Element(0x00A3, Code128.packPattern(1, 2, 1, 2, 2, 3)),
            new Element(0x00A4, Code128.packPattern(1, 2, 1, 3, 2, 2)),
            new Element(0x00A5, Code128.packPattern(1, 3, 1, 2, 2, 2)),
            new Element(0x00A6, Code128.packPattern(1, 2, 2, 2, 1, 3)),
            new Element(0x00A7, Code128.packPattern(1, 2, 2, 3, 1, 2)),
            new Element(0x00A8, Code128.packPattern(1, 3, 2, 2, 1, 2)),
            new Element(0x00A9, Code128.packPattern(2, 2, 1, 2, 1, 3)),
            new Element(0x00AA, Code128.packPattern(2, 2, 1, 3, 1, 2)),
            new Element(0x00AB, Code128.packPattern(2, 3, 1, 2, 1, 2)),
            new Element(0x00AC, Code128.packPattern(1, 1, 2, 2, 3, 2)),
            new Element(0x00AD, Code128.packPattern(1, 2, 2, 1, 3, 2)),
            new Element(0x00AE, Code128.packPattern(1, 2, 2, 2, 3, 1)),
            new Element(0x00AF, Code128.packPattern(1, 1, 3, 2, 2, 2)),
            new Element(0x00B0, Code128.packPattern(1, 2, 3, 1, 2, 2)),
            new Element(0x00B1, Code128.packPattern(1, 2, 3, 2, 2, 1)),
            new Element(0x00B2, Code128.packPattern(2, 2, 3, 2, 1, 1)),
            new Element(0x00B3, Code128.packPattern(2, 2, 1, 1, 3, 2)),
            new Element(0x00B4, Code128.packPattern(2, 2, 1, 2, 3, 1)),
            new Element(0x00B5, Code128.packPattern(2, 1, 3, 2, 1, 2)),
            new Element(0x00B6, Code128.packPattern(2, 2, 3, 1, 1, 2)),
            new Element(0x00B7, Code128.packPattern(3, 1, 2, 1, 3, 1)),
            new Element(0x00B8, Code128.packPattern(3, 1, 1, 2, 2, 2)),
            new Element(0x00B9, Code128.packPattern(3, 2, 1, 1, 2, 2)),
            new Element(0x00BA, Code128.packPattern(3, 2, 1, 2, 2, 1)),
            new Element(0x00BB, Code128.packPattern(3, 1, 2, 2, 1, 2)),
            new Element(0x00BC, Code128.packPattern(3, 2, 2, 1, 1, 2)),
            new Element(0x00BD, Code128.packPattern(3, 2, 2, 2, 1, 1)),
            new Element(0x00BE, Code128.packPattern(2, 1, 2, 1, 2, 3)),
            new Element(0x00BF, Code128.packPattern(2, 1, 2, 3, 2, 1)),
            new Element(0x00C0, Code128.packPattern(2, 3, 2, 1, 2, 1)),
            new Element(0x00C1, Code128.packPattern(1, 1, 1, 3, 2, 3)),
            new Element(0x00C2, Code128.packPattern(1, 3, 1, 1, 2, 3)),
            new Element(0x00C3, Code128.packPattern(1, 3, 1, 3, 2, 1)),
            new Element(0x00C4, Code128.packPattern(1, 1, 2, 3, 1, 3)),
            new Element(0x00C5, Code128.packPattern(1, 3, 2, 1, 1, 3)),
            new Element(0x00C6, Code128.packPattern(1, 3, 2, 3, 1, 1)),
            new Element(0x00C7, Code128.packPattern(2, 1, 1, 3, 1, 3)),
            new Element(0x00C8, Code128.packPattern(2, 3, 1, 1, 1, 3)),
            new Element(0x00C9, Code128.packPattern(2, 3, 1, 3, 1, 1)),
            new Element(0x00CA, Code128.packPattern(1, 1, 2, 1, 3, 3)),
            new Element(0x00CB, Code128.packPattern(1, 1, 2, 3, 3, 1)),
            new Element(0x00CC, Code128.packPattern(1, 3, 2, 1, 3, 1)),
            new Element(0x00CD, Code128.packPattern(1, 1, 3, 1, 2, 3)),
            new Element(0x00CE, Code128.packPattern(1, 1, 3, 3, 2, 1)),
            new Element(0x00CF, Code128.packPattern(1, 3, 3, 1, 2, 1)),
            new Element(0x00D0, Code128.packPattern(3, 1, 3, 1, 2, 1)),
            new Element(0x00D1, Code128.packPattern(2, 1, 1, 3, 3, 1)),
            new Element(0x00D2, Code128.packPattern(2, 3, 1, 1, 3, 1)),
            new Element(0x00D3, Code128.packPattern(2, 1, 3, 1, 1, 3)),
            new Element(0x00D4, Code128.packPattern(2, 1, 3, 3, 1, 1)),
            new Element(0x00D5, Code128.packPattern(2, 1, 3, 1, 3, 1)),
            new Element(0x00D6, Code128.packPattern(3, 1, 1, 1, 2, 3)),
            new Element(0x00D7, Code128.packPattern(3, 1, 1, 3, 2, 1)),
            new Element(0x00D8, Code128.packPattern(3, 3, 1, 1, 2, 1)),
            new Element(0x00D9, Code128.packPattern(3, 1, 2, 1, 1, 3)),
            new Element(0x00DA, Code128.packPattern(3, 1, 2, 3, 1, 1)),
            new Element(0x00DB, Code128.packPattern(3, 3, 2, 1, 1, 1)),
            new Element(0x00DC, Code128.packPattern(3, 1, 4, 1, 1, 1)),
            new Element(0x00DD, Code128.packPattern(2, 2, 1, 4, 1, 1)),
            new Element(0x00DE, Code128.packPattern(4, 3, 1, 1, 1, 1)),
            new Element(0x00DF, Code128.packPattern(1, 1, 1, 2, 2, 4)),
            new Element(0x0080, Code128.packPattern(1, 1, 1, 4, 2, 2)),
            new Element(0x0081, Code128.packPattern(1, 2, 1, 1, 2, 4)),
            new Element(0x0082, Code128.packPattern(1, 2, 1, 4, 2, 1)),
            new Element(0x0083, Code128.packPattern(1, 4, 1, 1, 2, 2)),
            new Element(0x0084, Code128.packPattern(1, 4, 1, 2, 2, 1)),
            new Element(0x0085, Code128.packPattern(1, 1, 2, 2, 1, 4)),
            new Element(0x0086, Code128.packPattern(1, 1, 2, 4, 1, 2)),
            new Element(0x0087, Code128.packPattern(1, 2, 2, 1, 1, 4)),
            new Element(0x0088, Code128.packPattern(1, 2, 2, 4, 1, 1)),
            new Element(0x0089, Code128.packPattern(1, 4, 2, 1, 1, 2)),
            new Element(0x008A, Code128.packPattern(1, 4, 2, 2, 1, 1)),
            new Element(0x008B, Code128.packPattern(2, 4, 1, 2, 1, 1)),
            new Element(0x008C, Code128.packPattern(2, 2, 1, 1, 1, 4)),
            new Element(0x008D, Code128.packPattern(4, 1, 3, 1, 1, 1)),
            new Element(0x008E, Code128.packPattern(2, 4, 1, 1, 1, 2)),
            new Element(0x008F, Code128.packPattern(1, 3, 4, 1, 1, 1)),
            new Element(0x0090, Code128.packPattern(1, 1, 1, 2, 4, 2)),
            new Element(0x0091, Code128.packPattern(1, 2, 1, 1, 4, 2)),
            new Element(0x0092, Code128.packPattern(1, 2, 1, 2, 4, 1)),
            new Element(0x0093, Code128.packPattern(1, 1, 4, 2, 1, 2)),
            new Element(0x0094, Code128.packPattern(1, 2, 4, 1, 1, 2)),
            new Element(0x0095, Code128.packPattern(1, 2, 4, 2, 1, 1)),
            new Element(0x0096, Code128.packPattern(4, 1, 1, 2, 1, 2)),
            new Element(0x0097, Code128.packPattern(4, 2, 1, 1, 1, 2)),
            new Element(0x0098, Code128.packPattern(4, 2, 1, 2, 1, 1)),
            new Element(0x0099, Code128.packPattern(2, 1, 2, 1, 4, 1)),
            new Element(0x009A, Code128.packPattern(2, 1, 4, 1, 2, 1)),
            new Element(0x009B, Code128.packPattern(4, 1, 2, 1, 2, 1)),
            new Element(0x009C, Code128.packPattern(1, 1, 1, 1, 4, 3)),
            new Element(0x009D, Code128.packPattern(1, 1, 1, 3, 4, 1)),
            new Element(0x009E, Code128.packPattern(1, 3, 1, 1, 4, 1)),
            new Element(0x009F, Code128.packPattern(1, 1, 4, 1, 1, 3)),
            new Element(0x0080, Code128.packPattern(1, 1, 4, 3, 1, 1)),
            new Element(0x0080, Code128.packPattern(4, 1, 1, 1, 1, 3)),
            new Element(0x0080, Code128.packPattern(4, 1, 1, 3, 1, 1)),
            new Element(0x0080, Code128.packPattern(1, 1, 3, 1, 4, 1)),
            new Element(0x0080, Code128.packPattern(1, 1, 4, 1, 3, 1)),
            new Element(0x0080, Code128.packPattern(3, 1, 1, 1, 4, 1)),

            new Element(0x0080, Code128.packPattern(4, 1, 1, 1, 3, 1))};

    /**
     * Entries 0 to 4 match the first table except entry 0. Data entries 5 to 100 cover characters
     * 0x20 to 0x7F in order. For example, 'a' (0x61) sits at 0x61 - 32 + 5 = 70, with symbol
     * 0x00E1. Entries 101 to 107 hold values 96 to 102.
     */
    static final Element[]  patternsSetB = {
            new Element(0x0086, Code128.packPattern(2, 1, 1, 2, 1, 4)),
            new Element(0x0000, 0),
            new Element(0x0087, Code128.packPatternWide(2, 3, 3, 1, 1, 1, 2)),
            new Element(0x0000, 0),
            new Element(0x0086, Code128.packPattern(4, 1, 1, 1, 3, 1)),
            new Element(0x00A0, Code128.packPattern(2, 1, 2, 2, 2, 2)),
            new Element(0x00A1, Code128.packPattern(2, 2, 2, 1, 2, 2)),
            new Element(0x00A2, Code128.packPattern(2, 2, 2, 2, 2, 1)),
            new Element(0x00A3, Code128.packPattern(1, 2, 1, 2, 2, 3)),
            new Element(0x00A4, Code128.packPattern(1, 2, 1, 3, 2, 2)),
            new Element(0x00A5, Code128.packPattern(1, 3, 1, 2, 2, 2)),
            new Element(0x00A6, Code128.packPattern(1, 2, 2, 2, 1, 3)),
            new Element(0x00A7, Code128.packPattern(1, 2, 2, 3, 1, 2)),
            new Element(0x00A8, Code128.packPattern(1, 3, 2, 2, 1, 2)),
            new Element(0x00A9, Code128.packPattern(2, 2, 1, 2, 1, 3)),
            new Element(0x00AA, Code128.packPattern(2, 2, 1, 3, 1, 2)),
            new Element(0x00AB, Code128.packPattern(2, 3, 1, 2, 1, 2)),
            new Element(0x00AC, Code128.packPattern(1, 1, 2, 2, 3, 2)),
            new Element(0x00AD, Code128.packPattern(1, 2, 2, 1, 3, 2)),
            new Element(0x00AE, Code128.packPattern(1, 2, 2, 2, 3, 1)),
            new Element(0x00AF, Code128.packPattern(1, 1, 3, 2, 2, 2)),
            new Element(0x00B0, Code128.packPattern(1, 2, 3, 1, 2, 2)),
            new Element(0x00B1, Code128.packPattern(1, 2, 3, 2, 2, 1)),
            new Element(0x00B2, Code128.packPattern(2, 2, 3, 2, 1, 1)),
            new Element(0x00B3, Code128.packPattern(2, 2, 1, 1, 3, 2)),
            new Element(0x00B4, Code128.packPattern(2, 2, 1, 2, 3, 1)),
            new Element(0x00B5, Code128.packPattern(2, 1, 3, 2, 1, 2)),
            new Element(0x00B6, Code128.packPattern(2, 2, 3, 1, 1, 2)),
            new Element(0x00B7, Code128.packPattern(3, 1, 2, 1, 3, 1)),
            new Element(0x00B8, Code128.packPattern(3, 1, 1, 2, 2, 2)),
            new Element(0x00B9, Code128.packPattern(3, 2, 1, 1, 2, 2)),
            new Element(0x00BA, Code128.packPattern(3, 2, 1, 2, 2, 1)),
            new Element(0x00BB, Code128.packPattern(3, 1, 2, 2, 1, 2)),
            new Element(0x00BC, Code128.packPattern(3, 2, 2, 1, 1, 2)),
            new Element(0x00BD, Code128.packPattern(3, 2, 2, 2, 1, 1)),
            new Element(0x00BE, Code128.packPattern(2, 1, 2, 1, 2, 3)),
            new Element(0x00BF, Code128.packPattern(2, 1, 2, 3, 2, 1)),
            new Element(0x00C0, Code128.packPattern(2, 3, 2, 1, 2, 1)),
            new Element(0x00C1, Code128.packPattern(1, 1, 1, 3, 2, 3)),
            new Element(0x00C2, Code128.packPattern(1, 3, 1, 1, 2, 3)),
            new Element(0x00C3, Code128.packPattern(1, 3, 1, 3, 2, 1)),
            new Element(0x00C4, Code128.packPattern(1, 1, 2, 3, 1, 3)),
            new Element(0x00C5, Code128.packPattern(1, 3, 2, 1, 1, 3)),
            new Element(0x00C6, Code128.packPattern(1, 3, 2, 3, 1, 1)),
            new Element(0x00C7, Code128.packPattern(2, 1, 1, 3, 1, 3)),
            new Element(0x00C8, Code128.packPattern(2, 3, 1, 1, 1, 3)),
            new Element(0x00C9, Code128.packPattern(2, 3, 1, 3, 1, 1)),
            new Element(0x00CA, Code128.packPattern(1, 1, 2, 1, 3, 3)),
            new Element(0x00CB, Code128.packPattern(1, 1, 2, 3, 3, 1)),
            new Element(0x00CC, Code128.packPattern(1, 3, 2, 1, 3, 1)),
            new Element(0x00CD, Code128.packPattern(1, 1, 3, 1, 2, 3)),
            new Element(0x00CE, Code128.packPattern(1, 1, 3, 3, 2, 1)),
            new Element(0x00CF, Code128.packPattern(1, 3, 3, 1, 2, 1)),
            new Element(0x00D0, Code128.packPattern(3, 1, 3, 1, 2, 1)),
            new Element(0x00D1, Code128.packPattern(2, 1, 1, 3, 3, 1)),
            new Element(0x00D2, Code128.packPattern(2, 3, 1, 1, 3, 1)),
            new Element(0x00D3, Code128.packPattern(2, 1, 3, 1, 1, 3)),
            new Element(0x00D4, Code128.packPattern(2, 1, 3, 3, 1, 1)),
            new Element(0x00D5, Code128.packPattern(2, 1, 3, 1, 3, 1)),
            new Element(0x00D6, Code128.packPattern(3, 1, 1, 1, 2, 3)),
            new Element(0x00D7, Code128.packPattern(3, 1, 1, 3, 2, 1)),
            new Element(0x00D8, Code128.packPattern(3, 3, 1, 1, 2, 1)),
            new Element(0x00D9, Code128.packPattern(3, 1, 2, 1, 1, 3)),
            new Element(0x00DA, Code128.packPattern(3, 1, 2, 3, 1, 1)),
            new Element(0x00DB, Code128.packPattern(3, 3, 2, 1, 1, 1)),
            new Element(0x00DC, Code128.packPattern(3, 1, 4, 1, 1, 1)),
            new Element(0x00DD, Code128.packPattern(2, 2, 1, 4, 1, 1)),
            new Element(0x00DE, Code128.packPattern(4, 3, 1, 1, 1, 1)),
            new Element(0x00DF, Code128.packPattern(1, 1, 1, 2, 2, 4)),
            new Element(0x00E0, Code128.packPattern(1, 1, 1, 4, 2, 2)),
            new Element(0x00E1, Code128.packPattern(1, 2, 1, 1, 2, 4)),
            new Element(0x00E2, Code128.packPattern(1, 2, 1, 4, 2, 1)),
            new Element(0x00E3, Code128.packPattern(1, 4, 1, 1, 2, 2)),
            new Element(0x00E4, Code128.packPattern(1, 4, 1, 2, 2, 1)),
            new Element(0x00E5, Code128.packPattern(1, 1, 2, 2, 1, 4)),
            new Element(0x00E6, Code128.packPattern(1, 1, 2, 4, 1, 2)),
            new Element(0x00E7, Code128.packPattern(1, 2, 2, 1, 1, 4)),
            new Element(0x00E8, Code128.packPattern(1, 2, 2, 4, 1, 1)),
            new Element(0x00E9, Code128.packPattern(1, 4, 2, 1, 1, 2)),
            new Element(0x00EA, Code128.packPattern(1, 4, 2, 2, 1, 1)),
            new Element(0x00EB, Code128.packPattern(2, 4, 1, 2, 1, 1)),
            new Element(0x00EC, Code128.packPattern(2, 2, 1, 1, 1, 4)),
            new Element(0x00ED, Code128.packPattern(4, 1, 3, 1, 1, 1)),
            new Element(0x00EE, Code128.packPattern(2, 4, 1, 1, 1, 2)),
            new Element(0x00EF, Code128.packPattern(1, 3, 4, 1, 1, 1)),
            new Element(0x00F0, Code128.packPattern(1, 1, 1, 2, 4, 2)),
            new Element(0x00F1, Code128.packPattern(1, 2, 1, 1, 4, 2)),
            new Element(0x00F2, Code128.packPattern(1, 2, 1, 2, 4, 1)),
            new Element(0x00F3, Code128.packPattern(1, 1, 4, 2, 1, 2)),
            new Element(0x00F4, Code128.packPattern(1, 2, 4, 1, 1, 2)),
            new Element(0x00F5, Code128.packPattern(1, 2, 4, 2, 1, 1)),
            new Element(0x00F6, Code128.packPattern(4, 1, 1, 2, 1, 2)),
            new Element(0x00F7, Code128.packPattern(4, 2, 1, 1, 1, 2)),
            new Element(0x00F8, Code128.packPattern(4, 2, 1, 2, 1, 1)),
            new Element(0x00F9, Code128.packPattern(2, 1, 2, 1, 4, 1)),
            new Element(0x00FA, Code128.packPattern(2, 1, 4, 1, 2, 1)),
            new Element(0x00FB, Code128.packPattern(4, 1, 2, 1, 2, 1)),
            new Element(0x00FC, Code128.packPattern(1, 1, 1, 1, 4, 3)),
            new Element(0x00FD, Code128.packPattern(1, 1, 1, 3, 4, 1)),
            new Element(0x00FE, Code128.packPattern(1, 3, 1, 1, 4, 1)),
            new Element(0x00FF, Code128.packPattern(1, 1, 4, 1, 1, 3)),
            new Element(0x0080, Code128.packPattern(1, 1, 4, 3, 1, 1)),
            new Element(0x0080, Code128.packPattern(4, 1, 1, 1, 1, 3)),
            new Element(0x0080, Code128.packPattern(4, 1, 1, 3, 1, 1)),
            new Element(0x0080, Code128.packPattern(1, 1, 3, 1, 4, 1)),
            new Element(0x0080, Code128.packPattern(1, 1, 4, 1, 3, 1)),
            new Element(0x0080, Code128.packPattern(3, 1, 1, 1, 4, 1)),

            new Element(0x0080, Code128.packPattern(4, 1, 1, 1, 3, 1))};

    /**
     * Entries 5 to 104 hold the digit pairs 00 to 99 at pair+5. Each symbol is the pair's first
     * digit as a character with bit 0x80 set, so ten entries in a row share 0x00B0 for pairs 00 to
     * 09. Entries 105 to 107 (values 100 to 102) repeat the patterns found at the same indexes in
     * the other two tables.
     */
    static final Element[]  patternsSetC = {
            new Element(0x0086, Code128.packPattern(2, 1, 1, 2, 3, 2)),
            new Element(0x0000, 0),
            new Element(0x0087, Code128.packPatternWide(2, 3, 3, 1, 1, 1, 2)),
            new Element(0x0000, 0),
            new Element(0x0086, Code128.packPattern(4, 1, 1, 1, 3, 1)),
            new Element(0x00B0, Code128.packPattern(2, 1, 2, 2, 2, 2)),
            new Element(0x00B0, Code128.packPattern(2, 2, 2, 1, 2, 2)),
            new Element(0x00B0, Code128.packPattern(2, 2, 2, 2, 2, 1)),
            new Element(0x00B0, Code128.packPattern(1, 2, 1, 2, 2, 3)),
            new Element(0x00B0, Code128.packPattern(1, 2, 1, 3, 2, 2)),
            new Element(0x00B0, Code128.packPattern(1, 3, 1, 2, 2, 2)),
            new Element(0x00B0, Code128.packPattern(1, 2, 2, 2, 1, 3)),
            new Element(0x00B0, Code128.packPattern(1, 2, 2, 3, 1, 2)),
            new Element(0x00B0, Code128.packPattern(1, 3, 2, 2, 1, 2)),
            new Element(0x00B0, Code128.packPattern(2, 2, 1, 2, 1, 3)),
            new Element(0x00B1, Code128.packPattern(2, 2, 1, 3, 1, 2)),
            new Element(0x00B1, Code128.packPattern(2, 3, 1, 2, 1, 2)),
            new Element(0x00B1, Code128.packPattern(1, 1, 2, 2, 3, 2)),
            new Element(0x00B1, Code128.packPattern(1, 2, 2, 1, 3, 2)),
            new Element(0x00B1, Code128.packPattern(1, 2, 2, 2, 3, 1)),
            new Element(0x00B1, Code128.packPattern(1, 1, 3, 2, 2, 2)),
            new Element(0x00B1, Code128.packPattern(1, 2, 3, 1, 2, 2)),
            new Element(0x00B1, Code128.packPattern(1, 2, 3, 2, 2, 1)),
            new Element(0x00B1, Code128.packPattern(2, 2, 3, 2, 1, 1)),
            new Element(0x00B1, Code128.packPattern(2, 2, 1, 1, 3, 2)),
            new Element(0x00B2, Code128.packPattern(2, 2, 1, 2, 3, 1)),
            new Element(0x00B2, Code128.packPattern(2, 1, 3, 2, 1, 2)),
            new Element(0x00B2, Code128.packPattern(2, 2, 3, 1, 1, 2)),
            new Element(0x00B2, Code128.packPattern(3, 1, 2, 1, 3, 1)),
            new Element(0x00B2, Code128.packPattern(3, 1, 1, 2, 2, 2)),
            new Element(0x00B2, Code128.packPattern(3, 2, 1, 1, 2, 2)),
            new Element(0x00B2, Code128.packPattern(3, 2, 1, 2, 2, 1)),
            new Element(0x00B2, Code128.packPattern(3, 1, 2, 2, 1, 2)),
            new Element(0x00B2, Code128.packPattern(3, 2, 2, 1, 1, 2)),
            new Element(0x00B2, Code128.packPattern(3, 2, 2, 2, 1, 1)),
            new Element(0x00B3, Code128.packPattern(2, 1, 2, 1, 2, 3)),
            new Element(0x00B3, Code128.packPattern(2, 1, 2, 3, 2, 1)),
            new Element(0x00B3, Code128.packPattern(2, 3, 2, 1, 2, 1)),
            new Element(0x00B3, Code128.packPattern(1, 1, 1, 3, 2, 3)),
            new Element(0x00B3, Code128.packPattern(1, 3, 1, 1, 2, 3)),
            new Element(0x00B3, Code128.packPattern(1, 3, 1, 3, 2, 1)),
            new Element(0x00B3, Code128.packPattern(1, 1, 2, 3, 1, 3)),
            new Element(0x00B3, Code128.packPattern(1, 3, 2, 1, 1, 3)),
            new Element(0x00B3, Code128.packPattern(1, 3, 2, 3, 1, 1)),
            new Element(0x00B3, Code128.packPattern(2, 1, 1, 3, 1, 3)),
            new Element(0x00B4, Code128.packPattern(2, 3, 1, 1, 1, 3)),
            new Element(0x00B4, Code128.packPattern(2, 3, 1, 3, 1, 1)),
            new Element(0x00B4, Code128.packPattern(1, 1, 2, 1, 3, 3)),
            new Element(0x00B4, Code128.packPattern(1, 1, 2, 3, 3, 1)),
            new Element(0x00B4, Code128.packPattern(1, 3, 2, 1, 3, 1)),
            new Element(0x00B4, Code128.packPattern(1, 1, 3, 1, 2, 3)),
            new Element(0x00B4, Code128.packPattern(1, 1, 3, 3, 2, 1)),
            new Element(0x00B4, Code128.packPattern(1, 3, 3, 1, 2, 1)),
            new Element(0x00B4, Code128.packPattern(3, 1, 3, 1, 2, 1)),
            new Element(0x00B4, Code128.packPattern(2, 1, 1, 3, 3, 1)),
            new Element(0x00B5, Code128.packPattern(2, 3, 1, 1, 3, 1)),
            new Element(0x00B5, Code128.packPattern(2, 1, 3, 1, 1, 3)),
            new Element(0x00B5, Code128.packPattern(2, 1, 3, 3, 1, 1)),
            new Element(0x00B5, Code128.packPattern(2, 1, 3, 1, 3, 1)),
            new Element(0x00B5, Code128.packPattern(3, 1, 1, 1, 2, 3)),
            new Element(0x00B5, Code128.packPattern(3, 1, 1, 3, 2, 1)),
            new Element(0x00B5, Code128.packPattern(3, 3, 1, 1, 2, 1)),
            new Element(0x00B5, Code128.packPattern(3, 1, 2, 1, 1, 3)),
            new Element(0x00B5, Code128.packPattern(3, 1, 2, 3, 1, 1)),
            new Element(0x00B5, Code128.packPattern(3, 3, 2, 1, 1, 1)),
            new Element(0x00B6, Code128.packPattern(3, 1, 4, 1, 1, 1)),
            new Element(0x00B6, Code128.packPattern(2, 2, 1, 4, 1, 1)),
            new Element(0x00B6, Code128.packPattern(4, 3, 1, 1, 1, 1)),
            new Element(0x00B6, Code128.packPattern(1, 1, 1, 2, 2, 4)),
            new Element(0x00B6, Code128.packPattern(1, 1, 1, 4, 2, 2)),
            new Element(0x00B6, Code128.packPattern(1, 2, 1, 1, 2, 4)),
            new Element(0x00B6, Code128.packPattern(1, 2, 1, 4, 2, 1)),
            new Element(0x00B6, Code128.packPattern(1, 4, 1, 1, 2, 2)),
            new Element(0x00B6, Code128.packPattern(1, 4, 1, 2, 2, 1)),
            new Element(0x00B6, Code128.packPattern(1, 1, 2, 2, 1, 4)),
            new Element(0x00B7, Code128.packPattern(1, 1, 2, 4, 1, 2)),
            new Element(0x00B7, Code128.packPattern(1, 2, 2, 1, 1, 4)),
            new Element(0x00B7, Code128.packPattern(1, 2, 2, 4, 1, 1)),
            new Element(0x00B7, Code128.packPattern(1, 4, 2, 1, 1, 2)),
            new Element(0x00B7, Code128.packPattern(1, 4, 2, 2, 1, 1)),
            new Element(0x00B7, Code128.packPattern(2, 4, 1, 2, 1, 1)),
            new Element(0x00B7, Code128.packPattern(2, 2, 1, 1, 1, 4)),
            new Element(0x00B7, Code128.packPattern(4, 1, 3, 1, 1, 1)),
            new Element(0x00B7, Code128.packPattern(2, 4, 1, 1, 1, 2)),
            new Element(0x00B7, Code128.packPattern(1, 3, 4, 1, 1, 1)),
            new Element(0x00B8, Code128.packPattern(1, 1, 1, 2, 4, 2)),
            new Element(0x00B8, Code128.packPattern(1, 2, 1, 1, 4, 2)),
            new Element(0x00B8, Code128.packPattern(1, 2, 1, 2, 4, 1)),
            new Element(0x00B8, Code128.packPattern(1, 1, 4, 2, 1, 2)),
            new Element(0x00B8, Code128.packPattern(1, 2, 4, 1, 1, 2)),
            new Element(0x00B8, Code128.packPattern(1, 2, 4, 2, 1, 1)),
            new Element(0x00B8, Code128.packPattern(4, 1, 1, 2, 1, 2)),
            new Element(0x00B8, Code128.packPattern(4, 2, 1, 1, 1, 2)),
            new Element(0x00B8, Code128.packPattern(4, 2, 1, 2, 1, 1)),
            new Element(0x00B8, Code128.packPattern(2, 1, 2, 1, 4, 1)),
            new Element(0x00B9, Code128.packPattern(2, 1, 4, 1, 2, 1)),
            new Element(0x00B9, Code128.packPattern(4, 1, 2, 1, 2, 1)),
            new Element(0x00B9, Code128.packPattern(1, 1, 1, 1, 4, 3)),
            new Element(0x00B9, Code128.packPattern(1, 1, 1, 3, 4, 1)),
            new Element(0x00B9, Code128.packPattern(1, 3, 1, 1, 4, 1)),
            new Element(0x00B9, Code128.packPattern(1, 1, 4, 1, 1, 3)),
            new Element(0x00B9, Code128.packPattern(1, 1, 4, 3, 1, 1)),
            new Element(0x00B9, Code128.packPattern(4, 1, 1, 1, 1, 3)),
            new Element(0x00B9, Code128.packPattern(4, 1, 1, 3, 1, 1)),
            new Element(0x00B9, Code128.packPattern(1, 1, 3, 1, 4, 1)),
            new Element(0x0080, Code128.packPattern(1, 1, 4, 1, 3, 1)),
            new Element(0x0080, Code128.packPattern(3, 1, 1, 1, 4, 1)),

            new Element(0x0080, Code128.packPattern(4, 1, 1, 1, 3, 1))};

    // Packs six element widths, three bits each, together with fixed marker bits.
    static int packPattern(int width1, int width2, int width3, int width4, int width5, int width6) {
        // Each width, minus one, uses the low two bits of a three-bit slot. The slots start at
        // bits 16, 13, 10, 7, 4 and 1 for width1 to width6, so widths must be 1 to 4. A larger
        // width carries into the next slot, and a width of 0 makes a negative term that sets every
        // higher bit. Bits 3, 9 and 15, the tops of the width6, width4 and width2 slots, are
        // always set, and bit 0 is clear. Example: (2,1,2,2,2,2) gives 0x1869A.
        return 8 | ((width6-1) << 1) | ((width5-1) << 4) | ((width4-1) << 7) | ((width3-1) << 10) | (0x200) | ((width2-1) << 13) | ((width1-1) << 16) | 0x8000;
    }

    // Packs seven element widths, three bits each, together with fixed marker bits.
    static int packPatternWide(int width1, int width2, int width3, int width4, int width5, int width6, int width7) {
        // The same slot scheme is extended to seven widths: width1 to width7 start at bits 19, 16,
        // 13, 10, 7, 4 and 1. Marker bits 6, 12 and 18 top the width6, width4 and width2 slots,
        // and bit 0 is set, whereas packPattern leaves it clear. Example: (2,3,3,1,1,1,2) gives
        // 0xE5043.
        return 1 | ((width7-1) << 1) | ((width6-1) << 4) | (0x40) | ((width5-1) << 7) | ((width4-1) << 10) | (0x1000) | ((width3-1) << 13) | ((width2-1) << 16) | ((width1-1) << 19) | 0x40000;
    }

    /**
     * Returns the table entry for the character at position i of the data
     * starting at index; positions -5 to -1 select the leading table entries
     * of the given code set. Returns null if no entry applies.
     */
    static Element lookupCodeWord(int codeSet, Element[][] codeTables, char[] data, int index, int i)
    {
        // selectCodeSet fills this holder, and only the set-2 branch reads it.
        IntHolder secondDigit = new IntHolder();
        // Accepted positions run from -5 up to the last character after index. Anything else,
        // including an index at or past the end of data, returns null before data is read.
        if (i < -5 || i >= data.length - index) return null;
        if (i < 0 && i >= -5) {
            // Maps -1 to entry 0 and -5 to entry 4. The table used is the one for the codeSet
            // passed in, not the set selectCodeSet would pick.
            return codeTables[codeSet][(-i) - 1];
        }
        // Replays the set changes in data[index .. index+i-1], so the result applies to the
        // character at position i. A nonzero secondDigit marks that character as the closing digit
        // of a pair.
        int selectedCodeSet = Code128.selectCodeSet(codeSet, data, index, data.length - index, i, secondDigit);
        // -1 means an earlier character or escape in the prefix was invalid for its set.
        if (selectedCodeSet == -1) {
            return null;
        }
        char cc;
        cc = data[index + i];
        // A raw code value is looked up in the first table at value+5 whatever set is active, so
        // 0x80|100 gives index 105. Raw values above 102 would run past the 108 entries.
        if ((cc & 0x80) != 0) {
            cc &= 0xffff ^ 0x80;
            return codeTables[0][cc + 5];
        }
        switch (selectedCodeSet) {
            case 0:
                // Controls map after the printable range: 0x0D goes to index 13 + 5 + 64 = 82
                // (value 77), while 'A' (0x41) goes to index 65 - 32 + 5 = 38 (value 33).
                if (cc <= 0x1f) {
                    return codeTables[0][(cc + 5) + 64];
                }
                else if (cc <= 0x5f) {
                    return codeTables[0][(cc - 32) + 5];
                }
                // Characters above 0x5F have no entry in set 0 and end in null.
                break;
            case 1:
                // Set 1 covers characters 32 to 127 at index cc - 27. For example, 'a' maps to
                // index 70.
                if (cc < 32 || cc > 127) 
                    break;
                return codeTables[1][(cc - 32) + 5];

            case 2:
                // A closing digit belongs to the pair that starts at the previous position, so it
                // has no code word of its own.
                if (secondDigit.value != 0) {
                    break;
                }
                // A pair whose second digit lies past the data has no code word.
                if (index + i + 1 == data.length) {
                    return null;
                }
                char cc1 = data[index + i + 1];
                // The two digits form one value, so "42" maps to index 4 * 10 + 2 + 5 = 47.
                return codeTables[2][((cc) - 48) * 10 + (cc1 - 48) + 5];
            default:
        }
        // Reached for characters a set does not cover, for a closing digit, or for a code set
        // outside 0 to 2.
        return null;
    }

    /**
     * Sums weighted code values over data[index .. index+count-1], using the same
     * character-to-value mapping as lookupCodeWord (table index minus 5). It returns (sum mod 103)
     * + 128, the check value with bit 0x80 set, which is the same form as raw values in the data.
     * Example: set 1 and "AB" give 104 + 33 * 1 + 34 * 2 = 205; 205 mod 103 = 102, so the result
     * is 230.
     */
    static char computeChecksum(int codeSet, boolean useEAN, char[] data, int index, int count)
    {
        int checksumValue;
        char cvalue;
        checksumValue = 0;
        int weightValue = 1;
        IntHolder secondDigit = new IntHolder();
        // Calculate the start checksum
        if (codeSet == 0)
            checksumValue += 103;
        if (codeSet == 1)
            checksumValue += 104;
        if (codeSet == 2)
            checksumValue += 105;
        // With useEAN, the value 102 takes weight 1, so data characters start at weight 2.
        if (useEAN) {
            checksumValue += 102 * weightValue;
            weightValue++;
        }
        for (int i = 0; i < count; i++) {
            cvalue = data[index + i];
            // A raw value is added as is, whatever set is active. selectCodeSet still sees it when
            // later positions rescan the prefix.
            if ((cvalue & 0x80) != 0) {
                cvalue &= 0xff7f;
                checksumValue += cvalue * weightValue;
                weightValue++;
                continue;
            }
            // selectCodeSet rescans from index on every call, so no state carries between
            // iterations. A -1 result matches no case, so it neither adds a value nor advances the
            // weight.
            switch (Code128.selectCodeSet(codeSet, data, index, count, i, secondDigit)) {
                case 0:
                    // A character above 0x5F adds nothing in set 0, but it still advances the
                    // weight.
                    if (cvalue <= 0x1f)
                        checksumValue += (cvalue + 64) * weightValue;
                    else if (cvalue <= 0x5f)
                        checksumValue += (cvalue - 32) * weightValue;
                    weightValue++;
                    break;
                case 1:
                    checksumValue += (cvalue - 32) * weightValue;
                    weightValue++;
                    break;
                case 2:
                    // A closing digit was already counted with its pair's first digit, so it takes
                    // no weight step.
                    if (secondDigit.value != 0) {
                        ;
                    } else {
                        // For example, '4' then '2' at weight 3 adds 42 * 3 = 126.
                        checksumValue += ((data[index + i] - 48) * 10 + (data[index + i + 1] - 48)) * weightValue;
                        weightValue++;
                    }
                    break;
            }
        }
        // The modulus keeps the value between 0 and 102, so the returned char lies between 128 and
        // 230.
        checksumValue = (checksumValue % 103) + 128;
        return (char) checksumValue;
    }

    /**
     * Maps symbolId to a starting code set. It then checks every character of data[0 .. length-1]
     * against the set selectCodeSet gives for that position. On success it returns a new array of
     * length+1 whose last element comes from checkDigitB. An unlisted symbolId or any rejected
     * character returns null, and nothing is copied.
     */
    @Override
    char[] appendChecksums(char[] data, int length)
    {
        IntHolder secondDigit = new IntHolder();
        char codeCharacter = 0;
        char[] resultData;
		int codeSetValue = 0; // default code set

        // Symbol ids not listed here are rejected before any data is read.
        switch(symbolId) {
        case 18:
        case 23:
			codeSetValue = 0;
            break;
        case 19:
        case 24:
			codeSetValue = 1;
			break;
        case 20:
        case 25:
        case 36:
        case 37:
        case 38:
        case 53:
        case 54:
        case 55:
			codeSetValue = 2;
			break;
        default:
            // unsupported symbol type
            return null;
        }

        // Each position rescans the prefix, so an earlier shift or set change decides which rules
        // apply to this character.
        for (int i = 0; i < length; i++) {
            int codeSet = Code128.selectCodeSet(codeSetValue, data, 0, length, i, secondDigit);
            codeCharacter = data[i];
            char cvalue;
            if ((codeCharacter & 0x80) != 0) {
                cvalue = (char) (codeCharacter & 0xff7f);
                switch (codeSet) {
                case 0: // only escaped values 0-31 and 96-102 are allowed
                    if ((cvalue < 0 || cvalue > 31) &&  (cvalue < 96 || cvalue > 102))
                        return null;
                    break;
                case 1: // only escaped values 96-102 and 127 are allowed
                    if ((cvalue < 96 || cvalue > 102) && (cvalue != 127))
                        return null;
                    break;
                case 2: // only escaped values 100-102 are allowed, and not inside a digit pair
                    if (cvalue < 100 || cvalue > 102)
                        return null;
                    // An escape between the two digits of a pair is rejected here, because the
                    // pair would be left open.
                    if (secondDigit.value != 0)
                        return null;
                    break;
                // A -1 from selectCodeSet lands here and rejects the data.
                default:
                    return null;
                }
            }
            else {
                switch (codeSet) {
                case 0:
                case 1:
                    // A plain character must equal the symbol of one of the 96 entries at indexes
                    // 5 to 100 in the active set's table. The loop stops at the first match, so
                    // cindex reaching 96 means no entry matched.
                    int cindex = 0;
                    for (; cindex < 96; cindex++) {
                        if (codeCharacter != tables[codeSet][cindex + 5].getSymbol()) {
                            continue;
                        }
                        break;
                    }
                    if (cindex >= 96) 
                        return null;
                    break;
                case 2:
                    // A digit that would open a pair at the last position has no partner.
                    if (secondDigit.value == 0 && i == length - 1)
                        return null;
                    // selectCodeSet checks only the characters before position i, so the digit
                    // rule for the character itself is enforced here.
                    if (codeCharacter < '0' || codeCharacter > '9')
                        return null;
                    break;
                default:
                    return null;
                }
            }
        }
        // The copy holds only the first length characters, even when data is longer.
        resultData = new char[length + 1];
        System.arraycopy(data, 0, resultData, 0, length);
        // The check character comes from checkDigitB over the same length characters.
        resultData[length] = checkDigitB(data, length);
        return resultData;
    }

    /**
     * Follows the code set changes in the data up to the given index and
     * returns the code set in effect there, or -1 if the data is invalid.
     * In code set 2 the holder receives 1 while a digit pair is open, else 0.
     */
    static int selectCodeSet(int currentCodeSet, char[] data, int offset, int count, 
                             int index, IntHolder secondDigit)
    {
        boolean pairOpen = false;
        // Set while the previous character was a one-character shift; the next iteration undoes
        // the shift.
        boolean singleShift = false;
        char ch;

        // Only characters before index are replayed, so the result applies to data[offset+index].
        // With index 0, the starting set comes back unchanged.
        for (int i = 0; i < index; i++) {
            // index may equal count, which asks about the position just past the data. Only an
            // index greater than count fails.
            if (i == count)
                return -1;
            // lastCodeSet is the set that reads this character. Example: in set 0, escaped 98
            // followed by 'x' makes 'x' read in set 1, and the toggle then returns the set to 0
            // for the character after 'x'.
            int lastCodeSet = currentCodeSet;
            if (singleShift) {	// shift lasts only 1 character, toggle
                currentCodeSet = (currentCodeSet != 0 ? 0 : 1);
            }
            singleShift = false;
            boolean lastPairOpen = pairOpen;
            ch = data[offset + i];
            if ((ch & 0x80) != 0) {
                ch &= 0xff7f;
                // In sets 0 and 1, escaped 98 shifts for one character and 99 enters set 2 with no
                // pair open. Escaped 100 (from set 0) or 101 (from set 1) switches between sets 0
                // and 1. Other escaped values leave the set unchanged.
                switch (lastCodeSet) {
                case 0:
                    if (ch == 98)
                    {
                        currentCodeSet = 1;
                        singleShift = true;
                    }
                    if (ch == 99)
                    {
                        currentCodeSet = 2;
                        pairOpen = false;
                    }
                    if (ch == 100)
                    {
                        currentCodeSet = 1;
                    }

                    break;
                case 1:
                    if (ch == 98)
                    {
                        currentCodeSet = 0;
                        singleShift = true;
                    }
                    if (ch == 99)
                    {
                        currentCodeSet = 2;
                        pairOpen = false;
                    }
                    if (ch == 101)
                    {
                        currentCodeSet = 0;
                    }

                    break;
                case 2:
                    // In set 2, an escape is invalid while a pair is half read, and only 100, 101
                    // and 102 are accepted. 102 stays in set 2 and clears the pair state.
                    if (lastPairOpen)
                        return -1;
                    if (ch == 100)
                    {
                        currentCodeSet = 1;
                    }
                    else if (ch == 101)
                    {
                        currentCodeSet = 0;
                    }
                    else if (ch == 102)
                    {
                        currentCodeSet = 2;
                        pairOpen = false;
                    }
                    else
                        return -1;
                    break;
                // A starting set outside 0 to 2 is returned unchanged, because no case here or
                // below changes it.
                default:
                    break;
                }
            }
            else {
                switch (lastCodeSet) {
                case 2:
                    // In code set 2, plain characters must be digits. Each digit flips pairOpen,
                    // so pairOpen is true exactly when an odd number of digits has been read
                    // since entering the set.
                    if (ch < '0' || ch > '9')
                        return -1;
                    // For "123": after '1' a pair is open, after '2' it is closed, and after '3'
                    // it is open again, so position 3 would be a closing digit.
                    pairOpen = !lastPairOpen;
                    break;
                // Sets 0 and 1 accept any plain character at this stage. Callers check it against
                // their tables.
                default:
                    break;
                }
            }
        }
        // secondDigit can be nonzero only for set 2; every other set reports 0.
        if (currentCodeSet == 2) {
            secondDigit.value = (pairOpen ? 1 : 0);
            return currentCodeSet;
        } else {
            secondDigit.value = 0;
            return currentCodeSet;
        }
    }

}
