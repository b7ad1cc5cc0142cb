/*
 * Shows physical-book search results for a keyword and search type taken from the launching
 * intent. onCreate builds the search bar, category and CP spinners, three sort tabs and the result
 * list, then shows a loading dialog and sends request 125 for the first page. onSearchResponse
 * handles error codes, parses the reply, updates the count text, shows or hides the filter
 * controls, merges new items into resultList without duplicate ids and rebuilds the spinners and
 * adapter. An upward swipe in dispatchTouchEvent raises pageIndex and calls requestResults, and a
 * failed load-more lowers it again. A static instance points at the newest screen, and creating a
 * new one finishes the previous one.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.data.DataManager;
import com.renvilia.reader.ui.search.CategoryItem;
import com.renvilia.reader.ui.search.CpItem;
import com.renvilia.reader.ui.search.ResultItem;
import com.renvilia.reader.ui.search.SearchResultData;
import com.renvilia.reader.ui.search.SearchResultParser;
import com.renvilia.reader.ui.block.SearchBar;
import com.renvilia.reader.ui.login.LoginCallback;
import com.renvilia.reader.ui.login.LoginManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One search-result screen, reachable from other code through getInstance; paging, filter and sort
 * state live in the fields below and are shared by the response handler and the touch and key
 * handlers.
 */
public class PhySearchResult extends ScreenManager {
	protected View.OnClickListener clickListener;
	private AbsListView.OnScrollListener scrollListener;
	/**
	 * Set to 1 once onCreate has laid out the screen; getStage exposes it.
	 */
	private int stage = 0;
	private final String tag = "PhySearchResult";
	private static PhySearchResult instance = null;
	private ResultAdapter adapter;
	private boolean firstLoad = true;
	/**
	 * Results per page, used to work out pageCount and to gate load-more; requestResults repeats
	 * the same 20 in its own constant.
	 */
	private final int pageSize = 20;
	/**
	 * The items from the latest parsed response only; reloadData2 merges them into resultList,
	 * which is the list the adapter shows.
	 */
	private ArrayList resultItems;
	ArrayList resultList;
	private LayoutInflater inflater;
	private LinearLayout rootLayout, rangeFirstLayout, rangeSecondLayout;
	boolean canLoadMore = false;
	boolean loadingMore = false;
	boolean busy = false;
	boolean loadingMoreInProgress = false;
	private int pageCount;
	/**
	 * 1-based page number; requestResults turns it into a 1-based start record.
	 */
	int pageIndex = 1;
	boolean firstEnter = true;
	boolean updatingUi = false;
	private TextView countView;
	private TextView popularityTab;
	private TextView publishTimeTab;
	private TextView sellVolumeTab;
	private TextView emptyView;
	private TextView titleView;
	private ArrayList tabViews;
	private Spinner catalogSpinner, cpSpinner;
	private ListView resultListView;
	int totalCount;
	SearchBar searchBar;
	String keyword;
	int searchType;
	private MenuData menuData;
	Context context;
	boolean enabled = true;
	boolean visible = true;
	ArrayList cpIds, categoryIds;
	ArrayList categoryList;
	private ArrayList cpList;
	private CharSequence[] cpNames;
	private CharSequence[] categoryNames;
	private SearchResultData searchResult;
	/**
	 * Set by startNewSearch so the next successful response attaches the adapter to the list view
	 * again.
	 */
	boolean resetAdapter = false;
	private boolean hasResults = true;
	/**
	 * Name of the category chosen before; setupCategorySpinner uses it to find the same category
	 * again in a new category list.
	 */
	private String lastCategory;

	LoginCallback loginCallback;

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	LoadingDialog loadingDialog;
	MenuPopup menuPopup;
	private int menuSize;

	int tabIndex = 0;
	int categoryIndex = 0;
	int sortIndex = 0;
	int cpIndex = 0;
	String filterParam;
	private String userKey;
	private String sessionId;
	private float touchStartY = 0;
	int loadedPage = 0;
	int requestedPage = 0;
	String initKeyword;
	String currKeyword;

	public PhySearchResult() {
		scrollListener = new ScrollListener(this);
		clickListener = new ClickListener(this);
		loginCallback = new LoginStateListener(this);
	}

	public static PhySearchResult getInstance() {
		return instance;
	}

	/**
	 * Every branch returns true. When busy is set the response is dropped before the response code
	 * is even read.
	 */
	public final boolean onSearchResponse(int responseId) {
		if (busy) {
			return true;
		}

		String str = CM_Utility.getResponseCode(responseId);
		// The codes -1 and 7071 are handled as retryable failures: the load-more flags are cleared
		// and a retry dialog is shown unless one is already visible.
		if (str != null && (str.equalsIgnoreCase("-1") || str.equalsIgnoreCase("7071"))) {
			loadingDialog.hideLoading();
			loadingMoreInProgress = false;

			if (loadingMore) {
				// Reverses the pageIndex++ made in dispatchTouchEvent, so the next swipe asks for
				// the same page again.
				pageIndex--;
				loadingMore = false;
			}
			if (ErrorDialogHelper.isShowing(this) == true) {

			} else {
				ErrorDialogHelper helper = new ErrorDialogHelper(this);
				helper.show(str, new RetryResultListener(this));
			}
		} else if (str != null && str.equals("-2")) {

			// Code -2 shows its error message and closes this screen.
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_LONG).show();
			loadingDialog.hideLoading();
			finish();
		} else {
			if (str != null) {
				// Code 20001 only shows a toast; handling then falls through to the response-id
				// switch below.
				if (str.equals("20001")) {
					if (loadingDialog.isLoadingShowing()) {
						loadingDialog.hideLoading();
					}
					Toast.makeText(context, context.getString(R.string.server_response_20001), Toast.LENGTH_LONG).show();
				}
			}

			switch (responseId) {
			// Response 30 only refreshes the current adapter and list without changing any data.
			case 30:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				if (resultListView != null) {
					resultListView.postInvalidate();
				}
				break;

			case 125:
				// A null response code means there is nothing to parse, so the result handling is
				// skipped.
				if (str == null) {
					break;
				}
				try {
					String jsonString = null;

					loadingMoreInProgress = false;
					loadingMore = false;
					jsonString = "null";

					Response response = CM_Utility.getResponse(responseId, jsonString);
					if (response == null) {
						return dismissLoadingDialog();
					}

					SearchResultParser.getInstance();
					searchResult = SearchResultParser.parse(response, RequestType.PHY_SEARCH_RESULT);

					if (searchResult == null) {
						return dismissLoadingDialog();
					}

					totalCount = searchResult.getTotal();
					String str1 = getString(R.string.search_result_total1);
					String str2 = getString(R.string.search_result_total2);
					// Rounds up to whole pages: for 45 results, 45 / 20 = 2 and 45 > 40, so
					// pageCount becomes 3; for exactly 40 it stays 2.
					this.pageCount = ((this.totalCount / this.pageSize));
					if (this.totalCount > this.pageSize * this.pageCount) {
						this.pageCount += 1;
					}

					int total = searchResult.getTotal();
					String unformattedMessage = str1 + total + str2;
					String totalStr = String.valueOf(total);
					String htmlString;
					// Colours the total by replacing its digits in the built message with a font
					// tag; replace changes every occurrence of those digits in the string.
					htmlString = unformattedMessage.replace(totalStr, "<font color='#c10404'>" + totalStr + "</font>");
					countView.setText(Html.fromHtml(htmlString));

					if (searchResult != null) {
						resultItems = searchResult.getResults();

						// An empty result hides the list and shows the empty view. The filter
						// controls are hidden only on the first response, so a filter that leaves
						// no results keeps them on screen to change.
						if (total == 0) {
							hasResults = false;
							if(firstEnter) {
								catalogSpinner.setVisibility(View.GONE);
								cpSpinner.setVisibility(View.GONE);
								rangeFirstLayout.setVisibility(View.GONE);
								popularityTab.setVisibility(View.GONE);
								publishTimeTab.setVisibility(View.GONE);
								sellVolumeTab.setVisibility(View.GONE);
								rangeSecondLayout.setVisibility(View.GONE);
							}
							resultListView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							if(loadingDialog != null && loadingDialog.isLoadingShowing()) {
								loadingDialog.hideLoading();
							}
						} else {
							hasResults = true;
							rangeFirstLayout.setVisibility(View.VISIBLE);
							catalogSpinner.setVisibility(View.VISIBLE);
							cpSpinner.setVisibility(View.VISIBLE);
							rangeSecondLayout.setVisibility(View.VISIBLE);
							popularityTab.setVisibility(View.VISIBLE);
							publishTimeTab.setVisibility(View.VISIBLE);
							sellVolumeTab.setVisibility(View.VISIBLE);
							resultListView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
						}
					
						// Page 1 means a new search or filter, so earlier results are dropped;
						// later pages are appended by reloadData2.
						if (pageIndex == 1) {
							resultList.clear();
						}

						reloadData2();

						// updatingUi is true only while the spinners are rebuilt from the new
						// lists.
						updatingUi = true;
						setupCategorySpinner();
						setupCpSpinner();
						updatingUi = false;

						// The adapter is created once on the first successful response and wraps
						// resultList, so later responses only need notifyDataSetChanged.
						if (firstLoad) {
							NLog.i(tag, "setListAdapter() 111 : mAdapterList.size = " + this.resultList.size());
							adapter = new ResultAdapter(this, this, this.resultList);
							resultListView.setAdapter(adapter);
							firstLoad = false;
						} else {
							NLog.i(tag, "setListAdapter() 222 : mAdapterList.size = " + this.resultList.size() + " ; mAdapter.count = " + adapter.getCount());
							adapter.notifyDataSetChanged();
						}

						if (resetAdapter) {
							resultListView.setAdapter(adapter);
							resetAdapter = false;
						}
					} else {
						// set title
						String Title = getString(R.string.searchresult_title_3);
						countView.setText(Title);
					}

					// These run only after a response was parsed, so loadedPage and initKeyword
					// follow the last successful load, not the last request.
					firstEnter = false;
					loadedPage = requestedPage;
					initKeyword = currKeyword;
				} catch (Exception e) {
					if (loadingDialog != null) {
						loadingDialog.hideLoading();
					}
					e.printStackTrace();
				}

				if (loadingDialog != null && loadingDialog.isLoadingShowing()) {
					loadingDialog.hideLoading();
				}
				break;

			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Copies CP and category names and ids into parallel arrays for the spinners, then appends
	 * resultItems to resultList. When onCreate calls it searchResult is still null, so it returns
	 * at once.
	 */
	private void reloadData2() {
		NLog.i(tag, "PsySearchResult --> reloadData() : mcontent is null : " + (this.searchResult == null));
		if (this.searchResult == null) {
			return;
		}

		// With no results the earlier CP and category lists and names are kept, so the spinners
		// still show the last filters.
		if (hasResults == false) {

		} else {
			this.cpList = this.searchResult.getCps();
			this.categoryList = this.searchResult.getCategories();

			if (this.cpList != null) {
				int count = this.cpList.size();
				cpNames = new CharSequence[count];
				// cpIds is cleared and refilled so that index i matches cpNames[i] and the spinner
				// position; categoryIds below follows the same rule.
				cpIds.clear();
				for (int i = 0; i < count; i++) {
					this.cpNames[i] = ((CpItem) this.cpList.get(i)).getName();
					this.cpIds.add(((CpItem) this.cpList.get(i)).getId());
				}
			}

			if (this.categoryList != null) {
				int count = this.categoryList.size();
				categoryNames = new CharSequence[count];
				this.categoryIds.clear();
				for (int i = 0; i < count; i++) {
					categoryNames[i] = ((CategoryItem) this.categoryList.get(i)).getName();
					this.categoryIds.add(((CategoryItem) this.categoryList.get(i)).getId());
				}
			}
		}

		if (this.resultItems != null) {
			// 目前的项目在实体书搜索结果中，不同分类可能会有同一本图书
			// 为了确保搜索结果中的图书不重复，筛选掉相同图书
			// 筛选方式：比较图书的id，相同则不录入数据
			int size = this.resultItems.size();
			// Each new item is checked against the whole of resultList by id. For existing ids A,
			// B and incoming B, C, only C is added. The check is linear per item, so a page costs
			// about page size times list size comparisons.
			for (int i = 0; i < size; i++) {
				ResultItem item = (ResultItem) this.resultItems.get(i);
				boolean isEqual = false;
				for (int j = 0; j < this.resultList.size(); j++) {
					ResultItem item1 = (ResultItem) this.resultList.get(j);
					if (item.getId().equals(item1.getId())) {
						isEqual = true;
						break;
					}
				}
				if (!isEqual) {
					this.resultList.add(item);
				}
			}
		}
	}

	/**
	 * Rebuilds the category spinner from categoryNames and selects again the category named
	 * lastCategory, matched without regard to case. If no name matches, categoryIndex keeps its
	 * earlier value.
	 */
	final void setupCategorySpinner() {
		if (this.categoryList != null) {
			ArrayAdapter adapter = new ArrayAdapter(context, R.layout.simple_spinner_item_search_result, this.categoryNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			catalogSpinner.setPromptId(R.string.search_select_category);
			catalogSpinner.setAdapter(adapter);
			if (lastCategory != null && this.categoryList.size() > 0) {
				for (int i = 0; i < this.categoryList.size(); i++) {
					CategoryItem ci = (CategoryItem) this.categoryList.get(i);
					if (ci.getName().equalsIgnoreCase(lastCategory)) {
						this.categoryIndex = i;
						break;
					}
				}
			}

			// lastCategory is refreshed from the selected entry, so the next rebuild looks for the
			// same category by name.
			lastCategory = ((CategoryItem) this.categoryList.get(this.categoryIndex)).getName();
			// Passing false selects the entry without animation. The listener is attached only
			// after the selection is set.
			catalogSpinner.setSelection(this.categoryIndex, false);
			catalogSpinner.setOnItemSelectedListener(new CategorySelectListener(this));
		}
	}

	/**
	 * Rebuilds the CP spinner from cpNames. Unlike the category spinner it selects by the saved
	 * cpIndex and not by name.
	 */
	final void setupCpSpinner() {
		if (this.cpList != null) {
			ArrayAdapter adapter = new ArrayAdapter(context, R.layout.simple_spinner_item_search_result, this.cpNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cpSpinner.setPromptId(R.string.search_select_cp);
			cpSpinner.setAdapter(adapter);
			cpSpinner.setSelection(this.cpIndex, false);
			cpSpinner.setOnItemSelectedListener(new CpSelectListener(this));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.search_result_physical);
		stage = 1;

		context = this;

		// 初始化DataManager
		DataManager.init(context);

		// Only one search screen is kept: an earlier instance is finished before this one becomes
		// the static instance.
		if (PhySearchResult.instance != null && PhySearchResult.instance != this) {
			PhySearchResult.instance.finish();
			PhySearchResult.instance = null;
		}

		PhySearchResult.instance = this;

		this.keyword = getIntent().getStringExtra("KEYWORD");
		NLog.i(tag, "PSR --> initData(): firstEnter = " + this.firstEnter);

		// firstEnter is true on a new activity, so initKeyword and currKeyword both start as the
		// intent keyword.
		if (this.firstEnter) {
			initKeyword = new String(keyword);
		}
		currKeyword = new String(keyword);
		NLog.i(tag, "PSR --> initData(): initKeyword = " + this.initKeyword + " ; currKeyword = " + this.currKeyword);

		searchType = getIntent().getIntExtra("SEARCHTYPE", -1);
		// Search type 6 is sent as 3. The same mapping is repeated below before the search bar is
		// built.
		if (searchType == 6) {
			searchType = 3;
		}
		NLog.i(tag, "PSR --> initData() : searchTypeInRequest = " + searchType);

		tabViews = new ArrayList();
		categoryIds = new ArrayList();
		cpIds = new ArrayList();
		resultList = new ArrayList();

		// searchResult is still null here, so this call only logs and returns.
		this.reloadData2();

		inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

		View titleView = (LinearLayout) inflater.inflate(R.layout.search_result_title, null);
		rootLayout = (LinearLayout) findViewById(R.id.llay_phy_search_result);
		this.titleView = (TextView) titleView.findViewById(R.id.search_result_title);
		this.countView = (TextView) findViewById(R.id.tv_count_msg_p);
		this.titleView.setText(getString(R.string.search_result_phy));

		if (searchType == 6) {
			searchType = 3;
		}
		this.searchBar = new SearchBar(this, "0", searchType, "", "", false);
		searchBar.inputView.setText(this.keyword);
		// Both views are inserted at index 0, so the title, added last, ends up above the search
		// bar.
		rootLayout.addView(searchBar.getContentView(), 0);
		rootLayout.addView(titleView, 0);

		rangeFirstLayout = (LinearLayout) findViewById(R.id.llay_range_first);
		catalogSpinner = (Spinner) findViewById(R.id.spinner_first_catalog);
		cpSpinner = (Spinner) findViewById(R.id.spinner_first_cp);

		rangeSecondLayout = (LinearLayout) findViewById(R.id.llay_range_second);
		sellVolumeTab = (TextView) findViewById(R.id.tv_tab_sell_volume);
		popularityTab = (TextView) findViewById(R.id.tv_tab_popularity);
		publishTimeTab = (TextView) findViewById(R.id.tv_tab_publish_time);

		sellVolumeTab.setOnClickListener(new TabClickListener(this));
		popularityTab.setOnClickListener(new TabClickListener(this));
		publishTimeTab.setOnClickListener(new TabClickListener(this));

		// The order of this list sets the tab indexes for selectTab: 0 sell volume, 1 popularity,
		// 2 publish time.
		tabViews.add(sellVolumeTab);
		tabViews.add(popularityTab);
		tabViews.add(publishTimeTab);

		// The sell-volume tab starts out highlighted.
		selectTab(0);

		emptyView = (TextView) findViewById(R.id.tv_phy_search_empty);

		resultListView = (ListView) findViewById(R.id.lv_physical_search_result);

		// disable the over scroll effect in Android 2.3+
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			resultListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		resultListView.setOnScrollListener(scrollListener);
		resultListView.setFocusable(false);
		resultListView.setOnItemClickListener(new ResultItemClickListener(this));

		loadingDialog = new LoadingDialog(this, false);
		LoadingDialog.init();
		loadingDialog.setListener(new LoadingDialogListener(this));
		// The dialog stays up until onSearchResponse hides it.
		loadingDialog.showLoading();

		// 发送请求，搜索图书纸书
		RequestBuilder.getInstance();
		// The first request starts at record 1 and sends null session, user key and filter.
		String request = RequestBuilder.buildPhySearchRequest(1, String.valueOf(searchType), this.keyword, null, null, null);
		CM_Utility.sendRequest(125, request, RequestType.PHY_SEARCH_RESULT);

		// Clears any search category and CP saved earlier and writes the change out.
		DataManager.setSearchCategory(null);
		DataManager.setSearchCp(null);
		DataManager.save();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the menu popup and drops the references to views, lists and dialogs that this
		// screen held.
		if (menuPopup != null) {
			menuPopup.release();
		}
		menuPopup = null;

		if (layoutParams != null) {
			layoutParams = null;
		}

		if (windowManager != null) {
			windowManager = null;
		}

		if (searchResult != null) {
			searchResult = null;
		}

		if (adapter != null) {
			adapter = null;
		}

		if (loadingDialog != null) {
			loadingDialog = null;
		}

		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout = null;
		}

		if (resultItems != null) {
			resultItems.clear();
			resultItems = null;
		}

		if (resultList != null) {
			resultList.clear();
			resultList = null;
		}

		if (categoryList != null) {
			categoryList.clear();
			categoryList = null;
		}

		if (cpList != null) {
			cpList.clear();
			cpList = null;
		}

		if (context != null) {
			context = null;
		}

		// The static instance is cleared only if it still points here, because a newer screen may
		// already have replaced it.
		if (instance == this) {
			instance = null;
		}
	}

	public final int getStage() {
		return stage;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns true so that onSearchResponse can return its result directly.
	 */
	private boolean dismissLoadingDialog() {
		loadingDialog.hideLoading();
		return true;
	}

	/**
	 * Clears the background and resets the text colour of every tab, then highlights tab i; i must
	 * be 0 to 2.
	 */
	final void selectTab(int i) {
		for (Iterator it = tabViews.iterator(); it.hasNext();) {
			TextView tv = (TextView) it.next();
			tv.setBackgroundDrawable(null);
			tv.setTextColor(getResources().getColor(R.color.black));
		}

		((TextView) tabViews.get(i)).setBackgroundResource(R.drawable.search_tab_pressed);
		((TextView) tabViews.get(i)).setTextColor(getResources().getColor(R.color.search_tag_select_text));
	}

	public final void setCurrentKeyword(String keyword) {
		this.currKeyword = keyword;
	}

	public final void setSearchType(int i) {
		this.searchType = i;
	}

	public final void setLastCategory(String c) {
		this.lastCategory = c;
	}

	/**
	 * Clears busy so the response will be handled, shows the loading dialog if it is hidden, and
	 * requests the page at pageIndex.
	 */
	public final void requestResults() {
		busy = false;
		if (!this.loadingDialog.isLoadingShowing()) {
			NLog.i(tag, "loadingDialog.show()");
			this.loadingDialog.showLoading();
		}

		final int lengthEveryPage = 20;

		// Start record of the page: pageIndex 3 gives (3 - 1) * 20 + 1 = 41.
		int mLastIndex = (this.pageIndex - 1) * lengthEveryPage + 1;
		sessionId = DataManager.getSessionId();
		userKey = DataManager.getUserKey();
		// A session id of "000" is sent as null.
		if ("000".equals(sessionId)) {
			sessionId = null;
		}

		RequestBuilder.getInstance();
		String request = RequestBuilder.buildPhySearchRequest(mLastIndex, String.valueOf(this.searchType), this.keyword, this.sessionId, this.userKey, this.filterParam);

		CM_Utility.sendRequest(125, request, RequestType.PHY_SEARCH_RESULT);
	}

	/**
	 * Makes the edited keyword the active one, goes back to page 1 and marks the adapter to be
	 * attached again when results arrive.
	 */
	public final void startNewSearch() {
		resetAdapter = true;
		this.keyword = this.currKeyword;
		this.pageIndex = 1;
		requestResults();

	}

	public final void resetPageIndex() {
		this.pageIndex = 1;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();

		switch (keyCode) {
		// The menu key is always consumed. On key-down any old popup is removed from the window
		// and a new one is built for the current login option, then added if it has no parent.
		case KeyEvent.KEYCODE_MENU:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (this.menuPopup != null) {
					if (this.menuPopup.getParent() != null && windowManager != null) {
						windowManager.removeView(this.menuPopup);
					}
					this.menuPopup = null;
				}

				if (this.menuPopup == null) {
					switch (LoginManager.getLoginOption()) {
					case OPTION_LOGIN:
						// The login option chooses the menu set that MenuData.load builds; any
						// other option keeps the earlier menuSize.
						this.menuSize = 16;
						break;

					case OPTION_LOGOUT:
						this.menuSize = 50;
						break;

					default:
						break;
					}

					this.menuData = new MenuData();
					this.menuData.load(this.menuSize);
					this.menuPopup = new MenuPopup(this.context, this.menuData.getIcons(), this.menuData.getLabels(), this.menuData.getActions());
					this.menuPopup.setVisibility(View.VISIBLE);

					switch (LoginManager.getLoginOption()) {
					case OPTION_LOGIN:
						this.menuPopup.setSelectedItem(0);
						break;

					case OPTION_LOGOUT:
						this.menuPopup.setSelectedItem(0);
						break;

					default:
						break;
					}

					windowManager = this.getWindowManager();
					this.menuPopup.setWindowManager(this.windowManager);

					int width = MenuPopup.getMenuWidth(this.context);
					// Panel window with the menu's computed width and wrapped height, shown in the
					// centre with a transparent pixel format.
					layoutParams = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
							WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
									| WindowManager.LayoutParams.FLAG_DITHER,
							PixelFormat.TRANSPARENT);
					layoutParams.gravity = Gravity.CENTER;

					this.menuPopup.setItemClickListener(this.clickListener);
				}

				if (this.menuPopup.getParent() == null) {
					windowManager.addView(this.menuPopup, layoutParams);
				}
			}

			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Load-more runs only while canLoadMore is set; the touch is still passed on to the list
		// in every case.
		if (canLoadMore) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// 向上滑动屏幕，加载更多数据
				if (touchStartY - event.getY() > getResources().getDisplayMetrics().heightPixels / 20.0) {
					if (resultList != null && !loadingMoreInProgress) {
						int count = resultList.size();

						NLog.d(tag, "dispatchTouchEvent() : adapterCount = " + count + " ; mTotalRecordCount = " + totalCount);
						// Loads more only when at least one full page is loaded and fewer than
						// totalCount items are held. On an 800-pixel screen the swipe must go up
						// by more than 40 pixels.
						if (count >= pageSize && count < totalCount) {
							loadingMoreInProgress = true;
							loadingMore = true;

							busy = false;
							// 更新索引
							pageIndex++;
							requestResults();
						}
					}
				}
			}
		}

		// The start point is reset on every ACTION_UP so a later swipe cannot reuse an old start
		// point.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touchStartY = 0;
		}

		return super.dispatchTouchEvent(event);
	}

}
