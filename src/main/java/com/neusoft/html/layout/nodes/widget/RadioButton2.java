/*
 * A Button2 drawn as a square indicator image followed by its label. It is sized to its content
 * and placed at the left, centre or right of the available width by the scale type. The checked
 * state lives in the inherited pressed flag, and onSingleTap checks an unchecked button after the
 * base tap handling.
 */
package com.neusoft.html.layout.nodes.widget;

import android.graphics.Paint;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.drawing.ResourceDrawable;
import com.neusoft.html.elements.support.drawing.TextDrawable;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;
import com.neusoft.html.style.FontStyle;

public class RadioButton2 extends Button2
{
	private ResourceDrawable indicator;
	private TextDrawable label2;

    public RadioButton2(LayoutBox layoutBox, boolean checked, EventCallback callback)
    {
        super(layoutBox, callback);
        textAlign = BackgroundPosition.LEFT;
        // Sets the flag directly so no listener hears the initial state.
        pressed = checked;
        // releaseImage holds the checked image and pressImage the unchecked one; resolveStage maps
        // them back to the true and false keys.
        setImageIds(Resource.getDrawable("radio_checked"), Resource.getDrawable("radio_unchecked"));
        setClickable(true);
    }

    @Override
    public void resolveStage(HtmlPage page, LayoutBox layoutBox, LayoutStage stage, FontStyle parentStyle)
    {
        float width = layoutBox.descent;
        float height = layoutBox.ascent;
        float left = layoutBox.left;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float       textWidth, textAscent, textDescent, textActualHeight;
        Paint.FontMetrics fontMetrics;

        // A fixed 14 times the display density, independent of Button2's textSize.
        paint.setTextSize(14 * HtmlViewer.getInstance().getDensity());
        paint.setColor(0xFF666666);
        fontMetrics  = paint.getFontMetrics();
        paint.getTextSize();
        textAscent   = fontMetrics.ascent;
        textDescent  = fontMetrics.descent;
        textActualHeight = textDescent - textAscent;

        if (label == null)
        {
            label = "";
        }

        textWidth = paint.measureText(label);

        // The label starts 1.3 text heights from the left, past the indicator that is one text
        // height square; the vertical value centres the baseline, as in Button2.
        label2 = new TextDrawable(
                label, 1.3f * textActualHeight, 0,
                (height - textActualHeight) / 2 + textActualHeight - textDescent, paint);

        // The content width adds the box height to the text width, leaving room for the indicator
        // and a gap.
        float contentWidth = textWidth + height;

        // The indicator's top is (height - textHeight) / 2, so it is centred vertically.
        indicator = new ResourceDrawable(0, (int) (height - textActualHeight) / 2, (int) textActualHeight, (int) textActualHeight, pressed);

        // horizontal placement of the indicator and label within the available width
        switch (scaleType)
        {
            // For width 120 and content width 80, CENTER adds 20 and CENTER_RIGHT adds 40;
            // CENTER_LEFT and all other types keep the left edge.
            case CENTER:
                left += (width - contentWidth) / 2;
                break;

			case CENTER_LEFT:
	            break;	

			case CENTER_RIGHT:
	            left += (width - contentWidth);
	            break;

            default:
                break;
        }

        indicator.putResourceId(true, releaseImage);
        indicator.putResourceId(false, pressImage);
        layoutBox.addDrawable(indicator);

        layoutBox.addDrawable(label2);

        layoutBox.setLeft(left);
        layoutBox.setContentWidth(contentWidth);
        layoutBox.setContentHeight(height);

        layoutBox.stage = stage;
    }

    @Override
    void onSingleTap(int x, int y)
    {
        super.onSingleTap(x, y);

        // An unchecked button is checked through setPressed so its listener is notified; an
        // already checked one is left as it is.
        if (!pressed)
        {
            setPressed(true);
        }
    }

    /**
     * Re-keys the indicator, since this class never creates Button2's background drawable.
     */
    @Override
    protected void startLongPress()
    {
        if (indicator != null)
        {
            indicator.setKey(pressed);
        }
    }
}
