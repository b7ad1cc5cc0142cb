package com.neusoft.html.elements.image.table;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;

/**
 * The th element.
 */
public class TableHeaderCell extends TableCell {

    public TableHeaderCell(HtmlTag tag, String name, ElementContext attributes) {
        super(tag, name, attributes);
    }
}
