/*
 * Styled box that adds no layout of its own but, when attached, gives the page its background,
 * outline and border and pulls the content area in by those widths. The border and outline shapes
 * are built on the first attach and reused. Each later attach recomputes the corner radius and
 * adds the edge widths and radius to the box margins. The positioning and staging hooks do
 * nothing, getBox returns null, and a forced text child resolves to the box itself.
 */
package com.neusoft.html.elements.image;

import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.nodes.HtmlElement;
import com.neusoft.html.dom.nodes.Node;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.border.RoundedRect;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.style.FontStyle;
import com.neusoft.html.page.TtsTag;

import java.util.List;

public class BoxElement extends StyledElement {

    /**
     * Border and outline shapes are created on the first attach and kept for later calls. Either
     * stays null when its create method returns none.
     */
    private RoundedRect border = null;
    private RoundedRect margin2 = null;
    private TtsTag borderCache = null;
    /**
     * Set after the first attach so the shapes are not rebuilt. The radius is still recomputed
     * each time, because it depends on the parent font size and the current width.
     */
    private boolean initialized = false;

    public BoxElement(HtmlTag owner, String tagName, ElementContext attributes) {
        super(owner, tagName, attributes);
        // Loads this element's style values at construction, before any layout call reads them.
        loadScaledStyles();
    }

    public TtsTag getBorderCache() {
        return borderCache;
    }

    @Override
    public FontStyle setCursor(FontStyle parentStyle) {
        // The parent style is adopted only when no style is set yet. After that, later calls
        // return the stored style even if a different parent is passed.
        if (style == null) {
            style = parentStyle;
        }
        return style;
    }

    @Override
    public HtmlElement findElement(Node node) {
        // A forced text child is resolved to this box itself.
        if ((node instanceof TextNode) && ((TextNode) node).isForced()) {
            return this;
        }
        return super.findElement(node);
    }

    @Override
    public List getChildren() {
        return super.getChildren();
    }

    @Override
    public LayoutBox getBox() {
        return null;
    }

    public void setBorderCache(TtsTag borderCache) {
        this.borderCache = borderCache;
    }

    @Override
    public void positionNodeBreak(HtmlPage page, LayoutBox pos, FontStyle parentStyle, LayoutNode node, LayoutBox nodePos, boolean isChild) {
    }

    @Override
    public void positionNode(HtmlPage page, LayoutBox pos, FontStyle parentStyle, LayoutNode node, LayoutBox nodePos) {
    }

    @Override
    public void resolveStage(HtmlPage page, LayoutBox pos, LayoutStage stage, FontStyle parentStyle) {
    }

    @Override
    public boolean attach(HtmlPage page, LayoutBox pos, FontStyle parentStyle) {

        // Background colour and decoration go to the page on every attach, before any border work.
        page.setBackgroundColor(backgroundColor);
        page.setDecoration(background);

        if (!initialized) {
            border = this.createBorderStyle(page, pos, parentStyle);
            margin2 = this.createOutlineStyle(page, pos, parentStyle);
            initialized = true;
        }

        // The radius is a multiple of the base font size. For example, a factor of 0.5 with a 32
        // pixel font gives 16.
        float baseFontSize = (Float) parentStyle.getBaseFontSize().getValue();

        float radius = 0;
        if (borderRadius != null) {
            radius = baseFontSize * borderRadius.radius;
        }

        // The corner radius may not exceed half of the available width.
        float boxWidth = pos.descent - pos.marginLeft - pos.marginRight;
        // Example: descent 100 and margins of 10 and 10 leave 80, so a radius of 50 is clamped to
        // 40.
        if (radius > boxWidth / 2.0f) {
            radius = boxWidth / 2.0f;
        }

        float leftWidth = 0;
        float topWidth = 0;
        float rightWidth = 0;
        float bottomWidth = 0;

        // Outline widths are summed first and border widths are added after, so each margin grows
        // by both.
        if (margin2 != null) {
            leftWidth = leftWidth + margin2.getTopLeft().getWidth();
            topWidth = topWidth + margin2.getTopRight().getWidth();
            rightWidth = rightWidth + margin2.getBottomLeft().getWidth();
            bottomWidth = bottomWidth + margin2.getBottomRight().getWidth();
            page.setBackgroundDrawer(margin2);
        }

        if (border != null) {
            // The radius is reapplied on every attach, even though the shape object is cached.
            border.setRadius(radius);
            leftWidth = leftWidth + border.getTopLeft().getWidth();
            topWidth = topWidth + border.getTopRight().getWidth();
            rightWidth = rightWidth + border.getBottomLeft().getWidth();
            bottomWidth = bottomWidth + border.getBottomRight().getWidth();
            page.setBorderDrawer(border);
        }

        // Margins change only when at least one shape exists. With neither shape, every edge width
        // would be zero anyway.
        if (margin2 != null || border != null) {
            pos.marginLeft = pos.marginLeft + leftWidth;
            pos.marginBottom = pos.marginBottom + topWidth;
            pos.marginRight = pos.marginRight + rightWidth;
            pos.marginTop = pos.marginTop + bottomWidth;
        }

        // A positive radius also insets every side by the radius, so content stays clear of the
        // rounded corners. The page receives the radius through setContentWidth.
        if (radius > 0.0f) {
            pos.marginLeft = pos.marginLeft + radius;
            pos.marginBottom = pos.marginBottom + radius;
            pos.marginRight = pos.marginRight + radius;
            pos.marginTop = pos.marginTop + radius;
            page.setContentWidth(radius);
        }

        // Always reports a successful attach.
        return true;

    }

    @Override
    public FontStyle getSymbol() {
        return super.getSymbol();
    }

    @Override
    public void setOffset(int offset) {
        super.setOffset(offset);
    }

    @Override
    public LayoutNode getContentWidth() {
        return super.getContentWidth();
    }

    @Override
    public boolean getContentHeight2() {
        return false;
    }

    @Override
    public int getOffset() {
        return super.getOffset();
    }

}
