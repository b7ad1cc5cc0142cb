/*
 * Styled container whose children list is supplied from outside through setChildren, not built
 * from markup, and which always takes its parent's style as its own. Its setters write spacing and
 * line height directly into the inherited top and contentWidth fields.
 */
package com.neusoft.html.elements.image;

import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.style.FontStyle;

import java.util.List;

public class ContainerElement extends StyledElement {

    List children3;

    public ContainerElement() {
        this(null, "", new ElementContext());
    }

    public ContainerElement(HtmlTag owner, String type, ElementContext attributes) {
        super(owner, type, attributes);

    }

    @Override
    public FontStyle setCursor(FontStyle parentStyle) {
        style = parentStyle;
        return style;
    }

    @Override
    public List getChildren() {
        // Returns null until setChildren has been called.
        return children3;
    }

    public void setChildren(List children) {
        this.children3 = children;
    }

    public void setSpacing(int value) {
        this.top = value;
    }

    public void setLineHeight(int value) {
        this.contentWidth = value;
    }

    @Override
    public boolean getContentHeight2() {
        return true;
    }
}
