package com.neusoft.html.elements.support.css;

/**
 * Lowercase names matching CSS keywords, except linethrough drops the hyphen.
 */
public enum TextDecoration {
    /** Normal text decoration */
    normal,
    /** Underline text decoration */
    underline,
    /** LineThrough text decoration */
    linethrough
}
