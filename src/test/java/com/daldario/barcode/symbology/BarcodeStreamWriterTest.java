/*
 * Tests JPEG output from BarcodeStreamWriter and the DctQuantizer it comes with. A 45 x 21 image
 * of three 4-pixel bars in two colours is written once from an AWT image and once from packed
 * bits, read back with ImageIO and compared with a tolerance, as JPEG loses detail. The quantizer
 * test sends one 8 x 8 block through forward transform, quantizing, dequantizing and the inverse
 * transform.
 */
package com.daldario.barcode.symbology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import org.junit.Test;

public class BarcodeStreamWriterTest {
    private static final Color INK = new Color(20, 30, 120);
    private static final Color PAPER = new Color(250, 240, 200);

    // bars 4 pixels wide at x = 8..11, 20..23, 32..35 of a 45 x 21 image (neither a multiple of 8)
    private static boolean isBar(int x) {
        // (x - 8) % 12 < 4 selects the first four of every twelve columns from 8 on; x 20 gives 0
        // (bar), x 24 gives 4 (paper).
        return x >= 8 && x < 36 && (x - 8) % 12 < 4;
    }

    private static BufferedImage readBack(ByteArrayOutputStream out) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(45, image.getWidth());
        assertEquals(21, image.getHeight());
        return image;
    }

    private static void assertBars(BufferedImage image) {
        for (int y = 0; y < 21; y++) {
            for (int x = 0; x < 45; x++) {
                Color expected = isBar(x) ? INK : PAPER;
                // a bar's edge pixels blur; its middle and the background away from bars keep their colour
                if (isBar(x) != isBar(x + 1) || isBar(x) != isBar(x - 1) || isBar(x + 2) != isBar(x - 2)) {
                    continue;
                }
                Color got = new Color(image.getRGB(x, y));
                String at = x + "," + y + ": " + got;
                // Each channel must lie within 23 of the colour drawn.
                assertTrue(at, Math.abs(got.getRed() - expected.getRed()) < 24);
                assertTrue(at, Math.abs(got.getGreen() - expected.getGreen()) < 24);
                assertTrue(at, Math.abs(got.getBlue() - expected.getBlue()) < 24);
            }
        }
    }

    // quantized coefficients, dequantized and turned back, give the block again (x and y each in its own slope)
    @Test
    public void dctQuantizerTurnsQuantizedCoefficientsBackIntoTheBlock() {
        DctQuantizer dct = new DctQuantizer(90);
        float[][] block = new float[8][8];
        for (int i = 0; i < 64; i++) {
            // Each row adds 10 and each column 4, a smooth ramp from 60 up to 60 + 70 + 28 = 158.
            block[i / 8][i % 8] = 60 + 10 * (i / 8) + 4 * (i % 8);
        }
        // The same second argument, 0, is used for quantizing and for dequantizing.
        int[] quantized = dct.quantize(dct.forwardDct(block), 0);
        double[][] coefficients = new double[8][8];
        for (int i = 0; i < 64; i++) {
            coefficients[i / 8][i % 8] = quantized[i];
        }
        int[] restored = dct.dequantize(coefficients, 0);
        float[][] frequencies = new float[8][8];
        for (int i = 0; i < 64; i++) {
            frequencies[i / 8][i % 8] = restored[i];
        }
        double[][] pixels = dct.inverseDct(frequencies);
        for (int i = 0; i < 64; i++) {
            // The inverse output is level-shifted down by 128, so the comparison subtracts 128 and
            // allows an error of 3.
            assertEquals(block[i / 8][i % 8] - 128, pixels[i / 8][i % 8], 3.0);
        }
    }

    @Test
    public void writesImageAndBitmapAsJpegInTheirColours() throws Exception {
        BarcodeStreamWriter writer = new BarcodeStreamWriter();
        BufferedImage source = new BufferedImage(45, 21, BufferedImage.TYPE_INT_RGB);
        Graphics g = source.getGraphics();
        g.setColor(PAPER);
        g.fillRect(0, 0, 45, 21);
        g.setColor(INK);
        for (int x = 8; x < 36; x += 12) {
            g.fillRect(x, 0, 4, 21);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.writeImage(source, INK, PAPER, true, out);
        assertBars(readBack(out));

        // packed rows, most significant bit leftmost; a 0 bit is ink, as in PngEncoder
        byte[] bits = new byte[6 * 21];
        for (int y = 0; y < 21; y++) {
            for (int x = 0; x < 45; x++) {
                if (!isBar(x)) {
                    // A 45-pixel row takes 6 bytes; set bits are paper, so x 12 sets mask 0x08 in
                    // byte 1 of its row, and the three padding bits stay 0.
                    bits[y * 6 + x / 8] |= 0x80 >> x % 8;
                }
            }
        }
        out = new ByteArrayOutputStream();
        // The two AWT colours are passed as ColorValue for the bitmap path.
        writer.writeBitmap(bits, 45, 21, new ColorValue(INK), new ColorValue(PAPER), false, out);
        assertBars(readBack(out));
    }
}
