package com.obletec.bplusc.websearch.bookshelf.view;

import com.obletec.bookshelf.model.BookItem;

import java.util.List;

/**    
 * 书架搜索结果展示回调接口   
 */
public interface SearchResultCallback {
	/**
	 * 显示搜索结果
	 * @param keyword 搜索关键字
	 * @param results 搜索结果
	 */
	public void showResults(String keyword, List<BookItem> results);
	
	/**
	 * 隐藏搜索结果
	 */
	public void hideResults();
	
	/**
	 * 清除所有搜索结果
	 */
	public void clearResults();
}
