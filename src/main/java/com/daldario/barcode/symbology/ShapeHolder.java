/*
 * Holds one AWT Shape, set at construction and never changed; the no-argument form holds null.
 */
package com.daldario.barcode.symbology;

import java.awt.Shape;

public class ShapeHolder
{
    private Shape shape;
    
    public ShapeHolder() {
        this.shape = null;
    }
    
    public ShapeHolder(final Shape shape) {
        this.shape = shape;
    }
    
    public Shape getShape() {
        return this.shape;
    }
}
