/*
 * TextView that does its own line wrapping and drawing. onMeasure copies the current text, has
 * TextLayout split it into positioned lines and sets the height to the line count times the line
 * height. onDraw draws those stored lines in place of the normal TextView text. Drawing therefore
 * shows whatever the last measure produced, and lines added by setText appear only after a new
 * measure.
 */
package com.obletec.reader.tts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obletec.reader.util.TextLayout;
import com.obletec.reader.util.TextLayout.LayoutLine;

import java.util.ArrayList;
import java.util.List;

public class TipTextView extends TextView {

	private String text;
	/**
	 * Lines from the last successful layout, each with its own x and y. The list is empty before
	 * the first measure.
	 */
	List<LayoutLine> lines = new ArrayList<LayoutLine>();

	public TipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);  
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);  
		switch (widthMode) {
			case MeasureSpec.AT_MOST:
			case MeasureSpec.EXACTLY:
				width = widthSize;
				break;
			// With no width limit, the width is 87.5% of the screen width in pixels. Example: 1080
			// px gives 945.
			case MeasureSpec.UNSPECIFIED:
			default:
				float density = getContext().getResources().getDisplayMetrics().widthPixels;
				width = (int) (density * 0.875);
		} 
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);  
		int heightSize = MeasureSpec.getSize(heightMeasureSpec); 
		try {
			// The text is copied from getText() on every measure, so the current text is the one
			// that gets laid out.
			if (getText() != null) {
				text = getText().toString();
			}
			int lineHeight = getLineHeight();
			int leftPadding = getPaddingLeft();
			int rightPadding = getPaddingRight();
			int topPadding = getPaddingTop();
			// The padding is taken out of the wrapping width, and the left and top padding are
			// passed on so that line positions already include it.
			int displayWidth = width - leftPadding - rightPadding;
			lines = TextLayout.layoutLines(text, displayWidth, leftPadding, topPadding, lineHeight, getPaint());
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (heightMode) {
			case MeasureSpec.EXACTLY:
				height = heightSize;
				break;
			case MeasureSpec.AT_MOST:
			case MeasureSpec.UNSPECIFIED:
			default:
				// Example: 3 lines at a line height of 40 give 120. Padding is not added to the
				// height.
				if (lines != null && lines.size() > 0) {
					height = (int) Math.ceil(lines.size() * getLineHeight());
				} else {
					height = 0;
				}
		}	 
		setMeasuredDimension(width, height);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// super.onDraw is not called, so the TextView's own text rendering never runs and only
		// these lines appear.
		if (lines == null || lines.size() <= 0) return;
		Paint paint = getPaint();
		int linesCount = lines.size();
		LayoutLine line;
		for (int i = 0; i < linesCount; i++) {
			// The current text color follows the view's state, so it is read again for each draw.
			paint.setColor(getCurrentTextColor());
			line = lines.get(i);
			canvas.drawText(line.getText(), line.getX(), line.getY(), paint);
		}
	}
}
