package com.daldario.barcode.render;

/**
 * Base of the panel's symbol encoders.
 */
public class BaseEncoder {

  public static boolean active;
}
