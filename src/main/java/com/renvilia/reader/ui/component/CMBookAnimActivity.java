/*
 * Plays the page-flip animation that opens a book: onCreate finishes at once unless a Loading
 * instance exists; otherwise it registers itself as the static instance, calls Loading.prepare,
 * reads the start position, frame size and cover bitmap from the intent, paints a CMCanvasDraw
 * into a page bitmap and adds a PageFlipView built from both. Every key and touch is swallowed;
 * closeAnimation runs the flip's close animation, and onDestroy clears the instance and recycles
 * both bitmaps.
 */
package com.renvilia.reader.ui.component;

import com.renvilia.reader.ui.NLog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.renvilia.reader.ui.Loading;
import com.renvilia.reader.ui.R;

public class CMBookAnimActivity extends Activity {

	private PageFlipView flipView;
	private Bitmap coverBitmap;
	private Bitmap pageBitmap;
	int frameWidth;
	int frameHeight;

	private static CMBookAnimActivity instance;

	public static CMBookAnimActivity getInstance() {

		return instance;
	}

	/**
	 * With no flip view, as when onCreate finished early, the activity finishes instead; either
	 * way the base onActivityResult is then called with request code 255 and result code 4.
	 */
	public final void closeAnimation() {
		NLog.d("a", "i'm onActivityResult resultCode = 4");
		
		if (flipView != null) {
			flipView.startCloseAnimation();
		} else {
			finish();
		}
		
		super.onActivityResult(255,4,null);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes every key, back included, so keys cannot interrupt the
		// animation.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NLog.d("a", "i'm onCreate " );
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Loading.getInstance() == null) {
			finish();
		} else {

			instance = this;

			Loading.getInstance().prepare();

			AccelerateDecelerateInterpolator sDecelerator = new AccelerateDecelerateInterpolator();

			int posx = getIntent().getIntExtra("posx", 0);
			int posposition = getIntent().getIntExtra("position", 0);
			int posy = getIntent().getIntExtra("posy", 0);
			// framewidth and frameheight default to 0, but createBitmap below needs both positive,
			// so the intent must carry them.
			frameWidth = getIntent().getIntExtra("framewidth", 0);
			frameHeight = getIntent().getIntExtra("frameheight", 0);
			coverBitmap = (Bitmap) getIntent().getParcelableExtra("cover");

			Rect rect = new Rect();
			getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(rect);

			getWindow().findViewById(Window.ID_ANDROID_CONTENT).measure(0, 0);
			View view = null;

			CMCanvasDraw canvaDraw = new CMCanvasDraw(CMBookAnimActivity.this, frameWidth, frameHeight);
			view = canvaDraw;
			
			view.clearFocus();
			view.setPressed(false);
			NLog.d("a", "getViewBitmap framewidth="+frameWidth+"#frameheight"+frameHeight);
			Bitmap bitmap = Bitmap.createBitmap(frameWidth, frameHeight,Bitmap.Config.RGB_565);
			
			Canvas cv = new Canvas(bitmap);
			// The view is drawn straight into the bitmap without being attached or laid out; it
			// paints from the sizes given to its constructor.
			view.draw(cv);
			pageBitmap = bitmap;

			flipView = new PageFlipView(this, posx,
					posy, frameWidth, frameHeight,
					new BitmapDrawable(coverBitmap),
					pageBitmap == null ? getResources().getDrawable(
							R.drawable.flipbook_anim_bontent) : new BitmapDrawable(
							pageBitmap), sDecelerator, posposition);
			flipView.setBackgroundDrawable(null);

			addContentView(flipView, new ViewGroup.LayoutParams(frameWidth, frameHeight));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	protected void onDestroy() {
		NLog.d("a", "i'm onDestroying" );
		// Clearing only when the field still points here keeps a newer instance registered.
		if (instance == this) {
			instance = null;
		}
		if (coverBitmap != null) {
			coverBitmap.recycle( );
		}
		if (pageBitmap != null) {
			pageBitmap.recycle( );
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
