/*
 * Checks BarcodeCanvas in its two modes: an off-screen one-bit bitmap made by createBitmap and
 * read out with takeBits, and a wrapper around an AWT Graphics. The canvas helper draws two
 * rectangles, one running past the top and bottom edges, and text on baseline 24. The tests
 * compare that bitmap pixel by pixel with the expected rectangles, with its three rotations and
 * with the same drawing on an AWT image.
 */
package com.daldario.barcode.symbology;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class BarcodeCanvasTest {

    /**
     * A width of 45 is not a multiple of 8, so every packed row ends in padding bits.
     */
    private static final int W = 45;
    private static final int H = 30;

    private static boolean ink(byte[] bits, int w, int x, int y) {
        // Rows are packed (w + 7) / 8 bytes each, most significant bit leftmost, and a 0 bit is
        // ink; for w 45, pixel (10, 2) is byte 2 * 6 + 1 = 13 under mask 0x20.
        return (bits[y * ((w + 7) / 8) + x / 8] & (0x80 >>> (x % 8))) == 0;
    }

    private static BarcodeCanvas canvas(String text) {
        BarcodeCanvas canvas = BarcodeCanvas.createBitmap(W, H, true);
        canvas.setColor(new ColorValue(0, 0, 0));
        canvas.fillRect(3, 2, 19, 4);
        // This rectangle spans y -5 to 45 on a 30-row canvas, so only column 30 should show,
        // clipped top and bottom.
        canvas.fillRect(30, -5, 1, 50);
        canvas.setFont(new Font2("SansSerif", 0, 11));
        canvas.drawChars(text.toCharArray(), 0, text.length(), 2, 24);
        return canvas;
    }

    @Test
    public void bitmapShowsRectanglesAndTextWhereDrawn() {
        BarcodeCanvas canvas = canvas("HI");
        int textWidth = canvas.getFontMetrics().measureWidth("HI".toCharArray(), 0, 2);
        // Glyph ink is expected between the baseline minus the maximum ascent and the baseline.
        int top = 24 - canvas.getFontMetrics().getMaxAscent();
        byte[] bits = canvas.takeBits();
        int textInk = 0;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean rect = x >= 3 && x < 22 && y >= 2 && y < 6 || x == 30;
                boolean text = x >= 2 && x < 2 + textWidth && y >= top && y < 24;
                // Inside the text box ink is only counted, as glyph shapes depend on the font;
                // every other pixel must be ink exactly where a rectangle was drawn.
                if (text && ink(bits, W, x, y)) {
                    textInk++;
                } else {
                    assertEquals(x + "," + y, rect, ink(bits, W, x, y));
                }
            }
        }
        // More than ten ink pixels shows the text was drawn at all.
        assertTrue(textInk > 10);
        // a character without a glyph is drawn as U+00A4
        assertArrayEquals(canvas("\u00a4").takeBits(), canvas("\u4e00").takeBits());
    }

    @Test
    public void rotateBitsMovesEveryPixel() {
        byte[] bits = canvas("Hg").takeBits();
        byte[] r90 = BarcodeCanvas.rotateBits(bits, W, H, 90);
        byte[] r180 = BarcodeCanvas.rotateBits(bits, W, H, 180);
        byte[] r270 = BarcodeCanvas.rotateBits(bits, W, H, 270);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean on = ink(bits, W, x, y);
                // A quarter turn takes pixel (x, y) to (y, W - 1 - x) in a bitmap H wide, so the
                // width passed to ink switches to H.
                assertEquals(on, ink(r90, H, y, W - 1 - x));
                assertEquals(on, ink(r180, W, W - 1 - x, H - 1 - y));
                assertEquals(on, ink(r270, H, H - 1 - y, x));
            }
        }
    }

    @Test
    public void graphicsCanvasDrawsTheSameRectangles() {
        BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, W, H);
        BarcodeCanvas canvas = new BarcodeCanvas(g);
        canvas.setColor(new ColorValue(0, 0, 0));
        canvas.fillRect(3, 2, 19, 4);
        canvas.fillRect(30, -5, 1, 50);
        // The line's end values lie beyond the 30 rows; both canvases must clip them the same way.
        canvas.drawVerticalLine(40, 35, -2);
        canvas.dispose();
        // A blank text gives a bitmap with only the same two rectangles, plus the line added next.
        BarcodeCanvas bitmap = canvas(" ");
        bitmap.drawVerticalLine(40, 35, -2);
        byte[] bits = bitmap.takeBits();
        // Ink at row 10 of column 40 shows the line was drawn, not dropped for its out-of-range
        // ends.
        assertTrue(ink(bits, W, 40, 10));
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Every pure-black pixel of the AWT image must match an ink bit, and every other
                // pixel a background bit.
                assertEquals(x + "," + y, ink(bits, W, x, y), (image.getRGB(x, y) & 0xffffff) == 0);
            }
        }
    }
}
