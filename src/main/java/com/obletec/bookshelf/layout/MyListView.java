/*
 * A ListView placed inside a ScrollView. When its intercept pass sees down, up or cancel, it calls
 * requestDisallowInterceptTouchEvent(false) on the ScrollView given to setScrollParent.
 * setScrollParent must be called before any touch arrives.
 */
package com.obletec.bookshelf.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

public class MyListView extends ListView {

    private ScrollView scrollParent;

    public final void setScrollParent(ScrollView scrollParent) {
        this.scrollParent = scrollParent;
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyListView(Context context) {
        super(context);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            disallowParentIntercept();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            disallowParentIntercept();
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void disallowParentIntercept() {
        // Passing false clears the disallow-intercept request on the ScrollView and its ancestors,
        // so they remain free to intercept the gesture.
        this.scrollParent.requestDisallowInterceptTouchEvent(false);
    }

}
