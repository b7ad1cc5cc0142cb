/*
 * A touch widget that fills its box with one ResourceDrawable the size of the box, using descent
 * as width and ascent as height. The drawable is keyed false to the colour index given through
 * setColorIndex.
 */
package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.elements.support.drawing.ResourceDrawable;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;
import com.neusoft.html.style.FontStyle;

public class TextNode extends TouchWidget
{
	protected ResourceDrawable textElement;
	private int colorIndex;

	public TextNode(LayoutBox layoutBox, EventCallback callback)
	{
		super(layoutBox, callback);
	}

    @Override
    public void resolveStage(HtmlPage page, LayoutBox layoutBox, LayoutStage stage, FontStyle parentStyle)
    {
        float width = layoutBox.descent;
        float height = layoutBox.ascent;

        textElement = new ResourceDrawable(0, 0, (int) width, (int) height, false);
		layoutBox.addDrawable(textElement);
		// colorIndex is 0 if setColorIndex was never called, and setting it after layout does not
		// change the drawable already added.
		textElement.putResourceId(false, colorIndex);

        layoutBox.setContentWidth(width);
        layoutBox.setContentHeight(height);
    }

	public void setColorIndex(int colorIndex)
	{
		this.colorIndex = colorIndex;
	}

	@Override
	public boolean getContentHeight2()
	{
		return true;
	}
}
