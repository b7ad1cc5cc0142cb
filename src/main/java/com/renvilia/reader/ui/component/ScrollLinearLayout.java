/*
 * Vertically scrolls a LinearLayout between the top (scrollY 0) and Loading.getScrollHeight(). On
 * each move it follows the finger, and on release it flings through a FlingScroller to one of a
 * few snap points, chosen from the drag direction and the current offset. onInterceptTouchEvent
 * feeds ACTION_DOWN to onTouchEvent so drag state starts even when a child handles the gesture. It
 * claims the gesture only when the static consumeFlag was set. The scroll position drives UI held
 * in other singletons: BottomMenu is shown near the top and hidden past the advert area, the
 * HideNavigatorBar bookshelf icon changes, and Loading is asked to open a channel, load top
 * content or request login.
 */
package com.renvilia.reader.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.BottomMenu;
import com.renvilia.reader.ui.HideNavigatorBar;
import com.renvilia.reader.ui.Loading;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.login.LoginListener;
import com.renvilia.reader.ui.login.LoginManager;

public class ScrollLinearLayout extends LinearLayout {
    String TAG = "ScrollLinearLayout";
    private int activePointerId;
    /**
     * Drag direction from the last classification: 1 when the finger has moved up by more than the
     * touch_up_down_gap dimension, 2 when it has moved down by more than that, -1 otherwise.
     */
    private int direction = -1;

    /**
     * Y of the last ACTION_DOWN, used by onInterceptTouchEvent to classify direction from the
     * gesture's start.
     */
    private int downY;
    /**
     * Y already applied to the scroll; it advances by whole pixels in ACTION_MOVE, so it can
     * differ from the latest event Y by a fraction.
     */
    private float lastY;
    /**
     * Cap in pixels per second for the VelocityTracker, from MAX_FLING_DP scaled by screen density
     * in the constructors.
     */
    private int maxFlingVelocity;
    private int minFlingVelocity;

    /**
     * Static, so it holds the context of the most recently constructed instance.
     */
    private static Context appContext;
    private VelocityTracker velocityTracker;
    private FlingScroller scroller;
    
    /**
     * True between an ACTION_DOWN with at least one child and the following ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean tracking = false;
    /**
     * True when the finger moved up on the last ACTION_MOVE; read on release to decide whether the
     * lower-end checks apply instead of a snap fling.
     */
    private boolean scrollingDown;
    public boolean intercepting = false;
    
    private LoginListener loginCallback = new LoginCallback(this) ;
    /**
     * One-shot request, set from outside, that makes the next onInterceptTouchEvent call claim the
     * gesture; that call clears it, and so does a zero-duration scrollSettle.
     */
    public static boolean consumeFlag = false ;
    
    private static int MAX_FLING_DP = 2000 ;
    
    /**
     * Last constructed instance; each constructor replaces it.
     */
    static ScrollLinearLayout instance ;
    
    /**
     * Used for gesture callback.
     */
    private GestureCallback gestureListener;
    /**
     * Gesture detector.
     */
    private GestureDetector gestureDetector;
    
    /**
     * Returns null until a ScrollLinearLayout has been constructed.
     */
    public static ScrollLinearLayout getInstance() {
		return instance;
	}

	/**
	 * Sets up gesture and fling state and starts scrolled to Loading.getScrollHeight(), so the
	 * content first shows the lower end of its range.
	 */
	public ScrollLinearLayout(Context context) {
        super(context);
        instance = this;
        appContext = context;
         
        gestureListener = new GestureCallback(this, (byte) 0);
        gestureDetector = new GestureDetector(gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        // Being long-clickable makes View.onTouchEvent report events as consumed, so this view
        // keeps receiving the rest of a gesture after ACTION_DOWN.
        setLongClickable(true);
        advertHeight = (int) getResources().getDimension(R.dimen.localbookstore_advert_and_icons_height);
        iconsHeight = (int) getResources().getDimension(R.dimen.localbookstore_icons_height);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);

        minFlingVelocity = ViewConfiguration.get(appContext).getScaledMinimumFlingVelocity();
    
        final float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 1.5, 2000 * 1.5 + 0.5 = 3000.5, giving 3000
        // px/s.
        maxFlingVelocity = (int) (MAX_FLING_DP * density + 0.5f);
        scroller = new FlingScroller(appContext);
        // This constructor attaches a ScrollListener; the XML constructor attaches a TouchListener
        // instead.
        scroller.setOnScrollListener(new ScrollListener(this));
        scrollTo(0, Loading.getScrollHeight());
    }
    
    /**
     * Assigned from dimension resources in both constructors; advertHeight sets the menu
     * thresholds and the middle snap point on release.
     */
    final int advertHeight ;
    final int iconsHeight ;
    
    public ScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        instance = this;
        advertHeight = (int) getResources().getDimension(R.dimen.localbookstore_advert_and_icons_height);
        iconsHeight = (int) getResources().getDimension(R.dimen.localbookstore_icons_height);
        gestureListener = new GestureCallback(this, (byte) 0);
        gestureDetector = new GestureDetector(gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        setLongClickable(true);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
        minFlingVelocity = ViewConfiguration.get(appContext).getScaledMinimumFlingVelocity();
        final float density = context.getResources().getDisplayMetrics().density;
        maxFlingVelocity = (int) (MAX_FLING_DP * density + 0.5f);
        scroller = new FlingScroller(appContext);
        scroller.setOnScrollListener(new TouchListener(this));
        scrollTo(0, Loading.getScrollHeight());
       
    }
    
    /**
     * Moves to (targetX, targetY). A duration of 0 jumps there and applies the menu, icon and
     * top-content rules at once; any other value only selects a fling with a fixed velocity of
     * -500.
     */
    public final void scrollSettle(int targetX, int targetY, final int duration) {
        ScrollState.reset();
        if (duration == 0) {
            scrollTo(targetX, targetY);
            // Clears the one-shot intercept request and any pending automatic scroll in Loading,
            // since the position is now final.
            this.consumeFlag = false;
            Loading.autoScrolling = false ;
            Loading.autoScrollQueued = false ;
            
            // Within 20 px of the top the bottom menu is shown; from advertHeight - 30 on it is
            // hidden and the bookshelf icon is set to its selected image.
            if (getScrollY() >= 0 && getScrollY() <= 20) {
            	if(BottomMenu.getInstance() != null){
            		BottomMenu.getInstance().showMenu();
            	}
			} else if (getScrollY() >= advertHeight - 30) {
				if(BottomMenu.getInstance() != null){
					BottomMenu.getInstance().hideMenu();
				}
				if(HideNavigatorBar.getInstance() != null && HideNavigatorBar.getInstance().getBookshelfView() != null){
					HideNavigatorBar.getInstance().getBookshelfView().setImageDrawable(null);
					HideNavigatorBar.getInstance().getBookshelfView().setImageResource(R.drawable.hidenavigator_bar_bookshelf_selected);
				}
			}

            // Checked after the previous block, so when both hold the icon ends as
            // channel_bookshelf_normal; a ScrollSettleTask is then posted to run 200 ms later.
            if (getScrollY() >= Loading.getScrollHeight() - 20) {
            	if(HideNavigatorBar.getInstance() != null && HideNavigatorBar.getInstance().getBookshelfView() != null){
            		HideNavigatorBar.getInstance().getBookshelfView().setImageDrawable(null);
            		HideNavigatorBar.getInstance().getBookshelfView().setImageResource(R.drawable.channel_bookshelf_normal);
            	}
            	if (Loading.getInstance() != null) {
            		instance.postDelayed(new ScrollSettleTask(this), 200);
            }
            }
            // Loading.getInstance() is used without a check here, so it must exist whenever
            // targetY is 0; top content is loaded only if it is not loaded yet.
            if (targetY == 0) {
                Loading.getInstance().onScrolledToTop();
                if(!Loading.getInstance().isTopContentLoaded()){
                	Loading.getInstance().loadTopContent();
                }
            }

        } else {
            final int childCount = getChildCount();
            // Nothing scrolls without children, and no fling starts when the view is already at
            // the target.
            if (childCount == 0) {
                return;
            }      
            final int scrollX = getScrollX();
            final int dx = targetX - scrollX;
            final int dy = targetY - getScrollY();
            if ((dx == 0) && (dy == 0)) {
                return;
            }
            // Hands the scroller the current position, velocity -500 and the target; invalidate
            // requests a redraw.
            scroller.fling(getScrollX(), getScrollY(), -500, targetX, targetY);
            invalidate();
            // Unlike the zero-duration branch, top content is requested here whether or not it was
            // already loaded.
            if (targetY == 0) {
            	
            	Loading.getInstance().onScrolledToTop();
            	Loading.getInstance().loadTopContent();
            }
        }
    }

    /**
     * The return value equals the static consumeFlag, because intercepting is reset to false on
     * entry and nothing else here sets it true.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
          intercepting = false ;

      final int action = event.getAction();

      Loading.getScrollHeight();

      switch (action) {
          case MotionEvent.ACTION_DOWN: {
              // ACTION_DOWN is forwarded to onTouchEvent so lastY, tracking and the velocity
              // tracker are ready if a later event is intercepted; with no break, it then
              // continues into the reset of direction.
              downY = (int) event.getY();
              onTouchEvent(event);
          }
          case MotionEvent.ACTION_UP:           
          case MotionEvent.ACTION_CANCEL:
              direction = -1;
              break;
          case MotionEvent.ACTION_MOVE: {
              float y = event.getY();
             
              // Classified against the gesture's start: more than touch_up_down_gap upward gives
              // 1, more than that downward gives 2.
              if (downY - y > getResources().getDimension(R.dimen.touch_up_down_gap)) {
                  direction = 1;
              } else if (downY - y < -getResources().getDimension(R.dimen.touch_up_down_gap)) {
                  direction = 2;
              } else {
                  direction = -1;
              }
              break;
          }
      }
      
      if(direction != 2 && direction != 1){
    	  intercepting = false ;
      }
      
      
      // Reading consumeFlag clears it, so one request affects a single intercept call.
      intercepting |= this.consumeFlag;
      this.consumeFlag = false ;
      
      return intercepting ;
  }
    
    /**
     * ACTION_DOWN starts tracking, ACTION_MOVE scrolls with the finger within 0..scrollHeight, and
     * ACTION_UP or ACTION_CANCEL applies the menu and icon rules and flings to a snap point. Apart
     * from the early returns on ACTION_DOWN, super.onTouchEvent runs last and supplies the return
     * value.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean handled = false;

        Loading.getScrollHeight();
        // One eighth of the scroll range: with scrollHeight 800 this is 100, so a downward release
        // above 700 returns to 800 and one at or below 700 goes to the top.
        final int maxScrollY = Loading.getScrollHeight() * 1 / 8;
        final int scrollHeight = Loading.getScrollHeight();

        // Read from the same dimension as the advertHeight field.
        final int advantHeight = (int) getResources().getDimension(R.dimen.localbookstore_advert_and_icons_height);

        // Any touch stops automatic scrolling queued in Loading.
        Loading.autoScrolling = false ;
        Loading.autoScrollQueued = false ;
        
        // Touches that start at a screen edge are refused.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        
        // Created lazily and released when a tracked gesture ends, so each gesture gets a fresh
        // tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downY = (int) event.getY();
                direction = -1;
                final int childCount = getChildCount();
                // Without children there is nothing to scroll, and returning false declines the
                // rest of the gesture.
                tracking = childCount != 0;
                if (tracking) {

                    // A running fling is stopped only when the last intercept call claimed the
                    // gesture.
                    if (!scroller.isFinished() &&intercepting) {                
                        this.scroller.abort();
                        
                        Loading.autoScrolling = false ;
                        Loading.autoScrollQueued = false ;
                    }

                    // Remember where the motion event started
                    this.lastY = event.getY();
                    break;
                }
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
            	// Applies the same show, hide and icon rules as the zero-duration branch of
            	// scrollSettle, on every release whether or not a drag was tracked.
            	if (getScrollY() >= 0 && getScrollY() <= 20) {
                	if(BottomMenu.getInstance() != null){
                		BottomMenu.getInstance().showMenu();
                	}
				} else if (getScrollY() >= advertHeight - 30) {
					if(BottomMenu.getInstance() != null){
						BottomMenu.getInstance().hideMenu();
					}
					if(HideNavigatorBar.getInstance() != null && HideNavigatorBar.getInstance().getBookshelfView() != null){
						HideNavigatorBar.getInstance().getBookshelfView().setImageDrawable(null);
						HideNavigatorBar.getInstance().getBookshelfView().setImageResource(R.drawable.hidenavigator_bar_bookshelf_selected);
					}
				}
                
                if (getScrollY() >= Loading.getScrollHeight() - 20) {
                	if(HideNavigatorBar.getInstance() != null && HideNavigatorBar.getInstance().getBookshelfView() != null){
                		HideNavigatorBar.getInstance().getBookshelfView().setImageDrawable(null);
                		HideNavigatorBar.getInstance().getBookshelfView().setImageResource(R.drawable.channel_bookshelf_normal);
                	}
                } 
                
            	if (tracking) {

            		// Repeats the menu rule with a hide threshold of advertHeight - 20.
            		if (getScrollY() >= 0 && getScrollY() <= 20) {
            			if(BottomMenu.getInstance() != null){
            				BottomMenu.getInstance().showMenu();
            			}
            		} else if (getScrollY() >= advertHeight - 20) {
            			if(BottomMenu.getInstance() != null){
            				BottomMenu.getInstance().hideMenu();
            			}
            		}


            		final VelocityTracker velocityTracker = this.velocityTracker;            	
            		// Units of 1000 give pixels per second, capped at maxFlingVelocity.
            		velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            		
            		int velocity = (int) velocityTracker.getYVelocity();
            		// Clamped to -600..600: -1500 becomes -600 and 250 stays 250.
            		if(velocity < 0){
            			velocity = Math.max(0 - 600, velocity);
            		}else{
            			velocity = Math.min(600, velocity);
            		}

            		// At or past the lower end, after a drag whose last move was not upward, no
            		// fling starts. Offline the view snaps to scrollHeight, and on the myspace
            		// channel without login it snaps and asks for login.
            		if (!scrollingDown && getScrollY() >= Loading.getScrollHeight()) {

            			if (getScrollY() >= Loading.getScrollHeight()) {


            				if (!NetworkUtil.isNetworkAvailable(appContext)) {
            					scrollTo(getScrollX(), Loading.getScrollHeight());
            				} else {

            					if (Loading.getInstance().getChannelName() != null && Loading.getInstance().getChannelName().equals("myspace") && !CM_Utility.isLoggedIn()) {

            						scrollTo(getScrollX(), Loading.getScrollHeight());
            						LoginManager.requestLogin(getContext(), loginCallback);
            					}
            				}

            			}
            		} else if (getChildCount() > 0) {

            			// Snap targets for an upward finger drag, with a = advantHeight: below a/3
            			// to 0, from a/3 to below 4a/3 to advertHeight minus icons_height_adjust,
            			// from 4a/3 on to scrollHeight. With a = 300, offsets 50, 200 and 450
            			// reach those three targets. Velocity is negated because a downward finger
            			// velocity lowers scrollY.
            			if (direction == 1 ) {

            				if (getScrollY() > 0 && getScrollY() < (advantHeight) / 3) {

            					scroller.fling(getScrollX(), getScrollY(), - velocity, 0, 0);

            				} else if (getScrollY() >= (advantHeight) / 3 && (getScrollY() < advantHeight  * 4 / 3)) {
            					scroller.fling(getScrollX(), getScrollY(),  - velocity, 0, advertHeight -	(int) getResources().getDimension(R.dimen.localbookstore_icons_height_adjust));
            				} else if (getScrollY() >= advantHeight * 4 / 3) {

            					scroller.fling(getScrollX(), getScrollY(),  - velocity, 0, scrollHeight);
            				}

            			} else if (direction == 2 ) {

            				// Downward drag: within maxScrollY of the lower end it returns to
            				// scrollHeight, otherwise it goes to the top and top content is
            				// loaded.
            				if (getScrollY() > scrollHeight - maxScrollY) {
            					scroller.fling(getScrollX(), getScrollY(),  - velocity,  0, scrollHeight);
            				} else if ((getScrollY() > 0 && getScrollY() <= scrollHeight - maxScrollY)) {

            					scroller.fling(getScrollX(), getScrollY(),  - velocity, 0, 0);
            					Loading.getInstance().loadTopContent();
            				}

            			} else {
            				
            				// Without a clear direction, the offset bands of an upward drag apply.
            				if (getScrollY() > 0 && getScrollY() < advantHeight  / 3) {

            					scroller.fling(getScrollX(), getScrollY(),  - velocity, 0,0);

            				} else if (getScrollY() >= advantHeight  / 3 && (getScrollY() < advantHeight  * 4 / 3)) {
            					
            					scroller.fling(getScrollX(), getScrollY(),  - velocity, 0,
            							advertHeight -	(int) getResources().getDimension(R.dimen.localbookstore_icons_height_adjust));
            				} else if (getScrollY() > advantHeight * 4 / 3) {

            					scroller.fling(getScrollX(), getScrollY(),  - velocity, 0, scrollHeight);
            				}

            			}
            		}
            		// Resets drag state so the next ACTION_DOWN starts fresh.
            		activePointerId = -1;
            		tracking = false;
                	
                	if (this.velocityTracker != null) {
                		this.velocityTracker.recycle();
                		this.velocityTracker = null;
                	}
                }
                
            }
                break;
            case MotionEvent.ACTION_MOVE: {


                if (tracking) {
                    float y = 0;
                    // If reading Y throws, y stays 0.
                    try {
                        y = event.getY();
                    } catch (final Exception e) {
                    }

                    // Classified against lastY, the last applied position, not the gesture start.
                    if (lastY - y > getResources().getDimension(R.dimen.touch_up_down_gap)) {
                        direction = 1;
                    } else if (lastY - y < -getResources().getDimension(R.dimen.touch_up_down_gap)) {
                        direction = 2;
                    } else {

                        direction = -1;

                    }

                    // A finger moving up hides the bottom menu; any other move, including none,
                    // shows it.
                    scrollingDown = this.lastY > y;
                    if (scrollingDown) {
						if(BottomMenu.getInstance() != null){
							BottomMenu.getInstance().hideMenu();
						}
					} else {
						if(BottomMenu.getInstance() != null){
							BottomMenu.getInstance().showMenu();
						}
					}

                    // Truncated to whole pixels; lastY advances only by the pixels used, so the
                    // fraction carries over to the next event.
                    final float delta = (int) (this.lastY - y);
                    this.lastY -= delta;


                    // Example: scrollY 100, lastY 400.0 and y 387.4 give delta 12, lastY 388.0 and
                    // newScrollY 112, which is then clamped to 0..scrollHeight.
                    float newScrollY = getScrollY() + delta;
                    final float topBound = 0;
                    float bottomBound = Math.max(0, scrollHeight);
                    if (newScrollY < topBound) {
                        newScrollY = topBound;
                    } else if (newScrollY > bottomBound) {
                        newScrollY = bottomBound;
                    }

                    if(direction == 2 ){

                    	// Near the lower end, a downward drag opens the channel the first time
                    	// channelOpened is false. Offline the position is held. Online the drag
                    	// moves only once the channel is open, and on myspace only when logged in;
                    	// the channel view is created first if it is missing.
                    	if(getScrollY() >= Loading.getScrollHeight() - 20){
                    		if (!NetworkUtil.isNetworkAvailable(appContext)) {
                    			if (!Loading.channelOpened) {
                    				Loading.channelOpened = true ;
                    				Loading.getInstance().openChannel();
                    				scrollTo(getScrollX(), Loading.getScrollHeight());
                    			}


                    		} else {

                    			if (!Loading.channelOpened) {
                    				Loading.channelOpened = true ;
                    				Loading.getInstance().openChannel();
                    			} else {
                    				if (Loading.getInstance().getChannelName() != null && Loading.getInstance().getChannelName().equals("myspace") && !CM_Utility.isLoggedIn()) {
                    					scrollTo(getScrollX(), Loading.getScrollHeight());
                    					LoginManager.requestLogin(this.getContext(), loginCallback);
                    				} else {
                    					if (Loading.getInstance().getChannelView() == null) {
                    						Loading.getInstance().createChannelView();
                    					}
                    					scrollTo(getScrollX(), (int) newScrollY);
                    				}

                    			}

                    		}

                    	} else{
                    		scrollTo(getScrollX(), (int) newScrollY);
                    	}

                    }else {

                    	scrollTo(getScrollX(), (int) newScrollY);
                    }

                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }

        // The return value comes from the superclass.
        handled = super.onTouchEvent(event);

        return handled;
    }

}
