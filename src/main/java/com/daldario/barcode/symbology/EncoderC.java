/*
 * Configures an EncoderBaseAlt subclass with symbol id 27, an option mask and the name in NAME,
 * and supplies its two check digits by delegating to static helpers of EncoderBaseAlt: mod10Digit
 * for the first and mod10Mod10Digit for the second. Both overrides pass the digit array and length
 * through unchanged. The static initializer computes NAME once at class load.
 */
package com.daldario.barcode.symbology;

class EncoderC extends EncoderBaseAlt
{
    static final String NAME;
    
    EncoderC() {
        this.symbolId = 27;
        this.symbolName = NAME;
        this.options = 16922;
    }
    
    @Override
    char firstCheckDigit(final char[] digits, final int length) {
        return EncoderBaseAlt.mod10Digit(digits, length);
    }
    
    @Override
    char secondCheckDigit(final char[] digits, final int length) {
        return EncoderBaseAlt.mod10Mod10Digit(digits, length);
    }
    
    // Decodes the constant string with a rotating XOR key.
    static {
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        int limit = length;
        final char[] buffer = chars;
        int state;
        // A one-character array enters state 0 directly; any other length starts in state 1, which
        // compares index with limit before touching a character.
        if (length == 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] target = buffer;
                int position = index;
                while (true) {
                    final char ch = target[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 56;
                            break;
                        case 1:
                            key = 10;
                            break;
                        case 2:
                            key = 60;
                            break;
                        case 3:
                            key = 21;
                            break;
                        default:
                            key = 10;
                            break;
                    }
                    target[position] = (char)(ch ^ key);
                    index++;
                    // Breaks after each character, so the outer loop re-tests index against limit
                    // between characters.
                    if ((limit = limit) != 0) {
                        break;
                    }
                    target = buffer;
                    position = limit;
                }
                state = 1;
                continue;
            }
            if ((limit = limit) <= index) {
                final String s = new String(buffer).intern();
                final int position = limit;
                NAME = s;
                break;
            }
            state = 0;
        }
    }
}
