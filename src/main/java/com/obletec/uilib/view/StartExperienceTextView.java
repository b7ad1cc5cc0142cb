/*
 * Draws a pill-shaped rounded rectangle behind its text in a settable colour, either as an outline
 * or filled. While filled, a touch swaps in a pressed colour and a release restores the saved one.
 * TextView draws the text on top.
 */
package com.obletec.uilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obletec.uilib.R;

public class StartExperienceTextView extends TextView {
	private boolean filled = false;

	/**
	 * This is only a default: onDraw replaces it with the third_login_icon_area_tip_line_height
	 * dimension on every draw.
	 */
	private int strokeWidth = 3; // 线宽

	private int color = 0xffc3ced9; // 画笔颜色

	private Context context;

	private boolean pressedShown = false;

	private int colorBeforePress;

	public StartExperienceTextView(Context context) {
		super(context);
		this.context = context;
	}

	public StartExperienceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public final void setFilled(boolean filled) {
		this.filled = filled;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		strokeWidth = (int) context.getResources().getDimension(
				R.dimen.third_login_icon_area_tip_line_height);
		// Inset is strokeWidth on every side. For width 100 and stroke 3, x runs from 3 to 97.
		RectF oval = new RectF(strokeWidth, strokeWidth, getWidth()
				- strokeWidth, getHeight() - strokeWidth); // 设置个新的长方形
		if (!filled) {
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(strokeWidth);
		} else if (filled) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			paint.setAntiAlias(true);
			// The filled shape starts at the origin and is two strokes shorter on each axis, so
			// for width 100 and stroke 3 it spans x 0 to 94.
			oval = new RectF(0, 0, getWidth() - strokeWidth * 2, getHeight()
					- strokeWidth * 2);
		}
		// The radii use integer division, so a height of 45 gives radius 22, which rounds the ends
		// into semicircles.
		canvas.drawRoundRect(oval, getHeight() / 2, getHeight() / 2, paint); // 后两个参数是圆角的 x、y 半径
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The pressed colour applies only when filled; release or cancel restores the colour.
		if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)&&filled) {
			// The colour is saved only on the first DOWN or MOVE, so later MOVE events do not
			// store the pressed colour as the original.
			if (!pressedShown) {
				colorBeforePress = color;
				pressedShown = true;
			}
			color = context.getResources().getColor(
					R.color.start_experience_background_color_click);
			invalidate();
		} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && pressedShown) {
			color = colorBeforePress;
			pressedShown = false;
			invalidate();
		}
		// super always runs, so clicks and the normal pressed state keep working.
		return super.onTouchEvent(event);
	}
}
