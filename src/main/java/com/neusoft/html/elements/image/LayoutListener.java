/*
 * Widget listener that links one image node to its image element, zooming the node with the
 * element's imageStyle when the widget is activated.
 */
package com.neusoft.html.elements.image;

import com.neusoft.html.layout.nodes.widget.ImageNode;
import com.neusoft.html.layout.nodes.widget.TouchWidget;
import com.neusoft.html.layout.nodes.widget.WidgetActionListener;

class LayoutListener implements WidgetActionListener {
	final ImageElement elem;
	private final ImageNode node;

	LayoutListener(ImageElement elem, ImageNode node) {
		this.elem = elem;
		this.node = node;
	}

	@Override
	public void onActivated(TouchWidget widget) {
		// imageStyle is read at activation, not at construction.
		node.zoom(elem.imageStyle);
	}
}
