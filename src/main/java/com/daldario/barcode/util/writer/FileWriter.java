package com.daldario.barcode.util.writer;

import com.daldario.barcode.render.BarcodePanel;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes the image of a barcode panel to a file as a 1-bit PNG.
 * 
 */
public class FileWriter {

  /**
   * Whether the file was written.
   */
  public boolean written;

  /**
   * Writes the panel's image to the file at the given path.
   * 
   * @param panel
   *          the panel to be written.
   * @param format
   *          the name of the image format; not used: the image is always a PNG.
   * @param path
   *          the path of the file.
   */
  public FileWriter(BarcodePanel panel, String format, String path) {
    try {
      // The stream is closed in finally even when writing fails. Any exception, including a failed
      // open or close, leaves written false.
      OutputStream out = new FileOutputStream(path);
      try {
        // StreamWriter catches its own exceptions and reports through written.
        written = new StreamWriter(panel, out).written;
      } finally {
        out.close();
      }
    } catch (Exception e) {
      written = false;
    }
  }

}
