/*
 * Shows bookshelf search results as a short list that starts with only the first match, plus a
 * button to expand it to every match. The constructor inflates the layout, wires the more button
 * and the row listener, and creates a presenter that calls back into this view through
 * SearchResultCallback. showResults keeps the full list, refresh puts that list into the adapter
 * and hides the button, and clearResults empties the list and removes every child view.
 */
package com.obletec.bplusc.websearch.bookshelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bookshelf.model.BookItem;
import com.obletec.bplusc.websearch.bookshelf.search.BookSearchResultAdapter;
import com.obletec.bplusc.websearch.bookshelf.presenter.BookShelfSearchPresenter;
import com.renvilia.reader.ui.R;

import java.util.List;

/**    
 * 书架搜索结果View
 *    
 */
public class BookShelfSearchResultView extends LinearLayout implements SearchResultCallback{

	private Button moreButton;
	/**
	 * 搜索结果列表
	 */
	private ListView listView;

	/**
	 * 搜索结果列表适配器
	 */
	BookSearchResultAdapter adapter;

	/**
	 * 上下文
	 */
	Context context;

	/**
	 * 搜索Presenter
	 */
	BookShelfSearchPresenter presenter;
	
	/**
	 * 搜索结果列表
	 */
	private List<BookItem> results;

	/**
	 * 构造函数
	 */
	public BookShelfSearchResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bookshelf_search_result_layout, this, true);
		this.listView = (ListView) findViewById(R.id.listview_bookshelf_search_result);
		this.moreButton = (Button) findViewById(R.id.btn_more_result);
		this.moreButton.setOnClickListener(new MoreButtonClickListener(this));
		this.listView.setOnItemClickListener(itemClickListener);
		presenter = new BookShelfSearchPresenter(this, this.context);
	}

	/**
	 * A field initializer runs after the super constructor and before the rest of the constructor
	 * body, so this listener already exists when the constructor passes it to
	 * setOnItemClickListener.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ResultItemClickListener(this);
	/**
	 * 显示搜索结果
	 */
	@Override
	public final void showResults(String key, List<BookItem> items) {
		if (items != null && items.size() > 0) {
			this.results = items;
			this.setVisibility(VISIBLE);
			// Only the first match is listed at first; e.g. with 3 matches the list holds one row
			// and the button reads the look_at_all string followed by "(3)".
			List<BookItem> subItems = items.subList(0, 1);
			// The adapter is created on the first non-empty result and reused afterwards, with
			// notifyDataSetChanged redrawing the list for new items and keyword.
			if (adapter == null) {
				adapter = new BookSearchResultAdapter(context);
				adapter.setItems(subItems);
				adapter.setKeyword(key);
				listView.setAdapter(adapter);
			} else {
				adapter.setItems(subItems);
				adapter.setKeyword(key);
				adapter.notifyDataSetChanged();
			}
			if (results.size() > 1) {
				moreButton.setVisibility(View.VISIBLE);
				moreButton.setText(context.getString(com.obletec.web.R.string.look_at_all) + "(" + results.size() + ")");
			} else {
				moreButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 刷新搜索结果列表
	 */
	public final void refresh() {
		moreButton.setVisibility(View.GONE);
		if (adapter != null && results != null) {
			adapter.setItems(results);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 隐藏搜索结果
	 */
	@Override
	public final void hideResults() {
		this.setVisibility(GONE);
	}

	/**
	 * 清除搜索结果列表
	 */
	@Override
	public final void clearResults() {
		// results is the same list object that showResults received, so clear() empties that list.
		if (results != null) {
			results.clear();
		}
		// Once listView is null, later setOnTouchListener calls skip the list, and removeAllViews
		// detaches the inflated layout from this view.
		listView = null;
		this.removeAllViews();
	}

	/**
	 * 将触摸监听设置到搜索结果列表上
	 */
	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		// Guards against calls made after clearResults has set listView to null.
		if (listView != null) {
			listView.setOnTouchListener(listener);
		}
	}
}
