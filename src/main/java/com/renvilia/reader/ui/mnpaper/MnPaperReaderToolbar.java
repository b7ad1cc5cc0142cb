/*
 * Toggles the reader's bottom toolbar with a slide-and-fade animation when this full-size overlay
 * is touched. A touch is ignored while the animating flag is set. Otherwise it switches the window
 * between fullscreen and non-fullscreen and starts the show or hide set on the bottom toolbar. The
 * shared animation listener then calls onAnimationStep, whose third call clears animating and
 * flips toolbarShown. The animations are built once in onFinishInflate and the hit area is set in
 * onSizeChanged, so both must run before touches arrive.
 */
package com.renvilia.reader.ui.mnpaper;

import com.renvilia.reader.ui.NLog;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import com.renvilia.reader.ui.MnPaperReader;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.book.BottomToolbar;

/**
 * Toolbar container of the paper reader that slides the bottom toolbar in and out.
 */
public class MnPaperReaderToolbar extends RelativeLayout {
	private BottomToolbar bottomToolbar;
	private Animation showAnimation;
	private Animation hideAnimation;
	/**
	 * Counts listener calls for the running switch; it goes back to 0 when it reaches 3.
	 */
	int animationStep;
	private float toolbarHeight;
	boolean animating;
	boolean toolbarShown;
	private Rect hitRect;
	private Animation.AnimationListener animationListener = new ToolbarAnimationListener(this);

	public MnPaperReaderToolbar(Context context) {
		super(context);
	}

	public MnPaperReaderToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds a 200 ms set that moves the toolbar vertically from y1 to y2 pixels while fading
	 * between 0.3 and full opacity; fillAfter keeps the end offset and alpha, so a hidden toolbar
	 * stays pushed down and faded until the next animation replaces it.
	 */
	private Animation createAnimation(float y1, float y2, boolean fadeIn) {
		AnimationSet set = new AnimationSet(true);
		if (fadeIn) {
			set.addAnimation(new AlphaAnimation(0.3f, 1.0f));
		} else {
			set.addAnimation(new AlphaAnimation(1.0f, 0.3f));
		}
		TranslateAnimation translate = new TranslateAnimation(0, 0, y1, y2);
		set.addAnimation(translate);
		set.setDuration(200);
		set.setFillAfter(true);
		set.setAnimationListener(animationListener);
		return set;
	}

	/**
	 * Called from the animation listener; on the third call the switch is
	 * finished and the shown state flips.
	 */
	static void onAnimationStep(MnPaperReaderToolbar toolbar) {
		// Pre-increment: the counter reaches 3 on the third call, and only then does the shown
		// state change.
		if (3 == ++toolbar.animationStep) {
			toolbar.animating = false;
			toolbar.animationStep = 0;
			if (toolbar.toolbarShown) {
				// A hide ends with the whole container invisible, which also makes onTouchEvent
				// return false for later touches.
				toolbar.setVisibility(View.INVISIBLE);
				toolbar.toolbarShown = false;
			} else {
				toolbar.toolbarShown = true;
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bottomToolbar = (BottomToolbar) findViewById(R.id.bottomtoolbar);
		toolbarHeight = getContext().getResources().getDimension(R.dimen.reader_toolbar_height);
		// With a toolbar height of 120 px, the show set slides from 120 px below its place up to
		// 0, and the hide set slides from 0 down to 120.
		showAnimation = createAnimation(toolbarHeight, 0, true);
		hideAnimation = createAnimation(0, toolbarHeight, false);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The hit area spans the whole view, so any touch inside its bounds counts.
		hitRect = new Rect(0, 0, w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getVisibility() != View.VISIBLE) {
			return false;
		}
		// Touches while a switch is running are consumed without restarting it.
		if (hitRect.contains((int) event.getX(), (int) event.getY()) && animating == false) {
			NLog.d("BookReaderToolbar", "Begin switch showing toolbar");
			// Drops the end state the previous animation kept before the new one starts.
			bottomToolbar.clearAnimation();
			if (toolbarShown) {
				MnPaperReader.getInstance().getWindow()
						.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				MnPaperReader.getInstance().getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
				MnPaperReader.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
				MnPaperReader.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

			if (toolbarShown) {
				bottomToolbar.startAnimation(hideAnimation);
			} else {
				// The container must be visible for the child's show animation to be drawn.
				setVisibility(View.VISIBLE);
				bottomToolbar.startAnimation(showAnimation);
			}
			animating = true;
		}
		// Consumes every touch while visible, whether or not it started a switch.
		return true;
	}
}
