/*
 * Carries a background's rectangle and its raw CSS strings for image, repeat, position and size.
 * The four-value constructor sets only the bounds, and the eight-value one also sets the strings.
 * The boolean constructor sets only enabled, leaving the bounds at 0 and the strings null; enabled
 * stays false unless that constructor sets it.
 */
package com.neusoft.html.elements.support.css;

import com.neusoft.html.elements.support.font.FontProperty;

public class BackgroundBox extends FontProperty {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public String imageUrl;
    public String repeatValue;
    public String positionValue;
    public String sizeValue;

    public boolean enabled = false;

    public BackgroundBox(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public BackgroundBox(float left, float top, float right, float bottom, String imageUrl, String repeatValue,
                         String positionValue, String sizeValue) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        this.imageUrl = imageUrl;
        this.repeatValue = repeatValue;
        this.positionValue = positionValue;
        this.sizeValue = sizeValue;
    }

    public BackgroundBox(boolean enable) {
        this.enabled = enable;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    /**
     * Replaces all four edges at once; only left, right and bottom also have single-edge setters.
     */
    public void setBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
}
