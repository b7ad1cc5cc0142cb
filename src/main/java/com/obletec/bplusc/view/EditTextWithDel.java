/*
 * A text field that shows a clear icon at its end while it holds text, and empties itself when the
 * right edge is tapped. init loads the clear and start icons, registers a DelTextWatcher bound to
 * this field, and calls setDrawables. setDrawables shows the clear icon only when length is above
 * zero, sizes each drawable to the screen width through setDrawableBounds, and installs them.
 * onTouchEvent reads the metrics field that setDrawables fills in, so setDrawables must run first;
 * init makes sure of this.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.EditText;

import com.renvilia.reader.ui.R;

/**
 * 自定义带删除功能的EditText
 *
 */
public class EditTextWithDel extends EditText {
	private final String tag = "EditTextWithDel";
	private Context context;
	private Drawable clearIcon;
	
	/** 非删除键的图片 */
	Drawable startIcon;
	
	/** 是否有非删除键的图片 */
	private boolean hasStartIcon;
	
	/** 设置图片大小 */
	DisplayMetrics metrics;
	
	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        
        init();
    }
	
	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		init();
	}
	
	public EditTextWithDel(Context context) {
		super(context);
		this.context = context;
		
		init();
	}
	
	 /**
     * 初始化图标
     */
    private void init() {
    	clearIcon = context.getResources().getDrawable(R.drawable.edit_text_del_icon);
    	startIcon = context.getResources().getDrawable(R.drawable.user_name);
    	addTextChangedListener(new DelTextWatcher(this));
    	// Both branches pass null as the start drawable; the only difference is the hasStartIcon
    	// flag.
    	if (startIcon != null) {
    		setDrawables(null, true);
    	} else {
    		setDrawables(null, false);
    	}
    }
    
    /**
     * setDrawables 设置图片
     * 
     * @param leftDrawable 设置非删除键的图片 
     * @param hasIcon 是否有设置非删除键的图片
     */
    public final void setDrawables(Drawable leftDrawable, boolean hasIcon) {
    	Drawable rightFinalTopDrawable;
    	// An empty field gets no clear icon. Once it holds any text, clearIcon is shown.
    	if (length() <= 0) {
    		rightFinalTopDrawable = null;
    	} else {
    		rightFinalTopDrawable = clearIcon;
    	}
    	// This overwrites startIcon with the argument, so after init passes null, startIcon is
    	// null.
    	startIcon = leftDrawable;
    	metrics = this.getResources().getDisplayMetrics();
    	hasStartIcon = hasIcon;
    	// Sizing must come before setCompoundDrawables, which draws with each drawable's current
    	// bounds.
    	setDrawableBounds(rightFinalTopDrawable);
    	 setDrawableBounds(leftDrawable);
    	 setDrawableBounds(null);
    	 setCompoundDrawables(leftDrawable, null, rightFinalTopDrawable, null);
    	
    }
    
    /**
     * Width tiers: 320 px or less gives half size, under 720 two thirds, up to 800 intrinsic,
     * under 1400 one and a half, and otherwise double. A 40 px icon on a 1440 px screen becomes 80
     * px. A null drawable is skipped.
     */
    private void setDrawableBounds(Drawable leftDrawable){
    	metrics = this.getResources().getDisplayMetrics();
    	if (leftDrawable != null) {
	    	if (metrics.widthPixels <= 320) {
	    		leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth() / 2, leftDrawable.getIntrinsicHeight() / 2);
	        } else if (metrics.widthPixels < 720) {
	        	leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth() * 2 / 3, leftDrawable.getIntrinsicHeight() * 2 / 3);
	        } else if(metrics.widthPixels <= 800) {
	        	leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
	        }else if (metrics.widthPixels < 1400) {
	        	int tmpWidth = leftDrawable.getIntrinsicWidth();
	        	int tmpHeight = leftDrawable.getIntrinsicHeight();
	        	leftDrawable.setBounds(0, 0, tmpWidth * 3 / 2, tmpHeight * 3 / 2);
	        }else{
	        	int tmpWidth = leftDrawable.getIntrinsicWidth();
	        	int tmpHeight = leftDrawable.getIntrinsicHeight();
	        	leftDrawable.setBounds(0, 0, tmpWidth * 2, tmpHeight * 2);
	        }
    	}
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger lift counts, and only while a clear icon has been loaded.
		if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
			int eventX = (int) event.getRawX();
			int eventY = (int) event.getRawY();
			new StringBuilder("eventX = ").append(eventX).append("; eventY = ").append(eventY);
			Rect rect = new Rect();
			getGlobalVisibleRect(rect);
			// Same hit-strip widths as the password field: 100, 130, 150 or 200 px left of the
			// right edge, chosen by screen width.
			if (metrics.widthPixels <= 480) {
				rect.left = rect.right - 100;
			} else if (metrics.widthPixels <= 720) {
				rect.left = rect.right - 130;
			} else if (metrics.widthPixels <= 1080) {
				rect.left = rect.right - 150;
			} else {
				rect.left = rect.right - 200;
			}
			rect.top = 45;
			if (rect.contains(eventX, eventY)) {// 点在删除框
				// setText notifies the registered text watchers, so the DelTextWatcher sees the
				// field become empty.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        super.setPadding(left, top, right, bottom);
    }
}
