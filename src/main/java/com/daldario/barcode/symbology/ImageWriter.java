/*
 * Writes a barcode to an OutputStream from either an AWT Image or a raw byte bitmap sized by width
 * and height.
 */
package com.daldario.barcode.symbology;

import java.awt.Color;
import java.awt.Image;
import java.io.OutputStream;

public interface ImageWriter {
    void writeImage(Image image, Color barColor, Color backgroundColor, boolean transparent, OutputStream out) throws Exception;

    void writeBitmap(byte[] data, int width, int height, ColorValue barColor, ColorValue backgroundColor, boolean transparent, OutputStream out) throws Exception;

    boolean isMonochrome();
}
