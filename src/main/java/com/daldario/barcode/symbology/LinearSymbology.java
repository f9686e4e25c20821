package com.daldario.barcode.symbology;

/**
 * Base of symbologies whose tables the code does not hold: encodes nothing.
 */
class LinearSymbology extends Symbology {
	Element encodeChar(Element[][] elements, byte[] bytes, char[] chars, int index) {
		// Always null, for every index including the negative ones.
		return null;
	}
}
