package com.neusoft.html.elements.support.font;

/**
 * Whether a font is italic, held as a Boolean.
 */
public class FontStyleValue extends FontProperty {

    public FontStyleValue(boolean italic) {
        this.type = com.neusoft.html.style.FontProperty.FONT_STYLE;
        this.value = Boolean.valueOf(italic);
    }
}
