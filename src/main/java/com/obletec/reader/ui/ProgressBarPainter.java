/*
 * Draws a flat horizontal progress bar on a canvas: first a full-width background rectangle, then
 * a fill rectangle proportional to progress over max. Callers set the bounds, theme and progress,
 * then call draw.
 */
package com.obletec.reader.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class ProgressBarPainter {
	private float left, top, width, height;
	private float maxValue = 100f;
	private float progressValue = 0f;
	private int backColor = 0xFFE6E6E3;
	private int progressColor = 0xFF12C1C2;
	private Paint paint;

	public ProgressBarPainter() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	/**
	 * Themes 0 to 5 each pick a background and fill color pair. Any other value falls back to
	 * theme 0's pair.
	 */
	public void setTheme(int theme) {
		switch (theme) {
		case 0:
			backColor = 0xffe6e6e3;
			progressColor = 0xff3778ff;
			break;
		case 1:
			backColor = 0xff6f777a;
			progressColor = 0xff8b8d92;
			break;
		case 2:
			backColor = 0xffe4d7cb;
			progressColor = 0xff846243;
			break;
		case 3:
			backColor = 0xfffff7f8;
			progressColor = 0xffff8797;
			break;
		case 4:
			backColor = 0xffb4c1b7;
			progressColor = 0xff3778ff;
			break;
		case 5:
			backColor = 0xff2b2a29;
			progressColor = 0xff4c4c4c;

			break;
		default:
			backColor = 0xffe6e6e3;
			progressColor = 0xff3778ff;
			break;
		}
	}

	public void setBounds(float top, float width, float height) {
		this.width = width;
		this.height = height;
		// left is always reset to 0, so the bar starts at the canvas's left edge.
		this.left = 0;
		this.top = top;
	}

	public void draw(Canvas canvas) {
		// 画进度条背景
		paint.setColor(backColor);
		canvas.drawRect(left, top, left + width, top + height, paint);
		// 画进度条
		paint.setColor(progressColor);
		// The fill width is width * progress / max. For example, width 300, progress 25 and max
		// 100 give a fill width of 75.
		canvas.drawRect(left, top, left + (width * progressValue / maxValue),
				top + height, paint);
	}

	public void resetMaxValue() {
		this.maxValue = 100;
	}

	public void setProgress(float value) {
		// Clamps only the upper end, so a value of 150 with max 100 becomes 100.
		progressValue = value > maxValue ? maxValue : value;
	}
}
