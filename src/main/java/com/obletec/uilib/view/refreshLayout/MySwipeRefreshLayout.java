package com.obletec.uilib.view.refreshLayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The support SwipeRefreshLayout of the shelf and the chapter lists: a RefreshCallback tells
 * whether the list can still scroll up (then a pull scrolls it instead of refreshing).
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    /** Hears the pull that starts a refresh. */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    /** Hears the end of the list reached, to load more. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** Whether a refresh may start now. */
    public interface RefreshChecker {
        boolean canRefresh();
    }

    /** Whether the content can still scroll up. */
    public interface RefreshCallback {
        boolean canChildScrollUp();
    }

    public interface ScrollChecker extends RefreshCallback {
    }

    /** Tells whether the content can still scroll up. */
    public interface ScrollUpChecker extends RefreshCallback {
    }

    /** Hears the pull that asks for a refresh. */
    public interface PullRefreshListener extends OnRefreshListener {
    }

    private RefreshCallback refreshCallback;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshListener = listener;
        super.setOnRefreshListener(listener);
    }

    public void setRefreshCallback(RefreshCallback callback) {
        refreshCallback = callback;
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        setOnRefreshListener(listener);
    }

    public void setScrollUpChecker(ScrollUpChecker checker) {
        setRefreshCallback(checker);
    }

    @Override
    public boolean canChildScrollUp() {
        if (refreshCallback != null) {
            return refreshCallback.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }

    /** Shows the spinner and refreshes, as a pull would. */
    public void refresh() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** Hides the spinner once the refresh is done. */
    public void finishRefresh() {
        setRefreshing(false);
    }

    public void stopRefreshing() {
        setRefreshing(false);
    }

    /** The spinner's colours, as colour resources. */
    public void setProgressColors(int[] colorResIds) {
        setColorSchemeResources(colorResIds);
    }
}
