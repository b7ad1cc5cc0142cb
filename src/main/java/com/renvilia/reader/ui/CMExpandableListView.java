package com.renvilia.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * Remembers the touch gesture in progress. If a key event arrives mid-gesture, a cancel is
 * dispatched for that gesture first.
 */
public class CMExpandableListView extends ExpandableListView {
    private MotionEvent e = null;

    public CMExpandableListView(Context context) {
        super(context);
    }

    // 构造函数
    public CMExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keeps the latest touch event until ACTION_UP ends the gesture.
        if (e != null)
            e.recycle();
        e = ev != null ? MotionEvent.obtain(ev) : null;
        if (e != null && ev.getAction() == MotionEvent.ACTION_UP) {
            e.recycle();
            e = null;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (e != null) {
            e.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(e);
            e.recycle();
            e = null;
        }
        return super.dispatchKeyEvent(event);
    }
}
