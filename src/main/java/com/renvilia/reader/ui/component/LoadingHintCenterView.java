/*
 * Shows a logo with a loading circle over it, centred in a frame, and spins the circle while
 * loading. Both images are decoded from resources into bitmap backgrounds when the view is built.
 * onAttachedToWindow sizes them from this view's layout params, and startLoading and stopLoading
 * run and cancel a 1200 ms RotateAnimation2 on the circle.
 */
package com.renvilia.reader.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import com.obletec.bplusc.view.RotateAnimation2;
import com.renvilia.reader.ui.R;

public class LoadingHintCenterView extends FrameLayout {
	private Context context;
	private ImageView loadingCircle;
	private ImageView logoView;
	private RotateAnimation2 loadingAnimation;
	private int animationDuration = 1200;

	public LoadingHintCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		removeAllViews();
		// The logo is added first so the circle, as the later child, draws above it.
		addView(logoView);
		addView(loadingCircle);
	}

	public LoadingHintCenterView(Context context) {
		super(context);
		this.context = context;
		initViews();
		removeAllViews();
		addView(logoView);
		addView(loadingCircle);
	}

	/**
	 * The stream is closed in the finally block even if decoding throws; a failure to close is
	 * ignored.
	 */
	private void setBackgroundFromRaw(View view, int resId) {
		InputStream in = getResources().openRawResource(resId);
		Bitmap streamBitmap;
		try {
			streamBitmap = BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		BitmapDrawable drawable = new BitmapDrawable(streamBitmap);
		view.setBackgroundDrawable(drawable);
	}

	private void initViews() {
		loadingCircle = new ImageView(context);
		setBackgroundFromRaw(loadingCircle, R.drawable.bookshelf_loading_circl);
		logoView = new ImageView(context);
		setBackgroundFromRaw(logoView, R.drawable.cmcc_mainmenu_mobilereader);
		loadingAnimation = new RotateAnimation2(animationDuration);
	}

	/**
	 * Repeats without end, so the circle spins until stopLoading cancels it.
	 */
	public final void startLoading() {
		loadingAnimation.setRepeatMode(Animation.RESTART);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingCircle.startAnimation(loadingAnimation);
	}

	public final void stopLoading() {
		if (loadingAnimation != null) {
			loadingAnimation.cancel();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Expects exact pixel sizes: a 100 by 100 view gives a 100 by 100 circle and a 70 by 70
		// logo, but MATCH_PARENT (-1) gives the logo (int) -0.7 = 0.
		int height = getLayoutParams().height;
		int width = getLayoutParams().width;

		// loading circle fills the whole view, centered
		LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		lp.gravity = Gravity.CENTER;
		loadingCircle.setLayoutParams(lp);

		// set logo drawable's width,height and location
		LayoutParams lp2 = new FrameLayout.LayoutParams(
				(int) (width * 0.7), (int) (height * 0.7));
		lp2.gravity = Gravity.CENTER;
		logoView.setLayoutParams(lp2);
	}

}
