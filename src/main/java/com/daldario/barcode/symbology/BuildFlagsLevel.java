/*
 * Builds, on first use, glyph bitmaps and advances for printable ASCII and for U+00A0..U+00FF from
 * a plain SansSerif font of the given size. Each getter except getLevel calls make first. The
 * synchronized make builds everything once, so concurrent first callers share one result.
 */
package com.daldario.barcode.symbology;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A built-in bitmap font whose glyphs are made, on first use, from the AWT font of its size.
 */
class BuildFlagsLevel extends BuildFlags {

    private final int size;
    private int[] asciiWidths;
    private byte[][] asciiGlyphs;
    private int[] latinWidths;
    private byte[][] latinGlyphs;
    private int rows;
    /**
     * Assigned last in make, so a non-null value means every other field is ready.
     */
    private FontMetrics metrics;

    BuildFlagsLevel(int size) {
        this.size = size;
    }

    private synchronized void make() {
        if (metrics != null) {
            return;
        }
        // The 1x1 image only supplies a Graphics for measuring; the metrics depend on the font,
        // not on the image.
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY).createGraphics();
        FontMetrics fm = g.getFontMetrics(new Font(Font.SANS_SERIF, Font.PLAIN, size));
        g.dispose();
        // Every glyph gets this same height, the font's maximum ascent plus descent.
        rows = fm.getMaxAscent() + fm.getMaxDescent();
        // 95 characters span ' ' (0x20) to '~' (0x7E); the 96 below span U+00A0 to U+00FF.
        asciiWidths = new int[95];
        asciiGlyphs = makeGlyphs(fm, ' ', asciiWidths);
        latinWidths = new int[96];
        latinGlyphs = makeGlyphs(fm, '\u00a0', latinWidths);
        metrics = fm;
    }

    // rows top-down from maxAscent above the baseline, (width+7)/8 bytes a row, MSB leftmost, 1 = ink
    private byte[][] makeGlyphs(FontMetrics fm, char first, int[] widths) {
        byte[][] glyphs = new byte[widths.length][];
        for (int i = 0; i < widths.length; i++) {
            char c = (char) (first + i);
            int w = widths[i] = fm.charWidth(c);
            // At least 1 pixel wide, because an image cannot have zero width; a zero-advance
            // character still gets rowBytes 0 and an empty bitmap.
            BufferedImage image = new BufferedImage(Math.max(w, 1), rows, BufferedImage.TYPE_BYTE_GRAY);
            Graphics2D g = image.createGraphics();
            g.setFont(fm.getFont());
            g.drawString(String.valueOf(c), 0, fm.getMaxAscent());
            g.dispose();
            int rowBytes = (w + 7) / 8;
            glyphs[i] = new byte[rowBytes * rows];
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < w; x++) {
                    // A new image's Graphics draws white on black, so a gray level of 128 or more
                    // counts as ink; x=10 sets bit 0x20 of the row's byte 1.
                    if ((image.getRGB(x, y) & 0xff) >= 128) {
                        glyphs[i][y * rowBytes + x / 8] |= 0x80 >>> (x % 8);
                    }
                }
            }
        }
        return glyphs;
    }

    /**
     * Returns the size without building the glyphs.
     */
    int getLevel() {
        return size;
    }

    int[] getAsciiWidths() {
        make();
        return asciiWidths;
    }

    byte[][] getAsciiGlyphs() {
        make();
        return asciiGlyphs;
    }

    int[] getLatinWidths() {
        make();
        return latinWidths;
    }

    byte[][] getLatinGlyphs() {
        make();
        return latinGlyphs;
    }

    int getGlyphRows() {
        make();
        return rows;
    }

    int getMaxAscent() {
        make();
        return metrics.getMaxAscent();
    }

    int getAscent() {
        make();
        return metrics.getAscent();
    }

    int getDescent() {
        make();
        return metrics.getDescent();
    }

    int getLeading() {
        make();
        return metrics.getLeading();
    }
}
