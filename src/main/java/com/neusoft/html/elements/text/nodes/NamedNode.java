package com.neusoft.html.elements.text.nodes;

import com.neusoft.html.dom.nodes.TextContent;

/**
 * A piece of text that an element keeps under a name, such as a declaration; it is not laid out.
 */
public class NamedNode extends TextContent {

    public NamedNode(String name, String text) {
        super(text, name);
    }
}
