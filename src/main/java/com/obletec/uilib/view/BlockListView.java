/*
 * A ListView that reports a coarse scroll offset and cancels a held touch event when a key is
 * pressed. It also re-requests layout on every attach and logs, rather than throws, any exception
 * from enabling fast scroll. The offset check uses the top and left padding captured once by the
 * constructors. Nothing in this class assigns pendingTouchEvent; callers set it.
 */
package com.obletec.uilib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/** 封装的listview */
public class BlockListView extends ListView {
	/** 触屏事件暂存 */
	public MotionEvent pendingTouchEvent = null;
	/**
	 * Read once at construction, so padding changed later is not seen by getScrollOffset.
	 */
	private int paddingLeft;
	private int paddingTop;

	public BlockListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPadding();
	}

	public BlockListView(Context context) {
		super(context);
		initPadding();
	}
	
	private void initPadding(){
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	/** 返回滚动偏移量：首项可见时为其顶部偏移，否则为1。 */
    public final int getScrollOffset(){
        int result = 0;
        if(getChildCount() > 0){
        	
            // Position 0 at this point means the first item is on screen, so its negated top is
            // returned (top -30 gives 30); any other position gives 1, and an empty list gives 0.
            if(pointToPosition(paddingLeft + 1, paddingTop + 1) == 0) //pointToPosition 计算的是childview 所以要把padding 算上
            {
                int top = getChildAt(0).getTop();
                result = -top;
            }
            else
                result = 1;
        }
        return result;
    }	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try{
			// 按键时取消暂存的触屏事件
			if (pendingTouchEvent != null) {
				// The stored event itself is changed to a cancel and fed to the list so it drops
				// its touch state; the field is not cleared, so each later key press sends it
				// again.
				pendingTouchEvent.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(pendingTouchEvent);
			}
		} catch(Exception e){
			e.printStackTrace();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		requestLayout();
		super.onAttachedToWindow();
	}

	@Override
	public void setFastScrollEnabled(boolean arg0) {
		// 忽略设置快速滚动时抛出的异常
		try {
			super.setFastScrollEnabled(arg0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
