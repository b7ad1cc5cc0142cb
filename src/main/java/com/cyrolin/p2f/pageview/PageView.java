/*
 * Displays a paged document as Android views, one decoded page bitmap at a time, and moves through
 * it by whole page, by frame regions inside a page, or by vertical scroll steps. Each navigation
 * method updates shared position state (pageIndex, frameIndex, pageStartFlag, scrolling) and the
 * four rectangles winRect, contentRect, pageRect and frameRect. It then posts a message code to
 * messageHandler, or calls requestDownload when the page file is not in FileCache. Missing pages
 * travel through fetchMissingPage, listener.fetchData, loadPages and onDownloaded, which saves
 * them. prepareLoad must run before the first loadPages call. The static helpers take the view as
 * a parameter and run the scroll, zoom and overlay animations.
 */
package com.cyrolin.p2f.pageview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.P2fPlayerListener;
import com.cyrolin.p2f.p2fplayer.FrameRect;
import com.cyrolin.p2f.p2fplayer.PageFrame;
import com.cyrolin.p2f.p2fplayer.PageInfo2;
import com.cyrolin.p2f.p2fplayer.P2fConfigEntry;

import java.util.Vector;

/**
 * Child order decides drawing order. frameContainer, which holds the page image, is added first
 * and the four black mask layers after it, so the masks draw over the page. Overlays are inserted
 * at child index 5, which places them above those five children.
 */
public final class PageView extends RelativeLayout {
	/**
	 * Obtained on the first single-pointer event of a gesture and recycled on ACTION_UP, so each
	 * fling measurement starts empty.
	 */
	private VelocityTracker velocityTracker;
	private float downX;
	private float downY;
	/**
	 * Set on ACTION_DOWN when no delayed tap task is waiting. It is cleared when the finger moves
	 * beyond the touch slop, and again at ACTION_UP. If it is still set at ACTION_UP, the gesture
	 * counts as a tap rather than a fling.
	 */
	boolean tapPending;
	/**
	 * Set when a second ACTION_DOWN arrives while the first tap's delayed task is still posted;
	 * the matching ACTION_UP is then consumed without navigating. Movement beyond the touch slop
	 * clears it.
	 */
	private boolean doubleTapWaiting;
	/**
	 * Set when one of two pointers lifts. The next single-finger fling must then exceed 1800 px/s
	 * instead of 800 px/s before it turns a page, and the flag is cleared once such a fling is
	 * accepted.
	 */
	private boolean multiTouchEnded;
	/**
	 * Delayed task posted on a tap, using the double-tap timeout. A non-null value at ACTION_DOWN
	 * is what marks the second tap of a double tap.
	 */
	PrefetchRunnable pendingTapTask;
	/**
	 * Full-window zoom views shown above the page. While overlayShown is true, onTouchEvent passes
	 * unhandled events to whichever of the two exists instead of navigating.
	 */
	ZoomImageView pageOverlayView;
	ZoomImageView frameOverlayView;
	/**
	 * When set, removeStaleFrame (and changePageScreen for removeStalePage) removes the overlay
	 * even at the first or last position where it would otherwise stay.
	 */
	private boolean changeFrameScreen;
	private boolean changePageScreen;
	ScrollView scrollView;
	boolean pageBusy;
	boolean stepMode;
	boolean needsUpdate;
	float spareX;
	float spareY;
	private boolean fetching;
	/**
	 * Byte ranges of the document's files. fetchMissingPage reads the entry at downloadPageIndex
	 * for its offset and length.
	 */
	private Vector configList;
	Activity activity = null;
	/**
	 * Stored as pageType when moveNext or goToPage enters a page that has frames.
	 * singleFramePageType marks a page zoomed as one frame, and blankPageType marks a page shown
	 * whole.
	 */
	private int framePageState = 0;
	int singleFramePageType = 1;
	int blankPageType = 3;
	P2fPlayerListener listener = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Decoded bitmap of the page at pageIndex. Every layout, zoom and overlay step reads it, and
	 * each navigation that reloads a page replaces it.
	 */
	Bitmap currentBitmap = null;
	/**
	 * Ids handed to successive page ImageViews. currentViewId is the id of the one now in
	 * frameContainer; findViewById uses it to remove that view before a replacement is added.
	 */
	int nextViewId = 0;
	int currentViewId = 0;
	ImageView currentPageView = null;
	private ImageView leftView = null;
	private ImageView topView = null;
	private ImageView rightView = null;
	private ImageView bottomView = null;
	/**
	 * Width of the centred column used when orientationMode is non-zero: window height squared
	 * over window width. For an 800 x 480 window it is 480 / 800 x 480 = 288, so the content
	 * column starts at x = (800 - 288) / 2 + 1 = 257.
	 */
	private float sideColumnWidth = 0.0f;
	/**
	 * Vertical distance for the next scrollForward or scrollBackward. dispatchScroll sets it to
	 * two thirds of the content height, or to a fraction of that at either end of the page.
	 */
	float translateStep = 0.0f;
	/**
	 * pageList holds one PageInfo2 per page, taken from the player. frameList holds the current
	 * page's frame rectangles, relative to the page's top-left corner, and cachePageFrames
	 * rebuilds it.
	 */
	Vector pageList = null;
	Vector frameList = new Vector();
	private boolean skipPageAdvance = false;
	/**
	 * True while the page is taller than the content area and advances in vertical steps.
	 * dispatchScroll then posts a scroll message instead of a render message.
	 */
	boolean scrolling = false;
	private boolean fitOnScreen = false;
	private boolean fitHeight = false;
	private boolean reverseScroll = false;
	private boolean forwardScroll = false;
	/**
	 * Set by setViewMode after a mode change. zoomToPageWidth then keeps the current page view,
	 * rescales scrollOffset for the new aspect instead of rebuilding, and clears the flag;
	 * displayPage clears it as well.
	 */
	boolean needsRelayout = false;
	/**
	 * Set by movePrev when it backs out of a page zoomed as a single frame. zoomToPageWidth then
	 * scales the page to the content height and leaves frame mode instead of stepping.
	 */
	boolean pageFlipPending = false;
	boolean frameModeActive = false;
	/**
	 * Scroll step counters, in units of two thirds of the content height. zoomToPageWidth sets min
	 * and max to the zoomed page's step count minus 0.5. dispatchScroll moves currentFrameProgress
	 * by one per step, clamping at 1 going back and resetting to min going forward.
	 */
	float minFrameProgress = 0.0f;
	float maxFrameProgress = 0.0f;
	float currentFrameProgress = 0.0f;
	/**
	 * Page top offset recorded by the scroll helpers. displayPage and zoomToPageWidth rescale it
	 * when the fit scale or the window aspect changes, which carries the vertical reading position
	 * across a relayout.
	 */
	float scrollOffset = 0.0f;
	int pageCount = 0;
	/**
	 * Starts at 0. prepareLoad sets it to 1, the first loadPages call then reads the lists from
	 * the player and moves it to 2, and later calls only store data.
	 */
	private int loadState = 0;
	/**
	 * One-based number of the next page to fetch. fetchMissingPage reads pageList at
	 * downloadPageIndex - 1 and stops when the number reaches 0 or fileCount.
	 */
	int downloadPageIndex = 0;
	int frameIndex = 0;
	int pageIndex = 0;
	private int downloadBufferSize = 10240;
	private int fetchOffset = 0;
	private int fetchLength = 0;
	int fileCount = 0;
	/**
	 * Set by setNavigationMode on page 0. The next page advance in moveNext or goToPage then keeps
	 * pageIndex where it is instead of incrementing it, and clears the flag.
	 */
	private boolean pendingPageSkip = false;
	/**
	 * True while a page is shown as a whole page, scroll view or single zoomed unit rather than
	 * stepped frame by frame. frameIndex is only advanced or decremented while it is false.
	 */
	boolean pageStartFlag = false;
	/**
	 * Direction flags. moveNext and movePrev set them before anything else because
	 * removeStalePage, removeStaleFrame, onPageDownloaded, fetchMissingPage and zoomToPageWidth
	 * all choose their branch from them.
	 */
	boolean movingBack = false;
	boolean movingForward = true;
	boolean overlayShown = false;
	/**
	 * Chooses the branch in moveNext, movePrev and goToPage. Values 0 and 1 each have their own
	 * path, and any other value, including the initial -1, takes the frame path.
	 */
	private int navigationMode = -1;
	private int reserveIndex = 0;
	private int historyPageIndex = 0;
	/**
	 * 1 when the view was constructed in landscape. setViewMode then swaps screenWidth and
	 * screenHeight when it builds a portrait winRect.
	 */
	private int orientationSwapped = 0;
	/**
	 * Duration in milliseconds of every fade, scale and translate animation in the view.
	 */
	int animationDuration = 500;
	/**
	 * True from requestDownload until a download is saved or its file is found cached.
	 * onPageDownloaded only schedules the neighbouring page while it is false.
	 */
	boolean timerBusy = false;
	/**
	 * True for the whole of moveNext and movePrev. onDownloaded returns right after saving while
	 * it is set, so no message 6 is posted in the middle of a move.
	 */
	private boolean moveInProgress = false;
	/**
	 * Compared against the fitted page's left inset divided by the content width; below it, the
	 * page counts as filling the width. A 1000 x 1500 bitmap in a 478 x 798 area sits at x = 1,
	 * ratio 0, and is shown whole. A 1000 x 3000 bitmap fits at 266 wide with inset 106, ratio
	 * 0.22, and is treated as a single frame instead.
	 */
	private float edgeThreshold = 0.21f;
	/**
	 * setViewMode rebuilds the scroll view in a non-zero mode only while this is 1.
	 */
	private int showFirstMode = 1;
	private int downloadPageNum = 1;
	/**
	 * 0 selects portrait with the page laid out across the whole window. Any other value selects
	 * landscape with the scroll view and the centred column.
	 */
	int orientationMode = 0;
	/**
	 * While true, onTouchEvent ignores every event but still returns true. setViewMode sets it for
	 * non-zero modes, and the scroll-mode page helpers set it when they rebuild the scroll view.
	 */
	boolean touchLocked = false;
	private Handler messageHandler = new MessageHandler(this);
	private Runnable scrollRunnable = new ScrollRunnable(this);
	P2fPlayer player;
	private DisplayMetrics displayMetrics;
	/**
	 * winRect is the whole view, and contentRect is the usable area inset 1 px on each side.
	 * pageRect is where the page bitmap currently sits, possibly larger than the window when
	 * zoomed. frameRect keeps the previous mask window, so the next updateFrameView can animate
	 * from it.
	 */
	FrameRect winRect;
	FrameRect pageRect;
	FrameRect contentRect;
	FrameRect frameRect;
	private FileCache fileLoader;
	RelativeLayout frameContainer;

	/**
	 * Requests the orientation for mode, computes the rectangles from the given screen size,
	 * builds the child layers and reads pageCount from the player. The context is cast straight to
	 * Activity, so it must be one.
	 */
	public PageView(P2fPlayer p2fPlayer, Context context, int screenWidth,
			int screenHeight, P2fPlayerListener listener, int mode) {
		super(context);
		player = p2fPlayer;
		this.listener = listener;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		activity = (Activity) context;
		activity
				.setRequestedOrientation(mode == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
						: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.orientationMode = mode;
		displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(
				displayMetrics);
		FileCache.clearCache(activity);
		winRect = new FrameRect();
		pageRect = new FrameRect();
		contentRect = new FrameRect();
		frameRect = new FrameRect();
		fileLoader = new FileCache(activity);
		downloadPageIndex = 0;
		pageIndex = 0;
		movingForward = true;
		scrolling = false;
		pageStartFlag = true;
		currentFrameProgress = 0.0f;
		frameModeActive = false;
		// In landscape, an 800 x 480 window gives a 288-wide column and a content area of (257, 1,
		// 286, 478). In portrait, a 480 x 800 window gives a content area of (1, 1, 478, 798).
		if (orientationMode != 0) {
			winRect.x = 0.0f;
			winRect.y = 0.0f;
			winRect.width = this.screenWidth;
			winRect.height = this.screenHeight;
			sideColumnWidth = winRect.height / winRect.width * winRect.height;
			contentRect.x = (winRect.width - sideColumnWidth) / 2.0f + 1.0f;
			contentRect.y = 1.0f;
			contentRect.width = sideColumnWidth - 2.0f;
			contentRect.height = winRect.height - 2.0f;
		} else if (orientationMode == 0) {
			winRect.x = 0.0f;
			winRect.y = 0.0f;
			winRect.width = this.screenWidth;
			winRect.height = this.screenHeight;
			contentRect.x = 1.0f;
			contentRect.y = 1.0f;
			contentRect.width = winRect.width - 2.0f;
			contentRect.height = winRect.height - 2.0f;
		}
		// pageRect starts equal to contentRect until displayPage fits a bitmap into it.
		pageRect = new FrameRect(contentRect.x, contentRect.y,
				contentRect.width, contentRect.height);
		// Added before the mask layers so the page image draws beneath the black bands.
		frameContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		frameContainer.setLayoutParams(relativeLayoutParams);
		addView(frameContainer);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		relativeLayout.setLayoutParams(relativeParams);
		addView(relativeLayout);
		// Each mask ImageView sits in its own full-size RelativeLayout, except bottomView, which
		// is added to the layout that holds rightView. updateFrameView later sizes the masks with
		// explicit layout calls and margins and paints them black.
		leftView = new ImageView(context);
		LayoutParams imageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		leftView.setLayoutParams(imageParams);
		relativeLayout.addView(leftView);
		RelativeLayout relativeLayout2 = new RelativeLayout(context);
		LayoutParams relativeLayoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		relativeLayout2.setLayoutParams(relativeLayoutParams2);
		addView(relativeLayout2);
		topView = new ImageView(context);
		LayoutParams imageParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		topView.setLayoutParams(imageParams2);
		relativeLayout2.addView(topView);
		RelativeLayout relativeLayout3 = new RelativeLayout(context);
		LayoutParams relativeLayoutParams3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		relativeLayout3.setLayoutParams(relativeLayoutParams3);
		addView(relativeLayout3);
		rightView = new ImageView(context);
		LayoutParams imageParams3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rightView.setLayoutParams(imageParams3);
		relativeLayout3.addView(rightView);
		RelativeLayout relativeLayout4 = new RelativeLayout(context);
		LayoutParams relativeLayoutParams4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		relativeLayout4.setLayoutParams(relativeLayoutParams4);
		addView(relativeLayout4);
		bottomView = new ImageView(context);
		LayoutParams imageParams4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		bottomView.setLayoutParams(imageParams4);
		relativeLayout3.addView(bottomView);
		if (orientationMode != 0) {
			orientationSwapped = 1;
		} else {
			orientationSwapped = 0;
		}
		pageCount = player.getMaxPage();
	}

	/**
	 * Places four black bands around a window the size of frameRect, centred in winRect. It then
	 * scales each band so its inner edge moves to the border of pageRect over animationDuration.
	 * Each band scales about its outer edge, so that edge stays on the screen border. A frame
	 * taller than contentRect is clamped first, and the clamp writes into the caller's frameRect.
	 */
	private void updateFrameView(FrameRect frameRect, FrameRect pageRect) {
		FrameRect frameRect2 = new FrameRect();
		FrameRect frameRect3 = new FrameRect();
		FrameRect frameRect4 = new FrameRect();
		FrameRect frameRect5 = new FrameRect();
		Bitmap drawable = currentBitmap;
		float left = (winRect.width - frameRect.width) / 2.0f;
		if (frameRect.height > contentRect.height) {
			frameRect.height = contentRect.height;
		}
		float top = (winRect.height - frameRect.height) / 2.0f;
		frameRect3.x = 0.0f;
		frameRect3.y = 0.0f;
		frameRect3.width = winRect.width;
		frameRect3.height = top;
		topView.setBackgroundColor(Color.BLACK);

		Log
				.v("PageView", "-5-updateFrameView--topView:" + frameRect3.x + ", "
						+ frameRect3.y + ", " + frameRect3.width + ", "
						+ frameRect3.height);

		// Start coordinates are truncated, and fractional end coordinates are pushed one pixel
		// further, so neighbouring bands overlap rather than leave a gap. With top 0 and height
		// 200.4 the band spans 0 to 201.
		float f4 = frameRect3.x;
		f4 = f4 > ((float) ((int) f4)) ? (float) ((int) f4) : f4;
		float f5 = frameRect3.y;
		f5 = f5 > ((float) ((int) f5)) ? (float) ((int) f5) : f5;
		float f6 = frameRect3.width + f4;
		f6 = f6 > ((float) ((int) f6)) ? f6 + 1.0f : f6;
		float f7 = frameRect3.height + f5;
		f7 = f7 > ((float) ((int) f7)) ? f7 + 1.0f : f7;
		topView.layout((int) f4, (int) f5, (int) f6, (int) f7);
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
				(int) (f6 - f4), (int) (f7 - f5));
		layoutParams.setMargins((int) f4, (int) f5, 0, 0);
		topView.setLayoutParams(layoutParams);
		// Ratio of the target band height to the current one. In an 800-high window, a 400-high
		// frame leaves a top band of 200. If pageRect is 600 high the target band is 100, so the
		// band scales to 0.5 about its top edge.
		float scaleX = (winRect.height - pageRect.height) / 2.0f / frameRect3.height;
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f,
				scaleX, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnimation.setDuration((long) animationDuration);
		topView.setAnimation(scaleAnimation);
		scaleAnimation.setFillAfter(true);
		frameRect4.x = 0.0f;
		frameRect4.y = top;
		frameRect4.width = left;
		frameRect4.height = frameRect.height;
		leftView.setBackgroundColor(Color.BLACK);

		float f8 = frameRect4.x;
		f8 = f8 > ((float) ((int) f8)) ? (float) ((int) f8) : f8;

		float f9 = frameRect4.y;
		f9 = f9 > ((float) ((int) f9)) ? (float) ((int) f9) : f9;

		float f10 = frameRect4.width + f8;
		f10 = f10 > ((float) ((int) f10)) ? f10 + 1.0f : f10;

		float f11 = frameRect4.height + f9;
		f11 = f11 > ((float) ((int) f11)) ? f11 + 1.0f : f11;

		leftView.layout((int) f8, (int) f9, (int) f10, (int) f11);
		android.widget.RelativeLayout.LayoutParams leftlayoutParams = new android.widget.RelativeLayout.LayoutParams(
				(int) (f10 - f8), (int) (f11 - f9));
		leftlayoutParams.setMargins((int) f8, (int) f9, 0, 0);
		leftView.setLayoutParams(leftlayoutParams);
		// Horizontal ratio is the target side gap over the current gap, and vertical ratio is the
		// page height over the frame height. Pivot 0.0 on X keeps the band's left edge on the
		// screen edge.
		float f12 = (winRect.width - pageRect.width) / 2.0f / frameRect4.width;
		float f13 = pageRect.height / frameRect4.height;
		ScaleAnimation leftScaleAnimation = new ScaleAnimation(1.0f, f12, 1.0f,
				f13, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		leftScaleAnimation.setDuration((long) animationDuration);
		leftView.setAnimation(leftScaleAnimation);
		leftScaleAnimation.setFillAfter(true);

		Log.v("PageView", "-5-updateFrameView--leftView:" + frameRect4.x + ", "
				+ frameRect4.y + ", " + frameRect4.width + ", " + frameRect4.height);

		frameRect5.x = frameRect.width + left;
		frameRect5.y = top;
		frameRect5.width = left;
		frameRect5.height = frameRect.height;
		rightView.setBackgroundColor(Color.BLACK);

		float f14 = frameRect5.x;
		f14 = f14 > ((float) ((int) f14)) ? (float) ((int) f14) : f14;

		float f15 = frameRect5.y;
		f15 = f15 > ((float) ((int) f15)) ? (float) ((int) f15) : f15;

		float f16 = frameRect5.width + f14;
		f16 = f16 > ((float) ((int) f16)) ? f16 + 1.0f : f16;

		float f17 = frameRect5.height + f15;
		f17 = f17 > ((float) ((int) f17)) ? f17 + 1.0f : f17;

		rightView.layout((int) f14, (int) f15, (int) f16, (int) f17);
		android.widget.RelativeLayout.LayoutParams rightlayoutParams = new android.widget.RelativeLayout.LayoutParams(
				(int) (f16 - f14), (int) (f17 - f15));
		rightlayoutParams.setMargins((int) f14, (int) f15, 0, 0);
		rightView.setLayoutParams(rightlayoutParams);
		// Same ratios as the left band, but pivot 1.0 on X keeps the right band anchored to the
		// screen's right edge.
		float f18 = (winRect.width - pageRect.width) / 2.0f / frameRect5.width;
		float f19 = pageRect.height / frameRect5.height;
		ScaleAnimation rightScaleAnimation = new ScaleAnimation(1.0f, f18, 1.0f,
				f19, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rightScaleAnimation.setDuration((long) animationDuration);
		rightView.setAnimation(rightScaleAnimation);
		rightScaleAnimation.setFillAfter(true);

		frameRect2.x = 0.0f;
		frameRect2.y = frameRect.height + top;
		frameRect2.width = winRect.width;
		frameRect2.height = top;

		Log.v("PageView", "-6-updateFrameView--rightView:" + frameRect5.x + ", "
				+ frameRect5.y + ", " + frameRect5.width + ", " + frameRect5.height);

		bottomView.setBackgroundColor(Color.BLACK);
		float f20 = frameRect2.x;
		f20 = f20 > ((float) ((int) f20)) ? (float) ((int) f20) : f20;

		float f21 = frameRect2.y;
		// The bottom band's top is pulled up one extra pixel and a fractional bottom is extended
		// by two, so it overlaps the frame edge rather than leaving a seam.
		f21 = f21 > ((float) ((int) f21)) ? (float) ((int) f21) - 1 : f21;

		float f22 = frameRect2.width + f20;
		f22 = f22 > ((float) ((int) f22)) ? f22 + 1.0f : f22;

		float f23 = frameRect2.height + f21;
		f23 = f23 > ((float) ((int) f23)) ? f23 + 2.0f : f23;

		bottomView.layout((int) f20, (int) f21, (int) f22, (int) f23);
		android.widget.RelativeLayout.LayoutParams bottomlayoutParams = new android.widget.RelativeLayout.LayoutParams(
				(int) (f22 - f20), (int) (f23 - f21));
		bottomlayoutParams.setMargins((int) f20, (int) f21, 0, 0);

		bottomView.setLayoutParams(bottomlayoutParams);
		float f24 = (winRect.height - pageRect.height) / 2.0f
				/ frameRect2.height;
		ScaleAnimation bottomScaleAnimation = new ScaleAnimation(1.0f, 1.0f,
				1.0f, f24, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		bottomScaleAnimation.setDuration((long) animationDuration);
		bottomView.setAnimation(bottomScaleAnimation);
		bottomScaleAnimation.setFillAfter(true);

		Log.v("PageView", "-7-updateFrameView--bottomView:" + frameRect2.x + ", "
				+ frameRect2.y + ", " + frameRect2.width + ", " + frameRect2.height);

		// All four animations start together. Only the bottom one gets FlipAnimationListener,
		// which is handed the bitmap captured on entry, so it refers to the bitmap current when
		// the transition began even if currentBitmap changes later.
		scaleAnimation.startNow();
		leftScaleAnimation.startNow();
		rightScaleAnimation.startNow();
		bottomScaleAnimation.startNow();

		bottomScaleAnimation
				.setAnimationListener(new FlipAnimationListener(this, drawable));
	}

	/**
	 * Fits currentBitmap inside contentRect, keeping its aspect, and centres it. It then replaces
	 * the page ImageView with one that fades in and animates the masks from frameRect to the new
	 * page bounds. Example: a 1000 x 1500 bitmap in a 478 x 798 area at (1, 1) uses the smaller
	 * width ratio 0.478, giving a 478 x 717 page at y = 1 + 81 / 2 = 41.5. currentBitmap must be
	 * non-null.
	 */
	final void displayPage() {
		Bitmap b = currentBitmap;
		float scaleW = contentRect.width / b.getWidth();
		float scaleH = contentRect.height / b.getHeight();
		float scale;
		if (scaleW < scaleH) {
			fitOnScreen = true;
			fitHeight = false;
			// Only the width-limited fit rescales scrollOffset by the new scale. A height-limited
			// fit leaves it unchanged.
			scrollOffset *= scaleW;
			scale = scaleW;
		} else {
			fitOnScreen = true;
			fitHeight = true;
			scale = scaleH;
		}
		pageRect.x = contentRect.x
				+ (contentRect.width - (float) b.getWidth() * scale) / 2.0f;
		pageRect.y = contentRect.y
				+ (contentRect.height - (float) b.getHeight() * scale) / 2.0f;
		pageRect.width = (float) b.getWidth() * scale;
		pageRect.height = scale * (float) b.getHeight();
		scrolling = false;
		// Clearing framesLoaded makes the next applyFrameZoom or dispatchScroll rebuild frameList
		// against this new pageRect.
		if (pageList != null && pageIndex >= 0 && pageIndex < pageList.size()) {
			((PageInfo2) pageList.get(pageIndex)).framesLoaded = false;
		}
		// The old view is found by its stored id and removed before the new one takes nextViewId,
		// so frameContainer holds a single page view.
		if (currentPageView != null) {
			frameContainer.removeView((ImageView) findViewById(currentViewId));
			currentPageView = null;
		}
		currentPageView = new ImageView(activity);
		currentPageView.setId(nextViewId);
		BitmapDrawable bitmapDrawableObject = new BitmapDrawable(getResources(), b);
		frameContainer.addView(currentPageView);
		currentViewId = nextViewId;
		nextViewId++;
		float left = pageRect.x;
		float top = pageRect.y;
		float right = pageRect.width + left;
		float bottom = pageRect.height + top;
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				(int) pageRect.width, (int) pageRect.height);
		relativeLayoutParams.setMargins((int) left, (int) top, 0, 0);
		currentPageView.setLayoutParams(relativeLayoutParams);
		currentPageView.layout((int) left, (int) top, (int) right, (int) bottom);
		currentPageView.setBackgroundDrawable(bitmapDrawableObject);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration((long) animationDuration);
		alphaAnimation.setFillAfter(true);
		currentPageView.setAnimation(alphaAnimation);
		alphaAnimation.startNow();
		pageFlipPending = false;
		// On page 0 moving forward there is no earlier mask window, so the masks start from the
		// page bounds themselves.
		if (pageIndex == 0 && movingForward) {
			frameRect.x = pageRect.x;
			frameRect.y = pageRect.y;
			frameRect.width = pageRect.width;
			frameRect.height = pageRect.height;
		}
		updateFrameView(frameRect, pageRect);
		// Once the mask animation is set up, frameRect takes the page bounds so the next
		// transition starts from here.
		frameRect.x = pageRect.x;
		frameRect.y = pageRect.y;
		frameRect.width = pageRect.width;
		frameRect.height = pageRect.height;
		if (needsRelayout) {
			needsRelayout = false;
		}
	}

	/**
	 * Zooms the page view so frame frameIndex fills the content area, with its centre on the
	 * window centre. It then moves pageRect to the zoomed position and re-animates the masks
	 * around the frame. If the page has no frames, nothing happens after frameList is built.
	 */
	final void applyFrameZoom() {
		Bitmap b = currentBitmap;
		int frameSize;
		if (pageIndex < pageList.size()
				&& !((PageInfo2) pageList.get(pageIndex)).framesLoaded) {
			cachePageFrames(b, pageIndex);
			((PageInfo2) pageList.get(pageIndex)).framesLoaded = true;
		}
		if (frameList.size() != 0) {
			FrameRect targetFrame = (FrameRect) frameList.get(frameIndex);
			// In landscape the content area widens to the whole window for frame zooming,
			// replacing the centred column.
			if (orientationMode != 0) {
				contentRect.x = 1.0f;
				contentRect.y = 1.0f;
				contentRect.width = winRect.width - 2.0f;
				contentRect.height = winRect.height - 2.0f;
			}
			float scaleW = contentRect.width / targetFrame.width;
			float scaleH = contentRect.height / targetFrame.height;
			float scale;
			if (scaleW < scaleH) {
				scale = scaleW;
			} else {
				scale = scaleH;
			}
			frameSize = ((PageInfo2) pageList.get(pageIndex)).frameCount;
			// Every frame of the page is scaled in place by the same factor as the page. The loop
			// reads frameCount entries, which cachePageFrames placed in frameList.
			for (int f = 0; f < frameSize; f++) {
				FrameRect v = (FrameRect) frameList.get(f);
				v.x *= scale;
				v.y *= scale;
				v.width *= scale;
				v.height *= scale;
				frameList.setElementAt(v, f);
			}
			FrameRect v = (FrameRect) frameList.get(frameIndex);
			// Example: pageRect x = 1 and width 478, so the page centre is 240. With scale 2 the
			// zoomed left edge is 240 - 478 = -238. A frame at x 100 with width 200 then has its
			// centre at -238 + 100 + 100 = -38. The translation is 240 - (-38) = 278, which gives
			// a new pageRect.x of -238 + 278 = 40.
			float pageCenterX = pageRect.x + pageRect.width / 2.0f;
			float pageCenterY = pageRect.y + pageRect.height / 2.0f;
			float offsetX = pageCenterX - pageRect.width * scale / 2.0f;
			float offsetY = pageCenterY - pageRect.height * scale / 2.0f;
			float frameCenterX = offsetX + v.x;
			float frameCenterY = offsetY + v.y;
			frameCenterX += v.width / 2.0f;
			frameCenterY += v.height / 2.0f;
			float screenCenterX = winRect.width / 2.0f;
			float screenCenterY = winRect.height / 2.0f;
			float f9 = pageCenterX + screenCenterX - frameCenterX;
			float f10 = pageCenterY + screenCenterY - frameCenterY;

			Log
					.d("PageView",
							"=======================================================================");
			Log.d("PageView", "-1-updateFrameView--frameRect:" + v.x + ", "
					+ v.y + ", " + v.width + ", " + v.height);
			Log.i("PageView", "-2-updateFrameView--pageRect:" + pageRect.x + ", "
					+ pageRect.y + ", " + pageRect.width + ", " + pageRect.height);
			Log.v("PageView", "-3-updateFrameView--winRect:" + winRect.x + ", "
					+ winRect.y + ", " + winRect.width + ", " + winRect.height);

			float left = pageRect.x;
			float top = pageRect.y;
			float right = pageRect.width + left;
			float bottom = pageRect.height + top;
			// The view is laid out at the unzoomed rectangle first, because the scale and
			// translate animation works relative to the view's current bounds.
			currentPageView.layout((int) left, (int) top, (int) right,
					(int) bottom);
			Log.i("PageView", "-7-updateFrameView--scale:" + scale);
			AnimationSet animationSet = new AnimationSet(true);
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scale,
					1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animationSet.addAnimation(scaleAnimation);
			TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,
					screenCenterX - frameCenterX, 0.0f, screenCenterY
							- frameCenterY);
			animationSet.addAnimation(translateAnimation);
			animationSet.setDuration((long) animationDuration);
			currentPageView.startAnimation(animationSet);
			float newX = f9 - pageRect.width * scale / 2.0f;
			float newY = f10 - pageRect.height * scale / 2.0f;
			float newWidth = pageRect.width * scale;
			float newHeight = scale * pageRect.height;
			pageRect.x = newX;
			pageRect.y = newY;
			pageRect.width = newWidth;
			pageRect.height = newHeight;

			Log.v("PageView", "-4-updateFrameView--pageRect:" + pageRect.x + ", "
					+ pageRect.y + ", " + pageRect.width + ", " + pageRect.height);

			// frameRect still holds the previous mask window as the starting point, and the frame
			// v then becomes the stored window.
			updateFrameView(frameRect, v);
			frameRect.x = v.x;
			frameRect.y = v.y;
			frameRect.width = v.width;
			frameRect.height = v.height;
		}
	}

	/**
	 * Fits b into contentRect and folds that scale into the view's imageMatrix with postScale, on
	 * top of whatever the matrix already holds. It hands both the scaled copy and the original to
	 * the view. On OutOfMemoryError it notifies the listener, empties the page, frame and config
	 * lists, stops the player and returns null, which showPageOverlay checks for.
	 */
	private Bitmap scaleBitmap(ZoomImageView zoomImageView, Bitmap b) {
		Bitmap createBitmap;
		int width = b.getWidth();
		int height = b.getHeight();
		float scaleW = contentRect.width / width;
		float scaleH = contentRect.height / height;
		float scale;
		if (scaleW < scaleH) {
			scale = scaleW;
		} else {
			scale = scaleH;
		}
		zoomImageView.imageMatrix.postScale(scale, scale);
		try {
			createBitmap = Bitmap.createBitmap(b, 0, 0, width, height,
					zoomImageView.imageMatrix, true);
		} catch (OutOfMemoryError e) {
			listener.notifyException(e, b);
			releaseResources();
			player.stop();
			Log.d("MyTest", Log.getStackTraceString(new Throwable()));
			return null;
		}
		zoomImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		zoomImageView.setBitmaps(createBitmap, b);
		return createBitmap;
	}

	/**
	 * Wraps the page, scaled to the full display width, in a new ScrollView added on top of the
	 * other children. A page shorter than the display is offset by half the gap: a 1000 x 1500
	 * bitmap on a 480 x 800 display becomes 720 high with offset 40. scrollFlag posts
	 * scrollRunnable to the handler. Nothing happens without a bitmap.
	 */
	private void showScrollView(boolean scrollFlag) {
		Bitmap b = currentBitmap;
		if (b != null) {
			int screenWidth = displayMetrics.widthPixels;
			scrollView = new ScrollView(activity);
			scrollView.setVerticalFadingEdgeEnabled(false);
			scrollView.setVerticalScrollBarEnabled(false);
			// setOverScrollMode exists from API level 9.
			if (Integer.valueOf(Build.VERSION.SDK).intValue() > 8) {
				scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
			if (scrollFlag) {
				messageHandler.post(scrollRunnable);
			}
			// Touches on the scroll view go to PageTouchListener rather than to this view's
			// onTouchEvent.
			scrollView.setOnTouchListener(new PageTouchListener(this));
			float scale = screenWidth * 1.0f / b.getWidth();
			float height = b.getHeight() * scale;
			int v;
			if (height < displayMetrics.heightPixels) {
				v = (int) ((((float) displayMetrics.heightPixels) - height) / 2.0f);
			} else {
				v = 0;
			}
			RelativeLayout relativeLayout = new RelativeLayout(activity);
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
					displayMetrics.widthPixels, (int) height);
			relativeLayoutParams.setMargins(0, 0, 0, 0);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					displayMetrics.widthPixels, (int) height);
			ImageView imageView = new ImageView(activity);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), b);
			imageView.setBackgroundDrawable(drawable);
			imageView.layout(0, v, displayMetrics.widthPixels,
					(int) (height + 1.5f));
			relativeLayout.setLayoutParams(relativeLayoutParams);
			relativeLayout.addView(imageView, layoutParams);
			scrollView.addView(relativeLayout);
			addView(scrollView);
		}
	}

	/**
	 * Saves fetched bytes under the file name of page downloadPageNum - 1, then clears fetching
	 * and posts message 6 carrying downloadPageIndex. During a move it returns right after saving
	 * and leaves fetching set. If saving throws, timerBusy stays set, but fetching is still
	 * cleared and the message still posted.
	 */
	private void onDownloaded(byte[] data) {
		String fileID = ((PageInfo2) pageList.get(downloadPageNum - 1)).fileName;
		try {
			FileCache.saveFile(activity, fileID, data);
			if (moveInProgress) {
				return;
			}
			timerBusy = false;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		fetching = false;
		try {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("downloadPageIndex", downloadPageIndex);
			msg.what = 6;
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Marks timerBusy, stores the zero-based page as the one-based downloadPageIndex, reports
	 * state 1, and sets the player's timer flag if it is off. The fetch itself happens later in
	 * fetchMissingPage. Example: page 4 gives downloadPageIndex 5.
	 */
	final void requestDownload(int pageNumber) {
		listener.notifyState(1);
		timerBusy = true;
		downloadPageIndex = pageNumber + 1;
		if (!player.getTimerFlag()) {
			player.setTimerFlag(true);
		}
	}

	/**
	 * Acts only in a non-zero orientation mode. It clamps the page number and, if the file is
	 * cached, decodes it and replaces the scroll view; otherwise it requests the download. A
	 * failed read or decode returns and leaves the old view in place.
	 */
	private void showFramePage(int pageNumber) {
		if (orientationMode != 0) {
			int v2 = Math.min(Math.max(0, pageNumber), pageCount - 1);
			String fileID = ((PageInfo2) pageList.get(v2)).fileName;
			boolean pageReady;
			if (FileCache.hasFile(activity, fileID)) {
				byte[] content;
				try {
					content = FileCache.readFile(activity, fileID);
				} catch (Exception exception) {
					exception.printStackTrace();
					content = null;
				}
				if (content == null) {
					return;
				}
				currentBitmap = player.createBitmap(content, 0, content.length);
				if (currentBitmap == null) {
					return;
				}
				pageReady = true;
			} else {
				pageReady = false;
			}
			if (pageReady) {
				if (scrollView != null) {
					scrollView.removeAllViews();
					removeView(scrollView);
					scrollView = null;
				}
				showScrollView(false);
			} else {
				requestDownload(v2);
			}
		}
	}

	/**
	 * Removes the frame overlay unless the view is at a boundary: frame 0 of page 0 moving back
	 * while not at a page start, or the last frame of the last page moving forward.
	 * changeFrameScreen forces removal on its own, because || binds more loosely than &&. Example:
	 * in 5 pages, page 4 with 3 frames at frame 2 moving forward keeps the overlay.
	 */
	final void removeStaleFrame() {
		boolean lastPageFlag = true;
		int clampedIndex = Math.max(0, Math.min(pageIndex, pageCount - 1));
		if (pageList.size() != 0 && clampedIndex < pageList.size()) {
			int frameNum = ((PageInfo2) pageList.get(clampedIndex)).frameCount;
			boolean isFirstPageMove;
			if (pageIndex == 0 && frameIndex == 0 && movingBack
					&& pageIndex != pageCount - 1 && !pageStartFlag) {
				isFirstPageMove = true;
			} else {
				isFirstPageMove = false;
			}
			// The last-page case is dropped when pageIndex is 0, so a one-page document never
			// counts as at its end here.
			if (pageIndex == pageCount - 1 && movingForward) {
				if (frameIndex != Math.max(frameNum - 1, 0) || pageIndex == 0) {
					lastPageFlag = false;
				}
			} else {
				lastPageFlag = false;
			}
			if (frameOverlayView != null && !isFirstPageMove && !lastPageFlag
					|| changeFrameScreen) {
				Log.e("PageView",
						"-8-removeMutiTouchFrameView---isFirstPage:"
								+ isFirstPageMove + ", isLastPage:"
								+ lastPageFlag + ", changeFrameScreenFlag:"
								+ changeFrameScreen);
				overlayShown = false;
				removeView(frameOverlayView);
				changeFrameScreen = false;
				frameOverlayView = null;
				invalidate();
			}
		}
	}

	/**
	 * Applies the same boundary rules to the page overlay, except the first-page case requires
	 * pageStartFlag to be true. Removing the overlay makes currentPageView visible again after
	 * showPageOverlay hid it. Nothing happens while no page view exists.
	 */
	final void removeStalePage() {
		boolean isLastPage = true;
		int numberValue = Math.max(0, Math.min(pageIndex, pageCount - 1));
		if (pageList.size() != 0 && currentPageView != null
				&& numberValue < pageList.size()) {
			int frameCount = ((PageInfo2) pageList.get(numberValue)).frameCount;
			boolean isFirstPage;
			if (pageIndex == 0 && frameIndex == 0 && movingBack
					&& pageIndex != pageCount - 1 && pageStartFlag) {
				isFirstPage = true;
			} else {
				isFirstPage = false;
			}
			if (pageIndex == pageCount - 1 && movingForward) {
				if (frameIndex != Math.max(frameCount - 1, 0) || pageIndex == 0) {
					isLastPage = false;
				}
			} else {
				isLastPage = false;
			}
			if (pageOverlayView != null && !isFirstPage && !isLastPage
					|| changePageScreen) {
				Log.v("PageView", "-9-removeMutiTouchPageView---isFirstPage:"
						+ isFirstPage + ", isLastPage:" + isLastPage
						+ ", changeFrameScreenFlag:" + changeFrameScreen);
				overlayShown = false;
				currentPageView.setVisibility(View.VISIBLE);
				removeView(pageOverlayView);
				changePageScreen = false;
				pageOverlayView = null;
				invalidate();
			}
		}
	}

	/**
	 * Posts message code 1 to messageHandler. Whatever it triggers runs after the caller returns,
	 * not inside this call.
	 */
	private void sendRenderMessage() {
		try {
			Message msg = new Message();
			msg.what = 1;
			messageHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws the page at pageIndex by the path that fits the state: the scroll view in a non-zero
	 * mode, dispatchScroll at a page start, or message 1 inside frames. In the scroll mode
	 * pageIndex is clamped after showFramePage, which clamps its own copy of the number.
	 */
	final void refreshCurrentPage() {
		if (orientationMode != 0) {
			showFramePage(pageIndex);
			pageIndex = Math.min(Math.max(0, pageIndex), pageCount - 1);
		} else if (pageStartFlag) {
			dispatchScroll();
		} else {
			sendRenderMessage();
		}
	}

	/**
	 * Backward step for navigation mode 1. On page 0 it reports state 4. Otherwise it decodes the
	 * previous page from cache, resets contentRect for the orientation and calls dispatchScroll,
	 * or requests the download. frameIndex goes back to 0.
	 */
	private void moveToPrevPage() {
		if (pageIndex == 0) {
			listener.notifyState(4);
		} else {
			pageIndex--;
			frameIndex = 0;
			String fileName = ((PageInfo2) pageList.get(pageIndex)).fileName;
			boolean pageReady;
			if (FileCache.hasFile(activity, fileName)) {
				byte[] data;
				try {
					data = FileCache.readFile(activity, fileName);
				} catch (Exception exception) {
					exception.printStackTrace();
					data = null;
				}
				if (data == null) {
					return;
				}
				currentBitmap = player.createBitmap(data, 0, data.length);
				pageReady = true;
			} else {
				pageReady = false;
			}
			if (pageReady) {
				if (orientationMode == 0) {
					contentRect.x = 1.0f;
					contentRect.y = 1.0f;
					contentRect.width = winRect.width - 2.0f;
					contentRect.height = winRect.height - 2.0f;
				} else {
					contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
					contentRect.y = 1.0f;
					contentRect.width = sideColumnWidth - 2.0f;
					contentRect.height = winRect.height - 2.0f;
				}
				dispatchScroll();
			} else {
				requestDownload(pageIndex);
			}
		}
	}

	/**
	 * Backward step for the frame navigation path. Inside a page it moves to the previous frame.
	 * Before the first frame it jumps to the previous page, landing on its last frame when that
	 * page has more than one. At a page start it first scrolls back up if the page top lies above
	 * the content top, and only then changes page. findFile records whether a new page must be
	 * decoded.
	 */
	private void movePrevFrame() {
		boolean pageReady = false;
		// State 4 is reported at frame 0 of page 0 in two cases: at the page start outside frame
		// mode, or inside frames on a page that has frames.
		if (frameIndex == 0 && pageIndex == 0 && !frameModeActive && pageStartFlag
				|| !pageStartFlag && frameIndex == 0 && pageIndex == 0
				&& ((PageInfo2) pageList.get(pageIndex)).frameCount > 0) {
			listener.notifyState(4);
		} else {
			if (!pageStartFlag) {
				frameIndex = frameIndex - 1;
			}
			boolean findFile;
			if (frameIndex == -1 && !pageStartFlag) {
				pageStartFlag = true;
				frameIndex = 0;
				pageIndex = pageIndex - 1;
				if (pageIndex >= 0) {
					if (((PageInfo2) pageList.get(pageIndex)).frameCount > 1) {
						pageRect.x = contentRect.x;
						pageRect.y = contentRect.y;
						pageRect.width = contentRect.width;
						pageRect.height = contentRect.height;
						frameIndex = ((PageInfo2) pageList.get(pageIndex)).frameCount - 1;
						((PageInfo2) pageList.get(pageIndex)).framesLoaded = false;
						pageStartFlag = false;
					} else {
						frameModeActive = true;
						frameIndex = 0;
						pageStartFlag = true;
					}
				} else {
					pageIndex = 0;
					frameIndex = 0;
					if (!pageStartFlag) {
						pageStartFlag = true;
					} else if (pageRect.y < contentRect.y) {
						scrolling = true;
						reverseScroll = false;
						forwardScroll = true;
					} else {
						reverseScroll = true;
						forwardScroll = false;
						scrolling = false;
					}
				}
				((PageInfo2) pageList.get(pageIndex)).framesLoaded = false;
				findFile = true;
			} else if (frameIndex == 0 && pageStartFlag) {
				// The page scrolls back up only when its top lies more than 2 px above the content
				// top. pageRect.y -300 against 1 scrolls. pageRect.y -1 against 1 differs by
				// exactly 2, so the page changes instead.
				if (Math.round(pageRect.y) < Math.round(contentRect.y) && Math.abs(Math.round(pageRect.y) - Math.round(contentRect.y)) > 2) {
					scrolling = true;
					reverseScroll = false;
					forwardScroll = true;
					findFile = false;
				} else {
					reverseScroll = true;
					forwardScroll = false;
					scrolling = false;
					currentFrameProgress = 0.0f;
					pageIndex = pageIndex - 1;
					if (pageIndex >= 0) {
						// Here a previous page with any frames lands on its last frame, whereas
						// after leaving the first frame above a page needs more than one frame for
						// that.
						if (((PageInfo2) pageList.get(pageIndex)).frameCount > 0) {
							pageRect.x = contentRect.x;
							pageRect.y = contentRect.y;
							pageRect.width = contentRect.width;
							pageRect.height = contentRect.height;
							frameIndex = ((PageInfo2) pageList.get(pageIndex)).frameCount - 1;
							((PageInfo2) pageList.get(pageIndex)).framesLoaded = false;
							pageStartFlag = false;
							findFile = true;
						} else {
							frameModeActive = true;
							frameIndex = 0;
							pageStartFlag = true;
							findFile = true;
						}
					} else {
						pageIndex = 0;
						frameIndex = 0;
						if (!pageStartFlag) {
							pageStartFlag = true;
							findFile = false;
						} else if (pageRect.y < contentRect.y) {
							scrolling = true;
							reverseScroll = false;
							forwardScroll = true;
							findFile = false;
						} else {
							reverseScroll = true;
							forwardScroll = false;
							scrolling = false;
							findFile = false;
						}
					}
				}
			} else {
				findFile = false;
			}
			String fileName = ((PageInfo2) pageList.get(pageIndex)).fileName;
			// The cache check runs even when nothing new is decoded, so an uncached current page
			// still leads to requestDownload.
			if (FileCache.hasFile(activity, fileName)) {
				if (findFile) {
					byte[] data;
					try {
						data = FileCache.readFile(activity, fileName);
					} catch (Exception exception) {
						exception.printStackTrace();
						data = null;
					}
					if (data == null) {
						return;
					}
					currentBitmap = player.createBitmap(data, 0, data.length);
				}
				pageReady = true;
			}
			if (pageReady) {
				if (pageStartFlag) {
					if (orientationMode == 0) {
						contentRect.x = 1.0f;
						contentRect.y = 1.0f;
						contentRect.width = winRect.width - 2.0f;
						contentRect.height = winRect.height - 2.0f;
					} else {
						contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
						contentRect.y = 1.0f;
						contentRect.width = sideColumnWidth - 2.0f;
						contentRect.height = winRect.height - 2.0f;
					}
					dispatchScroll();
				} else {
					if (orientationMode == 0) {
						contentRect.x = 1.0f;
						contentRect.y = 1.0f;
						contentRect.width = winRect.width - 2.0f;
						contentRect.height = winRect.height - 2.0f;
					} else {
						contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
						contentRect.y = 1.0f;
						contentRect.width = sideColumnWidth - 2.0f;
						contentRect.height = winRect.height - 2.0f;
					}
					// When a new page was decoded in the frame state, the page view is rebuilt at
					// contentRect before message 1, so the frame zoom starts from the content
					// area.
					if (findFile) {
						pageRect.x = contentRect.x;
						pageRect.y = contentRect.y;
						pageRect.width = contentRect.width;
						pageRect.height = contentRect.height;
						Bitmap b = currentBitmap;
						BitmapDrawable drawable = new BitmapDrawable(
								getResources(), b);
						if (currentPageView != null) {
							frameContainer
									.removeView((ImageView) findViewById(currentViewId));
						}
						currentPageView = new ImageView(activity);
						currentPageView.setId(nextViewId);
						currentPageView.setBackgroundDrawable(drawable);
						frameContainer.addView(currentPageView);
						currentViewId = nextViewId;
						nextViewId++;
					}
					sendRenderMessage();
				}
			} else {
				requestDownload(pageIndex);
			}
		}
	}

	/**
	 * Turns single-finger gestures into taps, double taps and horizontal flings, and turns
	 * releases in the outer thirds of the screen into page moves. Events left unhandled go to an
	 * overlay when one is shown. The method returns true in every case, including while
	 * touchLocked, so the view receives the whole gesture.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent motionEvent) {
		boolean handled = false;
		if (!touchLocked) {
			float x = motionEvent.getRawX();
			int action = motionEvent.getAction();
			switch (motionEvent.getPointerCount()) {
			case 1:
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				}
				velocityTracker.addMovement(motionEvent);
				float xx = motionEvent.getX();
				float yy = motionEvent.getY();
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (pendingTapTask != null) {
						removeCallbacks(pendingTapTask);
						pendingTapTask = null;
						doubleTapWaiting = true;
					}
					else {
						tapPending = true;
					}
					downX = xx;
					downY = yy;
					break;
				case MotionEvent.ACTION_MOVE:
					// Movement counts only beyond the system touch slop, so small jitter during a
					// tap cancels neither the tap nor a pending double tap.
					int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
					boolean touchMoved = Math.abs(downX - xx) > touchSlop || Math.abs(downY - yy) > touchSlop;
					if (touchMoved) {
						doubleTapWaiting = false;
					}
					if (tapPending && touchMoved) {
						if (pendingTapTask != null) {
							removeCallbacks(pendingTapTask);
							pendingTapTask = null;
						}
						tapPending = false;
					}
					if (!tapPending) {
					}
					break;
				case MotionEvent.ACTION_UP:
					if (doubleTapWaiting) {
						handled = true;
					} else if (tapPending) {
						if (pendingTapTask == null) {
							pendingTapTask = new PrefetchRunnable(this, (byte) 0);
						}
						postDelayed(pendingTapTask, ViewConfiguration
								.getDoubleTapTimeout());
						handled = false;
					} else {
						// Velocity is measured in pixels per second. A fling whose release point
						// lies right of the down point calls movePrev, and any other calls
						// moveNext. For example, 1000 px/s passes the usual 800 threshold but not
						// the 1800 required just after a two-finger gesture.
						velocityTracker.computeCurrentVelocity(1000);
						float xVelocity = velocityTracker.getXVelocity();
						int minSpeed = multiTouchEnded ? 1800 : 800;

						if (Math.abs(xVelocity) > minSpeed) {
							multiTouchEnded = false;
							if (xx > downX) {
								movePrev();
							} else {
								moveNext();
							}
							handled = true;
						} else {
							handled = false;
						}
					}
					doubleTapWaiting = false;
					tapPending = false;
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;
				default:
					break;
				}
				break;
			case 2:
				if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
					multiTouchEnded = true;
				}
				break;
			default:
				break;
			}
			// Edge zones use the raw screen X. In a 480-wide window a release at x < 160 goes back
			// and one at x > 320 goes forward, and the middle third does nothing. While an overlay
			// is shown the event goes to its handleTouch instead.
			if (!handled) {
				if (!overlayShown) {
					if (action == MotionEvent.ACTION_UP && (!(x > winRect.width / 3.0f) || !(x < winRect.width / 3.0f * 2.0f))) {
						if (x < winRect.width / 3.0f) {
							movePrev();
						} else if (x > winRect.width / 3.0f * 2.0f) {
							moveNext();
						}
					}
				} else if (pageOverlayView != null) {
					pageOverlayView.handleTouch(motionEvent);
				} else if (frameOverlayView != null) {
					frameOverlayView.handleTouch(motionEvent);
				}
			}
		}

		return true;
	}

	/**
	 * Switches the requested orientation, refreshes displayMetrics and drops any overlay that
	 * removeStalePage or removeStaleFrame allows. It destroys the scroll view before rebuilding
	 * the layout for the new mode. needsRelayout is set first so displayPage and zoomToPageWidth
	 * keep the reading position.
	 */
	public final void setViewMode(int mode) {
		orientationMode = mode;
		if (orientationMode == 0) {
			touchLocked = false;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			touchLocked = true;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		activity.getWindowManager().getDefaultDisplay().getMetrics(
				displayMetrics);
		needsRelayout = true;
		removeStalePage();
		removeStaleFrame();
		if (scrollView != null) {
			scrollView.removeAllViews();
			removeView(scrollView);
			scrollView = null;
		}
		if (orientationMode != 0) {
			if (showFirstMode == 1) {
				showScrollView(false);
			}
		} else if (orientationMode == 0) {
			winRect.x = 0.0f;
			winRect.y = 0.0f;
			// A view built in landscape as 800 x 480 gets a portrait winRect of 480 x 800 here.
			if (orientationSwapped == 0) {
				winRect.width = screenWidth;
				winRect.height = screenHeight;
			} else {
				winRect.width = screenHeight;
				winRect.height = screenWidth;
			}
			contentRect.x = 1.0f;
			contentRect.y = 1.0f;
			contentRect.width = winRect.width - 2.0f;
			contentRect.height = winRect.height - 2.0f;
			// At a page start, frameRect becomes a box half the bitmap width wide with the
			// bitmap's left edge centred in the content area, as the starting mask window.
			// Single-frame pages are then redisplayed and rescrolled, and other pages refreshed.
			// pageList must contain pageIndex.
			if (pageStartFlag) {
				Bitmap b = currentBitmap;
				if (b != null) {
					frameRect.x = (contentRect.width - (float) b.getWidth()) / 2.0f
							+ contentRect.x;
					frameRect.y = 1.0f;
					frameRect.width = b.getWidth() / 2;
					frameRect.height = contentRect.height - 1.0f;

					if (((PageInfo2) pageList.get(pageIndex)).pageType == singleFramePageType) {
						displayPage();
						needsRelayout = true;
						dispatchScroll();
					} else {
						refreshCurrentPage();
					}
				}
			} else {
				// Inside frames, the page and mask windows reset to the content area, and
				// framesLoaded is cleared so the frame rectangles are rebuilt for the new size.
				pageRect.x = contentRect.x;
				pageRect.y = contentRect.y;
				pageRect.width = contentRect.width;
				pageRect.height = contentRect.height;
				((PageInfo2) pageList.get(pageIndex)).framesLoaded = false;
				frameRect.x = contentRect.x;
				frameRect.y = contentRect.y;
				frameRect.width = contentRect.width;
				frameRect.height = contentRect.height;
				displayPage();
				refreshCurrentPage();
			}
		}
	}

	/**
	 * Decides the next asynchronous step for the current page and posts it. Message 2 or 3 is a
	 * vertical step while scrolling with fitOnScreen. Message 5 is sent for a frameless
	 * single-frame page in frame mode. Otherwise frame mode is left and message 0 is sent.
	 * frameList is built first if needed. Without a bitmap nothing happens, and while scrolling
	 * with fitOnScreen false no message is posted.
	 */
	private void dispatchScroll() {
		Bitmap b = currentBitmap;
		if (b != null) {
			if (!((PageInfo2) pageList.get(pageIndex)).framesLoaded) {
				cachePageFrames(b, pageIndex);
				((PageInfo2) pageList.get(pageIndex)).framesLoaded = true;
			}
			if (scrolling) {
				if (fitOnScreen) {
					Message message;
					// Backward trace with a content height of 798, so a full step is 532: progress
					// 1.6 drops to 0.6, the step shrinks to 532 x 0.6 = 319.2, and progress is
					// clamped to 1.
					if (reverseScroll) {
						currentFrameProgress -= 1.0f;
						if (currentFrameProgress < 1.0f) {
							translateStep = contentRect.height * 2.0f / 3.0f
									* currentFrameProgress;
							currentFrameProgress = 1.0f;
						} else {
							translateStep = contentRect.height * 2.0f / 3.0f;
						}
						try {
							message = new Message();
							message.what = 2;
							messageHandler.sendMessage(message);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						// Forward trace with min and max 2.3: progress 2.0 gets the full step of
						// 532. The next step reaches 3.0, which exceeds max, so the step becomes
						// 532 x ((1 - 3.0) + 2.3) = 159.6 and progress returns to 2.3.
						currentFrameProgress += 1.0f;
						if (currentFrameProgress > maxFrameProgress) {
							translateStep = contentRect.height * 2.0f / 3.0f
									* ((1.0f - currentFrameProgress) + minFrameProgress);
							currentFrameProgress = minFrameProgress;
						} else {
							translateStep = contentRect.height * 2.0f / 3.0f;
						}
						try {
							message = new Message();
							message.what = 3;
							messageHandler.sendMessage(message);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			} else if (frameModeActive
					&& ((PageInfo2) pageList.get(pageIndex)).pageType == singleFramePageType) {
				if (((PageInfo2) pageList.get(pageIndex)).frameCount == 0) {
					fitOnScreen = true;
					try {
						Message message = new Message();
						message.what = 5;
						messageHandler.sendMessage(message);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					if (movingForward) {
						pageFlipPending = false;
					}
				}
			} else {
				frameModeActive = false;
				try {
					Message message = new Message();
					message.what = 0;
					messageHandler.sendMessage(message);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/** Scales the stored frame rectangles of a page to the current page rectangle. */
	private void cachePageFrames(Bitmap b, int pageNumber) {
		// Each axis is scaled by the page size over the bitmap size, without adding pageRect.x or
		// y, so the frames stay relative to the page's top-left corner. A 1000 x 1500 bitmap shown
		// 478 x 717 maps (100, 200, 400, 300) to (47.8, 95.6, 191.2, 143.4). The list is cleared
		// first. Nothing happens for a null bitmap or an index past the list.
		if (b != null && pageNumber < pageList.size()) {
			int width = b.getWidth();
			int height = b.getHeight();
			float scaleW = pageRect.width / width;
			float scaleH = pageRect.height / height;
			int frameCount = ((PageInfo2) pageList.get(pageNumber)).frameCount;
			if (frameList.size() > 0) {
				frameList.removeAllElements();
			}
			for (int i = 0; i < frameCount; i++) {
				FrameRect rect = new FrameRect();
				FrameRect source = ((PageFrame) ((PageInfo2) pageList
						.get(pageNumber)).frames.get(i)).rect;
				rect.x = source.x * scaleW;
				rect.y = source.y * scaleH;
				rect.width = source.width * scaleW;
				rect.height = source.height * scaleH;
				frameList.add(rect);
			}
		}
	}

	/**
	 * Must be called before loadPages. While loadState is still 0, loadPages drops the data it
	 * receives.
	 */
	public final void prepareLoad() {
		loadState = 1;
	}

	/**
	 * The first call after prepareLoad takes the lists from the player and clamps the resume page
	 * to 0 through pageCount - 1. If that page is below fileCount, it becomes pageIndex and the
	 * data is stored as that page; otherwise the first data is dropped. Later calls store data for
	 * downloadPageNum. Example: resume page 7 sets downloadPageIndex and downloadPageNum to 8, so
	 * the data is saved under page 7's file name.
	 */
	public final void loadPages(byte[] fileData) {
		if (loadState == 1) {
			configList = player.getP2fConfigList();
			pageList = player.getP2fPageList();
			loadState = 2;
			fileCount = player.getP2fFileNum();
			historyPageIndex = player.getHistoryPageIndex();
			if (historyPageIndex < 0) {
				historyPageIndex = 0;
			} else if (historyPageIndex > pageCount - 1) {
				historyPageIndex = pageCount - 1;
			}
			if (historyPageIndex < fileCount && historyPageIndex >= 0) {
				// Resuming at page 0 leaves downloadPageNum at 1, so the data is stored as page 0,
				// and only shifts the next-download index one step in the current direction.
				if (historyPageIndex == 0) {
					if (movingBack) {
						downloadPageIndex--;
					} else {
						downloadPageIndex++;
					}
				} else {
					downloadPageIndex = historyPageIndex + 1;
					downloadPageNum = historyPageIndex + 1;
					pageIndex = historyPageIndex;
				}
				onDownloaded(fileData);
			}
		} else if (loadState == 2) {
			onDownloaded(fileData);
		}
	}

	/**
	 * Does one fetch step and is skipped while a fetch is outstanding. At index 0 or fileCount it
	 * stops the timer. A cached page moves the index on in the current direction. An uncached page
	 * starts a fetch of its byte range from configList, so offset 20480 with length 5000 calls
	 * fetchData(20480, 25480). Each path that is not skipped ends by clearing the player's timer
	 * flag.
	 */
	public final void fetchMissingPage() {
		if (!fetching) {
			fileCount = player.getP2fFileNum();
			if (downloadPageIndex == fileCount || downloadPageIndex == 0) {
				player.setTimerFlag(false);
				timerBusy = false;
			} else {
				String fileName = ((PageInfo2) pageList
						.get(downloadPageIndex - 1)).fileName;
				try {
					if (FileCache.hasFile(activity, fileName)) {
						timerBusy = false;
						if (downloadPageIndex < fileCount
								&& downloadPageIndex > 0) {
							if (movingForward) {
								downloadPageIndex++;
							} else {
								downloadPageIndex--;
							}
						}
					} else {
						// fetching blocks further calls until onDownloaded clears it.
						// downloadPageNum records which page's file name the arriving data belongs
						// to.
						fetching = true;
						P2fConfigEntry pageConfig = (P2fConfigEntry) configList
								.get(downloadPageIndex);
						downloadPageNum = downloadPageIndex;
						fetchOffset = pageConfig.offset;
						fetchLength = pageConfig.length + fetchOffset;
						listener.fetchData(fetchOffset, fetchLength);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			player.setTimerFlag(false);
		}
	}

	/**
	 * Removes the cached page files and empties the page, frame and config lists.
	 */
	public final void clearCache() {
		FileCache.clearCache(activity);
		releaseResources();
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Forward step for every navigation mode. It sets the direction flags, drops overlays that
	 * removeStalePage and removeStaleFrame allow, and advances the frame or the page according to
	 * navigationMode. It then decodes the page from cache or requests its download and posts the
	 * next drawing step. Reaching the end reports state 3. The method finishes by clearing
	 * moveInProgress and reporting the one-based page number.
	 */
	public final void moveNext() {
		boolean fileFound = true;
		moveInProgress = true;
		movingForward = true;
		movingBack = false;
		removeStalePage();
		removeStaleFrame();
		// The label lets a failed read or decode skip to the end of the block, so moveInProgress
		// is still cleared and the page number still reported.
		done: {
			if (navigationMode == 0) {
				// The end is reached in three cases: the last frame of the last page; the last
				// page scrolled to within 2 px of the content bottom; or a frameless last page at
				// its start that fills the width and is not scrolling.
				if (frameIndex == ((PageInfo2) pageList.get(pageIndex)).frameCount - 1 && pageIndex == pageCount - 1
						|| pageIndex == pageCount - 1 && Math.abs(Math.round(pageRect.y
							+ pageRect.height) - Math.round(contentRect.y + contentRect.height)) <= 2 && scrolling
						|| pageStartFlag
							&& pageIndex == pageCount - 1
							&& ((PageInfo2) pageList.get(pageIndex)).frameCount == 0
							&& (pageRect.x - contentRect.x) / contentRect.width < edgeThreshold
							&& !scrolling) {
					listener.notifyState(3);
				} else {
					if (!pageStartFlag && frameIndex < ((PageInfo2) pageList.get(pageIndex)).frameCount) {
						frameIndex = frameIndex + 1;
					}
					int reload;
					if (frameIndex >= ((PageInfo2) pageList.get(pageIndex)).frameCount && frameIndex > 0) {
						currentFrameProgress = 0.0f;
						reverseScroll = false;
						forwardScroll = true;
						scrolling = false;
						// pendingPageSkip consumes one advance without changing pageIndex, which
						// setNavigationMode uses when it cannot step back from page 0.
						if (!pendingPageSkip) {
							pageIndex = pageIndex + 1;
						} else {
							pendingPageSkip = false;
						}
						if (((PageInfo2) pageList.get(pageIndex)).frameCount > 0) {
							((PageInfo2) pageList.get(pageIndex)).pageType = framePageState;
						} else {
							((PageInfo2) pageList.get(pageIndex)).pageType = blankPageType;
						}
						frameIndex = 0;
						((PageInfo2) pageList.get(pageIndex)).framesLoaded = false;
						pageRect.x = contentRect.x;
						pageRect.y = contentRect.y;
						pageRect.width = contentRect.width;
						pageRect.height = contentRect.height;
						pageStartFlag = true;
						reload = 1;
					} else if (frameIndex >= ((PageInfo2) pageList.get(pageIndex)).frameCount && frameIndex == 0
							|| ((PageInfo2) pageList.get(pageIndex)).frameCount < 2) {
						if (Math.round(pageRect.y + pageRect.height) > Math.round(contentRect.y + contentRect.height) && pageStartFlag) {
							scrolling = true;
							reverseScroll = true;
							forwardScroll = false;
							reload = 0;
						} else if ((pageRect.x - contentRect.x) / contentRect.width < edgeThreshold) {
							currentFrameProgress = 0.0f;
							reverseScroll = false;
							forwardScroll = true;
							scrolling = false;
							if (!skipPageAdvance) {
								pageIndex = pageIndex + 1;
							}
							frameIndex = 0;
							if (((PageInfo2) pageList.get(pageIndex)).frameCount > 0) {
								((PageInfo2) pageList.get(pageIndex)).pageType = framePageState;
							} else {
								((PageInfo2) pageList.get(pageIndex)).pageType = blankPageType;
							}
							((PageInfo2) pageList.get(pageIndex)).framesLoaded = false;
							pageRect.x = contentRect.x;
							pageRect.y = contentRect.y;
							pageRect.width = contentRect.width;
							pageRect.height = contentRect.height;
							reload = 1;
						} else {
							frameModeActive = true;
							scrolling = false;
							reverseScroll = true;
							forwardScroll = false;
							((PageInfo2) pageList.get(pageIndex)).pageType = singleFramePageType;
							reload = 0;
						}
						pageStartFlag = true;
					} else {
						pageStartFlag = false;
						reload = 0;
					}
					movingForward = true;
					movingBack = false;
					String fileName = ((PageInfo2) pageList.get(pageIndex)).fileName;
					boolean pageReady;
					if (FileCache.hasFile(activity, fileName)) {
						if (reload != 0) {
							byte[] fileData;
							try {
								fileData = FileCache.readFile(activity, fileName);
							} catch (Exception exception) {
								exception.printStackTrace();
								fileData = null;
							}
							if (fileData == null) {
								break done;
							}
							currentBitmap = player.createBitmap(fileData, 0, fileData.length);
							if (currentBitmap == null) {
								break done;
							}
						}
						pageReady = true;
					} else {
						pageReady = false;
					}
					if (pageReady) {
						if (pageStartFlag) {
							// In landscape, a page at its start that fills the width uses the
							// centred column, and any other page uses the whole window.
							if (orientationMode != 0 && (pageRect.x - contentRect.x) / contentRect.width < edgeThreshold) {
								contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = sideColumnWidth - 2.0f;
								contentRect.height = winRect.height - 2.0f;
							} else {
								contentRect.x = 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = winRect.width - 2.0f;
								contentRect.height = winRect.height - 2.0f;
							}
							dispatchScroll();
						} else {
							if (orientationMode == 0) {
								contentRect.x = 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = winRect.width - 2.0f;
								contentRect.height = winRect.height - 2.0f;
							} else {
								contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = sideColumnWidth - 2.0f;
								contentRect.height = winRect.height - 2.0f;
							}
							sendRenderMessage();
						}
					} else {
						requestDownload(pageIndex);
					}
				}
			} else if (navigationMode == 1) {
				// Mode 1 moves a whole page per step and marks each page blankPageType, so the
				// page is shown whole with no frame stepping.
				if (pageIndex == pageCount - 1) {
					listener.notifyState(3);
				} else {
					if (!pendingPageSkip) {
						pageIndex = pageIndex + 1;
					} else {
						pendingPageSkip = false;
					}
					((PageInfo2) pageList.get(pageIndex)).pageType = blankPageType;
					pageStartFlag = true;
					frameIndex = 0;
					String fileName = ((PageInfo2) pageList.get(pageIndex)).fileName;
					if (FileCache.hasFile(activity, fileName)) {
						byte[] fileData;
						try {
							fileData = FileCache.readFile(activity, fileName);
						} catch (Exception exception) {
							exception.printStackTrace();
							fileData = null;
						}
						if (fileData == null) {
							break done;
						}
						currentBitmap = player.createBitmap(fileData, 0, fileData.length);
						if (currentBitmap == null) {
							break done;
						}
					} else {
						fileFound = false;
					}
					if (fileFound) {
						if (orientationMode == 0) {
							contentRect.x = 1.0f;
							contentRect.y = 1.0f;
							contentRect.width = winRect.width - 2.0f;
							contentRect.height = winRect.height - 2.0f;
						} else {
							contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
							contentRect.y = 1.0f;
							contentRect.width = sideColumnWidth - 2.0f;
							contentRect.height = winRect.height - 2.0f;
						}
						dispatchScroll();
					} else {
						requestDownload(pageIndex);
					}
				}
			} else if (frameIndex == ((PageInfo2) pageList.get(pageIndex)).frameCount - 1 && pageIndex == pageCount - 1
					|| pageIndex == pageCount - 1 && Math.abs(Math.round(pageRect.y
							+ pageRect.height) - Math.round(contentRect.y + contentRect.height))
							<= 2 && scrolling
					|| pageStartFlag
						&& pageIndex == pageCount - 1
						&& ((PageInfo2) pageList.get(pageIndex)).frameCount == 0
						&& (pageRect.x - contentRect.x) / contentRect.width < edgeThreshold
						&& !scrolling) {
				Log.d("PageView", "--frameModeMoveNext-1-currFrameIndex:" + frameIndex + ", FrameNum: " + ((PageInfo2) pageList.get(pageIndex)).frameCount + ", displayPageIndex:" + pageIndex);
				listener.notifyState(3);
			} else {
				if (!pageStartFlag && frameIndex < ((PageInfo2) pageList.get(pageIndex)).frameCount) {
					frameIndex = frameIndex + 1;
				}
				int reload;
				if (frameIndex >= ((PageInfo2) pageList.get(pageIndex)).frameCount && frameIndex > 0) {
					Log.d("PageView", "--frameModeMoveNext-2-currFrameIndex:" + frameIndex + ", FrameNum: " + ((PageInfo2) pageList.get(pageIndex)).frameCount + ", displayPageIndex:" + pageIndex);
					currentFrameProgress = 0.0f;
					reverseScroll = false;
					forwardScroll = true;
					scrolling = false;
					frameModeActive = false;
					if (!pendingPageSkip) {
						pageIndex = pageIndex + 1;
					} else {
						pendingPageSkip = false;
					}
					if (((PageInfo2) pageList.get(pageIndex)).frameCount > 0) {
						((PageInfo2) pageList.get(pageIndex)).pageType = framePageState;
						pageStartFlag = false;
					}
					else {
						pageStartFlag = true;
					}
					frameIndex = 0;
					((PageInfo2) pageList.get(pageIndex)).framesLoaded = false;
					reload = 1;
				} else if (frameIndex >= ((PageInfo2) pageList.get(pageIndex)).frameCount && frameIndex == 0
						|| ((PageInfo2) pageList.get(pageIndex)).frameCount < 2) {
					Log.d("PageView", "--frameModeMoveNext-3-currFrameIndex:" + frameIndex + ", FrameNum: " + ((PageInfo2) pageList.get(pageIndex)).frameCount + ", displayPageIndex:" + pageIndex);
					// The page scrolls first when its bottom lies below the content bottom.
					// Otherwise contentRect is reset for the orientation before the width test, so
					// the test measures against the current content area.
					if (Math.round(pageRect.y + pageRect.height) > Math.round(contentRect.y + contentRect.height) && pageStartFlag) {
						scrolling = true;
						reverseScroll = true;
						forwardScroll = false;
						reload = 0;
					} else {
						if (orientationMode == 0) {
							contentRect.x = 1.0f;
							contentRect.y = 1.0f;
							contentRect.width = winRect.width - 2.0f;
							contentRect.height = winRect.height - 2.0f;
						} else {
							contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
							contentRect.y = 1.0f;
							contentRect.width = sideColumnWidth - 2.0f;
							contentRect.height = winRect.height - 2.0f;
						}
						if ((pageRect.x - contentRect.x) / contentRect.width < edgeThreshold) {
							currentFrameProgress = 0.0f;
							reverseScroll = false;
							forwardScroll = true;
							scrolling = false;
							if (!skipPageAdvance) {
								pageIndex = pageIndex + 1;
							}
							frameIndex = 0;
							if (((PageInfo2) pageList.get(pageIndex)).frameCount > 0) {
								((PageInfo2) pageList.get(pageIndex)).pageType = framePageState;
								pageStartFlag = false;
							} else {
								((PageInfo2) pageList.get(pageIndex)).pageType = blankPageType;
								pageStartFlag = true;
							}
							((PageInfo2) pageList.get(pageIndex)).framesLoaded = false;
							pageRect.x = contentRect.x;
							pageRect.y = contentRect.y;
							pageRect.width = contentRect.width;
							pageRect.height = contentRect.height;
							reload = 1;
						} else {
							frameModeActive = true;
							scrolling = false;
							reverseScroll = true;
							forwardScroll = false;
							((PageInfo2) pageList.get(pageIndex)).pageType = singleFramePageType;
							pageStartFlag = true;
							reload = 0;
						}
					}
				} else {
					Log.d("PageView", "--frameModeMoveNext-4-currFrameIndex:" + frameIndex + ", displayPageIndex:" + pageIndex);
					pageStartFlag = false;
					reload = 0;
				}

				String fileName = ((PageInfo2) pageList.get(pageIndex)).fileName;

				Log.d("PageView", "--frameModeMoveNext-11-fileName:" + fileName);

				boolean pageReady;
				if (FileCache.hasFile(activity, fileName)) {
					if (reload != 0) {
						byte[] fileData;
						try {
							fileData = FileCache.readFile(activity, fileName);
						} catch (Exception exception) {
							exception.printStackTrace();
							fileData = null;
						}
						if (fileData == null) {
							Log.d("PageView", "--frameModeMoveNext-5-----");
							break done;
						}
						currentBitmap = player.createBitmap(fileData, 0, fileData.length);
						if (currentBitmap == null) {
							Log.d("PageView", "--frameModeMoveNext-6-----");
							break done;
						}
					}
					pageReady = true;
				} else {
					pageReady = false;
				}
				if (pageReady) {
					if (pageStartFlag) {
						Bitmap b = currentBitmap;
						// When not scrolling, pageRect is recomputed as the fitted, centred page.
						// The width test that follows then decides between showing the page whole
						// and treating it as a single frame.
						if (orientationMode == 0) {
							Log.d("PageView", "--frameModeMoveNext-7-stepFlag:" + scrolling);
							if (!scrolling) {
								contentRect.x = 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = winRect.width - 2.0f;
								contentRect.height = winRect.height - 2.0f;
								float scale = contentRect.width / b.getWidth();
								float scaleY = contentRect.height / b.getHeight();
								if (!(scale < scaleY)) {
									scale = scaleY;
								}
								pageRect.x = (winRect.width - (float) b.getWidth() * scale) / 2.0f;
								pageRect.y = (winRect.height - (float) b.getHeight() * scale) / 2.0f;
								pageRect.width = (float) b.getWidth() * scale;
								pageRect.height = scale * (float) b.getHeight();
							}
							if ((pageRect.x - contentRect.x) / contentRect.width < edgeThreshold && !frameModeActive) {
								contentRect.x = 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = winRect.width - 2.0f;
								contentRect.height = winRect.height - 2.0f;
								((PageInfo2) pageList.get(pageIndex)).pageType = blankPageType;
							} else {
								contentRect.x = 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = winRect.width - 2.0f;
								contentRect.height = winRect.height - 2.0f;
								if (!scrolling) {
									frameModeActive = true;
									scrolling = false;
									reverseScroll = true;
									forwardScroll = false;
									((PageInfo2) pageList.get(pageIndex)).pageType = singleFramePageType;
								}
							}
							// Only a freshly decoded page entering single-frame mode gets its view
							// rebuilt at the fitted rectangle, so the next dispatchScroll step
							// starts from the page at its fitted place.
							if (frameModeActive && !scrolling && reload == 1) {
								BitmapDrawable drawable = new BitmapDrawable(getResources(), b);
								if (currentPageView != null) {
									frameContainer.removeView((ImageView) findViewById(currentViewId));
								}
								currentPageView = new ImageView(activity);
								currentPageView.setId(nextViewId);
								frameContainer.addView(currentPageView);
								float left2 = pageRect.x;
								float top2 = pageRect.y;
								float right2 = pageRect.width + left2;
								float bottom2 = pageRect.height + top2;
								RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams((int) pageRect.width,
										(int) pageRect.height);
								relativeLayoutParams.setMargins((int) left2, (int) top2, 0, 0);
								currentPageView.setLayoutParams(relativeLayoutParams);
								currentPageView.layout((int) left2, (int) top2, (int) right2, (int) bottom2);
								currentPageView.setBackgroundDrawable(drawable);
								currentViewId = nextViewId;
								nextViewId++;
							}
						} else {
							Log.d("PageView", "--frameModeMoveNext-8-stepFlag:" + scrolling);
							if (!scrolling) {
								contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = sideColumnWidth - 2.0f;
								contentRect.height = winRect.height - 2.0f;
								float scale = contentRect.width / b.getWidth();
								float scaleY = contentRect.height / b.getHeight();
								if (!(scale < scaleY)) {
									scale = scaleY;
								}
								pageRect.x = (winRect.width - (float) b.getWidth() * scale) / 2.0f;
								pageRect.y = (winRect.height - (float) b.getHeight() * scale) / 2.0f;
								pageRect.width = (float) b.getWidth() * scale;
								pageRect.height = scale * (float) b.getHeight();
							}
							if ((pageRect.x - contentRect.x) / contentRect.width < edgeThreshold && !frameModeActive) {
								contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = sideColumnWidth - 2.0f;
								contentRect.height = winRect.height - 2.0f;
								((PageInfo2) pageList.get(pageIndex)).pageType = blankPageType;
							} else {
								contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = sideColumnWidth - 2.0f;
								contentRect.height = winRect.height - 2.0f;
								if (!scrolling) {
									frameModeActive = true;
									scrolling = false;
									reverseScroll = true;
									forwardScroll = false;
									((PageInfo2) pageList.get(pageIndex)).pageType = singleFramePageType;
								}
							}
							if (frameModeActive && !scrolling && reload == 1) {
								BitmapDrawable drawable = new BitmapDrawable(getResources(),
										b);
								if (currentPageView != null) {
									frameContainer
											.removeView((ImageView) findViewById(currentViewId));
								}
								currentPageView = new ImageView(activity);
								currentPageView.setId(nextViewId);
								frameContainer.addView(currentPageView);
								float left = pageRect.x;
								float top = pageRect.y;
								float right = pageRect.width + left;
								float bottom = pageRect.height + top;
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
										(int) pageRect.width, (int) pageRect.height);
								layoutParams.setMargins((int) left, (int) top, 0, 0);
								currentPageView.setLayoutParams(layoutParams);
								currentPageView.layout((int) left, (int) top,
										(int) right, (int) bottom);
								currentPageView.setBackgroundDrawable(drawable);
								currentViewId = nextViewId;
								nextViewId++;
							}
						}
						dispatchScroll();
					} else {
						Log.d("PageView", "--frameModeMoveNext-9----");
						if (orientationMode == 0) {
							contentRect.x = 1.0f;
							contentRect.y = 1.0f;
							contentRect.width = winRect.width - 2.0f;
							contentRect.height = winRect.height - 2.0f;
						} else {
							contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
							contentRect.y = 1.0f;
							contentRect.width = sideColumnWidth - 2.0f;
							contentRect.height = winRect.height - 2.0f;
						}
						// Entering a new page inside frames resets both the page rectangle and the
						// page view to the content area before message 1.
						if (reload == 1) {
							pageRect.x = contentRect.x;
							pageRect.y = contentRect.y;
							pageRect.width = contentRect.width;
							pageRect.height = contentRect.height;
							Bitmap drawable = currentBitmap;
							BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), drawable);
							if (currentPageView != null) {
								frameContainer.removeView((ImageView) findViewById(currentViewId));
							}
							currentPageView = new ImageView(activity);
							currentPageView.setId(nextViewId);
							currentPageView.setBackgroundDrawable(bitmapDrawable);
							frameContainer.addView(currentPageView);
							currentViewId = nextViewId;
							nextViewId++;
						}
						sendRenderMessage();
					}
				} else {
					Log.d("PageView", "--frameModeMoveNext-10----:");
					requestDownload(pageIndex);
				}
			}
		}
		// Both the normal path and every break from the labelled block reach here.
		moveInProgress = false;
		listener.notifyPageNum(pageIndex + 1, pageCount);
	}

	/**
	 * Backward step for every navigation mode. Mode 0 runs inline here, mode 1 delegates to
	 * moveToPrevPage, and any other mode delegates to movePrevFrame. The method always finishes by
	 * clearing moveInProgress and reporting the one-based page number.
	 */
	public final void movePrev() {
		moveInProgress = true;
		movingForward = false;
		movingBack = true;
		removeStalePage();
		removeStaleFrame();
		if (navigationMode == 0) {
			// In mode 0 the start is reached only at frame 0 of page 0 while at the page start and
			// outside frame mode.
			if (frameIndex == 0 && pageIndex == 0 && !frameModeActive && pageStartFlag) {
				listener.notifyState(4);
			} else {
				if (!pageStartFlag) {
					frameIndex = frameIndex - 1;
				}
				int reload;
				// In mode 0, backing out of the first frame returns to the same page's whole view,
				// whereas movePrevFrame goes to the previous page.
				if (frameIndex == -1 && !pageStartFlag) {
					pageStartFlag = true;
					frameIndex = 0;
					((PageInfo2) pageList.get(pageIndex)).framesLoaded = false;
					reload = 1;
				} else if (frameIndex == 0 && pageStartFlag) {
					if (Math.round(pageRect.y) < Math.round(contentRect.y) && Math.abs(Math.round(pageRect.y) - Math.round(contentRect.y)) > 2) {
						scrolling = true;
						reverseScroll = false;
						forwardScroll = true;
						reload = 0;
					} else {
						reverseScroll = true;
						forwardScroll = false;
						scrolling = false;
						currentFrameProgress = 0.0f;
						// A single-frame page in frame mode is not left right away.
						// pageFlipPending makes the next zoom step return to the whole page first.
						if (((PageInfo2) pageList.get(pageIndex)).pageType == singleFramePageType && frameModeActive) {
							pageFlipPending = true;
							scrolling = false;
							reverseScroll = false;
							forwardScroll = true;
							reload = 0;
						} else {
							pageIndex = pageIndex - 1;
							if (pageIndex >= 0) {
								if (((PageInfo2) pageList.get(pageIndex)).frameCount > 1) {
									pageRect.x = contentRect.x;
									pageRect.y = contentRect.y;
									pageRect.width = contentRect.width;
									pageRect.height = contentRect.height;
									frameIndex = ((PageInfo2) pageList.get(pageIndex)).frameCount - 1;
									((PageInfo2) pageList.get(pageIndex)).framesLoaded = false;
									pageStartFlag = false;
									reload = 1;
								} else {
									frameModeActive = true;
									frameIndex = 0;
									pageStartFlag = true;
									reload = 1;
								}
							} else {
								pageIndex = 0;
								frameIndex = 0;
								if (!pageStartFlag) {
									pageStartFlag = true;
									reload = 0;
								} else if (pageRect.y < contentRect.y) {
									scrolling = true;
									reverseScroll = false;
									forwardScroll = true;
									reload = 0;
								} else {
									reverseScroll = true;
									forwardScroll = false;
									scrolling = false;
									reload = 0;
								}
							}
						}
					}
				} else {
					reload = 0;
				}

				String fileName = ((PageInfo2) pageList.get(pageIndex)).fileName;
				boolean pageReady;
				if (FileCache.hasFile(activity, fileName)) {
					if (reload != 0) {
						byte[] fileData;
						try {
							fileData = FileCache.readFile(activity, fileName);
						} catch (Exception exception) {
							exception.printStackTrace();
							fileData = null;
						}
						// An unreadable file still clears moveInProgress and reports the page
						// number before returning.
						if (fileData == null) {
							moveInProgress = false;
							listener.notifyPageNum(pageIndex + 1, pageCount);
							return;
						}
						currentBitmap = player.createBitmap(fileData, 0, fileData.length);
					}
					pageReady = true;
				} else {
					pageReady = false;
				}
				if (pageReady) {
					if (pageStartFlag) {
						if (orientationMode == 0) {
							contentRect.x = 1.0f;
							contentRect.y = 1.0f;
							contentRect.width = winRect.width - 2.0f;
							contentRect.height = winRect.height - 2.0f;
						} else {
							contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
							contentRect.y = 1.0f;
							contentRect.width = sideColumnWidth - 2.0f;
							contentRect.height = winRect.height - 2.0f;
						}
						dispatchScroll();
					} else {
						// Inside frames the page view is rebuilt from currentBitmap even when
						// nothing new was decoded, and message 1 then redraws the frame.
						Bitmap b = currentBitmap;
						BitmapDrawable drawable = new BitmapDrawable(getResources(), b);
						if (currentPageView != null) {
							frameContainer.removeView((ImageView) findViewById(currentViewId));
						}
						currentPageView = new ImageView(activity);
						currentPageView.setId(nextViewId);
						currentPageView.setBackgroundDrawable(drawable);
						frameContainer.addView(currentPageView);
						currentViewId = nextViewId;
						nextViewId++;
						sendRenderMessage();
					}
				} else {
					requestDownload(pageIndex);
				}
			}
		} else if (navigationMode == 1) {
			moveToPrevPage();
		} else {
			movePrevFrame();
		}
		moveInProgress = false;
		listener.notifyPageNum(pageIndex + 1, pageCount);
	}

	/**
	 * Switches the navigation mode and re-renders the current position through moveNext. At a page
	 * start, mode 2 enters frame stepping when the page has more than one frame or is blank. For
	 * mode 1, pageIndex is first stepped back one so that moveNext's increment lands on the same
	 * page: page 3 becomes 2, then 3 again. On page 0, pendingPageSkip makes moveNext stay put.
	 */
	public final void setNavigationMode(int mode) {
		navigationMode = mode;
		int newMode = navigationMode;
		if (pageStartFlag) {
			if (newMode == 2) {
				int frameCount = ((PageInfo2) pageList.get(pageIndex)).frameCount;
				if (!scrolling
						&& (frameCount > 1 || ((PageInfo2) pageList
								.get(pageIndex)).pageType == blankPageType)) {
					moveNext();
				}
				return;
			}
			if (!scrolling || newMode != 1) {
				return;
			}
			if (pageIndex > 0) {
				pageIndex = pageIndex - 1;
			} else {
				pendingPageSkip = true;
			}
			scrolling = false;
		} else {
			if (newMode != 1) {
				return;
			}
			if (pageIndex > 0) {
				pageIndex = pageIndex - 1;
			} else {
				pendingPageSkip = true;
			}
		}
		moveNext();
	}

	/**
	 * Jumps to a page number, which is clamped to 0 through pageCount - 1. In a non-zero
	 * orientation mode it shows the page in the scroll view. Otherwise both overlays are removed
	 * outright, the page is loaded from cache or requested, and the next step is posted. A failed
	 * read or decode returns without reporting the page number.
	 */
	public final void goToPage(int pageNumber) {
		byte[] fileData = null;
		boolean fileFound = true;
		if (orientationMode != 0) {
			showFramePage(pageNumber);
			pageIndex = Math.min(Math.max(0, pageNumber), pageCount - 1);
			listener.notifyPageNum(pageIndex + 1, pageCount);
		} else {
			// Unlike a step, a jump removes the overlays without the first-page and last-page
			// rules of removeStalePage and removeStaleFrame.
			if (pageOverlayView != null) {
				overlayShown = false;
				currentPageView.setVisibility(View.VISIBLE);
				removeView(pageOverlayView);
				pageOverlayView = null;
				changePageScreen = false;
				invalidate();
			}
			if (frameOverlayView != null) {
				overlayShown = false;
				removeView(frameOverlayView);
				frameOverlayView = null;
				changeFrameScreen = false;
				invalidate();
			}
			if (pageNumber < 0) {
				pageNumber = 0;
			} else if (pageNumber > pageCount - 1) {
				pageNumber = pageCount - 1;
			}
			// Modes 0 and 1 follow the same path here: the target page is shown whole from its
			// start.
			if (navigationMode == 0) {
				if (!pendingPageSkip) {
					pageIndex = pageNumber;
				} else {
					pendingPageSkip = false;
				}
				((PageInfo2) pageList.get(pageIndex)).pageType = blankPageType;
				pageStartFlag = true;
				frameIndex = 0;
				movingForward = true;
				movingBack = false;
				String fileName = ((PageInfo2) pageList.get(pageIndex)).fileName;
				if (FileCache.hasFile(activity, fileName)) {
					try {
						fileData = FileCache.readFile(activity, fileName);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
					if (fileData == null) {
						return;
					}
					currentBitmap = player.createBitmap(fileData, 0, fileData.length);
					if (currentBitmap == null) {
						return;
					}
				} else {
					fileFound = false;
				}
				if (fileFound) {
					if (orientationMode == 0) {
						contentRect.x = 1.0f;
						contentRect.y = 1.0f;
						contentRect.width = winRect.width - 2.0f;
						contentRect.height = winRect.height - 2.0f;
					} else {
						contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
						contentRect.y = 1.0f;
						contentRect.width = sideColumnWidth - 2.0f;
						contentRect.height = winRect.height - 2.0f;
					}
					dispatchScroll();
				} else {
					requestDownload(pageIndex);
				}
			} else if (navigationMode == 1) {
				if (!pendingPageSkip) {
					pageIndex = pageNumber;
				} else {
					pendingPageSkip = false;
				}
				((PageInfo2) pageList.get(pageIndex)).pageType = blankPageType;
				pageStartFlag = true;
				frameIndex = 0;
				movingForward = true;
				movingBack = false;
				String fileName = ((PageInfo2) pageList.get(pageIndex)).fileName;
				if (FileCache.hasFile(activity, fileName)) {
					try {
						fileData = FileCache.readFile(activity, fileName);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
					if (fileData == null) {
						return;
					}
					currentBitmap = player.createBitmap(fileData, 0, fileData.length);
					if (currentBitmap == null) {
						return;
					}
				} else {
					fileFound = false;
				}
				if (fileFound) {
					if (orientationMode == 0) {
						contentRect.x = 1.0f;
						contentRect.y = 1.0f;
						contentRect.width = winRect.width - 2.0f;
						contentRect.height = winRect.height - 2.0f;
					} else {
						contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
						contentRect.y = 1.0f;
						contentRect.width = sideColumnWidth - 2.0f;
						contentRect.height = winRect.height - 2.0f;
					}
					dispatchScroll();
				} else {
					requestDownload(pageIndex);
				}
			} else {
				if (orientationMode == 0) {
					contentRect.x = 1.0f;
					contentRect.y = 1.0f;
					contentRect.width = winRect.width - 2.0f;
					contentRect.height = winRect.height - 2.0f;
				} else {
					contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
					contentRect.y = 1.0f;
					contentRect.width = sideColumnWidth - 2.0f;
					contentRect.height = winRect.height - 2.0f;
				}
				int reload;
				// Frame mode uses the same near-full-width test as moveNext, applied to the page
				// currently laid out, unless another page is requested.
				if (pageIndex != pageNumber || (pageRect.x - contentRect.x) / contentRect.width < edgeThreshold) {
					currentFrameProgress = 0.0f;
					reverseScroll = false;
					forwardScroll = true;
					scrolling = false;
					if (!skipPageAdvance) {
						pageIndex = pageNumber;
					}
					frameIndex = 0;
					if (((PageInfo2) pageList.get(pageIndex)).frameCount > 0) {
						((PageInfo2) pageList.get(pageIndex)).pageType = framePageState;
						pageStartFlag = false;
					} else {
						((PageInfo2) pageList.get(pageIndex)).pageType = blankPageType;
						pageStartFlag = true;
					}
					((PageInfo2) pageList.get(pageIndex)).framesLoaded = false;
					pageRect.x = contentRect.x;
					pageRect.y = contentRect.y;
					pageRect.width = contentRect.width;
					pageRect.height = contentRect.height;
					reload = 1;
				} else {
					frameModeActive = true;
					scrolling = false;
					reverseScroll = true;
					forwardScroll = false;
					((PageInfo2) pageList.get(pageIndex)).pageType = singleFramePageType;
					pageStartFlag = true;
					reload = 0;
				}
				// Jumps always count as forward movement, so removeStale checks and
				// zoomToPageWidth take their forward branches afterwards.
				movingForward = true;
				movingBack = false;
				String fileName = ((PageInfo2) pageList.get(pageIndex)).fileName;
				boolean pageReady;
				if (FileCache.hasFile(activity, fileName)) {
					if (reload != 0) {
						byte[] pageData;
						try {
							pageData = FileCache.readFile(activity, fileName);
						} catch (Exception exception) {
							exception.printStackTrace();
							pageData = null;
						}
						if (pageData == null) {
							return;
						}
						currentBitmap = player.createBitmap(pageData, 0,
								pageData.length);
						if (currentBitmap == null) {
							return;
						}
					}
					pageReady = true;
				} else {
					pageReady = false;
				}
				if (pageReady) {
					if (pageStartFlag) {
						Bitmap b = currentBitmap;
						if (orientationMode == 0) {
							if (!scrolling) {
								contentRect.x = 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = winRect.width - 2.0f;
								contentRect.height = winRect.height - 2.0f;
								float scale = contentRect.width / b.getWidth();
								float scaleY = contentRect.height / b.getHeight();
								if (!(scale < scaleY)) {
									scale = scaleY;
								}
								pageRect.x = (winRect.width - (float) b.getWidth()
										* scale) / 2.0f;
								pageRect.y = (winRect.height - (float) b.getHeight()
										* scale) / 2.0f;
								pageRect.width = (float) b.getWidth() * scale;
								pageRect.height = scale * (float) b.getHeight();
							}
							if ((pageRect.x - contentRect.x) / contentRect.width < edgeThreshold
									&& !frameModeActive) {
								contentRect.x = 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = winRect.width - 2.0f;
								contentRect.height = winRect.height - 2.0f;
								((PageInfo2) pageList.get(pageIndex)).pageType = blankPageType;
							} else {
								contentRect.x = 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = winRect.width - 2.0f;
								contentRect.height = winRect.height - 2.0f;
								if (!scrolling) {
									frameModeActive = true;
									scrolling = false;
									reverseScroll = true;
									forwardScroll = false;
									((PageInfo2) pageList.get(pageIndex)).pageType = singleFramePageType;
								}
							}
							if (frameModeActive && !scrolling && reload == 1) {
								BitmapDrawable drawable = new BitmapDrawable(
										getResources(), b);
								if (currentPageView != null) {
									frameContainer
											.removeView((ImageView) findViewById(currentViewId));
								}
								currentPageView = new ImageView(activity);
								currentPageView.setId(nextViewId);
								frameContainer.addView(currentPageView);
								float left2 = pageRect.x;
								float top2 = pageRect.y;
								float right = pageRect.width + left2;
								float bottom = pageRect.height + top2;
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
										(int) pageRect.width, (int) pageRect.height);
								layoutParams.setMargins((int) left2, (int) top2,
										0, 0);
								currentPageView.setLayoutParams(layoutParams);
								currentPageView.layout((int) left2, (int) top2,
										(int) right, (int) bottom);
								currentPageView.setBackgroundDrawable(drawable);
								currentViewId = nextViewId;
								nextViewId++;
							}
						} else {
							if (!scrolling) {
								contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = sideColumnWidth - 2.0f;
								contentRect.height = winRect.height - 2.0f;
								float scale = contentRect.width / b.getWidth();
								float scaleY = contentRect.height / b.getHeight();
								if (!(scale < scaleY)) {
									scale = scaleY;
								}
								pageRect.x = (winRect.width - (float) b.getWidth()
										* scale) / 2.0f;
								pageRect.y = (winRect.height - (float) b.getHeight()
										* scale) / 2.0f;
								pageRect.width = (float) b.getWidth() * scale;
								pageRect.height = scale * (float) b.getHeight();
							}
							if ((pageRect.x - contentRect.x) / contentRect.width < edgeThreshold
									&& !frameModeActive) {
								contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = sideColumnWidth - 2.0f;
								contentRect.height = winRect.height - 2.0f;
								((PageInfo2) pageList.get(pageIndex)).pageType = blankPageType;
							} else {
								contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
								contentRect.y = 1.0f;
								contentRect.width = sideColumnWidth - 2.0f;
								contentRect.height = winRect.height - 2.0f;
								if (!scrolling) {
									frameModeActive = true;
									scrolling = false;
									reverseScroll = true;
									forwardScroll = false;
									((PageInfo2) pageList.get(pageIndex)).pageType = singleFramePageType;
								}
							}
							if (frameModeActive && !scrolling && reload == 1) {
								BitmapDrawable drawable = new BitmapDrawable(
										getResources(), b);
								if (currentPageView != null) {
									frameContainer
											.removeView((ImageView) findViewById(currentViewId));
								}
								currentPageView = new ImageView(activity);
								currentPageView.setId(nextViewId);
								frameContainer.addView(currentPageView);
								float left2 = pageRect.x;
								float top2 = pageRect.y;
								float right = pageRect.width + left2;
								float bottom = pageRect.height + top2;
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
										(int) pageRect.width, (int) pageRect.height);
								layoutParams.setMargins((int) left2, (int) top2,
										0, 0);
								currentPageView.setLayoutParams(layoutParams);
								currentPageView.layout((int) left2, (int) top2,
										(int) right, (int) bottom);
								currentPageView.setBackgroundDrawable(drawable);
								currentViewId = nextViewId;
								nextViewId++;
							}
						}
						dispatchScroll();
					} else {
						if (orientationMode == 0) {
							contentRect.x = 1.0f;
							contentRect.y = 1.0f;
							contentRect.width = winRect.width - 2.0f;
							contentRect.height = winRect.height - 2.0f;
						} else {
							contentRect.x = (winRect.width - sideColumnWidth) / 2.0f - 1.0f;
							contentRect.y = 1.0f;
							contentRect.width = sideColumnWidth - 2.0f;
							contentRect.height = winRect.height - 2.0f;
						}
						if (reload == 1) {
							pageRect.x = contentRect.x;
							pageRect.y = contentRect.y;
							pageRect.width = contentRect.width;
							pageRect.height = contentRect.height;
							Bitmap drawable = currentBitmap;
							BitmapDrawable bitmapDrawable = new BitmapDrawable(
									getResources(), drawable);
							if (currentPageView != null) {
								frameContainer
										.removeView((ImageView) findViewById(currentViewId));
							}
							currentPageView = new ImageView(activity);
							currentPageView.setId(nextViewId);
							currentPageView
									.setBackgroundDrawable(bitmapDrawable);
							frameContainer.addView(currentPageView);
							currentViewId = nextViewId;
							nextViewId++;
						}
						sendRenderMessage();
					}
				} else {
					requestDownload(pageIndex);
				}
			}
			listener.notifyPageNum(pageIndex + 1, pageCount);
		}
	}

	/**
	 * Moves the page view up by translateStep. It lays the view out at pageRect first, because the
	 * previous fill-after animation left it visually displaced. Example: pageRect.y 1 with a step
	 * of 532 gives y -531 and scrollOffset -530.
	 */
	static void scrollForward(PageView view) {
		float left = view.pageRect.x;
		float top = view.pageRect.y;
		float right = view.pageRect.width + left;
		float bottom = view.pageRect.height + top;
		view.currentPageView.layout((int) left, (int) top, (int) right, (int) bottom);
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -view.translateStep);
		animation.setDuration((long) view.animationDuration);
		animation.setFillAfter(true);
		view.currentPageView.setAnimation(animation);
		animation.startNow();
		view.pageRect.y = view.pageRect.y - view.translateStep;
		view.scrollOffset = view.pageRect.y + 1.0f;
	}

	/**
	 * Mirror of scrollForward: moves the page down by translateStep and records scrollOffset as
	 * the new y minus 1.
	 */
	static void scrollBackward(PageView view) {
		float left = view.pageRect.x;
		float top = view.pageRect.y;
		float right = view.pageRect.width + left;
		float bottom = view.pageRect.height + top;
		view.currentPageView.layout((int) left, (int) top, (int) right, (int) bottom);
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, view.translateStep);
		animation.setDuration((long) view.animationDuration);
		animation.setFillAfter(true);
		view.currentPageView.setAnimation(animation);
		animation.startNow();
		view.pageRect.y = view.pageRect.y + view.translateStep;
		view.scrollOffset = view.pageRect.y - 1.0f;
	}

	/**
	 * The order matters. displayPage fits pageRect and clears framesLoaded, and applyFrameZoom
	 * then rebuilds the frames against that rectangle before zooming.
	 */
	static void showPageAndFrame(PageView view) {
		view.displayPage();
		view.applyFrameZoom();
	}

	/** Zooms the current page to the content width and positions it for stepwise scrolling. */
	static void zoomToPageWidth(PageView view) {
		float scale = 0.0f;
		Bitmap b = view.currentBitmap;
		// Moving back without a pending flip, the page is refitted and marked single-frame. Its
		// view is rebuilt unless a relayout is in progress, and the zoom factor is content width
		// over page width.
		if (view.movingBack && !view.pageFlipPending) {
			view.contentRect.x = 1.0f;
			view.contentRect.y = 1.0f;
			view.contentRect.width = view.winRect.width - 2.0f;
			view.contentRect.height = view.winRect.height - 2.0f;
			float scaleW = view.contentRect.width / b.getWidth();
			float scaleH = view.contentRect.height / b.getHeight();
			if (scaleW < scaleH) {
				scaleH = scaleW;
			}
			view.pageRect.x = (view.winRect.width - b.getWidth() * scaleH) / 2.0f;
			view.pageRect.y = (view.winRect.height - b.getHeight() * scaleH) / 2.0f;
			view.pageRect.width = b.getWidth() * scaleH;
			view.pageRect.height = scaleH * b.getHeight();
			((PageInfo2) view.pageList.get(view.pageIndex)).pageType = view.singleFramePageType;
			if (!view.needsRelayout) {
				BitmapDrawable drawable = new BitmapDrawable(view.getResources(), b);
				if (view.currentPageView != null) {
					view.frameContainer.removeView((ImageView) view.findViewById(view.currentViewId));
				}
				view.currentPageView = new ImageView(view.activity);
				view.currentPageView.setId(view.nextViewId);
				view.frameContainer.addView(view.currentPageView);
				float left = view.pageRect.x;
				float top = view.pageRect.y;
				float right = view.pageRect.width + left;
				float bottom = view.pageRect.height + top;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) view.pageRect.width,
						(int) view.pageRect.height);
				params.setMargins((int) left, (int) top, 0, 0);
				view.currentPageView.setLayoutParams(params);
				view.currentPageView.layout((int) left, (int) top, (int) right, (int) bottom);
				view.currentPageView.setBackgroundDrawable(drawable);
				view.currentViewId = view.nextViewId;
				view.nextViewId++;
			}
			scale = view.contentRect.width / view.pageRect.width;
		}
		// Moving forward, the same width-based zoom applies and scrolling starts. Backing out with
		// a pending flip instead scales to the content height and leaves frame mode.
		if (!view.pageFlipPending && view.movingForward) {
			((PageInfo2) view.pageList.get(view.pageIndex)).pageType = view.singleFramePageType;
			view.contentRect.x = 1.0f;
			view.contentRect.y = 1.0f;
			view.contentRect.width = view.winRect.width - 2.0f;
			view.contentRect.height = view.winRect.height - 2.0f;
			scale = view.contentRect.width / view.pageRect.width;
			view.scrolling = true;
		} else if (view.pageFlipPending && view.movingBack) {
			((PageInfo2) view.pageList.get(view.pageIndex)).pageType = view.blankPageType;
			scale = view.contentRect.height / view.pageRect.height;
			view.frameModeActive = false;
			view.scrolling = false;
		}
		float centerX = view.pageRect.x + view.pageRect.width / 2.0f;
		float centerY = view.pageRect.y + view.pageRect.height / 2.0f;
		// Step count of the zoomed page. Example: a 266 x 798 page zoomed by 478 / 266 = 1.797
		// becomes 1434 high. With steps of 532 that is 2.70, minus 0.5 gives 2.20.
		view.maxFrameProgress = view.pageRect.height * scale / (view.contentRect.height * 2.0f / 3.0f);
		view.maxFrameProgress = (float) (view.maxFrameProgress - 0.5);
		view.minFrameProgress = view.maxFrameProgress;
		float targetY;
		float targetX;
		if (!view.pageFlipPending && view.movingForward) {
			// During a relayout the saved scrollOffset is rescaled by the change in window aspect,
			// then converted back to a step position. Positions under 2 snap to the top with
			// progress 1.
			if (view.needsRelayout) {
				float top = centerY - view.pageRect.height * scale / 2.0f - view.contentRect.y;
				targetX = view.contentRect.x + view.pageRect.width * scale / 2.0f;
				if (view.orientationMode != 0) {
					view.scrollOffset = (view.winRect.width - 2.0f) / (view.winRect.height - 2.0f) * view.scrollOffset;
					view.currentFrameProgress = view.maxFrameProgress + view.scrollOffset / (view.contentRect.height * 2.0f / 3.0f);
					if (view.currentFrameProgress < 2.0f) {
						targetY = top + (-view.contentRect.y + view.contentRect.height / 2.0f);
						view.currentFrameProgress = 1.0f;
					} else {
						targetY = view.contentRect.y + view.contentRect.height / 2.0f - top + view.scrollOffset;
					}
				} else {
					float ratio = (view.winRect.height - 2.0f) / (view.winRect.width - 2.0f);
					view.scrollOffset /= ratio;
					view.currentFrameProgress = view.maxFrameProgress + view.scrollOffset / (view.contentRect.height * 2.0f / 3.0f);
					if (view.currentFrameProgress < 2.0f) {
						targetY = top + (-view.contentRect.y + view.contentRect.height / 2.0f);
						view.currentFrameProgress = 1.0f;
					} else {
						targetY = view.contentRect.y + view.contentRect.height / 2.0f - top + view.scrollOffset;
					}
				}
			} else {
				float top = centerY - view.pageRect.height * scale / 2.0f;
				targetX = view.contentRect.x + view.pageRect.width * scale / 2.0f;
				targetY = view.contentRect.height / 2.0f - top;
			}
			view.scrolling = true;
		} else if (view.movingBack && view.pageFlipPending) {
			float left = view.contentRect.x;
			targetX = view.contentRect.width / 2.0f + left;
			targetY = view.contentRect.y + view.contentRect.height / 2.0f;
		} else if (view.movingBack && !view.pageFlipPending) {
			if (view.needsRelayout) {
				float top = centerY - view.pageRect.height * scale / 2.0f - view.contentRect.y;
				targetX = view.contentRect.x + view.pageRect.width * scale / 2.0f;
				if (view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					view.scrollOffset = (view.winRect.width - 2.0f) / (view.winRect.height - 2.0f) * view.scrollOffset;
					view.currentFrameProgress = view.maxFrameProgress + view.scrollOffset / (view.contentRect.height * 2.0f / 3.0f);
					if (view.currentFrameProgress < 2.0f) {
						targetY = top + (-view.contentRect.y + view.contentRect.height / 2.0f);
						view.currentFrameProgress = 1.0f;
					} else {
						targetY = view.contentRect.y + view.contentRect.height / 2.0f - top + view.scrollOffset;
						view.scrolling = true;
					}
				} else {
					float ratio = (view.winRect.height - 2.0f) / (view.winRect.width - 2.0f);
					view.scrollOffset /= ratio;
					view.currentFrameProgress = view.maxFrameProgress + view.scrollOffset / (view.contentRect.height * 2.0f / 3.0f);
					if (view.currentFrameProgress < 2.0f) {
						targetY = top + (-view.contentRect.y + view.contentRect.height / 2.0f) + 2.0f;
						view.currentFrameProgress = 1.0f;
					} else {
						targetY = view.contentRect.y + view.contentRect.height / 2.0f - top + view.scrollOffset;
						view.scrolling = true;
					}
				}
			} else {
				// Moving back without a relayout centres the page horizontally and keeps its
				// vertical offset, recording scrollOffset as twice that top plus one.
				float top = centerY - view.pageRect.height * scale / 2.0f;
				view.scrollOffset = 2.0f * top + 1.0f;
				targetX = view.contentRect.x + view.contentRect.width / 2.0f;
				targetY = top + view.contentRect.height / 2.0f;
			}
		} else {
			targetY = 0.0f;
			targetX = 0.0f;
		}
		float deltaX = targetX - centerX;
		float deltaY = targetY - centerY;
		float left = view.pageRect.x;
		float top = view.pageRect.y;
		float right = view.pageRect.width + left;
		float bottom = view.pageRect.height + top;
		// The view is laid out at the unzoomed rectangle first, since the scale and translate
		// animation applies relative to its current bounds.
		view.currentPageView.layout((int) left, (int) top, (int) right, (int) bottom);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new TranslateAnimation(0.0f, deltaX, 0.0f, deltaY));
		set.setDuration((long) view.animationDuration);
		set.setFillAfter(true);
		view.currentPageView.startAnimation(set);
		// During a relayout, pageRect follows the animation target. Otherwise it is placed at the
		// page top when moving forward or at the page bottom when moving back.
		if (view.needsRelayout) {
			view.pageRect.x = targetX - view.pageRect.width * scale / 2.0f;
			view.pageRect.y = targetY - view.pageRect.height * scale / 2.0f;
			view.pageRect.width = view.pageRect.width * scale;
			view.pageRect.height = view.pageRect.height * scale;
			view.updateFrameView(view.frameRect, view.pageRect);
			view.frameRect.x = view.pageRect.x;
			view.frameRect.y = view.pageRect.y;
			view.frameRect.width = view.pageRect.width;
			view.frameRect.height = view.pageRect.height;
			view.needsRelayout = false;
		} else {
			if (view.movingForward) {
				view.pageRect.x = 1.0f;
				view.pageRect.y = 1.0f;
			} else {
				view.pageRect.x = (view.winRect.width - view.pageRect.width * scale) / 2.0f;
				// Bottom alignment example: in an 800-high window, a zoomed height of 1434 with
				// contentRect.y 1 gives y = 800 - 1434 - 1 = -635, leaving the page bottom at 799.
				view.pageRect.y = view.winRect.height - view.pageRect.height * scale - view.contentRect.y;
			}
			view.pageRect.width = view.pageRect.width * scale;
			view.pageRect.height = view.pageRect.height * scale;
			view.updateFrameView(view.frameRect, view.pageRect);
			view.frameRect.x = view.pageRect.x;
			view.frameRect.y = view.pageRect.y;
			view.frameRect.width = view.pageRect.width;
			view.frameRect.height = view.pageRect.height;
			view.maxFrameProgress = view.pageRect.height / (view.contentRect.height * 2.0f / 3.0f);
			view.maxFrameProgress = (float) (view.maxFrameProgress - 0.5);
			view.contentRect.x = 1.0f;
			view.contentRect.y = 1.0f;
			view.minFrameProgress = view.maxFrameProgress;
			// Without a pending flip, progress starts at 1 when entering from below and at
			// minFrameProgress when entering from the top. A pending flip is consumed here
			// instead.
			if (!view.pageFlipPending) {
				if (view.movingBack) {
					view.pageRect.x = view.contentRect.x;
					view.pageRect.y = view.winRect.height - view.pageRect.height - view.contentRect.y;
					view.pageRect.width = view.pageRect.width;
					view.pageRect.height = view.pageRect.height;
					view.currentFrameProgress = 1.0f;
				} else if (view.movingForward) {
					view.pageRect.x = view.contentRect.x;
					view.pageRect.y = view.contentRect.y;
					view.pageRect.width = view.pageRect.width;
					view.pageRect.height = view.pageRect.height;
					view.currentFrameProgress = view.minFrameProgress;
				}
			} else {
				view.pageFlipPending = false;
			}
		}
	}

	/**
	 * Handles the arrival of one-based page pageNumber. If it is the current page, the page is
	 * decoded, the view is rebuilt when inside frames, the neighbouring page is scheduled if the
	 * timer is idle, and the page is redrawn with state 2 reported. For any other page, only the
	 * next download is scheduled, in the current direction. A failed read does nothing.
	 */
	static void onPageDownloaded(PageView view, int pageNumber) {
		if (pageNumber - 1 < view.pageList.size()) {
			String fileName = ((PageInfo2) view.pageList.get(pageNumber - 1)).fileName;
			if (pageNumber - 1 == view.pageIndex) {
				byte[] data;
				try {
					data = FileCache.readFile(view.activity, fileName);
				} catch (Exception exception) {
					exception.printStackTrace();
					data = null;
				}
				if (data != null) {
					view.currentBitmap = view.player.createBitmap(data, 0, data.length);
					if (!view.pageStartFlag) {
						Bitmap b = view.currentBitmap;
						BitmapDrawable drawable = new BitmapDrawable(view.getResources(), b);
						if (view.currentPageView != null) {
							view.frameContainer.removeView((ImageView) view.findViewById(view.currentViewId));
						}
						view.currentPageView = new ImageView(view.activity);
						view.currentPageView.setId(view.nextViewId);
						view.currentPageView.setBackgroundDrawable(drawable);
						view.frameContainer.addView(view.currentPageView);
						view.currentViewId = view.nextViewId;
						view.nextViewId++;
					}
					if (!view.timerBusy) {
						if (view.movingBack) {
							view.downloadPageIndex = pageNumber - 1;
						} else {
							view.downloadPageIndex = pageNumber + 1;
						}
						if (!view.player.getTimerFlag()) {
							view.timerBusy = true;
							view.player.setTimerFlag(true);
						}
					}
					view.refreshCurrentPage();
					view.listener.notifyState(2);
					view.listener.notifyPageNum(view.pageIndex + 1, view.pageCount);
				}
			} else if (!view.timerBusy) {
				view.fileCount = view.player.getP2fFileNum();
				if (view.downloadPageIndex < view.fileCount && view.downloadPageIndex > 0) {
					if (view.movingBack) {
						view.downloadPageIndex = pageNumber - 1;
					} else {
						view.downloadPageIndex = pageNumber + 1;
					}
					if (!view.player.getTimerFlag()) {
						view.timerBusy = true;
						view.player.setTimerFlag(true);
					}
				}
			}
		}
	}

	/**
	 * Shows the current page in a full-window ZoomImageView and hides the page view. The bitmap is
	 * scaled to fit contentRect and centred by shifting half of its overflow past the window. If
	 * scaleBitmap returns null, the overlay is still added and the page view stays hidden, but no
	 * image is placed.
	 */
	static void showPageOverlay(PageView view, Bitmap bitmap) {
		view.pageOverlayView = new ZoomImageView(view.activity, (int) view.winRect.width, (int) view.winRect.height, view);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) view.winRect.width, (int) view.winRect.height);
		view.pageOverlayView.setScaleType(ImageView.ScaleType.MATRIX);
		view.pageOverlayView.setBackgroundColor(Color.BLACK);
		view.pageOverlayView.setLayoutParams(params);
		Bitmap scaled = view.scaleBitmap(view.pageOverlayView, bitmap);
		view.overlayShown = true;
		view.currentPageView.setVisibility(View.GONE);
		view.addView(view.pageOverlayView, 5);
		if (scaled != null) {
			float[] values = new float[9];
			view.pageOverlayView.displayMatrix.getValues(values);
			// These are the mapped x of the scaled bitmap's right edge and the mapped y of its
			// bottom-right corner under displayMatrix. A right edge at 600 in a 480-wide window
			// gives offsetX 60, so the image moves 60 left.
			float mappedRight = values[0] * scaled.getWidth() + values[1] * 0.0f + values[2];
			float skewY = values[3] * scaled.getWidth();
			float scaleY = values[4];
			float mappedBottom = scaled.getHeight() * scaleY + skewY + values[5];
			float offsetX = (mappedRight - view.winRect.width) / 2.0f;
			float offsetY = (mappedBottom - view.winRect.height) / 2.0f;
			view.pageOverlayView.displayMatrix.postTranslate(-offsetX, -offsetY);
			view.pageOverlayView.imageMatrix.set(view.pageOverlayView.displayMatrix);
			view.pageOverlayView.invalidate();
			view.pageOverlayView.setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration((long) view.animationDuration);
			view.pageOverlayView.setAnimation(animation);
			animation.startNow();
		}
	}

	/**
	 * Shows frame frameIndex alone in a full-window ZoomImageView. The frame is cropped from the
	 * full bitmap, scaled to its on-screen size, and placed where it appears on the page.
	 * frameIndex is clamped to frameList first, and frameList must line up with the page's frames.
	 * Nothing happens with an empty frameList.
	 */
	static void showFrameOverlay(PageView view) {
		if (view.frameList.size() > 0) {
			view.frameIndex = Math.max(0, Math.min(view.frameIndex, view.frameList.size() - 1));
			FrameRect frame = (FrameRect) view.frameList.get(view.frameIndex);
			view.frameOverlayView = new ZoomImageView(view.activity, (int) view.winRect.width, (int) view.winRect.height, view);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) view.winRect.width, (int) view.winRect.height);
			view.frameOverlayView.setScaleType(ImageView.ScaleType.MATRIX);
			view.frameOverlayView.setBackgroundColor(Color.BLACK);
			view.frameOverlayView.setLayoutParams(params);
			ZoomImageView overlay = view.frameOverlayView;
			Bitmap page = view.currentBitmap;
			FrameRect source = ((PageFrame) ((PageInfo2) view.pageList.get(view.pageIndex)).frames.get(view.frameIndex)).rect;
			int sourceWidth = (int) source.width;
			int sourceHeight = (int) source.height;
			float scaleX = frame.width / sourceWidth;
			float scaleY = frame.height / sourceHeight;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleX, scaleY);
			// The crop is cut at the bitmap edge: a frame at x 800 that is 300 wide in a 1000-wide
			// bitmap is cropped to 200.
			int cropWidth = Math.min(sourceWidth, page.getWidth() - (int) source.x);
			int cropHeight = Math.min(sourceHeight, page.getHeight() - (int) source.y);
			overlay.setBitmaps(Bitmap.createBitmap(page, (int) source.x, (int) source.y, cropWidth, cropHeight, matrix, true), null);
			view.addView(view.frameOverlayView, 5);
			view.overlayShown = true;
			// The negated offsets are negated again by postTranslate, so the image moves by frame
			// position plus page position. Example: 47.8 + 1 truncates to 48.
			float offsetX = -(int) (frame.x + view.pageRect.x);
			float offsetY = -(int) (frame.y + view.pageRect.y);
			view.frameOverlayView.displayMatrix.postTranslate(-offsetX, -offsetY);
			view.frameOverlayView.imageMatrix.set(view.frameOverlayView.displayMatrix);
			view.frameOverlayView.invalidate();
			view.frameOverlayView.setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration((long) view.animationDuration);
			view.frameOverlayView.setAnimation(animation);
			animation.startNow();
		}
	}

	/**
	 * Next-page step for the scroll-view mode. A cached page is decoded, and the old scroll view,
	 * page views and overlays are torn down with touch locked before a new scroll view is built.
	 * An uncached page is requested. Past the last page it reports state 3. The page number is
	 * reported except when decoding fails.
	 */
	static void scrollModeNextPage(PageView view) {
		int nextIndex = view.pageIndex + 1;
		if (nextIndex < view.pageCount) {
			view.pageIndex = nextIndex;
			String fileName = ((PageInfo2) view.pageList.get(view.pageIndex)).fileName;
			boolean fileFound;
			if (FileCache.hasFile(view.activity, fileName)) {
				byte[] data;
				try {
					data = FileCache.readFile(view.activity, fileName);
				} catch (Exception exception) {
					exception.printStackTrace();
					data = null;
				}
				if (data == null) {
					return;
				}
				view.currentBitmap = view.player.createBitmap(data, 0, data.length);
				if (view.currentBitmap == null) {
					return;
				}
				fileFound = true;
			} else {
				fileFound = false;
			}
			if (fileFound) {
				if (view.scrollView != null) {
					view.scrollView.removeAllViews();
					view.frameContainer.removeAllViews();
					view.frameIndex = 0;
					view.removeStaleFrame();
					view.removeStalePage();
					view.removeView(view.scrollView);
					view.scrollView = null;
					view.touchLocked = true;
				}
				view.showScrollView(false);
			} else {
				view.requestDownload(view.pageIndex);
			}
		} else {
			view.listener.notifyState(3);
		}
		view.listener.notifyPageNum(view.pageIndex + 1, view.pageCount);
	}

	/**
	 * Mirror of scrollModeNextPage going back. It builds the scroll view with scrollFlag true,
	 * which posts scrollRunnable, and reports state 4 before the first page.
	 */
	static void scrollModePrevPage(PageView view) {
		int prevIndex = view.pageIndex - 1;
		if (prevIndex >= 0) {
			view.pageIndex = prevIndex;
			String fileName = ((PageInfo2) view.pageList.get(view.pageIndex)).fileName;
			boolean fileFound;
			if (FileCache.hasFile(view.activity, fileName)) {
				byte[] data;
				try {
					data = FileCache.readFile(view.activity, fileName);
				} catch (Exception exception) {
					exception.printStackTrace();
					data = null;
				}
				if (data == null) {
					return;
				}
				view.currentBitmap = view.player.createBitmap(data, 0, data.length);
				if (view.currentBitmap == null) {
					return;
				}
				fileFound = true;
			} else {
				fileFound = false;
			}
			if (fileFound) {
				if (view.scrollView != null) {
					view.scrollView.removeAllViews();
					view.frameContainer.removeAllViews();
					view.frameIndex = 0;
					view.removeStaleFrame();
					view.removeStalePage();
					view.removeView(view.scrollView);
					view.scrollView = null;
					view.touchLocked = true;
				}
				view.showScrollView(true);
			} else {
				view.requestDownload(view.pageIndex);
			}
		} else {
			view.listener.notifyState(4);
		}
		view.listener.notifyPageNum(view.pageIndex + 1, view.pageCount);
	}

	/**
	 * Clears tapPending from outside the instance. The return value is always false.
	 */
	static boolean clearTapPending(PageView view) {
		view.tapPending = false;
		return false;
	}

	/**
	 * Clearing the task lets the next ACTION_DOWN count as a first tap rather than the second of a
	 * double tap. The return value is always null.
	 */
	static PrefetchRunnable clearPendingTapTask(PageView view) {
		view.pendingTapTask = null;
		return null;
	}

	/**
	 * Empties each page's frame vector, then pageList, frameList and configList. After this,
	 * navigation methods that index pageList have no pages to read.
	 */
	private void releaseResources() {
		if (pageList != null && pageList.size() > 0) {
			for (int i = 0; i < pageList.size(); i++) {
				PageInfo2 pageInfo = (PageInfo2) pageList.get(i);
				if (pageInfo.frames.size() > 0) {
					pageInfo.frames.removeAllElements();
				}
			}
			pageList.removeAllElements();
		}
		if (frameList != null && frameList.size() > 0) {
			frameList.removeAllElements();
		}
		if (configList != null && configList.size() > 0) {
			configList.removeAllElements();
		}
	}
}
