/*
 * Keeps a font's name, style and point size as plain values, and builds a new java.awt.Font from
 * them on each toAwtFont or toFont call.
 */
package com.daldario.barcode.symbology;

import java.awt.Font;

/**
 * A font by name, style and point size, independent of AWT until drawn.
 */
public class Font2 {

    private final String name;
    private final int style;
    private final int size;

    public Font2(String name, int style, int size) {
        this.name = name;
        this.style = style;
        this.size = size;
    }

    public Font2(Font font) {
        this(font.getName(), font.getStyle(), font.getSize());
    }

    public Font toAwtFont() {
        return new Font(name, style, size);
    }

    public Font toFont() {
        return toAwtFont();
    }

    public Font2 scale(int factor) {
        // Only the size is multiplied: a 10-point font scaled by 3 becomes 30-point, with the name
        // and style kept.
        return new Font2(name, style, size * factor);
    }

    public boolean sameAs(Font2 other) {
        // Compares by value, not identity; a null other gives false.
        return other != null && name.equals(other.name) && style == other.style && size == other.size;
    }

    public String getName() {
        return name;
    }

    public int getStyle() {
        return style;
    }

    public int getSize() {
        return size;
    }
}
