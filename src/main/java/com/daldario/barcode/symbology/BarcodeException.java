package com.daldario.barcode.symbology;

/**
 * A checked exception with an optional detail message.
 * 
 */
public class BarcodeException extends Exception {

  /**
   * Constructs an empty barcode exception.
   */
  public BarcodeException() {
    // Empty; nothing needed in the default behavior.
  }

  /**
   * Creates a new exception with the specified detail message.
   * 
   * @param exceptionMsg
   *          the exception message.
   */
  public BarcodeException(String exceptionMsg) {
    super(exceptionMsg);
  }

}
