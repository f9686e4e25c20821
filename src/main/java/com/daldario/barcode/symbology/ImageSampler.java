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
  public int[] blockColumns;
  public int[] blockRows;
  public int precision;
  public int componentCount;
  public Object[] planes;
  public int[] componentIds = { 1, 2, 3 };
  public int[] xScales = { 1, 1, 1 };
  public int[] yScales = { 1, 1, 1 };
  public int[] dcTableIds = { 0, 1, 1 };
  public int[] acTableIds = { 0, 1, 1 };
  public int[] qTableIds = { 0, 1, 1 };
  public boolean[] widthPadded;
  public boolean[] heightPadded;
  public int spectralStart;
  public int spectralEnd;
  public int approxHigh;
  public int approxLow;
  public int[] scaledWidths;
  public int[] scaledHeights;
  public int maxXScale;
  public int maxYScale;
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
  
  float[][] sumBlocks(float[][] src, int blockSize)
  {
    int guard = BuildFlags.controlFlag;
    int row = 0;
    int col = 0;
    float[][] result = new float[this.scaledHeights[blockSize]][this.scaledWidths[blockSize]];
    int outRow = 0;
    while (outRow < this.scaledHeights[blockSize])
    {
      // rounding bias alternates between 1 and 2
      int bias = 1;
      int outCol = 0;
      while (outCol < this.scaledWidths[blockSize])
      {
        result[outRow][outCol] = ((src[row][col] + src[row][(col + 1)] + src[(row + 1)][col] + src[(row + 1)][(col + 1)] + bias) / 4.0F);
        col += 2;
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
    int[] intArray = new int[this.width * this.height];
    PixelGrabber grabber = new PixelGrabber(this.image.getSource(), 0, 0, this.width, this.height, intArray, 0, this.width);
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
    
    float[][] Y = new float[this.scaledHeights[0]][this.scaledWidths[0]];
    float[][] Cr = new float[this.scaledHeights[0]][this.scaledWidths[0]];
    float[][] Cb = new float[this.scaledHeights[0]][this.scaledWidths[0]];
    float[][] Y1 = new float[this.scaledHeights[1]][this.scaledWidths[1]];
    float[][] Cr1 = new float[this.scaledHeights[2]][this.scaledWidths[2]];
    
    int ii = 0;
    int i1 = 0;
    // the padding repeats the last column and row
    while (i1 < this.scaledHeights[0])
    {
      int i2 = 0;
      while (i2 < this.scaledWidths[0])
      {
        ii = Math.min(i1, this.height - 1) * this.width + Math.min(i2, this.width - 1);
        int red = intArray[ii] >> 16 & 0xFF;
        int green = intArray[ii] >> 8 & 0xFF;
        int blue = intArray[ii] & 0xFF;
        Y[i1][i2] = ((float)(0.299D * (float)red + 0.587D * (float)green + 0.114D * (float)blue));
        Cb[i1][i2] = (128.0F + (float)(-0.16874D * (float)red - 0.33126D * (float)green + 0.5D * (float)blue));
        Cr[i1][i2] = (128.0F + (float)(0.5D * (float)red - 0.41869D * (float)green - 0.08131D * (float)blue));
        i2++;
        if (guard != 0) {
          break;
        }
      }
      i1++;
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
    float[][] Y1 = new float[this.scaledHeights[1]][this.scaledWidths[1]];
    float[][] Cr1 = new float[this.scaledHeights[2]][this.scaledWidths[2]];
    
    int offRed = offColor.getRed();
    int offGreen = offColor.getGreen();
    int offBlue = offColor.getBlue();
    int onRed = onColor.getRed();
    int onGreen = onColor.getGreen();
    int onBlue = onColor.getBlue();
    int i5 = (this.width + 7) / 8;
    int i6 = 0;
    int count = 0;
    int row = 0;
    // the padding repeats the last column and row
    while (row < this.scaledHeights[0])
    {
      int col = 0;
      while (col < this.scaledWidths[0])
      {
        int i7;
        int i8;
        int i9;
        if (bitAt(bits, Math.min(i6, (this.height - 1) * i5), Math.min(col, this.width - 1)) == 0)
        {
          i7 = offRed;
          i8 = offGreen;
          i9 = offBlue;
          if (guard != 0)
          {
            i7 = onRed;
            i8 = onGreen;
            i9 = onBlue;
          }
        }
        else
        {
          i7 = onRed;
          i8 = onGreen;
          i9 = onBlue;
        }
        Y[row][col] = ((float)(0.299D * (float)i7 + 0.587D * (float)i8 + 0.114D * (float)i9));
        Cb[row][col] = (128.0F + (float)(-0.16874D * (float)i7 - 0.33126D * (float)i8 + 0.5D * (float)i9));
        Cr[row][col] = (128.0F + (float)(0.5D * (float)i7 - 0.41869D * (float)i8 - 0.08131D * (float)i9));
        count++;
        col++;
        if (guard != 0) {
          break;
        }
      }
      i6 += i5;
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
    if ((bits[(offset + col / 8)] & 128 >> col % 8) != 0) {
      return 1;
    }
    return 0;
  }
  
  public void appendName(String text)
  {
    this.name = this.name.concat(text);
  }
}
