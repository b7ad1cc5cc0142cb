/*
 * A TextView that reports itself as focused at all times, so a marquee keeps scrolling even when
 * another view holds real focus; the constructors only pass through.
 */
package com.obletec.listenbook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context) {
		super(context);
	}

	// Always report focus so the marquee keeps scrolling
	@Override
	public boolean isFocused() {
		return true;
	}

}
