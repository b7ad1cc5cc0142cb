/*
 * Lays out a horizontal rule. The border line set through setSource is placed from x 0 to the
 * box's descent value and drawn as a LineDrawable. The box is sized to that length, with the
 * line's own width as its height.
 */
package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.elements.support.border.BorderLine;
import com.neusoft.html.elements.support.drawing.LineDrawable;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.ContainerNode;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.style.FontStyle;

public class BarNode extends ContainerNode
{
    private BorderLine source;

    /**
     * Must be called before resolveStage, which dereferences source without a null check.
     */
    public void setSource(BorderLine borderLine)
    {
        source = borderLine;
    }

    @Override
    public void resolveStage(HtmlPage page, LayoutBox currentBox, LayoutStage stage, FontStyle parentStyle)
    {
        float width = currentBox.descent;
        source.setCoordinates(0, 0, width, 0);
        currentBox.addDrawable(new LineDrawable(source, false));
        currentBox.setContentWidth(width);
        currentBox.setContentHeight(source.getWidth());
        currentBox.setSymbol('\ue004');

        currentBox.stage = stage;
    }
}
