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

    /** The viewer sets the base size and height as a Float; the layout reads them as size. */
    @Override
    public void setValue(Object value) {
        super.setValue(value);
        this.size = ((Float) value).floatValue();
    }

    public float getFloatValue() {
        return this.size;
    }
}
