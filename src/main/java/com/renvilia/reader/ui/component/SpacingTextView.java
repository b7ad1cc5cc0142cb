/*
 * Draws its text one character at a time, advancing by textSize + spacing pixels, so every glyph
 * gets a fixed-width cell whatever its real width. The block's width is estimated by the same rule
 * and used to place the run for centred or right gravity. Setters store size, colour, gravity and
 * offsets; only setSpacing and setOffsets request a redraw.
 */
package com.renvilia.reader.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class SpacingTextView extends View {

	private TextPaint paint;
	private CharSequence text = "";
	private int spacing;
	private float textSize = 16.0f;
	private Context context;
	private int textColor = Color.BLACK;
	private int baseOffset, offsetX, offsetY, offsetBottom;
	private int gravity;

	public SpacingTextView(Context context) {
		super(context);
		this.context = context;
		paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
	}

	public SpacingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
	}

	public final CharSequence getText() {
		return text;
	}

	public final void setTextSize(float size) {
		textSize = size;
	}
	
	public final void setSpacing(int space) {
		spacing = space;
		invalidate();
	}
	
	/**
	 * baseOffset is reset to 0, so the first baseline sits textSize below the top.
	 */
	public final void setOffsets(int x, int y, int bottom) {
		offsetX = x;
		offsetY = y;
		baseOffset = 0;
		offsetBottom = bottom;
		invalidate();
	}

	public final void setText(CharSequence charSequence) {
		this.text = charSequence;
	}

	public final float getTextSize() {
		return textSize;
	}

	public final void useWhiteColor() {
		textColor = Color.WHITE;
	}
	
	/**
	 * Only Gravity.CENTER can be set here; otherwise gravity stays 0, which is Gravity.NO_GRAVITY
	 * and leaves the text at offsetX.
	 */
	public final void setGravityCenter() {
		gravity = Gravity.CENTER;
	}

	public final TextPaint getPaint() {
		return paint;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		final CharSequence text = this.text;
		final int charsLength = text.length();
		final float textSize = this.textSize;

		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		final Rect rect = new Rect();
		paint.getTextBounds(text.toString(), 0, charsLength, rect);
		final int textHeight = rect.height();

		
		float tempLineWidth = 0.0f;
		Rect r = null;
		for (int i=0; i<charsLength; i++) {
			r = new Rect();
			paint.getTextBounds(text.toString(), i, (i + 1), r);
		}
		
		// Example: 3 characters at textSize 16 with spacing 4 give 3 * 16 + 4 * 2 = 56 px.
		final int textWidth = (int) (tempLineWidth + textSize * charsLength + spacing * (charsLength - 1));

		int x = offsetX;
		// Baseline one text size below baseOffset.
		int y = (int) (baseOffset + textSize);
		this.measure(0, 0);
		int i;
		switch (gravity) {
			case Gravity.NO_GRAVITY:
			case Gravity.TOP:
			case Gravity.LEFT:
				break;
			case Gravity.CENTER: {
				// Centred x averages offsetX with the width left after offsetY and textWidth are
				// taken off. With width 200, offsetX 0, offsetY 0 and textWidth 56, x = 72.
				// Centred y averages the baseline with the height less offsetBottom and a tenth of
				// textSize.
				x = (x + (getWidth() - offsetY - textWidth)) / 2;
				y = (y + (getHeight() - offsetBottom - (int) textSize / 10)) / 2;
				break;
			}
			case Gravity.RIGHT:
			x = getWidth() - offsetY - textWidth;
				break;
			case Gravity.BOTTOM:
			y = (int) (getHeight() - offsetBottom - textSize / 10f);
				break;
		}


		// With empty text the loop draws nothing.
		for (i = 0; i < charsLength; i++) {
					canvas.drawText(text, i, i + 1, x, y, paint);
					x += textSize + spacing;
		}
	}

}
