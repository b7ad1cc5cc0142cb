/*
 * Remembers a copy of the touch event being dispatched, so a key event arriving mid-gesture first
 * delivers a cancel to end that gesture, then handles the key.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class CMExpandableListView extends ExpandableListView {
    private MotionEvent lastEvent = null;

    public CMExpandableListView(Context context) {
        super(context);
    }

    // 构造函数
    public CMExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (lastEvent != null)
            lastEvent.recycle();
        // A copy is kept because the caller may recycle the original event after dispatch; the
        // previous copy is recycled first to avoid leaking pooled events.
        lastEvent = ev != null ? MotionEvent.obtain(ev) : null;
        // ACTION_UP ends the gesture, so there is nothing left to cancel.
        if (lastEvent != null && ev.getAction() == MotionEvent.ACTION_UP) {
            lastEvent.recycle();
            lastEvent = null;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (lastEvent != null) {
            // Reusing the stored copy as ACTION_CANCEL tells the list that the touch in progress
            // is aborted before focus moves by key.
            lastEvent.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(lastEvent);
            lastEvent.recycle();
            lastEvent = null;
        }
        return super.dispatchKeyEvent(event);
    }
}
