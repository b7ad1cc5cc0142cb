/*
 * A view whose constructor stores the display size in Vmag's static width and height, makes setup
 * calls on the DataObserver and loads a bitmap into the given Vmag; it draws nothing itself.
 */
package com.solnorix.mag;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;

import com.huawei.ireader.utils.DataObserver;

public class LodingView extends View {
	DataObserver data = null;
	Activity context = null;
	boolean isFileRight = false;

	public LodingView(Activity context, DataObserver data, Vmag vmag) {
		super(context);
		this.data = data;
		this.context = context;
		Vmag.width = context.getWindowManager().getDefaultDisplay().getWidth();
		int contentViewTop = context.getWindow()
				.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		Vmag.height = context.getWindowManager().getDefaultDisplay().getHeight();
		// Takes off the content view's top offset, so a 1920-pixel display with content starting
		// at 75 yields a height of 1845.
		Vmag.height-=contentViewTop;
		data.vmagParseMessage(-1);
		data.pageData(100, 0, 0, 520);
		vmag.bitM = vmag.initMap("viva_read_btn.p");
	}

	/**
	 * Left empty, so this view paints nothing of its own.
	 */
	protected void onDraw(Canvas canvas) {

	}

}
