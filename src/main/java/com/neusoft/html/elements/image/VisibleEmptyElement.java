/*
 * Zero-length element with the same empty layout as HiddenElement, differing in two answers:
 * getContentHeight2 returns false and attach reports success. Its content length stays zero, it
 * has no children or box, and positioning and stage resolution do nothing.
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

public class VisibleEmptyElement extends StyledElement {

	public VisibleEmptyElement(HtmlTag parent, String tagName,
			ElementContext attr) {
		super(parent, tagName, attr);
	}

	@Override
	public boolean getContentHeight2() {
		return false;
	}

	@Override
	public void setOffset(int offset) {
		super.setOffset(offset);
	}

	/**
	 * Discards textLength so the stored length always matches getContentLength, which returns 0
	 * directly.
	 */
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
	 * Reports success without touching the page, mainBox or baseStyle.
	 */
	@Override
	public boolean attach(HtmlPage page, LayoutBox mainBox, FontStyle baseStyle) {
		return true;
	}

	/**
	 * Always null, since attach never creates a box.
	 */
	@Override
	public LayoutBox getBox() {
		return null;
	}
}
