package com.neusoft.html.elements.support.font;

/**
 * The name of a font family.
 */
public class FontFamilyValue extends FontProperty {

    public FontFamilyValue(String family) {
        this.type = com.neusoft.html.style.FontProperty.FONT_FAMILY;
        this.value = family;
    }
}
