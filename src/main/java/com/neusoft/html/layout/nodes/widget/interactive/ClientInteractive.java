/*
 * Operations the host client provides for sidebar interaction. They cover text and image notes,
 * book-note popups and their operations, audio and video playback with quality switching, audio
 * progress, page invalidation and zoomed images. The callers pass screen rectangles or media URLs
 * taken from the layout side, and the client decides how to present them.
 */
package com.neusoft.html.layout.nodes.widget.interactive;

import com.neusoft.html.page.PageView;
import com.neusoft.html.view.annotion.NoteMarkAnnotation;
import com.neusoft.html.view.region.Rectangle;

/**
 * 这里是客户端实现的边栏交互。
 */
public interface ClientInteractive {
	/** 显示点击提示框 */
	public void showNote(final String text, Rectangle dim);

	/**
	 * 显示点击图片
	 */
	void showImageNote(Rectangle dim, final String url);

	/*
	 * 显示边栏提示框的回调事件
	 */
	boolean showBookNote(NoteMarkAnnotation annot, Rectangle dim);

	/*
	 * 边栏的所有操作回调
	 */
	boolean operateBookNote(NoteMarkAnnotation annot, float x, float y);

	/* 播放音频 */
	public void playAudio(MediaUrl url, int startAt);

	/*播放视频 */
	public void playVideo(MediaUrl mData, int startAt);
	/* 音频进度改变 */
	public void onAudioProgressChanged(String url, int currentPosMilSecond,
			boolean prepared, int isChristamsTree);
	/*
	 * 无效化当前的 Page
	 */
	public void invalidatePage(PageView pv);

	/**
	 * 播放视频时切换清晰度
	 */
	void changeVideoQuality(MediaUrl toQuality);

	/**
	 * 音频清晰度发生变化
	 */
	void changeAudioQuality(MediaUrl oldUrl, MediaQuality[] qualitys);

	void showZoomedImage(String clickUrl, Rectangle bounds, String string3);
}
