/*
 * Declares an encoder that takes characters singly or as an array slice, then yields encoded
 * metrics.
 */
package com.daldario.barcode.symbology;

public abstract interface BarcodeEncoder
{
  public abstract int encodeChars(char[] chars, int offset, int length);
  
  public abstract CharMetrics encodeChar(char c);
  
  public abstract CharMetrics encode();
  
  public abstract TextMetrics getResult();
}
