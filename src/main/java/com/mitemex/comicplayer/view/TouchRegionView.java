/*
 * A plain view that consumes every touch event it receives, so those touches go no further.
 */
package com.mitemex.comicplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchRegionView extends View {
	public TouchRegionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchRegionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
