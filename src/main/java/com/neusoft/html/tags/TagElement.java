/*
 * Base element for the text and image runs that TagParser cuts from a paragraph. It holds the raw
 * text and two flags: absolutePosition marks a run that starts at the paragraph head, and
 * fixedPosition marks one that ends at the paragraph end. resolveStage runs the subclass layout
 * first. When getContentHeight2 is true, it then resolves the decoration block and copies that
 * block's size back into the element's box. attach appends an inline text node to the block,
 * starting at the element's offset.
 */
package com.neusoft.html.tags;

import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.style.FontStyle;
import com.neusoft.html.layout.nodes.text.InlineTextNode;

public class TagElement extends StyledElement {
    protected boolean absolutePosition;
    protected boolean fixedPosition;
    protected String text;

    public TagElement(String text, HtmlTag tagType) {
        // Starts with an empty string and a fresh context; the run's text is kept separately in
        // text.
        super(tagType, "", new ElementContext());
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }

    /**
     * Does nothing by default; text and image subclasses override it.
     */
    public void layoutElement(HtmlPage page2, LayoutBox layoutBox, LayoutStage layoutStage) {
    }

    @Override
    public void resolveStage(HtmlPage page2, LayoutBox layoutBox, LayoutStage layoutStage, FontStyle fontStyle) {
        layoutElement(page2, layoutBox, layoutStage);
        if (getContentHeight2()) {
            BlockNode blockNode = layoutBox.decoration;
            // The block is resolved at STAGE1, and the box takes the block's width and full
            // height, not its content height.
            blockNode.lastVisibleChild(page2, true, true);
            LayoutBox box = blockNode.getBox();
            blockNode.resolveStage(page2, box, LayoutStage.STAGE1, fontStyle);
            layoutBox.setContentWidth(box.getContentWidth());
            layoutBox.setContentHeight(box.getHeight());
        }
    }

    @Override
    public boolean attach(HtmlPage page2, LayoutBox layoutBox, FontStyle fontStyle) {
        // Before any other work, the box is given the page's viewport width and height.
        layoutBox.descent = page2.viewportWidth;
        layoutBox.ascent = page2.viewportHeight;
        BlockNode blockNode = layoutBox.decoration;
        if (getContentHeight2()) {
            if (blockNode == null) {
                // With no decoration, the page itself serves as the block.
                blockNode = page2;
            }
            blockNode.lastVisibleChild(page2, true, true);
            blockNode.getFloats();
            int i = this.offset;
            if (page2.isLayoutPass()) {
                // In a layout pass, a run that ends at or before the layout mode position is not
                // attached; for example, offset 10 with length 5 against position 15 returns
                // false.
                if (this.offset + this.contentLength <= page2.getLayoutMode()) {
                    return false;
                }
                // Against position 12, the same run is appended starting at 12, partway into the
                // run.
                i = Math.max(this.offset, page2.getLayoutMode());
            }
            // Empty runs are never attached.
            if (this.contentLength == 0) {
                return false;
            }
            LayoutBox copy = layoutBox.copy();
            // The inline node belongs to the block if that block floats, and otherwise to the
            // block's owner node.
            BlockNode inlineTextNode = new InlineTextNode(blockNode.isFloating() ? blockNode : blockNode.ownerNode, copy);
            inlineTextNode.setCursor(fontStyle);
            layoutBox.setDecoration(inlineTextNode);
            copy.setDecoration(blockNode);
            blockNode.appendChild(page2, inlineTextNode, copy, i);
        } else if (blockNode == null) {
            // Elements that do no content work only get the page as their decoration, and only if
            // they had none.
            layoutBox.setDecoration(page2);
        }
        return true;
    }

    public final void setAbsolutePosition(boolean absolutePosition) {
        this.absolutePosition = absolutePosition;
    }

    @Override
    public void clear() {
        super.clear();
    }

    public final void setFixedPosition(boolean fixedPosition) {
        this.fixedPosition = fixedPosition;
    }
}
