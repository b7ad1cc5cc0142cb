package com.neusoft.html.dom.list;

import com.neusoft.html.dom.nodes.HtmlElement;
import com.neusoft.html.dom.nodes.TextContent;

import java.util.ArrayList;

/**
 * Elements found in a document, in document order.
 */
public class ElementList extends ArrayList<HtmlElement> {

    public HtmlElement getElement(int index) {
        return get(index);
    }

    /**
     * The attribute's value on the first element that has it, or null.
     */
    public String getAttribute(String name) {
        for (HtmlElement element : this) {
            String value = element.getAttribute(name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * The text inside all the elements, joined and trimmed.
     */
    public String getText() {
        StringBuilder builder = new StringBuilder();
        for (HtmlElement element : this) {
            appendText(element, builder);
        }
        return builder.toString().trim();
    }

    private static void appendText(HtmlElement element, StringBuilder builder) {
        for (Object child : element.childNodes) {
            if (child instanceof TextContent) {
                builder.append(((TextContent) child).getText());
            } else if (child instanceof HtmlElement) {
                appendText((HtmlElement) child, builder);
            }
        }
    }
}
