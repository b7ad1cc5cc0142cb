package com.neusoft.html.elements.image.table;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;

/**
 * The thead element.
 */
public class TableHeadElement extends TableSection {

    public TableHeadElement(HtmlTag tag, String name, ElementContext attributes) {
        super(tag, name, attributes);
    }
}
