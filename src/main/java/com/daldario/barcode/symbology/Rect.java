/*
 * Holds a rectangle as four public int fields and converts to and from java.awt.Rectangle; the
 * filling constructors and set all go through setBounds.
 */
package com.daldario.barcode.symbology;

import java.awt.Rectangle;

/**
 * A mutable rectangle with public fields.
 */
public class Rect {

    public int x;
    public int y;
    public int width;
    public int height;

    public Rect() {
    }

    public Rect(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    public Rect(Rect r) {
        // Copies the four values, so later changes to r do not reach the new rectangle.
        this(r.x, r.y, r.width, r.height);
    }

    public Rect(Rectangle r) {
        this(r.x, r.y, r.width, r.height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setBounds(int x, int y, int width, int height) {
        setLocation(x, y);
        setSize(width, height);
    }

    public void set(Rect r) {
        setBounds(r.x, r.y, r.width, r.height);
    }

    public Rectangle toRectangle() {
        // Returns a new Rectangle on each call; changing it leaves this Rect unchanged.
        return new Rectangle(x, y, width, height);
    }
}
