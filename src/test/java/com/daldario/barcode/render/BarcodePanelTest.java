/*
 * Exercises BarcodePanel from the outside: each test builds a panel from a numeric type, text and
 * add-on, then either paints it onto an AWT Graphics or writes a PNG through writeTo, and checks
 * the result by ZXing decoding or by comparing rows of pixels. The rotation and drawBarcode tests
 * take the unrotated PNG as the reference and read a row one third of the way down it back along
 * the matching direction of the turned image. The panel field symbolWidth is read directly to
 * predict the automatic bar height.
 */
package com.daldario.barcode.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import javax.imageio.ImageIO;
import org.junit.Test;

public class BarcodePanelTest {

  /**
   * Decodes with TRY_HARDER and returns format, text and any UPC/EAN extension separated by
   * spaces, for example "EAN_13 5901234123457 12"; ZXing throws when it finds no barcode, which
   * fails the calling test.
   */
  public static String decode(BufferedImage image) throws Exception {
    Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))),
        Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    Object addOn = result.getResultMetadata() == null ? null : result.getResultMetadata().get(ResultMetadataType.UPC_EAN_EXTENSION);
    return result.getBarcodeFormat() + " " + result.getText() + (addOn == null ? "" : " " + addOn);
  }

  static BufferedImage png(BarcodePanel panel) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // writeTo reports failure by returning false, so this check stops the test before ImageIO sees
    // an empty stream.
    assertTrue(panel.writeTo(out));
    return ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
  }

  static BarcodePanel panel(int type, String text, String addOn) {
    BarcodePanel panel = new BarcodePanel();
    panel.setType(type);
    panel.setText(text);
    panel.setAddOn(addOn);
    return panel;
  }

  @Test
  public void eachRevealedTypePaintsAndWritesAPngThatReadsBackWithItsCheckDigit() throws Exception {
    // Each row holds type, text, add-on and the expected decoder string; the expected text carries
    // the check digit the panel appends, so "9638507" reads back as "96385074".
    Object[][] cases = {
        {10, "590123412345", "12", "EAN_13 5901234123457 12"},
        {6, "01234567890", "12345", "UPC_A 012345678905 12345"},
        {11, "9638507", "", "EAN_8 96385074"},
        {12, "123456", "", "UPC_E 01234565"},
        {0, "40156", "", "CODABAR 40156"}};
    for (Object[] c : cases) {
      BufferedImage painted = new BufferedImage(400, 150, BufferedImage.TYPE_INT_RGB);
      Graphics graphics = painted.getGraphics();
      graphics.setColor(Color.white);
      graphics.fillRect(0, 0, 400, 150);
      // The same panel settings must decode identically whether painted on a 400 x 150 canvas or
      // written as a PNG.
      panel((Integer) c[0], (String) c[1], (String) c[2]).paint(graphics);
      assertEquals(c[3], decode(painted));
      assertEquals(c[3], decode(png(panel((Integer) c[0], (String) c[1], (String) c[2]))));
    }
  }

  @Test
  public void drawBarcodeDrawsTheWholeBarcodeAtItsPosition() throws Exception {
    BufferedImage upright = png(panel(11, "9638507", ""));
    int w = upright.getWidth();
    // A row one third of the way down is used as the reference pattern of bars.
    int y = upright.getHeight() / 3;
    BarcodePanel panel = panel(11, "9638507", "");
    for (int rotation : new int[] {0, 180}) {
      panel.setRotation(rotation);
      BufferedImage image = new BufferedImage(w + 60, 200, BufferedImage.TYPE_INT_RGB);
      Graphics2D graphics = image.createGraphics();
      graphics.setColor(Color.white);
      graphics.fillRect(0, 0, w + 60, 200);
      // The barcode's top-left lands at (50, 30); the image is 60 pixels wider than the symbol to
      // leave room for it.
      panel.drawBarcode(graphics, 50, 30);
      int[] bars = line(upright, 0, y, 1, 0, w);
      // At 180 degrees, reference column x is found at 50 + w - 1 - x on the mirrored row 30 + h -
      // 1 - y, so reading leftward from the right edge must give the reference row again; at 0 it
      // is simply offset by (50, 30).
      assertArrayEquals(bars, rotation == 0 ? line(image, 50, 30 + y, 1, 0, w) : line(image, 50 + w - 1, 30 + upright.getHeight() - 1 - y, -1, 0, w));
    }
  }

  // a bar height of 0 is worked out at every layout: 0.15 of the symbol's width, at least 0.625 inch (45 px)
  @Test
  public void automaticBarHeightFollowsTheSymbolWidth() throws Exception {
    BarcodePanel panel = panel(0, "40156", "");
    int height = png(panel).getHeight();
    panel.setBarWidth(0.09);
    int wider = png(panel).getHeight();
    // Before the change the height used the 45 px minimum; after it, the bar height is 0.15 of
    // symbolWidth at 72 px per inch, so for a symbolWidth of 5 the image grows by 54 - 45 = 9
    // pixels.
    assertEquals(height - 45 + (int) (panel.symbolWidth * 0.15 * 72), wider);
  }

  @Test
  public void loadFileWritesThePngFile() throws Exception {
    File file = File.createTempFile("panel", ".png");
    // createTempFile makes the file, so it is deleted first to make loadFile create it itself.
    file.delete();
    try {
      assertTrue(panel(11, "9638507", "").loadFile(file.getPath()));
      assertEquals("EAN_8 96385074", decode(ImageIO.read(file)));
    } finally {
      file.delete();
    }
  }

  /** A row through the bars, read along the given line of the image: 1 for ink. */
  static int[] line(BufferedImage image, int x, int y, int dx, int dy, int length) {
    int[] pixels = new int[length];
    for (int i = 0; i < length; i++) {
      // Only exactly black pixels count as ink; any grey edge pixel counts as background.
      pixels[i] = (image.getRGB(x + i * dx, y + i * dy) & 0xffffff) == 0 ? 1 : 0;
    }
    return pixels;
  }

  @Test
  public void rotationTurnsTheImage() throws Exception {
    BufferedImage upright = png(panel(11, "9638507", ""));
    int w = upright.getWidth();
    int h = upright.getHeight();
    int y = h / 3;
    int[] bars = line(upright, 0, y, 1, 0, w);
    BarcodePanel turned = panel(11, "9638507", "");
    turned.setRotation(90);
    BufferedImage image = png(turned);
    // Quarter turns swap the image's width and height.
    assertEquals(h + "x" + w, image.getWidth() + "x" + image.getHeight());
    // At 90 degrees pixel (x, y) moves to (y, w - 1 - x), so the reference row is read upward
    // along column y from the bottom row.
    assertArrayEquals(bars, line(image, y, w - 1, 0, -1, w));
    turned.setRotation(180);
    image = png(turned);
    assertEquals(w + "x" + h, image.getWidth() + "x" + image.getHeight());
    // At 180 degrees pixel (x, y) moves to (w - 1 - x, h - 1 - y).
    assertArrayEquals(bars, line(image, w - 1, h - 1 - y, -1, 0, w));
    turned.setRotation(270);
    image = png(turned);
    assertEquals(h + "x" + w, image.getWidth() + "x" + image.getHeight());
    // At 270 degrees pixel (x, y) moves to (h - 1 - y, x), so the row is read downward along a
    // column.
    assertArrayEquals(bars, line(image, h - 1 - y, 0, 0, 1, w));
  }
}
