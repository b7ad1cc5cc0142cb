/*
 * Static helpers that turn an element's raw child nodes into the layout child lists used by the
 * table and image elements, dropping children that are not LayoutNodes. The grouping helpers keep
 * recognized children as they are and gather each run of other consecutive children into one
 * synthetic hr, td or tr element created through ElementFactory. A run ends whenever a recognized
 * child appears. Row groups, sections and table blocks inside a float are flattened into their
 * rows.
 */
package com.neusoft.html.elements.support;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.nodes.HtmlElement;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.ElementFactory;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.image.ImageElement;
import com.neusoft.html.elements.image.table.FloatElement;
import com.neusoft.html.elements.image.table.HorizontalImagesElement;
import com.neusoft.html.elements.image.table.MoreImageCell;
import com.neusoft.html.elements.image.table.TableBlock;
import com.neusoft.html.elements.image.table.TableCell;
import com.neusoft.html.elements.image.table.TableRowGroup;
import com.neusoft.html.elements.image.table.TableSection;
import com.neusoft.html.layout.LayoutNode;

import java.util.ArrayList;
import java.util.List;

public final class ElementChildren {
	/**
	 * Keeps every LayoutNode child in its original order without grouping; no children give an
	 * empty list.
	 */
	public static List collectElements(HtmlElement ele) {
		List children = ele.getChildNodes();
		int childrenSize = children.size();
		List elements = new ArrayList(childrenSize);
		for (int i = 0; i < childrenSize; i++) {
			Object child = children.get(i);
			if (child instanceof LayoutNode) {
				LayoutNode childElement = (LayoutNode) child;
				elements.add(childElement);
			}
		}
		return elements;
	}

	public static List collectBlockChildren(FloatElement ele) {
		List children = ele.getChildNodes();
		int childrenSize = children.size();
		List elements = new ArrayList(childrenSize);
		// Holds the open run of loose children. Resetting it after each recognized child makes the
		// next loose child start a new hidden hr; [img, text, HorizontalImages, img] becomes
		// [hr(img, text), HorizontalImages, hr(img)].
		StyledElement hr = null;
		for (int i = 0; i < childrenSize; i++) {
			Object child = children.get(i);
			if (!(child instanceof LayoutNode))
				continue;
			if (child instanceof HorizontalImagesElement) {
				((StyledElement) child).setHidden(true);
				elements.add((LayoutNode) child);
				hr = null;
			} else if (child instanceof TableRowGroup) {
				List rows = collectRowChildren((HtmlElement) child);
				if (rows != null && rows.size() > 0) {
					elements.addAll(rows);
				}
				hr = null;
			} else if (child instanceof TableSection) {
				List rows = collectRowChildren((HtmlElement) child);
				if (rows != null && rows.size() > 0) {
					elements.addAll(rows);
				}
				hr = null;
			} else if (child instanceof TableBlock) {
				List rows = collectRowChildren((HtmlElement) child);
				if (rows != null && rows.size() > 0) {
					elements.addAll(rows);
				}
				hr = null;
			} else if (hr == null) {
				hr = (StyledElement) ElementFactory.createElement(
						HtmlTag.of("hr"), ele.owner, new ElementContext());
				hr.setHidden(true);
				hr.getChildren().add(child);
				elements.add(hr);
			} else
				hr.getChildren().add(child);

		}

		return elements;
	}

	public static List collectCellChildren(HorizontalImagesElement ele) {
		List children = ele.getChildNodes();
		int childrenSize = children.size();
		List elements = new ArrayList(childrenSize);
		StyledElement table = null;
		for (int i = 0; i < childrenSize; i++) {
			Object child = children.get(i);
			if (!(child instanceof LayoutNode))
				continue;
			// Existing cells pass through, and each run of other nodes becomes one synthetic td.
			// Unlike the hr and tr wrappers, that td is not hidden.
			if (child instanceof MoreImageCell || child instanceof TableCell) {
				elements.add((LayoutNode) child);
				table = null;
				continue;
			}
			if (table == null) {
				table = (StyledElement) ElementFactory.createElement(
						HtmlTag.of("td"), ele.owner, new ElementContext());
				table.getChildren().add(child);
				elements.add(table);
			} else {
				table.getChildren().add(child);
			}
		}

		return elements;
	}

	public static List collectRowChildren(HtmlElement ele) {
		List children = ele.getChildNodes();
		int childrenSize = children.size();
		List elements = new ArrayList(childrenSize);
		StyledElement table = null;
		for (int i = 0; i < childrenSize; i++) {
			Object child = children.get(i);
			if (!(child instanceof LayoutNode))
				continue;
			// A nested HorizontalImagesElement is hidden and kept as its own entry; [a, b,
			// HorizontalImages, c] becomes [tr(a, b), HorizontalImages, tr(c)], with both tr
			// elements hidden.
			if (child instanceof HorizontalImagesElement) {
				((StyledElement) child).setHidden(true);
				elements.add((LayoutNode) child);
				table = null;
			} else {
				if (table == null) {
					table = (StyledElement) ElementFactory.createElement(
							HtmlTag.of("tr"), ele.owner, new ElementContext());
					table.setHidden(true);
					table.getChildren().add(child);
					elements.add(table);
					continue;
				}
				table.getChildren().add(child);
			}
		}

		return elements;
	}

	/**
	 * Scanning stops at the first ImageElement, so the list has at most one entry and is empty
	 * when there is no image.
	 */
	public static List collectFirstImage(HtmlElement ele) {
		List children = ele.getChildNodes();
		int childrenSize = children.size();
		List elements = new ArrayList();
		for (int i = 0; i < childrenSize; i++) {
			Object child = children.get(i);
			if (child instanceof ImageElement) {
				elements.add(child);
				break;
			}
		}
		return elements;
	}
}
