/*
 * Paragraph node that derives its text span, original text and character list from its flattened
 * children. reflow lays out through the superclass, then takes this node's offset and length from
 * the first and last flat child. getOrgText and getTextNodes each cache their result and rebuild
 * it only while the cache is null or empty.
 */
package com.neusoft.html.layout.nodes.text;

import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.nodes.CharNode;
import com.neusoft.html.layout.nodes.DrawableNode;
import com.neusoft.html.layout.nodes.HtmlPage;

import java.util.ArrayList;
import java.util.List;

public final class TextParagraph extends HtmlPage {


	public TextParagraph(LayoutBox box, com.neusoft.html.style.FontStyle sd){
		super(box, sd);		
	}
	private String orgText;

	@Override
	public final void reflow(HtmlPage parent, LayoutBox box, com.neusoft.html.style.FontStyle style) {
		super.reflow(parent, box, style);
		if(flatChildren != null && flatChildren.size() > 0){
			LayoutNode node = (LayoutNode) flatChildren.get(0);
			LayoutNode node2 = (LayoutNode) flatChildren.get(flatChildren.size()-1);
			setOffset(node.getOffset());
			// Length runs from the first child's offset to the last child's end: first at 10, last
			// at 40 with length 5, gives 35.
			setContentLength(node2.getOffset() + node2.getContentLength() - node.getOffset());			
		}
	}
	@Override
	public final String getOrgText() {
		if(orgText == null || orgText.length() <= 0){
			flatChildren = getFlatChildren();
			StringBuffer sf = new StringBuffer("");
			for (LayoutNode layoutNode : (List<LayoutNode>) flatChildren) {
				DrawableNode cn = (DrawableNode) layoutNode;
				sf.append(cn.release());
			}			
			orgText  = sf.toString();
		}
		return orgText;
	}

	@Override
	public final List getTextNodes() {
		if(charNodes == null || charNodes.size() <=0){
			charNodes = new ArrayList();
			flatChildren = getFlatChildren();
			int offset  = 0;
			for (LayoutNode layoutNode : (List<LayoutNode>) flatChildren) {
				// Every child, not only CharNodes, is renumbered from 0 as a running sum of
				// content lengths.
				layoutNode.setOffset(offset);
				offset += layoutNode.getContentLength();
				if(layoutNode instanceof CharNode){
					CharNode cn = (CharNode) layoutNode;
					charNodes.add(cn);
				}
			}
		}
		return charNodes;
		
	}

	
}
