/*
 * Element that takes up no text offsets and produces no layout. Its content length is held at
 * zero, it reports no children and no box, positioning and stage resolution do nothing, and attach
 * reports false; the remaining overrides simply defer to StyledElement.
 */
package com.neusoft.html.elements.image;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.style.FontStyle;

import java.util.List;

public class HiddenElement extends StyledElement {

	public HiddenElement(HtmlTag parent, String tagName,
			ElementContext attr) {
		super(parent, tagName, attr);
	}

	@Override
	public boolean getContentHeight2() {
		return true;
	}

	@Override
	public void setOffset(int offset) {
		super.setOffset(offset);
	}

	@Override
	public void setContentLength(int textLength) {
		this.contentLength = 0;
	}
	
	@Override
	public FontStyle setCursor(FontStyle style) {
		return super.setCursor(style);
	}
	
	@Override
	public List getChildren() {
		return null;
	}

	@Override
	public int getContentLength() {
		return 0;
	}

	@Override
	public LayoutNode getContentWidth() {
		return super.getContentWidth();
	}

	@Override
	public FontStyle getSymbol() {
		return super.getSymbol();
	}
	
	@Override
	public int getOffset() {
		return super.getOffset();
	}
	
	@Override
	public void positionNode(HtmlPage page, LayoutBox mainBox,
			FontStyle baseStyle, LayoutNode newNode, LayoutBox retBox) {
	}

	@Override
	public void positionNodeBreak(HtmlPage page, LayoutBox mainBox,
			FontStyle baseStyle, LayoutNode newNode, LayoutBox newBox, boolean isbefore) {
	}
	
	@Override
	public void resolveStage(HtmlPage page, LayoutBox subBox, LayoutStage stage, FontStyle style) {
	}
	
	/**
	 * Reports false and builds nothing, whereas VisibleEmptyElement returns true from an otherwise
	 * identical empty layout.
	 */
	@Override
	public boolean attach(HtmlPage page, LayoutBox mainBox, FontStyle baseStyle) {
		return false;
	}

	/**
	 * No layout box is ever created for this element, so null is the only result.
	 */
	@Override
	public LayoutBox getBox() {
		return null;
	}
}
