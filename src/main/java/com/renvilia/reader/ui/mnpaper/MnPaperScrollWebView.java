/*
 * Web view for the paper reader that first hands each touch to a gesture detector and a double-tap
 * listener and then to normal web view handling. It also drops scroll callbacks that change only
 * the horizontal position. The two-argument constructor, the one used when inflating from layout,
 * derives flip thresholds from the screen size and sets up the scroll client and gesture objects;
 * the one-argument constructor leaves them unset. Touches are swallowed until a flip listener is
 * set and the reader instance exists.
 */
package com.renvilia.reader.ui.mnpaper;

import com.renvilia.reader.ui.NLog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.MnPaperReader;
import com.renvilia.reader.ui.R;

/**
 * Web view of the paper reader that forwards touches to the page flip gestures.
 */
public class MnPaperScrollWebView extends WebView {
	/**
	 * About 1/48 of the screen width; heightRatio is 1/8 of the height, and together they scale
	 * the flip distances.
	 */
	private static float widthRatio = 0.020833f;
	private static float heightRatio = 0.125f;
	long lastEventTime;
	/** the page flip listener related to the reader page */
	PageFlipListener flipListener;
	private Context context;
	/** just for scrolling */
	private ScrollWebViewClient scrollClient;
	private int flipHeightDistance;
	int flipWidthDistance;
	private float toolbarHeight;
	private GestureDetector.OnDoubleTapListener doubleTapListener;
	private GestureDetector gestureDetector;

	public MnPaperScrollWebView(Context context) {
		super(context);
	}

	public MnPaperScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		scrollClient = new ScrollWebViewClient();
		setWebViewClient(scrollClient);
		int height = CM_Utility.getDisplayMetrics(context).heightPixels;
		int width = CM_Utility.getDisplayMetrics(context).widthPixels;
		// On a 1080 x 1920 display this gives 240 px vertically and (int) 22.49 = 22 px
		// horizontally.
		flipHeightDistance = (int) (height * heightRatio);
		flipWidthDistance = (int) (width * widthRatio);
		NLog.v("MnPaperScrollWebView", "43..flipHeightDistince=" + flipHeightDistance + ", flipWidthDistince=" + flipWidthDistance);
		toolbarHeight = this.context.getResources().getDimension(R.dimen.reader_toolbar_height);
		doubleTapListener = new DoubleTapListener(this);
		gestureDetector = new GestureDetector(this.context, new GestureListener(this));
	}

	/** Sets PageFlipListener to the instance variable flipListener. */
	public final void setFlipListener(PageFlipListener flipListener) {
		this.flipListener = flipListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes the event without passing it to the web view, so nothing scrolls
		// until both are present.
		if (flipListener == null || MnPaperReader.getInstance() == null) {
			return true;
		}
		gestureDetector.onTouchEvent(ev);
		// The double-tap listener is not attached to the detector, so its three callbacks are
		// invoked directly with every raw event, not only with detected taps.
		doubleTapListener.onDoubleTap(ev);
		doubleTapListener.onDoubleTapEvent(ev);
		doubleTapListener.onSingleTapConfirmed(ev);
		// The event is still dispatched normally afterwards, so the page keeps its own touch
		// handling.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Gets called when the view is scrolled; horizontal-only changes are ignored.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Skipping super drops the scroll callback for moves that change only the horizontal
		// position.
		if (t == oldt) {
			return;
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Sets the current scroll position of the webView.
	 */
	@Override
	public void setScrollY(int scrolly) {
		NLog.v("zc1", "webview.163..setScrollY().scrolly=" + scrolly);
		// The client is told the position before the view scrolls, and the x offset is always
		// reset to 0.
		scrollClient.setScrollPosition(scrolly);

		scrollTo(0, scrolly);
	}
}
