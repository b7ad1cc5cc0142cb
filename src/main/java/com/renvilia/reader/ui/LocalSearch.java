/*
 * Local search screen: the keyword is run through SearchDataSource, the hits are padded with
 * invalid BookInfo placeholders so the grid fills whole rows of three and at least nine cells, and
 * they are shown in a GridView with a count hint, or an empty-shelf image when nothing matches.
 * The click, text-change and title listeners are created with this screen and wired in onCreate.
 * refreshData and setResultShow are static helpers that take the screen explicitly; setResultShow
 * reads results and resultCount, which refreshData sets.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.data.entity.BookInfo;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.common.SearchDataSource;

import java.util.ArrayList;
import java.util.List;

public class LocalSearch extends ScreenManager {

	public Context context;
	GridView resultGrid;
	EditText keywordInput = null;

	private ImageButton searchButton = null;
	ImageButton cleanButton = null;
	/**
	 * Holds the real hits followed by padding entries, while resultCount keeps the number of real
	 * hits only.
	 */
	public List results;
	
	SearchDataSource dataSource;
	public SearchHelper searchHelper;
	
	SearchResultAdapter resultAdapter;
	TextView resultHint = null;

	ImageView emptyShelfBg = null;

	private Button titleButton = null;

	int resultCount = 0;
	
	String keyword = "";

	protected AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(this);

	protected View.OnClickListener searchClickListener = new SearchClickListener(this);

	protected View.OnClickListener cleanClickListener = new CleanClickListener(this);

	protected TextWatcher keywordWatcher = new KeywordWatcher(this);

	// 重新搜索，并用空条目补齐网格(每行3个，至少9个)
	static void refreshData(LocalSearch search) {
		NLog.debug("LocalSearch", "refreshData");
		// clear() works on the previous list, the one the adapter was given in onCreate, before
		// the reference is replaced by the new search result.
		search.results.clear();
		search.dataSource = SearchDataSource.getInstance(search);
		// resultCount is taken before any padding is added, so it counts real hits only.
		search.results = search.dataSource.search(search.keyword, 1);
		search.resultCount = search.results.size();
		// Pads the list to a multiple of 3: 4 hits (4 % 3 = 1) get two blanks and become 6, and 5
		// hits get one blank and also become 6.
		if (search.results.size() % 3 == 1) {
			for (int i = 0; i < 2; i++) {
				BookInfo empty = new BookInfo();
				empty.valid = false;
				search.results.add(empty);
			}
		} else if (search.results.size() % 3 == 2) {
			BookInfo empty = new BookInfo();
			empty.valid = false;
			search.results.add(empty);
		}
		// Then tops the list up to nine cells: 0 hits become 9 blanks, and 6 entries become 9.
		while (search.results.size() < 9) {
			BookInfo empty = new BookInfo();
			empty.valid = false;
			search.results.add(empty);
		}
	}

	// 显示搜索结果
	static void setResultShow(LocalSearch search) {
		// Branches on resultCount rather than results.size(), because padding always leaves at
		// least nine entries in the list.
		if (search.resultCount > 0) {
			search.resultGrid.setVisibility(View.VISIBLE);
			search.resultAdapter.setItems(search.results);
			search.resultAdapter.notifyDataSetChanged();
			StringBuilder hint = new StringBuilder().append(search.getString(R.string.local_search_result_text_1))
					.append(" ").append(search.resultCount).append(" ")
					.append(search.getString(R.string.local_search_result_text_2));
			SpannableStringBuilder styledHint = new SpannableStringBuilder(hint);
			// Colours the count inside the hint, starting at character 3 and spanning the count's
			// digits, so 12 hits colour characters 3 to 5; this holds only while the first text
			// plus its following space take exactly three characters.
			styledHint.setSpan(new ForegroundColorSpan(search.getResources().getColor(R.color.Unite_Green_Text)), 3,
					String.valueOf(search.resultCount).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			search.resultHint.setText(styledHint);
			search.emptyShelfBg.setVisibility(View.GONE);
		} else {
			// The adapter still receives the padded list of blanks, even though the grid is
			// hidden.
			search.resultGrid.setVisibility(View.GONE);
			search.resultAdapter.setItems(search.results);
			search.resultAdapter.notifyDataSetChanged();
			search.resultHint.setText(search.getString(R.string.search_result_empty));
			search.emptyShelfBg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_search);
		context = this;
		
		searchHelper = new SearchHelper(context);
		results = new ArrayList();
		
		titleButton = (Button) findViewById(R.id.title_button);
		keywordInput = (EditText) findViewById(R.id.keyword_text);
		searchButton = (ImageButton) findViewById(R.id.search_button);
		cleanButton = (ImageButton) findViewById(R.id.clean_alltext_button);
		resultHint = (TextView) findViewById(R.id.search_result_hint);
		emptyShelfBg = (ImageView) findViewById(R.id.empty_shelf_bg);

		
		// The adapter starts with the empty list created above; setResultShow hands it the
		// searched list later.
		resultAdapter = new SearchResultAdapter(this, results);

		// 图书书架效果
		resultGrid = (GridView) findViewById(R.id.offline_gridview);
		resultGrid.setAdapter(resultAdapter);
		
		resultGrid.setBackgroundColor(getResources().getColor(R.color.Page_Background));
		resultGrid.setFocusable(false);
		resultGrid.setOnItemClickListener(itemClickListener);
		
		searchButton.setOnClickListener(searchClickListener);   //设置搜索按钮的监听
		cleanButton.setOnClickListener(cleanClickListener);     //设置清除按钮的监听
		keywordInput.addTextChangedListener(keywordWatcher);   //EditText 监听器
		
		
		titleButton.setOnClickListener(new TitleClickListener(this));
		
		NLog.info("LocalSearch", "onCreate");
	}


	@Override
	protected void onDestroy() {
		// Drops every view and helper reference, so the static helpers, which dereference these
		// fields, must not run on this screen after this point.
		resultGrid = null;
		context = null;
		dataSource = null;
		searchHelper = null;
		resultAdapter = null;
		results = null;
		keywordInput = null;
		searchButton = null;
		cleanButton = null;
		resultHint = null;
		emptyShelfBg = null;
		titleButton = null;

		NLog.info("LocalSearch", "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		NLog.info("LocalSearch", "onResume");
		super.onResume();
	}

}
