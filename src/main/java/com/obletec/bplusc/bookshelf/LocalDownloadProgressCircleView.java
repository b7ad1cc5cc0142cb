/*
 * Draws a progress arc over an image, starting at the top and sweeping clockwise as progress
 * grows. setProgress keeps progress between 0 and 1 and requests a redraw. Once progress reaches
 * 1, only the underlying image is drawn.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obletec.web.R;

public class LocalDownloadProgressCircleView extends ImageView {
	private  Paint paint;
	private  float strokeWidth;
	private  Point size = new Point(0, 0);

	private  float progress;
	private  Context context;

	public LocalDownloadProgressCircleView(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}

	public LocalDownloadProgressCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}

	private void initPaint() {
		// The stroke width comes from a dimension resource, converted to pixels for the current
		// density.
		strokeWidth = context.getResources().getDimension(R.dimen.download_progress_circle_view_size);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.local_download_circle_color));
		paint.setStrokeWidth(strokeWidth);
	}

	/**
	 * set the download progress of the view.
	 * 
	 * @param percentage
	 *            from 0 to 1.
	 */
	public final void setProgress(float percentage) {

		progress = percentage;
		// Out-of-range input is clamped, so 1.3 draws as 1 (full, no arc) and -0.2 as 0.
		if (progress < 0) {
			progress = 0;
		} else if (progress > 1) {
			progress = 1;
		}
		// postInvalidate schedules the redraw, so progress may be set from a thread other than the
		// UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		size.x = this.getWidth();
		size.y = this.getHeight();

		// draw progress
		if (progress >= 1) {
			// A finished download shows only the image drawn by super.onDraw.
			return;
		}

		// The oval is inset 3 pixels on every side. For example, progress 0.25 gives a 90-degree
		// sweep from -90 (twelve o'clock) to 0 (three o'clock).
		RectF oval = new RectF(3f, 3f, size.x - 3, size.y - 3);
		int sweepAngle = Math.round(360 * progress);
		canvas.drawArc(oval, -90, sweepAngle, false, paint);
	}
}
