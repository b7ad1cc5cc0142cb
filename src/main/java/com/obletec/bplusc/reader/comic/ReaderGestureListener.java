/*
 * Turns single taps into reader actions. Other gestures go unhandled, except onDown, which reports
 * the down event as handled.
 */
package com.obletec.bplusc.reader.comic;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ReaderGestureListener implements GestureDetector.OnGestureListener {
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	ReaderGestureListener(ComicReader reader) {
		this.reader = reader;
	}

	/**
	 * 单击事件的截获器
	 */
	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// Taps inside the pop view, bottom bar or title bar return false without any reader
		// action.
		if (reader.toolsBar.isTouchInPopView(x, y)
				|| reader.toolsBar.isTouchInBottomBar(x, y)) {// 点击到了进度条
			return false;
		} 
		if(reader.toolsBar.isTouchInTitleBar(x, y)){//点击到了提示
			return false;
		}

		// 暂停自动翻页
		if (reader.autoPlaying) {
			// Outside those bars, a tap during auto play only stops it and is consumed.
			reader.stopAutoPlay();
			return true;
		}

		// 点击位置离按下位置足够远时才切换菜单
		float distX = Math.abs(x - reader.touchDownX);
		float distY = Math.abs(y - reader.touchDownY);
		if (distX > reader.comicView.viewWidth * 0.2
				|| distY > reader.comicView.viewHeight * 0.2) {
			reader.toggleToolsBarImmediate();
			return true;
		}

		return false;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// 消费按下事件
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return false;
	}
}
