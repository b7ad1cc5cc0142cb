/*
 * Draws a countdown ring whose coloured arc shrinks as elapsed approaches duration, over a full
 * background circle. Stroke thickness and inner radius come from fixed attribute dimensions, or
 * from the view width at each draw when the ratio attributes are set. start arms a 2000 duration,
 * stores the finish callback and queues message 1 on the handler after 100 ms; stop only removes
 * that queued message.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obletec.reader.R;

public class PageSelectTimer extends View {
	/**
	 * Package-visible; onDraw reads elapsed against duration to split the ring.
	 */
	int elapsed;

	int duration;
	private int ringColor;

	private int backgroundColor;

	private float innerRadius;

	private float thickness;

	/**
	 * Default -1 marks a ratio as unset; a positive ratio overrides the fixed dimension on every
	 * draw, so width 200 and ratio 10 give thickness 20.
	 */
	private float innerRadiusRatio;

	private float thicknessRatio;

	// Clears the running duration so the ring is drawn as idle
	static int resetDuration(PageSelectTimer timer) {
		timer.duration = 0;
		return 0;
	}

	public PageSelectTimer(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		Resources.Theme theme = context.getTheme();
		TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.PageSelectTimer, 0, 0);
		innerRadius = ta.getDimension(R.styleable.PageSelectTimer_ringInnerRadius, 0);
		thickness = ta.getDimension(R.styleable.PageSelectTimer_ringThickness, 0);
		innerRadiusRatio = ta.getFloat(R.styleable.PageSelectTimer_ringInnerRadiusRatio, -1);
		thicknessRatio = ta.getFloat(R.styleable.PageSelectTimer_ringThicknessRatio, -1);
		backgroundColor = ta.getColor(R.styleable.PageSelectTimer_ringBackgroundColor, Color.BLUE);
		ringColor = ta.getColor(R.styleable.PageSelectTimer_ringColor, Color.WHITE);
		ta.recycle();
		handler = new PageSelectTimerHandler(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);

		Rect rect = new Rect();
		getDrawingRect(rect);

		if (thicknessRatio > 0) {
			thickness = ((float) Math.floor(rect.width() / thicknessRatio));
		}
		paint.setStrokeWidth(thickness);

		if (innerRadiusRatio > 0) {
			innerRadius = (float) Math.floor(rect.width() / innerRadiusRatio);
		}

		// Radius is the stroke's centre line: half the width by default, or innerRadius plus half
		// the stroke. If that would spill past the edge it is clamped, so width 200, thickness 20
		// and innerRadius 95 give 105, clamped to floor(100 - 10) = 90.
		float radius= rect.width()/2;

		if (innerRadius > 0) {
			radius = innerRadius + thickness / 2;
		}

		if (radius > rect.width() / 2) {
			radius = (float) Math.floor(rect.width() / 2 - thickness / 2);
		}

		RectF oval = new RectF();

		oval.set(
				rect.left + rect.width() / 2 - radius,
				rect.top + rect.height() / 2 - radius,
				rect.right - rect.width() / 2 + radius,
				rect.bottom - rect.height() / 2 + radius
		);

		paint.setColor(backgroundColor);

		// A duration of 0, as after resetDuration, draws only the full background circle.
		if (duration <= 0) {
			canvas.drawArc(oval, 0, 360, false, paint);
		} else {
			// With duration 2000 and elapsed 500 the remaining sweep is 360 * 1500 / 2000 = 270
			// degrees in integer math; the background circle is drawn first, then the ring-colour
			// arc from 0 to 270 over it.
			canvas.drawArc(oval, 360 * ((duration - elapsed)) / duration, 360, false, paint);

			paint.setColor(ringColor);

			canvas.drawArc(oval, 0, 360 * (duration - elapsed) / duration, false, paint);
		}
	}

	private Handler handler;
	Runnable finishCallback;

	public final void start(Runnable callback) {
		// A null callback leaves the timer untouched.
		if (callback != null) {
			duration = 2000;
			finishCallback = callback;
			invalidate();
			elapsed = 0;
			// Removing a queued tick first keeps a repeated start from leaving two ticks queued.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 100);
		}
	}

	/**
	 * Leaves duration, elapsed and the callback as they are, so the ring keeps its last drawn
	 * state.
	 */
	public final void stop() {
		handler.removeMessages(1);
	}

}
