/*
 * Places a zero-width placeholder whose height equals the box's ascent, tags it with the same
 * symbol character that BarNode and ImageNode use, and records the stage.
 */
package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.ContainerNode;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.style.FontStyle;

public class EmptyNode extends ContainerNode
{
    @Override
    public void resolveStage(HtmlPage page, LayoutBox currentBox, LayoutStage stage, FontStyle parentStyle)
    {
        currentBox.setContentWidth(0);
        currentBox.setContentHeight(currentBox.ascent);
        currentBox.setSymbol('\ue004');

        currentBox.stage = stage;
    }
}
