package com.neusoft.html.elements.image.table;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.StyledElement;

/**
 * A group of table rows; a table lays out its rows in its place.
 */
public class TableRowGroup extends StyledElement {

    public TableRowGroup(HtmlTag tag, String name, ElementContext attributes) {
        super(tag, name, attributes);
    }
}
