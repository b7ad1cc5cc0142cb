package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自适应高度的列表View
 * 
 */
public class ListViewEx extends ListView {
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param attrs 元素的属性集合
	 */
	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param attrs 元素的属性集合
	 * @param defStyle 初始化风格
	 */
	public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring with AT_MOST and a very large limit makes ListView lay out every row and take
		// its full content height. The shift by 2 keeps the size inside MeasureSpec's size bits.
		int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightSpec);
	}
}
