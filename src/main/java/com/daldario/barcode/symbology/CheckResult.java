package com.daldario.barcode.symbology;

/**
 * Holds the result of a checksum calculation together with
 * the raw text it was computed from and an auxiliary part.
 */
class CheckResult
{
    /**
     * Accepts and initializes the arrays.
     * @param text The result of checksum calculation.
     * @param start The raw text.
     * @param end The auxiliary part.
     */
    CheckResult(char[] text,  char[] start, char[] end)
    {
        this.checked = text;
        this.raw = start;
        this.aux = end;
    }

    char[] checked;

    char[] raw;

    char[] aux;
}
