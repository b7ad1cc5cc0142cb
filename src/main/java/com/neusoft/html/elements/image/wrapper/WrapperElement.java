/*
 * Wraps content so that its only layout child is the first ImageElement among its direct children,
 * or nothing if there is none; the list is built once and cached.
 */
package com.neusoft.html.elements.image.wrapper;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.ElementChildren;

import java.util.List;

public class WrapperElement extends StyledElement {
	public WrapperElement(HtmlTag tagName, String id, ElementContext attributes) {
		super(tagName, id, attributes);
	}

	@Override
	public List getChildren() {
		if (children == null)
			children = ElementChildren.collectFirstImage(this);
		return children;
	}

	
}
