package com.obletec.emoticonkeyboard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewWrapper extends TextView {
	public TextViewWrapper(Context context) {
		super(context);
	}

	public TextViewWrapper(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewWrapper(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TextViewWrapper(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CharSequence text = this.getText();

		// Cut the text after at most two lines and end it with "..."
		int lineCount = this.getLineCount();
		int maxLines = 2;
		lineCount = lineCount > maxLines ? maxLines : lineCount;

		int orginEnd = this.getLayout().getLineVisibleEnd(0);
		// Offset just past the last visible character of the last kept line.
		int end = this.getLayout().getLineVisibleEnd(lineCount - 1);

		if (text.length() > end) {
			// Move the cut back until the "..." fits after it on the last kept line, so the cut
			// text stays within the lines and is not cut again at the next draw.
			float room = this.getLayout().getWidth() - this.getPaint().measureText("...");
			while (end - 1 > this.getLayout().getLineStart(lineCount - 1)
					&& this.getLayout().getPrimaryHorizontal(end - 1) > room) {
				end--;
			}
			SpannableStringBuilder builder = new SpannableStringBuilder();
			if ( Character.isLowSurrogate(text.charAt(end - 1)) ) {
				builder.append(text.subSequence(0, end - 2)).append("...");
			} else {
				builder.append(text.subSequence(0, end - 1)).append("...");
			}
			this.setText(builder);
		}

		super.onDraw(canvas);
	}
}
