/*
 * Renders Barcode settings to PNG bytes in memory and checks the result by decoding it through
 * BarcodePanelTest.decode, or by measuring and sampling pixels. The tests cover EAN-13 with
 * rotation and a quiet zone, a Codabar check character, and how the unit of measure and the
 * margins turn into pixel sizes.
 */
package com.daldario.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.daldario.barcode.render.BarcodePanelTest;
import com.daldario.barcode.util.UnitConverter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import org.junit.Test;

public class BarcodeTest {

  /**
   * Fails the test when createBarcodeImage reports false, then reads the bytes back as an image.
   */
  static BufferedImage png(Barcode barcode) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertTrue(barcode.createBarcodeImage(out));
    return ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
  }

  @Test
  public void writesAPngToAStreamThatReadsBack() throws Exception {
    Barcode barcode = new Barcode();
    barcode.setData("590123412345");
    barcode.setType(10);
    barcode.setProcessTilde(true);
    barcode.setUOM(UnitConverter.UNIT_CM);
    barcode.setBarWidth(0.1f);
    barcode.setBarHeight(2f);
    barcode.setRotate(1);
    BufferedImage image = png(barcode);
    // The twelve digits get their check digit: with weights 1, 3, 1, ... from the left they sum to
    // 83, so the check is (10 - 3) % 10 = 7.
    assertEquals("EAN_13 5901234123457", BarcodePanelTest.decode(image));
    // A 2 cm bar height is far less than the symbol's width, so a taller-than-wide image shows
    // that setRotate(1) turned the symbol.
    assertTrue(image.getHeight() > image.getWidth());
    // the quiet zones widen the margins while the panel is laid out: the first image is already the final one
    barcode = new Barcode();
    barcode.setType(10);
    barcode.setData("590123412345");
    barcode.setQuietZone(5);
    image = png(barcode);
    BufferedImage second = png(barcode);
    assertEquals(second.getWidth() + "x" + second.getHeight(), image.getWidth() + "x" + image.getHeight());
  }

  @Test
  public void codabarGetsItsCheckCharacterWhenAsked() throws Exception {
    Barcode barcode = new Barcode();
    barcode.setData("40157");
    barcode.setType(0);
    barcode.setAddCheckSum(true);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    barcode.createBarcodeImage(out);
    // A + 40157 + A: 16 + 16 + 4 + 0 + 1 + 5 + 7 = 49, check (16 - 49 % 16) % 16 = 15: +
    assertEquals("CODABAR 40157+", BarcodePanelTest.decode(ImageIO.read(new ByteArrayInputStream(out.toByteArray()))));
  }

  /**
   * Renders seven digits as type 11 in the given unit and returns the size as "WxH", so sizes from
   * different units can be compared as strings.
   */
  static String size(int uom, float barWidth, float barHeight) {
    Barcode barcode = new Barcode();
    barcode.setData("9638507");
    barcode.setType(11);
    barcode.setUOM(uom);
    barcode.setBarWidth(barWidth);
    barcode.setBarHeight(barHeight);
    barcode.createBarcodeImage(new ByteArrayOutputStream());
    return barcode.getWidth() + "x" + barcode.getHeight();
  }

  @Test
  public void setUOMGivesTheUnitOfTheSizes() throws Exception {
    String pixels = size(UnitConverter.UNIT_PIXEL, 4f, 72f);
    // At 72 pixels an inch, 1 in and 2.54 cm both give the 72-pixel height, and 0.06 in and 0.16
    // cm must come out at the same bar width as 4 pixels.
    assertEquals(pixels, size(UnitConverter.UNIT_INCH, 0.06f, 1f));
    assertEquals(pixels, size(UnitConverter.UNIT_CM, 0.16f, 2.54f));
    assertNotEquals(pixels, size(UnitConverter.UNIT_PIXEL, 0.06f, 1f));
    // pixels come back as given: the first bar starts at (11, 11) and is 100 px high
    Barcode barcode = new Barcode();
    barcode.setData("40156");
    barcode.setType(0);
    barcode.setShowText(false);
    barcode.setBarHeight(100f);
    barcode.setLeftMargin(11f);
    barcode.setTopMargin(11f);
    BufferedImage image = png(barcode);
    // Each triple is x, y and whether that pixel must be black: the bar fills rows 11 to 110, so
    // column 10 and rows 10 and 111 stay blank.
    int[][] inkAt = {{10, 50, 0}, {11, 50, 1}, {11, 10, 0}, {11, 11, 1}, {11, 110, 1}, {11, 111, 0}};
    for (int[] p : inkAt) {
      assertEquals(p[0] + "," + p[1], p[2] == 1, (image.getRGB(p[0], p[1]) & 0xffffff) == 0);
    }
  }
}
