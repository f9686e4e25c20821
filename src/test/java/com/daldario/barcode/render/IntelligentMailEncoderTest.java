/*
 * Checks type 18 output by painting a panel without text onto a white image and classifying each
 * bar by which ends of it reach the overall top and bottom rows of ink. A 31-digit input must give
 * the expected sequence, and wrong lengths must draw no bars at all.
 */
package com.daldario.barcode.render;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class IntelligentMailEncoderTest {

  /**
   * getRGB on a TYPE_INT_RGB image reports full alpha, so opaque black reads as this value.
   */
  static final int BLACK = 0xff000000;

  /** Paints a type 18 panel without text and reads its bars: F full, A ascender, D descender, T tracker. */
  static String bars(String code) {
    BarcodePanel panel = new BarcodePanel();
    panel.setType(18);
    panel.setText(code);
    panel.setShowText(false);
    BufferedImage image = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB);
    Graphics graphics = image.getGraphics();
    graphics.setColor(Color.white);
    graphics.fillRect(0, 0, 400, 100);
    panel.paint(graphics);
    // The first scan finds the first and last rows holding any black pixel; full bars set both, so
    // they mark the ascender and descender extremes.
    int top = -1;
    int bottom = -1;
    for (int y = 0; y < 100; y++) {
      for (int x = 0; x < 400; x++) {
        if (image.getRGB(x, y) == BLACK) {
          top = top < 0 ? y : top;
          bottom = y;
        }
      }
    }
    StringBuilder bars = new StringBuilder();
    // With no ink at all top stays -1 and the loop is skipped, giving an empty string.
    for (int x = 1; x < 400 && top >= 0; x++) {
      // A bar is counted where the middle row turns from white to black, so each bar counts once
      // whatever its width in pixels.
      if (image.getRGB(x, (top + bottom) / 2) == BLACK && image.getRGB(x - 1, (top + bottom) / 2) != BLACK) {
        boolean ascender = image.getRGB(x, top) == BLACK;
        boolean descender = image.getRGB(x, bottom) == BLACK;
        bars.append(ascender ? (descender ? 'F' : 'A') : (descender ? 'D' : 'T'));
      }
    }
    return bars.toString();
  }

  @Test
  public void specificationExampleGivesItsBars() {
    // 31 digits give 65 bars.
    assertEquals("AADTFFDFTDADTAADAATFDTDDAAADDTDTTDAFADADDDTFFFDDTTTADFAAADFTDAADA",
        bars("0123456709498765432101234567891"));
  }

  @Test
  public void wrongLengthDrawsNoBars() {
    // 19 and 22 digits are both refused: no bars are painted and the result is empty.
    assertEquals("", bars("0123456709498765432"));
    assertEquals("", bars("0123456709498765432101"));
  }
}
