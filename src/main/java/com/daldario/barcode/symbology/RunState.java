/*
 * Records the element, start, width and type passed to the latest addRow, each call overwriting
 * the last, and reads them back through the getters.
 */
package com.daldario.barcode.symbology;

/**
 * The last element a SymbolRowScanner added, with its place and width.
 */
class RunState {

    /**
     * Starts as an empty Element, so getElement has something to return before the first addRow.
     */
    private Element element = new Element();
    private int start;
    private int width;
    private int type;

    void addRow(Element element, int start, int width, int type) {
        this.element = element;
        this.start = start;
        this.width = width;
        this.type = type;
    }

    Element getElement() {
        return element;
    }

    int getType() {
        return type;
    }

    int getStart() {
        return start;
    }

    /**
     * Returns the same field as getStart.
     */
    int getPosition() {
        return start;
    }

    int getWidth() {
        return width;
    }
}
