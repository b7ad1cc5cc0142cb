package com.obletec.bplusc.bookshelf.refreshLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh layout (uilib's MySwipeRefreshLayout) under the name the chapter list
 * uses: a PullRefreshListener hears the pull, a ScrollUpChecker tells whether the list can still
 * scroll up (then the pull scrolls it instead of refreshing).
 */
public class MySwipeRefreshLayout extends com.obletec.uilib.view.refreshLayout.MySwipeRefreshLayout {

    /** Tells whether the content can still scroll up. */
    public interface ScrollUpChecker extends RefreshCallback {
    }

    /** Hears the pull that asks for a refresh. */
    public interface PullRefreshListener extends OnRefreshListener {
    }

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        setOnRefreshListener(listener);
    }

    public void setScrollUpChecker(ScrollUpChecker checker) {
        setRefreshCallback(checker);
    }
}
