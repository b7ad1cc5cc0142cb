/*
 * Represents a row that switches to horizontal-images mode when every child is a multi-image cell.
 * In that mode attach creates an AlignedBlock aligned by the class name; otherwise it creates a
 * plain BlockNode. Detection happens only on the first setCursor call, while style is still null,
 * so setCursor has to run before attach for the mode to apply. Children come from
 * collectCellChildren, which gathers runs of loose nodes into synthetic td cells.
 */
package com.neusoft.html.elements.image.table;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.ElementChildren;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.css.CssValueParser;
import com.neusoft.html.elements.support.css.ImageNoteType;
import com.neusoft.html.elements.support.css.MoreImageMode;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.layout.nodes.block.AlignedBlock;
import com.neusoft.html.style.FontStyle;

import java.util.Iterator;
import java.util.List;

public class HorizontalImagesElement extends StyledElement {
	/**
	 * Set only in horizontal-images mode. It stays null otherwise and is passed to the
	 * AlignedBlock.
	 */
	public BackgroundPosition imageStyle = null;

	public HorizontalImagesElement(HtmlTag tagName, String id,
			ElementContext attributes) {
		super(tagName, id, attributes);
	}

	/**
	 * True only for a non-empty list in which every entry is a MoreImageCell of type MOREIMG or
	 * MOREIMG_SPACE. For example, [MOREIMG, MOREIMG_SPACE] gives true, while [MOREIMG, TableCell]
	 * or an empty list gives false.
	 */
	private boolean allChildrenImages() {

		List tmpChildren = getChildren();
		if (tmpChildren != null && tmpChildren.size() > 0) {
			for (Iterator iter = tmpChildren.iterator(); iter.hasNext();) {
				LayoutNode layoutNode = (LayoutNode) iter.next();
				if (layoutNode instanceof MoreImageCell) {
					MoreImageCell cell = (MoreImageCell) layoutNode;
					if (cell.getImageType() == MoreImageMode.MOREIMG
							|| cell.getImageType() == MoreImageMode.MOREIMG_SPACE) {
						continue;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public FontStyle setCursor(FontStyle cursor) {
		// A null style marks the first call, so detection and parsing run at most once and later
		// cursors are ignored.
		if (style == null) {
			if (allChildrenImages()) {
				noteType = ImageNoteType.HorizontalImages;
				imageStyle = CssValueParser.parseTrAlign(getClassName());
			}
			style = cursor;

		}
		return style;
	}

	@Override
	public List getChildren() {
		if (children == null)
			children = ElementChildren.collectCellChildren(this);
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
		// In a layout pass, a row that ends at or before the layout mode is skipped, and one that
		// straddles it is appended from the mode onward.
		if (page.isLayoutPass()) {
			if (this.offset + contentLength <= page.getLayoutMode())
				return false;
			mode = Math.max(this.offset, page.getLayoutMode());
		}

		if (contentLength == 0)
			return false;
		LayoutBox subBox = box.copy();
		BlockNode subNode = null;
		// The mode chosen by setCursor decides the block type; the note type is also handed to the
		// block as its delegate below.
		if (noteType == ImageNoteType.HorizontalImages) {
			subNode = new AlignedBlock(((htmlNode.isFloating()) ? htmlNode
					: htmlNode.ownerNode), subBox, this.offset, contentLength);
			((AlignedBlock) subNode).setAlign(imageStyle);
		} else {
			subNode = new BlockNode(
					((htmlNode.isFloating()) ? htmlNode : htmlNode.ownerNode),
					subBox, this.offset, contentLength);
		}
		subNode.setCursor(cursor);
		box.setDecoration(subNode);
		subBox.setDecoration(htmlNode);
		subNode.setHeightLimit(this.widthLimit);
		subNode.setWidthLimit(this.maxWidth);
		subNode.setDelegate(noteType);
		htmlNode.appendChild(page, subNode, subBox, mode);
		if (noteType == ImageNoteType.HorizontalImages) {
			subNode.isBlank();
		}
		return true;
	}
}
