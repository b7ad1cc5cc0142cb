/*
 * Groups table-like content into block children and attaches itself as a new BlockNode under the
 * box's current decoration block, or under the page when there is none. attach skips content that
 * the layout pass has already passed, and empty content. It then installs the new block as the
 * box's decoration, so later nodes lay out inside it.
 */
package com.neusoft.html.elements.image.table;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.ElementChildren;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.style.FontStyle;

import java.util.List;

public class FloatElement extends StyledElement {
	public FloatElement(HtmlTag tagName, String id, ElementContext attributes) {
		super(tagName, id, attributes);
		// Starting at 0 passes the check in attach, so lineSpace becomes 0 unless ratio is set
		// negative first.
		ratio = 0.0F;
	}

	@Override
	public List getChildren() {
		if (children == null)
			children = ElementChildren.collectBlockChildren(this);
		return children;
	}

	@Override
	public boolean attach(HtmlPage page, LayoutBox box, FontStyle cursor) {
		box.descent = page.viewportWidth;
		box.ascent = page.viewportHeight;
		BlockNode htmlNode = null;
		BlockNode pDecoration = box.decoration;
		if (pDecoration != null)
			htmlNode = pDecoration;
		else
			htmlNode = page;
		htmlNode.lastVisibleChild(page, true, true);
		htmlNode.getFloats();
		int mode = this.offset;
		// With offset 20 and length 5, a layout mode of 25 returns false, while a mode of 22
		// appends the block starting at 22.
		if (page.isLayoutPass()) {
			if (this.offset + contentLength <= page.getLayoutMode())
				return false;
			mode = Math.max(this.offset, page.getLayoutMode());
		}

		if (contentLength == 0)
			return false;
		LayoutBox subBox = box.copy();
		// The new block's parent is htmlNode itself when it floats, otherwise htmlNode's
		// ownerNode.
		BlockNode subNode = new BlockNode(
				((htmlNode.isFloating()) ? htmlNode : htmlNode.ownerNode), subBox,
				this.offset, contentLength);
		subNode.setCursor(cursor);
		// The box now decorates with the new block and the copy keeps the old one, so nesting can
		// be unwound through subBox.
		box.setDecoration(subNode);
		subBox.setDecoration(htmlNode);
		htmlNode.appendChild(page, subNode, subBox, mode);
		if (ratio >= 0.0F)
			subNode.lineSpace = ratio;
		return true;
	}
}
