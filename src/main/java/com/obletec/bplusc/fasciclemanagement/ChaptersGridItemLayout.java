/*
 * A LinearLayout for a chapter grid cell that, from either XML constructor, inflates
 * chapter_grid_item_layout and keeps its chapter_index TextView.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public class ChaptersGridItemLayout extends LinearLayout {
	
	private TextView chapterIndexView;

	public ChaptersGridItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ChaptersGridItemLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/** 初始化章节子项 */
	private void initView() {
		// The layout is inflated with a null parent and is not added to this view; only the
		// TextView reference is taken from it.
		View chapterGridItemView = LayoutInflater.from(getContext()).inflate(R.layout.chapter_grid_item_layout, null);
		LinearLayout chapterGridItemLayout = (LinearLayout) chapterGridItemView;
		chapterIndexView = (TextView) chapterGridItemLayout.findViewById(R.id.chapter_index);
		
	}
	
	
}
