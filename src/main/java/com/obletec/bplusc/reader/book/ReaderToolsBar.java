/*
 * Manages the reader's overlay toolbars: a title bar under a status-bar strip at the top, and a
 * bottom bar with an optional progress panel, which slide and fade in or out together.
 * animateToolsBar drives every show or hide. With animation it starts both layouts and leaves
 * completion to animationListener, which waits for both animations to end; without animation it
 * completes at once. Either way completion flips toolsVisible, makes the view invisible after a
 * hide, switches the window between fullscreen and non-fullscreen, and reports phase 1 and phase 2
 * to the ToolbarListener. computeRects must run before taps reach a visible bar, since
 * onTouchEvent tests them against touchRect, and one title-bar popup is reused for every action
 * button.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.config.action.ReaderAction;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.BottomBar;
import com.obletec.bplusc.reader.StatusBarTint;
import com.obletec.bplusc.reader.TitleBar;
import com.obletec.bplusc.reader.ToolbarListener;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.utils.settings.ReaderSettings;
import com.renvilia.reader.ui.R;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ReaderToolsBar extends RelativeLayout
{
	/**
	 * Number of onAnimationEnd calls that finish one toggle: the top and bottom layouts each run
	 * one animation that uses the shared listener.
	 */
	private static final int		TRIGGER_COUNT		= 2;

	/** 动画时长 */
	private static final int		ANIMATION_DURATION	= 250;

	private View					statusBarView;
	/** 状态栏渲染类 */
	private StatusBarTint			statusBarTint;

	public TitleBar					titleBar;
	private View					topBarLayout;

	private View					progressContainer;
	private View					extraView;
	public BottomBar				bottomBar;
	private LinearLayout			bottomBarLayout;
	private View					anchorView;
	private static final float		DIM_MIN_ALPHA		= 0.3f;
	private static final float		DIM_MAX_ALPHA		= 1.0f;

	private Animation				showTopAnim;
	private Animation				hideTopAnim;
	Animation						showBottomAnim;
	Animation						hideBottomAnim;
	/**
	 * Starts non-null and only destroy clears it; while set, the progress panel's height is added
	 * to the bottom slide distance and counts toward isPanelShowing.
	 */
	private ReaderAction				buttonType			= ReaderAction.PROGRESSBUTTON;
	ToolbarListener					toolbarListener;
	/**
	 * Counts finished animations of the current toggle and is reset to 0 when the toggle
	 * completes.
	 */
	int								animationCount;
	/** 工具栏标题高度 */
	private float					titleHeight;
	private float					bottomNavHeight;
	Context							context;
	/**
	 * Set at the start of a toggle, while toolsVisible flips only when it completes; while true,
	 * dispatchTouchEvent and onTouchEvent decline touches.
	 */
	boolean							hidden				= true;
	/**
	 * True from the start of a toggle until it completes; animateToolsBar ignores calls and
	 * dispatchTouchEvent declines touches meanwhile.
	 */
	boolean							animating;
	/**
	 * Whether the bars are fully shown; this decides the direction of the next toggle.
	 */
	boolean							toolsVisible;
	Handler							handler				= new Handler();

	/**
	 * Built by computeRects; null before the first call and after destroy.
	 */
	private Rect					contentRect;
	/** 标题栏与底部栏之间的区域 */
	private Rect					touchRect;

	private LayoutInflater			inflater;

	private PopupWindow				popupWindow;

	/**
	 * Action whose popup is open, so that pressing the same action again in showPopup closes it
	 * instead of reopening it.
	 */
	private ReaderAction				popupButton;
	PopupWindow						menuWindow;

	/** 进度栏 */
	private ReaderProgressView		mProgressView;
	/** 状态栏高度 */
	private int						statusBarHeight		= 0;

	/** 是否保持全屏显示 */
	private boolean					isFullscreenHold	= false;

	public ReaderToolsBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public ReaderToolsBar(Context context, View anchor)
	{
		super(context);
		this.context = context;
		anchorView = anchor;
		initViews();
	}

	public final void setExtraView(View view) {
		extraView = view;
	}

	private void initViews()
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try
		{
			// Inflates into this layout so the lookups below find the toolbar children; any
			// exception is printed and leaves the later fields null.
			inflater.inflate(R.layout.reader_toolbar, this);
			progressContainer = findViewById(R.id.reader_bottombar_progress);
			
			statusBarView = findViewById(R.id.reader_topbar_statusbar);
			topBarLayout = findViewById(R.id.reader_topbar_linearlayout);
			titleBar = (TitleBar) findViewById(R.id.reader_topbar);
			bottomBar = (BottomBar) findViewById(R.id.reader_bottombar);
			bottomBarLayout = (LinearLayout) findViewById(R.id.reader_bottombar_layout);

			final Resources res = getContext().getResources();
			titleHeight = res.getDimension(com.obletec.web.R.dimen.title_height);
			bottomNavHeight = res.getDimension(com.obletec.web.R.dimen.readerpage_bottom_navigation_height);

			statusBarHeight = getStatusBarHeight();
			// 获取不到statusbar高度
			if (statusBarHeight == 0)
			{
				statusBarHeight = ReaderSettings.getStatusBarHeight();
			}

			// 重新设置标题栏的布局位置和高度
			LayoutParams layoutParams = (LayoutParams) titleBar.getLayoutParams();
			// Pushes the title bar down by the status bar height so it sits below the strip, which
			// is sized on the next lines.
			layoutParams.setMargins(layoutParams.leftMargin, statusBarHeight, layoutParams.rightMargin, layoutParams.bottomMargin);
			titleBar.setLayoutParams(layoutParams);

			// 重新设置状态栏的高度
			LayoutParams statusLayoutParams = (LayoutParams) statusBarView.getLayoutParams();
			statusLayoutParams.height = statusBarHeight;
			statusBarView.setLayoutParams(statusLayoutParams);

			// The top bars slide by title plus status bar height, e.g. 48 + 24 = 72 px gives -72
			// to 0 on show. The bottom bars slide by the navigation height, but animateToolsBar
			// rebuilds both bottom animations with the progress panel added.
			showTopAnim = createAnimation(-titleHeight - statusBarHeight, 0.0f, true);
			hideTopAnim = createAnimation(0.0f, -titleHeight - statusBarHeight, false);
			showBottomAnim = createAnimation(bottomNavHeight, 0.0f, true);
			hideBottomAnim = createAnimation(0.0f, bottomNavHeight, false);

			if (context instanceof LocalBookReader || context instanceof BookReader)
			{
				bottomBar.setupForBookReader();
			}

			// On API 21 and above the strip is painted black and the status bar tint starts off;
			// the cast requires the context to be an Activity.
			if (android.os.Build.VERSION.SDK_INT >= 21)
			{
				statusBarView.setBackgroundColor(Color.BLACK);
				statusBarTint = new StatusBarTint((Activity) context);
				statusBarTint.setTintEnabled(false);
				statusBarTint.apply();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void reset()
	{
	}

	class TouchInterceptor implements OnTouchListener
	{
		/**
		 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
		 *      android.view.MotionEvent)
		 */
		@Override
		public boolean onTouch(View input_v, MotionEvent input_event)
		{
			return false;
		}

	}

	/**
	 * Any touch first closes an open title-bar popup. While the bars are shown every touch is
	 * consumed, and an ACTION_UP between the title and bottom bars that is not on the visible
	 * progress panel toggles them away; the panel test uses raw coordinates because
	 * getGlobalVisibleRect is in screen space.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
			titleBar.onPopupDismissed();
		}

		if (hidden)
		{
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (progressContainer != null && progressContainer.getVisibility() == VISIBLE)
			{
				progressContainer.getGlobalVisibleRect(progressContainerRect);
				if (touchRect.contains(x, y) && !progressContainerRect.contains((int) event.getRawX(), (int) event.getRawY()))
				{
					animateToolsBar(true);
				}
			}
			else
			{
				if (touchRect.contains((int) event.getX(), (int) event.getY()))
				{
					animateToolsBar(true);
				}
			}
		}
		return true;
	}

	/**
	 * Returning false while hidden or mid-animation keeps touches from the toolbar children and
	 * leaves them to views underneath.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (hidden || animating)
		{
			return false;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Builds a 250 ms set of a fade (0.3 to 1 when showing, 1 to 0.3 when hiding) and a vertical
	 * slide from startY to endY in pixels. Fill-after keeps the end position, so a hidden bar
	 * stays off-screen, and every set reports to animationListener.
	 */
	private Animation createAnimation(float startY, float endY, boolean show)
	{
		// true makes the fade and the slide share one interpolator.
		AnimationSet animSet = new AnimationSet(true);
		if (show)
		{
			AlphaAnimation alphaAnimation = new AlphaAnimation(DIM_MIN_ALPHA, DIM_MAX_ALPHA);
			animSet.addAnimation(alphaAnimation);
		}
		else
		{
			AlphaAnimation alphaAnimation = new AlphaAnimation(DIM_MAX_ALPHA, DIM_MIN_ALPHA);
			animSet.addAnimation(alphaAnimation);
		}

		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, startY, endY);

		animSet.addAnimation(translateAnimation);
		animSet.setDuration(ANIMATION_DURATION);
		animSet.setFillAfter(true);
		animSet.setAnimationListener(animationListener);
		return animSet;
	}

	/** 获取工具栏占据的显示绘图区域 */
	public final void computeRects(int width, int height)
	{
		// The margin is scrollbar height plus toolbar height; with a 1080x1920 view, a 150 px
		// margin and a 60 px status bar, contentRect is (0, 210, 1080, 1770).
		int leftMargin = (int) getResources().getDimension(com.obletec.web.R.dimen.reader_scrollbar_height) + (int) getResources().getDimension(com.obletec.web.R.dimen.reader_toolbar_height);
		contentRect = new Rect(0, leftMargin + ReaderSettings.getStatusBarHeight(), width, height - leftMargin);

		int[] topLocation = { 0, 0 };
		int[] bottomLocation = { 0, 0 };
		if (titleBar != null)
		{
			titleBar.getLocationOnScreen(topLocation);
		}
		if (bottomBar != null)
		{
			bottomBar.getLocationOnScreen(bottomLocation);
		}
		// Spans from below the title bar to above the bottom navigation: with a 60 px status bar,
		// a 144 px title, 168 px navigation and a 1920 px height it is (0, 204, width, 1752).
		touchRect = new Rect(0, statusBarHeight + context.getResources().getDimensionPixelOffset(com.obletec.web.R.dimen.title_height), width, height - context.getResources().getDimensionPixelOffset(com.obletec.web.R.dimen.readerpage_bottom_navigation_height));
	}

	public final Rect getContentRect()
	{
		return contentRect;
	}

	/** 切换工具栏显示状态(带动画) */
	public final void show()
	{
		// The direction follows toolsVisible, so this also hides bars that are already shown.
		animateToolsBar(true);
	}

	/** 切换工具栏显示状态(无动画) */
	public final void hide()
	{
		// Completes within this call; like show, the direction follows toolsVisible.
		animateToolsBar(false);
	}

	/**
	 * hidden is set and phase 1 is reported immediately. toolsVisible, visibility and phase 2
	 * change only at completion: at the end of this call without animation, or in
	 * animationListener once both animations end.
	 */
	private void animateToolsBar(boolean animation)
	{
		if (animating)
		{
			return;
		}
		// Clearing old animations first drops any fill-after position left by the previous toggle.
		topBarLayout.clearAnimation();
		bottomBarLayout.clearAnimation();
		// When this view is visible, an instant toggle enters fullscreen here and the tint is
		// turned off; when it is not, the window leaves fullscreen before the bars appear.
		if (this.getVisibility() == View.VISIBLE)
		{
			if (!animation && context != null)
			{
				applyFullscreen((Activity) context, true);
			}
			
			if (statusBarTint != null)
			{
				statusBarTint.setTintEnabled(false);
			}
		}
		else
		{
			if (context != null)
			{
				applyFullscreen((Activity) context, false);
			}
		}

		if (toolsVisible)
		{
			hidden = true;
			if (toolbarListener != null)
			{
				toolbarListener.onToolbarChanged(hidden, 1);
			}
			int offset = 0;

			if (buttonType != null)
			{
				// The panel's height extends the bottom slide so the panel leaves with the bar; if
				// it has not been laid out yet (height 0), it is measured instead.
				if (progressContainer != null && progressContainer.getVisibility() == VISIBLE)
				{
					offset = progressContainer.getHeight();
					if (offset <= 0)
					{
						measureView(progressContainer);
						offset = progressContainer.getMeasuredHeight();
					}

					if (progressContainer != null)
					{
						if (progressContainer instanceof ReaderProgressView)
						{
							((ReaderProgressView) progressContainer).showPopup(bottomBar, 0,
									false);
						}
					}
				}
			}

			// An open title-bar popup closes with the bars, and popupButton is cleared so that the
			// next press of any button opens a popup again.
			if (popupButton != null)
			{
				if (popupWindow != null && popupWindow.isShowing())
				{
					popupButton = null;
					popupWindow.dismiss();
					titleBar.onPopupDismissed();
				}
			}
			hideBottomAnim = null;
			// Rebuilt on every hide so the distance includes the current panel height, e.g. 168 px
			// navigation plus a 120 px panel slides 288 px down.
			hideBottomAnim = createAnimation(0.0f, bottomNavHeight + offset, false);

			if (animation)
			{
				topBarLayout.startAnimation(hideTopAnim);
				bottomBarLayout.startAnimation(hideBottomAnim);
			}
		}
		else
		{
			setVisibility(VISIBLE);
			hidden = false;
			if (toolbarListener != null)
			{
				toolbarListener.onToolbarChanged(hidden, 1);
			}
			int offset = 0;

			if (buttonType != null)
			{
				if (progressContainer != null && progressContainer.getVisibility() == VISIBLE)
				{
					offset = progressContainer.getHeight();
					if (offset <= 0)
					{
						measureView(progressContainer);
						offset = progressContainer.getMeasuredHeight();
					}
				}
			}

			showBottomAnim = null;
			// Starts offset plus navigation height below the bar's place and slides up to 0.
			showBottomAnim = createAnimation(offset + bottomNavHeight, 0.0f, true);
			if (animation)
			{
				topBarLayout.startAnimation(showTopAnim);
				bottomBarLayout.startAnimation(showBottomAnim);
			}
		}
		// Set on both paths; the instant path clears it again below.
		animating = true;

		// Animated toggles finish in animationListener, and the rest of this method is the instant
		// completion.
		if (animation)
		{
			return;
		}
		animating = false;
		animationCount = 0;

		// Hiding ends with the view invisible; showing only flips toolsVisible, since the view was
		// made visible above.
		if (toolsVisible)
		{
			setVisibility(INVISIBLE);
			toolsVisible = false;
		}
		else
		{
			toolsVisible = true;
		}

		if (toolbarListener != null)
		{
			toolbarListener.onToolbarChanged(hidden, 2);
		}
	}

	/**
	 * 动画监听器，上下两个动画都结束后更新工具栏状态。
	 */
	private Animation.AnimationListener	animationListener	= new Animation.AnimationListener()
															{
																public void onAnimationEnd(Animation animation)
																{
																	// Top and bottom each end once, so the second call
																	// completes the toggle: the top ends (count 1,
																	// nothing happens), then the bottom ends (count 2,
																	// reset to 0 and finish).
																	if (++animationCount == TRIGGER_COUNT)
																	{
																		animating = false;
																		animationCount = 0;

																		if (toolsVisible)
																		{
																			setVisibility(INVISIBLE);
																			toolsVisible = false;
																			// An animated hide enters fullscreen only now, after
																			// the bars have slid off.
																			if (context != null)
																			{
																				applyFullscreen((Activity) context, true);
																			}
																		}
																		else
																		{
																			toolsVisible = true;
																		}

																		if (toolbarListener != null)
																		{
																			toolbarListener.onToolbarChanged(hidden, 2);
																		}
																	}
																}

																public void onAnimationRepeat(Animation animation)
																{
																}

																public void onAnimationStart(Animation animation)
																{
																}
															};

	/** 设置回调监听器 */
	public final void setToolbarListener(ToolbarListener toolbarListener)
	{
		// The title and bottom bars get the same listener, so their events and the toggle phases
		// reach one object.
		this.toolbarListener = toolbarListener;
		if (bottomBar != null)
		{
			bottomBar.setToolbarListener(this.toolbarListener);
		}
		if (titleBar != null)
		{
			titleBar.setToolbarListener(toolbarListener);
		}
	}

	/** 释放 */
	public final void destroy()
	{
		// Releases the child bars, cancels the four animations, closes popups and drops
		// references; afterwards the bar is not reusable, since fields such as titleBar are null.
		statusBarTint = null;
		anchorView = null;
		// 顶部工具栏
		if (titleBar != null)
		{
			titleBar.release();
			titleBar = null;
		}
		// 底部工具栏
		if (bottomBar != null)
		{
			bottomBar.release();
			bottomBar = null;
		}

		if (showTopAnim != null)
		{
			showTopAnim.cancel();
			showTopAnim = null;
		}

		if (hideTopAnim != null)
		{
			hideTopAnim.cancel();
			hideTopAnim = null;
		}
		if (showBottomAnim != null)
		{
			showBottomAnim.cancel();
			showBottomAnim = null;
		}
		if (hideBottomAnim != null)
		{
			hideBottomAnim.cancel();
			hideBottomAnim = null;
		}

		contentRect = null;
		touchRect = null;

		toolbarListener = null;

		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (buttonViews != null)
		{
			buttonViews.clear();
			buttonViews = null;
		}
		if (progressContainer != null)
		{
			progressContainer.destroyDrawingCache();
			progressContainer = null;
		}
		buttonType = null;

		if (menuWindow != null && menuWindow.isShowing())
		{
			menuWindow.dismiss();
			menuWindow = null;
		}
		inflater = null;
		removeAllViews();
		setBackgroundDrawable(null);
	}

	public static void clearCache()
	{

	}

	public static void onRelease()
	{
	}

	/**
	 * 同步进度
	 */
	private void syncProgress()
	{
		// Lets the bottom bar refresh its progress, then calls showPopup on the progress panel
		// with offset 0 and false.
		if (bottomBar != null)
		{
			bottomBar.syncProgress();
		}

		if (progressContainer != null)
		{
			if (progressContainer instanceof ReaderProgressView)
			{
				((ReaderProgressView) progressContainer).showPopup(bottomBar, 0,
						false);
			}
		}
	}

	/** 显示进度条位置 */
	public final void showProgressAt()
	{
		if (progressContainer != null)
		{
			if (progressContainer instanceof ReaderProgressView)
			{
				// Lifts the popup above everything beneath it: bottom bar + panel +
				// book_name_margin + navigation bar, e.g. 168 + 120 + 16 + 96 = 400 px.
				int offset = bottomBar.getHeight() + progressContainer.getHeight()
						+ getResources().getDimensionPixelSize(com.obletec.web.R.dimen.book_name_margin)
						+ getNavigationBarHeight((Activity)context);
				// Logs the navigation bar height, which is computed a second time for the message.
				com.neusoft.track.util.Logger.info("toolbar UI", Integer.toString(getNavigationBarHeight((Activity)context)));
				((ReaderProgressView) progressContainer).showPopup(bottomBar, offset, true);
			}
		}
	}

	/** 更新进度条位置 */
	public final void updateProgressPosition()
	{
		if (progressContainer != null)
		{
			if (progressContainer instanceof ReaderProgressView)
			{
				// Same offset as showProgressAt, but moves the existing popup instead of showing
				// it.
				int offset = bottomBar.getHeight() + progressContainer.getHeight()
						+ getResources().getDimensionPixelSize(com.obletec.web.R.dimen.book_name_margin)
						+ getNavigationBarHeight((Activity)context);
				com.neusoft.track.util.Logger.info("toolbar UI", Integer.toString(getNavigationBarHeight((Activity)context)));
				((ReaderProgressView) progressContainer).updatePopupPosition(bottomBar, offset);
			}
		}
	}

	/** 获取虚拟导航栏高度，没有导航栏时返回0 */
	private int getNavigationBarHeight(Activity activity)
	{
		boolean hasNavBar = false;
		// A navigation bar is assumed when the real display height differs from the usable height,
		// e.g. 1920 real against 1794 usable; only heights are compared, so a bar along the side
		// gives 0.
		if (Build.VERSION.SDK_INT >= 17)
		{
			Display d = ((Activity)context).getWindowManager().getDefaultDisplay();

			Point realDisplaySize = new Point();
			Point displaySize = new Point();
			d.getSize(displaySize);
			d.getRealSize(realDisplaySize);
			hasNavBar = realDisplaySize.y != displaySize.y ? true : false;
		}
		else
		{
			// Older devices count as having a navigation bar when they have neither a permanent
			// menu key nor a back key.
			boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			hasNavBar = (!hasMenuKey) && (!hasBackKey) ? true : false;
		}

		int result = 0;
		if (hasNavBar)
		{
			// The height comes from the platform dimen navigation_bar_height; without a bar the
			// result stays 0.
			Resources res = activity.getResources();
			int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
			result = res.getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static void onDetach()
	{

	}

	public final void showPopup(View contentView, ReaderAction buttonType)
	{
		// Runs syncProgress first. With the bars hidden it only closes an open popup; otherwise
		// pressing the action whose popup is open closes it, and any other press opens contentView
		// in the shared popup, replacing the previous content.
		syncProgress();
		if(hidden) {
	        if(popupWindow != null && popupWindow.isShowing())
	        {
	            popupWindow.dismiss();
	            popupButton = null;
	            titleBar.onPopupDismissed();
	        }
		}
		else {
			if(popupWindow != null && popupWindow.isShowing())
	        {
	            popupWindow.dismiss();
	            titleBar.onPopupDismissed();
	    	    if(popupButton == buttonType)
	                return;
	        }
	        popupButton = buttonType;
	        if(popupWindow == null)
	        {
	            // Created once and reused. The background is set so outside touches can close the
	            // window, and the interceptor passes every touch on by returning false.
	            popupWindow = new PopupWindow(context);
	            Drawable unwrapped = new BitmapDrawable(context.getResources());
	            popupWindow.setBackgroundDrawable(unwrapped);
	            popupWindow.setOutsideTouchable(true);
	            popupWindow.setTouchInterceptor(new TouchInterceptor());
	        }
	        // -2 is WRAP_CONTENT for both sides.
	        popupWindow.setWidth(-2);
	        popupWindow.setHeight(-2);
	        popupWindow.setContentView(contentView);
	        Rect rect = new Rect();
	        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
	        int viewoffset = rect.right;
	        int x1 = (int)context.getResources().getDimension(com.obletec.web.R.dimen.comic_moreview_extra_height);
	        // Retries ReaderSettings in case the status bar height was 0 at construction.
	        if (statusBarHeight == 0) {
				statusBarHeight = ReaderSettings.getStatusBarHeight();
			}
	        
	        // y places the popup below the title bar plus comic_moreview_extra_height, e.g. 20 +
	        // 60 + 144 = 224 px; x is the right edge of the visible frame.
	        popupWindow.showAtLocation(titleBar, Gravity.TOP, viewoffset, (int)(x1 + statusBarHeight + titleHeight));
		}
		
	}

	public final void hidePopup()
	{
		// popupButton is left as it is; showPopup compares it only while a popup is showing, so
		// the next press still opens one.
		if(popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            titleBar.onPopupDismissed();
        }
		
		if(progressContainer != null){
			if(progressContainer instanceof ReaderProgressView){
				((ReaderProgressView)progressContainer).showPopup(bottomBar, 0, false);
			}
		}
		
        syncProgress();
	}

	public final void showButton(ReaderAction buttonType)
	{
		titleBar.showButton(buttonType);
	}

	public final void hideButton(ReaderAction buttonType)
	{
		if (titleBar != null)
		{
			titleBar.hideButton(buttonType);
		}
	}

	public final boolean isPanelShowing()
	{
		// Read as (buttonType set and the progress panel visible) or (the title-bar popup
		// showing).
		return buttonType != null && progressContainer != null && progressContainer.getVisibility() == VISIBLE || popupWindow != null && popupWindow.isShowing();
	}

	public final ReaderAction getButtonType()
	{
		return buttonType;
	}

	public final boolean isHidden()
	{
		return hidden;
	}

	public final void updateTitle()
	{
		if (titleBar != null)
		{
			titleBar.refresh();
		}
	}

	/**
	 * 重新测量一个view视图的宽度和高度。
	 */
	private static void measureView(View view)
	{
		// A view without layout params is measured as full width with wrap-content height.
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null)
		{
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Width is taken against a zero, unspecified parent spec. A positive fixed height is
		// measured exactly; anything else is unspecified, so the view reports its natural height,
		// which animateToolsBar reads through getMeasuredHeight.
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tempHeight = p.height;
		if (tempHeight > 0)
		{
			height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		}
		else
		{
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	/**
	 * 获取状态栏高度
	 */
	private int getStatusBarHeight()
	{
		// Looks up the status_bar_height resource id in the platform's internal R.dimen class by
		// reflection; any Exception or Error leaves the result at 0, which initViews replaces with
		// the ReaderSettings value.
		int statusBarHeight = 0;
		try
		{
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		catch (Error r)
		{
			r.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * Scratch rectangle filled by getGlobalVisibleRect in both onTouchEvent and isPointInProgress.
	 */
	private Rect	progressContainerRect	= new Rect();

	/**
	 * 值为true说明event的坐标所在区域出于progress之上
	 */
	public final boolean isPointInProgress(int x, int y)
	{
		// x and y must be screen coordinates, because the panel rectangle is its global visible
		// rect; a missing or hidden panel always gives false.
		if (progressContainer != null && progressContainer.getVisibility() == VISIBLE)
		{
			progressContainer.getGlobalVisibleRect(progressContainerRect);
			if (progressContainerRect.contains(x, y))
			{
				return true;
			}
			return false;
		}
		return false;
	}

	/** 设置进度栏 */
	public final void setProgressView(ReaderProgressView progressView)
	{
		mProgressView = progressView;
	}

	private HashMap<ReaderAction, View>	buttonViews	= new HashMap<ReaderAction, View>();

	/**
	 * show true enters fullscreen and false leaves it; on API 21 and above, leaving also turns the
	 * status bar tint on, and animateToolsBar turns it off again.
	 */
	private void applyFullscreen(Activity activity, boolean show)
	{
		if (android.os.Build.VERSION.SDK_INT >= 21)
		{
			if (android.os.Build.VERSION.SDK_INT >= 21 && !show)
			{
				if (statusBarTint != null)
				{
					statusBarTint.setTintEnabled(true);
				}
			}
			applyWindowFlags(activity, show);
		}
		else
		{
			if (android.os.Build.VERSION.SDK_INT >= 21 && anchorView != null)
			{
				if (show)
				{
					activity.getWindow().setFlags(1024, 1024);
				}
				else
				{
					activity.getWindow().clearFlags(1024);
					activity.getWindow().clearFlags(65536);
					activity.getWindow().setFlags(256, 256);
				}
			}
			else
			{
				applyWindowFlags(activity, show);
			}
		}
	}

	/**
	 * 根据show标志设置/去除窗口标志。
	 */
	private static void applyWindowFlags(Activity activity, boolean show)
	{
		if (show)
		{
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			// Only FLAG_FORCE_NOT_FULLSCREEN is added when leaving; it overrides the
			// FLAG_FULLSCREEN that is still set, and entering fullscreen clears it again.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	public final void setTitleText(String title)
	{
		if (titleBar != null)
		{
			titleBar.setTitleText(title);
		}
	}

	public final void setSubText(String subText)
	{
		if (titleBar != null)
		{
			titleBar.setSubText(subText);
		}
	}

	public final void setNoteText(String noteText)
	{
		if (titleBar != null)
		{
			titleBar.setNoteText(noteText);
		}
	}
}
