/*
 * ViewPager whose touch interception catches any exception from the base class and then reports
 * the event as not intercepted, so the touch stays with the child views.
 */
package com.cyrolin.p2f.news;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class SafeViewPager extends ViewPager {

    public SafeViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            // errors thrown by the pager while intercepting are ignored
        }

        return false;
    }

}
