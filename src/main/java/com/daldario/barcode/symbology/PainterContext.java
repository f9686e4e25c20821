package com.daldario.barcode.symbology;

import com.daldario.barcode.png.PngEncoder;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * An instance is usable only after selectEncoder has stored an encoder, which every constructor
 * does as its last step; the data getters and all drawing paths dereference encoder without a null
 * check. Instances share the static keyStore and tables but keep their own fields, so separate
 * instances can hold different symbologies.
 */
public class PainterContext {

    /**
     * setLabel substitutes this for a null argument, so a null label text is treated as an empty
     * one.
     */
    public static final String EMPTY_TEXT = "";
    public static boolean debugMode;
    /**
     * Decoded once in the static block and passed to keyStore.format there; nothing else in this
     * class reads it afterward.
     */
    private static String defaultKey;
    /**
     * One BarcodeEncoderBase shared by every instance. Its getVersion result decides label
     * handling (2 and 5 add a prefix), isEncodingComplete (3) and whether encodeWithKeyChars
     * touches the encoder (not for 3 or 4); getText supplies the label prefix and getAltText the
     * fallback text.
     */
    private static BarcodeEncoderBase keyStore;
    /**
     * The alt text read from keyStore right after format in the static block; a constructor copies
     * it into fallbackText when it is non-null and otherwise asks keyStore again.
     */
    private static String cachedKey;

    /**
     * Format codes for typeName: 1 and 3 map to their own strings, and every other value, 7
     * included, returns the same string as 1.
     */
    public static final int FORMAT_1 = 1;
    public static final int FORMAT_3 = 3;
    public static final int FORMAT_7 = 7;
    /**
     * Each TYPE_n is a symbology code for selectEncoder, flagsForType and labelFlagsForType; its
     * _NAME is decoded in the static block and its _HASH is the hashCode of that name upper-cased.
     * A code works with selectEncoder only if ENCODER_TABLE holds an entry for it: 1 does, 3 does
     * not, so with BuildFlags.flag zero PainterContext(3) ends in BarcodeFormatException.
     */
    public static final int TYPE_1 = 1;
    static final String TYPE_1_NAME;
    static final int TYPE_1_HASH;
    public static final int TYPE_2 = 2;
    static final String TYPE_2_NAME;
    static final int TYPE_2_HASH;
    public static final int TYPE_3 = 3;
    static final String TYPE_3_NAME;
    static final int TYPE_3_HASH;
    public static final int TYPE_4 = 4;
    /**
     * Each _ALIAS equals the code it sits beside, so either constant selects the same
     * ENCODER_TABLE entry.
     */
    public static final int TYPE_4_ALIAS = 4;
    static final String TYPE_4_NAME;
    static final int TYPE_4_HASH;
    public static final int TYPE_5 = 5;
    static final String TYPE_5_NAME;
    static final int TYPE_5_HASH;
    public static final int TYPE_6 = 6;
    public static final int TYPE_6_ALIAS = 6;
    static final String TYPE_6_NAME;
    static final int TYPE_6_HASH;
    public static final int TYPE_7 = 7;
    public static final int TYPE_7_ALIAS = 7;
    static final String TYPE_7_NAME;
    static final int TYPE_7_HASH;
    public static final int TYPE_8 = 8;
    static final String TYPE_8_NAME;
    static final int TYPE_8_HASH;
    public static final int TYPE_9 = 9;
    static final String TYPE_9_NAME;
    static final int TYPE_9_HASH;
    public static final int TYPE_10 = 10;
    static final String TYPE_10_NAME;
    static final int TYPE_10_HASH;
    public static final int TYPE_11 = 11;
    static final String TYPE_11_NAME;
    static final int TYPE_11_HASH;
    public static final int TYPE_12 = 12;
    static final String TYPE_12_NAME;
    static final int TYPE_12_HASH;
    public static final int TYPE_13 = 13;
    static final String TYPE_13_NAME;
    static final int TYPE_13_HASH;
    public static final int TYPE_14 = 14;
    static final String TYPE_14_NAME;
    static final int TYPE_14_HASH;
    public static final int TYPE_15 = 15;
    static final String TYPE_15_NAME;
    static final int TYPE_15_HASH;
    public static final int TYPE_16 = 16;
    static final String TYPE_16_NAME;
    static final int TYPE_16_HASH;
    public static final int TYPE_17 = 17;
    static final String TYPE_17_NAME;
    static final int TYPE_17_HASH;
    public static final int TYPE_18 = 18;
    static final String TYPE_18_NAME;
    static final int TYPE_18_HASH;
    public static final int TYPE_19 = 19;
    static final String TYPE_19_NAME;
    static final int TYPE_19_HASH;
    public static final int TYPE_20 = 20;
    static final String TYPE_20_NAME;
    static final int TYPE_20_HASH;
    public static final int TYPE_21 = 21;
    static final String TYPE_21_NAME;
    static final int TYPE_21_HASH;
    public static final int TYPE_22 = 22;
    static final String TYPE_22_NAME;
    static final int TYPE_22_HASH;
    public static final int TYPE_23 = 23;
    static final String TYPE_23_NAME;
    static final int TYPE_23_HASH;
    public static final int TYPE_24 = 24;
    static final String TYPE_24_NAME;
    static final int TYPE_24_HASH;
    public static final int TYPE_25 = 25;
    static final String TYPE_25_NAME;
    static final int TYPE_25_HASH;
    public static final int TYPE_26 = 26;
    static final String TYPE_26_NAME;
    static final int TYPE_26_HASH;
    public static final int TYPE_27 = 27;
    static final String TYPE_27_NAME;
    static final int TYPE_27_HASH;
    public static final int TYPE_28 = 28;
    static final String TYPE_28_NAME;
    static final int TYPE_28_HASH;
    public static final int TYPE_29 = 29;
    static final String TYPE_29_NAME;
    static final int TYPE_29_HASH;
    public static final int TYPE_30 = 30;
    static final String TYPE_30_NAME;
    static final int TYPE_30_HASH;
    public static final int TYPE_31 = 31;
    public static final int TYPE_31_ALIAS = 31;
    /**
     * Type 31 carries two names and two hashes; the static block computes TYPE_31_ALT_HASH before
     * keyStore is set up and TYPE_31_HASH together with the others, and ENCODER_TABLE registers
     * the entry under TYPE_31_NAME.
     */
    static final String TYPE_31_ALT_NAME;
    static final String TYPE_31_NAME;
    static final int TYPE_31_ALT_HASH;
    static final int TYPE_31_HASH;
    public static final int TYPE_32 = 32;
    static final String TYPE_32_NAME;
    static final int TYPE_32_HASH;
    public static final int TYPE_33 = 33;
    static final String TYPE_33_NAME;
    static final int TYPE_33_HASH;
    public static final int TYPE_34 = 34;
    static final String TYPE_34_NAME;
    static final int TYPE_34_HASH;
    public static final int TYPE_35 = 35;
    static final String TYPE_35_NAME;
    static final int TYPE_35_HASH;
    public static final int TYPE_36 = 36;
    static final String TYPE_36_NAME;
    static final int TYPE_36_HASH;
    public static final int TYPE_37 = 37;
    static final String TYPE_37_NAME;
    static final int TYPE_37_HASH;
    public static final int TYPE_38 = 38;
    static final String TYPE_38_NAME;
    static final int TYPE_38_HASH;
    public static final int TYPE_39 = 39;
    static final String TYPE_39_NAME;
    static final int TYPE_39_HASH;
    public static final int TYPE_40 = 40;
    static final String TYPE_40_NAME;
    static final int TYPE_40_HASH;
    public static final int TYPE_41 = 41;
    static final String TYPE_41_NAME;
    static final int TYPE_41_HASH;
    public static final int TYPE_42 = 42;
    static final String TYPE_42_NAME;
    static final int TYPE_42_HASH;
    public static final int TYPE_43 = 43;
    static final String TYPE_43_NAME;
    static final int TYPE_43_HASH;
    public static final int TYPE_44 = 44;
    static final String TYPE_44_NAME;
    static final int TYPE_44_HASH;
    public static final int TYPE_45 = 45;
    static final String TYPE_45_NAME;
    static final int TYPE_45_HASH;
    public static final int TYPE_46 = 46;
    static final String TYPE_46_NAME;
    static final int TYPE_46_HASH;
    public static final int TYPE_47 = 47;
    static final String TYPE_47_NAME;
    static final int TYPE_47_HASH;
    public static final int TYPE_48 = 48;
    static final String TYPE_48_NAME;
    static final int TYPE_48_HASH;
    public static final int TYPE_49 = 49;
    static final String TYPE_49_NAME;
    static final int TYPE_49_HASH;
    public static final int TYPE_50 = 50;
    public static final int TYPE_50_ALIAS = 50;
    static final String TYPE_50_NAME;
    static final int TYPE_50_HASH;
    public static final int TYPE_51 = 51;
    public static final int TYPE_51_ALIAS = 51;
    static final String TYPE_51_NAME;
    static final int TYPE_51_HASH;
    public static final int TYPE_52 = 52;
    static final String TYPE_52_NAME;
    static final int TYPE_52_HASH;
    public static final int TYPE_53 = 53;
    static final String TYPE_53_NAME;
    static final int TYPE_53_HASH;
    public static final int TYPE_54 = 54;
    static final String TYPE_54_NAME;
    static final int TYPE_54_HASH;
    public static final int TYPE_55 = 55;
    static final String TYPE_55_NAME;
    static final int TYPE_55_HASH;
    public static final int TYPE_56 = 56;
    static final String TYPE_56_NAME;
    static final int TYPE_56_HASH;
    public static final int TYPE_57 = 57;
    static final String TYPE_57_NAME;
    static final int TYPE_57_HASH;
    /**
     * Highest of the consecutive codes 1 to 57; selectEncoder does not consult it and accepts
     * exactly the codes present in ENCODER_TABLE, which also includes 2001.
     */
    public static final int MAX_TYPE = 57;
    /**
     * CODE_BASE and CODE_BASE_2 hold the same numbers as TYPE_2000 and TYPE_2001, the two codes
     * outside the 1 to 57 run.
     */
    public static final int CODE_BASE = 2000;
    public static final int TYPE_2000 = 2000;
    public static final int TYPE_2000_ALIAS = 2000;
    static final String TYPE_2000_NAME;
    static final int TYPE_2000_HASH;
    public static final int CODE_BASE_2 = 2001;
    public static final int TYPE_2001 = 2001;
    static final String TYPE_2001_NAME;
    static final int TYPE_2001_HASH;
    /**
     * Built once at the end of the static block, after every name and hash it uses exists.
     * selectEncoder walks it from the front and takes the first entry whose getType() equals the
     * requested code, so entry order decides which class wins if two entries ever share a code.
     * Each entry is built from a code, a display string, a Symbology class, the type's name and
     * its hash.
     */
    static EncoderEntry[] ENCODER_TABLE;

    // Flag bits
    public static final int FLAG_1 = 1;
    /**
     * Single bits of the long mask computeRenderFlags builds, where they appear as hex literals:
     * FLAG_8192 is 0x2000 for borderMode 0, FLAG_524288 is 0x80000 for showText, and FLAG_4194304
     * is 0x400000, which is set on every result of that method.
     */
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_16 = 16;
    public static final int FLAG_32 = 32;
    public static final int FLAG_64 = 64;
    public static final int FLAG_128 = 128;
    public static final int FLAG_256 = 256;
    public static final int FLAG_512 = 512;
    public static final int FLAG_1024 = 1024;
    public static final int FLAG_2048 = 2048;
    public static final int FLAG_4096 = 4096;
    public static final int FLAG_8192 = 8192;
    public static final int FLAG_16384 = 16384;
    public static final int FLAG_32768 = 32768;
    public static final int FLAG_65536 = 65536;
    public static final int FLAG_131072 = 131072;
    public static final int FLAG_262144 = 262144;
    public static final int FLAG_524288 = 524288;
    public static final int FLAG_1048576 = 1048576;
    public static final int FLAG_2097152 = 2097152;
    public static final int FLAG_4194304 = 4194304;
    public static final int FLAG_8388608 = 8388608;
    public static final int FLAG_16777216 = 16777216;
    public static final int FLAG_33554432 = 33554432;
    public static final int FLAG_67108864 = 67108864;

    public static final int SUB_1 = 1;
    public static final int SUB_2 = 2;
    public static final int SUB_4 = 4;
    public static final int SUB_8 = 8;
    public static final int SUB_16 = 16;

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    public static final int MODE_FIVE = 5;
    public static final int MODE_SIX = 8;
    public static final int MODE_SEVEN = 16;
    public static final int MODE_EIGHT = 32;
    public static final int MODE_NINE = 64;

    /**
     * The rotation field reads 0 to 3 as quarter turns (getRotationAngle maps 1 to 90, 2 to 180
     * and 3 to 270), so ROT_ZERO, ROT_ONE and ROT_TWO, holding 1, 2 and 3, give 90, 180 and 270
     * degrees when passed to setRotation, and MODE_ZERO, 0, leaves the symbol upright.
     */
    public static final int MODE_ZERO = 0;
    public static final int ROT_ZERO = 1;
    public static final int ROT_ONE = 2;
    public static final int ROT_TWO = 3;

    /**
     * Nothing in this class assigns mainBounds, textBounds or quietBounds; the Rectangle getters
     * call toRectangle on them, so they throw NullPointerException while the field is still null.
     */
    Rect mainBounds;
    Rect textBounds;
    Rect quietBounds;
    /**
     * Private copy of the chars given to setCustomText; null clears it. getCustomText returns the
     * array itself, so a caller's edits reach this state.
     */
    char[] customText;
    /**
     * Copy of the chars last given to encodeWithKeyChars, kept whether or not the encoder accepted
     * them; getEncodedTextOrCompute returns it ahead of asking the encoder.
     */
    char[] encodedText;
    /**
     * True from the start of an encodeWithKeyChars call until the encoder accepts the text, so it
     * stays true after a rejection. Together with inputFlag it makes drawLayers show STRINGS[0]
     * when textAlign is 3 and there is no fallbackText, and adds 0x1000000 or 0x800000 to the
     * render mask when textAlign is 0 or 1.
     */
    boolean encodingFlag;
    /**
     * Copy made by setInputChars; no method of this class sends it to the encoder, and
     * getInputData returns it as stored.
     */
    char[] inputData;
    /**
     * Copy of the chars last passed to encodeChars, kept even when the encoder rejects them; a
     * null argument leaves the previous copy in place.
     */
    char[] inputText;
    int cellCount;
    /**
     * Counterpart of encodingFlag for encodeChars: set on entry, cleared only when the encoder
     * accepts the data.
     */
    boolean inputFlag;
    /**
     * In computeRenderFlags 0 adds no bit, 1 adds 0x2000000 and 2 adds 0x4000000; other values add
     * nothing.
     */
    int textPosition;
    /**
     * The constructor replaces this empty start value with keyStore.getText(); setLabel prepends
     * it and getLabelText strips it when keyStore's version is 2 or 5.
     */
    String prefix = "";
    /**
     * Starts as STRINGS[4]; under keyStore version 2 or 5 it holds prefix, then a newline and the
     * caller's text.
     */
    String label;
    /**
     * -1 means no position chosen yet; getLabelPosition reports that as 0, and the first setLabel
     * call turns it into 0 unless keyStore's version is 2.
     */
    int labelPosition;
    protected SymbolAccessor encoder;
    /**
     * When non-null, drawLayers paints only this text over the fill color and, with
     * BuildFlags.flag zero, returns without drawing bars; the constructor fills it from cachedKey
     * or keyStore.getAltText().
     */
    String fallbackText;
    int checksumMode;
    /**
     * Font2 built from STRINGS[5], style 0 and size 11. Instance initializers run after class
     * initialization, so STRINGS is already filled when this executes.
     */
    Font2 defaultFont = new Font2(STRINGS[5], 0, 11);
    Font2 currentFont;
    /**
     * Quarter turns 0 to 3. The render paths treat 1 and 3 as sideways, swapping the image's width
     * and height, and getRotationAngle turns the value into degrees for bitmap rotation.
     */
    int rotation;
    /**
     * 0, 1 and 2 add 0x200, 0x400 and 0x20 to the render mask; the constructor's 1 gives 0x400.
     */
    int alignment;
    /**
     * 0, 1 and 2 add 0x80, 0x100 and 0x40 to the render mask; other values add nothing.
     */
    int barColorMode;
    /**
     * 0, 1 and 2 add 1, 4 and 2 to the render mask; other values add nothing.
     */
    int textMode;
    /**
     * 0, 1 and 2 add 0x2000, 0x8000 and 0x4000 to the render mask; other values add nothing.
     */
    int borderMode;
    /**
     * Each of these booleans adds one bit in computeRenderFlags: drawBars false gives 0x40000,
     * showBorder true 0x10, showText true 0x80000, antiAlias false 0x800 and borderOnly true
     * 0x1000; transparent adds none and is read only by the image and file writers.
     */
    boolean drawBars;
    boolean showBorder;
    boolean showText;
    boolean antiAlias;
    boolean transparent;
    boolean borderOnly;
    /**
     * Read by getBarColor and written by setBarColor, passed as the fill color to drawLayers by
     * drawBarcode and paintToGraphics, and handed to image writers as their second color; in
     * renderPixels it colors the set bits of the bitmap.
     */
    ColorValue backgroundColor;
    ColorValue textColor;
    /**
     * Starts at 3. While encodingFlag or inputFlag is set, 3 makes drawLayers show STRINGS[0] when
     * there is no fallbackText, 0 adds 0x1000000 and 1 adds 0x800000 to the render mask.
     */
    int textAlign;
    /**
     * When true, encodeChars and encodeWithKeyChars throw on rejected data instead of returning
     * false; the matching flag stays set either way.
     */
    boolean throwOnError;
    /**
     * False adds 0x20000 to the render mask, but the image, file and Graphics2D paths strip that
     * bit, so it reaches only drawBarcode, paintToGraphics and callers of getRenderFlags.
     */
    boolean fillBackground;

    static Class symbologyClass7;
    static Class symbologyClass5;
    static Class symbologyClass43;
    static Class symbologyClass44;
    static Class symbologyClass45;
    static Class symbologyClass23;
    static Class symbologyClass24;
    static Class symbologyClass25;
    static Class symbologyClass48;
    static Class symbologyClass6;
    static Class symbologyClass4;
    static Class symbologyClass50;
    static Class symbologyClass51;
    static Class symbologyClass21;
    static Class symbologyClass49;
    static Class symbologyClass1;
    static Class symbologyClass10;
    static Class symbologyClass11;
    static Class symbologyClass36;
    static Class symbologyClass18;
    static Class symbologyClass19;
    static Class symbologyClass20;
    static Class symbologyClass47;
    static Class symbologyClass37;
    static Class symbologyClass53;
    static Class symbologyClass54;
    static Class symbologyClass55;
    static Class symbologyClass2;
    static Class symbologyClass12;
    static Class symbologyClass13;
    static Class symbologyClass34;
    static Class symbologyClass8;
    static Class symbologyClass32;
    static Class symbologyClass39;
    static Class symbologyClass40;
    static Class symbologyClass41;
    static Class symbologyClass42;
    static Class symbologyClass33;
    static Class symbologyClass35;
    static Class symbologyClass52;
    static Class symbologyClass26;
    static Class symbologyClass27;
    static Class symbologyClass28;
    static Class symbologyClass29;
    static Class symbologyClass22;
    static Class symbologyClass46;
    static Class symbologyClass31;
    static Class symbologyClass56;
    static Class symbologyClass38;
    static Class symbologyClass30;
    static Class symbologyClass57;
    static Class symbologyClass3;
    static Class symbologyClass14;
    static Class symbologyClass15;
    static Class symbologyClass9;
    static Class symbologyClass16;
    static Class symbologyClass17;
    static Class symbologyClass2000;
    static Class symbologyClass2001;
    /**
     * 120 decoded strings addressed by fixed index across the class: 0 is drawn by drawLayers
     * after a rejected encode, 1 and 2 serve typeName, 3 is matched in getLabelText, 4 is the
     * first label, 5 is the default font name, and others are display strings in ENCODER_TABLE.
     */
    private static final String[] STRINGS;

    static {
        // Names come first because every _HASH, the defaultFont initializer and ENCODER_TABLE
        // depend on them; the order among the name lines does not matter since each decodes its
        // own literal.
        TYPE_15_NAME = decodeString(decodeChars(""));
        TYPE_16_NAME = decodeString(decodeChars(""));
        TYPE_30_NAME = decodeString(decodeChars(""));
        TYPE_25_NAME = decodeString(decodeChars(""));
        TYPE_56_NAME = decodeString(decodeChars(""));
        TYPE_38_NAME = decodeString(decodeChars(""));
        TYPE_45_NAME = decodeString(decodeChars(""));
        TYPE_35_NAME = decodeString(decodeChars(""));
        TYPE_24_NAME = decodeString(decodeChars(""));
        TYPE_47_NAME = decodeString(decodeChars(""));
        TYPE_42_NAME = decodeString(decodeChars(""));
        TYPE_3_NAME = decodeString(decodeChars(""));
        TYPE_20_NAME = decodeString(decodeChars(""));
        TYPE_36_NAME = decodeString(decodeChars(""));
        TYPE_43_NAME = decodeString(decodeChars(""));
        TYPE_2000_NAME = decodeString(decodeChars(""));
        TYPE_10_NAME = decodeString(decodeChars(""));
        TYPE_27_NAME = decodeString(decodeChars(""));
        TYPE_53_NAME = decodeString(decodeChars(""));
        TYPE_1_NAME = decodeString(decodeChars(""));
        TYPE_12_NAME = decodeString(decodeChars(""));
        TYPE_17_NAME = decodeString(decodeChars(""));
        TYPE_39_NAME = decodeString(decodeChars(""));
        TYPE_31_ALT_NAME = decodeString(decodeChars(""));
        TYPE_55_NAME = decodeString(decodeChars(""));
        TYPE_21_NAME = decodeString(decodeChars(""));
        TYPE_6_NAME = decodeString(decodeChars(""));
        TYPE_33_NAME = decodeString(decodeChars(""));
        TYPE_2001_NAME = decodeString(decodeChars(""));
        TYPE_49_NAME = decodeString(decodeChars(""));
        TYPE_26_NAME = decodeString(decodeChars(""));
        TYPE_7_NAME = decodeString(decodeChars(""));
        TYPE_9_NAME = decodeString(decodeChars(""));
        TYPE_51_NAME = decodeString(decodeChars(""));
        TYPE_31_NAME = decodeString(decodeChars(""));
        TYPE_41_NAME = decodeString(decodeChars(""));
        TYPE_28_NAME = decodeString(decodeChars(""));
        TYPE_40_NAME = decodeString(decodeChars(""));
        TYPE_23_NAME = decodeString(decodeChars(""));
        TYPE_18_NAME = decodeString(decodeChars(""));
        TYPE_57_NAME = decodeString(decodeChars(""));
        TYPE_50_NAME = decodeString(decodeChars(""));
        TYPE_46_NAME = decodeString(decodeChars(""));
        TYPE_13_NAME = decodeString(decodeChars(""));
        TYPE_22_NAME = decodeString(decodeChars(""));
        TYPE_52_NAME = decodeString(decodeChars(""));
        TYPE_48_NAME = decodeString(decodeChars(""));
        TYPE_8_NAME = decodeString(decodeChars(""));
        TYPE_44_NAME = decodeString(decodeChars(""));
        TYPE_2_NAME = decodeString(decodeChars(""));
        TYPE_32_NAME = decodeString(decodeChars(""));
        TYPE_19_NAME = decodeString(decodeChars(""));
        TYPE_54_NAME = decodeString(decodeChars(""));
        TYPE_5_NAME = decodeString(decodeChars(""));
        TYPE_11_NAME = decodeString(decodeChars(""));
        TYPE_37_NAME = decodeString(decodeChars(""));
        TYPE_14_NAME = decodeString(decodeChars(""));
        TYPE_4_NAME = decodeString(decodeChars(""));
        TYPE_34_NAME = decodeString(decodeChars(""));
        TYPE_29_NAME = decodeString(decodeChars(""));
        // Each slot runs the same two-stage decoding; decodeString interns its result, so equal
        // decoded strings share one instance.
        String[] ss = new String[120];
        for (int index = 0; index < ss.length; index++) {
            ss[index] = decodeString(decodeChars(""));
        }
        STRINGS = ss;
        debugMode = false;
        cachedKey = null;
        // The alternate type-31 hash needs only TYPE_31_ALT_NAME, decoded above, so it can be
        // computed before keyStore exists.
        TYPE_31_ALT_HASH = TYPE_31_ALT_NAME.toUpperCase().hashCode();
        // keyStore is created and formatted with defaultKey before its alt text is read into
        // cachedKey; the constructors read cachedKey, so it has its value before any instance is
        // built.
        defaultKey = decodeString(decodeChars(""));
        keyStore = new BarcodeEncoderBase();
        keyStore.format(defaultKey);
        cachedKey = keyStore.getAltText();
        // Upper-casing before hashCode makes each hash independent of letter case, so "abc" and
        // "ABC" give the same value; toUpperCase() follows the default locale.
        TYPE_1_HASH = TYPE_1_NAME.toUpperCase().hashCode();
        TYPE_2_HASH = TYPE_2_NAME.toUpperCase().hashCode();
        TYPE_3_HASH = TYPE_3_NAME.toUpperCase().hashCode();
        TYPE_4_HASH = TYPE_4_NAME.toUpperCase().hashCode();
        TYPE_5_HASH = TYPE_5_NAME.toUpperCase().hashCode();
        TYPE_6_HASH = TYPE_6_NAME.toUpperCase().hashCode();
        TYPE_7_HASH = TYPE_7_NAME.toUpperCase().hashCode();
        TYPE_8_HASH = TYPE_8_NAME.toUpperCase().hashCode();
        TYPE_9_HASH = TYPE_9_NAME.toUpperCase().hashCode();
        TYPE_10_HASH = TYPE_10_NAME.toUpperCase().hashCode();
        TYPE_11_HASH = TYPE_11_NAME.toUpperCase().hashCode();
        TYPE_12_HASH = TYPE_12_NAME.toUpperCase().hashCode();
        TYPE_13_HASH = TYPE_13_NAME.toUpperCase().hashCode();
        TYPE_14_HASH = TYPE_14_NAME.toUpperCase().hashCode();
        TYPE_15_HASH = TYPE_15_NAME.toUpperCase().hashCode();
        TYPE_16_HASH = TYPE_16_NAME.toUpperCase().hashCode();
        TYPE_17_HASH = TYPE_17_NAME.toUpperCase().hashCode();
        TYPE_18_HASH = TYPE_18_NAME.toUpperCase().hashCode();
        TYPE_19_HASH = TYPE_19_NAME.toUpperCase().hashCode();
        TYPE_20_HASH = TYPE_20_NAME.toUpperCase().hashCode();
        TYPE_21_HASH = TYPE_21_NAME.toUpperCase().hashCode();
        TYPE_22_HASH = TYPE_22_NAME.toUpperCase().hashCode();
        TYPE_23_HASH = TYPE_23_NAME.toUpperCase().hashCode();
        TYPE_24_HASH = TYPE_24_NAME.toUpperCase().hashCode();
        TYPE_25_HASH = TYPE_25_NAME.toUpperCase().hashCode();
        TYPE_26_HASH = TYPE_26_NAME.toUpperCase().hashCode();
        TYPE_27_HASH = TYPE_27_NAME.toUpperCase().hashCode();
        TYPE_28_HASH = TYPE_28_NAME.toUpperCase().hashCode();
        TYPE_29_HASH = TYPE_29_NAME.toUpperCase().hashCode();
        TYPE_30_HASH = TYPE_30_NAME.toUpperCase().hashCode();
        TYPE_31_HASH = TYPE_31_NAME.toUpperCase().hashCode();
        TYPE_32_HASH = TYPE_32_NAME.toUpperCase().hashCode();
        TYPE_33_HASH = TYPE_33_NAME.toUpperCase().hashCode();
        TYPE_34_HASH = TYPE_34_NAME.toUpperCase().hashCode();
        TYPE_35_HASH = TYPE_35_NAME.toUpperCase().hashCode();
        TYPE_36_HASH = TYPE_36_NAME.toUpperCase().hashCode();
        TYPE_37_HASH = TYPE_37_NAME.toUpperCase().hashCode();
        TYPE_38_HASH = TYPE_38_NAME.toUpperCase().hashCode();
        TYPE_39_HASH = TYPE_39_NAME.toUpperCase().hashCode();
        TYPE_40_HASH = TYPE_40_NAME.toUpperCase().hashCode();
        TYPE_41_HASH = TYPE_41_NAME.toUpperCase().hashCode();
        TYPE_42_HASH = TYPE_42_NAME.toUpperCase().hashCode();
        TYPE_43_HASH = TYPE_43_NAME.toUpperCase().hashCode();
        TYPE_44_HASH = TYPE_44_NAME.toUpperCase().hashCode();
        TYPE_45_HASH = TYPE_45_NAME.toUpperCase().hashCode();
        TYPE_46_HASH = TYPE_46_NAME.toUpperCase().hashCode();
        TYPE_47_HASH = TYPE_47_NAME.toUpperCase().hashCode();
        TYPE_48_HASH = TYPE_48_NAME.toUpperCase().hashCode();
        TYPE_49_HASH = TYPE_49_NAME.toUpperCase().hashCode();
        TYPE_50_HASH = TYPE_50_NAME.toUpperCase().hashCode();
        TYPE_51_HASH = TYPE_51_NAME.toUpperCase().hashCode();
        TYPE_52_HASH = TYPE_52_NAME.toUpperCase().hashCode();
        TYPE_53_HASH = TYPE_53_NAME.toUpperCase().hashCode();
        TYPE_54_HASH = TYPE_54_NAME.toUpperCase().hashCode();
        TYPE_55_HASH = TYPE_55_NAME.toUpperCase().hashCode();
        TYPE_56_HASH = TYPE_56_NAME.toUpperCase().hashCode();
        TYPE_57_HASH = TYPE_57_NAME.toUpperCase().hashCode();
        TYPE_2000_HASH = TYPE_2000_NAME.toUpperCase().hashCode();
        TYPE_2001_HASH = TYPE_2001_NAME.toUpperCase().hashCode();
        // The 26 entries cover codes 1, 2, 4, 5, 6, 7, 9, 11, 12, 13, 16, 17, 20, 21, 22, 27, 31,
        // 34, 37, 38, 40, 46, 51, 54, 56 and 2001; any other TYPE_ code, such as 3, 8 or 2000,
        // fails in selectEncoder. Entry 5 takes its display string from
        // CodabarSymbology.defaultName and entry 22 reuses TYPE_22_NAME, while the rest use
        // STRINGS.
        ENCODER_TABLE = new EncoderEntry[] {
                new EncoderEntry(7, STRINGS[20], NumericSymbology.class, TYPE_7_NAME, TYPE_7_HASH),
                new EncoderEntry(5, CodabarSymbology.defaultName, CodabarSymbology.class, TYPE_5_NAME, TYPE_5_HASH),
                new EncoderEntry(6, STRINGS[93], Code93Tables.class, TYPE_6_NAME, TYPE_6_HASH),
                new EncoderEntry(4, STRINGS[81], Code93Base.class, TYPE_4_NAME, TYPE_4_HASH),
                new EncoderEntry(51, STRINGS[66], Code93Extended.class, TYPE_51_NAME, TYPE_51_HASH),
                new EncoderEntry(21, STRINGS[15], Code93Encoder.class, TYPE_21_NAME, TYPE_21_HASH),
                new EncoderEntry(1, STRINGS[89], DelegatingSymbology.class, TYPE_1_NAME, TYPE_1_HASH),
                new EncoderEntry(11, STRINGS[74], UpcEncoderA.class, TYPE_11_NAME, TYPE_11_HASH),
                new EncoderEntry(20, STRINGS[75], TableEncoder.class, TYPE_20_NAME, TYPE_20_HASH),
                new EncoderEntry(37, STRINGS[6], CheckDigitEncoder.class, TYPE_37_NAME, TYPE_37_HASH),
                new EncoderEntry(54, STRINGS[77], EncoderB.class, TYPE_54_NAME, TYPE_54_HASH),
                new EncoderEntry(2, STRINGS[58], Ean13Encoder.class, TYPE_2_NAME, TYPE_2_HASH),
                new EncoderEntry(12, STRINGS[34], Code93Variant.class, TYPE_12_NAME, TYPE_12_HASH),
                new EncoderEntry(13, STRINGS[85], Ean13Variant.class, TYPE_13_NAME, TYPE_13_HASH),
                new EncoderEntry(34, STRINGS[13], CheckCharEncoder.class, TYPE_34_NAME, TYPE_34_HASH),
                new EncoderEntry(40, STRINGS[63], UpcEncoderC.class, TYPE_40_NAME, TYPE_40_HASH),
                new EncoderEntry(27, STRINGS[108], EncoderC.class, TYPE_27_NAME, TYPE_27_HASH),
                new EncoderEntry(22, TYPE_22_NAME, EanBarcode.class, TYPE_22_NAME, TYPE_22_HASH),
                new EncoderEntry(46, STRINGS[44], Ean8Barcode.class, TYPE_46_NAME, TYPE_46_HASH),
                new EncoderEntry(31, STRINGS[82], AlphanumericSymbology.class, TYPE_31_NAME, TYPE_31_HASH),
                new EncoderEntry(56, STRINGS[83], DefaultSymbology.class, TYPE_56_NAME, TYPE_56_HASH),
                new EncoderEntry(38, STRINGS[117], BarcodeBaseA.class, TYPE_38_NAME, TYPE_38_HASH),
                new EncoderEntry(9, STRINGS[36], UpcEncoderB.class, TYPE_9_NAME, TYPE_9_HASH),
                new EncoderEntry(16, STRINGS[38], Ean8Encoder.class, TYPE_16_NAME, TYPE_16_HASH),
                new EncoderEntry(17, STRINGS[68], Ean13EncoderB.class, TYPE_17_NAME, TYPE_17_HASH),
                new EncoderEntry(2001, STRINGS[99], Mod10CheckDigit.class, TYPE_2001_NAME, TYPE_2001_HASH) };
    }

    /**
     * Defaults to code 6, which ENCODER_TABLE maps to Code93Tables, and checksum mode 0.
     */
    public PainterContext() throws ClassNotFoundException, InstantiationException, IllegalAccessException, BarcodeException {
        this(6, 0);
    }

    /**
     * Uses checksum mode 0; a code without an ENCODER_TABLE entry throws BarcodeFormatException
     * from selectEncoder.
     */
    public PainterContext(int type) throws ClassNotFoundException, InstantiationException, IllegalAccessException, BarcodeException {
        this(type, 0);
    }

    /**
     * Sets every display default before calling selectEncoder, so an instance that leaves the
     * constructor has both settings and an encoder. encoder is set to null first so
     * selectEncoder's same-type shortcut cannot fire, and reflection failures from newInstance
     * propagate as the declared checked exceptions.
     */
    public PainterContext(int type, int checksum) throws ClassNotFoundException, InstantiationException, IllegalAccessException, BarcodeException {
        checksumMode = checksum;
        encoder = null;
        // With a cached alt text the instance reuses it; without one, or when BuildFlags.flag is
        // non-zero, keyStore is asked again.
        if (cachedKey != null) {
            fallbackText = cachedKey;
            if (BuildFlags.flag != 0) {
                fallbackText = keyStore.getAltText();
            }
        } else {
            fallbackText = keyStore.getAltText();
        }
        // The prefix is read once here, so an instance keeps the value keyStore reported at
        // construction time.
        prefix = keyStore.getText();
        encodingFlag = false;
        inputFlag = false;
        textAlign = 3;
        throwOnError = false;
        currentFont = defaultFont;
        rotation = 0;
        alignment = 1;
        barColorMode = 0;
        textMode = 0;
        borderMode = 0;
        drawBars = true;
        showBorder = false;
        showText = true;
        antiAlias = true;
        transparent = false;
        borderOnly = false;
        backgroundColor = ColorValue.DEFAULT_BAR_COLOR;
        textColor = ColorValue.DEFAULT_TEXT_COLOR;
        fillBackground = true;
        textPosition = 0;
        label = STRINGS[4];
        labelPosition = -1;
        selectEncoder(type);
    }

    /**
     * Returns STRINGS[2] only for 3; 1 and any other value give STRINGS[1].
     */
    public static String typeName(int type) {
        if (type == 1) {
            return STRINGS[1];
        }
        if (type == 3) {
            return STRINGS[2];
        }
        return STRINGS[1];
    }

    /**
     * Used only for its EncodeSize result: text laid out at the origin with anchor 0 and the final
     * true, while drawLayers calls the same routine with false to paint. A null font keeps the
     * canvas's current font, which is how drawBarcodeWithLabel measures with the font the caller
     * already set.
     */
    private EncodeSize measureText(BarcodeCanvas canvas, String text, Font2 font) {
        if (font != null) {
            canvas.setFont(font);
        }
        return BarcodeLayout.layoutTextBlock(canvas, text.toCharArray(), 0, text.length(), 0, 0, canvas.getFontMetrics(), 0, true);
    }

    /**
     * Same as measureText, but wraps a bare Graphics in a new BarcodeCanvas for callers that hold
     * AWT Graphics rather than a canvas.
     */
    private EncodeSize measureGraphicsText(Graphics graphics, String text, Font2 font) {
        BarcodeCanvas canvas = new BarcodeCanvas(graphics);
        if (font != null) {
            canvas.setFont(font);
        }
        return BarcodeLayout.layoutTextBlock(canvas, text.toCharArray(), 0, text.length(), 0, 0, canvas.getFontMetrics(), 0, true);
    }

    /**
     * Keeps the current encoder, with whatever data and parameters it holds, when the code already
     * matches. Otherwise, with BuildFlags.flag zero, it scans ENCODER_TABLE front to back (code 6
     * passes the entries for 7 and 5 and stops at index 2) and wraps a new instance of that
     * entry's class; the old SymbolAccessor is dropped, so data and parameters must be set again.
     * A code with no entry throws BarcodeFormatException and leaves the old encoder in place.
     */
    void selectEncoder(int type) throws ClassNotFoundException, InstantiationException, IllegalAccessException, BarcodeException {
        int flag = BuildFlags.flag;
        if (encoder != null && encoder.getType() == type) {
            return;
        }
        int idx = 0;
        while (idx < ENCODER_TABLE.length && (type != ENCODER_TABLE[idx].getType() || flag != 0)) {
            idx++;
            if (flag != 0) {
                break;
            }
        }
        if (idx >= ENCODER_TABLE.length) {
            throw new BarcodeFormatException(type);
        }
        // newInstance needs an accessible no-argument constructor; its failures surface as
        // InstantiationException or IllegalAccessException.
        encoder = new SymbolAccessor((Symbology) ENCODER_TABLE[idx].getSymbologyClass().newInstance());
    }

    /**
     * Turns a missing class into NoClassDefFoundError carrying the same message, so callers need
     * not handle a checked exception; the cause is not attached, unlike loadClassChecked.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Draws with the instance's current settings: the mask from computeRenderFlags and
     * backgroundColor as fill.
     */
    public void drawBarcode(BarcodeCanvas canvas, Rect rect) {
        drawBarcodeWithFlags(canvas, rect, computeRenderFlags(), getBarColorSpec());
    }

    /**
     * Entry point for callers that supply their own mask and fill color; no label text is drawn.
     */
    public void drawBarcodeWithFlags(BarcodeCanvas canvas, Rect rect, long flags, ColorValue color) {
        drawBarcodeWithLabel(canvas, rect, flags, color, null);
    }

    /**
     * A zero width or height is replaced by the measured size of text in the canvas's current font
     * and written back into rect, so the caller's Rect changes: a 0×40 rect with text measuring
     * 120×15 becomes 120×40. Without text a zero size passes through unchanged.
     */
    public void drawBarcodeWithLabel(BarcodeCanvas canvas, Rect rect, long flags, ColorValue color, String text) {
        int w = rect.width;
        int h = rect.height;
        if (text != null && (w == 0 || h == 0)) {
            EncodeSize size = measureText(canvas, text, null);
            if (w == 0) {
                w = size.width;
            }
            if (h == 0) {
                h = size.height;
            }
            rect.setSize(w, h);
        }
        drawLayers(canvas, rect, flags, color, text);
    }

    /**
     * Adapter from AWT Rectangle and Color to the library's Rect and ColorValue.
     */
    public void drawInRectangle(BarcodeCanvas canvas, Rectangle rectangle, long flags, Color color) {
        drawBarcodeWithFlags(canvas, new Rect(rectangle), flags, new ColorValue(color));
    }

    public void paintToGraphics(Graphics graphics, Rectangle rectangle) {
        paintWithFlags(graphics, rectangle, computeRenderFlags(), getBarColor());
    }

    public void paintWithFlags(Graphics graphics, Rectangle rectangle, long flags, Color color) {
        paintWithLabel(graphics, rectangle, flags, color, null);
    }

    /**
     * Like drawBarcodeWithLabel, but the size write-back goes into the caller's AWT Rectangle; the
     * Graphics is wrapped in one BarcodeCanvas for measuring and a new one for drawing.
     */
    public void paintWithLabel(Graphics graphics, Rectangle rectangle, long flags, Color color, String text) {
        int width = rectangle.width;
        int height = rectangle.height;
        if (text != null && (width == 0 || height == 0)) {
            EncodeSize size = measureGraphicsText(graphics, text, null);
            if (width == 0) {
                width = size.width;
            }
            if (height == 0) {
                height = size.height;
            }
            rectangle.setSize(width, height);
        }
        drawLayers(new BarcodeCanvas(graphics), new Rect(rectangle), flags, new ColorValue(color), text);
    }

    /**
     * Paints in up to three stages. Fallback text comes first: fallbackText if set, else
     * STRINGS[0] when an encode call was rejected and textAlign is 3; the rectangle is filled with
     * color, the canvas color restored and the text centered. Label text is handled the same way.
     * With BuildFlags.flag zero each stage returns after drawing, so BarcodeLayout draws bars only
     * when neither applies.
     */
    public void drawLayers(BarcodeCanvas canvas, Rect rect, long flags, ColorValue color, String text) {
        int flag = BuildFlags.flag;
        // The canvas color the caller set is the one used for text; color is only the fill, so the
        // original is saved and put back after each fill.
        ColorValue savedColor = canvas.getColor();
        String fallback = null;
        if (fallbackText != null) {
            fallback = fallbackText;
        } else if ((encodingFlag || inputFlag) && textAlign == 3) {
            fallback = STRINGS[0];
        }
        if (fallback != null) {
            canvas.setColor(color);
            canvas.fillRect(rect.x, rect.y, rect.width, rect.height);
            canvas.setColor(savedColor);
            // Centering uses the rect's midpoint with integer division, e.g. x 10 and width 101
            // give 60.
            BarcodeLayout.drawTextLine(canvas, fallback.toCharArray(), 0, fallback.length(), rect.x + rect.width / 2, rect.y + rect.height / 2, canvas.getFontMetrics(), BarcodeLayout.ANCHOR_HCENTER | BarcodeLayout.ANCHOR_VCENTER);
            if (flag == 0) {
                return;
            }
        }
        if (text != null) {
            canvas.setColor(color);
            canvas.fillRect(rect.x, rect.y, rect.width, rect.height);
            canvas.setColor(savedColor);
            BarcodeLayout.layoutTextBlock(canvas, text.toCharArray(), 0, text.length(), rect.x + rect.width / 2, rect.y + rect.height / 2, canvas.getFontMetrics(), BarcodeLayout.ANCHOR_HCENTER | BarcodeLayout.ANCHOR_VCENTER, false);
            if (flag == 0) {
                return;
            }
        }
        // BarcodeLayout receives this context itself, along with the mask and fill, so it has
        // access to all the getters here.
        new BarcodeLayout(this, canvas, rect, flags, color).render();
    }

    public static Enumeration getTypes() {
        return new HashEnumerator();
    }

    public RunIterator createIterator(int type) {
        return new RunScanner(this, type);
    }

    /**
     * Selector 1 with an empty mask; getEncodedOrCompute uses the same call when no inputText is
     * held.
     */
    public char[] getEncodedData() {
        return encoder.getAddOnChars(1, 0L);
    }

    /**
     * getText with selector 1; getTextData uses selector 0 and getPaintChars selector 2 with the
     * render mask.
     */
    public char[] getRawData() {
        return encoder.getText(1, 0L);
    }

    public Rectangle getMainBounds() {
        return mainBounds.toRectangle();
    }

    /**
     * Returns the field itself, so a caller's changes to the Rect are seen by this context;
     * getMainBounds converts it to an AWT Rectangle instead.
     */
    public Rect getMainRegion() {
        return mainBounds;
    }

    /**
     * Returns the stored array itself, so edits by the caller change this state; setInputChars is
     * where the copy is made.
     */
    public char[] getInputData() {
        return inputData;
    }

    public char[] getInputText() {
        return inputText;
    }

    public Rectangle getQuietBounds() {
        return quietBounds.toRectangle();
    }

    /**
     * Same as getMainRegion: the stored Rect is shared with the caller.
     */
    public Rect getQuietRegion() {
        return quietBounds;
    }

    public int getBarColorMode() {
        return barColorMode;
    }

    /**
     * Reads backgroundColor, the field setBarColor writes; the same value is the fill color for
     * drawBarcode and paintToGraphics.
     */
    public Color getBarColor() {
        return backgroundColor.toAwtColor();
    }

    public ColorValue getBarColorSpec() {
        return backgroundColor;
    }

    /**
     * Same call as getCellCount; the image paths use that count to size and round the drawing
     * width.
     */
    public int getEncoderWidth() {
        return encoder.measureWidth();
    }

    /**
     * Pairs with getModuleCount, which gives the number of indexes the encoder reports bar widths
     * for.
     */
    public int getEncoderData(int index) {
        return encoder.getBarWidth(index);
    }

    /**
     * Codes 22, 31, 46 and 56 give 32 and codes 4 and 6 give 524288 (0x80000); all others give 0.
     * getEncodingMode applies it to the current encoder's code, so the default code 6 yields
     * 524288.
     */
    public static int labelFlagsForType(int type) {
        if (type != 22 && type != 46 && type != 31 && type != 56) {
            return type != 6 && type != 4 ? 0 : 524288;
        }
        return 32;
    }

    /**
     * Builds a per-code mask from a fixed base; with BuildFlags.flag zero each case group adds or
     * removes its own bits and returns.
     */
    public static int flagsForType(int type) {
        int flag = BuildFlags.flag;
        // ~-2146956848 is 0x7FF7F62F: every bit set except 0x80000000, 0x80000, 0x800, 0x100,
        // 0x80, 0x40 and 0x10, which are the bits the case groups below set again.
        int flags = ~-2146956848;
        // each group adds its bits and returns; the build flag lets it run on into the next group
        switch (type) {
            case 4:
            case 6:
                // Codes 4 and 6 give 0x7FF7F62F | 0x80000 = 0x7FFFF62F.
                flags |= 0x80000;
                if (flag == 0) {
                    return flags;
                }
            case 3:
            case 9:
                flags |= 0x810;
                if (flag == 0) {
                    return flags;
                }
            case 1:
            case 2:
            case 39:
            case 41:
                flags |= 0x10;
                if (flag == 0) {
                    return flags;
                }
            case 14:
            case 15:
            case 16:
            case 17:
                // For codes 14 to 17 this restores every cleared bit except 0x80000, giving
                // 0xFFF7FFFF, which is -524289 as an int.
                flags = flags | 0x9d0 | 0x80000000;
                if (flag == 0) {
                    return flags;
                }
            case 10:
            case 11:
            case 12:
            case 13:
            case 40:
            case 42:
                // Codes 10 to 13, 40 and 42 differ from the previous group only by leaving 0x800
                // clear: 0xFFF7F7FF.
                flags = flags | 0x1d0 | 0x80000000;
                if (flag == 0) {
                    return flags;
                }
            case 22:
            case 31:
            case 46:
            case 56:
                // Clears 0x40000, 0x400, 0x200 and 0x20, all set in the base, so codes 22, 31, 46
                // and 56 return 0x7FF3F00F.
                flags &= ~0x40620;
                return flags;
            default:
                return flags;
        }
    }

    /**
     * Returns the current encoder's type code, which getEncodingMode and getRenderFlagsForType
     * feed to the static per-code tables.
     */
    public int getEncoderRawLength() {
        return encoder.getType();
    }

    public char[] getCustomText() {
        return customText;
    }

    public int getTextPosition() {
        return textPosition;
    }

    public char[] getRawText() {
        return encoder.getCheckChars();
    }

    /**
     * The named getters and setters share getParam and setParam indexes: 1 is read by getBarHeight
     * and written by setMode1, 2 by getQuietWidth and setMode2, 3 by getGuardWidth and setMode3, 4
     * by getBarWidthRaw and setMode4, 5 by getSpaceWidth and setMode5.
     */
    public int getEncoderRaw(int index) {
        return encoder.getParam(index);
    }

    public int getBarWidthRaw() {
        return getEncoderRaw(4);
    }

    public int getBarHeight() {
        return getEncoderRaw(1);
    }

    public int getSpaceWidth() {
        return getEncoderRaw(5);
    }

    public int getGuardWidth() {
        return getEncoderRaw(3);
    }

    public int getQuietWidth() {
        return getEncoderRaw(2);
    }

    public char[] getEncodedText() {
        return encodedText;
    }

    public int getEncodingMode() {
        return labelFlagsForType(getEncoderRawLength());
    }

    public char[] getPaintText() {
        return getPaintChars(computeRenderFlags());
    }

    /**
     * Only this text selector receives a render mask; getPaintText passes the instance's current
     * one.
     */
    char[] getPaintChars(long flags) {
        return encoder.getText(2, flags);
    }

    public char[] getTextChars() {
        return getTextData();
    }

    public long getRenderFlags() {
        return computeRenderFlags();
    }

    public int getRenderFlagsForType() {
        return flagsForType(getEncoderRawLength());
    }

    /**
     * Packs the display fields into the mask drawLayers hands to BarcodeLayout. With
     * BuildFlags.flag zero each labelled group sets one bit for its field's value, and a value
     * outside 0 to 2 sets none. The constructor defaults give 1 | 0x80 | 0x400 | 0x2000 | 0x80000
     * | 0x400000 = 0x482481.
     */
    long computeRenderFlags() {
        int flag = BuildFlags.flag;
        long flags = 0L;
        positionBits: {
            if (textPosition != 0) {
                if (textPosition == 1) {
                    flags |= 0x2000000L;
                    if (flag == 0) {
                        break positionBits;
                    }
                }
                if (textPosition == 2) {
                    flags |= 0x4000000L;
                }
            }
        }
        alignmentBits: {
            if (alignment == 0) {
                flags |= 0x200L;
                if (flag == 0) {
                    break alignmentBits;
                }
            }
            if (alignment == 1) {
                flags |= 0x400L;
                if (flag == 0) {
                    break alignmentBits;
                }
            }
            if (alignment == 2) {
                flags |= 0x20L;
            }
        }
        barColorBits: {
            if (barColorMode == 0) {
                flags |= 0x80L;
                if (flag == 0) {
                    break barColorBits;
                }
            }
            if (barColorMode == 1) {
                flags |= 0x100L;
                if (flag == 0) {
                    break barColorBits;
                }
            }
            if (barColorMode == 2) {
                flags |= 0x40L;
            }
        }
        if (!fillBackground) {
            flags |= 0x20000L;
        }
        if (!drawBars) {
            flags |= 0x40000L;
        }
        textModeBits: {
            if (textMode == 0) {
                flags |= 1L;
                if (flag == 0) {
                    break textModeBits;
                }
            }
            if (textMode == 1) {
                flags |= 4L;
                if (flag == 0) {
                    break textModeBits;
                }
            }
            if (textMode == 2) {
                flags |= 2L;
            }
        }
        borderBits: {
            if (borderMode == 0) {
                flags |= 0x2000L;
                if (flag == 0) {
                    break borderBits;
                }
            }
            if (borderMode == 1) {
                flags |= 0x8000L;
                if (flag == 0) {
                    break borderBits;
                }
            }
            if (borderMode == 2) {
                flags |= 0x4000L;
            }
        }
        if (showBorder) {
            flags |= 0x10L;
        }
        if (showText) {
            flags |= 0x80000L;
        }
        if (!antiAlias) {
            flags |= 0x800L;
        }
        if (borderOnly) {
            flags |= 0x1000L;
        }
        // 0x400000 is part of every result; the two bits below depend on a rejected encode call
        // and on textAlign.
        long result = flags | 0x400000L;
        // A rejected encodeChars or encodeWithKeyChars leaves its flag set, so these bits remain
        // in the mask until a later call on that method succeeds.
        if ((encodingFlag || inputFlag) && textAlign == 0) {
            result |= 0x1000000L;
            if (flag == 0) {
                return result;
            }
        }
        if ((encodingFlag || inputFlag) && textAlign == 1) {
            result |= 0x800000L;
        }
        return result;
    }

    /**
     * Only under keyStore version 2 or 5 does label carry prefix and separator; then the prefix is
     * cut, followed by two chars after a STRINGS[3] match or one newline. With prefix P, label P
     * then newline then Hello, and no STRINGS[3] match, the result is Hello. A label that does not
     * start with the prefix comes back whole.
     */
    public String getLabelText() {
        if (keyStore.getVersion() != 2 && keyStore.getVersion() != 5) {
            return label;
        }
        if (label.startsWith(prefix)) {
            String rest = label.substring(prefix.length());
            if (rest.startsWith(STRINGS[3])) {
                return rest.substring(2);
            }
            if (rest.startsWith("\n")) {
                return rest.substring(1);
            }
            return rest;
        }
        return label;
    }

    /**
     * -1 means no position chosen and is reported as 0.
     */
    public int getLabelPosition() {
        return labelPosition != -1 ? labelPosition : 0;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public Font getFont() {
        return currentFont.toAwtFont();
    }

    public Color getTextColor() {
        return textColor.toAwtColor();
    }

    public ColorValue getTextColorSpec() {
        return textColor;
    }

    public char[] getTextData() {
        return encoder.getText(0, 0L);
    }

    public int getTextMode() {
        return textMode;
    }

    /**
     * Number of bar-width indexes the encoder holds, for use with getEncoderData.
     */
    public int getModuleCount() {
        return encoder.getBarWidthCount();
    }

    public Font2 getDefaultFont() {
        return defaultFont;
    }

    public Font2 getCurrentFont() {
        return currentFont;
    }

    public int getTextAlign() {
        return textAlign;
    }

    /**
     * Passes text through the shared keyStore's encode; no field of this instance takes part.
     */
    public String convertText(String text) {
        return keyStore.encode(text);
    }

    public Rectangle getTextBounds() {
        return textBounds.toRectangle();
    }

    public Rect getTextRegion() {
        return textBounds;
    }

    public int getCellCount() {
        return encoder.measureWidth();
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Maps rotation to degrees for BarcodeCanvas.rotateBits: with BuildFlags.flag zero 0, 1, 2 and
     * 3 give 0, 90, 180 and 270, and any other value gives 0.
     */
    int getRotationAngle() {
        int flag = BuildFlags.flag;
        int angle = 0;
        switch (rotation) {
            case 0:
                angle = 0;
                if (flag == 0) {
                    return angle;
                }
            case 1:
                angle = 90;
                if (flag == 0) {
                    return angle;
                }
            case 2:
                angle = 180;
                if (flag == 0) {
                    return angle;
                }
                angle = 270;
                return angle;
            case 3:
                return 270;
            default:
                return angle;
        }
    }

    /**
     * Prefers the chars last passed to encodeChars, rejected ones included; with none held,
     * compute decides between asking the encoder and returning null.
     */
    public char[] getEncodedOrCompute(boolean compute) {
        if (inputText != null) {
            return inputText;
        }
        if (compute) {
            return encoder.getAddOnChars(1, 0L);
        }
        return null;
    }

    /**
     * Same pattern for encodeWithKeyChars: the stored encodedText first, then
     * encoder.getTextChars() only when compute is true.
     */
    public char[] getEncodedTextOrCompute(boolean compute) {
        if (encodedText != null) {
            return encodedText;
        }
        if (compute) {
            return encoder.getTextChars();
        }
        return null;
    }

    public boolean isBorderOnly() {
        return borderOnly;
    }

    public boolean isShowText() {
        return showText;
    }

    public Font2 getCurrentFontSpec() {
        return currentFont;
    }

    public int getEncoderVersion() {
        return encoder.getCharacterGap();
    }

    public int getEncoderCellSize(int index) {
        return encoder.getSpaceWidth(index);
    }

    public boolean isDrawBars() {
        return drawBars;
    }

    SymbolAccessor getEncoderInstance() {
        return encoder;
    }

    public int getAlignment() {
        return alignment;
    }

    public boolean isThrowOnError() {
        return throwOnError;
    }

    /**
     * True when the shared keyStore reports version 3, one of the two versions for which
     * encodeWithKeyChars returns true without touching the encoder.
     */
    public boolean isEncodingComplete() {
        return keyStore.getVersion() == 3;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public boolean isAntiAlias() {
        return antiAlias;
    }

    public int getBorderMode() {
        return borderMode;
    }

    public boolean isInputFlag() {
        return inputFlag;
    }

    public boolean isEncodingFlag() {
        return encodingFlag;
    }

    /**
     * Writes through writeStream; the size it reports goes into a Dimension that is then
     * discarded.
     */
    public void drawToImageStream(int type, int width, int height, boolean flag, int scale, String text, OutputStream stream) throws Exception {
        writeStream(type, width, height, flag, scale, text, stream, new Dimension(0, 0));
    }

    /**
     * Builds the same AWT image as writeStream without writing it. type only chooses whose
     * isMonochrome answer applies: when true, ColorValue's default colors replace textColor and
     * backgroundColor in the render. The Dimension filled here is local and not returned.
     */
    public Image createImage2(int type, int width, int height, boolean flag, String text) throws Exception {
        Dimension dim = new Dimension(0, 0);
        int scale = 1;
        ImageWriter writer;
        selection: {
            if (type == 3) {
                writer = new BarcodeStreamWriter();
                if (BuildFlags.flag == 0) {
                    break selection;
                }
            }
            writer = new PngEncoder();
        }
        // addNotify gives the Frame a native peer, since an AWT component without one returns null
        // from createImage; new Frame() throws HeadlessException when no display is available.
        Frame frame = new Frame();
        frame.addNotify();
        Image image = renderImageDefault(frame, width, height, flag, scale, writer.isMonochrome(), text);
        if (dim != null) {
            dim.width = image.getWidth(null);
            dim.height = image.getHeight(null);
        }
        frame.dispose();
        return image;
    }

    /**
     * With BuildFlags.flag zero, type 3 selects BarcodeStreamWriter and any other type a
     * PngEncoder. The image is rendered at scale, its size copied into dim when given, and written
     * with textColor, backgroundColor and transparent. stream is left open for the caller to
     * close.
     */
    public void writeStream(int type, int width, int height, boolean flag, int scale, String text, OutputStream stream, Dimension dim) throws Exception {
        ImageWriter writer;
        selection: {
            if (type == 3) {
                writer = new BarcodeStreamWriter();
                if (BuildFlags.flag == 0) {
                    break selection;
                }
            }
            writer = new PngEncoder();
        }
        Frame frame = new Frame();
        frame.addNotify();
        Image image = renderImageDefault(frame, width, height, flag, scale, writer.isMonochrome(), text);
        if (dim != null) {
            dim.width = image.getWidth(null);
            dim.height = image.getHeight(null);
        }
        writer.writeImage(image, textColor.toAwtColor(), backgroundColor.toAwtColor(), transparent, stream);
        frame.dispose();
    }

    public void writeStreamDefault(int type, int width, int height, boolean flag, OutputStream stream) throws Exception {
        writeStream(type, width, height, flag, 1, null, stream, new Dimension(0, 0));
    }

    /**
     * Renders with monochrome set, so the image uses ColorValue's default text and bar colors, not
     * this instance's colors.
     */
    public Image createImage(int width, int height, boolean flag, int scale, String text) throws Exception {
        Frame frame = new Frame();
        frame.addNotify();
        Image image = renderImageDefault(frame, width, height, flag, scale, true, text);
        frame.dispose();
        return image;
    }

    /**
     * Bitmap path that discards the output size.
     */
    public void writeStreamSized(int type, int width, int height, boolean flag, int scale, String text, OutputStream stream) throws Exception {
        writeStreamInto(type, width, height, flag, scale, text, stream, null);
    }

    /**
     * Renders into a one-bit BarcodeCanvas bitmap instead of an AWT Image, so no Frame is created.
     * The writer receives the raw bits, the output width and height (swapped by renderBytes for
     * sideways rotations) and the instance's colors; size, when given, gets the same width and
     * height.
     */
    public void writeStreamInto(int type, int width, int height, boolean flag, int scale, String text, OutputStream stream, EncodeSize size) throws Exception {
        ImageWriter writer;
        selection: {
            if (type == 3) {
                writer = new BarcodeStreamWriter();
                if (BuildFlags.flag == 0) {
                    break selection;
                }
            }
            writer = new PngEncoder();
        }
        EncodeSize out = new EncodeSize(0, 0);
        byte[] bytes = renderBytes(width, height, flag, scale, writer.isMonochrome(), text, out);
        writer.writeBitmap(bytes, out.width, out.height, textColor, backgroundColor, transparent, stream);
        if (size != null) {
            size.width = out.width;
            size.height = out.height;
        }
    }

    public void writeStreamPlain(int type, int width, int height, boolean flag, OutputStream stream) throws Exception {
        writeStreamInto(type, width, height, flag, 1, null, stream, null);
    }

    /**
     * MemoryImageSource reads pixels row by row with offset 0 and a scan width equal to the image
     * width, matching the row-major array unpackBits builds.
     */
    public Image createAwtImage(int width, int height, boolean flag, int scale, String text) throws Exception {
        EncodeSize size = new EncodeSize(0, 0);
        int[] pixels = renderPixels(width, height, flag, scale, text, size);
        return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(size.width, size.height, pixels, 0, size.width));
    }

    /**
     * Cleared bits become opaque textColor and set bits backgroundColor, forced opaque unless
     * transparent is true, in which case alpha is left as getRgb() returns it. Java evaluates
     * arguments left to right, so renderBytes fills size before size.width and size.height are
     * read.
     */
    public int[] renderPixels(int width, int height, boolean flag, int scale, String text, EncodeSize size) throws Exception {
        return unpackBits(renderBytes(width, height, flag, scale, true, text, size), size.width, size.height, 0xFF000000 | textColor.getRgb(), backgroundColor.getRgb() | (transparent ? 0 : -16777216));
    }

    /**
     * Draws at origin 0,0 of the new image.
     */
    private Image renderImageDefault(Frame frame, int width, int height, boolean flag, int scale, boolean monochrome, String text) {
        return renderImage(frame, 0, 0, width, height, flag, scale, monochrome, text);
    }

    /**
     * Sizes the drawing area, creates an off-screen image from frame and draws into it through a
     * rotated canvas. When flag is set, width counts pixels per cell: width 2 with 95 cells gives
     * w 190; for rotations 1 and 3 the height argument is that factor instead and h takes the
     * width argument. Otherwise sideways rotations swap w and h, and w is rounded to whole cells.
     */
    private Image renderImage(Frame frame, int x, int y, int width, int height, boolean flag, int scale, boolean monochrome, String text) {
        int flag3 = BuildFlags.flag;
        // With monochrome, ColorValue's default colors replace the instance's text and bar colors
        // for this drawing only.
        ColorValue fg = monochrome ? ColorValue.DEFAULT_TEXT_COLOR : textColor;
        ColorValue bg = monochrome ? ColorValue.DEFAULT_BAR_COLOR : backgroundColor;
        int w = width * scale;
        int h = height * scale;
        int cell = getCellCount();
        sizing: {
            if (flag) {
                switch (rotation) {
                    case 1:
                    case 3: {
                        int tmp = w;
                        w = h * cell;
                        h = tmp;
                        if (flag3 != 0) {
                            w *= cell;
                        }
                        break;
                    }
                    default:
                        w *= cell;
                        break;
                }
                if (flag3 == 0) {
                    break sizing;
                }
            }
            switch (rotation) {
                case 1:
                case 3: {
                    int tmp = w;
                    w = h;
                    h = tmp;
                    break;
                }
                default:
                    break;
            }
            // round the width to a whole number of cells
            if (w != 0 && cell != 0) {
                // Rounds to the nearest cell: w 200 with 95 cells gives (200 + 47) / 95 = 2 units,
                // 190 pixels; w 30 gives 0 units, raised to 1, so 95.
                int units = (w + cell / 2) / cell;
                if (units == 0) {
                    units = 1;
                }
                w = units * cell;
            }
        }
        // Clearing 0x20000 makes fillBackground have no effect on the mask used for images.
        long renderFlags = computeRenderFlags() & ~0x20000L;
        // Scale 1 reuses the current font object; other scales get a font from
        // currentFont.scale(scale).
        Font2 font = scale != 1 ? currentFont.scale(scale) : currentFont;
        if (text != null && (w == 0 || h == 0)) {
            // Text is measured on a 1×1 scratch image's Graphics, disposed right after, because
            // the real image is created only once its size is known.
            Graphics graphics = frame.createImage(1, 1).getGraphics();
            EncodeSize size = measureGraphicsText(graphics, text, font);
            graphics.dispose();
            if (w == 0) {
                w = size.width;
            }
            if (h == 0) {
                h = size.height;
            }
        }
        int imgW;
        int imgH;
        // Sideways rotations swap the image's sides, so a 190×50 drawing becomes a 50×190 image.
        if (rotation == 0 || rotation == 2) {
            imgW = w;
            imgH = h;
            if (flag3 != 0) {
                imgW = h;
                imgH = w;
            }
        } else {
            imgW = h;
            imgH = w;
        }
        Image image = frame.createImage(imgW, imgH);
        Graphics graphics = image.getGraphics();
        BarcodeCanvas canvas = new BarcodeCanvas(graphics);
        if (rotation != 0) {
            // Rotates by -π/2 per quarter turn about the image center; with Java2D's downward y
            // axis a negative angle turns the drawing counterclockwise on screen. The pivot uses
            // integer halves of imgW and imgH.
            canvas.setTransform2(AffineTransform.getRotateInstance(-Math.PI * rotation / 2.0, imgW / 2, imgH / 2));
        }
        Rect rect;
        placement: {
            if (rotation == 0 || rotation == 2) {
                rect = new Rect(x, y, w, h);
                if (flag3 == 0) {
                    break placement;
                }
            }
            // For sideways rotations the unrotated w×h rect is centered on the image center: with
            // w 190 and h 50 it sits at (-70, 70), whose center (25, 95) is the middle of the
            // 50×190 image, so the turn lands it inside the image. The x and y arguments are not
            // used on this path.
            rect = new Rect(-(w - h) / 2, (w - h) / 2, w, h);
        }
        canvas.setFont(font);
        canvas.setColor(fg);
        // The canvas color set to fg is what drawLayers uses for text, while bg is the fill.
        drawBarcodeWithLabel(canvas, rect, renderFlags, bg, text);
        canvas.dispose();
        return image;
    }

    /**
     * Bitmap variant of renderImage: sizes w and h the same way, draws unrotated into a one-bit
     * BarcodeCanvas with the default colors, then turns the bits with rotateBits by
     * getRotationAngle instead of using a transform. size must be non-null; it receives the final
     * width and height, swapped for rotations 1 and 3.
     */
    private byte[] renderBytes(int width, int height, boolean flag, int scale, boolean flag2, String text, EncodeSize size) {
        int flag3 = BuildFlags.flag;
        boolean monochrome = true;
        int w = width * scale;
        int h = height * scale;
        ColorValue fg = monochrome ? ColorValue.DEFAULT_TEXT_COLOR : textColor;
        ColorValue bg = monochrome ? ColorValue.DEFAULT_BAR_COLOR : backgroundColor;
        int cell = getCellCount();
        sizing: {
            if (flag) {
                switch (rotation) {
                    case 1:
                    case 3: {
                        int tmp = w;
                        w = h * cell;
                        h = tmp;
                        if (flag3 != 0) {
                            w *= cell;
                        }
                        break;
                    }
                    default:
                        w *= cell;
                        break;
                }
                if (flag3 == 0) {
                    break sizing;
                }
            }
            switch (rotation) {
                case 1:
                case 3: {
                    int tmp = w;
                    w = h;
                    h = tmp;
                    break;
                }
                default:
                    break;
            }
            if (w != 0 && cell != 0) {
                int units = (w + cell / 2) / cell;
                if (units == 0) {
                    units = 1;
                }
                w = units * cell;
            }
        }
        long renderFlags = computeRenderFlags() & ~0x20000L;
        Font2 font = scale != 1 ? currentFont.scale(scale) : currentFont;
        if (text != null && (w == 0 || h == 0)) {
            // Measurement uses a throwaway 1×1 bitmap of the same kind as the canvas that will
            // draw.
            BarcodeCanvas measure = BarcodeCanvas.createBitmap(1, 1, true);
            EncodeSize measured = measureText(measure, text, font);
            measure.dispose();
            if (w == 0) {
                w = measured.width;
            }
            if (h == 0) {
                h = measured.height;
            }
        }
        BarcodeCanvas canvas = BarcodeCanvas.createBitmap(w, h, monochrome);
        canvas.setFont(font);
        canvas.setColor(fg);
        drawBarcodeWithLabel(canvas, new Rect(0, 0, w, h), renderFlags, bg, text);
        byte[] bytes = canvas.takeBits();
        canvas.dispose();
        // Rotation works on the packed bits, so the w and h passed in are the unrotated
        // dimensions.
        if (rotation != 0) {
            bytes = BarcodeCanvas.rotateBits(bytes, w, h, getRotationAngle());
        }
        int outW;
        int outH;
        if (rotation == 0 || rotation == 2) {
            outW = w;
            outH = h;
            if (flag3 != 0) {
                outW = h;
                outH = w;
            }
        } else {
            outW = h;
            outH = w;
        }
        size.width = outW;
        size.height = outH;
        return bytes;
    }

    /**
     * new FileOutputStream creates the file or truncates an existing one before any rendering, and
     * the stream is closed after the writer finishes.
     */
    public void writeFile(int type, int width, int height, boolean flag, int scale, String text, String path) throws Exception {
        File file = new File(path);
        FileOutputStream stream = new FileOutputStream(file);
        ImageWriter writer;
        selection: {
            if (type == 3) {
                writer = new BarcodeStreamWriter();
                if (BuildFlags.flag == 0) {
                    break selection;
                }
            }
            writer = new PngEncoder();
        }
        Frame frame = new Frame();
        frame.addNotify();
        Image image = renderImageDefault(frame, width, height, flag, scale, writer.isMonochrome(), text);
        writer.writeImage(image, textColor.toAwtColor(), backgroundColor.toAwtColor(), transparent, stream);
        stream.close();
        frame.dispose();
    }

    /**
     * The String argument goes into writeFileSized's path slot with null as its text, so the
     * barcode is written to the file named by that argument and no label text is drawn.
     */
    public void writeFileDefault(int type, int width, int height, boolean flag, String text) throws Exception {
        writeFileSized(type, width, height, flag, null, text);
    }

    /**
     * Fixes the scale at 1 and otherwise defers to writeFile.
     */
    public void writeFileSized(int type, int width, int height, boolean flag, String text, String path) throws Exception {
        writeFile(type, width, height, flag, 1, text, path);
    }

    /**
     * Bitmap counterpart of writeFile: renderBytes draws without a Frame and the writer gets the
     * packed bits with their width and height.
     */
    public void writeFileScaled(int type, int width, int height, boolean flag, int scale, String text, String path) throws Exception {
        File file = new File(path);
        FileOutputStream stream = new FileOutputStream(file);
        ImageWriter writer;
        selection: {
            if (type == 3) {
                writer = new BarcodeStreamWriter();
                if (BuildFlags.flag == 0) {
                    break selection;
                }
            }
            writer = new PngEncoder();
        }
        EncodeSize size = new EncodeSize(0, 0);
        byte[] bytes = renderBytes(width, height, flag, scale, writer.isMonochrome(), text, size);
        writer.writeBitmap(bytes, size.width, size.height, textColor, backgroundColor, transparent, stream);
        stream.close();
    }

    /**
     * Same argument shift as writeFileDefault: the String becomes the path and no text is drawn.
     */
    public void writeFileScaledDefault(int type, int width, int height, boolean flag, String text) throws Exception {
        writeFileSizedScaled(type, width, height, flag, null, text);
    }

    public void writeFileSizedScaled(int type, int width, int height, boolean flag, String text, String path) throws Exception {
        writeFileScaled(type, width, height, flag, 1, text, path);
    }

    /**
     * A null text fails in toCharArray with NullPointerException; setInputChars(null) is the way
     * to clear.
     */
    public void setInputString(String text) {
        setInputChars(text.toCharArray());
    }

    /**
     * Stores a copy, so later changes to the caller's array do not reach this state; null clears
     * the stored data.
     */
    public void setInputChars(char[] chars) {
        if (chars != null) {
            inputData = new char[chars.length];
            System.arraycopy(chars, 0, inputData, 0, chars.length);
            if (BuildFlags.flag == 0) {
                return;
            }
        }
        inputData = null;
    }

    public boolean encodeString(String text) throws InvalidInputException {
        return encodeChars(text.toCharArray());
    }

    /**
     * The flag is raised first so that, if setAddOnChars throws or rejects, inputFlag stays true
     * for drawLayers and computeRenderFlags. The encoder gets the caller's array, not the copy
     * kept in inputText. Rejection throws InvalidInputException when throwOnError is set and
     * returns false otherwise.
     */
    public boolean encodeChars(char[] chars) throws InvalidInputException {
        inputFlag = true;
        if (chars != null) {
            inputText = new char[chars.length];
            System.arraycopy(chars, 0, inputText, 0, chars.length);
        }
        if (!encoder.setAddOnChars(chars)) {
            if (throwOnError) {
                throw new InvalidInputException();
            }
            return false;
        }
        inputFlag = false;
        return true;
    }

    public void setBarColorMode(int mode) {
        barColorMode = mode;
    }

    public void setBarColor(Color color) {
        backgroundColor = new ColorValue(color);
    }

    public void setBarColorSpec(ColorValue backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Writes value at index through encoder.setBarWidth and returns that call's result.
     */
    public int getEncoderCell(int index, int value) {
        return encoder.setBarWidth(index, value);
    }

    /**
     * Same rules as selectEncoder: the same code keeps the current encoder and its data, another
     * code replaces it.
     */
    public void setEncoderType(int type) throws ClassNotFoundException, InstantiationException, IllegalAccessException, BarcodeException {
        selectEncoder(type);
    }

    public void setCustomTextString(String text) {
        setCustomText(text.toCharArray());
    }

    /**
     * Stores a copy; null clears it.
     */
    public void setCustomText(char[] chars) {
        if (chars != null) {
            customText = new char[chars.length];
            System.arraycopy(chars, 0, customText, 0, chars.length);
            if (BuildFlags.flag == 0) {
                return;
            }
        }
        customText = null;
    }

    public void setTextPosition(int position) {
        textPosition = position;
    }

    /**
     * Returns whatever the encoder's setParam gives back for that index; the setModeN methods
     * discard that value.
     */
    public int setEncoderValue(int index, int value) {
        return encoder.setParam(index, value);
    }

    public void setMode4(int value) {
        setEncoderValue(4, value);
    }

    public void setMode1(int value) {
        setEncoderValue(1, value);
    }

    public void setMode5(int value) {
        setEncoderValue(5, value);
    }

    public void setMode3(int value) {
        setEncoderValue(3, value);
    }

    public void setMode2(int value) {
        setEncoderValue(2, value);
    }

    public boolean encodeWithKey(String text) throws InvalidTextException {
        return encodeWithKeyChars(text.toCharArray());
    }

    /**
     * Under keyStore versions 3 and 4 it returns true without storing text or raising
     * encodingFlag. Otherwise it follows encodeChars with two differences: the encoder gets the
     * stored copy, and with a null argument that copy is the one from an earlier call. Rejection
     * throws InvalidTextException under throwOnError, else returns false with encodingFlag left
     * set.
     */
    public boolean encodeWithKeyChars(char[] chars) throws InvalidTextException {
        switch (keyStore.getVersion()) {
            case 3:
            case 4:
                return true;
            default:
                encodingFlag = true;
                if (chars != null) {
                    encodedText = new char[chars.length];
                    System.arraycopy(chars, 0, encodedText, 0, chars.length);
                }
                if (!encoder.setTextChars(encodedText)) {
                    if (throwOnError) {
                        throw new InvalidTextException();
                    }
                    return false;
                }
                encodingFlag = false;
                return true;
        }
    }

    /**
     * Under keyStore version 2 or 5 the label becomes prefix plus newline plus text, or the prefix
     * alone for empty text, the form getLabelText takes apart; any other version stores text as
     * given. The call also turns an unset labelPosition into 0 unless the version is 2.
     */
    public void setLabel(String text) {
        if (text == null) {
            text = EMPTY_TEXT;
        }
        if (keyStore.getVersion() != 2 && labelPosition == -1) {
            labelPosition = 0;
        }
        if (keyStore.getVersion() != 2 && keyStore.getVersion() != 5) {
            label = text;
            if (BuildFlags.flag == 0) {
                return;
            }
        }
        label = prefix;
        if (text.length() > 0) {
            label = new StringBuffer().append(label).append("\n").append(text).toString();
        }
    }

    /**
     * Under keyStore version 2 nothing changes; otherwise only 0 and 1 are stored and any other
     * value is ignored without error.
     */
    public void setLabelPosition(int position) {
        if (keyStore.getVersion() != 2) {
            switch (position) {
                case 0:
                case 1:
                    labelPosition = position;
                    return;
                default:
                    return;
            }
        }
    }

    public void setLabelText(String text) {
        setLabel(text);
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    /**
     * Wraps the AWT font in a new Font2; setFontSpec stores the given Font2 object itself.
     */
    public void setFont(Font font) {
        currentFont = new Font2(font);
    }

    public void setTextColor(Color color) {
        textColor = new ColorValue(color);
    }

    public void setTextColorSpec(ColorValue textColor) {
        this.textColor = textColor;
    }

    public void setTextMode(int mode) {
        this.textMode = mode;
    }

    public int getEncoderOffset(int index) {
        return encoder.getParam(index);
    }

    public void setTextAlign(int align) {
        this.textAlign = align;
    }

    /**
     * Stored without a range check; only 0 to 3 have meaning in the render paths and
     * getRotationAngle.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setBorderOnly(boolean borderOnly) {
        this.borderOnly = borderOnly;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public void setFontSpec(Font2 font) {
        this.currentFont = font;
    }

    /**
     * Pairs with getEncoderCellSize: both work on the encoder's space width at the same index.
     */
    public int setEncoderCellSize(int index, int value) {
        return encoder.setSpaceWidth(index, value);
    }

    public void setDrawBars(boolean drawBars) {
        this.drawBars = drawBars;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setThrowOnError(boolean throwOnError) {
        this.throwOnError = throwOnError;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    public void setBorderMode(int borderMode) {
        this.borderMode = borderMode;
    }

    // expands a 1-bit-per-pixel bitmap (rows padded to whole bytes) into ARGB pixels
    public static int[] unpackBits(byte[] bytes, int width, int height, int offColor, int onColor) {
        int flag = BuildFlags.flag;
        boolean invertNeeded;
        if ((onColor == 0 || onColor == 255) && (offColor == 0 || offColor == 255)) {
            invertNeeded = true;
        } else {
            invertNeeded = false;
        }
        int[] pixels = new int[width * height];
        // rowBytes rounds up to whole bytes and pad counts the unused low bits of each row's last
        // byte: width 10 gives 2 bytes per row and pad 6, so bits 7 to 0 of the first byte and
        // bits 7 and 6 of the second make the 10 pixels. Bits are read most significant first, set
        // bits become onColor, and bytes must hold height times rowBytes entries.
        int rowBytes = (width + 7) / 8;
        int pad = 8 - width % 8;
        if (pad == 8) {
            pad = 0;
        }
        int byteIdx = 0;
        int pixIdx = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < rowBytes; col++) {
                int bitLimit = col != rowBytes - 1 ? 0 : pad;
                byte current = bytes[byteIdx];
                for (int bit = 7; bit >= bitLimit; bit--) {
                    if ((current & (1 << bit)) != 0) {
                        pixels[pixIdx] = onColor;
                        if (flag != 0) {
                            pixels[pixIdx] = offColor;
                        }
                    } else {
                        pixels[pixIdx] = offColor;
                    }
                    pixIdx++;
                    if (flag != 0) {
                        break;
                    }
                }
                byteIdx++;
                if (flag != 0) {
                    break;
                }
            }
            if (flag != 0) {
                break;
            }
        }
        return pixels;
    }

    /**
     * Draws straight onto the caller's Graphics2D at x, y with scale 1; monochrome follows
     * PngEncoder's isMonochrome answer.
     */
    public void drawOnGraphics2D(Graphics2D g2, int x, int y, int width, int height, boolean flag, String text) {
        drawOnGraphics2DScaled(g2, x, y, width, height, flag, 1, new PngEncoder().isMonochrome(), text);
    }

    /**
     * Same sizing and placement as renderImage, but it draws on a copy made by g2.create(), so the
     * rotation, font and color set here do not change the caller's Graphics2D.
     */
    private void drawOnGraphics2DScaled(Graphics2D g2, int x, int y, int width, int height, boolean flag, int scale, boolean monochrome, String text) {
        int flag3 = BuildFlags.flag;
        ColorValue fg = monochrome ? ColorValue.DEFAULT_TEXT_COLOR : textColor;
        ColorValue bg = monochrome ? ColorValue.DEFAULT_BAR_COLOR : backgroundColor;
        int w = width * scale;
        int h = height * scale;
        int cell = getCellCount();
        sizing: {
            if (flag) {
                switch (rotation) {
                    case 1:
                    case 3: {
                        int tmp = w;
                        w = h * cell;
                        h = tmp;
                        if (flag3 != 0) {
                            w *= cell;
                        }
                        break;
                    }
                    default:
                        w *= cell;
                        break;
                }
                if (flag3 == 0) {
                    break sizing;
                }
            }
            switch (rotation) {
                case 1:
                case 3: {
                    int tmp = w;
                    w = h;
                    h = tmp;
                    break;
                }
                default:
                    break;
            }
            if (w != 0 && cell != 0) {
                int units = (w + cell / 2) / cell;
                if (units == 0) {
                    units = 1;
                }
                w = units * cell;
            }
        }
        long renderFlags = computeRenderFlags() & ~0x20000L;
        Font2 font = scale != 1 ? currentFont.scale(scale) : currentFont;
        if (text != null && (w == 0 || h == 0)) {
            // Measurement uses a second copy of g2, disposed at once, so the font set for
            // measuring stays off the caller's context.
            Graphics graphics = g2.create();
            EncodeSize size = measureGraphicsText(graphics, text, font);
            graphics.dispose();
            if (w == 0) {
                w = size.width;
            }
            if (h == 0) {
                h = size.height;
            }
        }
        int imgW;
        int imgH;
        if (rotation == 0 || rotation == 2) {
            imgW = w;
            imgH = h;
            if (flag3 != 0) {
                imgW = h;
                imgH = w;
            }
        } else {
            imgW = h;
            imgH = w;
        }
        BarcodeCanvas canvas = new BarcodeCanvas(g2.create());
        if (rotation != 0) {
            canvas.setTransform2(AffineTransform.getRotateInstance(-Math.PI * rotation / 2.0, imgW / 2, imgH / 2));
        }
        Rect rect;
        placement: {
            if (rotation == 0 || rotation == 2) {
                rect = new Rect(x, y, w, h);
                if (flag3 == 0) {
                    break placement;
                }
            }
            rect = new Rect(-(w - h) / 2, (w - h) / 2, w, h);
        }
        canvas.setFont(font);
        canvas.setColor(fg);
        drawBarcodeWithLabel(canvas, rect, renderFlags, bg, text);
        canvas.dispose();
    }

    /**
     * Same work as writeStream; dim, when non-null, receives the rendered image's width and
     * height.
     */
    public void writeFileWithDimension(int type, int width, int height, boolean flag, int scale, String text, OutputStream stream, Dimension dim) throws Exception {
        ImageWriter writer;
        selection: {
            if (type == 3) {
                writer = new BarcodeStreamWriter();
                if (BuildFlags.flag == 0) {
                    break selection;
                }
            }
            writer = new PngEncoder();
        }
        Frame frame = new Frame();
        frame.addNotify();
        Image image = renderImageDefault(frame, width, height, flag, scale, writer.isMonochrome(), text);
        if (dim != null) {
            dim.width = image.getWidth(null);
            dim.height = image.getHeight(null);
        }
        writer.writeImage(image, textColor.toAwtColor(), backgroundColor.toAwtColor(), transparent, stream);
        frame.dispose();
    }

    /**
     * Wraps ClassNotFoundException as the cause of a NoClassDefFoundError; the outer catch then
     * rethrows any Throwable, that error included, unchanged through rethrowUnchecked.
     */
    static Class loadClassChecked(String name) {
        try {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // first stage of the string table decoding: strings shorter than two chars get their first char masked
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] ^= 0x19;
        return chars;
    }

    // second stage: XOR every char with a five-value rolling key
    private static String decodeString(char[] chars) {
        // XOR with the same key cancels itself, so running a result through this function again
        // restores its input; the key cycle restarts every five chars, so index 5 uses the same
        // key as index 0.
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * The cast to T is unchecked and erased, so t is thrown as it is, checked or not. Callers
     * write throw rethrowUnchecked(t) so the compiler sees the path end, and T is inferred as
     * RuntimeException there, so no checked exception has to be declared.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Plain properties with getters and setters; computeRenderFlags leaves them out of the mask.
     * quietZone starts true and supplementText empty, the rest false or null.
     */
    String headerText;
    String footerText;
    boolean mirrored;
    boolean inverted;
    boolean quietZone = true;
    String supplementText = "";

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String text) {
        headerText = text;
    }

    public String getFooterText() {
        return footerText;
    }

    public void setFooterText(String text) {
        footerText = text;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isQuietZone() {
        return quietZone;
    }

    public void setQuietZone(boolean quietZone) {
        this.quietZone = quietZone;
    }

    public String getSupplementText() {
        return supplementText;
    }

    public void setSupplementText(String text) {
        supplementText = text;
    }
}
