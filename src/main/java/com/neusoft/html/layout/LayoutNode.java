/*
 * Contract for nodes in the layout tree. Each node owns a LayoutBox and lays itself out at a
 * position within a width and page height. It can be moved, hit-tested, reflowed and cleared, and
 * it reports its text runs and its character offset and length. The node classes in this document
 * implement it through ContainerNode.
 */
package com.neusoft.html.layout;

import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.style.FontStyle;

import java.util.List;

public interface LayoutNode {

    LayoutBox getBox();

    List getFlatChildren();

    float getBaseline();

    int getSpan();

    int getEndIndex();

    boolean isFloating();

    BackgroundPosition getDisplay();

    String getHref();

    boolean canBreak();

    boolean isForced();

    int measureLength(int cursor, int length, boolean forced);

    FontStyle setCursor(FontStyle cursor);

    /**
     * In the shown implementations, this returns null when no child reports anything; a non-null
     * result with non-zero status sends the node through resolveStage with STAGE1.
     */
    LayoutResult layout(HtmlPage renderContext, float left, float top, float availableWidth, float pageHeight, boolean boxStart, boolean force);

    List getChildren();

    List getTextRuns(boolean lineOnly);

    void translate(float dx, float dy);

    void positionNode(HtmlPage renderContext, LayoutBox box, FontStyle style, LayoutNode prev, LayoutBox prevBox);

    void positionNodeBreak(HtmlPage renderContext, LayoutBox box, FontStyle style, LayoutNode prev, LayoutBox prevBox, boolean forced);

    void resolveStage(HtmlPage renderContext, LayoutBox box, LayoutStage stage, FontStyle style);

    boolean containsPoint(int x, int y);

    boolean attach(HtmlPage renderContext, LayoutBox box, FontStyle style);

    FontStyle getSymbol();

    void setOffset(int startIndex);

    void reflow(HtmlPage renderContext, LayoutBox box, FontStyle style);

    LayoutNode getContentWidth();

    void clear();

    boolean getContentHeight2();

    int getContentLength();

    int getOffset();
}
