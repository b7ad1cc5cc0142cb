/*
 * Extends ListView with a pull-down header and a pull-up footer whose heights follow the finger.
 * onTouchEvent resizes the header or footer during moves and, on release, decides whether to start
 * a refresh or a load, then hands the leftover height to a Scroller that computeScroll applies
 * frame by frame to whichever view scrollTarget names. The list registers itself as its own scroll
 * listener to learn totalItemCount. A load lasts until stopLoadMore, which either shows a hint and
 * hides the footer after a delay or animates it away at once.
 */
package com.obletec.reader.ui.chapterlist;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obletec.reader.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * -1 means no gesture is tracked, so the next event takes its own y as the start and gives a
     * zero delta.
     */
    private float lastY = -1; // save event y
    private Scroller scroller; // used for scroll back
    private AbsListView.OnScrollListener scrollListener; // user's  scroll
    														// listener

    // total list items, used to detect is at the buttom of listview.
    private int totalItemCount;

    // support pull down refresh feature or not
    private boolean pullRefreshEnabled = true;
    // support pull up load feature or not
    private boolean pullLoadEnabled;

    /**
     * Set when the header is released past readyHeight; while true, pulling no longer changes the
     * header state and release settles the header at readyHeight instead of zero.
     */
    private boolean refreshing=false; // is refreashing.
    
    private boolean footerAdded = false;
    /**
     * Replaced in initView by the footer height dimension; half of it is the pull-up distance that
     * arms a load.
     */
    private int footerHeight = 50;

    private boolean isScrolling = false;

    /**
     * Which view computeScroll resizes: SCROLL_HEADER or SCROLL_FOOTER.
     */
    private int scrollTarget;
    private static final int SCROLL_HEADER = 0;
    private static final int SCROLL_FOOTER = 1;
    
    private OnLoadMoreListener loadMoreListener;
    private Handler handler;
    
    private XListViewHeader header;
    RelativeLayout headerContent;
    private TextView headerTime;
    public XListViewFooter footer;
    boolean loadingMore;

    /**
     * Header height beyond which releasing the list starts a refresh.
     */
    int readyHeight;

    
    /**
     * Used to define, if footer is hide pending.
     */
    boolean footerHidePending = false;

    /**
     * Default delay for footer view hide.
     */
    private static final int DEFAULT_FOOTER_HIDE_DELAY = 1000;

    /**
     * Posted by stopLoadMore after the delay, or at once when a pull is released while a hide is
     * pending; a new pull removes it.
     */
    private Runnable hideFooterRunnable = new XListViewRefreshTask(this);

    private Context context;
    
	public XListView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public XListView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}
	
	private void initView(Context context){
		scroller = new Scroller(context, new DecelerateInterpolator());
		
		// The list takes the real scroll-listener slot through super, since the override below
		// only stores an outside listener.
		super.setOnScrollListener(this);
		
		// init header view
		header = new XListViewHeader(context);
		headerContent=(RelativeLayout)header.findViewById(R.id.xlistview_header_content);
		headerTime=(TextView)header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);
		
		
		// init footer view
		footer = new XListViewFooter(context);
		header.getViewTreeObserver().addOnGlobalLayoutListener(
                new ListHeaderHeightListener(this)
        );	
        handler = new Handler();
        
        footerHeight = context.getResources().getDimensionPixelSize(R.dimen.pull_refresh_view_footer_height);
	}
	

	/**
	 * Adds the footer once, before ListView gets the adapter, and collapses its content to zero so
	 * it stays hidden until pulled. Later calls only swap the adapter.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
            resetFooterHeight();
        }
        super.setAdapter(adapter);
	}
	
	 /**disable pull down refresh and hide the header content**/
	 public final void hideHeaderTime() {
		 // Pull-down is switched off for good here; the header content turns invisible but the
		 // header view stays in the list.
		 this.pullRefreshEnabled = false;
		 if(!this.pullRefreshEnabled){
			 headerContent.setVisibility(View.INVISIBLE);
		} else {
			 headerContent.setVisibility(View.VISIBLE);
		}
	 }
	 
	 /**
	     * Enable or disable load more.
	     *
	     * @param pullLoadEnabled
	     *            {@link Boolean}.
	     */
	    public final void setPullLoadEnabled(boolean pullLoadEnabled) {
	        // Off collapses the footer and drops its click listener; on clears loadingMore, shows
	        // the normal hint and routes footer taps to XListViewClickListener.
	        this.pullLoadEnabled = pullLoadEnabled;
	        if (!this.pullLoadEnabled) {
	            resetFooterHeight();
	            footer.setOnClickListener(null);
	        } else {
	        	loadingMore = false;
	        	footer.setState(XListViewFooter.STATE_NORMAL);
	        	footer.setOnClickListener(new XListViewClickListener(this));
	        }
	    }
	    
	    /**
	     * With a hint, the footer keeps showing it and is hidden 1000 ms later, with
	     * footerHidePending marking that a pull can still cancel or hasten the hide. With null,
	     * the footer height animates to zero.
	     */
	    public final void stopLoadMore(String hint) {
	    	footer.setStateWithHint(XListViewFooter.STATE_NORMAL, hint);
	        if (hint != null) {
	            loadingMore = false;
	            footerHidePending = true;
	            postDelayed(hideFooterRunnable, DEFAULT_FOOTER_HIDE_DELAY);
	        } else {
	            loadingMore = false;
	    		smoothHideFooter();
	        }
	    }
	    
	    /**
	     * Scrolls the footer height to zero over 400 ms; a 50 px footer starts at 50 with delta
	     * -50. A zero height starts nothing.
	     */
	    final void smoothHideFooter() {
	    	stopScrollAnimation();
	        int height = footer.getContentHeight();
	        if (height > 0) {
	        	scrollTarget = SCROLL_FOOTER;
	        	isScrolling = true;
	        	scroller.startScroll(0, height, 0, -height, 400);   
	            invalidate();
	        }
	    }
	    
	    /**
	     * computeScroll only reads the scroller while isScrolling is true, so clearing the flag
	     * leaves the view at its current height.
	     */
	    private void stopScrollAnimation() {
	        if (isScrolling) {
	            if (scroller != null) {
	                scroller.abortAnimation();
					this.isScrolling = false;
	            }
	        }
	    }
	    /**
	     * Collapses the footer content to zero height.
	     */	    
	    public final void resetFooterHeight() {
	        if (footer != null) {
	            footer.setContentHeight(0);
	        }
	    }


		@Override
		public boolean onTouchEvent(MotionEvent ev) {
		  
			// A move arriving without a prior down starts tracking from here.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE: {
		
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// Header branch: list at its top and header already open or finger moving down.
				// The drag is damped by 1.8, so 90 px adds 50 px of height.
				if (pullRefreshEnabled && getFirstVisiblePosition() == 0
						&& (header.getVisibleHeight() > 0 || deltaY > 0)) {
					// the first item is showing, header has shown or pull down.
					int newHeight = (int) (deltaY / 1.8f) + header.getVisibleHeight();
					header.setVisibleHeight(newHeight);
					if (pullRefreshEnabled && !refreshing) {
					
						if (header.getVisibleHeight() > readyHeight) {
							header.setState(XListViewHeader.STATE_READY);
						} else  {
							header.setState(XListViewHeader.STATE_NORMAL);
						}
					}
					// Keeps the first row pinned so the list does not scroll while the header
					// grows.
					setSelection(0); // scroll to top each time
				}else if (pullLoadEnabled && getLastVisiblePosition() == totalItemCount - 1 && (footer.getContentHeight() > 0 || deltaY < 0)) {
	                // last item, already pulled up or want to pull up.
	                int newHeight = footer.getContentHeight() + (int) (-deltaY / 1.8f);
	                // Footer branch: 54 px up adds 30 px. With no load running, the footer arms
	                // past half of footerHeight (25 of 50) and takes any new height; during a load
	                // only upward drags enlarge it.
	                if (pullLoadEnabled && !loadingMore) {
	                    if (newHeight > footerHeight / 2 ) {
	                        footer.setState(XListViewFooter.STATE_READY);
	                    } else {
	                        footer.setState(XListViewFooter.STATE_NORMAL);
	                    }
	                    footer.setContentHeight(newHeight);
	                } else if(deltaY < 0){
	                	footer.setContentHeight(newHeight);
	                }
	                // A new pull cancels a delayed hide and any running animation so the finger
	                // owns the height.
	                if (footerHidePending) {
	                    removeCallbacks(hideFooterRunnable);
	                }
	                stopScrollAnimation();
	            }
				break;
			}
			// Up, cancel and every other action end the gesture.
			default:
				lastY = -1; // reset
				if (getFirstVisiblePosition() == 0 && pullRefreshEnabled) {
					// invoke refresh
					if ( header.getVisibleHeight() > readyHeight) {
						refreshing = true;
						header.setState(XListViewHeader.STATE_RUNNING);
					}
					int height = header.getVisibleHeight();
					// No animation when the header is closed or a refresh already sits at or below
					// readyHeight.
					if (height == 0 || (refreshing && height <= readyHeight)) {
						break;
					}
					
					// With readyHeight 100 and height 160 while refreshing, the scroller runs from
					// 160 by -60 to 100.
					int finalHeight = refreshing &&  height > readyHeight ? readyHeight
							: 0;
					scrollTarget = SCROLL_HEADER;
					isScrolling = true;
					scroller.startScroll(0, height, 0, finalHeight - height, 400);
					
					// trigger computeScroll
					invalidate();
				
				}else if (getLastVisiblePosition() == totalItemCount - 1) {
			           // At the bottom, a release past half the footer height runs a pending hide
			           // at once or starts a load; a smaller pull animates the footer closed.
			           if (pullLoadEnabled
			                    && footer.getContentHeight() > (footerHeight / 2)) {
		                	if (footerHidePending) {
			                    footerHidePending = false;
			                    removeCallbacks(hideFooterRunnable);
			                    postDelayed(hideFooterRunnable, 0);
			                } else {
			                	stopScrollAnimation();
			                	
			                	int shouldHeight = footer.getContentHeight();
			                	// An over-pulled footer springs back, e.g. 80 px with footerHeight
			                	// 50 scrolls by -30.
			                	if(shouldHeight > footerHeight){
		                          scrollTarget = SCROLL_FOOTER;
			                      int finalFooterHeight = footerHeight - shouldHeight;
		                          isScrolling = true;
		                          scroller.startScroll(0, shouldHeight, 0, finalFooterHeight, 400);
		                          invalidate();	                  		
			                	}
			                	
			                    // Stays true until stopLoadMore or setPullLoadEnabled(true) clears
			                    // it. While true, a pull cannot change the footer state.
			                    if (!loadingMore) {
			                        // The load callback fires only on the release that first sets
			                        // loadingMore.
			                        loadingMore = true;
			                        footer.setState(XListViewFooter.STATE_LOADING);
			                        if (loadMoreListener != null) {
			                        	loadMoreListener.onLoadMore();
			                        }
			                    }
			                }
			            } else {
			            	// hide the footer.
			            	smoothHideFooter();
			            }
				} else if (footerHidePending) { 
		            // A release away from both ends drops a pending hide and collapses the footer
		            // at once.
		            footerHidePending = false;
		            removeCallbacks(hideFooterRunnable);
		            resetFooterHeight();
		        }
				break;
			}

			return super.onTouchEvent(ev);
		}
		
        @Override
	    public void computeScroll() {
            // Copies the scroller's current y into the target height and asks for another frame
            // until the scroller finishes.
            if (isScrolling) {
            	if (scroller.computeScrollOffset()) {
	                if (scrollTarget == SCROLL_HEADER) {
	                	header.setVisibleHeight(scroller.getCurrY());
	                } else {
	                	footer.setContentHeight(scroller.getCurrY());
	                }
	                postInvalidate();
	                
		        }else{
		        	isScrolling = false;
		        }
            }
		    super.computeScroll();
	    }
	    
	    @Override
	    public void setOnScrollListener(AbsListView.OnScrollListener l) {
	        this.scrollListener = l;
	    }
	    
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	        if (scrollListener != null) {
	        	scrollListener.onScrollStateChanged(view, scrollState);
	        }
	    }
	    
	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem,
	            int visibleItemCount, int totalItemCount) {
	        // Lets onTouchEvent detect the bottom as last visible position equal to totalItemCount
	        // - 1.
	        this.totalItemCount = totalItemCount;

	        if (scrollListener != null) {
	            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
	                    totalItemCount);
	        }
	    }
	
	    public final void setLoadMoreListener(OnLoadMoreListener listen) {
	    	loadMoreListener = listen;
	    }

	    public interface OnLoadMoreListener {
	        void onLoadMore();
	    }

		public final boolean isPullLoadEnabled() {
			return this.pullLoadEnabled;
		}

}
