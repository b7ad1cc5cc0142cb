/*
 * List view that keeps a copy of the current touch gesture so that a key press can end it: on
 * key-down the copy is replayed as ACTION_CANCEL before normal key handling.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 
 * 调整原生的 ListView，防止出现close  console异常
 *
 */
public class CMListView extends ListView{

	private MotionEvent lastEvent = null;
	
	public CMListView(Context context) {
		super(context);
	}
	public CMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean rtn = false;
		try{
			// Only one copy is held: the previous one is recycled first, and ACTION_UP releases it
			// because the gesture is over.
			if(null != this.lastEvent){
				this.lastEvent.recycle();
			}
			this.lastEvent = MotionEvent.obtain(ev);
			if(ev.getAction() == MotionEvent.ACTION_UP){
				this.lastEvent.recycle();
				this.lastEvent = null;
			}
			// An exception from the list's touch handling is printed and the event is reported as
			// unhandled (false).
			rtn = super.onTouchEvent(ev);
		}catch(Exception e){
			e.printStackTrace();
		}
		return rtn;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try{
			if(null != this.lastEvent){
				this.lastEvent.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(this.lastEvent);
				this.lastEvent.recycle();
				this.lastEvent = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}
}
