/*
 * Configures a seven-bar symbology with three pattern tables and a parity pattern taken from
 * EanUpcUtil. Character encoding and check-digit calculation are both forwarded to EanUpcUtil with
 * the arguments unchanged, so any change to those rules belongs in that class rather than here.
 */
package com.daldario.barcode.symbology;

class DelegatingSymbology extends Symbology {
    static final String NAME = "";
    DelegatingSymbology() {
        this.symbolId = 1;
        this.symbolName = DelegatingSymbology.NAME;
        this.options = 2878;
        this.longBarMask = 7;
        this.barCount = 7;
        this.maxChars = 10;
        this.cellCount = 13;
        this.centerGuardIndex = 7;
        this.barWidthCount = 1;
        this.barWidths = new byte[] { 1 };
        this.spaceWidthCount = 1;
        this.spaceWidths = new byte[] { 1 };
        this.characterGap = 0;
        this.leftQuietZone = 11;
        this.barWidth = 1;
        this.rightQuietZone = 7;
        this.elementWidth = 1;
        this.addOnGap = 0;
        // Slot order is fixed: odd patterns in slot 0, even patterns in slot 1, right patterns in
        // slot 2.
        this.tables = new Element[][] {EanUpcUtil.oddPatterns, EanUpcUtil.evenPatterns, EanUpcUtil.rightPatterns};
        this.pattern = EanUpcUtil.ean13Parity;
        this.state = 0;
        this.checkLength = 0;
        this.alternateTables = null;
        this.alternatePattern = null;
    }

    Element encodeChar(Element[][] tables, byte[] parity, char[] text, int index) {
        return EanUpcUtil.getEan13Pattern(tables, parity, text, index);
    }

    char checkDigitB(char[] text, int length) {
        return EanUpcUtil.calculateCheckDigit(text, length);
    }
}
