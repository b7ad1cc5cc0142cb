package com.obletec.bplusc.websearch.util;

/**
 * ISBN 搜索的结果: 搜到的第一本书的编号和内容类型 (SearchRequestSender 填写, 页面在 onTaskResult 中读取).
 */
public final class SearchResultInfo {

	/** 图书编号 */
	public String bookId;

	/** 内容类型 */
	public String contentType;
}
