/*
 * Only sets symbol id 47 and the name over LinearSymbology.
 */
package com.daldario.barcode.symbology;

class ExtendedSymbologyB extends LinearSymbology {
	static final String DECODED_LABEL = "".intern();

	ExtendedSymbologyB() {
		symbolId = 47;
		symbolName = DECODED_LABEL;
	}
}
