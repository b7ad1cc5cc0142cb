/*
 * Lays out a media element that occupies exactly one content position and has no width of its own.
 * measureLength reserves that position, and resolveStage compares the page's layout pass and
 * layout mode with the range [offset, offset + contentLength) to decide whether to lay the element
 * out now, skip it, or move the layout mode. When it proceeds, it builds a temporary line and box,
 * lets the decoration block position the break, and adds a VideoNode over a copied box to that
 * line. Media data is parsed, and its first image registered with the page, only when pageFlag is
 * false.
 */
package com.neusoft.html.elements.image;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.LineBox;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.layout.nodes.widget.VideoNode;
import com.neusoft.html.layout.nodes.widget.interactive.MediaData;
import com.neusoft.html.style.FontStyle;

import java.util.List;

/**
 *      Media element that takes one character of content and is laid out as a VideoNode
 */
public class ImageElement2 extends StyledElement implements AtomicElement {
	public ImageElement2(HtmlTag tagName, String id, ElementContext attributes) {
		super(tagName, id, attributes);
	}

	@Override
	public int measureLength(int offset, int limit, boolean reMeasure) {
		// Length is fixed at 1 and width at 0 whatever the limit, so the method always returns 1;
		// top keeps the limit passed in.
		setOffset(offset);
		setContentLength(1);
		contentWidth = 0;
		top = limit;
		return contentLength;
	}

	@Override
	public void resolveStage(HtmlPage page, LayoutBox box, LayoutStage layoutStage,
			FontStyle cursor) {
		BlockNode decoration = box.decoration;
		boolean revisiting = page.isLayoutPass();
		int pos = page.getLayoutMode();
		if (revisiting) {
			if (!decoration.getHeight()) {
				// In a layout pass with no decoration height, offset 10 and length 1: pos 10
				// enables wrapping and continues to layout, while pos 11 or more disables wrapping
				// and returns.
				if (pos == offset) {
					decoration.setWrapEnabled(true);
					decoration.setHasLink(true);
				} else if (pos >= offset + contentLength) {
					decoration.setWrapEnabled(false);
					decoration.setHasLink(true);
					return;
				} else if (pos >= offset) {
					decoration.setWrapEnabled(false);
					decoration.setHasLink(true);
					// Moves the layout mode past this element so the remaining positions of its
					// range are not revisited.
					page.setLayoutMode(offset + contentLength);
					return;
				}
			}
			if (pos >= offset + contentLength)
				return;
		} else {
			// Outside a layout pass, with offset 10 and length 1: pos 10 or less returns, and pos
			// 11 or more goes on to layout. A pos strictly inside the range moves the mode back to
			// offset.
			if (pos <= offset)
				return;
			else if (pos != offset + contentLength && pos <= offset + contentLength) {
				page.setLayoutMode(offset);
				return;
			}
		}

		
		box.setSymbol((char) 57348);
		// The line box and the layout box point at each other and share the decoration, so
		// positionNodeBreak can place this element inside them.
		LayoutBox sub1 = new LayoutBox(page);
		LineBox sub2 = new LineBox(sub1, offset);
		sub1.parent = sub2;
		sub1.setDecoration(decoration);
		LayoutBox decorationHost = decoration.getBox();
		FontStyle hostCursor = decoration.getSymbol();
		decoration.lastVisibleChild(page, true, true);
		decoration.positionNodeBreak(page, decorationHost, hostCursor, this, sub2,
				sub1, true);
		// The copy takes the position that positionNodeBreak resolved. If the line was pushed past
		// floats, left is taken from the line's new lineX instead.
		LayoutBox nbx = box.copy();
		nbx.setLeft(sub1.left);
		nbx.setTop(sub1.top);
		nbx.setDescent(sub1.descent);
		boolean moved = sub2.shiftPastFloats(sub1.descent);
		sub2.updatePosition();
		if (moved) {
			nbx.setLeft(sub2.lineX);
			nbx.setTop(sub1.top);
		}

		VideoNode movie = new VideoNode(nbx, page);
		MediaData media = null;
		// When pageFlag is set, media stays null, the VideoNode gets no media data, and no image
		// is registered below.
		if (!page.pageFlag) {
			media = MediaData.parseMediaData(this);
			movie.setMediaData(media);
		}
		movie.setOffset(offset);
		movie.setContentLength(contentLength);
		nbx.parent = movie;
		HtmlViewer.getInstance().layoutChildren(page, movie, layoutStage, style);
		sub2.addChild(movie, nbx.contentHeight, nbx);
		// A line still at stage NONE after the node is added is centered and resolved at STAGE1
		// here.
		if (LayoutStage.NONE.equals(sub1.stage)) {
			sub1.setDisplay(BackgroundPosition.CENTER);
			sub2.resolveStage(page, sub1, LayoutStage.STAGE1, null);
		}

		if (media != null) {
			// Only the first entry of imageAttr is registered, and only when it is non-null.
			String img = media.imageAttr[0];
			if (img != null)
				page.addImage(img);
		}
	}

	@Override
	public FontStyle getSymbol() {
		return super.getSymbol();
	}

	@Override
	public boolean isForced() {
		return false;
	}

	@Override
	public boolean getContentHeight2() {
		return false;
	}

	@Override
	public LayoutNode getContentWidth() {
		return super.getContentWidth();
	}

	@Override
	public int getOffset() {
		return super.getOffset();
	}

	@Override
	public void setOffset(int offset) {

		super.setOffset(offset);
	}

	@Override
	public List getChildren() {
		return null;
	}

	@Override
	public LayoutBox getBox() {
		return null;
	}

	@Override
	public FontStyle setCursor(FontStyle cursor) {
		// Unlike the table elements, this replaces style on every call rather than only the first
		// time.
		style = cursor;
		return style;
	}

}
