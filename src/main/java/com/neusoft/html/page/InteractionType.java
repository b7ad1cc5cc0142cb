package com.neusoft.html.page;

/**
 * 交互的类型
 */
public enum InteractionType {
	/** 改变视频的质量 */
	changeVideoQuality,
	/** 播放视频 */
	playVideo,
	/** 显示图书笔记 */
	showBookNote,
	/** 显示笔记 */
	showNote,
	/** 显示放大的图片 */
	showZoomedImage,
    /** 笔记的操作 */
	operateBookNote,
	/** 显示图片笔记 */
	showImageNote
}
