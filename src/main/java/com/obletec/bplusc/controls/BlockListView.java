/*
 * A list view that, before handling any key press, cancels the touch gesture held in
 * lastTouchEvent by passing it back to the base list as a cancel event. It also keeps errors from
 * enabling fast scroll from reaching callers. Both constructors cache the padding, and attaching
 * to a window always asks for a fresh layout first.
 */
package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class BlockListView extends ListView {

    /**
     * Nothing in this class assigns it. When it is non-null, onKeyDown changes this very object's
     * action to ACTION_CANCEL, so it stays a cancel event afterwards.
     */
    public MotionEvent lastTouchEvent = null;

    private int paddingTop, paddingLeft;
    
    public BlockListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        cachePadding();
    }
    
    public BlockListView(Context context)
    {
        super(context);
        
        cachePadding();
    }
    
    /**
     * The values are read once at construction, so later padding changes are not reflected in
     * these fields.
     */
    private void cachePadding()
    {
    	this.paddingLeft = super.getPaddingLeft();
    	this.paddingTop = super.getPaddingTop();
    }
    
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Cancel the last touch gesture before the key is handled
    	try{
            if (lastTouchEvent != null)
            {
            	lastTouchEvent.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(lastTouchEvent);
            }
    	}catch (Exception e){
    		// Any failure while cancelling is printed and dropped, so the key is still passed on
    		// below.
    		e.printStackTrace();
    	}
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return super.onTouchEvent(ev);
    }

	@Override
	protected void onAttachedToWindow() 
	{
		requestLayout();
		super.onAttachedToWindow();
	}
	
	@Override
	public void setFastScrollEnabled(boolean enabled) 
	{
		// Exceptions from the base call are printed and dropped, so callers never see a failure
		// and fast scroll may keep its previous state.
		try
		{
			super.setFastScrollEnabled(enabled);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
