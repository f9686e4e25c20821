package com.daldario.barcode.png;

/**
 * Branch guard of the code's control flow; it is always 0.
 */
class Flags {

	/**
	 * This is static with no initializer, so it starts at 0.
	 */
	static int mode;
}
