package com.neusoft.html.elements.image.table;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;

/**
 * The tbody element.
 */
public class TableBodyElement extends TableRowGroup {

    public TableBodyElement(HtmlTag tag, String name, ElementContext attributes) {
        super(tag, name, attributes);
    }
}
