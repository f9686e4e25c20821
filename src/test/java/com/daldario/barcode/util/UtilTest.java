/*
 * Checks three utilities. UnitConverter converts between inch, centimetre and pixel at 300 dpi.
 * TextCodeExpander returns text without codes unchanged. ImageRenderer creates a square image
 * sized by the larger requested side.
 */
package com.daldario.barcode.util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import org.junit.Test;

public class UtilTest {

  @Test
  public void convertsBetweenPixelsCentimetresAndInches() {
    assertEquals(300f, UnitConverter.convertUnits(UnitConverter.UNIT_INCH, UnitConverter.UNIT_PIXEL, 1f, 300, false), 0.01f);
    // 1 cm at 300 dpi is 300 / 2.54 = 118.11 dots, so the expected 118 shows that pixel results
    // are rounded to whole dots.
    assertEquals(118f, UnitConverter.convertUnits(UnitConverter.UNIT_CM, UnitConverter.UNIT_PIXEL, 1f, 300, false), 0.01f);
    assertEquals(2.54f, UnitConverter.convertUnits(UnitConverter.UNIT_INCH, UnitConverter.UNIT_CM, 1f, 300, false), 0.001f);
    assertEquals(1f, UnitConverter.convertUnits(UnitConverter.UNIT_CM, UnitConverter.UNIT_INCH, 2.54f, 300, false), 0.001f);
    // 150 dots / 300 dpi = 0.5 inch.
    assertEquals(0.5f, UnitConverter.convertUnits(UnitConverter.UNIT_PIXEL, UnitConverter.UNIT_INCH, 150f, 300, false), 0.001f);
    assertEquals(2.54f, UnitConverter.convertUnits(UnitConverter.UNIT_PIXEL, UnitConverter.UNIT_CM, 300f, 300, false), 0.01f);
    // a length that rounds to no dot is one dot unless zero is allowed
    assertEquals(1f, UnitConverter.convertUnits(UnitConverter.UNIT_CM, UnitConverter.UNIT_PIXEL, 0.001f, 300, false), 0f);
    // 0.001 cm is about 0.12 dots. It rounds to zero, and the true last argument keeps the zero
    // instead of raising it to one dot.
    assertEquals(0f, UnitConverter.convertUnits(UnitConverter.UNIT_CM, UnitConverter.UNIT_PIXEL, 0.001f, 300, true), 0f);
  }

  @Test
  public void textWithoutCodesComesBackAsWritten() {
    assertEquals("", TextCodeExpander.expandTextCodes(""));
    assertEquals("AB(12)~x", TextCodeExpander.expandTextCodes("AB(12)~x"));
  }

  @Test
  public void createsASquareImageOfTheLargerSide() {
    ImageRenderer renderer = new ImageRenderer();
    BufferedImage image = (BufferedImage) renderer.createImage(30, 80);
    assertEquals(80, image.getWidth());
    assertEquals(80, image.getHeight());
    // A zero by zero request still gives an image 100 pixels wide.
    assertEquals(100, ((BufferedImage) renderer.createImage(0, 0)).getWidth());
    // Drawing through getGraphics must work once an image has been created.
    renderer.getGraphics().fillRect(0, 0, 1, 1);
  }
}
