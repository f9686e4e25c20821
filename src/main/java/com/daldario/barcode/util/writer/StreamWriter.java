package com.daldario.barcode.util.writer;

import com.daldario.barcode.png.PngEncoder;
import com.daldario.barcode.render.BarcodePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

/**
 * Writes the image of a barcode panel to a stream as a 1-bit PNG.
 * 
 */
public class StreamWriter {

  /**
   * Whether the image was written.
   */
  public boolean written;

  /**
   * Lays the panel out, paints it onto a white image of its size and writes
   * that image (black is ink) to the stream.
   * 
   * @param panel
   *          the panel to be written.
   * @param out
   *          the stream the PNG is written to.
   */
  public StreamWriter(BarcodePanel panel, OutputStream out) {
    try {
      // paints lay the panel out and size it, until the size holds (the quiet zones widen the margins)
      Dimension size;
      do {
        size = panel.getSize();
        // Painting on a 1x1 scratch image is only for layout; its pixels are thrown away.
        panel.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
      } while (!size.equals(panel.getSize()));
      // The size read before the last paint equals the current one, so the image fits the final
      // layout.
      BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
      Graphics graphics = image.getGraphics();
      // A TYPE_INT_RGB image starts all black, so it is filled white before the panel paints.
      graphics.setColor(Color.white);
      graphics.fillRect(0, 0, size.width, size.height);
      panel.paint(graphics);
      graphics.dispose();
      // Black pixels become ink and white the background. The stream is left open; the caller owns
      // it.
      new PngEncoder().writeImage(image, Color.black, Color.white, false, out);
      written = true;
    } catch (Exception e) {
      written = false;
    }
  }

}
