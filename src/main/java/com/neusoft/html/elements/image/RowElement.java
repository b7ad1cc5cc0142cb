/*
 * Atomic row element that takes up one content position and, during staging, places an empty node
 * on a line of the current block. measureLength records the row's offset, fixes its length at 1
 * and sets its width to zero. resolveStage compares the page's layout mode position with the row's
 * range to decide whether to skip the row, change wrapping and link flags, or move the layout
 * position. When it goes ahead, it reuses or opens a line box and adds an empty node whose height
 * comes from the parent style's font metrics.
 */
package com.neusoft.html.elements.image;

import android.graphics.Paint;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.LineBox;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.layout.nodes.widget.EmptyNode;
import com.neusoft.html.style.FontStyle;

import java.util.List;

public class RowElement extends StyledElement implements AtomicElement {

    public RowElement(HtmlTag owner, String tagName, ElementContext elementAttributes) {
        super(owner, tagName, elementAttributes);
    }

    @Override
    public boolean isForced() {
        return false;
    }

    @Override
    public int measureLength(int offset, int top, boolean shortScan) {

        this.setOffset(offset);
        // The row counts as one position whatever the offset or scan mode.
        setContentLength(1);
        this.contentWidth = 0;
        this.top = top;

        return contentLength;
    }

    @Override
    public List getChildren() {
        return null;
    }

    @Override
    public void resolveStage(HtmlPage page, LayoutBox pos, LayoutStage stage, FontStyle parentStyle) {

        BlockNode decoration = pos.decoration;

        boolean forwardPass = page.isLayoutPass();
        int layoutMode = page.getLayoutMode();

        if (forwardPass) {
            // In a forward pass on a block whose getHeight is false: at the row's own offset,
            // wrapping is enabled. At or past its end, wrapping is disabled and the row is
            // skipped. Inside the row, wrapping is disabled and the layout position jumps to the
            // row's end. Example with offset 7 and length 1: mode 7 enables wrapping, and mode 8
            // skips the row.
            if (!decoration.getHeight()) {
                if (layoutMode == offset) {
                    decoration.setWrapEnabled(true);
                    decoration.setHasLink(true);
                } else if (layoutMode >= offset + contentLength) {
                    decoration.setWrapEnabled(false);
                    decoration.setHasLink(true);
                    return;
                } else if (layoutMode >= offset) {
                    decoration.setWrapEnabled(false);
                    decoration.setHasLink(true);
                    page.setLayoutMode(offset + contentLength);
                    return;
                }
            }
            // Past the row's end nothing is staged.
            if (layoutMode >= offset + contentLength) {
                return;
            }
        } else {
            // Outside a forward pass, a mode at or before offset returns, and a mode strictly
            // inside the row resets the layout mode to offset. A mode at or beyond the end stages
            // the row. Example with offset 7 and length 1: mode 7 returns, and mode 8 or 9 stages.
            if (layoutMode <= offset) {
                return;
            }

            if (layoutMode != offset + contentLength && layoutMode <= offset + contentLength) {
                page.setLayoutMode(offset);
                return;
            }
        }

        LayoutBox p1 = decoration.getBox();
        FontStyle p2 = decoration.getSymbol();
        LayoutNode n = decoration.lastVisibleChild(page, false, false);

        // Reuse the last line box unless it has already been staged.
        LayoutBox lineBoxPos;
        LineBox bn;
        // A fresh line box is opened when the block's last visible child is not a line box, or
        // when that line box has already left LayoutStage.NONE. Both paths link the box to its
        // line and the block, and call positionNodeBreak.
        if (n != null && (n instanceof LineBox)) {
            bn = (LineBox) n;
            lineBoxPos = bn.getBox();

            if (lineBoxPos.stage != LayoutStage.NONE) {

                lineBoxPos = new LayoutBox(page);
                bn = new LineBox(lineBoxPos, offset);
                lineBoxPos.parent = bn;

                lineBoxPos.setDecoration(decoration);
                decoration.positionNodeBreak(page, p1, p2, this, bn, lineBoxPos, false);
            }
        } else {

            lineBoxPos = new LayoutBox(page);
            bn = new LineBox(lineBoxPos, offset);
            lineBoxPos.parent = bn;

            lineBoxPos.setDecoration(decoration);
            decoration.positionNodeBreak(page, p1, p2, this, bn, lineBoxPos, false);
        }

        bn.updatePosition();

        Paint p = FontFactory.createTextpaint(page, parentStyle);
        Paint.FontMetrics m = p.getFontMetrics();
        // The node height is descent minus ascent, and ascent is negative in Android font metrics.
        // For example, an ascent of -30 and a descent of 8 give 38.
        float th = m.descent - m.ascent;

        EmptyNode emptyNode = new EmptyNode();

        // The empty node covers the row's offset and length. It starts at the line's current x and
        // the line box's top.
        LayoutBox pos2 = new LayoutBox(page, emptyNode);
        emptyNode.setBox(pos2);
        emptyNode.setOffset(offset);
        emptyNode.setContentLength(contentLength);

        pos2.setLeft(bn.lineX);
        pos2.setTop(lineBoxPos.top);
        pos2.setAscent(th);

        // Children are laid out with this element's own style before the node joins the line.
        HtmlViewer.getInstance().layoutChildren(page, emptyNode, stage, this.style);

        bn.addChild(emptyNode, th, pos2);
        decoration.lastVisibleChild(page, true, true);
    }

    @Override
    public void reflow(HtmlPage page, LayoutBox pos, FontStyle parentStyle) {
    }

    @Override
    public boolean getContentHeight2() {
        return false;
    }
}
