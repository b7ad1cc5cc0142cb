/*
 * Infers whether the soft keyboard is showing from changes in this RelativeLayout's height, and
 * reports each change to a registered KeyboardStateListener. The two-argument constructor records
 * the display height. onMeasure keeps the latest measure specs. onSizeChanged compares the old and
 * new heights against a quarter of the display height, sets keyboardVisible, notifies the listener
 * and measures itself again from the stored specs. release() drops the listener so later size
 * changes notify nobody.
 */
package com.obletec.reader.ui.booknote;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.RelativeLayout;

public class AdjustResizedLayout extends RelativeLayout {
    /**
     * Hold the raw width and height MeasureSpec ints from the last onMeasure call, not pixel
     * sizes; onSizeChanged builds its re-measure from them.
     */
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Last inferred keyboard state; it starts false, so the layout assumes no keyboard until a
     * large shrink is seen.
     */
    private boolean keyboardVisible = false;
    private int screenWidth;
    /**
     * Display height taken by the two-argument constructor; it stays 0 when the three-argument
     * constructor is used.
     */
    private int screenHeight;
    private KeyboardStateListener keyboardStateListener;

    /** Told when the soft keyboard is guessed to have been shown or hidden. */
    public interface KeyboardStateListener {
        void onKeyboardVisibilityChanged(boolean isShow);
    }

    public void setKeyboardStateListener(KeyboardStateListener listener) {
        keyboardStateListener = listener;
    }

    public void release() {
        keyboardStateListener = null;
    }

    /**
     * Leaves screenHeight at 0, so the quarter-screen threshold in onSizeChanged is 0 and any
     * height change at constant width is classified.
     */
    public AdjustResizedLayout(Context context,AttributeSet attrs, int defStyle) {
    	super(context,attrs,defStyle);
    }
    
    public AdjustResizedLayout(Context context,AttributeSet attrs) {
    	super(context, attrs);
    	// Requires an Activity context; any other Context makes this cast throw
    	// ClassCastException.
    	Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = widthMeasureSpec;
        measuredHeight = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        // Only same-width changes after a first real layout count: changes that alter width are
        // ignored, as is the first pass where the old sizes are 0.
        if (newWidth == oldWidth && oldWidth != 0 && oldHeight != 0) {
            // Example: a screenHeight of 1920 gives a threshold of 480. An old height of 1800 and
            // a new one of 1000 differ by 800, so the keyboard is taken as shown. A 300-pixel
            // change falls through to the return.
            if (newHeight < oldHeight && Math.abs(newHeight-oldHeight)
                    >(screenHeight*1)/4) {
                //New height is smaller by at least a quarter of the screen, keyboard likely shown.
                keyboardVisible = true;
            }else if (newHeight > oldHeight && Math.abs(newHeight-oldHeight)>
                (screenHeight*1)/4) {
                //New height is larger by at least a quarter of the screen, keyboard likely hidden
                keyboardVisible = false;
            }else { //Don't make unnecessary measures
                return;
            }
            // Fires on every qualifying change, even when keyboardVisible already held that value.
            if (keyboardStateListener != null) {
                keyboardStateListener.onKeyboardVisibilityChanged(keyboardVisible);
            }

            // Shifts each stored spec by the difference between the view's current size and the
            // new size, then measures the layout again with the results.
            int newWidthMeasure = measuredWidth - newWidth + getWidth();
            int newHeightMeasure = measuredHeight - newHeight + getHeight();
            this.measure(newWidthMeasure, newHeightMeasure);
        }
    }
}
