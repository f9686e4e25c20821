package com.daldario.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;

/**
 * The barcode facade.
 */
public class Barcode {

  /** Font and colour of the caption line the panel draws. */
  public static Font captionDrawFont = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
  public static Color captionColor = Color.black;

  /** Rendering hint set before the add-on text is drawn. */
  public static RenderingHints.Key textRenderKey = RenderingHints.KEY_TEXT_ANTIALIASING;
  public static Object textRenderValue = RenderingHints.VALUE_TEXT_ANTIALIAS_OFF;
}
