/*
 * Describes a border box with bounds, a radius and one BorderLine per corner. Both constructors
 * create the four corner lines, and the second gives each one the same style, color and width it
 * passes to the base BorderLine. setCoordinates only stores the bounds, and getBorderWidth reports
 * the widest corner line.
 */
package com.neusoft.html.elements.support.border;

public class RoundedRect extends BorderLine {
    public float left;
    public float top;
    public float bottom;
    public float right;

    public float radius;

    public BorderLine topLeft;
    public BorderLine topRight;
    public BorderLine bottomLeft;
    public BorderLine bottomRight;

    public RoundedRect() {
        super();

        this.topLeft = new BorderLine();
        this.topRight = new BorderLine();
        this.bottomLeft = new BorderLine();
        this.bottomRight = new BorderLine();
    }

    public RoundedRect(LineStyle style, int color, int width) {
        super(style, color, width);

        this.topLeft = new BorderLine(style, color, width);
        this.topRight = new BorderLine(style, color, width);
        this.bottomLeft = new BorderLine(style, color, width);
        this.bottomRight = new BorderLine(style, color, width);
    }

    public BorderLine getTopLeft() {
        return topLeft;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void setCoordinates(float left2, float top, float right, float bottom) {
        // The bounds go into this class's own fields; the base implementation is not called.
        this.left = left2;
        this.top = top;
        this.bottom = bottom;
        this.right = right;
    }

    public BorderLine getBottomLeft() {
        return bottomLeft;
    }

    public BorderLine getTopRight() {
        return topRight;
    }

    public BorderLine getBottomRight() {
        return bottomRight;
    }

    /**
     * The widest of the four lines: how far content drawn inside this border must stay from it.
     */
    public float getBorderWidth() {
        // Only the four corner lines count; the width passed to the base constructor plays no part
        // in the result.
        return Math.max(Math.max(topLeft.getWidth(), topRight.getWidth()),
                Math.max(bottomLeft.getWidth(), bottomRight.getWidth()));
    }

}
