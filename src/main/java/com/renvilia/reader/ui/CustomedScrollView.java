/*
 * ScrollView that takes focus away from its focused child whenever the scroll position changes.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 封装ScrollView，滚动时清除子控件焦点
 */
public class CustomedScrollView extends ScrollView {

	public CustomedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle); 
	}

	public CustomedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomedScrollView(Context context) {
		super(context);
	}
	/**
	 * onScrollChanged
	 * @param l left
	 * @param t top
	 * @param oldl oldleft
	 * @param oldt oldtop
	 */
    @Override  
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {  
        // getFocusedChild returns the direct child that holds or contains focus, so focus anywhere
        // inside it is cleared before the normal scroll handling runs.
        View v = getFocusedChild();  
        if (v != null) {  
            v.clearFocus();// 把焦点取消  
        }  
        super.onScrollChanged(l, t, oldl, oldt);  
    }  
}
