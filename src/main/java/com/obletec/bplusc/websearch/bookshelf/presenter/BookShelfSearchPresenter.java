/*
 * Connects a bookshelf search controller to a result view. The constructor keeps the callback and
 * builds a DefaultBookSearchController from the context. search runs the controller and then shows
 * or hides results on the callback. saveBookItem passes a tapped item on to the controller's
 * openBook, and release shuts down the controller and clears the callback's results.
 */
package com.obletec.bplusc.websearch.bookshelf.presenter;

import android.content.Context;

import com.obletec.bookshelf.model.BookItem;
import com.obletec.bplusc.websearch.bookshelf.search.BookSearchController;
import com.obletec.bplusc.websearch.bookshelf.search.DefaultBookSearchController;
import com.obletec.bplusc.websearch.bookshelf.view.SearchResultCallback;

import java.util.List;

/**
 * 书架搜索逻辑控制层
 */
public final class BookShelfSearchPresenter {
    private SearchResultCallback view;
	private BookSearchController searchModel;

	/**
	 * 构造函数
	 * @param callback 书架搜索结果回调接口
	 * @param context 上下文
	 */
	public BookShelfSearchPresenter(SearchResultCallback callback, Context context) {
		this.view = callback;
		this.searchModel = new DefaultBookSearchController(context);
	}

	/**
	 * 开始搜索
	 * @param keyword 搜索关键字
	 * @return boolean true:有搜索结果，false:没有搜索结果
	 */
	public final boolean search(String keyword) {
		// The size check below works on the returned list directly, so the controller is expected
		// to return a list; an empty one takes the hide branch and returns false.
		final List<BookItem> items = searchModel.search(keyword);
		//如果有搜索结果，则返回true，并显示搜索结果
		if (items.size() > 0) {
			view.showResults(keyword, items);
			return true;
		} else {
			//没有搜索结果，则返回false，并隐藏搜索结果界面
			view.hideResults();
			return false;
		}
	}

	/**
	 * 搜索结果点击的处理接口
	 * @param item 被点击的搜索结果
	 */
	public final void saveBookItem(BookItem item) {
		searchModel.openBook(item);
	}

	/**
	 * 终止搜索
	 */
	public final void release() {
		if (searchModel != null) {
			searchModel.release();
		}
		
		if (view != null) {
			view.clearResults();
		}
	}
}
