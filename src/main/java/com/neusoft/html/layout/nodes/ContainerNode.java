/*
 * Generic layout node that owns a LayoutBox and an ordered list of child nodes, and hands most
 * work on to those children. Layout, translate, text-run collection, flattening and drawing walk
 * the children in list order. reflowChildren recomputes this node's offset and length from the
 * first and last child once they are reflowed. Flat children and text runs are cached on first
 * request. clear and resolveBreak release the box and drop the children, after which most methods
 * do nothing because they check for a null box.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Canvas;

import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.drawing.Drawable2;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutResult;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.style.FontStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContainerNode implements DrawableNode {

    /**
     * Returned by getContentWidth in place of this node when set.
     */
    protected LayoutNode delegate;

    /**
     * Style returned by getSymbol, which reflowChildren hands to each child's reflow; cleared in
     * clear.
     */
    protected FontStyle cursor;

    protected String label;

    protected int offset;

    protected int charStart;

    protected int charEnd;

    /**
     * Cache for getFlatChildren, rebuilt only after clear sets it to null.
     */
    protected List flatChildren;

    /**
     * Ordered child nodes; only the LayoutBox constructor creates the list, so the no-argument
     * constructor leaves it null.
     */
    protected List children2;

    protected List textRuns;

    public LayoutBox box;

    protected int startIndex;

    protected int endIndex;

    protected int breakIndex = -1;

    protected int contentLength = 0;

    /**
     * Float mode checked by isFloating; null means not floating.
     */
    protected BackgroundPosition display2 = null;

    public ContainerNode() {
    }

    public ContainerNode(LayoutBox box) {
        this.box = box;
        this.children2 = new ArrayList();
    }

    public LayoutBox getBox() {
        return this.box;
    }

    /**
     * Concatenates each child's flat list once and caches the result, so children added later do
     * not appear until the cache is reset.
     */
    public List getFlatChildren() {
        if (this.flatChildren == null) {
            this.flatChildren = new ArrayList();
            if (this.children2 != null) {
                for (Iterator iter = this.children2.iterator(); iter.hasNext(); this.flatChildren.addAll(((LayoutNode) iter.next()).getFlatChildren()))
                        ;
            }
        }

        return this.flatChildren;
    }

    /**
     * As a side effect, removes every child whose box is null from children2, then takes the last
     * remaining child's baseline and stores it on this node's box. Example: with three children
     * where the middle one has no box, two remain and the baseline comes from the new index 1. If
     * no child remains, it returns 0 and leaves the box untouched.
     */
    public float getBaseline() {
        float baseline = 0.0F;
        if (this.children2 != null && this.children2.size() > 0) {
            int size = this.children2.size();

            for (int i = 0; i < size; ++i) {
                LayoutNode child = (LayoutNode) this.children2.get(i);
                if (child.getBox() == null) {
                    --size;
                    --i;
                    this.children2.remove(child);
                }
            }

            if (size > 0) {
                baseline = ((LayoutNode) this.children2.get(size - 1)).getBaseline() + baseline;
                this.box.setBaseline(baseline);
            }
        }

        return baseline;
    }

    public int getSpan() {
        return this.startIndex;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public boolean isFloating() {
        return this.display2 != null && (this.display2 == BackgroundPosition.FLOAT_LEFT || this.display2 == BackgroundPosition.FLOAT_RIGHT || this.display2 == BackgroundPosition.LEFTIMAGE || this.display2 == BackgroundPosition.RIGHTIMAGE);
    }

    public BackgroundPosition getDisplay() {
        return this.display2;
    }

    public String getHref() {
        return null;
    }

    public boolean canBreak() {
        return false;
    }

    public boolean isForced() {
        return false;
    }

    public int measureLength(int cursor, int length, boolean forced) {
        return this.contentLength;
    }

    /**
     * Returns 0 when the box ends within pageHeight, or when it overflows but boxStart is set.
     * Otherwise it clears the node and returns 2, which it also returns when there is no box.
     * Example: top 900, outer height 200 and pageHeight 1000 give 1100 > 1000, so the node is
     * emptied.
     */
    public int resolveBreak(HtmlPage renderContext, float pageHeight, boolean boxStart) {
        int rc = 2;
        if (this.box != null) {
            if (this.box.top + this.box.getHeight() > pageHeight && !boxStart) {
                this.contentLength = 0;
                this.clear();
            } else {
                rc = 0;
            }
        }

        return rc;
    }

    public FontStyle setCursor(FontStyle cursor) {
        this.cursor = cursor;
        return this.cursor;
    }

    /**
     * Every child is laid out at the same left and top. boxStart is passed as given only to the
     * first child, and as false to the rest. The first non-null child result is returned, and a
     * non-zero status triggers resolveStage, which does nothing here but can be overridden.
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
            this.resolveStage(renderContext, this.box, LayoutStage.STAGE1, (FontStyle) null);
        }

        return rc;
    }

    public List getStage() {
        return this.children2;
    }

    /**
     * Built once by concatenating each child's runs in order, skipping null results.
     */
    public List getTextRuns(boolean boxStart) {
        if (this.textRuns == null) {
            this.textRuns = new ArrayList();
            if (this.textRuns != null && this.children2 != null) {
                Iterator iter = this.children2.iterator();

                while (iter.hasNext()) {
                    LayoutNode child = (LayoutNode) iter.next();
                    List r = child.getTextRuns(boxStart);
                    if (r != null) {
                        this.textRuns.addAll(r);
                    }
                }
            }
        }

        return this.textRuns;
    }

    /**
     * Moves the box and then every child recursively by the same delta; with no box, the children
     * are not moved either.
     */
    public void translate(float dx, float dy) {
        if (this.box != null) {
            this.box.translate(dx, dy);
            List children = this.getChildren();
            if (children != null) {
                Iterator iter = children.iterator();

                while (iter.hasNext()) {
                    ((LayoutNode) iter.next()).translate(dx, dy);
                }
            }
        }

    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setDisplay(BackgroundPosition display) {
        this.display2 = display;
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

    public void resolveStage(HtmlPage renderContext, LayoutBox box, LayoutStage stage, FontStyle style) {
    }

    public void setText(String text) {
        this.label = text;
    }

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

    public void setOffset(int startIndex) {
        this.offset = startIndex;
    }

    public void reflow(HtmlPage renderContext, LayoutBox box, FontStyle style) {
        this.reflowChildren(renderContext, box, style);
    }

    /**
     * Yields the delegate when one is set, else this node.
     */
    public LayoutNode getContentWidth() {
        return this.delegate != null ? this.delegate : this;
    }

    /**
     * Reflows each child with its own box and style unless this box is already STAGE2. It then
     * marks the box STAGE2 and spans the children: offset becomes the first child's offset, and
     * contentLength runs to the last child's end. Example: first offset 10, last offset 20 and
     * length 5 give offset 10 and length 15. With a null box or no children, nothing changes, not
     * even the stage.
     */
    public final void reflowChildren(HtmlPage renderContext, LayoutBox box, FontStyle style) {
        if (box != null && this.children2 != null) {
            int size = this.children2.size();
            if (size > 0) {
                if (box.stage != LayoutStage.STAGE2) {
                    Iterator iter = this.children2.iterator();

                    while (iter.hasNext()) {
                        LayoutNode n = (LayoutNode) iter.next();
                        n.reflow(renderContext, n.getBox(), n.getSymbol());
                    }
                }

                box.stage = LayoutStage.STAGE2;
                LayoutNode firstChild = (LayoutNode) this.children2.get(0);
                LayoutNode lastChild = (LayoutNode) this.children2.get(size - 1);
                this.setOffset(firstChild.getOffset());
                this.setContentLength(lastChild.getOffset() + lastChild.getContentLength() - this.offset);
            }
        }

    }

    /**
     * Drops the child list without clearing the children themselves, releases the box and empties
     * the flat cache.
     */
    public void clear() {
        if (this.children2 != null) {
            this.children2.clear();
            this.children2 = null;
        }

        this.cursor = null;
        if (this.box != null) {
            this.box.release();
        }

        if (this.flatChildren != null) {
            this.flatChildren.clear();
            this.flatChildren = null;
        }

        this.box = null;
    }

    public boolean getContentHeight2() {
        return false;
    }

    /**
     * Paints in three layers: the box's drawables, then the child nodes, then the floats on top;
     * the drawables are offset from the box position by its margins. Every child must implement
     * DrawableNode or the cast fails.
     */
    public void draw(Canvas canvas) {
        if (this.box != null) {
            float translateX = this.box.left + this.box.marginLeft;
            float translateY = this.box.top + this.box.marginBottom;
            Iterator iter;
            Drawable2 d;
            if (this.box.getChildren() != null) {
                iter = this.box.getChildren().iterator();

                while (iter.hasNext()) {
                    d = (Drawable2) iter.next();
                    d.draw(translateX, translateY, canvas);
                }
            }

            if (this.children2 != null) {
                iter = this.children2.iterator();

                while (iter.hasNext()) {
                    LayoutNode child = (LayoutNode) iter.next();
                    ((DrawableNode) child).draw(canvas);
                }
            }

            if (this.box.getFloats() != null) {
                iter = this.box.getFloats().iterator();

                while (iter.hasNext()) {
                    d = (Drawable2) iter.next();
                    d.draw(translateX, translateY, canvas);
                }
            }
        }

    }

    public List getChildren() {
        return this.children2;
    }

    public String release() {
        return this.label;
    }

    /**
     * Number of child nodes, or 0 when the list is null.
     */
    public int getGap() {
        return this.children2 != null ? this.children2.size() : 0;
    }

    public int getContentLength() {
        return this.contentLength;
    }

    public int getOffset() {
        return this.offset;
    }
}
