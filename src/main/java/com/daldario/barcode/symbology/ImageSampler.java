/*
 * Turns either an AWT image or a packed one-bit bitmap into three float planes, Y, Cb and Cr, each
 * enlarged to whole 8x8 blocks. Both constructors set the same defaults and then call one fill
 * routine: convertToYCbCr for an Image, decodeBits for a bitmap. Each routine first derives the
 * scaled sizes, block counts and padding flags from xScales and yScales, then writes planes 0, 1
 * and 2. downsample averages 2x2 groups of a plane down to a component's scaled size, so it needs
 * a fill routine to have run first. The name starts from a fixed string and appendName extends it.
 */
package com.daldario.barcode.symbology;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.image.PixelGrabber;

class ImageSampler
{
  String name;
  public Image image;
  public int height;
  public int width;
  /**
   * Per component, ceil(scaledWidths / 8), the count of 8-pixel block columns; blockRows is the
   * same for heights.
   */
  public int[] blockColumns;
  public int[] blockRows;
  public int precision;
  public int componentCount;
  /**
   * Indexed by component: 0 holds Y, 1 holds Cb and 2 holds Cr, each a
   * float[scaledHeight][scaledWidth].
   */
  public Object[] planes;
  public int[] componentIds = { 1, 2, 3 };
  /**
   * Every sampling factor is 1, so maxXScale and maxYScale stay 1 and every component gets the
   * full padded size.
   */
  public int[] xScales = { 1, 1, 1 };
  public int[] yScales = { 1, 1, 1 };
  /**
   * Component 0 uses table 0, and components 1 and 2 share table 1.
   */
  public int[] dcTableIds = { 0, 1, 1 };
  public int[] acTableIds = { 0, 1, 1 };
  public int[] qTableIds = { 0, 1, 1 };
  /**
   * Set for a component whose width (or height, in heightPadded) had to be enlarged to a multiple
   * of 8.
   */
  public boolean[] widthPadded;
  public boolean[] heightPadded;
  public int spectralStart;
  /**
   * Start 0 and end 63 span all 64 coefficient positions of an 8x8 block.
   */
  public int spectralEnd;
  public int approxHigh;
  public int approxLow;
  public int[] scaledWidths;
  public int[] scaledHeights;
  public int maxXScale;
  public int maxYScale;
  /**
   * Slot 0 seeds name, and slot 1 prefixes the grabber status in the grab failure message.
   */
  private static final String[] STRINGS;
  
  static
  {
    String[] strings = new String[2];
    // XOR-decodes the masked literals
    char[] chars = "".toCharArray();
    int index = 0;
    while (index < chars.length)
    {
      int key;
      switch (index % 5)
      {
      case 0: 
        key = 36;
        break;
      case 1: 
        key = 77;
        break;
      case 2: 
        key = 51;
        break;
      case 3: 
        key = 88;
        break;
      default: 
        key = 35;
      }
      chars[index] = ((char)(chars[index] ^ key));
      index++;
    }
    strings[0] = new String(chars).intern();
    chars = "".toCharArray();
    index = 0;
    while (index < chars.length)
    {
      int key;
      switch (index % 5)
      {
      case 0: 
        key = 36;
        break;
      case 1: 
        key = 77;
        break;
      case 2: 
        key = 51;
        break;
      case 3: 
        key = 88;
        break;
      default: 
        key = 35;
      }
      chars[index] = ((char)(chars[index] ^ key));
      index++;
    }
    strings[1] = new String(chars).intern();
    STRINGS = strings;
  }
  
  /**
   * Precondition: the image must already be loaded. With a null observer, getWidth and getHeight
   * return -1 while the size is unknown, and these sizes feed array allocation.
   */
  public ImageSampler(Image image)
  {
    this.precision = 8;
    this.componentCount = 3;
    this.widthPadded = new boolean[3];
    this.heightPadded = new boolean[3];
    this.spectralStart = 0;
    this.spectralEnd = 63;
    this.approxHigh = 0;
    this.approxLow = 0;
    this.planes = new Object[this.componentCount];
    this.scaledWidths = new int[this.componentCount];
    this.scaledHeights = new int[this.componentCount];
    this.blockColumns = new int[this.componentCount];
    this.blockRows = new int[this.componentCount];
    this.image = image;
    this.width = image.getWidth(null);
    this.height = image.getHeight(null);
    this.name = STRINGS[0];
    convertToYCbCr();
  }
  
  /**
   * bits is row-major, with each row padded to whole bytes and the most significant bit first. In
   * the normal path a 0 bit paints offColor and a 1 bit paints onColor.
   */
  public ImageSampler(byte[] bits, int width, int height, ColorValue offColor, ColorValue onColor)
  {
    this.precision = 8;
    this.componentCount = 3;
    this.widthPadded = new boolean[3];
    this.heightPadded = new boolean[3];
    this.spectralStart = 0;
    this.spectralEnd = 63;
    this.approxHigh = 0;
    this.approxLow = 0;
    this.planes = new Object[this.componentCount];
    this.scaledWidths = new int[this.componentCount];
    this.scaledHeights = new int[this.componentCount];
    this.blockColumns = new int[this.componentCount];
    this.blockRows = new int[this.componentCount];
    this.image = null;
    this.width = width;
    this.height = height;
    this.name = STRINGS[0];
    decodeBits(bits, offColor, onColor);
  }
  
  /**
   * Each output cell averages the 2x2 block of src at twice its coordinates, so src must be at
   * least twice the component's scaled height and width.
   */
  float[][] downsample(float[][] src, int component)
  {
    int guard = BuildFlags.controlFlag;
    int row = 0;
    int col = 0;
    float[][] result = new float[this.scaledHeights[component]][this.scaledWidths[component]];
    int outRow = 0;
    while (outRow < this.scaledHeights[component])
    {
      // rounding bias alternates between 1 and 2
      int bias = 1;
      // The bias restarts at 1 on every output row.
      int outCol = 0;
      while (outCol < this.scaledWidths[component])
      {
        // Example: values 10, 11, 12 and 13 with bias 1 give 47 / 4 = 11.75, and the next cell
        // uses bias 2.
        result[outRow][outCol] = ((src[row][col] + src[row][(col + 1)] + src[(row + 1)][col] + src[(row + 1)][(col + 1)] + bias) / 4.0F);
        col += 2;
        // XOR with 3 swaps 1 and 2.
        bias ^= 0x3;
        outCol++;
        if (guard != 0) {
          break;
        }
      }
      row += 2;
      col = 0;
      outRow++;
      if (guard != 0) {
        return result;
      }
    }
    return result;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  private void convertToYCbCr()
  {
    int guard = BuildFlags.controlFlag;
    int[] pixels = new int[this.width * this.height];
    // With offset 0 and scansize equal to width, pixel (x, y) lands at index y * width + x as a
    // default-RGB int.
    PixelGrabber grabber = new PixelGrabber(this.image.getSource(), 0, 0, this.width, this.height, pixels, 0, this.width);
    this.maxXScale = 1;
    this.maxYScale = 1;
    int pi = 0;
    while (pi < this.componentCount)
    {
      this.maxXScale = Math.max(this.maxXScale, this.xScales[pi]);
      this.maxYScale = Math.max(this.maxYScale, this.yScales[pi]);
      pi++;
      if (guard != 0) {
        break;
      }
    }
    pi = 0;
    while (pi < this.componentCount)
    {
      // sizes are rounded up to whole 8x8 blocks
      this.scaledWidths[pi] = ((this.width % 8 == 0 ? this.width : (int)Math.ceil(this.width / 8.0D) * 8) / this.maxXScale * this.xScales[pi]);
      // Example with scale 1: width 20 becomes 24, which differs from 20, so widthPadded is set
      // and blockColumns is 3.
      if (this.scaledWidths[pi] != this.width / this.maxXScale * this.xScales[pi]) {
        this.widthPadded[pi] = true;
      }
      this.blockColumns[pi] = ((int)Math.ceil(this.scaledWidths[pi] / 8.0D));
      this.scaledHeights[pi] = ((this.height % 8 == 0 ? this.height : (int)Math.ceil(this.height / 8.0D) * 8) / this.maxYScale * this.yScales[pi]);
      if (this.scaledHeights[pi] != this.height / this.maxYScale * this.yScales[pi]) {
        this.heightPadded[pi] = true;
      }
      this.blockRows[pi] = ((int)Math.ceil(this.scaledHeights[pi] / 8.0D));
      pi++;
      if (guard != 0) {
        break;
      }
    }
    try
    {
      if (!grabber.grabPixels()) {
        try
        {
          throw new AWTException(STRINGS[1] + grabber.status());
        }
        catch (Exception e) {}
      }
    }
    catch (InterruptedException e) {}
    
    // All three planes take component 0's size, which matches the others because every scale
    // factor is 1.
    float[][] Y = new float[this.scaledHeights[0]][this.scaledWidths[0]];
    float[][] Cr = new float[this.scaledHeights[0]][this.scaledWidths[0]];
    float[][] Cb = new float[this.scaledHeights[0]][this.scaledWidths[0]];
    
    int pixel = 0;
    int row = 0;
    // the padding repeats the last column and row
    while (row < this.scaledHeights[0])
    {
      int col = 0;
      while (col < this.scaledWidths[0])
      {
        // Example: with width 20 padded to 24, columns 20 to 23 all read column 19.
        pixel = Math.min(row, this.height - 1) * this.width + Math.min(col, this.width - 1);
        // Takes the 8-bit red, green and blue channels from the packed int; alpha is ignored.
        int red = pixels[pixel] >> 16 & 0xFF;
        int green = pixels[pixel] >> 8 & 0xFF;
        int blue = pixels[pixel] & 0xFF;
        // Full-range BT.601 (JFIF) weights. Cb and Cr are offset by 128, so they stay within 0 to
        // 255 like Y.
        Y[row][col] = ((float)(0.299D * red + 0.587D * green + 0.114D * blue));
        Cb[row][col] = (128.0F + (float)(-0.16874D * red - 0.33126D * green + 0.5D * blue));
        Cr[row][col] = (128.0F + (float)(0.5D * red - 0.41869D * green - 0.08131D * blue));
        col++;
        if (guard != 0) {
          break;
        }
      }
      row++;
      if (guard != 0) {
        break;
      }
    }
    this.planes[0] = Y;
    this.planes[1] = Cb;
    this.planes[2] = Cr;
  }
  
  private void decodeBits(byte[] bits, ColorValue offColor, ColorValue onColor)
  {
    int guard = BuildFlags.controlFlag;
    this.maxXScale = 1;
    this.maxYScale = 1;
    int i1 = 0;
    while (i1 < this.componentCount)
    {
      this.maxXScale = Math.max(this.maxXScale, this.xScales[i1]);
      this.maxYScale = Math.max(this.maxYScale, this.yScales[i1]);
      i1++;
      if (guard != 0) {
        break;
      }
    }
    i1 = 0;
    while (i1 < this.componentCount)
    {
      // sizes are rounded up to whole 8x8 blocks
      this.scaledWidths[i1] = ((this.width % 8 == 0 ? this.width : (int)Math.ceil(this.width / 8.0D) * 8) / this.maxXScale * this.xScales[i1]);
      if (this.scaledWidths[i1] != this.width / this.maxXScale * this.xScales[i1]) {
        this.widthPadded[i1] = true;
      }
      this.blockColumns[i1] = ((int)Math.ceil(this.scaledWidths[i1] / 8.0D));
      this.scaledHeights[i1] = ((this.height % 8 == 0 ? this.height : (int)Math.ceil(this.height / 8.0D) * 8) / this.maxYScale * this.yScales[i1]);
      if (this.scaledHeights[i1] != this.height / this.maxYScale * this.yScales[i1]) {
        this.heightPadded[i1] = true;
      }
      this.blockRows[i1] = ((int)Math.ceil(this.scaledHeights[i1] / 8.0D));
      i1++;
      if (guard != 0) {
        break;
      }
    }
    float[][] Y = new float[this.scaledHeights[0]][this.scaledWidths[0]];
    float[][] Cr = new float[this.scaledHeights[0]][this.scaledWidths[0]];
    float[][] Cb = new float[this.scaledHeights[0]][this.scaledWidths[0]];
    
    int offRed = offColor.getRed();
    int offGreen = offColor.getGreen();
    int offBlue = offColor.getBlue();
    int onRed = onColor.getRed();
    int onGreen = onColor.getGreen();
    int onBlue = onColor.getBlue();
    // Each bitmap row takes ceil(width / 8) bytes; width 20 gives 3.
    int bytesPerRow = (this.width + 7) / 8;
    int rowOffset = 0;
    int row = 0;
    // the padding repeats the last column and row
    while (row < this.scaledHeights[0])
    {
      int col = 0;
      while (col < this.scaledWidths[0])
      {
        int red;
        int green;
        int blue;
        // Example: with height 10 and 3 bytes per row, padded rows 10 to 15 all read from offset
        // 27, the start of row 9.
        if (bitAt(bits, Math.min(rowOffset, (this.height - 1) * bytesPerRow), Math.min(col, this.width - 1)) == 0)
        {
          red = offRed;
          green = offGreen;
          blue = offBlue;
          if (guard != 0)
          {
            red = onRed;
            green = onGreen;
            blue = onBlue;
          }
        }
        else
        {
          red = onRed;
          green = onGreen;
          blue = onBlue;
        }
        Y[row][col] = ((float)(0.299D * red + 0.587D * green + 0.114D * blue));
        Cb[row][col] = (128.0F + (float)(-0.16874D * red - 0.33126D * green + 0.5D * blue));
        Cr[row][col] = (128.0F + (float)(0.5D * red - 0.41869D * green - 0.08131D * blue));
        col++;
        if (guard != 0) {
          break;
        }
      }
      rowOffset += bytesPerRow;
      row++;
      if (guard != 0) {
        break;
      }
    }
    this.planes[0] = Y;
    this.planes[1] = Cb;
    this.planes[2] = Cr;
  }
  
  private int bitAt(byte[] bits, int offset, int col)
  {
    // Shift binds tighter than AND, so bit col % 8 of byte col / 8 is tested from the high end.
    // Col 0 uses mask 0x80, and col 9 uses byte 1 with mask 0x40.
    if ((bits[(offset + col / 8)] & 128 >> col % 8) != 0) {
      return 1;
    }
    return 0;
  }
  
  public void appendName(String text)
  {
    // concat returns a new String, so name is replaced and each call adds to the end of what
    // earlier calls built.
    this.name = this.name.concat(text);
  }
}
