/*
 * Shows a full-screen, focusable popup with a translucent dark background, built from a layout
 * that has a capture row and an album row. Both rows share the one click listener the caller
 * passes in, so the caller tells them apart by the clicked view's id. A PopupTouchListener2 on the
 * root view closes the popup when a touch is released above the top of the pop_layout area.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obletec.web.R;

public class AlbumCapturePopup extends PopupWindow
{

	private LinearLayout captureLayout;
	private LinearLayout albumLayout;
    /**
     * Left package-private so PopupTouchListener2 can find pop_layout inside the inflated tree.
     */
    View view;
	
	public AlbumCapturePopup(Activity context, View.OnClickListener params) 
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.select_album_capture_dialog, null);
		captureLayout = (LinearLayout)view.findViewById(R.id.capture_layout);
		albumLayout = (LinearLayout)view.findViewById(R.id.album_layout);
		albumLayout.setOnClickListener(params);
		captureLayout.setOnClickListener(params);
		
		
		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// view添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		view.setOnTouchListener(new PopupTouchListener2(this));
	}
}
