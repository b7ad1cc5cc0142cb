/*
 * Layout node that can also paint itself onto an Android Canvas, take a delegate and decide how it
 * breaks across a page.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Canvas;

import com.neusoft.html.layout.LayoutNode;

import java.util.List;

public interface DrawableNode extends LayoutNode {
    void draw(Canvas canvas);

    List getChildren();

    String release();

    void translate(float dx, float dy);

    void setDelegate(LayoutNode delegate);

    int resolveBreak(HtmlPage renderContext, float pageHeight, boolean boxStart);
}
