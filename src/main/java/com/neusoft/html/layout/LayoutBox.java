/*
 * Holds the geometry and decoration of one laid-out box: content size, position, margins, borders,
 * padding and text metrics, plus lists of drawables and floats. Outer width and height are
 * computed on demand from content plus margins, borders and padding, and hitTest, fitsWithin and
 * toRectangle all build on that outer size. The child and float lists are created lazily on first
 * add. release tears the box down and marks it released, while copy gives a detached duplicate of
 * the metrics only.
 */
package com.neusoft.html.layout;

import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.drawing.Drawable2;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.FloatBox;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayoutBox {

    /**
     * Float drawables added through addFloat; stays null until the first one arrives, so getFloats
     * can return null.
     */
    private List floats;

    /**
     * Drawables painted for this box, created lazily; getChildren also creates the list, so it
     * never returns null.
     */
    private List children;

    public LayoutStage stage;

    public char symbol;

    public float contentHeight;

    public float contentWidth;

    public float left;

    public float top;

    public LayoutNode parent;

    public BlockNode decoration;

    public HtmlPage renderContext;

    public BackgroundPosition display;

    public float lineIndent;

    public Rectangle clipRect;

    public boolean released;

    public Rectangle bounds;

    /**
     * Set through addChild; holds only the last float box given.
     */
    private FloatBox ownerElement;

    private float lineHeight;

    public float baseline;

    public float marginBottom;

    public float marginLeft;

    public float marginRight;

    public float marginTop;

    public float borderBottom;

    public float borderLeft;

    public float borderRight;

    public float borderTop;

    public float paddingBottom;

    public float paddingLeft;

    public float paddingRight;

    public float paddingTop;

    public float measuredWidth;

    public float ascent;

    public float descent;

    public String text;

    /**
     * Both HtmlPage constructors start in stage NONE with display NORMAL; this one also records
     * the owning node as parent.
     */
    public LayoutBox(HtmlPage renderContext,LayoutNode node) {
        display = BackgroundPosition.NORMAL;
        this.stage = LayoutStage.NONE;
        this.parent = node;
        this.renderContext = renderContext;
    }

    public LayoutBox(HtmlPage renderContext) {
        display = BackgroundPosition.NORMAL;
        this.stage = LayoutStage.NONE;
        this.renderContext = renderContext;
    }

    public LayoutStage getStage() {
        return stage;
    }

    /**
     * Returns its argument, so a caller can store and use the text in one expression.
     */
    public String setText(String t) {
        this.text = t;
        return t;
    }

    /**
     * Builds a bare box from explicit metrics; display and renderContext stay null here, unlike in
     * the other constructors.
     */
    public LayoutBox(char symbol, float left, float contentWidth, float contentHeight, float lineIndent, float top) {
        this.stage = LayoutStage.NONE;
        this.symbol = symbol;
        this.contentHeight = contentHeight;
        this.contentWidth = contentWidth;
        this.left = left;
        this.top = top;
        this.lineIndent = lineIndent;
    }

    public void setSymbol(char symbol) {
        this.symbol = symbol;
    }

    public void setContentWidth(float contentWidth) {
        this.contentWidth = contentWidth;
    }

    /**
     * Moves the box and its optional clip and bounds rectangles together. The rectangles take
     * int-truncated deltas, so translate(2.7f, 0) moves left by 2.7 but each rectangle by 2.
     */
    public void translate(float dx, float dy) {
        this.left += dx;
        this.top += dy;
        if (this.clipRect != null) {
            this.clipRect.moveRelative((int) dx, (int) dy);
        }
        if (this.bounds != null) {
            this.bounds.moveRelative((int) dx, (int) dy);
        }
    }

    public void setMargins(float marginLeft, float marginBottom, float marginRight, float marginTop) {
        this.marginLeft = marginLeft;
        this.marginBottom = marginBottom;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
    }

    public void setDisplay(BackgroundPosition display) {
        this.display = display;
    }

    public void addDrawable(Drawable2 d) {
        if (this.children == null) {
            this.children = new ArrayList();
        }

        this.children.add(d);
    }

    public void setDecoration(BlockNode decoration) {
        this.decoration = decoration;
    }

    /**
     * Records the float box as ownerElement, replacing any earlier one; the children list is not
     * touched.
     */
    public void addChild(FloatBox floatBox) {
        this.ownerElement = floatBox;
    }

    public void setClipRect(Rectangle clipRect) {
        this.clipRect = clipRect;
    }

    /**
     * Appends every element of the given list; release later casts each child to Drawable2, so the
     * list must hold only drawables.
     */
    public void addChildren(List children) {
        if (this.children == null) {
            this.children = new ArrayList();
        }

        this.children.addAll(children);
    }

    /**
     * Tests a point against the outer box grown by threshold on every side, with the left and top
     * edges inclusive and the right and bottom edges exclusive. Example: left 10, outer width 20
     * and threshold 10 give an x range of [0, 40). A grown box with no positive width or height
     * never hits.
     */
    public boolean hitTest(int x, int y, int threshold) {
        float bLeft = this.left - (float) threshold;
        float bRight = this.left + this.getWidth() + (float) threshold;
        float bTop = this.top - (float) threshold;
        float bBottom = this.top + this.getHeight() + (float) threshold;
        if (bLeft < bRight && bTop < bBottom) {
            return x >= bLeft && x < bRight && y >= bTop && y < bBottom;
        } else {
            return false;
        }
    }

    /**
     * Checks that the outer box lies inside a region; width and height are compared directly
     * against the right and bottom edges, so they act as absolute limits rather than sizes. A box
     * with zero or negative outer size never fits.
     */
    public boolean fitsWithin(int x, int y, int width, int height) {
        float bLeft = this.left;
        float bRight = this.left + this.getWidth();
        float bTop = this.top;
        float bBottom = this.top + this.getHeight();
        if (bLeft < bRight && bTop < bBottom) {
            return bLeft >= (float) x && bRight <= (float) width && bTop >= (float) y && bBottom <= (float) height;
        } else {
            return false;
        }

    }

    public char getSymbol() {
        return this.symbol;
    }

    /**
     * Inserts the list ahead of the existing children and keeps its order, so these are drawn
     * first in ContainerNode.draw.
     */
    public void prependChildren(List children) {
        if (this.children == null) {
            this.children = new ArrayList();
        }

        this.children.addAll(0, children);
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public void setContentHeight(float contentHeight) {
        this.contentHeight = contentHeight;
    }

    public void setBorders(float borderLeft, float borderBottom, float borderRight, float borderTop) {
        this.borderLeft = borderLeft;
        this.borderBottom = borderBottom;
        this.borderRight = borderRight;
        this.borderTop = borderTop;
    }

    /**
     * Puts a single drawable at index 0, ahead of all existing children.
     */
    public void prependDrawable(Drawable2 d) {
        if (this.children == null) {
            this.children = new ArrayList();
        }

        this.children.add(0, d);
    }

    public float getContentWidth() {
        return this.contentWidth;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void addFloat(Drawable2 d) {
        if (this.floats == null) {
            this.floats = new ArrayList();
        }

        this.floats.add(d);
    }

    /**
     * Delegates to copy, so the clone shares parent, renderContext and decoration and carries no
     * children or floats.
     */
    public Object clone() {
        return this.copy();
    }

    public float getContentHeight2() {
        return this.contentHeight;
    }

    public void setTop(float top) {
        this.top = top;
    }

    /**
     * Creates the list on demand, so callers get an empty list rather than null, even after
     * release.
     */
    public List getChildren() {
        if (this.children == null) {
            this.children = new ArrayList();
        }

        return this.children;
    }

    public void setAscent(float ascent) {
        this.ascent = ascent;
    }

    /**
     * Releases every child drawable before dropping the list, then clears text, display, parent,
     * bounds and clipRect and sets released. The geometry fields keep their values, so the box can
     * still be measured.
     */
    public void release() {
        this.text = null;
        this.display = null;
        this.parent = null;
        if (this.children != null) {
            Iterator iter = this.children.iterator();

            while (iter.hasNext()) {
                Drawable2 d = (Drawable2) iter.next();
                d.release();
            }

            this.children.clear();
            this.children = null;
        }

        this.bounds = null;
        this.clipRect = null;
        this.released = true;
    }

    public void setDescent(float descent) {
        this.descent = descent;
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    /**
     * Duplicates the stage, position, content size, text metrics, margins, padding, borders,
     * decoration, display, released flag and baseline. Children, floats, text, symbol, lineIndent,
     * lineHeight, bounds, clipRect and ownerElement are not carried over.
     */
    public LayoutBox copy() {
        LayoutBox copy = new LayoutBox(this.renderContext,this.parent);
        copy.stage = this.stage;
        copy.left = this.left;
        copy.top = this.top;
        copy.contentWidth = this.contentWidth;
        copy.contentHeight = this.contentHeight;
        copy.measuredWidth = this.measuredWidth;
        copy.ascent = this.ascent;
        copy.descent = this.descent;
        copy.marginLeft = this.marginLeft;
        copy.marginBottom = this.marginBottom;
        copy.marginRight = this.marginRight;
        copy.marginTop = this.marginTop;
        copy.paddingLeft = this.paddingLeft;
        copy.paddingTop = this.paddingTop;
        copy.paddingRight = this.paddingRight;
        copy.paddingBottom = this.paddingBottom;
        copy.borderLeft = this.borderLeft;
        copy.borderBottom = this.borderBottom;
        copy.borderRight = this.borderRight;
        copy.borderTop = this.borderTop;
        copy.decoration = this.decoration;
        copy.display = this.display;
        copy.released = this.released;
        copy.baseline = this.baseline;
        return copy;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    /**
     * Outer height is content plus the top and bottom margin, border and padding. Example: content
     * 20, margins 5+5, borders 1+1 and padding 2+2 give 36.
     */
    public float getHeight() {
        return this.contentHeight + this.marginTop + this.marginBottom + this.borderTop + this.borderBottom + this.paddingTop + this.paddingBottom;
    }

    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    /**
     * Outer width is summed the same way as getHeight, over the left and right sides.
     */
    public float getWidth() {
        return this.contentWidth + this.marginLeft + this.marginRight + this.borderLeft + this.borderRight + this.paddingLeft + this.paddingRight;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * Unlike getChildren, this returns null when no float was ever added.
     */
    public List getFloats() {
        return this.floats;
    }

    public void setBaseline(float baseline) {
        this.baseline = baseline;
    }

    /**
     * Passes the right and bottom edge coordinates, not the width and height.
     */
    public Rectangle toRectangle() {
        float right = this.left + this.getWidth();
        float bottom = this.top + this.getHeight();
        return new Rectangle(this.left, this.top, right, bottom);
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public FloatBox getOwnerElement() {
        return this.ownerElement;
    }

    public float getLineHeight() {
        return this.lineHeight;
    }
}
