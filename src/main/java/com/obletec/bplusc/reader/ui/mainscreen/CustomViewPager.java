/*
 * A ViewPager that can ignore swipes through touchDisabled and whose one-argument setCurrentItem
 * jumps to the page without animating.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean touchDisabled = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While touchDisabled is true, both touch methods return false, which leaves gestures to
        // child views and stops paging by swipe.
        return touchDisabled ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return touchDisabled ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item, boolean smooth) {
        super.setCurrentItem(item, smooth);
    }

    @Override
    public void setCurrentItem(int item) {
        // Passes false, so the page changes instantly instead of smooth-scrolling.
        super.setCurrentItem(item, false);
    }
}
