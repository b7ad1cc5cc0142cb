package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

/**
 * 
 * 
 * 立即体验样式自定义view
 * 
 */
public class StartExperienceTextView extends TextView
{

    private int strokeWidth = 3;

    private int color = 0xff9ca4a8;

    private Context context;

    private boolean filled = false;

    private boolean pressedShown = false;

    private int colorBeforePress;

    public StartExperienceTextView(Context context)
    {
        super(context);
        this.context = context;
    }

    public StartExperienceTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置空心样式或实心样式
     * 
     * @param filled true为实心样式
     */
    public final void setFilled(boolean filled)
    {
        this.filled = filled;
    }

    
    /**
     * 设置颜色
     * 
     * @param color 颜色
     */
    public final void setColor(int color)
    {
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        RectF rect;
        Paint paint = new Paint();
        strokeWidth = (int) (this.context.getResources().getDimension(R.dimen.third_login_icon_area_tip_line_height));
        rect = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        if (!filled)
        {
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE); // Sets the style of painting to be used.
            paint.setAntiAlias(true); // Sets the flag, that indicates whether the anti-aliasing should be used.
            paint.setStrokeJoin(Paint.Join.ROUND); // Sets the rule, that determines how the corners of strokes or
                                                   // segments, provided by Path object should look like.
            paint.setStrokeCap(Paint.Cap.ROUND); // Indicates whether the endpoints of strokes should be rounded.
            paint.setStrokeWidth(strokeWidth); // Sets the width of the stroke in pixels.
        }
        else if (filled)
        {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            paint.setAntiAlias(true);
            rect = new RectF(0, 0, getWidth(), getHeight());
        }

        canvas.drawRoundRect(rect, 0 + getHeight() / 2, 0 + getHeight() / 2, paint);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
        {
            if (filled)
            {
                if (!pressedShown)
                {
                    colorBeforePress = color;
                    pressedShown = true;
                }
                color = context.getResources().getColor(R.color.start_experience_background_color_click);
                invalidate();
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            if (pressedShown)
            {
                color = colorBeforePress;
                pressedShown = false;
                invalidate();
            }
        }
        return super.onTouchEvent(event);
    }
}
