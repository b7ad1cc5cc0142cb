package com.neusoft.html.elements.image.table;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.StyledElement;

/**
 * A block of table rows at the foot of a table; a table lays out its rows in its place.
 */
public class TableBlock extends StyledElement {

    public TableBlock(HtmlTag tag, String name, ElementContext attributes) {
        super(tag, name, attributes);
    }
}
