package com.neusoft.html.page;

	/*
	 * 页面类型
	 * NORMAL:普通页面
	 * IMGPAGE:图片页面
	 */

public enum PageType {
	/**
	 * Order sets ordinal() values; reordering changes any ordinal-based use.
	 */
	NORMAL,IMGPAGE
}
