/*
 * Checks the PNG encoder by writing into a byte buffer and reading the result back with ImageIO,
 * so every assertion looks at decoded pixels rather than at the encoder's own state. One test
 * hands it a drawn AWT image and expects a low-bit-depth image of the same size with the bars in
 * place. The other hands it packed rows with chosen colours and checks the palette colours, then
 * the alpha values and palette size when transparency is switched on.
 */
package com.daldario.barcode.png;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

import com.daldario.barcode.symbology.ColorValue;
import org.junit.Test;

public class PngEncoderTest {

  /**
   * ImageIO.read returns null when no reader recognises the bytes, so a broken stream fails at the
   * next assertion with a NullPointerException.
   */
  private static BufferedImage read(ByteArrayOutputStream out) throws Exception {
    return ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
  }

  @Test
  public void writesAwtImageAsBlackOnWhiteGreyscale() throws Exception {
    BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 20, 10);
    g.setColor(Color.black);
    g.fillRect(3, 0, 5, 10);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new PngEncoder().writeImage(image, Color.black, Color.white, false, out);
    BufferedImage back = read(out);
    assertEquals(20, back.getWidth());
    assertEquals(10, back.getHeight());
    // The image comes back as a packed binary image, not as the RGB type that was drawn.
    assertEquals(BufferedImage.TYPE_BYTE_BINARY, back.getType());
    for (int x = 0; x < 20; x++) {
      // The black bar drawn over x 3 to 7 must read back black on a middle row and every other
      // column white; the mask drops the alpha byte getRGB adds.
      assertEquals("x=" + x, x >= 3 && x < 8 ? 0x000000 : 0xFFFFFF, back.getRGB(x, 5) & 0xFFFFFF);
    }
  }

  @Test
  public void writesPackedBitsWithPaletteAndTransparency() throws Exception {
    // 0 bits are ink (palette index 0, the foreground), 1 bits background
    byte[] rows = { (byte) 0x0F, (byte) 0xFF, (byte) 0xF0, (byte) 0xFF };
    // With 12 pixels a row takes two bytes. Row 0 is 0x0F 0xFF, so pixels 0 to 3 are ink (red) and
    // 4 to 11 background (yellow); row 1 is 0xF0 0xFF, so pixels 0 to 3 are yellow and 4 to 7 red.
    // The low four bits of each second byte are padding.
    ColorValue red = new ColorValue(200, 0, 0);
    ColorValue yellow = new ColorValue(255, 255, 0);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new PngEncoder().writeBitmap(rows, 12, 2, red, yellow, false, out);
    BufferedImage back = read(out);
    assertEquals(12, back.getWidth());
    assertEquals(2, back.getHeight());
    // Red 200,0,0 reads back as 0xC80000.
    assertEquals(0xC80000, back.getRGB(0, 0) & 0xFFFFFF);
    assertEquals(0xFFFF00, back.getRGB(4, 0) & 0xFFFFFF);
    assertEquals(0xFFFF00, back.getRGB(0, 1) & 0xFFFFFF);
    assertEquals(0xC80000, back.getRGB(4, 1) & 0xFFFFFF);

    out.reset();
    // With transparency on, ink keeps alpha 255 and background gets alpha 0, and the palette holds
    // just the two colours.
    new PngEncoder().writeBitmap(rows, 12, 2, ColorValue.BLACK, ColorValue.WHITE, true, out);
    back = read(out);
    assertEquals(255, back.getRGB(0, 0) >>> 24);
    assertEquals(0, back.getRGB(4, 0) >>> 24);
    assertEquals(2, ((IndexColorModel) back.getColorModel()).getMapSize());
  }
}
