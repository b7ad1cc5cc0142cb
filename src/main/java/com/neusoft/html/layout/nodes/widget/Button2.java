/*
 * Draws a push button from a background image and a text label centred on it, and tracks a pressed
 * flag that picks which of two image ids the background shows. The constructor looks up the
 * release and pressed image ids and sets a 14 sp text size. resolveStage then builds the
 * background and text drawables to fill the box, using its descent as width and its ascent as
 * height. setPressed updates the flag, re-keys the background through startLongPress, and reports
 * the change to an optional PressListener set with setDelegate.
 */
package com.neusoft.html.layout.nodes.widget;

import android.graphics.Paint;
import android.util.TypedValue;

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

public class Button2 extends TouchWidget
{
    private TextDrawable textElement;

    protected BackgroundPosition textAlign = BackgroundPosition.CENTER;

    protected PressListener listener;

    /**
     * Pixel size used by resolveStage; the constructor replaces the 18 with the converted 14 sp
     * value.
     */
    private float textSize = 18;
    protected boolean pressed;
    /**
     * Image ids that setImageIds fills and resolveStage maps onto the pressed keys; subclasses
     * pass their own ids.
     */
    protected int releaseImage;
    protected int pressImage;

    public Button2(LayoutBox layoutBox, EventCallback callback)
    {
        super(layoutBox, callback);
        textAlign = BackgroundPosition.LEFT;
        pressed = false;
        setImageIds(Resource.getDrawable("button_release"), Resource.getDrawable("button_pressed"));

        setClickable(true);

        setTextSize(14);
    }

    public void setTextSize(float sizeInSp)
    {
        setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_SP, sizeInSp);
    }

    /**
     * Converts the size with Android's TypedValue rules and the viewer's display metrics, then
     * truncates to whole pixels: 14 sp at a scaled density of 1.75 gives 24.5, stored as 24.
     */
    public void setTextSizeWithUnit(int sizeUnitCode, float sizeInSimplePixel)
    {
        float sizeInPixel;

        sizeInPixel = TypedValue.applyDimension(
            sizeUnitCode, sizeInSimplePixel, HtmlViewer.getInstance().getDisplayMetrics3());

        textSize = (int) sizeInPixel;
    }

    @Override
    public void resolveStage(HtmlPage page, LayoutBox layoutBox, LayoutStage stage, FontStyle parentStyle)
    {
        float width = layoutBox.descent;
        float height = layoutBox.ascent;
        float left = layoutBox.left;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float       textWidth, textAscent, textActualHeight;
        Paint.FontMetrics fontMetrics;

        paint.setTextSize(this.textSize);
        paint.setColor(0xFF666666);
        fontMetrics  = paint.getFontMetrics();
        textAscent   = fontMetrics.ascent;
        textActualHeight = fontMetrics.descent - textAscent;

        // A new background drawable is made on every layout pass; its key starts at the current
        // pressed flag, with true mapped to the pressed image and false to the release image.
        supportInfo = new ResourceDrawable(0, 0, (int) width, (int) height, pressed);
        layoutBox.addDrawable(supportInfo);
        supportInfo.putResourceId(true, pressImage);
        supportInfo.putResourceId(false, releaseImage);
        // A null label becomes an empty string so measureText gets a string; the empty label
        // measures zero width.
        if (label == null)
        {
            label = "";
        }

        // With a box 100 wide and text 40 wide the label starts at x 30; for height 40, ascent -14
        // and descent 4 the text height is 18, and the vertical value becomes 11 + 18 - 4 = 25,
        // the baseline.
        textWidth = paint.measureText(label);

        // text is centered horizontally and vertically inside the button
        textElement = new TextDrawable(
            label, (width - textWidth) / 2, 0,
            (height - textActualHeight) / 2 + textActualHeight - fontMetrics.descent, paint);

        layoutBox.addDrawable(textElement);

        // Left is written back unchanged and the content size is the whole box, so the button
        // fills the area it was given.
        layoutBox.setLeft(left);
        layoutBox.setContentWidth(width);
        layoutBox.setContentHeight(height);

        layoutBox.stage = stage;
    }

    public void setDelegate(PressListener pressListener)
    {
        listener = pressListener;
    }

    @Override
    public void setText(String label)
    {
        super.setText(label);

        // Before the first layout pass there is no text drawable, so only the stored label
        // changes; after it, the visible text is updated in place.
        if (textElement != null)
        {
            textElement.setText(label);
        }
    }

    public void setImageIds(int releaseImage, int pressImage)
    {
        this.releaseImage = releaseImage;
        this.pressImage = pressImage;
    }

    /**
     * Does nothing when the state is unchanged, so setting a button to the state it already has
     * fires no listener call.
     */
    public void setPressed(boolean pressed)
    {
        if (this.pressed != pressed)
        {
            this.pressed = pressed;
            startLongPress();

            if (listener != null)
            {
                listener.onPressedChanged(this, this.pressed);
            }
        }
    }

    /**
     * Syncs the background drawable's key with the pressed flag; does nothing before resolveStage
     * has created that drawable.
     */
    protected void startLongPress()
    {
        if (supportInfo != null)
        {
            supportInfo.setKey(pressed);
        }
    }
}
