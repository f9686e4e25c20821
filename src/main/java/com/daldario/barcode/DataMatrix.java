package com.daldario.barcode;

import com.daldario.barcode.png.PngEncoder;
import com.daldario.barcode.symbology.ColorValue;
import com.daldario.barcode.symbology.InvalidTextException;
import com.daldario.barcode.util.UnitConverter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The Data Matrix (ECC 200) facade: the symbol is written as a 1-bit PNG.
 */
public class DataMatrix {

  /** Encodation chosen automatically. */
  public static final int AUTO = 0;

  private String data = "";
  private int encoding = AUTO;
  /**
   * The default module is 0.1 cm, which at 72 dpi is about 2.8 pixels before the module is rounded
   * to whole dots.
   */
  private int uom = UnitConverter.UNIT_CM;
  private int resolution = 72;
  /** Module size, in the unit of measure. */
  private float moduleSize = 0.1F;

  public void setData(String data) {
    this.data = data;
  }

  public void setEncoding(int encoding) {
    this.encoding = encoding;
  }

  /**
   * Sets the unit of measure (UnitConverter units); the module size is
   * carried over into it.
   */
  public void setUOM(int uom) {
    // The size is converted before the new unit is stored, because the conversion needs the old
    // unit. To or from pixels it uses the resolution set at this moment, so set the resolution
    // first.
    moduleSize = UnitConverter.convertUnits(this.uom, uom, moduleSize, resolution, false);
    this.uom = uom;
  }

  public void setResolution(int resolution) {
    this.resolution = resolution;
  }

  public void createBarcodeImage(String path) throws Exception {
    BitMatrix matrix = encode();
    // The file is opened only after encoding, so empty data throws before the file is created.
    FileOutputStream out = new FileOutputStream(path);
    try {
      write(matrix, out);
    } finally {
      // The file is closed even when writing fails.
      out.close();
    }
  }

  public void createBarcodeImage(OutputStream out) throws Exception {
    // The caller's stream is not closed here.
    write(encode(), out);
  }

  // One pixel a module, no quiet zone.
  private BitMatrix encode() throws InvalidTextException {
    if (data.length() == 0)
      throw new InvalidTextException();
    return new DataMatrixWriter().encode(data, BarcodeFormat.DATA_MATRIX, 0, 0);
  }

  // Scales the modules to pixels and adds a quiet zone of one module; a bit of 0 is ink.
  private void write(BitMatrix matrix, OutputStream out) throws Exception {
    int module = UnitConverter.toDotsMin1(UnitConverter.convertUnits(uom,
        UnitConverter.UNIT_PIXEL, moduleSize, resolution, false), false);
    // A 10 x 10 symbol with 3-pixel modules is (10 + 2) * 3 = 36 pixels a side.
    int width = (matrix.getWidth() + 2) * module;
    int height = (matrix.getHeight() + 2) * module;
    // Rows are padded to whole bytes, so a 36-pixel row takes 5 bytes.
    int cols = (width + 7) / 8;
    byte[] bits = new byte[cols * height];

    for (int y = 0; y < height; y++) {
      // Module rows -1 and the symbol height fall in the quiet zone.
      int my = y / module - 1;
      for (int x = 0; x < width; x++) {
        int mx = x / module - 1;
        // Quiet zone and light modules set the bit. Ink stays 0, which the writer draws in the bar
        // colour.
        if (my < 0 || mx < 0 || my >= matrix.getHeight() || mx >= matrix.getWidth()
            || !matrix.get(mx, my))
          bits[y * cols + x / 8] |= 0x80 >> (x % 8);
      }
    }
    new PngEncoder().writeBitmap(bits, width, height, ColorValue.BLACK,
        ColorValue.WHITE, false, out);
  }
}
