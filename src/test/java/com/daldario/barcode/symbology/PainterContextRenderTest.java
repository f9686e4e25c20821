/*
 * Renders one EAN-13 PainterContext through each of its output paths, bitmap PNG, frame-image PNG,
 * JPEG and painting on an AWT Graphics2D, and checks each by ZXing decoding or by counting
 * pure-black pixels. Further tests cover sizing by module width or by whole modules, rotation,
 * label and add-on placement, and the image written for refused data. decode is also used by
 * BarcodeServletTest.
 */
package com.daldario.barcode.symbology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.Test;

public class PainterContextRenderTest {

    /**
     * Type 1 from twelve digits; asserting the boolean makes a refused encode fail here.
     */
    static PainterContext ean13() throws Exception {
        PainterContext pc = new PainterContext(1);
        assertTrue(pc.encodeWithKey("590123412345"));
        return pc;
    }

    static BufferedImage read(ByteArrayOutputStream out) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
    }

    static Result decode(BufferedImage image) throws Exception {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // TRY_HARDER lets ZXing search harder, as in BarcodePanelTest.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))), hints);
    }

    static void assertEan13(BufferedImage image) throws Exception {
        Result result = decode(image);
        assertEquals(BarcodeFormat.EAN_13, result.getBarcodeFormat());
        // The decoder returns thirteen digits, the twelve given plus check digit 7.
        assertEquals("5901234123457", result.getText());
    }

    static int inkPixels(BufferedImage image) {
        int ink = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Only exactly black pixels count; grey edges and coloured pixels do not.
                if ((image.getRGB(x, y) & 0xFFFFFF) == 0) {
                    ink++;
                }
            }
        }
        return ink;
    }

    @Test
    public void writesAPngFromTheBitmapPath() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The same arguments as in the other tests: format 1, a module width of 2, height 80.
        ean13().writeStreamSized(1, 2, 80, true, 1, null, out);
        assertEan13(read(out));
    }

    @Test
    public void paintsOnAnAwtGraphics() throws Exception {
        BufferedImage image = new BufferedImage(320, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.BLACK);
        // A new TYPE_INT_RGB image is all black and the colour is black too, so a successful
        // decode shows paintToGraphics fills its own light background.
        ean13().paintToGraphics(g, new Rectangle(0, 0, 320, 100));
        assertEan13(image);
    }

    @Test
    public void drawOnGraphics2DLeavesTheCallersGraphicsUsable() throws Exception {
        BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 100);
        g.setColor(Color.BLACK);
        PainterContext pc = ean13();
        // With a zero third argument and a text argument, the call must still leave some ink.
        pc.drawOnGraphics2D(g, 0, 0, 0, 30, true, "ERROR");
        assertTrue(inkPixels(image) > 0);
        pc.drawOnGraphics2D(g, 0, 30, 2, 70, true, null);
        // The second call draws a decodable EAN-13 in the band from row 30 down.
        assertEan13(image.getSubimage(0, 30, 300, 70));
        // The caller's Graphics must still paint afterwards: a black square at the corner.
        g.fillRect(290, 0, 10, 10);
        assertEquals(0, image.getRGB(295, 5) & 0xFFFFFF);
        // it draws on its own copy: the caller's transform, colour and font stay
        Font font = g.getFont();
        g.translate(10, 20);
        pc.setRotation(1);
        pc.drawOnGraphics2D(g, 0, 0, 70, 2, true, null);
        // After a rotated draw the caller's translate, colour and font are unchanged.
        assertEquals(AffineTransform.getTranslateInstance(10, 20), g.getTransform());
        assertEquals(Color.BLACK, g.getColor());
        assertSame(font, g.getFont());
    }

    @Test
    public void writesAPngThroughTheFrameImagePath() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Dimension dim = new Dimension();
        ean13().writeStream(1, 2, 80, true, 1, null, out, dim);
        BufferedImage image = read(out);
        // writeStream fills dim with the size of the image it wrote.
        assertEquals(new Dimension(image.getWidth(), image.getHeight()), dim);
        assertEan13(image);
    }

    @Test
    public void writesAJpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ean13().writeStreamSized(3, 2, 80, true, 1, null, out);
        // Format 3 is checked by its first two bytes, then by a full decode through ImageIO.
        assertEquals((byte) 0xFF, out.toByteArray()[0]);
        assertEquals((byte) 0xD8, out.toByteArray()[1]);
        assertEan13(read(out));
    }

    @Test
    public void sizesByModuleWidthOrWholeModules() throws Exception {
        PainterContext pc = ean13();
        int cells = pc.getCellCount();
        EncodeSize size = new EncodeSize(0, 0);
        pc.writeStreamInto(1, 3, 60, true, 1, null, new ByteArrayOutputStream(), size);
        // getCellCount covers the whole image, as the quiet bounds equal the full image; the main
        // bounds cover the 95 modules of an EAN-13 symbol at 3 pixels each.
        assertEquals(3 * cells, size.width);
        assertEquals(60, size.height);
        assertEquals(95 * 3, pc.getMainBounds().width);
        assertEquals(new Rectangle(0, 0, 3 * cells, 60), pc.getQuietBounds());
        // With the flag false a requested width 10 pixels short of 3 * cells still gives 3 *
        // cells, so the width comes out as a whole number of pixels per module.
        pc.writeStreamInto(1, 3 * cells - 10, 60, false, 1, null, new ByteArrayOutputStream(), size);
        assertEquals(3 * cells, size.width);
    }

    @Test
    public void rotationSwapsWidthAndHeight() throws Exception {
        PainterContext pc = ean13();
        int cells = pc.getCellCount();
        for (int rotation = 1; rotation <= 3; rotation++) {
            pc.setRotation(rotation);
            // For quarter turns the width and height arguments are swapped, 70 wide by module
            // width 2, and the image comes out 70 wide and 2 * cells high; at 180 degrees they
            // stay as for the upright symbol.
            boolean quarter = rotation != 2;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pc.writeStreamSized(1, quarter ? 70 : 2, quarter ? 2 : 70, true, 1, null, out);
            BufferedImage image = read(out);
            assertEquals(quarter ? 70 : 2 * cells, image.getWidth());
            assertEquals(quarter ? 2 * cells : 70, image.getHeight());
            assertEan13(image);
        }
    }

    // leftmost column with ink in rows [top, bottom), or -1
    static int firstInkColumn(BufferedImage image, int top, int bottom) {
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = top; y < bottom; y++) {
                if ((image.getRGB(x, y) & 0xFFFFFF) == 0) {
                    return x;
                }
            }
        }
        return -1;
    }

    @Test
    public void placesOrHidesTheTexts() throws Exception {
        PainterContext pc = ean13();
        pc.setLabel("AB");
        pc.setTextPosition(1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pc.writeStreamSized(1, 2, 80, true, 1, null, out);
        BufferedImage image = read(out);
        // With label position 1, no ink in the top 20 rows lies in the left third, and the barcode
        // still decodes.
        assertTrue(firstInkColumn(image, 0, 20) > image.getWidth() / 3);
        assertEan13(image);

        PainterContext addOn = new PainterContext(11);
        assertTrue(addOn.encodeWithKey("590123412345"));
        assertTrue(addOn.encodeString("12345"));
        addOn.setAlignment(2);
        addOn.setBarColorMode(2);
        out = new ByteArrayOutputStream();
        addOn.writeStreamSized(1, 2, 80, true, 1, null, out);
        image = read(out);
        int bars = firstInkColumn(image, 0, 80);
        // With alignment 2 and bar colour mode 2, the leftmost ink column of the whole image must
        // also be the leftmost in the top 10 and the bottom 10 rows.
        assertEquals(bars, firstInkColumn(image, 0, 10));
        assertEquals(bars, firstInkColumn(image, 70, 80));
        assertEan13(image);
    }

    @Test
    public void drawsTheErrorTextImageForRefusedData() throws Exception {
        PainterContext pc = ean13();
        // A letter in the data is refused, yet the write still gives an image ImageIO can read,
        // with no pure-black pixel in it.
        pc.encodeWithKey("59012341234A");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pc.writeStreamSized(1, 2, 80, true, 1, null, out);
        assertEquals(0, inkPixels(read(out)));
    }
}
