package com.daldario.barcode.symbology;

/**
 * Thrown when add-on data is refused.
 */
public class InvalidInputException extends Exception {
}
