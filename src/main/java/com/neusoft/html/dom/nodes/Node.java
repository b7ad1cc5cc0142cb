package com.neusoft.html.dom.nodes;

/**
 * A node of a parsed document: an element, a run of text or a block of other content.
 */
public class Node {

    public HtmlElement parentNode;

    public HtmlElement getParentElement() {
        return this.parentNode;
    }

    public void clear() {
        this.parentNode = null;
    }
}
