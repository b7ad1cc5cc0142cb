/*
 * Draws a download-state overlay on top of an image. It darkens the whole view except a clear disc
 * in the middle. Inside that disc it shades a pie sector for the part not yet downloaded, and it
 * can add a pause icon and a caption in the bottom quarter. setProgress stores the fraction,
 * caption and state code and then requests a redraw. onDraw recomputes radius, ring width and text
 * sizes from the current width on every pass, so the values set in the constructors are
 * overwritten before use.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obletec.web.R;

public class LocalDownloadProgressView extends ImageView {
	private Point center;
	private Paint valueTextPaint;
	private Paint statePaint;
	private Paint maskPaint;

	private int viewWidth;
	private int viewHeight;
	private float valueTextSize;
	private float stateTextSize;
	private int radius;
	private float ringWidth;

	private float percentage;
	private String valueText;
	private int state;

	private Context context;

	/**
	 * Colors are ARGB ints. colorWhite also has zero alpha, and colorShadow has alpha 0x80, about
	 * half opacity.
	 */
	private final int colorTransparent = 0x00000000;
	private final int colorWhite = 0x00FFFFFF;
	private final int colorShadow = 0x80000000;

	private final int defaultRadius = 80;

	private final Point zeroPoint = new Point(0, 0);

	public LocalDownloadProgressView(Context context) {
		super(context);
		center = zeroPoint;
		radius = defaultRadius;
		maskPaint = new Paint();
		ringWidth = 4.5f;

		this.context = context;

		initPaints();
	}

	public LocalDownloadProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		center = zeroPoint;
		radius = defaultRadius;
		maskPaint = new Paint();
		ringWidth = 4.5f;

		this.context = context;

		initPaints();
	}

	private void initPaints() {

		valueTextSize = context.getResources().getDimension(
				R.dimen.download_progress_value_text_textsize);
		stateTextSize = context.getResources().getDimension(
				R.dimen.download_progress_state_text_textsize);

		valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		valueTextPaint.setTextSize(valueTextSize);
		valueTextPaint.setColor(Color.WHITE);

		statePaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		statePaint.setTextSize(stateTextSize);
		statePaint.setColor(Color.WHITE);
		maskPaint = new Paint();
	}

	/**
	 * set the download progress of the view.
	 * 
	 * @param percentage
	 *            from 0 to 1.
	 */
	public final void setProgress(float percentage, String valueText, int state) {
		StringBuilder sb = new StringBuilder();
		sb.append("percentage:").append(percentage).append("　valueText:")
				.append(valueText).append(" state:").append(state);

		// The fraction is clamped to 0 to 1 after storing, so 1.5 is treated as complete and draws
		// nothing extra.
		this.percentage = percentage;
		this.valueText = valueText;
		this.state = state;
		// reset percentage.
		if (this.percentage < 0) {
			this.percentage = 0;
		} else if (this.percentage > 1) {
			this.percentage = 1;
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewWidth = getWidth();
		viewHeight = getHeight();

		// For a 200-pixel-wide view: radius 42, ringWidth 42 × 0.107 ≈ 4.49, and both text sizes
		// 20.
		radius = (int) (viewWidth * 0.21f);
		ringWidth = radius * 0.107f;
		center.x = (int) (getWidth() / 2f);
		center.y = (int) (getHeight() / 2f);
		stateTextSize = viewWidth * 0.1f;
		valueTextSize = viewWidth * 0.1f;
		statePaint.setTextSize(stateTextSize);
		valueTextPaint.setTextSize(valueTextSize);

		// won't draw any thing while progress has reached 100%;
		if (percentage >= 1) {
			// A complete download leaves only the image drawn by super.onDraw.
			return;
		}

		int x = center.x;
		int y = center.y;

		// The cleared disc has radius radius + ringWidth. This leaves an unshaded band ringWidth
		// wide between the shaded sector and the darkened area.
		float padding = radius + ringWidth;

		int circleWidth = canvas.getWidth();
		int circleHeight = canvas.getHeight();

		canvas.save();
		// Drawing the mask into an offscreen layer means the CLEAR mode below erases only mask
		// pixels, not the image already drawn underneath. restoreToCount then composites the layer
		// onto the canvas.
		int saveCount = canvas.saveLayer(0, 0, circleWidth, circleHeight, null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		
		//draw a semi transparent layer on the canvas.
		maskPaint.setXfermode(null);
		maskPaint.setAntiAlias(true);
		// Setting the fully transparent color and then alpha 128 yields black at half opacity.
		maskPaint.setColor(colorTransparent);
		maskPaint.setAlpha(128);
		canvas.drawRect(0, 0, circleWidth, circleHeight, maskPaint);
		
		//clear a circle in the middle of the semi transparent layer.
		maskPaint.setAntiAlias(true);
		// Under CLEAR the paint color has no effect, and every pixel inside the circle becomes
		// fully transparent in the layer.
		maskPaint.setColor(colorWhite);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawCircle(x, y, padding, maskPaint);

		// The xfermode is reset so the sector below blends normally instead of erasing.
		maskPaint.setXfermode(null);
		canvas.restoreToCount(saveCount);

		// draw the sector of the remaining progress.
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setColor(colorShadow);
		maskPaint.setAlpha(128);
		float left = center.x - radius;
		float top = center.y - radius;
		float right = center.x + radius;
		float bottom = center.y + radius;
		RectF oval = new RectF(left, top, right, bottom);
		// The negative sweep goes counter-clockwise from twelve o'clock. With useCenter set, this
		// draws a pie slice. For percentage 0.3, 360 × 0.7 = 252 gives -252, which shades the
		// remaining 70% and leaves the downloaded 30% clockwise from the top clear.
		int sweepAngle = -Math.round((float) (360 * (1f - percentage)));
		canvas.drawArc(oval, -90f, sweepAngle, true, maskPaint);

		// state 3: draw the pause icon
		if (state == 3) {
			// State 3 draws the pause bitmap centered on the view at the resource-defined pixel
			// size. The bitmap is decoded again on every draw.
			Bitmap pauseIcon = BitmapFactory.decodeResource(getContext()
					.getResources(), com.renvilia.reader.ui.R.drawable.bookshelf_download_cover_pause);
			int width = getResources().getDimensionPixelSize(
					com.renvilia.reader.ui.R.dimen.book_shelf_download_pause_width);
			int height = getResources().getDimensionPixelSize(
					com.renvilia.reader.ui.R.dimen.book_shelf_download_pause_height);
			RectF ret = new RectF(center.x - width / 2, center.y - height / 2,
					center.x + width / 2, center.y + height / 2);
			statePaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawBitmap(pauseIcon, null, ret, statePaint);

		}
		// state 1: show the loading text instead of the value text
		if (state == 1 || !TextUtils.isEmpty(valueText)) {
			// The caption is drawn when the state is 1 or a non-empty valueText was given,
			// centered in the bottom quarter of the view.
			Rect r = new Rect(0, viewHeight * 3 / 4, viewWidth, viewHeight);
			Paint.FontMetricsInt fontMetrics = valueTextPaint.getFontMetricsInt();
			// The baseline centers the font's top-to-bottom extent in the rectangle. For a
			// rectangle from 150 to 200 with top -20 and bottom 5: 150 + (50 - 5 - 20) / 2 + 20 =
			// 182.
			int baseline = r.top + (r.bottom - r.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
			valueTextPaint.setTextAlign(Paint.Align.CENTER);
			if( state == 1 )
			{
				// State 1 overwrites the stored valueText with the loading string, which stays
				// until the next setProgress call.
				valueText = getContext().getResources().getString(com.renvilia.reader.ui.R.string.bookshelf_download_loading);
			}
			canvas.drawText(valueText, r.centerX(), baseline, valueTextPaint);

		}
	}
}
