/*
 * A LinearLayout that SuperAbstractActivity shows as the error page when no page exists for the
 * requested params; its lifecycle callbacks do nothing.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LoadingErrorView extends LinearLayout implements ViewLifecycle {
	private SuperAbstractActivity activity;
	public LoadingErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException unless the view is inflated with a
		// SuperAbstractActivity as its context.
		activity = (SuperAbstractActivity)context;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes every touch here, so neither children nor the views below
		// receive it.
		return true;
	}

	@Override
	public final void onDestroy() {

	}

	@Override
	public final void onResume() {
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onStart2() {

	}
	
	@Override
	public final void onCreateContextMenu(ContextMenu menu) {
	}
	
	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU ) {
			event.getAction();
		}
		// False means the key is unhandled; SuperAbstractActivity returns this result while the
		// error page is current.
		return false;
	}
}
