/*
 * Draws a seek bar with its own track and thumb: the progress drawable is centred at trackHeight
 * and the thumb bitmaps are scaled to 18dp. A second thumb can be drawn at secondProgress, the
 * value last passed to setProgress. Touches can be blocked, and each blocked event can show a
 * toast hint. If custom drawing fails, the platform drawing is used.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.obletec.reader.R;
import com.obletec.reader.util.ScreenUtils;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * The annotation only marks the class for the instrumentation library whose bitmap decoder is used
 * below.
 */
@NBSInstrumented
public class SeekbarPlus extends SeekBar {
	Context context;

	private Drawable thumbDrawable; 
	/**
	 * Share of the thumb bitmap's width, in 54ths, that the thumb takes up along the track; see
	 * onDraw.
	 */
	private int thumbWidthUnits = 28;
	/**
	 * Replaced by the reader_seek_bar_height dimension in initSeekBar.
	 */
	private int trackHeight = 6;

	private Drawable secondThumbDrawable; 
	/**
	 * Set only through the setProgress override, so it holds the value last passed there.
	 */
	private int secondProgress = 0;
	private boolean hasSecondThumb;
	/**
	 * False makes dispatchTouchEvent swallow every touch.
	 */
	private boolean seekEnabled = true;
	/**
	 * Cleared by disableHint, which stops the toast that blocked touches would show.
	 */
	private boolean hintShown = true;
	
	public SeekbarPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initSeekBar();
	}
	
	public SeekbarPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initSeekBar();
	}

	public SeekbarPlus(Context context) {
		super(context);
		this.context = context;
		initSeekBar();
	}
	
	/**
	 * Split track is off from API 21 so the track draws straight through under the thumb.
	 */
	private void initSeekBar() {
		trackHeight = context.getResources().getDimensionPixelSize(R.dimen.reader_seek_bar_height);
		if (android.os.Build.VERSION.SDK_INT>=21)
			this.setSplitTrack(false);
	}
	
	/**
	 * Both thumbs use the same drawable scaled to 18x18 dp; decode or memory failures are logged
	 * and the platform thumb stays.
	 */
	@Override
	protected void onFinishInflate() {
		if (context != null) {
			try {
				int thumbWidth = ScreenUtils.dpToPx(context, 18);
				int thumbHeight = ScreenUtils.dpToPx(context, 18);
				BitmapDrawable thumb = createThumbDrawable(context, R.drawable.rd_btn_actionbar_day, thumbWidth, thumbHeight);
				BitmapDrawable secondThumb = createThumbDrawable(context, R.drawable.rd_btn_actionbar_day, thumbWidth, thumbHeight);
				
				// super.setThumb resets the thumb offset from the new drawable's width, so the
				// earlier offset is saved and restored.
				int oldOffset = this.getThumbOffset();
				thumbDrawable = thumb;
				secondThumbDrawable = secondThumb;
				super.setThumb(thumb);
				this.setThumbOffset(oldOffset);
				invalidate();
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			}
		}
		super.onFinishInflate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Draws the track and thumbs by hand; any exception, such as a null thumb before inflation
		// or a max of 0, falls back to super.onDraw.
		final int left = this.getPaddingLeft();
		final int right = this.getPaddingRight();
		final int w = this.getWidth();	
		final int h = this.getHeight();
		
		try {
			BitmapDrawable thumb = (BitmapDrawable)thumbDrawable;
			Drawable drawable = this.getProgressDrawable();
			
			final int trackleft = left;
			final int trackright = w - right;
			final int tracktop = (h - trackHeight) / 2;
			final int trackbottom = (h + trackHeight) / 2;
			
			final int value = this.getProgress();
			final int total = this.getMax();
			
			final int thumbWidth = thumb.getBitmap().getWidth();
			final int thumbHeight = thumb.getBitmap().getHeight();

			// Example: a 54 px bitmap gives an adjusted width of 28 and an offset of (54 - 28) / 2
			// = 13.
			final int adjustedWidth = thumbWidthUnits * thumbWidth / 54;

			final int thumbOffset = ( thumbWidth - adjustedWidth) / 2;
			// Example: width 600, padding 20/20, max 100, progress 50 gives 50 * (600 - 40 - 28) /
			// 100 + 20 - 13 = 273.
			final int thumbleft = value * (w - left - right - adjustedWidth) / total + left - thumbOffset;
			final int thumbtop = (h - thumbHeight) / 2;
			final int thumbbottom = (h + thumbHeight) / 2;
 
			//////////////////////////////////////////////////////////////
			drawable.setBounds(trackleft, tracktop, trackright, trackbottom);
			drawable.draw(canvas);
			//////////////////////////////////////////////////////////////
			thumb.setBounds(thumbleft, thumbtop, thumbleft + thumbWidth, thumbbottom);
			thumb.draw(canvas);
			//////////////////////////////////////////////////////////////
			
			if (hasSecondThumb) {
				// The second thumb uses the same formula as the main one, with secondProgress in
				// place of progress.
				final int xvalue = secondProgress;
				BitmapDrawable xthumb = (BitmapDrawable)secondThumbDrawable;
				final int xthumbleft = xvalue * (w - left - right - adjustedWidth) / total + left - thumbOffset;
				final int xthumbbottom = thumbbottom;
				final int xthumbtop = thumbtop;
				
				//////////////////////////////////////////////////////////////
				drawable.setBounds(trackleft, tracktop, trackright, trackbottom);
				drawable.draw(canvas);
				//////////////////////////////////////////////////////////////
				xthumb.setBounds(xthumbleft, xthumbtop, xthumbleft + thumbWidth, xthumbbottom);
				xthumb.draw(canvas);
				thumb.draw(canvas);
				//////////////////////////////////////////////////////////////
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// fallback
			super.onDraw(canvas);
			return;
		}
	}
	

	/**
	 * The SeekBar constructor can call this before this.context is assigned, so the drawable is
	 * stored as given then.
	 */
	@Override
	public void setThumb(Drawable thumb) {
		if (context == null) {
			thumbDrawable = thumb;
			super.setThumb(thumbDrawable);
		} else {
			try {
				int thumbWidth = ScreenUtils.dpToPx(context, 18);
				int thumbHeight = ScreenUtils.dpToPx(context, 18);
				
				// The cast requires a BitmapDrawable; any other type throws, the error is caught,
				// and the previous thumb stays.
				Bitmap bitmap = Bitmap.createScaledBitmap(
						((BitmapDrawable)thumb).getBitmap(),
						thumbWidth, thumbHeight, true);
				BitmapDrawable btmThumb = new BitmapDrawable(context.getResources(), bitmap);
				btmThumb.setTargetDensity(context.getResources().getDisplayMetrics());
				
				int oldOffset = this.getThumbOffset();
				thumbDrawable = btmThumb;
				super.setThumb(thumbDrawable);
				this.setThumbOffset(oldOffset);
				invalidate();
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * secondProgress follows each value passed here.
	 */
	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
		secondProgress = progress;
	}

	/**
	 * Decodes the resource, scales it to the requested pixel size, and sets the screen density so
	 * it is drawn at that size.
	 */
	private static BitmapDrawable createThumbDrawable(Context context, int resId, int width, int height) {
		Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(
				context.getResources(),
				resId);

		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		BitmapDrawable thumb = new BitmapDrawable(context.getResources(), bitmap);
		thumb.setTargetDensity(context.getResources().getDisplayMetrics());
		
		return thumb;
	}
	
	/**
	 * Swaps a seek bar's progress drawable and gives the new one the old bounds so it draws
	 * correctly before the next layout.
	 */
	public static void setStyledProgressDrawable(SeekBar seekBar, int id) {
		if (seekBar != null) {
			Drawable progress =  seekBar.getProgressDrawable();
			Rect bounds = null;
			if (progress != null) {
				bounds = progress.getBounds();
			}
			seekBar.setProgressDrawable(ResourceHelper.getDrawable (id));
			progress = seekBar.getProgressDrawable();
			if (progress != null && bounds != null) {
				progress.setBounds(bounds);
			}
			// align the position for versions below 4.0
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
				// Below Android 4.0, setting 0 and then the old value makes the new drawable show
				// the current level.
				int pos = seekBar.getProgress();
				seekBar.setProgress(0);
				seekBar.setProgress(pos);
			}
		}
	}
 
	public final void setSecondThumbVisible(boolean visible) {
		hasSecondThumb = visible;
	}

	public final void setSeekEnabled(boolean enabled) {
		seekEnabled = enabled;
	}

	/**
	 * While seeking is disabled, every event is consumed, and showToast runs for each one (down,
	 * move and up) unless the hint is off.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!seekEnabled) {
			if(hintShown){  
			    	//show the hint
				ToastUtil.showToast(context, context.getResources().getString(R.string.bookreader_fetching_catalog_reminder));
			}
			return true;
		} else
			return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Only stored and returned here; callers set it while the user drags.
	 */
	private boolean tracking;

	/** Whether the user is dragging the thumb. */
	public final void setTracking(boolean tracking) {
		this.tracking = tracking;
	}

	public final boolean isTracking() {
		return tracking;
	}

	/**
	 * Turns the blocked-touch toast off for good; no method turns it back on.
	 */
	public final void  disableHint(){
		hintShown = false;
	}
}
