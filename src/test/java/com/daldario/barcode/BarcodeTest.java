package com.daldario.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.daldario.barcode.render.BarcodePanelTest;
import com.daldario.barcode.util.UnitConverter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;

public class BarcodeTest {

  @Test
  public void writesAPngToAStreamAndAFileThatReadsBack() throws Exception {
    Barcode barcode = new Barcode();
    barcode.setData("590123412345");
    barcode.setType(10);
    barcode.setProcessTilde(true);
    barcode.setUOM(UnitConverter.UNIT_CM);
    barcode.setBarWidth(0.1f);
    barcode.setBarHeight(2f);
    barcode.setRotate(1);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertTrue(barcode.createBarcodeImage(out));
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
    assertEquals("EAN_13 5901234123457", BarcodePanelTest.decode(image));
    assertTrue(image.getHeight() > image.getWidth());
    File file = File.createTempFile("barcode", ".png");
    try {
      assertTrue(barcode.createBarcodeImage(file.getPath()));
      assertEquals("EAN_13 5901234123457", BarcodePanelTest.decode(ImageIO.read(file)));
    } finally {
      file.delete();
    }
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
  public void setUOMGivesTheUnitOfTheSizes() {
    String pixels = size(UnitConverter.UNIT_PIXEL, 4f, 72f);
    assertEquals(pixels, size(UnitConverter.UNIT_INCH, 0.06f, 1f));
    assertEquals(pixels, size(UnitConverter.UNIT_CM, 0.16f, 2.54f));
    assertNotEquals(pixels, size(UnitConverter.UNIT_PIXEL, 0.06f, 1f));
  }
}
