package com.neusoft.html.elements.support.border;

/**
 * Corner radii of a border in em, read from border-radius: top, right, left and bottom, kept in
 * the fields of the same names. radius is the first of them, the one a single value gives to all
 * corners.
 */
public class Rectangle extends RoundedRect {

    public Rectangle(float top, float right, float left, float bottom) {
        super();
        this.top = top;
        this.right = right;
        this.left = left;
        this.bottom = bottom;
        this.radius = top;
    }
}
