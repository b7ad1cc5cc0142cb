/*
 * Shared flags: whether list items take focus, and a recommend-menu key.
 */
package com.renvilia.reader.midlayer;

public final class CM_Constants {

	/**
	 * 分类列表条目是否可以获取焦点
	 */
	public static final boolean IS_FOCUSABLE = false;
	
	/**
	 * 个人中心中推荐菜单内容
	 */
	public static final String RECOMMEND_MENU = "RECOMMEND_MENU";
	
}
