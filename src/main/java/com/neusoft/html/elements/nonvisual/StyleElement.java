package com.neusoft.html.elements.nonvisual;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.image.HiddenElement;

/**
 * The style element, which shows nothing on the page.
 */
public class StyleElement extends HiddenElement {

    public StyleElement(HtmlTag tag, String name, ElementContext attributes) {
        super(tag, name, attributes);
    }
}
