/*
 * Measures and places a group of child nodes as one float container. resolveStage sizes each
 * child, sums their widths and derives this box's content height. reflow then places every child
 * against this box's origin and gives it bounds and a clip rectangle. Float containers form a
 * chain through parent. layoutFloat rebuilds that chain on a new page, ancestors first, and places
 * each copy after its parent's content. translate moves the children too only once reflow has set
 * the box to STAGE2.
 */
package com.neusoft.html.layout.nodes;

import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.style.FontStyle;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FloatBox extends ContainerNode {
	private boolean expanded;
	/**
	 * Set to true by addChild and addChildren; nothing in this class clears it.
	 */
	public boolean modified = false;
	/**
	 * Tallest type 2 and type 1 child found by the last resolveStage; both are reset at the start
	 * of each call.
	 */
	private FloatBox rightFloat;
	private FloatBox leftFloat;
	/**
	 * Enclosing float in the chain, null at the top; layoutFloat, setExpanded and getRootFloat all
	 * walk it upward.
	 */
	private FloatBox parent;
	/**
	 * Types 1 and 2 get a margin in attach and special handling in resolveStage and reflow; any
	 * other value is measured like a plain child.
	 */
	private int floatType;
	private float width;
	private float gap;
	private LayoutBox parentBox;
	/**
	 * Largest type 1 or 2 child width or other child height seen by resolveStage; reflow uses it
	 * to find the common bottom line.
	 */
	private float maxWidth;
	private float leftFloatWidth;
	private float rightFloatWidth;
	
	public FloatBox(LayoutBox layoutBox, FloatBox parent, LayoutBox parentBox, float width, float gap, int floatType){
		super(layoutBox);
		expanded = false;
		this.width = 0;
		this.gap = 0;
		maxWidth = 0;
		leftFloatWidth = 0;
		rightFloatWidth = 0;
		this.parent = parent;
		this.parentBox = parentBox;
		this.floatType = floatType;
		this.width = width;
		this.gap = gap;
	}
	
	@Override
	public List getFlatChildren(){
		// Built once and then reused; a nested FloatBox is replaced by its own flattened children,
		// so only non-FloatBox nodes end up in the list.
		if(flatChildren == null){
			flatChildren = new ArrayList();
			if(children2 != null){
				Iterator iterator = children2.iterator();
				while(iterator.hasNext()){
					LayoutNode node = (LayoutNode)iterator.next();
					if(node instanceof FloatBox)
						flatChildren.addAll(node.getFlatChildren());
					else
						flatChildren.add(node);
				}
			}
		}

		return flatChildren;
	}
	
	@Override
	public FontStyle setCursor(FontStyle cursor){
		// Returns the stored cursor so layoutFloat can pass it straight into attach.
		this.cursor = cursor;
		return this.cursor;
	}
	
	public FloatBox layoutFloat(HtmlPage page){
		FloatBox parent = null;
		if(box != null){
			if(this.parent != null)
				parent = this.parent.layoutFloat(page);
			BlockNode decoration = box.decoration;
			LayoutBox newBox = new LayoutBox(page);
			newBox.descent = box.descent;
			newBox.ascent = box.ascent;
			FloatBox f = new FloatBox(newBox, parent, parentBox, width, gap, floatType);
			newBox.parent = f;
			newBox.setDecoration(decoration);
			f.attach(page, newBox, f.setCursor(cursor));
			if(parentBox != null)
				parentBox.addChild(f);
			if(parent != null){
				LayoutBox parentBox2 = parent.getBox();
				// The copy starts right after the parent's margin and content, e.g. marginLeft 4
				// and content width 50 gives left 54.
				float left = parentBox2.marginLeft + parentBox2.getContentWidth();
				float top = parentBox2.marginBottom;
				newBox.setLeft(left);
				newBox.setTop(top);
				parent.addChild(f, newBox);
			}
			parent = f;
		}
		return parent;
	}
	
	@Override
	public void translate(float x, float y){
		if(box != null){
			box.translate(x, y);
			// Before STAGE2 the children are not placed yet, and reflow later places them from
			// this box's position.
			if(box.stage == LayoutStage.STAGE2){
				List list = getChildren();
				if(list != null){
					LayoutNode c;
					for(Iterator iter = list.iterator(); iter.hasNext(); c.translate(x, y)){
						c = (LayoutNode)iter.next();
					}

				}
			}
		}
	}
	
	/**
	 * f_box is only checked for null; a float already present is not added again.
	 */
	public void addChild(FloatBox f, LayoutBox f_box){
		if(f != null && f_box != null){
			if(children2 == null)
				children2 = new ArrayList();
			if(!(children2.contains(f)))
				children2.add(f);
			modified = true;
		}
	}
	
	@Override
	public void resolveStage(HtmlPage page2, LayoutBox box, LayoutStage stage, FontStyle font){
		LayoutBox child_box;
		float height = 0.0F;
		if(box != null)
			box.setSymbol(',');
		if(box == null || children2 == null)
			return; 
		int index;
		if((index = children2.size()) <= 0)
			return; 
		leftFloatWidth = 0.0F;
		rightFloatWidth = 0.0F;
		rightFloat = null;
		leftFloat = null;
		maxWidth = 0.0F;
		float width = 0.0F;
		for(Iterator iter = children2.iterator(); iter.hasNext();){
			LayoutNode child = (LayoutNode)iter.next();
			child_box = child.getBox();
			if(child instanceof FloatBox){
				float childWidth, childHeight;
				int childFloat;
				// Float children are always re-measured, while other children are skipped if they
				// already reached STAGE1.
				child.resolveStage(page2, child_box, LayoutStage.STAGE1, child.getSymbol());
				childWidth = ((FloatBox)child).getWidth();
				childFloat = ((FloatBox)child).getFloatType();
				childHeight = child_box.getHeight();
				switch(childFloat) {
				case 1: // '\001'
					if(leftFloatWidth < childHeight){
						leftFloatWidth = childHeight;
						leftFloat = (FloatBox)child;
					}
					if(maxWidth < childWidth)
						maxWidth = childWidth;
					break;
				case 2: // '\002'
					if(rightFloatWidth < childHeight){
						rightFloatWidth = childHeight;
						rightFloat = (FloatBox)child;
					}
					if(maxWidth < childWidth)
						maxWidth = childWidth;
					break;
				default:
					if(maxWidth < childHeight)
						maxWidth = childHeight;
				}
			} else {
				if(child_box.stage != LayoutStage.STAGE1)
					child.resolveStage(page2, child_box, LayoutStage.STAGE1, child.getSymbol());
				float childHeight = child_box.getHeight();
				if(maxWidth < childHeight)
					maxWidth = childHeight;
			}
			width += child_box.getWidth();
			// The height is recomputed on each pass, so the last pass sets it. A type 1 child of
			// height 30 and width 10, then a plain child of height 20 and width 50, give width 60,
			// maxWidth 20 and height 30.
			height = maxWidth;
			if(maxWidth < leftFloatWidth)
				height = leftFloatWidth;
			if(rightFloat != null)
				height += rightFloatWidth - rightFloat.getWidth();
		}

		box.setContentWidth(width);
		box.setContentHeight(height);
		box.stage = LayoutStage.STAGE1;
		LayoutNode node1 = (LayoutNode)children2.get(0);
		LayoutNode node2 = (LayoutNode)children2.get(index - 1);
		setOffset(node1.getOffset());
		// Covers from the first child's offset to the end of the last child; e.g. offsets 5 and 12
		// with last length 3 give 10.
		setContentLength(node2.getOffset() + node2.getContentLength() - offset);
	}
	
	public void addChildren(List list){
		if(children2 == null)
			children2 = new ArrayList();
		// A null list still marks the box modified; duplicates are not filtered.
		if(list != null)
			children2.addAll(list);
		modified = true;
	}
	
	@Override
	public boolean attach(HtmlPage page2, LayoutBox box, FontStyle font){
		this.box = box;
		box.lineIndent = FontFactory.createTextpaint(page2, font).getFontMetrics().descent;
		switch(floatType){
		case 1: 
			// E.g. width 20 and gap 4 give a margin of 6; other float types get no margin.
			box.setMarginTop(width * 1 / 2 - gap);
			break;
		case 2: 
			box.setMarginBottom(width * 1 / 2 - gap );
			break;
		}
		return true;
	}
	
	@Override
	public void reflow(HtmlPage page2, LayoutBox box, FontStyle font){
		int i;
		float maxBottom, x1, y1, width, height;
		Rectangle rect;
		if(box == null || children2 == null)
			return;
		if((i = children2.size()) <= 0)
			return;
		// Despite the names, maxBottom is the x origin and x1 is the top; width becomes a y bottom
		// line from which children are hung upward.
		maxBottom = this.box.left + this.box.marginLeft;
		x1 = this.box.top + this.box.marginBottom;
		y1 = x1 + this.box.getContentHeight2();
		width = maxWidth + x1;
		if(maxWidth < leftFloatWidth)
			width = leftFloatWidth + x1;
		Iterator iterator = children2.iterator();
		while(iterator.hasNext()){
			LayoutNode child = (LayoutNode)iterator.next();
			((DrawableNode)child).setDelegate(this);
			LayoutBox child_box = child.getBox();
			height = child_box.getHeight();
			float child_x = child_box.left;
			float child_y = child_box.top;
			float x2 = maxBottom + child_x;
			float y2;
			if(child instanceof FloatBox){
				FloatBox child2 = (FloatBox) child;
				int float_type = child2.getFloatType();
				switch(float_type){
				case 1: 
					y2 = width - height;
					break;
				case 2: 
					// A type 2 child is raised by its float width, not by its height.
					y2 = width - child2.getWidth();
					break;
				default:
					y2 = width - height;
					break;
				}
			}else{
				y2 = width - height;
			}
			// E.g. origin x 5, top 110 and maxWidth 30 give a bottom line of 140, so a child at
			// left 3 with height 20 moves to (8, 120).
			child.translate(x2 - child_x, y2 - child_y);
			child.reflow(page2, child_box, child.getSymbol());
			
			int top = (int)child_box.top;
			int left = (int)child_box.left; 
			// Bounds run from this box's top to its content bottom, while the clip starts at the
			// child's own top.
			int right = (int)(left + child_box.getContentWidth());
			int bottom = (int)(y1);
			rect = new Rectangle(left, (int)(x1), right, bottom);
			child_box.setBounds(rect);
			rect = new Rectangle(left, top, right, bottom);
			child_box.setClipRect(rect);
		}
		box.stage = LayoutStage.STAGE2;
		LayoutNode child1 = (LayoutNode)children2.get(0);
		LayoutNode child2 = (LayoutNode)children2.get(i-1);
		setOffset(child1.getOffset());
		setContentLength((child2.getOffset() + child2.getContentLength() - offset));
	}
		
	/**
	 * Setting true spreads to every ancestor; setting false changes only this box.
	 */
	public void setExpanded(boolean expanded){
		this.expanded = expanded;
		if(parent != null && expanded)
			try{
				parent.setExpanded(true);
			}catch(Exception e){
				e.printStackTrace();
			}catch(Error e){
				e.printStackTrace();
			}
	}
	
	/**
	 * Recurses to the topmost float; when there is no parent, or the parent call fails, this box
	 * is returned.
	 */
	public FloatBox getRootFloat(){
		FloatBox root = this;
		FloatBox parent = null;
		if(this.parent != null)
			try{
				parent = this.parent.getRootFloat();
			}catch(Exception e){
				e.printStackTrace();
			}catch(Error e){
				e.printStackTrace();
			}
		if(parent != null)
			return parent;
		if(root != null)
			return root;
		else 
			return null;
	}
	
	public boolean isExpanded(){
		return expanded;
	}
	
	public int getFloatType(){
		return floatType;
	}
	
	public float getWidth(){
		return width;
	}
	

}
