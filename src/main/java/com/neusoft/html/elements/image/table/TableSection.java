package com.neusoft.html.elements.image.table;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.StyledElement;

/**
 * A section of a table made of rows; a table lays out its rows in its place.
 */
public class TableSection extends StyledElement {

    public TableSection(HtmlTag tag, String name, ElementContext attributes) {
        super(tag, name, attributes);
    }
}
