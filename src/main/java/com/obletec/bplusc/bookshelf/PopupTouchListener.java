/*
 * Forwards every touch on the arrange-mode folder popup to the hosting activity's
 * dispatchTouchEvent, so views beneath it such as the bottom bar still react, and reports the
 * touch as consumed. A null context forwards nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 监听管理态，弹出书架详情页时，点击内容区，响应地栏按钮事件
 *
 */
final class PopupTouchListener implements View.OnTouchListener
{
	final FolderPopupWindow popup;

	PopupTouchListener(FolderPopupWindow folderPopupWindow)
	{
		this.popup = folderPopupWindow;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// 管理态，响应详情页显示的同时，允许底栏响应点击事件
		Activity activity = (Activity) popup.context;
		if (activity != null)
		{
			activity.dispatchTouchEvent(event);
		}
		return true;
	}
}
