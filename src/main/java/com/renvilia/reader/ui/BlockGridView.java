/*
 * A GridView that logs attach, detach and adapter changes and requests a layout pass whenever it
 * is attached. On any key down it first replays the stored pendingTouchEvent as ACTION_CANCEL, so
 * a touch still in progress cannot complete as a click after a d-pad key, then handles the key
 * normally.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

public class BlockGridView extends GridView {

	public BlockGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlockGridView(Context context) {
		super(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		NLog.v("ppp", "onAttachedToWindow");
		requestLayout();
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		NLog.v("ppp", "onDetachedFromWindow");
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * Public and never assigned in this class; when not null, it is turned into a cancel event on
	 * the next key down.
	 */
	public MotionEvent pendingTouchEvent = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// To cancel pending click if dpad is pressed before finger up
		try{
			if (this.pendingTouchEvent != null){
				// setAction changes the stored event object itself; an exception is printed and
				// the key is still passed on.
				this.pendingTouchEvent.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(this.pendingTouchEvent);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		NLog.v("ppp", "setAdapter");
		super.setAdapter(adapter);
	}

}
