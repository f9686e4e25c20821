/*
 * Configures a CheckDigitEncoder subclass: the constructor fills inherited fields with symbol id
 * 54, an option mask, a cell count of 11 and a three-character prefix of zeros, and takes its
 * symbol name from NAME. The static initializer builds NAME once when the class loads, so every
 * instance shares it.
 */
package com.daldario.barcode.symbology;

class EncoderB extends CheckDigitEncoder
{
    static final String NAME;
    
    EncoderB() {
        this.symbolId = 54;
        this.symbolName = NAME;
        this.options = 8434458;
        this.cellCount = 11;
        this.prefixLength = 3;
        this.prefixDigits = new char[] { '0', '0', '0' };
    }
    
    // Decodes the constant string with a rotating XOR key.
    static {
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        int limit = length;
        final char[] buffer = chars;
        int state;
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
                    // The key cycles through five values by index, so character 5 reuses the key
                    // of character 0.
                    switch (index % 5) {
                        case 0:
                            key = 106;
                            break;
                        case 1:
                            key = 29;
                            break;
                        case 2:
                            key = 30;
                            break;
                        case 3:
                            key = 116;
                            break;
                        default:
                            key = 14;
                            break;
                    }
                    target[position] = (char)(ch ^ key);
                    index++;
                    if ((limit = limit) != 0) {
                        break;
                    }
                    target = buffer;
                    position = limit;
                }
                state = 1;
                continue;
            }
            // Once index reaches the array length, the rewritten characters become the interned
            // NAME and the loop exits.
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
