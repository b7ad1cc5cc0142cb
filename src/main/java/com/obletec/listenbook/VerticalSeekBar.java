/*
 * Shows a SeekBar upright. onMeasure and onSizeChanged pass the parent class swapped sizes, and
 * onDraw rotates the canvas so the bar runs from bottom to top. Touches are handled here:
 * updateProgress maps the finger's y to a progress, highest at the top, and each change re-runs
 * onSizeChanged with swapped sizes. Once a drag starts, the parent view may not intercept the
 * gesture.
 */
package com.obletec.listenbook;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar
{
    private int touchSlop;
    /**
     * Added to the progress only when the touch lies inside the padded track; it is 0 unless set.
     */
    float thumbOffset;
    private boolean dragging;
    private float downY;
    private boolean touchDeferred = false;

    public VerticalSeekBar(Context context)
    {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Passes the parent class the height as width and the width as height, so it sizes the
        // track for the upright bar.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measured as a horizontal bar with swapped specs, then the measured sides are swapped
        // back.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c)
    {
        c.rotate(-90);
        // After the -90 degree rotation the bar would lie above the view; shifting by -height
        // brings it back, with its start at the bottom.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
        {
            return false;
        }
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            if (touchDeferred)
            {
                // A deferred touch only records its y; the move handler starts the drag once the
                // finger passes touchSlop.
                downY = event.getY();
                break;
            }
            setPressed(true);
            invalidate();
            dragging = true;
            updateProgress(event);
            disallowParentIntercept();
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            break;
        case MotionEvent.ACTION_UP:
            if (dragging)
            {
                updateProgress(event);
                dragging = false;
                setPressed(false);
            }
            else
            {
                // A lift with no drag still sets the progress from the lift point.
                dragging = true;
                updateProgress(event);
                dragging = false;
            }
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragging)
            {
                updateProgress(event);
            }
            else if (Math.abs(event.getY() - downY) > touchSlop)
            {
                setPressed(true);
                invalidate();
                dragging = true;
                updateProgress(event);
                disallowParentIntercept();
            }
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            break;
        default:
            break;
        }
        return true;
    }

    private void updateProgress(MotionEvent event)
    {
        final int height = getHeight();
        final int available = height - getPaddingTop() - getPaddingBottom();
        int y = (int) event.getY();
        float scale;
        float progress = 0;

        // Below the track gives 0 and above it gives max, both without thumbOffset.
        if (y > height - getPaddingBottom())
        {
            scale = 0.0f;
        }
        else if (y < getPaddingTop())
        {
            scale = 1.0f;
        }
        else
        {
            // For example, height 200, paddings of 10 and 10 and y 100 give (180 - 100 + 10) / 180
            // = 0.5, so a max of 100 yields 50 plus thumbOffset.
            scale = (float) (available - y + getPaddingTop()) / (float) available;
            progress = thumbOffset;
        }

        final int max = getMax();
        progress += scale * max;
        setProgress((int) progress);
    }

    private void disallowParentIntercept()
    {
        ViewParent parent = getParent();
        if (parent != null)
        {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public synchronized void setProgress(int progress)
    {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
