package com.neusoft.html.dom.nodes;

/**
 * Content of a document that is kept but not shown: a comment, a declaration or the body of a
 * script or style element.
 */
public class BlockContent extends Node {

    protected String name;

    protected String content;

    public BlockContent(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return this.name;
    }

    public String getContent() {
        return this.content;
    }
}
