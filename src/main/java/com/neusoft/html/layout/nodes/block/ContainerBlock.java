package com.neusoft.html.layout.nodes.block;

import android.graphics.RectF;

import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.nodes.BlockNode;

import java.util.ArrayList;

/*
 * Block node that keeps its children in a list.
 */ 
public class ContainerBlock extends BlockNode {

	public ContainerBlock(BlockNode parentNode, LayoutBox box, int charStart, int charEnd) {
		super(parentNode, box, charStart, charEnd);

		this.box = box;
		// Every container starts with an empty, non-null child list.
		this.children2 = new ArrayList<LayoutNode>();
		this.charStart = charStart;
		this.charEnd = charEnd;
	}

	/*
	 * Moves the block below floats of its container; returns false when
	 * no free area was found.
	 */
	@Override
	public boolean isBlank() {
		boolean hasContent = true;

		BlockNode container = box.decoration;
		LayoutBox containerBox = container.getBox();

		float left = box.left;
		float right = left + box.descent;

		RectF rect = container.findFloatRect(box.left, right, box.top, box.descent, true);
		
		if (rect != null) {
			// When the free area starts at 130 for a box at 100, the container grows by 30 and the
			// box moves down to 130.
			containerBox.contentHeight = containerBox.contentHeight + (rect.top - box.top);
			box.top = rect.top;
		} else {
			hasContent = false;
		}
		
		return hasContent;
	}

}
