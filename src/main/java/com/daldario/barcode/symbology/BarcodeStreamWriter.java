/*
 * Encodes an image as a baseline JPEG: SOI, a JFIF header, two quantization tables from a
 * DctQuantizer built with 80, a frame header and scan header described by an ImageSampler, four
 * standard Huffman tables, the entropy-coded blocks, then EOI. Both entry points wrap their input
 * in an ImageSampler and share write. The Huffman code arrays, the stream and the bit buffer are
 * instance state filled during write, so one instance must not write two images at once.
 */
package com.daldario.barcode.symbology;

import java.awt.Color;
import java.awt.Image;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import javax.imageio.plugins.jpeg.JPEGHuffmanTable;

// Baseline JPEG (JFIF) writer; transparency has no place in JPEG and is ignored
public class BarcodeStreamWriter implements ImageWriter
{
  /**
   * Maps zigzag position k to the row-major index row*8+col of an 8x8 block; for example, k=2
   * gives 8, the first entry of the second row.
   */
  private static final int[] ZIGZAG = { 0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5, 12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14, 21, 28, 35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51, 58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63 };
  // the JPEG standard's tables, in the order DC 0, AC 0, DC 1, AC 1
  private static final JPEGHuffmanTable[] TABLES = { JPEGHuffmanTable.StdDCLuminance, JPEGHuffmanTable.StdACLuminance, JPEGHuffmanTable.StdDCChrominance, JPEGHuffmanTable.StdACChrominance };
  /**
   * Indexed by table t in TABLES order, then by symbol byte; filled while the DHT segments are
   * written, so they are ready before the scan needs them.
   */
  private int[][] codes = new int[4][256];
  private int[][] sizes = new int[4][256];
  private DataOutputStream out;
  /**
   * Pending output bits sit in the low bitCount bits; older bits are higher.
   */
  private int bitBuffer;
  private int bitCount;
  
  public void writeImage(Image image, Color barColor, Color backgroundColor, boolean transparent, OutputStream out) throws Exception
  {
    write(new ImageSampler(image), out);
  }
  
  public void writeBitmap(byte[] data, int width, int height, ColorValue barColor, ColorValue backgroundColor, boolean transparent, OutputStream out) throws Exception
  {
    // a 0 bit is ink, as index 0 of PngEncoder's palette
    write(new ImageSampler(data, width, height, barColor, backgroundColor), out);
  }
  
  public boolean isMonochrome()
  {
    return false;
  }
  
  private void write(ImageSampler image, OutputStream stream) throws IOException
  {
    DctQuantizer dct = new DctQuantizer(80);
    int n = image.componentCount;
    this.out = new DataOutputStream(new BufferedOutputStream(stream));
    this.bitCount = 0;
    this.out.writeShort(0xFFD8);
    // APP0 of length 16, JFIF version 1.1, density unit 0 (aspect ratio only), density 1 by 1, and
    // a thumbnail of 0 by 0.
    this.out.writeShort(0xFFE0);
    this.out.writeShort(16);
    this.out.writeBytes("JFIF\0");
    this.out.writeShort(0x0101);
    this.out.writeByte(0);
    this.out.writeInt(0x00010001);
    this.out.writeShort(0);
    for (int t = 0; t < 2; t++)
    {
      this.out.writeShort(0xFFDB);
      // Length 67 is 2 length bytes, 1 precision/id byte (8-bit, table t) and 64 entries written
      // in zigzag order.
      this.out.writeShort(67);
      this.out.writeByte(t);
      for (int k = 0; k < 64; k++) {
        this.out.writeByte(((int[])dct.quantTables[t])[ZIGZAG[k]]);
      }
    }
    this.out.writeShort(0xFFC0);
    // Two length bytes, precision, two for height, two for width and the count, plus three per
    // component; n=3 gives 17.
    this.out.writeShort(8 + 3 * n);
    this.out.writeByte(image.precision);
    this.out.writeShort(image.height);
    this.out.writeShort(image.width);
    this.out.writeByte(n);
    for (int c = 0; c < n; c++)
    {
      this.out.writeByte(image.componentIds[c]);
      this.out.writeByte(image.xScales[c] << 4 | image.yScales[c]);
      this.out.writeByte(image.qTableIds[c]);
    }
    for (int t = 0; t < 4; t++)
    {
      short[] lengths = TABLES[t].getLengths();
      short[] values = TABLES[t].getValues();
      this.out.writeShort(0xFFC4);
      // Two length bytes, the class/id byte and 16 length counts make 19.
      this.out.writeShort(19 + values.length);
      // Class in the high nibble (t&1: 0 DC, 1 AC), id in the low nibble (t>>1); t=3 gives 0x11.
      this.out.writeByte((t & 1) << 4 | t >> 1);
      // Canonical codes: each length's codes count up from the previous one, shifted left per
      // length. DC luminance has one 2-bit code, 00 for symbol 0, then 010 to 110 for symbols 1 to
      // 5, then 1110 for symbol 6.
      int code = 0;
      int k = 0;
      for (int len = 1; len <= 16; len++)
      {
        this.out.writeByte(lengths[len - 1]);
        for (int i = 0; i < lengths[len - 1]; i++)
        {
          this.codes[t][values[k]] = code++;
          this.sizes[t][values[k++]] = len;
        }
        code <<= 1;
      }
      for (int i = 0; i < values.length; i++) {
        this.out.writeByte(values[i]);
      }
    }
    this.out.writeShort(0xFFDA);
    // Six fixed bytes plus two per component; the last three bytes come from the sampler's
    // spectral and approximation fields.
    this.out.writeShort(6 + 2 * n);
    this.out.writeByte(n);
    for (int c = 0; c < n; c++)
    {
      this.out.writeByte(image.componentIds[c]);
      this.out.writeByte(image.dcTableIds[c] << 4 | image.acTableIds[c]);
    }
    this.out.writeByte(image.spectralStart);
    this.out.writeByte(image.spectralEnd);
    this.out.writeByte(image.approxHigh << 4 | image.approxLow);
    // one block of each component a unit (sampling 1:1:1); DC coded as the change from the last block
    int[] lastDc = new int[n];
    float[][] block = new float[8][];
    // The block grid comes from component 0; each plane needs at least blockRows*8 rows.
    for (int row = 0; row < image.blockRows[0]; row++) {
      for (int col = 0; col < image.blockColumns[0]; col++) {
        for (int c = 0; c < n; c++)
        {
          for (int i = 0; i < 8; i++) {
            block[i] = Arrays.copyOfRange(((float[][])image.planes[c])[row * 8 + i], col * 8, col * 8 + 8);
          }
          int[] coefficients = dct.quantize(dct.forwardDct(block), image.qTableIds[c]);
          // Maps DC id d to slot 2d and AC id a to 2a+1, matching the TABLES order.
          int dc = 2 * image.dcTableIds[c];
          int ac = 2 * image.acTableIds[c] + 1;
          putValue(dc, 0, coefficients[0] - lastDc[c]);
          lastDc[c] = coefficients[0];
          int zeros = 0;
          // For example, 20 zeros followed by 3 emit one ZRL (0xF0) for 16 zeros, then symbol
          // 4<<4|2 = 0x42 and the bits 11.
          for (int k = 1; k < 64; k++)
          {
            int value = coefficients[ZIGZAG[k]];
            if (value == 0)
            {
              zeros++;
              continue;
            }
            for (; zeros > 15; zeros -= 16) {
              putBits(this.codes[ac][0xF0], this.sizes[ac][0xF0]);
            }
            putValue(ac, zeros, value);
            zeros = 0;
          }
          // Trailing zeros end with EOB (symbol 0); when coefficient 63 is non-zero, no EOB is
          // written.
          if (zeros > 0) {
            putBits(this.codes[ac][0], this.sizes[ac][0]);
          }
        }
      }
    }
    // fill the last byte with 1 bits
    putBits(0x7F, 7);
    // flush pushes the buffered bytes out but leaves the caller's stream open.
    this.out.writeShort(0xFFD9);
    this.out.flush();
  }
  
  // Huffman code of (zero run, bit size), then the value's bits (negative values less one)
  private void putValue(int table, int zeros, int value) throws IOException
  {
    // Bit length of |value|, 0 for 0; value -5 gives size 3 and writes -6 masked to 010.
    int size = 32 - Integer.numberOfLeadingZeros(Math.abs(value));
    int symbol = zeros << 4 | size;
    putBits(this.codes[table][symbol], this.sizes[table][symbol]);
    putBits(value < 0 ? value - 1 : value, size);
  }
  
  private void putBits(int value, int count) throws IOException
  {
    // New bits are masked to count and appended at the low end; each loop pass emits the oldest
    // eight.
    this.bitBuffer = this.bitBuffer << count | value & (1 << count) - 1;
    this.bitCount += count;
    for (; this.bitCount >= 8; this.bitCount -= 8)
    {
      int b = this.bitBuffer >> this.bitCount - 8 & 0xFF;
      this.out.writeByte(b);
      // A 0xFF in entropy data is followed by 0x00 so that a decoder does not read it as a marker.
      if (b == 0xFF) {
        this.out.writeByte(0);
      }
    }
  }
}
