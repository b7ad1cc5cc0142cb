/*
 * ExpandableListView with a pull-down header for refresh and a pull-up footer for loading more.
 * onTouchEvent grows the header or footer as the finger moves, damped by 1.8. On release it either
 * starts a refresh or load, or animates the view back. computeScroll plays those Scroller
 * animations, and mTriggerHeaderRefreshing picks whether the header or the footer moves. The view
 * listens to its own scroll events to learn the total item count for bottom detection, and passes
 * them on to any listener the caller sets. The footer is added once, before the adapter, by
 * initFooter or setAdapter.
 */
package com.obletec.bplusc.batchchapterdownload;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obletec.reader.ui.chapterlist.XListView;
import com.obletec.reader.ui.chapterlist.XListViewFooter;
import com.obletec.reader.ui.chapterlist.XListViewHeader;
import com.renvilia.reader.ui.R;

public class XExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    
    
    private Context mContext;
    
    
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    
	/**
	 * -1 means no previous pointer Y is known; onTouchEvent seeds it from the next event and
	 * resets it on release.
	 */
	private float mLastY = -1; // save event y
	private Scroller mScroller; // used for scroll back
	private AbsListView.OnScrollListener mScrollListener; // user's scroll listener
	private XListView.OnLoadMoreListener mLoadMoreListener;
	
	public XListViewFooter mFooterView;
	private Runnable mFooterTask = new RefreshRunnable(this);
	boolean mIsLoading;
	/**
	 * True while mFooterTask is posted after a load error, so later touches can cancel it or run
	 * it at once.
	 */
	boolean mFooterPosted = false;
	/**
	 * Default only; initialize replaces it with the footer-height dimension. Half of it is the
	 * pull-up trigger.
	 */
	private int mFooterHeight = 50;
	/**
	 * Set when a release passes the header trigger height. While true, moves stop changing header
	 * state and releases snap back to the trigger height instead of 0.
	 */
	private boolean mFooterReady = false; 
	/**
	 * Guards against adding the footer a second time when several adapter setters are called.
	 */
	private boolean mListViewOnViewCreated = false;

	
	private final int SCROLL_REFRESH_HEADER = 0;
    private final int SCROLL_LOAD_FOOTER = 1;    
    private final int PULL_REFRESH_TOTAL_DURATION = 400;
	
	RelativeLayout mReceiptPhotoLayout;
    private XListViewHeader mHeaderView;
    private TextView mHeaderTimeView;
    
    /**
     * Updated in onScroll; includes the header and footer rows, so the last index equals
     * mTotalItemCount - 1.
     */
    private int mTotalItemCount;
    // 回滚的目标：SCROLL_REFRESH_HEADER 或 SCROLL_LOAD_FOOTER
    private int mTriggerHeaderRefreshing;
    /**
     * Pull distance in pixels that a release must exceed to start a refresh, compared against the
     * header's visible height.
     */
    int mHeaderTriggerHeight;
    
    /**
     * True while a Scroller animation is running; computeScroll moves nothing unless it is set.
     */
    private boolean mScrolling = false;
    private Handler mHandler;

	public XExpandableListView(Context context) {
		super(context);
		mContext = context;
		initialize(context);
	}
	
	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initialize(context);
	}
	
	private void initialize(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Calls super because this class overrides setOnScrollListener to store the caller's
		// listener. Registering itself this way keeps onScroll updating mTotalItemCount.
		super.setOnScrollListener(this);
		
		mHeaderView = new XListViewHeader(context);
		mReceiptPhotoLayout = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
			
		addHeaderView(mHeaderView);
		
		mFooterView = new XListViewFooter(context);
		
		// init header height
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutHeightListener(this));

		mHandler = new Handler();
		// A pixel dimension, so the load-more trigger scales with screen density.
		mFooterHeight = mContext.getResources().getDimensionPixelSize(com.obletec.web.R.dimen.pull_refresh_view_footer_height);
	}
	
	
	/**
	 * Adds the footer first, since the footer has to be in place before the adapter is set.
	 */
	public final void setExpandableAdapter(BaseExpandableListAdapter adapter) {
        initFooter();
        super.setAdapter(adapter);
    }

	/** Adds the footer once, collapsed; the adapter setters call it too. */
	public final void initFooter() {
        if (!mListViewOnViewCreated) {
            mListViewOnViewCreated = true;
            addFooterView(mFooterView);
            resetFooterHeight();
        }
    }
	
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mListViewOnViewCreated) {
			mListViewOnViewCreated = true;
			addFooterView(mFooterView);
			resetFooterHeight();
		}
		super.setAdapter(adapter);
	}
	
	
	/**
	 * Turns off pull-to-refresh for good. The flag is always false at the check, so the header
	 * content is always made invisible. The header row itself stays in the list.
	 */
	public final void hideHeader() {
        mEnablePullRefresh = false;

        if (!mEnablePullRefresh) {
            mReceiptPhotoLayout.setVisibility(View.INVISIBLE);
        } else {
            mReceiptPhotoLayout.setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * Disabling collapses the footer and removes its click listener. Enabling clears the loading
	 * flag and resets the footer to state 0.
	 */
	public final void setFooterEnabled(boolean enabled) {
		mEnablePullLoad = enabled;
		if (!mEnablePullLoad) {
			resetFooterHeight();
			mFooterView.setOnClickListener(null);
		} else {
			mIsLoading = false;
			mFooterView.setState(0);
			mFooterView.setOnClickListener(
					new EmptyClickListener(this));
		}
	}
	
	
	/**
	 * With an error text, the hint stays visible and mFooterTask runs after 1000 ms; a later pull
	 * can cancel it or run it early. With null, loading ends and the footer animates closed.
	 */
	public final void finishLoadMore(String errorInfo) {
		mFooterView.setStateWithHint(0, errorInfo);
		if (errorInfo != null) {
			mFooterPosted = true;
			postDelayed(mFooterTask, 1000);
		} else {
		    mIsLoading = false;
			smoothHideFooter();
		}
	}
	
	
	/**
	 * Animates the footer content from its current height down to 0 over 400 ms. For example, at
	 * 120 px it calls startScroll(0, 120, 0, -120). Does nothing when already collapsed.
	 */
	final void smoothHideFooter() {
		stopScroll();
		final int currentHeight = mFooterView.getContentHeight();
		if (currentHeight > 0) {
			mTriggerHeaderRefreshing = SCROLL_LOAD_FOOTER;
			mScrolling = true;
			mScroller.startScroll(0, currentHeight, 0, 0 - currentHeight, PULL_REFRESH_TOTAL_DURATION);
			invalidate();
		}
	}
	
	
	/**
	 * Stops the running animation where it is, so a new drag or animation does not fight the
	 * previous one.
	 */
	private void stopScroll() {
		if (mScrolling && mScroller != null) {
			mScroller.abortAnimation();
			mScrolling = false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a MOVE that arrives with no prior DOWN here, so the first delta is 0 rather than
		// measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:

			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			
			// Header branch: only at the top of the list, and only when the header is already open
			// or the finger moves down.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && 
			        (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down.
				float newHeight = deltaY / 1.8f;
				// Damping: a 90 px finger move adds 50 px to the header height. Moving up shrinks
				// it by the same ratio.
				mHeaderView.setVisibleHeight((int) newHeight + mHeaderView.getVisibleHeight());
				// State 1 above the trigger height, 0 at or below it. Skipped once a refresh has
				// started.
				if (mEnablePullRefresh && !mFooterReady) {
					if (mHeaderView.getVisibleHeight() > mHeaderTriggerHeight) {
						mHeaderView.setState(1);
					} else {
						mHeaderView.setState(0);
					}
				}
				// Keeps the list pinned to its first row while the header grows, so the list does
				// not scroll under the finger.
				setSelection(0); 

			}
			 else if (mEnablePullLoad
                     && getLastVisiblePosition() == mTotalItemCount - 1
                     && (mFooterView.getContentHeight() > 0 || deltaY < 0)) {

                // last item, already pulled up or want to pull up.
                float newHeight = -deltaY / 1.8f;
                // An upward move has a negative deltaY, so it grows the footer. For example,
                // deltaY -36 adds 20 px.
                int footerHeight = mFooterView.getContentHeight() + (int) newHeight;
                if (mEnablePullLoad && !mIsLoading) {
                    // With a 100 px footer height, state 1 is set once the footer content passes
                    // 50 px.
                    if (footerHeight > mFooterHeight / 2) {
                        mFooterView.setState(1);
                    } else {
                        mFooterView.setState(0);
                    }
                    mFooterView.setContentHeight(footerHeight);
                } else {
                    // While loading, a pull can only enlarge the footer. Downward moves do not
                    // shrink it or change its state.
                    if (newHeight > 0) {
                        mFooterView.setContentHeight(footerHeight);
                    }
                }
                // Pulling the footer again cancels the pending error task so it cannot reset the
                // footer mid-drag.
                if (mFooterPosted) {
                    removeCallbacks(mFooterTask);
                }

                stopScroll();
            }
			break;
		// Release and any other action: decide whether to refresh or load, or animate the header
		// or footer back.
		default:
			mLastY = -1; // reset
			if (getFirstVisiblePosition() == 0 && mEnablePullRefresh) {
				// invoke refresh
				if (mHeaderView.getVisibleHeight() > mHeaderTriggerHeight) {
					mFooterReady = true;
					mHeaderView.setState(2);
				}
				int lastHeaderHeight = mHeaderView.getVisibleHeight();

				// Animates unless the header is closed or a refresh is already resting at or below
				// the trigger. With trigger 80, a refreshing release at 200 scrolls 200 to 80. A
				// non-refreshing release at 60 scrolls 60 to 0.
				if (lastHeaderHeight != 0 && (!mFooterReady || lastHeaderHeight > mHeaderTriggerHeight)) {
					int destHeight = 0; 
					if (mFooterReady && lastHeaderHeight > mHeaderTriggerHeight) {
						destHeight = mHeaderTriggerHeight;
					}
					mTriggerHeaderRefreshing = SCROLL_REFRESH_HEADER;
					mScrolling = true;
					mScroller.startScroll(0, lastHeaderHeight, 0, destHeight - lastHeaderHeight, PULL_REFRESH_TOTAL_DURATION);
					invalidate();
				}
			}  else if (getLastVisiblePosition() == mTotalItemCount - 1) {
			    // A release past half the footer height counts as a load request. A shorter pull
			    // just collapses the footer.
			    if (mEnablePullLoad && mFooterView.getContentHeight() > mFooterHeight / 2) {
			        // If an error task is still pending, runs it now with delay 0 instead of
			        // starting another load.
			        if (mFooterPosted) {
			            mFooterPosted = false;
			            removeCallbacks(mFooterTask);
                        postDelayed(mFooterTask, 0);
			        } else {
			            stopScroll();
			            final int currentHeight = mFooterView.getContentHeight();
			            final int height = mFooterHeight;
			            // Snaps an overpulled footer back to full height. For example, 150 px with
			            // a 100 px footer scrolls by -50.
			            if (currentHeight > height) {
			                final int finalHeight = height;
			                mTriggerHeaderRefreshing = SCROLL_LOAD_FOOTER;
			                mScrolling = true;
			                mScroller.startScroll(0, currentHeight, 0, finalHeight - currentHeight, PULL_REFRESH_TOTAL_DURATION);
			                invalidate();
			            }
			            
			            // Marks loading before calling the listener, so moves during the load
			            // neither change footer state nor shrink it.
			            mIsLoading = true;
			            mFooterView.setState(2);
			            if (mLoadMoreListener != null) {
			                mLoadMoreListener.onLoadMore();
			            }
			        }
				} else {
				    smoothHideFooter();
				}
			} else {
				// Released away from both ends: drops any pending error task and collapses the
				// footer instantly, without animation.
				if (mFooterPosted) {
					mFooterPosted = false;
					removeCallbacks(mFooterTask);
					resetFooterHeight();
				}
			}
			break;
		}
		// Always forwards the event so normal list scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void computeScroll() {
		// Each frame copies the Scroller's current Y into the header or the footer height, then
		// asks for another frame. It stops once the Scroller reports it has finished.
		if (mScrolling) {
			if (mScroller.computeScrollOffset()) {
				if (mTriggerHeaderRefreshing == SCROLL_REFRESH_HEADER) {
					mHeaderView.setVisibleHeight(mScroller.getCurrY());
				} else {
					mFooterView.setContentHeight(mScroller.getCurrY());
				}
				postInvalidate();
			} else { 
				mScrolling = false;
			}
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Stores the caller's listener rather than replacing this view as the real listener; both
		// callbacks forward to it.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        mTotalItemCount = totalItemCount;

        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                                     totalItemCount);
        }
    }
	
	public final void setOnLoadMoreListener(XListView.OnLoadMoreListener l) {
	    mLoadMoreListener = l;
	}
	
	/**
	 * Collapses the footer to zero content height. Safe to call before the footer is created.
	 */
	private void resetFooterHeight() {
		if (mFooterView != null) {
			mFooterView.setContentHeight(0);
		}
	}
	
}
