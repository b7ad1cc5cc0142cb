/*
 * Manages the reader's overlay of a top bar (under a status-bar spacer) and a bottom bar, sliding
 * them in and out together with paired alpha and translate animations. Callers run setBarsVisible
 * through showBars, hideBars or toggle, and the bar switches between hidden and shown based on
 * toolsShown. The animated path finishes only after both animations report to onAnimationFinished;
 * the non-animated path settles the state at once. While shown, the view consumes touches, and a
 * tap inside tapArea (set by layoutRects) hides the bars. It also places a "more" popup under the
 * title bar, the progress panel above the bottom bar, and the window's fullscreen flags.
 */
package com.obletec.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.R;
import com.obletec.reader.util.ScreenUtils;
import com.obletec.reader.util.SystemBarTint;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ReaderToolsBar extends RelativeLayout {
	// states
	boolean	toolsHidden = true;
	/** marks toolsbar is being animated or not */
	boolean	animating;
	/**
	 * True once a show has completed; setBarsVisible reads it to decide whether the next call
	 * hides or shows, and only the end of a transition flips it.
	 */
	boolean	toolsShown;
	/**
	 * Counts finished animations in the current transition; onAnimationFinished acts when it
	 * reaches 2 (top and bottom) and resets it to 0.
	 */
	int animationEndCount;
	// views
	Context context;
	/**
	 * Created lazily on the first showPopup and reused afterwards, with its content view replaced
	 * on each call.
	 */
	private PopupWindow morePopup;
	private View hostView;
	private ImageView writeNoteButton;
	private SystemBarTint	statusBarTint;
	
	private PopupWindow writeNotePopup;
	public ReaderTitleBar titleBar;
	public ReaderBottomBar bottomBar;
	private View statusBarView;
	private View topBarLayout;
	private LinearLayout bottomLayout;
	// animations
	private final int animationPairCount	= 2;
	/**
	 * Milliseconds for every show and hide animation built by createAnimation.
	 */
	private final int animationDuration		= 250;
	/**
	 * Built once in initViews. The bottom pair is rebuilt on every transition so its distance can
	 * include the progress panel's height.
	 */
	private Animation topShowAnimation, topHideAnimation;
	Animation bottomShowAnimation, bottomHideAnimation;
	
	// input variables
	/** toolsbar's height */
	private float titleBarHeight, bottomBarHeight;
	/** statusbar's height */
	private int statusBarHeight;
	private View anchorView;

	// screen dimensions
	/** rectangle of screen content -- without toolsbar/notificationbar */
	private Rect contentRect;
	
	/** input reaction region where a tap toggles the toolsbar */
	private Rect tapArea;
	/** background fading-in, fading-out */
	private final float fadeStartAlpha = 0.3f, fadeEndAlpha = 1.0f;
	/**
	 * Told of each change through onToolsVisibilityChanged: code 1 when a transition starts, code
	 * 2 when a non-animated transition completes.
	 */
	ReaderMenuListener visibilityListener;
	private View bottomProgressView;
	private ReaderProgressView progressView;
	/**
	 * Starts as PROGRESSBUTTON and is cleared only by destroy; a non-null value lets the progress
	 * panel's height count toward the bottom bar's slide.
	 */
	private ReaderAction currentItem = ReaderAction.PROGRESSBUTTON;
	
	/**
	 * Reused buffer for getGlobalVisibleRect so touch handling allocates nothing.
	 */
	private Rect visibleRect = new Rect();
	private HashMap<ReaderAction, View> itemViews = new HashMap<ReaderAction, View>();

	/**
	 * Inflation constructor; it sets no hostView and attaches no click listener to the write-note
	 * button.
	 */
	public ReaderToolsBar(final Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		initViews();
	}

	public final void setAnchorView(View view) {
		this.anchorView = view;
	}

	/**
	 * Programmatic constructor; initViews must run first so writeNoteButton exists before the
	 * listener is attached.
	 */
	public ReaderToolsBar(Context parent, View hostView) {
		super(parent);

		this.context = parent;
		this.hostView = hostView;
		initViews();
		
		writeNoteButton.setOnClickListener(new ToolsBarClickListener(this));
		
	}

	/**
	 * Any failure here is reported to PerformanceTracker and swallowed, so fields after the
	 * failing step stay null; setBarsVisible returns early when topBarLayout is null.
	 */
	private void initViews() {
		try {
			// inflate package from xml definition
			LayoutInflater
					.from(context).inflate(R.layout.reader_toolbar, this);

			bottomProgressView = findViewById(R.id.reader_bottombar_progress);
			statusBarView = findViewById(R.id.reader_topbar_statusbar);
			topBarLayout = findViewById(R.id.reader_topbar_linearlayout);
			titleBar = (ReaderTitleBar) findViewById(R.id.reader_topbar);
			bottomBar = (ReaderBottomBar) findViewById(R.id.reader_bottombar);
			writeNoteButton = (ImageView) findViewById(R.id.reader_bottombar_write_note);
			bottomLayout = (LinearLayout) findViewById(R.id.reader_bottombar_layout);
			Resources resources = getContext().getResources();
			// Dimensions come back in pixels as floats and set how far each bar slides.
			this.titleBarHeight = resources.getDimension(R.dimen.reader_title_bar_height);
			this.bottomBarHeight = resources.getDimension(R.dimen.reader_bottom_navigation_height);
			// The reflective lookup returns 0 on any failure, and the stored preference value is
			// used then.
			statusBarHeight = getStatusBarHeight();
			if (statusBarHeight == 0) {
				statusBarHeight = AppPreferences.getStatusBarHeight();
			}
			
			// Moves the title bar down by the status bar height, and the spacer below gets that
			// height, so the bar sits under the system status bar.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
			layoutParams.setMargins(layoutParams.leftMargin,statusBarHeight,layoutParams.rightMargin,layoutParams.bottomMargin);			
			titleBar.setLayoutParams(layoutParams);
			RelativeLayout.LayoutParams statusBarParms = (RelativeLayout.LayoutParams)statusBarView.getLayoutParams();
			statusBarParms.height = statusBarHeight;
			statusBarView.setLayoutParams(statusBarParms);
			
			// compose animations
			topShowAnimation = createAnimation(-titleBarHeight - statusBarHeight, 0, true);
			// Top bars move by title plus status height, e.g. 48 + 24 px gives a hide from 0 to
			// -72 and a show from -72 to 0.
			topHideAnimation = createAnimation(0, -titleBarHeight - statusBarHeight, false);
			bottomShowAnimation = createAnimation(bottomBarHeight, 0, true);
			bottomHideAnimation = createAnimation( 0 , bottomBarHeight, false);
			// From API 21 the spacer is painted black and system-bar tinting starts off;
			// applyWindowFlags turns it on when the bars show.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				statusBarView.setBackgroundColor(Color.BLACK);
				statusBarTint = new SystemBarTint((Activity) context);
				statusBarTint.setTintEnabled(false);
				statusBarTint.applyTint();
			}
			// Chooses the night or default icon; refreshViews calls it again after a theme change.
			updateWriteNoteIcon();
		} catch (Exception ex) {
			PerformanceTracker.trackEventWithLabel(
					context, "reader_tool_bar_inflate_exception",
					ex.toString());
			ex.printStackTrace();
		}

	} // end of initViews()

	public static void	noOp() {
	}

	/**
	 * Any touch first closes the "more" popup. While hidden, false lets the event pass to views
	 * below; while shown, every event is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ((morePopup != null) && morePopup.isShowing()) {
			morePopup.dismiss();
			titleBar.clearSelection();
		}
		if (toolsHidden) {
			return false;
		}
		
			// click empty places to hidden the toolsBar
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// if poped up overlay views at the bottom of screen, tapping inside it shouldn't hide toolsbar
				int x = (int) event.getX();
				int y = (int) event.getY();
				// layoutRects must have run so tapArea is set. With the progress panel visible, a
				// release on the panel's own area leaves the bars up.
				if (bottomProgressView != null && bottomProgressView.getVisibility() == View.VISIBLE) {
					// popup layer is shown
					bottomProgressView.getGlobalVisibleRect(visibleRect);
					// x,y tap point be in the place except tap popup
					if (tapArea.contains(x, y) && !visibleRect.contains(x, y)) {
						setBarsVisible(true);
					}
				} else {
					// setBarsVisible(true) while shown starts the animated hide.
					if (tapArea.contains((int) event.getX(), (int) event.getY())) {
						setBarsVisible(true);
					}
				}
				return true;
			}
		return true;
	}

	/**
	 * Touches are not dispatched while the bars are hidden or animating.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning false while hidden or mid-animation keeps this overlay from taking touches
		// meant for the page below it.
		if (toolsHidden || animating)
			return false;
		else
			return super.dispatchTouchEvent(event);
	}

	/**
	 * @return show/hide animation performed/created by toolsbar
	 */
	private Animation createAnimation(float yStart, float yEnd, boolean alphaShow) {
		// AnimationSet(true) makes alpha and translate share one interpolator, so fade and slide
		// stay in step.
		AnimationSet animationSet = new AnimationSet(true);

		Animation alphaAnimation;
		if (alphaShow)
			alphaAnimation = new AlphaAnimation(fadeStartAlpha, fadeEndAlpha);
		else
			alphaAnimation = new AlphaAnimation(fadeEndAlpha, fadeStartAlpha);
		animationSet.addAnimation(alphaAnimation);

		Animation translateAnimation = new TranslateAnimation(0, 0, yStart, yEnd);
		animationSet.addAnimation(translateAnimation);

		animationSet.setDuration(animationDuration);
		// fillAfter keeps the end transform, so hidden bars stay off-screen and faded after the
		// animation stops.
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(animationListener);
		return animationSet;
	}

	/**
	 * Initialized with the other field initializers, which run before the constructor body, so it
	 * is already set when initViews calls createAnimation.
	 */
	private Animation.AnimationListener	animationListener	= new ToolsBarAnimationListener(this);

	/**
	 * Must be called with the content width and bottom edge before touches are handled, since
	 * onTouchEvent reads tapArea.
	 */
	public final void layoutRects(int centerX, int bottomY) {
		int headInset = (int)getResources().getDimension(R.dimen.reader_scrollbar_height)
				+ (int) getResources().getDimension(R.dimen.reader_toolbar_height);
		// compose all by it's size, except toolsbar being hosted by it
		contentRect = new Rect(0, AppPreferences.getStatusBarHeight() + headInset, centerX, bottomY - headInset);

		int[] titlePos = { 0, 0 }, bottomPos = { 0, 0 };
		if (titleBar != null)
			titleBar.getLocationOnScreen(titlePos);
		if (bottomBar != null)
			bottomBar.getLocationOnScreen(bottomPos);

		// Tap region spans between the title and bottom bars, e.g. status 24, title 48, bottomY
		// 1920, bottom navigation 56 give top 72 and bottom 1864.
		tapArea = new Rect(0, statusBarHeight + context.getResources().getDimensionPixelOffset(R.dimen.title_height),
				centerX, bottomY
						- context.getResources().getDimensionPixelOffset(R.dimen.reader_bottom_navigation_height));
	}

	public final Rect getContentRect() {
		return contentRect;
	}

	public final void showBars() {
		setBarsVisible(true);
	}

	public final void hideBars() {
		setBarsVisible(false);
	}

	/** Shows the bars when they are hidden, hides them when they are shown, animated. */
	public final void toggle() {
		// Passing true requests the animated path; setBarsVisible picks show or hide from
		// toolsShown.
		setBarsVisible(true);
	}
	
	/**
	 * The flag chooses animation rather than direction: true animates the switch, false settles it
	 * at once; direction always comes from toolsShown.
	 */
	private void setBarsVisible(boolean wishToShow) {
		// Calls made during an animation are dropped, so the state cannot flip twice before both
		// animations end.
		if (animating || topBarLayout == null)
			return;

		// Clears the fill-after transforms left by the previous transition before new animations
		// start.
		topBarLayout.clearAnimation();
		bottomLayout.clearAnimation();
		

		//full screen
		if (getVisibility() == View.VISIBLE) {
			// A non-animated call while visible sets fullscreen flags; any call while the view is
			// not visible sets the non-fullscreen flags.
			if (!wishToShow && context != null) {
				//hide systemUI
				applyWindowFlags((Activity)context, true);
			}
			if (statusBarTint != null)
				statusBarTint.setTintEnabled(false);
		} else {
			if (context != null)
				applyWindowFlags((Activity) context, false);
		}

		// Hide path: toolsHidden is set right away so touches stop at once, while toolsShown and
		// visibility change only when the transition ends.
		if (toolsShown) {
			toolsHidden = true;
			if (visibilityListener != null)
				visibilityListener.onToolsVisibilityChanged(toolsHidden, 1);
			
			int progressHeight = 0;
			if (currentItem != null) {
				if (bottomProgressView != null && bottomProgressView.getVisibility() == View.VISIBLE) {
					progressHeight = bottomProgressView.getHeight();
					// A panel not yet laid out reports 0 height, so it is measured on the spot to
					// get a usable value.
					if(progressHeight <= 0){
						ReaderToolsBar.measureView(bottomProgressView);
						progressHeight = bottomProgressView.getMeasuredHeight();
					}
					// Calls showPopupAt with offset 0 and false, the same call updateProgress
					// makes, as the bars start to hide.
					if (bottomProgressView != null
							&& bottomProgressView instanceof ReaderProgressView) {
						((ReaderProgressView) bottomProgressView)
								.showPopupAt(bottomBar, 0, false);
					}
				}
			}
			
			// hide populated pop-up
			if (popupItem != null && morePopup != null && morePopup.isShowing()) {
				popupItem = null;
				morePopup.dismiss();
				titleBar.clearSelection();
			}
			
			bottomHideAnimation = null;
			// Bottom bars slide down by their own height plus the panel's, e.g. 56 + 40 gives 96
			// px, so a panel stacked above also leaves the screen.
			bottomHideAnimation = createAnimation(0, bottomBarHeight + progressHeight, false);

			// play animation
			if (wishToShow){
				topBarLayout.startAnimation(topHideAnimation);
				bottomLayout.startAnimation(bottomHideAnimation);
			}
		} else {
			// The view is made visible before the show animation so the animation has something to
			// draw.
			setVisibility(View.VISIBLE);
			toolsHidden = false;
			if (visibilityListener != null)
				visibilityListener.onToolsVisibilityChanged(toolsHidden, 1);
			
			int progressHeight = 0;
			if (currentItem != null) {
				if (bottomProgressView != null && bottomProgressView.getVisibility() == View.VISIBLE) {
					progressHeight = bottomProgressView.getHeight();
					if(progressHeight <= 0){
						ReaderToolsBar.measureView(bottomProgressView);
						progressHeight = bottomProgressView.getMeasuredHeight();
					}
				}
			}
			bottomShowAnimation = null;
			bottomShowAnimation = createAnimation(bottomBarHeight + progressHeight, 0, true);
			if (wishToShow){
				topBarLayout.startAnimation(topShowAnimation);
				bottomLayout.startAnimation(bottomShowAnimation);
			}
				
		}

		// The animated path leaves animating true until onAnimationFinished has counted both
		// animation ends.
		animating = true;
		// if no animation was triggered, moves to next state immediately
		if (!wishToShow) {
			// With no animation running, the transition completes here: hide makes the view
			// INVISIBLE, show marks it shown, and the listener gets code 2.
			animating = false;
			animationEndCount = 0;
			if (toolsShown) {
				setVisibility(View.INVISIBLE);
				toolsShown = false;
			} else
				toolsShown = true;
			if (visibilityListener != null)
				visibilityListener.onToolsVisibilityChanged(toolsHidden, 2);
		}
	}// end of setBarsVisible(boolean)

	/**
	 * Passes the listener on to both bars so their buttons report to the same receiver.
	 */
	public final void setToolsListener(ReaderMenuListener listener) {
		visibilityListener = listener;
		if (bottomBar != null)
			bottomBar.setCallback(visibilityListener);
		if (titleBar != null)
			titleBar.setTitleBarListener(listener);
	}

	/**
	 * After this, titleBar and bottomBar are null, so methods that use them without a null check
	 * must not be called again.
	 */
	public final void destroy() {
		statusBarTint = null;
		hostView = null;
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		if (bottomBar != null) {
			bottomBar.release();
			bottomBar = null;
		}
		if (topShowAnimation != null) {
			topShowAnimation.cancel();
			topShowAnimation = null;
		}
		if (topHideAnimation != null) {
			topHideAnimation.cancel();
			topHideAnimation = null;
		}
		if (bottomShowAnimation != null) {
			bottomShowAnimation.cancel();
			bottomShowAnimation = null;
		}
		if (bottomHideAnimation != null) {
			bottomHideAnimation.cancel();
			bottomHideAnimation = null;
		}
		contentRect = null;
		tapArea = null;
		visibilityListener = null;
		if (morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
			morePopup = null;
		}
		if (itemViews != null) {
			itemViews.clear();
			itemViews = null;
		}
		if (bottomProgressView != null) {
			bottomProgressView.destroyDrawingCache();
			bottomProgressView = null;
		}
		currentItem = null;
		if (writeNotePopup != null && writeNotePopup.isShowing()) {
			writeNotePopup.dismiss();
			writeNotePopup = null;
		}
		// Drops all inflated children and the background to release their resources.
		removeAllViews();
		setBackgroundDrawable(null);
	}

	public static void	noOp2() {
	}
	
	/**
	 * Calls the progress panel's showPopupAt with offset 0 and false, anchored on the bottom bar.
	 */
	private void updateProgress() {
		if (bottomProgressView != null) {
			if (bottomProgressView instanceof ReaderProgressView)
			{
				((ReaderProgressView) bottomProgressView).showPopupAt(bottomBar, 0, false);
			}
		}
	}
	
	
	/**
	 * Offset equals bottom bar height plus panel height plus the dimen_14dp resource, plus the
	 * navigation bar height when one exists.
	 */
	public final void showProgressAbove() {
		if (bottomProgressView != null && bottomProgressView instanceof ReaderProgressView) {
			int progressHeight = bottomBar.getHeight() + bottomProgressView.getHeight() + getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
			int diff=getStatusBarOffset();
			progressHeight+=diff;
			com.neusoft.track.util.Logger.info("wren UI", Integer.toString(getStatusBarOffset()));
			((ReaderProgressView) bottomProgressView).showPopupAt(bottomBar, progressHeight, true);
		}
	}
	
	public final void refreshProgressPosition() {
		if (bottomProgressView != null && bottomProgressView instanceof ReaderProgressView) {
			int progressHeight = bottomBar.getHeight() + bottomProgressView.getHeight() + getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
			int diff=getStatusBarOffset();
			progressHeight+=diff;
			com.neusoft.track.util.Logger.info("wren UI", Integer.toString(getStatusBarOffset()));
			((ReaderProgressView) bottomProgressView).refreshPopupPosition(bottomBar, progressHeight);
		}
	}
	
	/**
	 * Returns the navigation bar height when ScreenUtils reports a navigation bar, otherwise 0.
	 */
	private int getStatusBarOffset(){
		if(!ScreenUtils.hasNavigationBar((Activity)context)){
			return 0;
		} else {
			return ScreenUtils.getNavigationBarHeight(context);
		}
		
	}

	public static void	noOp3() {

	}	private ReaderAction popupItem;
	
	/**
	 * While the bars are hidden, it only closes any open popup. Asking again for the item already
	 * open closes the popup without reopening it.
	 */
	public final void showPopup(View anchor, ReaderAction action) {
		updateProgress();
		if (toolsHidden) {
			if ((morePopup != null) && morePopup.isShowing()) {
				morePopup.dismiss();
				popupItem = null;
				titleBar.clearSelection();
			}
			return;
		}

		// A second request for the same action closes the popup and returns; a different action
		// closes it and reopens it with new content.
		if ((morePopup != null) && morePopup.isShowing()) {
			morePopup.dismiss();
			titleBar.clearSelection();
			if (popupItem == action) // if its for same, returns!
				return;
		}

		popupItem = action;

		// The background drawable is set so that outside touches can close the popup, and the
		// touch interceptor gets the toolbar as well.
		if (morePopup == null) {
			morePopup = new PopupWindow(context);
			morePopup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
			morePopup.setOutsideTouchable(true);
			morePopup.setTouchInterceptor(new ToolsBarTouchListener(this));
		}
		morePopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		morePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		morePopup.setContentView(anchor);
		Rect bounds = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(bounds);
		// x is the right edge of the visible display frame; y falls below the status and title
		// bars plus an extra margin.
		int marginX = bounds.right;
		int marginY = (int) context.getResources().getDimension(R.dimen.comic_moreview_extra_height);
		
		if (statusBarHeight == 0) {
			statusBarHeight = AppPreferences.getStatusBarHeight();
		}
		
		// statusBarHeight is refilled from preferences here because it may still be 0 if both
		// lookups in initViews found nothing.
		morePopup.showAtLocation(titleBar, Gravity.TOP, marginX, (int)(titleBarHeight + statusBarHeight + marginY));
	}
	
	/**
	 * Closes the "more" popup and calls showPopupAt with 0 and false on the progress panel;
	 * updateProgress then repeats that call.
	 */
	public final void dismissPopupAndProgress() {
		if (morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
			titleBar.clearSelection();
		}
		if (bottomProgressView instanceof ReaderProgressView) {
			((ReaderProgressView) bottomProgressView).showPopupAt(bottomBar, 0, false);
		}
		updateProgress();
	}	public final void setWriteNoteVisibility(int visibility) {
		if (writeNoteButton != null) {
			writeNoteButton.setVisibility(visibility);
		}
	}

	public final void selectItem(ReaderAction currentItem) {
		titleBar.hideButton(currentItem);
	}	public final void unselectItem(ReaderAction currentItem) {
		if (titleBar != null) {
			titleBar.showButton(currentItem);
		}
	}

	/**
	 * whether any popups over reader are showing
	 * 
	 * @return state of popups
	 */
	public final boolean isOverlayShowing() {
		// True when the progress panel is visible (while currentItem is set) or the "more" popup
		// is showing.
		return (currentItem != null && bottomProgressView != null && bottomProgressView.getVisibility() == View.VISIBLE)
				|| ((morePopup != null) && morePopup.isShowing());
	}

	public static void	noOp4() {

	}

	/**
	 * @return the {@link #currentItem}
	 */
	public final ReaderAction getCurrentItem() {
		return currentItem;
	}

	/**
	 * @return the {@link #toolsHidden}
	 */
	public final boolean isToolsHidden() {
		return toolsHidden;
	}

	/**
	 * Reapplies the current theme to both bars, the write-note icon and the progress view once one
	 * is set.
	 */
	public final void refreshViews() {
		if (titleBar != null)
			titleBar.applyTheme();
		if (bottomBar != null)
			bottomBar.applyTheme();
		if (writeNoteButton != null)
		{
			updateWriteNoteIcon();
		}
		if (progressView != null)
			progressView.applyTheme();
	}
	
	private void updateWriteNoteIcon() {
		if (AppPreferences.isNightTheme())
		{
			writeNoteButton.setImageResource(R.drawable.book_reader_write_note_dark);
		}
		else
		{
			writeNoteButton.setImageResource(R.drawable.book_reader_write_note_default);
		}
	}
	
	/**
	 * Measures a view that has not been laid out yet; with no layout params it assumes
	 * MATCH_PARENT width and WRAP_CONTENT height.
	 */
	private static void measureView(View view){
		ViewGroup.LayoutParams lp = view.getLayoutParams();  
		if (lp == null) {  
		    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
		}  
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);  
		int lpHeight = lp.height;  
		int heightSpec;  
		// A fixed positive height is measured EXACTLY; wrap or match becomes UNSPECIFIED, so the
		// measured height is the panel's natural height.
		if (lpHeight > 0) {  
		    heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);  
		} else {  
		    heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
		}  
		view.measure(widthSpec, heightSpec);  
	}
	
	// reads the system status bar height through reflection
	private int getStatusBarHeight(){
		// Reads the platform's internal status_bar_height dimension by reflection and turns its
		// resource id into pixels.
		Class<?> c = null;

		Object obj = null;

		Field field = null;

		int x = 0, statusBarHeight = 0;

		try {

			// Catching Exception and Error covers a missing class or field and any reflection
			// failure, and the result is 0 in each case.
			c = Class.forName("com.android.internal.R$dimen");

			obj = c.newInstance();

			field = c.getField("status_bar_height");

			x = Integer.parseInt(field.get(obj).toString());

			statusBarHeight = getResources().getDimensionPixelSize(x);

		} catch (Exception | Error e1) {

			e1.printStackTrace();

			statusBarHeight = 0;

		}
		return statusBarHeight;
		}
	
	/**
	 * The point is compared with the panel's on-screen visible rectangle, so callers must pass
	 * screen coordinates.
	 */
	public final boolean isPointInProgressView(int x, int y) {
		if (bottomProgressView != null
				&& bottomProgressView.getVisibility() == View.VISIBLE) {
			// popup layer is shown
			bottomProgressView.getGlobalVisibleRect(visibleRect);
			// x,y tap point be in the place except tap popup
			if (visibleRect.contains(x, y))
				return true;

		}
		return false;
	}

	public final void setProgressView(ReaderProgressView view) {
		progressView = view;
	}
	
	/**
	 * The second true branch repeats a test that the first branch already covers, so from API 21
	 * every call goes through setFullScreenFlags.
	 */
	private void applyWindowFlags(Activity ctx, boolean inList) {
		if ( Build.VERSION.SDK_INT >= 21) {
			if (Build.VERSION.SDK_INT >= 21 &&
					!inList && statusBarTint != null) {
				statusBarTint.setTintEnabled(true);
			}
			// apply full screen flags
			setFullScreenFlags(ctx, inList);
		} else if (Build.VERSION.SDK_INT >= 21 && hostView != null) {
			if (inList) {		
				ctx.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {				
				ctx.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
				ctx.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, 
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			}
		} else {
			setFullScreenFlags(ctx, inList);
		}
	}
	
	private static void setFullScreenFlags(Activity ctx, boolean inList) {
		// Entering fullscreen clears FORCE_NOT_FULLSCREEN first, since that flag would keep
		// FULLSCREEN from taking effect.
		if (inList) {
			ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			// Leaving adds FORCE_NOT_FULLSCREEN and leaves FULLSCREEN set; the force flag is what
			// brings the status bar back.
			ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	public final void setTitle(String content) {
		if (titleBar != null) {
			titleBar.setInteractionNum(content);;
		}
	}
	
	public final void setSubtitle(String content) {
		if (titleBar != null) {
			titleBar.setRemindIconByState(content);
		}
	}
	
	public final void setChapterName(String content) {
		if (titleBar != null) {
			titleBar.setRemindIconFromValue(content);
		}
	}

	/** Advances the state once both bar animations have ended. */
	static void onAnimationFinished(ReaderToolsBar bar) {
		// Each bar animation reports here, so the state changes only on the second report, when
		// both top and bottom have finished.
		if (2 == ++bar.animationEndCount) {
			bar.animating = false;
			bar.animationEndCount = 0;
			// A finished hide also sets the fullscreen flags, which the animated path did not set
			// when the hide began.
			if (bar.toolsShown) {
				bar.setVisibility(View.INVISIBLE);
				bar.toolsShown = false;
				if (bar.context != null) {
					bar.applyWindowFlags((Activity) bar.context, true);
				}
			} else {
				bar.toolsShown = true;
			}
		}
	}
	
}
