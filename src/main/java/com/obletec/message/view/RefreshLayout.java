/*
 * Extends SwipeRefreshLayout with load-more for a ListView passed to attachListView, which must
 * come before any finger-up reaches dispatchTouchEvent. attachListView also installs a scroll
 * listener that allows pull-to-refresh only at the top of the list. On finger-up, it starts a load
 * if all of these hold: the last item is visible, the finger moved up by at least the touch slop,
 * the footer is hidden and no load is running. Starting a load shows a footer spinner and calls
 * the listener. The caller ends it with setLoadingMore(false), or replaces the spinner with text
 * through showFooterTip.
 */
package com.obletec.message.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public class RefreshLayout extends SwipeRefreshLayout {

    private Context context;
    private int touchSlop;
    /**
     * Raw screen Y values; touchMoveY is 0 until the first move after a press.
     */
    private int touchDownY;
    private int touchMoveY;

    private View footerView;
    private ProgressBar progressBar;
    private TextView footerText;

    private boolean isLoadingMore = false;
    private boolean canLoadMore = true;

    ListView listView;

    private OnLoadMoreListener loadMoreListener;
    /**
     * Read by RefreshLayoutScrollListener, which stops toggling the enabled state while this is
     * false.
     */
    boolean enabledByUser = true;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public RefreshLayout(Context context) {
        this(context, null);
        this.context = context;
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Inflated without a parent; it enters the list only through addFooterView in
        // setLoadingMore.
        footerView = LayoutInflater.from(context).inflate(R.layout.refresh_layout_listview_footer, null, false);
        progressBar = (ProgressBar) footerView.findViewById(R.id.progress);
        footerText = (TextView) footerView.findViewById(R.id.text_load_tip);
    }

    public final void attachListView(ListView view) {
        view.setFooterDividersEnabled(false);
        footerView.setVisibility(View.GONE);

        listView = view;

        // 监听滚动，仅当列表位于顶部时允许下拉刷新
        listView.setOnScrollListener(new RefreshLayoutScrollListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = (int) event.getRawY();
                touchMoveY = 0;
                break;

            case MotionEvent.ACTION_UP:
                // Counts from the list's adapter, which includes header and footer rows once the
                // list has wrapped it.
                boolean reachBottom = canLoadMore && listView.getCount() > 0 && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
                // A visible footer, whether a spinner or a tip, blocks a new trigger.
                boolean triggerLoadMore = reachBottom && !footerView.isShown();

                if (triggerLoadMore && !isLoadingMore && isPullDistanceReached()) {
                    // 触发加载更多
                    if (loadMoreListener != null) {
                        setLoadingMore(true);
                        loadMoreListener.onLoadMore();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                touchMoveY = (int) event.getRawY();
                if (isPullDistanceReached()) {
                    return super.dispatchTouchEvent(event);
                }
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isPullDistanceReached() {
        // The value is positive when the finger moved up. With a slop of 8, a press at 800 and a
        // move to 790 gives 10, which passes. A press with no move leaves touchMoveY at 0 and
        // fails.
        int pullDistance = touchDownY - touchMoveY;
        return touchMoveY != 0 && pullDistance >= touchSlop;
    }

    public final void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;

        if (isLoadingMore) {

            // Stops the refresh spinner, so refresh and load-more never show together.
            if (isRefreshing()) {
                setRefreshing(false);
            }

            // The footer is added only once. setSelection then jumps to the last row of the
            // wrapped adapter, which is the footer.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
                listView.setSelection((listView.getAdapter()).getCount() - 1);
            }

            footerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.GONE);

            // addFooterView wraps the adapter in a HeaderViewListAdapter, so removal is attempted
            // only when that wrapper is present.
            if (listView.getAdapter() instanceof HeaderViewListAdapter) {
                listView.removeFooterView(footerView);
            }

            // Clears the gesture, so a later finger-up cannot reuse an old pull distance.
            touchDownY = 0;
            touchMoveY = 0;
        }
    }

    public final void showFooterTip(String tip, boolean loadingMore) {
        footerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        footerText.setText(tip);
        // Passing true keeps further loads blocked while the tip stays visible.
        isLoadingMore = loadingMore;
    }

    public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public final void disableLoadMore() {
        // Nothing in this class sets canLoadMore back to true.
        canLoadMore = false;
    }

    public final void setSwipeEnabled(boolean enabled) {
        enabledByUser = enabled;
        // Passing false also stops the scroll listener from re-enabling pull-to-refresh.
        setEnabled(enabled);
    }

}
