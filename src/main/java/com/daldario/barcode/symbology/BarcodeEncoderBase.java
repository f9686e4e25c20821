/*
 * Supplies defaults for a barcode encoder: the constructor sets version 2, an empty prefix and
 * suffix, and height 28, and the query methods return fixed values (empty text, null alternate
 * text, null from format). encode ignores its argument and returns DEFAULT_VALUE, which the static
 * initializer builds once when the class loads. The methods are package-private and non-final, so
 * subclasses in this package can override them.
 */
package com.daldario.barcode.symbology;

class BarcodeEncoderBase {
    static final int MODE_1 = 1;
    static final int MODE_2 = 2;
    static final int MODE_3 = 3;
    static final int MODE_4 = 4;
    static final int MODE_5 = 5;
    protected int version;
    protected String prefix;
    protected String suffix;
    protected int height;
    /**
     * Assigned exactly once, at the end of the static initializer; encode returns this same
     * interned instance for every input.
     */
    private static final String DEFAULT_VALUE;
    
    BarcodeEncoderBase() {
        this.version = 2;
        this.prefix = "";
        this.suffix = "";
        this.height = 28;
    }
    
    String getText() {
        return "";
    }
    
    String getAltText() {
        return null;
    }
    
    String encode(final String s) {
        return DEFAULT_VALUE;
    }
    
    int getVersion() {
        return this.version;
    }
    
    String format(final String s) {
        return null;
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
        // checks index against limit before any character is touched.
        if (length == 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            // State 0 rewrites one character and hands control back to state 1, which either
            // publishes the result or sends control back for the next character.
            if (state == 0) {
                char[] target = buffer;
                int position = index;
                while (true) {
                    final char ch = target[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 22;
                            break;
                        case 1:
                            key = 47;
                            break;
                        case 2:
                            key = 34;
                            break;
                        case 3:
                            key = 68;
                            break;
                        default:
                            key = 114;
                            break;
                    }
                    target[position] = (char)(ch ^ key);
                    index++;
                    // limit is the array length, so for any nonempty array this breaks after one
                    // character, and each state-0 visit handles one position.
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
                // intern makes equal strings share one instance.
                final String s = new String(buffer).intern();
                final int position = limit;
                DEFAULT_VALUE = s;
                break;
            }
            state = 0;
        }
    }
}
