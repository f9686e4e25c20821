/*
 * Only sets symbol id 48 and the name over LinearSymbology.
 */
package com.daldario.barcode.symbology;

class ExtendedSymbologyA extends LinearSymbology {
	static final String DECODED_LABEL = "".intern();

	ExtendedSymbologyA() {
		symbolId = 48;
		symbolName = DECODED_LABEL;
	}
}
