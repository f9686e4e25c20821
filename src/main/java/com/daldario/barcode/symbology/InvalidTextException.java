package com.daldario.barcode.symbology;

/**
 * Thrown when the main data is refused.
 */
public class InvalidTextException extends Exception {
}
