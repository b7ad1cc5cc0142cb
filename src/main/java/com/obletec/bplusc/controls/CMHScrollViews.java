package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The draggable part of a ScrollTabLayout: a horizontal scroll view whose touch events are shared
 * with the top tab view (CMTopMoveTabView) through the tab layout, so that dragging either one
 * moves both. Each event is passed on once: the layout calls prepareInterceptTouch or prepareTouch
 * before it hands an event of the other view to this one, so that this view does not send that
 * event back.
 */
public class CMHScrollViews extends HorizontalScrollView {

    private ScrollTabLayout tabLayout;
    private boolean forwardIntercept = true;
    private boolean forwardTouch = true;

    public CMHScrollViews(Context context) {
        super(context);
    }

    public CMHScrollViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The layout that receives this view's events for the top tab view; null passes none on. */
    public void setTabLayout(ScrollTabLayout layout) {
        this.tabLayout = layout;
    }

    /** Keeps the next intercepted event from being passed back to the top tab view. */
    public final void prepareInterceptTouch() {
        forwardIntercept = false;
    }

    /** Keeps the next touch event from being passed back to the top tab view. */
    public final void prepareTouch() {
        forwardTouch = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (forwardIntercept) {
            if (tabLayout != null) {
                tabLayout.interceptTopTabTouch(ev);
            }
        } else {
            forwardIntercept = true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (forwardTouch) {
            if (tabLayout != null) {
                tabLayout.topTabTouch(ev);
            }
        } else {
            forwardTouch = true;
        }
        return super.onTouchEvent(ev);
    }
}
