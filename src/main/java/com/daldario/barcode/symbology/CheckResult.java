package com.daldario.barcode.symbology;

/**
 * Holds the result of a checksum calculation together with
 * the raw text it was computed from and an auxiliary part.
 */
class CheckResult
{
    /**
     * Accepts and initializes the arrays.
     * @param checked The result of checksum calculation.
     * @param raw The raw text.
     * @param aux The auxiliary part.
     */
    CheckResult(char[] checked,  char[] raw, char[] aux)
    {
        this.checked = checked;
        this.raw = raw;
        this.aux = aux;
    }

    char[] checked;

    char[] raw;

    char[] aux;
}
