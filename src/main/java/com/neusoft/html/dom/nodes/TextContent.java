package com.neusoft.html.dom.nodes;

/**
 * A run of character data inside an element, entities already decoded.
 */
public class TextContent extends Node {

    protected String text;

    protected String name;

    public TextContent(String text, String name) {
        this.text = text;
        this.name = name;
    }

    public String getContent() {
        return this.text;
    }

    public String getText() {
        return this.text;
    }
}
