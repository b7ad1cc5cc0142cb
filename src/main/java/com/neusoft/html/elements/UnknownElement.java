package com.neusoft.html.elements;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;

/**
 * An element of a tag that has no element of its own: its content is laid out as its tag
 * implies, a block for a block tag and inline otherwise.
 */
public class UnknownElement extends StyledElement {

    public UnknownElement(HtmlTag tag, String name, ElementContext attributes) {
        super(tag, name, attributes);
    }
}
