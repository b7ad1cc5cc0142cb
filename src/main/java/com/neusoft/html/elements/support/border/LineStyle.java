package com.neusoft.html.elements.support.border;

/**
 * The CSS border styles that a border line can be drawn in.
 */
public enum LineStyle {
    NONE,
    SOLID,
    DOTTED,
    DASHED,
    DOUBLE,
    GROOVE,
    RIDGE,
    INSET,
    OUTSET
}
