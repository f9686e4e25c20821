package com.daldario.barcode;

import com.daldario.barcode.render.BarcodePanel;
import com.daldario.barcode.util.TextCodeExpander;
import com.daldario.barcode.util.UnitConverter;

import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;
import java.io.OutputStream;

/**
 * The barcode facade: a {@link BarcodePanel} set up with sizes in a unit of
 * measure (pixels until {@link #setUOM(int)} says otherwise) that writes its image.
 */
public class Barcode extends BarcodePanel {

  /** Font and colour of the caption line the panel draws. */
  public static Font captionDrawFont = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
  /**
   * This is static, so a change applies to every Barcode at once.
   */
  public static Color captionColor = Color.black;

  /** Rendering hint set before the add-on text is drawn. */
  public static RenderingHints.Key textRenderKey = RenderingHints.KEY_TEXT_ANTIALIASING;
  /**
   * This is static like the fields above, so it is shared by every instance.
   */
  public static Object textRenderValue = RenderingHints.VALUE_TEXT_ANTIALIAS_OFF;

  /** Whether Codabar gets its check character. */
  public boolean addCheckSum;

  /** The UPC-E number system, 0 or 1. */
  public int upceNumberSystem;

  /**
   * The raw data is kept so that switching tilde processing later can expand it again; the panel's
   * text holds the expanded form.
   */
  private String data = "";
  private boolean processTilde;
  /**
   * Sizes given before setUOM are read as pixels. setUOM does not convert sizes that were already
   * set.
   */
  private int uom = UnitConverter.UNIT_PIXEL;

  public Barcode() {
  }

  /** The data to be encoded; with tilde processing its text codes are expanded. */
  public void setData(String value) {
    data = value;
    // Both this setter and setProcessTilde rebuild the text from the raw data, so the two can be
    // called in either order.
    setText(processTilde ? TextCodeExpander.expandTextCodes(data) : data);
  }

  public void setProcessTilde(boolean value) {
    processTilde = value;
    setText(processTilde ? TextCodeExpander.expandTextCodes(data) : data);
  }

  public int getType() {
    return barcodeType;
  }

  public void setAddCheckSum(boolean value) {
    addCheckSum = value;
  }

  public void setCodabarStartChar(String value) {
    setLeftGuard(value);
  }

  public void setCodabarStopChar(String value) {
    setRightGuard(value);
  }

  /** The add-on (supplement) digits. */
  public void setSData(String value) {
    setAddOn(value);
  }

  public void setBearerBar(int value) {
    setBearerBarWidth(value);
  }

  /** The rotation as a code: 0, 1, 2 or 3 for 0, 90, 180 or 270 degrees. */
  public void setRotate(int value) {
    // A code of 3 gives 270 degrees.
    setRotation(value * 90);
  }

  public void setUPCENumberSystem(int value) {
    upceNumberSystem = value;
  }

  public void setTextFont(Font value) {
    setFont(value);
  }

  /** The unit (UnitConverter.UNIT_PIXEL, UNIT_CM or UNIT_INCH) of the sizes given after it. */
  public void setUOM(int value) {
    uom = value;
  }

  public void setBarHeight(float value) {
    // The panel keeps its sizes in inches, so each size setter converts its value first.
    super.setBarHeight(toInches(value));
  }

  public void setBarWidth(float value) {
    super.setBarWidth(toInches(value));
  }

  public void setLeftMargin(float value) {
    super.setLeftMargin(toInches(value));
  }

  public void setTopMargin(float value) {
    super.setTopMargin(toInches(value));
  }

  public void setRightMargin(float value) {
    super.setRightMargin(toInches(value));
  }

  public void setBottomMargin(float value) {
    super.setBottomMargin(toInches(value));
  }

  /** Writes the image to the file at the given path. */
  public boolean createBarcodeImage(String path) {
    return loadFile(path);
  }

  /** Writes the image to the given stream. */
  public boolean createBarcodeImage(OutputStream out) {
    return writeTo(out);
  }

  // pixels are divided in double, so that the panel's conversion back gives the same pixels
  private double toInches(float value) {
    // At 72 pixels an inch, 36 pixels give 0.5 inch.
    if (uom == UnitConverter.UNIT_PIXEL) {
      return (double) value / resolution;
    }
    return UnitConverter.convertUnits(uom, UnitConverter.UNIT_INCH, value, resolution, true);
  }
}
