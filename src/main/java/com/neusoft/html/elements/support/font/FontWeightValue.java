package com.neusoft.html.elements.support.font;

/**
 * Whether a font is bold, held as a Boolean.
 */
public class FontWeightValue extends FontProperty {

    public FontWeightValue(boolean bold) {
        this.type = com.neusoft.html.style.FontProperty.FONT_WEIGHT;
        this.value = Boolean.valueOf(bold);
    }
}
