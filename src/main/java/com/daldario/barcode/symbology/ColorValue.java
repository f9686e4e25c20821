/*
 * Packs an opaque RGB colour into one 24-bit int and converts it to and from java.awt.Color, a
 * Color field name or a hex string. BLACK and WHITE are the same instances as the two defaults.
 */
package com.daldario.barcode.symbology;

import java.awt.Color;

/**
 * An RGB colour (no alpha) as the renderers pass it around.
 */
public class ColorValue {

    public static final ColorValue DEFAULT_TEXT_COLOR = new ColorValue(0, 0, 0);
    public static final ColorValue DEFAULT_BAR_COLOR = new ColorValue(255, 255, 255);
    public static final ColorValue BLACK = DEFAULT_TEXT_COLOR;
    public static final ColorValue WHITE = DEFAULT_BAR_COLOR;

    private final int rgb;

    public ColorValue(Color color) {
        this(color.getRed(), color.getGreen(), color.getBlue());
    }

    public ColorValue(int r, int g, int b) {
        // Each component is masked to 8 bits, so out-of-range values wrap: 256 gives 0, and -1
        // gives 255.
        rgb = (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
    }

    // the colour of one of java.awt.Color's names, in any case; null when the name is no colour
    public static ColorValue fromName(String name) {
        for (java.lang.reflect.Field field : Color.class.getFields()) {
            // Only Color-typed public fields count, matched without regard to case, so "red" and
            // "RED" both give (255, 0, 0); a null name matches nothing.
            if (field.getType() == Color.class && field.getName().equalsIgnoreCase(name)) {
                try {
                    return new ColorValue((Color) field.get(null));
                } catch (IllegalAccessException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public String getName() {
        // Six lower-case hex digits, zero-padded: (255, 0, 10) gives "#ff000a".
        return String.format("#%06x", rgb);
    }

    public boolean matches(int r, int g, int b) {
        return getRed() == r && getGreen() == g && getBlue() == b;
    }

    public Color toAwtColor() {
        return new Color(rgb);
    }

    public Color getColor() {
        return toAwtColor();
    }

    public int getRgb() {
        return rgb;
    }

    public int getRGB() {
        // Adds a full 0xFF alpha, the form that Color.getRGB uses; getRgb leaves the top byte
        // zero.
        return 0xFF000000 | rgb;
    }

    public int getRed() {
        return rgb >> 16 & 0xFF;
    }

    public int getGreen() {
        return rgb >> 8 & 0xFF;
    }

    public int getBlue() {
        return rgb & 0xFF;
    }
}
