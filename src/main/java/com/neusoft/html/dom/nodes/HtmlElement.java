package com.neusoft.html.dom.nodes;

import com.neusoft.html.dom.list.ElementList;
import com.neusoft.html.dom.tags.HtmlTag;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of a parsed document: its tag, the name of the document it belongs to, its
 * attributes and its child nodes in document order.
 */
public class HtmlElement extends Node {

    public HtmlTag tag;

    public String owner;

    public ElementContext attributes;

    public List childNodes = new ArrayList();

    public HtmlElement(HtmlTag tag, String owner, ElementContext attributes) {
        this.tag = tag;
        this.owner = owner;
        this.attributes = attributes != null ? attributes : new ElementContext();
    }

    public String getTagName() {
        return this.tag != null ? this.tag.getName() : "";
    }

    public String getAttribute(String name) {
        return this.attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        this.attributes.put(name, value);
    }

    public List getChildNodes() {
        return this.childNodes;
    }

    public void appendChild(Node child) {
        child.parentNode = this;
        this.childNodes.add(child);
    }

    public boolean isBlockElement() {
        return this.tag != null && this.tag.isBlock();
    }

    /**
     * The element that holds the given node: the node itself when it is an element, else its
     * parent.
     */
    public HtmlElement findElement(Node node) {
        if (node instanceof HtmlElement) {
            return (HtmlElement) node;
        }
        return node != null ? node.parentNode : null;
    }

    /**
     * The first child text whose name is the given one, or null.
     */
    public TextContent getNamedChild(String name) {
        for (Object child : this.childNodes) {
            if (child instanceof TextContent && name.equals(((TextContent) child).name)) {
                return (TextContent) child;
            }
        }
        return null;
    }

    /**
     * The elements of the given tag below this one, in document order.
     */
    public ElementList getElementsByTag(String tagName) {
        ElementList found = new ElementList();
        collect(this, tagName.toLowerCase(java.util.Locale.ENGLISH), found);
        return found;
    }

    private static void collect(HtmlElement parent, String tagName, ElementList found) {
        for (Object child : parent.childNodes) {
            if (child instanceof HtmlElement) {
                HtmlElement element = (HtmlElement) child;
                if (tagName.equals(element.getTagName())) {
                    found.add(element);
                }
                collect(element, tagName, found);
            }
        }
    }
}
