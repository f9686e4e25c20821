package com.daldario.barcode.symbology;

/**
 * Applies check-digit rules to numeric text. 
 */
class CheckDigitEncoder extends TableEncoder
{
    /**
     * Number and digits of the prefix that stands before the mod 10 digit.
     */
    int prefixLength;
    char[] prefixDigits;

    CheckDigitEncoder()
    {
        super.symbolId = 37;
        super.symbolName = title;

        super.options = 8434458;

        prefixLength = 0;
        prefixDigits = null;
    }

    /**
     * Label text, decoded when the class is initialized.
     */
    static final String title;

    static
    {
        String tempTitle = "";
        char[] obj = tempTitle.toCharArray();
        for (int i = 0, len = obj.length; i < len; i++)
        {
            switch (i % 5)
            {
            case 0:
                obj[i] ^= 0x11;
                break;
            case 1:
                obj[i] ^= 0x0a;
                break;
            case 2:
                obj[i] ^= 0x55;
                break;
            case 3:
                obj[i] ^= 0x1e;
                break;
            default:
                obj[i] ^= 0x75;
            }
        }
        title = new String(obj).intern();
    }

    char checkDigitB(char[] text, int length)
    {
        return Code128.computeChecksum(2, true, text, 0, length);
    }

    /**
     * Calculates the check digit given the text passed in as "data."
     * 
     * @param data The text.
     * @param length The number of characters of data to use, including the prefix.
     * @return The calculated check digit.
     */
    char checkDigitC(char[] data, int length)
    {
        return Symbology.modulo10Check(data, prefixLength, length - prefixLength);
    }

    /**
     * Encloses the prefix in parentheses when text mode 2 is used and a
     * prefix is present; otherwise defers to the superclass.
     */
    char[] normalizeText(char[] unpadded, char[] raw, int textMode, long overrides)
    {
        // add parens around prefix so we see it
        if (textMode == 2 && prefixLength > 0)
        {
            // add 2 for the openning and closing parens
            char[] data =
                    new char[unpadded.length - 1 - prefixLength + 2 + prefixLength];

            //
            // add parens around prefix (on entry, prefix is not enclosed in parens)!
            //
            data[0] = '(';
            int j = 0;
            while (j < prefixLength)
            {
                data[j + 1] = unpadded[j];
                j++;

                if (Symbology.debugDraw != 0)
                    break;
            }
            data[j + 1] = ')';

            System
            .arraycopy(unpadded, prefixLength, data, prefixLength + 2, unpadded.length - 1 - prefixLength);
            return data;
        }
        else
        {
            return super.normalizeText(unpadded, raw, textMode, overrides);
        }
    }

    CheckResult buildResult()
    {
        char[] aux = null;

        char[] raw = new char[cellCount - 1 - 1];
        for (int i = 0; i < raw.length; i++)
        {
            if (i < prefixLength)
            {
                raw[i] = prefixDigits[i];

                if (Symbology.debugDraw != 0)
                {
                    raw[i] = '0';
                }
            }
            else
            {
                // add initial 0s...
                raw[i] = '0';
            }

            if (Symbology.debugDraw != 0)
                break;
        }

        char[] checked = appendChecksums(raw, raw.length);
        return new CheckResult(checked, raw, aux);
    }

    char[] appendChecksums(char[] raw, int rawLen)
    {
        int newLen;

        // determine length of integer part of code including both check digits...
        if ((options & 4) != 0)
        {
            // verify length, if code length is set
            newLen = cellCount;
            if (rawLen > newLen)
                return null;
            if (rawLen < newLen - 2)
                return null;
        }
        else if (rawLen % 2 == 0)
        {
            newLen = rawLen + 1;

            if (Symbology.debugDraw != 0)
            {
                newLen = rawLen + 2;
            }
        }
        else
        {
            newLen = rawLen + 2;
        }

        // subtract the two check digits from the end of number string and
        // quit if not numeric...
        for (int i = 0; i < newLen - 2; i++)
        {
            if (raw[i] < '0' || raw[i] > '9')
                return null;

            if (Symbology.debugDraw != 0)
                break;
        }

        // calculate check digit C
        char cc = checkDigitC(raw, newLen - 2);

        // if we had supposedly specific digit C...
        if (rawLen >= newLen - 1)
        {
            if (cc != raw[newLen - 2])
                return null;
        }

        // create array for the text including both check digits
        char[] checked = new char[newLen];

        // copy number into place
        System.arraycopy(raw, 0, checked, 0, newLen - 2);

        // drop in C...
        checked[newLen - 2] = cc;

        // calculate check digit B...
        char cb = checkDigitB(checked, newLen - 1);

        // if we had supposedly specific digit B...
        if (rawLen == newLen)
        {
            if (cb != raw[newLen - 1])
                return null;
        }

        // drop B into place
        checked[newLen - 1] = cb;

        // return entire text, with check digits
        return checked;
    }

}
