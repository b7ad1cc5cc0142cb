/*
 * Classifies a table cell as space-only, multi-image, or normal, and caches the result. A
 * multi-image cell holds one image, optionally followed by one empty note. The classification
 * drives setCursor, which switches the note type to NEW_IMAGE_NOTE for multi-image cells. It also
 * drives getChildren, which gives space-only cells an empty child list.
 */
package com.neusoft.html.elements.image.table;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.image.ImageElement;
import com.neusoft.html.elements.image.ImageNoteElement2;
import com.neusoft.html.elements.image.TextNode;
import com.neusoft.html.elements.support.ElementChildren;
import com.neusoft.html.elements.support.css.ImageNoteType;
import com.neusoft.html.elements.support.css.MoreImageMode;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.style.FontStyle;

import java.util.ArrayList;
import java.util.List;

public class MoreImageCell extends StyledElement {
	/**
	 * Null until the first getImageType call, after which the same value is always returned.
	 */
	private MoreImageMode imageType = null;

	public MoreImageCell(HtmlTag tagName, String id, ElementContext attributes) {
		super(tagName, id, attributes);
		loadSizeStyles();
	}

	/**
	 * True only for class td-moreimg-space with either no layout children or a single TextNode
	 * whose isForced is true.
	 */
	private boolean hasOnlySpaceImage() {
		List elements = ElementChildren.collectElements(this);
		if ("td-moreimg-space".equals(this.getClassName())) {
			if (elements == null || elements.size() == 0) {
				return true;
			}
			if (elements.size() == 1) {
				LayoutNode node = (LayoutNode) elements.get(0);
				if (node instanceof TextNode && node.isForced())
					return true;
			}
		}
		return false;
	}

	private boolean isMoreImage() {
		if ("td-moreimg".equals(this.getClassName())) {
			List<LayoutNode> elements = ElementChildren.collectElements(this);
			// Only one or two children qualify. [ImageElement, empty ImageNoteElement2] passes and
			// sets newImageNote, [note, image] fails because the note comes before any image, and
			// two images fail.
			if (elements == null || elements.size() < 1 || elements.size() > 2)
				return false;
			int imageElementNum = 0;
			int noteElementNum = 0;
			
			for (LayoutNode child : elements) {
				if (child instanceof ImageElement) {
					imageElementNum++;
					if (imageElementNum > 1)
						return false;
				} else if (child instanceof ImageNoteElement2) {
					 if (!((ImageNoteElement2) child).isEmptyNote()) {
						return false;
					}
					noteElementNum++;
					if (noteElementNum > 1)
						return false;
					if (imageElementNum <= 0) {
						return false;
					}
				} else {
					return false;
				}
			}
			
			//有图片,且有图片对应的文字
			if (noteElementNum > 0)
				newImageNote = true;
			return true;
		}
		return false;
	}
	
	/**
	 * The space check runs first, so a td-moreimg-space cell is never reported as MOREIMG. Because
	 * the result is cached, the newImageNote side effect of isMoreImage happens at most once.
	 */
	public MoreImageMode getImageType() {
		if (imageType != null)
			return imageType;
		if (hasOnlySpaceImage()) {
			imageType = MoreImageMode.MOREIMG_SPACE;
		} else if (isMoreImage()) {
			imageType = MoreImageMode.MOREIMG;
		} else {
			imageType = MoreImageMode.NORMAL;
		}
		return this.imageType;
	}

	@Override
	public FontStyle setCursor(FontStyle cursor) {
		if (style == null) {
			getImageType();
			if (imageType == MoreImageMode.MOREIMG) {
				noteType = ImageNoteType.NEW_IMAGE_NOTE;
			}
			style = cursor;
		}
		return style;
	}

	@Override
	public List getChildren() {
		// A space-only cell drops all its children, so nothing inside it is laid out.
		if (children == null) {
			getImageType();
			if (imageType == MoreImageMode.MOREIMG_SPACE)
				children = new ArrayList();
			else
				children = ElementChildren.collectElements(this);
		}
		return children;
	}

}
