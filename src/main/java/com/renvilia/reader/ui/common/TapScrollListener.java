/*
 * Callbacks from reading views: page turns, a full-screen toggle, and hiding the font and night
 * seek bars.
 */
package com.renvilia.reader.ui.common;

/**
 * 阅读时，点击页面上下或左右 进行翻页，点击页面中间，显示设置界面，需要此监听器
 */
public interface TapScrollListener {
	public void next();
	public void previous();
	public void switchFullScreen();
	public void fontSeekbarHide();
	public void nightSeekBarHide();
}
