package com.obletec.uilib.view.refreshLayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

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

    private OnLoadMoreListener loadMoreListener;

    /** Hears the list (the first list inside this layout) scrolled to its end. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (loadMoreListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP && !isRefreshing()) {
            AbsListView list = findList(this);
            if (list != null && list.getCount() > 0 && !list.canScrollList(1)) {
                loadMoreListener.onLoadMore();
            }
        }
        return handled;
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The spinner's colours, as colour resources. */
    public void setProgressColors(int[] colorResIds) {
        setColorSchemeResources(colorResIds);
    }
}
