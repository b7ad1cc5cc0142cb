package com.neusoft.html.elements.support.font;

/**
 * A size or ratio of a font, held as a Float and as size.
 */
public class FloatFontValue extends FontProperty {

    public FloatFontValue(com.neusoft.html.style.FontProperty type, float value) {
        this.type = type;
        this.value = Float.valueOf(value);
        this.size = value;
    }

    public float getFloatValue() {
        return this.size;
    }
}
