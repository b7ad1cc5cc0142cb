/*
 * Leaf layout node for one character: it covers one position of content at a fixed offset. It
 * paints that character on a canvas at its box's left edge, shifted down by a baseline offset. It
 * reuses ContainerNode's fields but reports no children, so layout only moves its box, and the
 * stage hooks simply mark the box STAGE1 or STAGE2. Text runs and the release label are derived
 * lazily from the character.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Canvas;

import com.neusoft.html.page.TextChunk;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutResult;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.style.FontStyle;
import com.neusoft.paint.StyledPaint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 字符节点
 */
public class CharNode extends ContainerNode {

    protected char character;

    StyledPaint paint;

    /**
     * Vertical distance from the box top to the text baseline, added in draw.
     */
    float baselineOffset;

    /**
     * Returned by canBreak; true unless the six-argument constructor passes false.
     */
    boolean breakable = true;

    /**
     * Every char node starts with contentLength 1, covering only its own offset.
     */
    public CharNode(LayoutBox box, int offset, char character, float baseline, StyledPaint paint) {
        this.contentLength = 1;
        this.offset = offset;
        this.box = box;
        this.character = character;
        this.paint = paint;
        this.baselineOffset = baseline;
    }

    public CharNode(LayoutBox box, int offset, char character, float baseline, StyledPaint paint, boolean breakable) {
        this.contentLength = 1;
        this.offset = offset;
        this.box = box;
        this.character = character;
        this.paint = paint;
        this.baselineOffset = baseline;
        this.breakable = breakable;
    }

    public LayoutBox getBox() {
        return this.box;
    }

    public List getFlatChildren() {
        return null;
    }

    public float getBaseline() {
        return 0.0F;
    }

    public int getSpan() {
        return this.startIndex;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public boolean canBreak() {
        return this.breakable;
    }

    public int measureLength(int cursor, int length, boolean forced) {
        return this.contentLength;
    }

    public FontStyle setCursor(FontStyle cursor) {
        this.cursor = cursor;
        return this.cursor;
    }

    /**
     * getChildren returns null here, so this only shifts the box by (left, top) and returns null;
     * the box is moved by those amounts, not set to them.
     */
    public LayoutResult layout(HtmlPage renderContext, float left, float top, float availableWidth, float pageHeight, boolean boxBreaksBefore, boolean boxStart) {
        LayoutResult rc = null;
        if (this.box != null) {
            this.box.translate(left, top);
            List children = this.getChildren();
            float _left = availableWidth + this.box.borderBottom + this.box.marginBottom;
            float _availableWidth = pageHeight - this.box.borderTop - this.box.marginTop;
            if (children != null) {
                Iterator iter = children.iterator();

                while (iter.hasNext()) {
                    LayoutResult childResult = ((LayoutNode) iter.next()).layout(renderContext, left, top, _left, _availableWidth, boxBreaksBefore, boxStart);
                    if (boxStart) {
                        boxStart = false;
                    }
                    // keep the first result reported by a child
                    if (childResult != null && rc == null) {
                        rc = childResult;
                    }
                }
            }
        }

        if (rc != null && rc.status != 0) {
            this.resolveStage(renderContext, this.box, LayoutStage.STAGE1, (FontStyle)null);
        }

        return rc;
    }

    public List getStage() {
        return null;
    }

    /**
     * Built once from a single TextChunk made of the label (or the character as a string), this
     * node's offset and contentLength; the argument is not used.
     */
    public List getTextRuns(boolean boxStart) {
        if (this.textRuns == null) {
            this.textRuns = new ArrayList();
            this.textRuns.add(new TextChunk(this.release(), this.offset, this.contentLength));
        }

        return this.textRuns;
    }

    public void translate(float dx, float dy) {
        if (this.box != null) {
            this.box.translate(dx, dy);
        }

    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setBox(LayoutBox box) {
        this.box = box;
    }

    public void setDelegate(LayoutNode delegate) {
        this.delegate = delegate;
    }

    public void positionNode(HtmlPage renderContext, LayoutBox box, FontStyle style, LayoutNode prevSibling, LayoutBox prevSiblingBox) {
    }

    public void positionNodeBreak(HtmlPage renderContext, LayoutBox box, FontStyle style, LayoutNode prevSibling, LayoutBox prevSiblingBox, boolean boxStart) {
    }

    /**
     * Always sets the given box to STAGE1, whatever stage is passed; the box must not be null.
     */
    public void resolveStage(HtmlPage renderContext, LayoutBox box, LayoutStage stage, FontStyle style) {
        box.stage = LayoutStage.STAGE1;
    }

    public void setText(String text) {
        this.label = text;
    }

    /**
     * Hit test with a 10-unit tolerance around the box.
     */
    public boolean containsPoint(int x, int y) {
        return this.box != null && this.box.hitTest(x, y, 10);
    }

    public boolean attach(HtmlPage renderContext, LayoutBox box, FontStyle style) {
        this.box = box;
        return true;
    }

    public FontStyle getSymbol() {
        return this.cursor;
    }

    /**
     * Marks the given box STAGE2 and does nothing else, since a character has no children.
     */
    public void reflow(HtmlPage renderContext, LayoutBox box, FontStyle style) {
        box.stage = LayoutStage.STAGE2;
    }

    /**
     * Releases the box and drops it, so draw and containsPoint do nothing afterwards.
     */
    public void clear() {
        this.cursor = null;
        if (this.box != null) {
            this.box.release();
        }

        this.box = null;
    }

    public boolean getContentHeight2() {
        return false;
    }

    public boolean isPrintable() {
        return this.character >= 0 && this.character <= 31 || this.character >= 127 && this.character <= 159 || this.character == '\uE004' || this.character == ' ' ? false : true;
    }

    public void draw(Canvas canvas) {


        if (this.box != null && this.box.contentWidth > 0.0F) {

            float jx = this.box.left;

            float jy = this.box.top + this.baselineOffset;

            if (this.character != '\uE004') {

                canvas.drawText(String.valueOf(this.character), jx, jy, this.paint);
            }
        }
    }

    public List getChildren() {
        return null;
    }

    /**
     * Sets label to the character's string only when setText gave none, so text from setText takes
     * precedence.
     */
    public String release() {
        if (this.label == null) {
            this.label = String.valueOf(this.character);
        }

        return this.label;
    }

    public int getContentLength() {
        return this.contentLength;
    }
}
