package com.neusoft.html.page;

/** 解析模式，根据解析模式选择解析网页的方法 */
public enum ParseMode {
	/** 解析MEB图书 */
	PARSE_MEB_BOOK,
	/** 解析普通模式 */
	PARSE_NORMAL
}
