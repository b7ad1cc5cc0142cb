/*
 * Represents a text run. Its layout passes the paragraph-head and paragraph-end flags to the
 * decoration block, lays the text out from the run's offset and moves the box to STAGE1.
 * Positioning calls do nothing, the href is the text itself, and getContentWidth returns the
 * parent element when that parent is a layout node.
 */
package com.neusoft.html.tags;

import com.neusoft.html.elements.support.text.TextLayoutUtil;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.style.FontStyle;

import java.util.List;

public final class TextElement extends TagElement {
    public TextElement(String text) {
        super(text, HtmlTag.of("text"));
    }

    /**
     * fromParaHead becomes absolutePosition and toParaEnd becomes fixedPosition.
     */
    public TextElement(String text, boolean fromParaHead, boolean toParaEnd) {
        this(text);
        this.fixedPosition = toParaEnd;
        this.absolutePosition = fromParaHead;
    }

    @Override
    public final List getChildren() {
        return null;
    }

    @Override
    public final void layoutElement(HtmlPage page2, LayoutBox layoutBox, LayoutStage layoutStage) {
        BlockNode blockNode = layoutBox.decoration;
        blockNode.setWrapEnabled(this.absolutePosition);
        blockNode.setKeepLast(this.fixedPosition);
        TextLayoutUtil.layoutText(this, layoutBox, this.offset);
        // The stage is set only after the text has been laid out.
        layoutBox.stage = LayoutStage.STAGE1;
    }

    @Override
    public final void positionNode(HtmlPage page2, LayoutBox layoutBox, FontStyle fontStyle, LayoutNode layoutNode, LayoutBox layoutBox2) {
    }

    @Override
    public final void positionNodeBreak(HtmlPage page2, LayoutBox layoutBox, FontStyle fontStyle, LayoutNode layoutNode, LayoutBox layoutBox2, boolean lineBreak) {
    }

    @Override
    public final String getHref() {
        // Returns the text itself.
        return getText();
    }

    @Override
    public final LayoutNode getContentWidth() {
        // Null when the parent is missing or is not a layout node.
        return getParentElement() instanceof LayoutNode ? (LayoutNode) getParentElement() : null;
    }

    @Override
    public final boolean getContentHeight2() {
        // Returning true enables the block resolution in resolveStage and attach.
        return true;
    }
}
