/*
 * Wraps the reader content below a hidden header; pulling down reveals the header, and releasing
 * once the pull has passed a threshold adds or removes a bookmark through BookmarkCallback.
 * dispatchTouchEvent drives a state field through statePulling (below the threshold), stateIdle
 * (at or past it), stateDone and stateReleasing, and positions the header by padding via
 * setHeaderOffset. Each state change goes through updateArrow, which animates the arrow and calls
 * updateHeaderText; that method tracks bookmarkPending and commits the change in stateDone. On
 * release a Scroller animates the header back in computeScroll, and touches are dropped until it
 * finishes.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obletec.reader.R;
import com.obletec.reader.flip.PageTouchFilter;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.preferences.AppPreferences;

/**
 * An elastic view that adds or removes a bookmark when pulled down.
 */
public class PullAddBookMarkView extends RelativeLayout {

    private Context context;
    private LinearLayout innerContainer;
    private LinearLayout headerView;
    private ImageView arrowImageView;
    private ImageView bookmarkImageView;
    // Used to check if you can drag
    private PageTouchFilter scrollGuard;
    private View readerView;
    /**
     * State codes; stateDefault is stateDone, so isPulling is false only in stateDone.
     */
    private final int stateIdle = 0;
    private final int statePulling = 1;
    private final int stateReleasing = 2;
    private final int stateDone = 3;
    private int state;
    private final int stateDefault = stateDone;
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    private boolean refreshing;
    private TextView tipsTextView;
    private Scroller scroller;
    private BookmarkCallback callback;
    private ImageView bookmarkAddedImageView;
    public RelativeLayout wholeContainer;
    /**
     * True from the end of a drag until the scroller finishes; meanwhile dispatchTouchEvent drops
     * every event.
     */
    private boolean scrollingBack = false;
    public boolean bookmarked = false;
    /**
     * The bookmarked value the page should end with if the gesture ended now; the stateDone branch
     * of updateHeaderText commits it when it differs from bookmarked.
     */
    private boolean bookmarkPending = false;
    private boolean disabled = false;
    
    /**
     * Whether a vertical pull is in progress
     */
    private boolean dragging;
   
    /**
     * Y at which the move passed the slop check; pull distance is measured from here, not from the
     * down point.
     */
    private int dragStartY;

    private int headerHeight;    // measured height of the header view
    
    protected int touchSlop = 10;
    
    // Negative: header partly hidden by top padding; positive: extra bottom padding
    private int headerOffset = 0;
    
    /**
     * Distance the release scroll covers, equal to headerOffset + headerHeight at the moment of
     * release.
     */
    private int scrollTarget;

    public PullAddBookMarkView(Context context) {
        super(context);
        initView(context);
    }

    public PullAddBookMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    

    private void initView(Context context) {
        this.context = context;
        scroller = new Scroller(this.context, new AccelerateDecelerateInterpolator());
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.elstic_view_layout, this);
        wholeContainer = (RelativeLayout) findViewById(R.id.whole_container);
        innerContainer = (LinearLayout) findViewById(R.id.elastic_inner_container);
        innerContainer.setOrientation(LinearLayout.VERTICAL);
        bookmarkAddedImageView = (ImageView) findViewById(R.id.elastic_bookmark_added);

        headerView = (LinearLayout) inflater.inflate(R.layout.elastic_scrollview_head, null);
        bookmarkImageView = (ImageView) headerView.findViewById(R.id.head_bookmark);
        arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        
        View child = headerView;
        // The header is measured by hand before it is attached, so headerHeight is known for
        // hiding it. Height is EXACTLY for a positive layout height and UNSPECIFIED otherwise, so
        // a wrap-content header reports its natural height.
        try {
			ViewGroup.LayoutParams p = child.getLayoutParams();
            if (p == null) {
                p = new ViewGroup.LayoutParams(
        		        LayoutParams.FILL_PARENT,
        		        LayoutParams.WRAP_CONTENT);
            }
            int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
            		0, p.width);
            int lpHeight = p.height;
            int childHeightSpec;
            if (lpHeight > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
		} catch (Error e) {
			e.printStackTrace();
		}

        headerHeight = headerView.getMeasuredHeight();
        // A top padding of minus the header height starts the header fully hidden above the
        // content.
        setHeaderOffset(headerHeight * -1);
        headerView.invalidate();
        // The header is child 0 of innerContainer; addContentView inserts content at index 1,
        // directly below it.
        innerContainer.addView(headerView);

        flipUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        // fillAfter keeps the arrow in its rotated pose once an animation ends.
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);
        state = stateDefault;
        refreshing = false;
        bookmarkAddedImageView.setPadding(0, -6, 0, 0);
        setBookmarked(false);
        // drag threshold is 1.5 times the system touch slop
        touchSlop = (int) (1.5 * ViewConfiguration.get(context).getScaledTouchSlop());
    }

    
    protected int touchDownX, touchDownY;
    /**
     * Set when the pull first reaches stateIdle, so updateArrow plays the flip-down animation only
     * when the pull falls back below the threshold after passing it.
     */
    private boolean thresholdReached;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        
    	// While disabled, events pass straight through and no state is tracked.
    	if (disabled) {
    		return super.dispatchTouchEvent(ev);
    	}
        // ignore touches while the header scrolls back
        if (scrollingBack) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // When the filter refuses, the event passes through without touching drag state.
        if (null != scrollGuard && !scrollGuard.accept(this)) {
            return super.dispatchTouchEvent(ev);
        }
        
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            dragging = false;
            touchDownX = x;
            touchDownY = y;
            // Each new gesture starts from stateDone.
            state = stateDone;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!dragging) {
		        // Vertical motion must pass the slop and exceed 1.73 times the horizontal motion.
		        // With a slop of 24, dy 30 and dx 10 start a drag (30 > 17.3), while dx 20 does
		        // not (30 < 34.6).
		        int dy = y - touchDownY;
		        int dx = x - touchDownX;
		        // only a clear downward pull starts a drag
		        if (dy <= touchSlop || !(Math.abs(dy) > Math.abs(dx * 1.73f))) {
		            // Until a drag starts, events go to the children unchanged.
		            return super.dispatchTouchEvent(ev);
		        }
                dragging = true;
                dragStartY = y;
            }
            if (state != stateReleasing && dragging) {
                if (state == stateIdle) {
                    // Pull distance is divided by 3, so the finger travels three pixels per header
                    // pixel; with a 60 px header the threshold is a 180 px pull.
                    if ((y - dragStartY) / 3 < headerHeight && y - dragStartY > 0) {
                        state = statePulling; 
                        updateArrow();
                    } else if (y - dragStartY <= 0) {
                        state = stateDone;
                        updateArrow();
                    }
                }
                if (state == statePulling) {
                    if ((y - dragStartY) / 3 >= headerHeight) {
                        state = stateIdle;
                        thresholdReached = true;
                        updateArrow();
                    } else if (y - dragStartY <= 0) {
                        state = stateDone;
                        updateArrow();
                    }
                }
                // This check runs after the two above, so a move that returns from stateDone to a
                // positive pull becomes statePulling within the same event and gets its offset set
                // below.
                if (state == stateDone) {
                    if (y - dragStartY > 0) {
                        state = statePulling;
                        updateArrow();
                    }
                }
                if (state == statePulling) {
                    // Below the threshold the header slides down from hidden: a 60 px header and a
                    // 90 px pull give an offset of -60 + 30 = -30.
                    setHeaderOffset(headerHeight * -1 + (y - dragStartY) / 3);
                }
                if (state == stateIdle) {
                    // Past the threshold the offset goes positive and becomes bottom padding: a
                    // 240 px pull gives 80 - 60 = 20.
                    setHeaderOffset((y - dragStartY) / 3 - headerHeight);
                }
            }
            
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                // Release below the threshold goes to stateDone, where bookmarkPending equals
                // bookmarked and nothing changes. Release past it goes to stateReleasing, which
                // updateArrow turns into stateDone before calling updateHeaderText, so the
                // bookmark change is committed.
                if (state != stateReleasing) {
                    if (state == statePulling) {
                        state = stateDone;
                        updateArrow();
                    }
                    if (state == stateIdle) {
                        state = stateReleasing;
                        updateArrow();
                    }
                }
                scrollingBack = true;
                // An offset of 20 with a 60 px header scrolls 80 px over 200 ms; an offset of -30
                // scrolls 30 px.
                scrollTarget = headerOffset + headerHeight;
                scroller.startScroll(0, 0, 0, scrollTarget, 200);
                postInvalidate();
                dragging = false;
                thresholdReached = false;
            }
            break;
        }
        // The event still reaches the children, including during a drag.
        return super.dispatchTouchEvent(ev);
    }

    private void updateArrow() {
        // Any running release scroll is cut short before the header is updated for the new state.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        switch (state) {
        case stateIdle:
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(flipUpAnimation);
            updateHeaderText();
            break;
        case statePulling:
            arrowImageView.clearAnimation();
            if (thresholdReached) {
                thresholdReached = false;
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(flipDownAnimation);
            }
            updateHeaderText();
            break;
        case stateReleasing:
        case stateDone:
            // Both collapse to stateDefault first, so updateHeaderText runs its stateDone branch
            // for either.
            state = stateDefault;
            arrowImageView.clearAnimation();
            arrowImageView.setImageDrawable(ResourceHelper.getDrawable(R.drawable.header_view_icon_down));
            updateHeaderText();
            break;
        }
    }

    
    /**
     * Only the one-argument addView is redirected into wholeContainer.
     */
    @Override
    public void addView(View child) {
    	wholeContainer.addView(child);
    }
    
    public final void addContentView(View child) {
    	innerContainer.addView(child, 1);
    }
    
    public final boolean isRefreshing() {
        return refreshing;
    }
    
    /**
     * Negative values hide part of the header with top padding; zero or more add bottom padding
     * below it.
     */
    private void setHeaderOffset(int p) {
        headerOffset = p;
        if (p < 0) {
        	headerView.setPadding(0, p, 0, 0);
        } else {
        	headerView.setPadding(0, 0, 0, p);
        }
    }

    @Override
    public void computeScroll() {
        // y runs from 0 to scrollTarget. With a negative offset the top padding goes from the
        // offset to -headerHeight, so offset -30 with target 30 ends at -60. With a positive
        // offset the header top is hidden first while the bottom padding stays, then the bottom
        // padding shrinks to 0. For example, offset 20, header 60 and target 80 give top -40 at y
        // 40, then top -60 with bottom 10 at y 70, and bottom 0 at y 80.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            if ((headerOffset) < 0) {
                headerView.setPadding(0, (headerOffset)-y, 0, 0);
            } else if (y < headerHeight) {
                headerView.setPadding(0, -y, 0, headerOffset);
            } else {
                headerView.setPadding(0, -headerHeight, 0, scrollTarget-y);
            }
            postInvalidate();
        } else if (scrollingBack == true) {
        	// the bookmark icon fully scrolled back
        	scrollingBack = false;
        	// After the scroll ends, touches are accepted again and the state returns to
        	// stateDefault.
        	state = stateDefault;
        	dragging = false;
        }
    }

    /**
     * True during stateIdle, statePulling and stateReleasing.
     */
    public final boolean isPulling() {
        return state != stateDefault;
    }
    
    /**
     * Resets bookmarkPending to match; while disabled, the icon stays hidden and bookmarkPending
     * is false even if bookmarked is true.
     */
    public final void setBookmarked(boolean bookmarked) {
    	this.bookmarked = bookmarked;
    	if (this.bookmarked && !disabled) {
    		bookmarkPending = bookmarked;
    		bookmarkAddedImageView.setVisibility(VISIBLE);
    	} else {
    		bookmarkPending = false;
    		bookmarkAddedImageView.setVisibility(GONE);
    	}
    }
    
    public final boolean isInteracting() {
        return ((dragging || scrollingBack) && !disabled);
    }

    /**
     * Ignored when not bookmarked or when disabled.
     */
    public final void setBookmarkIconVisible(boolean show) {
        if (this.bookmarked && !disabled) {
            if (show) {
                bookmarkAddedImageView.setVisibility(VISIBLE);
            } else {
                bookmarkAddedImageView.setVisibility(GONE);
            }
        }
    }
    
    private void updateHeaderText() {
    	switch (this.state) {
    	// Past the threshold the outcome is the opposite of the current bookmark: remove if
    	// bookmarked, add if not. Below it, in statePulling, bookmarkPending keeps the current
    	// value, so letting go changes nothing.
    	case stateIdle:
    		if (this.bookmarked) {
    			tipsTextView.setText(context.getString(R.string.loosen_delete_bookmark));
    			bookmarkImageView.setPressed(false);
    			bookmarkPending = false;
    			bookmarkAddedImageView.setVisibility(GONE);
    		} else {
    			tipsTextView.setText(context.getString(R.string.loosen_add_bookmark));
    			bookmarkImageView.setPressed(true);
    			bookmarkPending = true;
    		}
    		break;
    	case statePulling:
    		if (this.bookmarked) {
    			tipsTextView.setText(context.getString(R.string.pull_delete_bookmark));
    			bookmarkImageView.setPressed(true);
    			bookmarkPending = true;
    			bookmarkAddedImageView.setVisibility(VISIBLE);
    		} else {
    			tipsTextView.setText(context.getString(R.string.pull_add_bookmark));
    			bookmarkImageView.setPressed(false);
    			bookmarkPending = false;
    		}
    		break;
    	case stateDone:
    		// bookmarked is cleared before confirmRemoveBookmark is called.
    		if (this.bookmarked && !bookmarkPending) {
    			// delete bookmark
    			this.bookmarked = false;
				if (null != callback) {
				    if (!callback.confirmRemoveBookmark()) {
				        
				    } else {
				        
				    }
				    
				}
    		} else if (!this.bookmarked && bookmarkPending) {
    			// add a bookmark
    			this.bookmarked = true;
    			// If onBookmarkAdded returns false, setBookmarked(false) rolls back bookmarked,
    			// bookmarkPending and the icon.
    			if (null != callback) {
    				if (!callback.onBookmarkAdded()) {
    					setBookmarked(false);
    				}
    			}
    		}
    		// Runs on every stateDone update, including ones that change nothing.
    		AppPreferences.clearBookreaderAddBookmark();
    		break;
    	}
    }
    
    /**
     * onBookmarkAdded returns whether the new bookmark stands.
     */
    public interface BookmarkCallback {
    	boolean onBookmarkAdded();
    	boolean confirmRemoveBookmark();
    }

    
    public final void setScrollGuard(PageTouchFilter tf) {
        scrollGuard = tf;
    }
    
    public final void setCallback(BookmarkCallback callback) {
        this.callback = callback;
    }
    
    
    /**
     * Re-enabling shows the icon again only if bookmarked; bookmarkPending is left as it is.
     */
    public final void setDisabled(boolean disabled) {
    	this.disabled = disabled;
    	if (this.disabled) {
    		bookmarkAddedImageView.setVisibility(GONE);
    	} else {
    		if (this.bookmarked) {
    			bookmarkAddedImageView.setVisibility(VISIBLE);
    		}
    	}
    }
    
    /**
     * Only the inner container, which holds the header and content, is recoloured.
     */
    public final void setNightMode(boolean nightmode) {
        if (nightmode) {
            innerContainer.setBackgroundColor(android.graphics.Color.BLACK);
        } else {
            innerContainer.setBackgroundColor(getResources().getColor(R.color.pullview_bg));
        }
    }
    
    /**
     * Detaches and nulls the child views, animations, callback and context. It must be the last
     * call, since later touches or setters would dereference the nulled fields.
     */
    public final void release() {
        if (innerContainer != null) {
            innerContainer.removeAllViews();
            innerContainer.setBackgroundDrawable(null);
            innerContainer = null;
        }
        if (headerView != null) {
            headerView.removeAllViews();
            headerView.setBackgroundDrawable(null);
            headerView = null;
        }
        if (arrowImageView != null) {
            arrowImageView.setBackgroundDrawable(null);
            arrowImageView.setImageDrawable(null);
            arrowImageView = null;
        }
        tipsTextView = null;
        if (bookmarkImageView != null) {
            bookmarkImageView.setBackgroundDrawable(null);
            bookmarkImageView.setImageDrawable(null);
            bookmarkImageView = null;
        }
        if (bookmarkAddedImageView != null) {
            bookmarkAddedImageView.setBackgroundDrawable(null);
            bookmarkAddedImageView.setImageDrawable(null);
            bookmarkAddedImageView = null;
        }
        if (flipUpAnimation != null) {
            flipUpAnimation.cancel();
            flipUpAnimation = null;
        }
        if (flipDownAnimation != null) {
            flipDownAnimation.cancel();
            flipDownAnimation = null;
        }
        if (wholeContainer != null) {
            wholeContainer.removeAllViews();
            wholeContainer.setBackgroundDrawable(null);
            wholeContainer = null;
        }
        callback = null;
        context = null;
        removeAllViews();
        setBackgroundDrawable(null);
    }


    /** The reader's content view, which this view pulls down to add a bookmark. */
    public final void setReaderView(View view) {
        readerView = view;
        addContentView(view);
    }
}
