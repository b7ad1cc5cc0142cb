package com.neusoft.html.elements.image.table;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;

/**
 * The tfoot element.
 */
public class TableFootElement extends TableBlock {

    public TableFootElement(HtmlTag tag, String name, ElementContext attributes) {
        super(tag, name, attributes);
    }
}
