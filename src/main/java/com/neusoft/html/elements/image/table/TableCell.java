package com.neusoft.html.elements.image.table;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.StyledElement;

/**
 * A cell of a table row, kept as it is by the row.
 */
public class TableCell extends StyledElement {

    public TableCell(HtmlTag tag, String name, ElementContext attributes) {
        super(tag, name, attributes);
    }
}
