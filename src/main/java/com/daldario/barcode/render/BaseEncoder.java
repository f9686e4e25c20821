package com.daldario.barcode.render;

import java.awt.Graphics;

/**
 * Base of the panel's symbol encoders.
 */
public class BaseEncoder {

  public static boolean active;

  /** The panel being encoded and drawn. */
  BarcodePanel panel;

  /**
   * Draws one bar at the panel's current x from <code>yOffset</code> down to the
   * panel's bar end (both below its top margin) when <code>draw</code> is set, and
   * advances the current x by one bar pitch. The bar is half the pitch wide.
   */
  public void drawBarcode(Graphics g, String s1, String s2, int yOffset, boolean draw) {
    // The pitch is truncated to whole pixels: 0.03 inch at 72 dpi is 2.16, so the pitch is 2
    // pixels and each bar 1 pixel.
    int pitch = (int) (panel.barWidth * panel.resolution);
    if (draw) {
      // Bars are at least one pixel wide even when the pitch is 0 or 1.
      g.fillRect(panel.cursorX, panel.topMarginPx + yOffset, Math.max(1, pitch / 2), panel.barEnd - yOffset);
    }
    panel.cursorX += pitch;
  }
}
