package com.obletec.bplusc.reader.comic;

import android.view.ViewTreeObserver;

final class LayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	LayoutListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void onGlobalLayout() {
		// Makes the light (brightness) bar once sizes are known. The listener then removes itself,
		// so this runs only once.
		reader.initBrightnessBar();
		// 只需监听一次，随后移除
		reader.rootFrame.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
	}
}
