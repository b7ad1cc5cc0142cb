/*
 * Extends ListView with a header and a footer that a drag can reveal, so the list supports
 * pull-down and pull-up gestures. onTouchEvent grows the header or footer by a damped share of
 * each finger move. On release it either calls LoadMoreListener.onLoadMore or animates the view
 * back with a Scroller, which computeScroll steps through frame by frame. The class keeps the
 * list's scroll-listener slot for itself, forwarding events to the caller's listener after
 * recording the total item count it uses to detect the last row. The owner ends a load with
 * stopLoadMore, which clears loadingMore so the next drag can trigger another.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public class XListView extends ListView implements AbsListView.OnScrollListener
{

    public interface LoadMoreListener
    {
        void onLoadMore();
    }

    /**
     * -1 means there is no reference point yet; any action other than down or move resets it, and
     * the next event's Y becomes the new start.
     */
    private float lastY = -1; // save event y
    private Scroller scroller; // used for scroll back
    private OnScrollListener scrollListener; // user's scroll listener

    // the interface to trigger load more.
    private LoadMoreListener loadMoreListener;

    // -- header view
    private XListViewHeader header;
    private TextView headerTime;
    private boolean pullRefreshEnabled = true; // 是否启用下拉刷新功能
    private boolean readyToRefresh = false; // 松开刷新
    /**
     * The header height that a drag must exceed to reach the release state. It is set once, after
     * the first layout, to two thirds of the header height.
     */
    int refreshThreshold;

    RelativeLayout headerContent;

    // -- footer view
    public XListViewFooter footer;
    private boolean footerEnabled;
    /**
     * True from the moment a drag fires onLoadMore until stopLoadMore or setFooterEnabled(true)
     * runs; while it is set, further drags cannot fire it again.
     */
    boolean loadingMore;
    private boolean footerAdded = false;

    // total list items, used to detect is at the bottom of listview.
    private int totalItemCount;
    /**
     * init replaces this with the pull_refresh_view_footer_height dimension. On release, a footer
     * pulled beyond half of this height triggers load-more, and the footer settles at this height
     * while loading.
     */
    private int footerHeight = 50;
    private boolean scrolling = false;
    private Handler handler;
    private Context context;

    public XListView(Context context)
    {
        super(context);
        this.context = context;
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    public XListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;
        init(context);
    }

    private void init(Context context)
    {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // XListView need the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        super.setOnScrollListener(this);

        // init header
        header = new XListViewHeader(context);
        headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        addHeaderView(header);

        // init footer
        footer = new XListViewFooter(context);

        // init header height
        ViewTreeObserver observer = header.getViewTreeObserver();
        // The header height is known only after layout, so the threshold is computed in a one-shot
        // global layout listener, which then collapses the header to 0 and removes itself.
        observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // For example, a 90 px header gives a threshold of 60 px; integer division rounds
                // down.
                refreshThreshold = header.getHeight() * 4 / 6;
                stopScrollAnimation();
                header.setVisibleHeight(0);

                // Below API 16 only removeGlobalOnLayoutListener exists; either way, the listener
                // is removed after its first run.
                if (Build.VERSION.SDK_INT < 16)
                {
                    XListView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                else
                {
                    XListView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        handler = new Handler();
        footerHeight = context.getResources().getDimensionPixelSize(com.obletec.web.R.dimen.pull_refresh_view_footer_height);
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // make sure XListViewFooter is the last footer view, and only add once.
        if (!footerAdded)
        {
            footerAdded = true;
            addFooterView(footer);
            // 初始化时隐藏底部的loading
            resetFooterHeight();
        }
        super.setAdapter(adapter);
    }

    /**
     * 禁用下拉刷新功能
     */
    public final void disablePullRefresh()
    {
        // Hiding the header content only changes its look; this flag is what stops onTouchEvent
        // from resizing the header.
        this.pullRefreshEnabled = false;
        if (!pullRefreshEnabled)
        {
            // disable pull refresh
            headerContent.setVisibility(View.INVISIBLE);
        }
        else
        {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enable or disable loadMore.
     */
    public final void setFooterEnabled(boolean enable)
    {
        // Enabling also clears loadingMore and puts the footer back to its normal hint, so a load
        // that never reported back cannot block the next one.
        footerEnabled = enable;
        if (!footerEnabled)
        {
            // disable load more
            resetFooterHeight();
            footer.setOnClickListener(null);

        }
        else
        {
            loadingMore = false;
            footer.setState(0);
            footer.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                }
            });
        }
    }

    /**
     * stop loading more, reset footer view.
     */
    public final void stopLoadMore(String hint)
    {
        // With a hint, the footer keeps showing it and is hidden after 1000 ms unless a touch
        // cancels the pending hide first. Without a hint, it animates shut at once. Either way
        // loadingMore is cleared.
        footer.setState(0, hint);
        if (hint != null)
        {
            loadingMore = false;
            refreshPending = true;
            postDelayed(hideFooterRunnable, 1000);
        }
        else
        {
            loadingMore = false;
            smoothCollapseFooter();
        }
    }

    private Runnable hideFooterRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            refreshPending = false;
            resetFooterHeight();
        }
    };

    /**
     * True while hideFooterRunnable is waiting to run after stopLoadMore showed a hint.
     */
    boolean refreshPending = false;

    final void smoothCollapseFooter()
    {
        stopScrollAnimation();
        int bottomMargin = footer.getVisibleHeight();
        // Animates the footer from its current height down to 0 over 400 ms through computeScroll;
        // a footer already at 0 needs no animation.
        if (bottomMargin > 0)
        {
            scrollTarget = 1;
            scrolling = true;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    private void stopScrollAnimation()
    {
        if (scrolling && scroller != null)
        {
            scroller.abortAnimation();
            scrolling = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (lastY == -1)
        {
            lastY = ev.getRawY();
        }

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // While pull refresh is on and the header row is visible, downward drags, and any
                // drag made while the header is already open, resize the header. This branch takes
                // priority over the footer branch.
                if (pullRefreshEnabled && getFirstVisiblePosition() == 0 && (header.getHeaderHeight() > 0 || deltaY > 0))
                {
                    // the first item is showing, header has shown or pull down.
                    // 按比例缩小拖拽的高度
                    final float deltaHeight = deltaY / 1.8F;
                    // Finger motion is damped by 1.8, e.g. a 36 px downward move grows the header
                    // by 20 px; upward moves shrink it.
                    header.setVisibleHeight((int) deltaHeight + header.getHeaderHeight());

                    if (pullRefreshEnabled && !readyToRefresh)
                    {
                        if (header.getHeaderHeight() > refreshThreshold)
                        {
                            header.setState(1);
                        }
                        else
                        {
                            header.setState(0);
                        }
                    }
                    setSelection(0); // scroll to top each time
                }
                else if (footerEnabled && getLastVisiblePosition() == totalItemCount - 1 && (footer.getVisibleHeight() > 0 || deltaY < 0))
                {
                    // last item, already pulled up or want to pull up.
                    final float deltaHeight = -deltaY / 1.8F;
                    // Upward moves enlarge the footer with the same damping, e.g. a 45 px upward
                    // move adds 25 px.
                    int bottomMargin = footer.getVisibleHeight() + (int) deltaHeight;
                    // While not loading, the hint switches to the ready state once the footer
                    // passes half of footerHeight. During a load only growth is applied, so
                    // dragging can pull the footer further but cannot push it back.
                    if (footerEnabled && !loadingMore)
                    {
                        if (bottomMargin > footerHeight / 2)
                        {
                            footer.setState(1);
                        }
                        else
                        {
                            footer.setState(0);
                        }
                        footer.setVisibleHeight(bottomMargin);
                    }
                    else if (deltaHeight > 0)
                    {
                        footer.setVisibleHeight(bottomMargin);
                    }

                    // Dragging the footer cancels the delayed hide started by stopLoadMore, so the
                    // hint stays while the user holds it; the release then decides what happens.
                    if (refreshPending)
                    {
                        removeCallbacks(hideFooterRunnable);
                    }
                    stopScrollAnimation();
                }
                break;
            default:
                // Up, cancel and every other action end the drag.
                lastY = -1; // reset
                if (getFirstVisiblePosition() == 0 && pullRefreshEnabled)
                {
                    // invoke refresh
                    if (header.getHeaderHeight() > refreshThreshold)
                    {
                        readyToRefresh = true;
                        header.setState(2);
                    }

                    int headerHeight = header.getHeaderHeight();
                    // The release settles the header. If it passed the threshold, it animates back
                    // to the threshold, e.g. from 90 px to 60 px; if it was not ready, it
                    // collapses to 0. Once the header is ready, a height at or below the threshold
                    // is left as it is.
                    if (headerHeight != 0 && (!readyToRefresh || headerHeight > refreshThreshold))
                    {
                        // 回弹到刷新高度，或直接收起头部
                        int finalHeight = readyToRefresh && headerHeight > refreshThreshold ? refreshThreshold : 0;
                        scrollTarget = 0;
                        scrolling = true;
                        scroller.startScroll(0, headerHeight, 0, finalHeight - headerHeight, 400);
                        invalidate();
                    }
                }
                else if (getLastVisiblePosition() == totalItemCount - 1)
                {
                    // 底部滑动距离超过半个视图高度时拖出加载更多
                    if (footerEnabled && footer.getVisibleHeight() > footerHeight / 2)
                    {
                        // A hint from stopLoadMore that is still showing is hidden at once instead
                        // of a new load starting, so the first pull after a hint only dismisses
                        // it.
                        if (refreshPending)
                        {
                            refreshPending = false;
                            removeCallbacks(hideFooterRunnable);
                            postDelayed(hideFooterRunnable, 0);
                        }
                        else
                        {
                            stopScrollAnimation();
                            int bottomMargin = footer.getVisibleHeight();
                            // A footer pulled past footerHeight springs back to exactly
                            // footerHeight while loading, e.g. from 140 px to 100 px when
                            // footerHeight is 100.
                            if (bottomMargin > footerHeight)
                            {
                                scrollTarget = 1;
                                scrolling = true;
                                scroller.startScroll(0, bottomMargin, 0, footerHeight - bottomMargin, 400);
                                invalidate();
                            }
                            // loadingMore keeps onLoadMore from firing twice for the same load.
                            if (!loadingMore)
                            {
                                loadingMore = true;
                                footer.setState(2);
                                if (loadMoreListener != null)
                                {
                                    loadMoreListener.onLoadMore();
                                }
                            }
                        }
                    }
                    else
                    {
                        smoothCollapseFooter();
                    }
                }
                else if (refreshPending)
                {
                    // Releasing anywhere else in the list also hides a pending hint at once.
                    refreshPending = false;
                    removeCallbacks(hideFooterRunnable);
                    resetFooterHeight();
                }

                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Chooses the view that computeScroll resizes: 0 for the header, any other value for the
     * footer.
     */
    private int scrollTarget;

    @Override
    public void computeScroll()
    {
        // Each frame applies the Scroller's current Y as the header or footer height and requests
        // another frame until the animation ends; stopScrollAnimation clears scrolling to stop it
        // early.
        if (scrolling)
        {
            if (scroller.computeScrollOffset())
            {
                if (scrollTarget == 0)
                {
                    header.setVisibleHeight(scroller.getCurrY());
                }
                else
                {
                    footer.setVisibleHeight(scroller.getCurrY());
                }
                postInvalidate();
            }
            else
            {
                scrolling = false;
            }
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener ol)
    {
        // Stores the caller's listener instead of installing it, because this class keeps the
        // list's own listener slot to track totalItemCount.
        scrollListener = ol;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollListener != null)
        {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * totalItemCount includes the header and footer views, so getLastVisiblePosition() ==
     * totalItemCount - 1 in onTouchEvent means the footer row itself is on screen.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // send to user's listener
        this.totalItemCount = totalItemCount;
        if (scrollListener != null)
        {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public final void setLoadMoreListener(LoadMoreListener listener)
    {
        loadMoreListener = listener;
    }

    public final boolean isFooterEnabled()
    {
        return this.footerEnabled;
    }

    public final void resetFooterHeight()
    {
        // Collapsing to 0 hides the footer without removing it from the list.
        if (footer != null)
        {
            footer.setVisibleHeight(0);
        }
    }
}
