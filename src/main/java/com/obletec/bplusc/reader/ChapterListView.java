/*
 * Custom Android view that shows a book's chapter list, paged 200 chapters at a time, next to a
 * bookmark tab, and lets the user pick chapters to download. A page load sends a request with a
 * start index, records a "contentId_page" key in pendingRequests, and onRequestResult later takes
 * the oldest key and accepts the data only if it still matches the page being shown. Accepted data
 * goes through refreshChapterView, which marks chapters that already have download records and
 * hands the list to comicChapterListLayout. Downloading strips already-downloaded chapters from
 * the selection and passes the rest, with contiguous id ranges from buildChapterRanges, to
 * DownloadContentController.
 */
package com.obletec.bplusc.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.pagenav.PageNavigatorView;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadHelper;
import com.obletec.bplusc.reader.widget.ReaderWidgetListener;
import com.obletec.common.model.reader.GetChapterListRsp;
import com.obletec.common.presenter.reader.GetChapterListPresenter;
import com.obletec.config.AppConfig;
import com.obletec.meb.ReaderStyle;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.view.BlockListView;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.bitmap.BitmapUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.chapter.ChapterGroup;
import com.obletec.utils.chapter.ChapterInfo2;
import com.obletec.utils.chapter.ChapterInfo3;
import com.obletec.utils.chapter.ChapterListData;
import com.obletec.utils.chapter.ChapterLocator;
import com.obletec.utils.db.DownloadDao2;
import com.obletec.utils.db.model.ApkDownloadData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ChapterListView extends LinearLayout {
	public static final String TAG = AppConfig.LOG_TAG;

	public static final String READER_PAGE_BROADCAST = AppConfig.READER_PAGE_ACTION;
	// 广播的action
	public static final String CHAPTER_LIST_PAGE_BROADCAST = AppConfig.CHAPTER_LIST_PAGE_ACTION;

	public static final String CLIENT_CHAPTER_LIST_PAGE_BROADCAST = AppConfig.CHAPTER_LIST_PAGE_ACTION;

	protected ChapterAdapter chapterAdapter;
	protected RecentlyReadHelper recentlyReadHelper;
	protected ChapterListData chapterInfo;
	protected LoadingDialog progressDialog;
	protected DisplayMetrics mDisplayMetrics;
	protected GetChapterListPresenter chapterListPresenter;
	protected LayoutInflater mInflater;
	protected IntentFilter mIntentFilter;
	protected ChapterListLayoutForComicReader comicChapterListLayout;
	protected LinearLayout bookmarkLayout;
	protected RelativeLayout newBookMainPage;
	protected RelativeLayout backLayout;
	protected TextView readChapterListText;
	protected TextView bookmarkText;
	protected RelativeLayout readChapterListLayout;
	protected RelativeLayout readBookmarkLayout;
	private LinearLayout internalLineBottom;
	private LinearLayout internalLineTop;
	TextView downloadButton;
	ChapterDownloadSelection downloadQueue;
	protected TextView bottomPageText;
	protected ImageView bookmarkFlag;
	protected Bitmap noBookBitmap;
	protected BlockListView bookmarkListView;
	public PageNavigatorView pageBar;
	protected ArrayList<Map<String, Object>> bookmarkData;
	protected String chapterName;
	protected View downloadItemView;
	protected int itemTextBgColor;
	protected String lastChapterName;
	public ArrayList<ChapterInfo2> chapterItems;
	Button titleStoreButton;
	View chapterListLine;
	View bookmarkLine;
	TextView selectAllText;
	protected String sourceName;
	protected int loadedPage; // 当前加载成功的页面标识
	protected String contentType;
	protected String contentId;
	protected String contentName;
	protected String authorName;
	protected String catalogId;
	protected String chargeModeText;
	protected String totalDownloadText;
	protected String megaText;
	private final String currentChapterNumTag = "CURRENT_CHAPTER_NUM_TAG";
	/**
	 * FIFO of "contentId_page" keys, one per request sent; each handled response removes the
	 * oldest key, so the head is the request the response is matched against.
	 */
	protected LinkedList<String> pendingRequests = new LinkedList<String>(); // 保存尚未返回的请求
	protected final int initialState = 0;
	protected final int firstPage = 1;
	/**
	 * One-based page within the chapter list; each page covers 200 chapters, so page 3 starts at
	 * chapter 401.
	 */
	protected int currentPage = 1;
	protected int totalPages = 1;
	protected int pageCount = 1;
	protected int startIndex = 0;
	protected int viewMode = 0;// 0：目录列表模式，1：最近访问列表模式
	protected int requestStart = 1;
	/**
	 * When false, the next response is consumed without processing: onRequestResult sets it back
	 * to true and drops the oldest pending key.
	 */
	protected boolean hasLoaded = false;
	protected boolean backPressed = false;
	protected boolean firstShow = true;
	protected boolean isDownloadMode = false;
	/**
	 * True until the first chapter list loads; while true, updatePageCount derives the page count
	 * from the chapter count, and afterwards it reuses pageCount.
	 */
	protected boolean useDefaultChapterCount = true;
	protected boolean selectMode = false;
	protected boolean isFirstLoad = false;
	protected boolean requestPending = false;
	boolean ignoreNextResponse = true;
	protected ChapterLocator chapterSet = null;
	protected ChapterInfo3 currentChapter = null;
	protected ReaderStyle loadingView = null;
	protected boolean showErrorToast = false;
	protected LoadingDialog waitDialog = null;
	protected int itemsChecked = 0;
	protected boolean isBusy = false;
	int emptyPathCount = 0;
	int requestedCount = 0;
	int addedCount = 0;
	/**
	 * Stays -1 until updateSelectedCount has run on loaded chapter groups.
	 */
	int selectedChapterCount = -1;
	/**
	 * Request callback handed to the presenter; responses arrive in onRequestResult.
	 */
	RequestCallback chapterListCallback = new ChapterListRequestCallback(this);
	private Handler handler = new ChapterListHandler(this);
	private BroadcastReceiver networkReceiver = new ChapterListPageReceiver(this);
	private View.OnClickListener backClickListener = new BackClickListener(this);
	private View.OnTouchListener backTouchListener = new BackTouchListener(this);
	private View.OnClickListener chapterTabClickListener = new ChapterTabClickListener(this);
	LoginCallback loginHelper = new LoginHelper(this);
	private View.OnClickListener bookmarkTabClickListener = new BookmarkTabClickListener(this);
	ReaderWidgetListener bookmarkPageListener = new BookmarkPageListener(this);
	protected AdapterView.OnItemClickListener itemClickListener = new BookmarkItemClickListener(this);
	ChapterSelectionListener chapterCheckListener = new ChapterSelectionHandler(this);
	private ArrayList<String> chapterIds = new ArrayList<String>();
	/**
	 * Ids of chapters in the loaded page that are not yet downloaded; rebuilt by
	 * refreshChapterView.
	 */
	private ArrayList<String> selectedChapterIds = new ArrayList<String>();
	private BroadcastReceiver downloadReceiver = new DownloadBroadcastReceiver(this);
	protected Context mContext;

	/**
	 * 对本书已下载的章节，刷新选中下载列表中对应章节的状态
	 */
	private ApkDownloadData refreshDownloadedChapters(String id) {
		// Walks every download record for the book whose content id equals id and, for each record
		// whose chapter id is in the current download selection, calls setCurrentChapter with that
		// chapter id.
		List<ApkDownloadData> downloadDaos = queryDownloadedChapters();
		Vector<DownloadChapterItem> selectedChapters = downloadQueue.getSelectedChapters();
		if (downloadDaos != null && selectedChapters != null) {
			for (int i = 0; i < downloadDaos.size(); i++) {
				ApkDownloadData downloadDao = downloadDaos.get(i);
				if (downloadDao.contentId.equals(id)) {
					for (int j = 0; j < selectedChapters.size(); j++) {
						if (downloadDao.chapterId.equals(selectedChapters.get(j).chapterId)) {
							setCurrentChapter(downloadDao.chapterId);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Both constructors need the Context to be an Activity: initViews casts it to read display
	 * metrics and the launching intent.
	 */
	public ChapterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
		registerReceivers();
	}

	@SuppressLint("NewApi")
	public ChapterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
		registerReceivers();
	}

	/**
	 * Listens for two page actions on networkReceiver and for the download action on
	 * downloadReceiver; no receiver is registered when mContext is null.
	 */
	private void registerReceivers(){
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("READER_PAGEcom.ophone.reader.ui");
		mIntentFilter.addAction("CHAPTER_LIST_PAGEcom.ophone.reader.ui");

		selectedChapterIds.clear();
		if(mContext != null){
			mContext.registerReceiver(networkReceiver, mIntentFilter);
			IntentFilter filter = new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
			mContext.registerReceiver(downloadReceiver, filter);
		}
	}

	private void initViews() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Request id 67 is what onRequestResult checks to recognise chapter-list responses.
		chapterListPresenter = new GetChapterListPresenter(67, chapterListCallback, GetChapterListRsp.class);
		mInflater.inflate(com.renvilia.reader.ui.R.layout.book_chapterlist_and_mark, this);

		mDisplayMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		backLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.back_layout);
		titleStoreButton = (Button) findViewById(com.renvilia.reader.ui.R.id.title_online_book_store_btn);
		backLayout.setOnClickListener(backClickListener);
		titleStoreButton.setOnClickListener(backClickListener);
		backLayout.setOnTouchListener(backTouchListener);
		titleStoreButton.setOnTouchListener(backTouchListener);
		readChapterListText = (TextView) findViewById(com.renvilia.reader.ui.R.id.read_chapter_list);
		chapterListLine = findViewById(com.renvilia.reader.ui.R.id.chapterlist_line);
		readChapterListText.setOnClickListener(chapterTabClickListener);
		bookmarkText = (TextView) findViewById(com.renvilia.reader.ui.R.id.bookmark);
		bookmarkLine = findViewById(com.renvilia.reader.ui.R.id.bookmark_line);
		bookmarkText.setOnClickListener(bookmarkTabClickListener);
		chapterListLine.setVisibility(View.VISIBLE);
		bookmarkLine.setVisibility(View.GONE);
		readChapterListLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.read_chapter_list_layout);
		readChapterListLayout.setOnClickListener(chapterTabClickListener);
		readBookmarkLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.read_bookmark_layout);
		readBookmarkLayout.setOnClickListener(bookmarkTabClickListener);
		newBookMainPage = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.new_book_main_page);

		bookmarkLayout = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.bookmark_layout);

		comicChapterListLayout = (ChapterListLayoutForComicReader) findViewById(com.renvilia.reader.ui.R.id.chapterlist_layout);
		bookmarkListView = (BlockListView) findViewById(com.renvilia.reader.ui.R.id.bookmark_list);
		bookmarkListView.setDivider(new ColorDrawable(0x1a000000));
		bookmarkListView.setDividerHeight(1);
		bookmarkListView.setVerticalScrollBarEnabled(false);
		bookmarkListView.setOnItemClickListener(itemClickListener);
		pageBar = new PageNavigatorView(mContext, bookmarkPageListener);
		bottomPageText = (TextView) findViewById(com.renvilia.reader.ui.R.id.book_chapterlist_page_bottom);
		bookmarkFlag = (ImageView) findViewById(com.renvilia.reader.ui.R.id.bookmark_flag);
		// The page bar is created in code rather than the layout and pinned to the bottom of
		// newBookMainPage; it starts invisible, and updatePageCount shows it only when there is
		// more than one page.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pageBar.getLayoutParams());
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		newBookMainPage.addView(pageBar, params);
		pageBar.refreshLayout();
		pageBar.setVisibility(View.INVISIBLE);
		pageBar.setScreenWidth(mDisplayMetrics.widthPixels);
		itemTextBgColor = mContext.getResources().getColor(com.obletec.reader.R.color.chapterlist_item_text_bg);
		downloadItemView = findViewById(com.renvilia.reader.ui.R.id.chapter_list_multidownload_item);
		downloadItemView.setBackgroundColor(ResourceUtils.getColor(com.obletec.web.R.color.titlebar_bg_color));
		totalDownloadText = getResources().getString(com.obletec.web.R.string.chapterlist_download_totaltext);
		megaText = getResources().getString(com.obletec.web.R.string.chapterlist_download_mega);
		selectAllText = (TextView) downloadItemView.findViewById(com.obletec.meb.R.id.text);
		internalLineBottom = (LinearLayout) downloadItemView.findViewById(com.renvilia.reader.ui.R.id.interal_line);
		internalLineBottom.setBackgroundColor(ResourceUtils.getColor(com.obletec.web.R.color.chapterlist_interal_line));
		internalLineTop = (LinearLayout) downloadItemView.findViewById(com.renvilia.reader.ui.R.id.interal_line_top);
		internalLineTop.setBackgroundColor(ResourceUtils.getColor(com.obletec.web.R.color.chapterlist_interal_line));
		selectAllText.setOnClickListener(new SelectAllClickListener(this));
		downloadButton = (TextView) downloadItemView.findViewById(com.renvilia.reader.ui.R.id.buttondownload);
		downloadButton.setTextColor(Color.GRAY);
		downloadButton.setOnClickListener(new DownloadClickListener(this));
		// viewMode is still 0 during construction, so the multi-download row starts visible.
		downloadItemView.setVisibility(View.VISIBLE);
		downloadQueue = new ChapterDownloadSelection();
		if (viewMode != 0) {
			downloadItemView.setVisibility(View.GONE);
		}
		isBusy = false;
	}

	final void reloadChapters() {
		loadChapterList();
	}

	/**
	 * Counts the chapters in the loaded groups that are not yet downloaded, but only for content
	 * types "2" and "6"; for other types the count stays 0. For example, groups of 3 and 2
	 * chapters with one downloaded give 5 - 1 = 4. A count of 0 greys out the select-all text.
	 * Nothing changes if no list is loaded.
	 */
	final void updateSelectedCount() {
		ArrayList<ChapterGroup> groups;
		if(chapterInfo != null){
			groups = chapterInfo.getChapterGroups();
		}else{
			groups = null;
		}
		if(groups != null){
			selectedChapterCount = 0;
			for (int index = 0, last = groups.size(); index < last; index++) {
				if("2".equals(contentType) || "6".equals(contentType)){
					chapterItems = groups.get(index).getChapters();
					selectedChapterCount += chapterItems.size();
					for (ChapterInfo2 ci : chapterItems) {
						if (ci.isDownloaded()) { // already downloaded
							selectedChapterCount--;
						}
					}
				}
			}
			if(selectedChapterCount == 0){
				if (selectAllText != null) {
					selectAllText.setTextColor(Color.GRAY);
				}
			}else{
				if (selectAllText != null) {
					selectAllText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.booklist_title_click_color));
				}
			}
		}
	}

	/**
	 * Runs after a successful chapter-list response: clears all checks, then marks downloaded
	 * chapters in each group against the download records, and for content types "2" and "5"
	 * rebuilds chapterIds (every chapter) and selectedChapterIds (only undownloaded ones). It then
	 * passes the data to the list layout and refreshes paging and the select-all state.
	 */
	private void refreshChapterView() {
		if (selectAllText != null) {
			selectAllText.setText(com.obletec.web.R.string.chapterlist_download_select_all);
			selectAllText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.booklist_title_click_color));
		}
		if (downloadButton != null) {
			downloadButton.setTextColor(Color.GRAY);
		}
		chapterCheckListener.reset();
		setAllChaptersChecked(false);
		if (chapterInfo != null) {
			currentChapter = chapterInfo.getCurrentChapter();
			String currentTitle = null;
			if (currentChapter != null) {
				currentTitle = currentChapter.title;
			}
			ArrayList<ChapterGroup> groupList = chapterInfo.getChapterGroups();
			if (groupList != null) {
				selectedChapterIds.clear();
				if (chapterIds == null) {
					chapterIds = new ArrayList<String>();
				} else {
					chapterIds.clear();
				}
				for (int index = 0, size = groupList.size(); index < size; index++) {
					ArrayList<ChapterInfo2> items = markDownloadedChapters(groupList.get(index).getChapters());
					if (contentType.equals("2") || contentType.equals("5")) {
						for (ChapterInfo2 info : items) {
							if (!info.isDownloaded()) {
								selectedChapterIds.add(info.getChapterId());
							}
							chapterIds.add(info.getChapterId());
						}
					}
					// Book details come from the hosting Activity's intent extras; only the
					// content name falls back to the field when the extra is missing.
					String contentNameTmp = ((Activity)mContext).getIntent().getStringExtra("CONTENTNAME");
					if(contentNameTmp == null)
					{
						contentNameTmp = contentName;
					}
					String authorTmp = ((Activity)mContext).getIntent().getStringExtra("AUTHORNAME");
					String chargeModeTmp = ((Activity)mContext).getIntent().getStringExtra("CHARGEMODE");
					comicChapterListLayout.setBookInfo(contentNameTmp,authorTmp,authorName,chargeModeTmp);
					comicChapterListLayout.setChapterSelectionListener(chapterCheckListener);
				}
				comicChapterListLayout.setChapterData(chapterInfo, contentName, contentId, isDownloadMode, contentType, authorName, selectMode, catalogId, chargeModeText, currentTitle, sourceName);
			}
		}
		updatePageNavigation();
		updateSelectedCount();
		if (comicChapterListLayout != null) {
			if (comicChapterListLayout.listAdapter != null) {
				comicChapterListLayout.listAdapter.notifyDataSetChanged();
			}
		}
	}

	private void refreshPageView(){
		if (pageBar != null) {
			pageBar.refreshLayout();
		}
	}

	/**
	 * Re-lays out the page bar after a configuration change such as rotation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		refreshPageView();
	}

	/**
	 * Content type "3" is never paged. Page count is the chapter count divided by 200, rounded up:
	 * 450 chapters give 450/200 = 2 with remainder 50, so 3 pages. In bookmark mode the same rule
	 * uses the bookmark total but only changes bar visibility, not the bar's page numbers.
	 */
	final void updatePageCount() {
		if(!contentType.equalsIgnoreCase("3")){
			if(viewMode == 0) {// 章节列表
				if(useDefaultChapterCount && chapterInfo != null){
					totalPages = chapterInfo.getChapterCount() / 200;
					if (chapterInfo.getChapterCount() % 200 != 0) {
						totalPages++;
					}
					pageCount = totalPages;
				}else{
					totalPages = pageCount;
				}
				pageBar.setTotalPages(totalPages);
				pageBar.setCurrentPage(currentPage);
			} else if(viewMode == 1){//书签
				if(recentlyReadHelper != null){
					totalPages = recentlyReadHelper.getTotalCount() / 200;
					if (recentlyReadHelper.getTotalCount() % 200 != 0) {
						totalPages++;
					}
				}else{
					totalPages = 0;
				}
			}
			if (totalPages > 1) {
				pageBar.setVisibility(View.VISIBLE);
				bottomPageText.setVisibility(View.VISIBLE);
				refreshPageView();
			} else {
				pageBar.setVisibility(View.GONE);
				refreshPageView();
				bottomPageText.setVisibility(View.GONE);
			}
			updatePageNavigation();
		}
	}

	/**
	 * Handles chapter-list (id 67) and bookmark (id 68) responses. Error codes "-1" and "7071" and
	 * the code "-2" are handled before the request id is checked. After a failed page change the
	 * bar goes back to loadedPage, the last page that loaded.
	 */
	public final boolean onRequestResult(String errorCode, int requestId, Object result) {
		requestPending = false;
		if(!ignoreNextResponse){
			ignoreNextResponse = true;
			pendingRequests.poll();
		}else if(errorCode != null && (errorCode.equalsIgnoreCase("-1") || errorCode.equalsIgnoreCase("7071"))){
			pendingRequests.poll();
			dismissDialog();
			if(!useDefaultChapterCount && !contentType.equalsIgnoreCase("3") && viewMode == 0){
				pageBar.setCurrentPage(loadedPage);
				currentPage = loadedPage;
				updatePageNavigation();
			}
			// The retry dialog for "7071" is raised only when
			// ErrorDialogManager.dismissDialogs(null) returns false; the retry callback keeps the
			// request id.
			if(errorCode.equalsIgnoreCase("7071") && !ErrorDialogManager.dismissDialogs(null)){
				new ErrorDialogManager(mContext).handleErrorStatus(errorCode, new RetryRequestCallback(this, requestId));
			}else if(errorCode.equalsIgnoreCase("-1") && showErrorToast){
				ToastUtils.show(mContext, mContext.getString(com.obletec.web.R.string.network_error_hint));
			}
		}else if(errorCode != null && errorCode.equals("-2")) {
			dismissDialog();
			pendingRequests.poll();
			if(showErrorToast){
				ToastUtils.show(mContext, com.obletec.bplusc.appcore.AppConfig.getErrorMessage(errorCode));
			}
		}else if(requestId == 67) {
			if(!errorCode.equalsIgnoreCase("0")){
				dismissDialog();
				if(useDefaultChapterCount && showErrorToast){
					ToastUtils.show(mContext, com.obletec.bplusc.appcore.AppConfig.getErrorMessage(errorCode));
				}else{
					pageBar.setCurrentPage(loadedPage);
					currentPage = loadedPage;
					updatePageNavigation();
				}
			}else {
				// A response is used only if the oldest pending key matches the page now shown.
				// Example: with contentId "abc" on page 3 the key must be "abc_3"; a response for
				// a page the user has since left is dropped and only the dialog is closed.
				String pending = pendingRequests.poll();
				if(pending != null && pending.equalsIgnoreCase(contentId + "_" + currentPage)){
					updatePageNavigation();

					chapterInfo = (ChapterListData) result;
					if(chapterInfo == null) {
						dismissDialog();
						new ErrorDialogManager(mContext).showErrorToast();
					}else{
						if(authorName == null){
							authorName = chapterInfo.getAuthorName();
						}
						// Same 200-per-page rounding up as updatePageCount; pageCount is stored so
						// that later recounts, after useDefaultChapterCount is cleared, keep this
						// value.
						totalPages = chapterInfo.getChapterCount() / 200;
						if(chapterInfo.getChapterCount() % 200 != 0){
							totalPages ++;
						}
						pageCount = totalPages;
						updatePageCount();
						// Records the page that last loaded, so error paths can roll the bar back
						// to it.
						loadedPage = currentPage;
						refreshChapterView();

						String name = chapterName;
						if(name != null){
							chapterName = name;
							lastChapterName = name;
							if(comicChapterListLayout != null){
								comicChapterListLayout.setChapterName(name);
							}
						}
						dismissDialog();
						useDefaultChapterCount = false;
						isFirstLoad = true;
					}
				}else{
					dismissDialog();
				}
			}
		}else if(requestId == 68 && errorCode != null && (errorCode.equals("0") || errorCode.equals("9009"))){
			dismissDialog();
			bookmarkData = recentlyReadHelper.parseBookmarks(result);
			if(viewMode == 1){
				if(bookmarkData != null && bookmarkData.size() != 0){
					updatePageCount();
					if(chapterAdapter == null){
						chapterAdapter = new ChapterAdapter(mContext, bookmarkData, contentType);
						bookmarkListView.setAdapter(chapterAdapter);
					}else {
						chapterAdapter.setData(bookmarkData);
						chapterAdapter.notifyDataSetChanged();
					}
					hideEmptyImage();
				}else{
					if(chapterAdapter != null){
						chapterAdapter.clear();
						chapterAdapter.notifyDataSetChanged();
					}else{
						chapterAdapter = new ChapterAdapter(mContext, bookmarkData, contentType);
						bookmarkListView.setAdapter(chapterAdapter);
					}
					showEmptyImage();
				}
			}
		}
		return true;
	}

	/**
	 * Returns -1 when val does not parse, for example "12a" gives -1. A real "-1" input gives the
	 * same result, so callers cannot tell the two apart.
	 */
	static int parseIntSafe(String val) {
		int result = -1;
		try {
			result = Integer.parseInt(val);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The dialog is created lazily and reused; dismissDialog destroys it and clears the field, so
	 * the next call builds a new one.
	 */
	protected final void showLoadingDialog() {
		if (progressDialog == null && mContext != null) {
			progressDialog = new LoadingDialog(mContext, false);
			progressDialog.setCancelListener(new LoadingCancelListener(this));
		}
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected final void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog.destroy();
				progressDialog = null;
			} catch (IllegalArgumentException e) {
				new StringBuilder("IllegalArgumentException").append(e.toString());
			}
		}
	}

	/**
	 * Only in chapter-list mode. The first flag is false on page 1 or lower and the second is
	 * false on the last page. With a single page the first branch wins, so the flags are (false,
	 * true).
	 */
	protected final void updatePageNavigation() {
		if (pageBar != null && viewMode == 0) {
			if(currentPage <= 1){
				pageBar.setNavigationEnabled(false, true);
			}else if (currentPage == totalPages) {
				pageBar.setNavigationEnabled(true, false);
			} else {
				pageBar.setNavigationEnabled(true, true);
			}
		}
	}

	// back事件处理
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP && backPressed) {
				backPressed = false;
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				backPressed = true;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Without a network it only closes the dialog and may show a toast; no request or pending key
	 * is added.
	 */
	final void loadChapterList() {
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			dismissDialog();
			if(showErrorToast){
				ToastUtils.show(mContext, com.obletec.bplusc.appcore.AppConfig.getErrorMessage(""));
			}
		} else {
			// The loading dialog appears only when error feedback is on and the content type is
			// not "2" or "6", or the comic reader instance is active.
			if (showErrorToast && (contentType == null || !(contentType.equalsIgnoreCase("2") || contentType.equalsIgnoreCase("6") ) ||
					(ComicReader.getInstance() != null && ComicReader.getInstance().isActive) )) {
				showLoadingDialog();
			}

			// 每页请求200章
			if (currentPage < 2) {
				// The first page is requested with start -1, while later pages use an explicit
				// start: page 2 gives (2-1)*200+1 = 201. The key is added after sending, under the
				// page number onRequestResult compares against.
				requestStart = -1;
				sendChapterRequest();
				pendingRequests.add(contentId + "_1");
			} else {
				requestStart = (currentPage - 1) * 200 + 1;
				sendChapterRequest();
				pendingRequests.add(contentId + "_" + currentPage);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			event.getAction();
		}

		// Closing the loading dialog on back-down lets the key still pass to normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			dismissDialog();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Each request asks for 200 chapters from requestStart; requestPending is cleared at the top
	 * of onRequestResult.
	 */
	private void sendChapterRequest() {
		if (chapterListPresenter != null) {
			Bundle params = new Bundle();
			params.putString("contentId", contentId);
			params.putInt("start", requestStart);
			params.putInt("count", 200);
			chapterListPresenter.sendRequest(params);
			requestPending = true;
		}
	}

	/**
	 * 设置书签页书签图标显示
	 */
	protected final void showEmptyImage(){
		// Any previous bitmap is recycled and a new one is decoded each time, so repeated calls do
		// not keep old bitmaps.
		if(noBookBitmap != null && !noBookBitmap.isRecycled()){
			noBookBitmap.recycle();
			noBookBitmap = null;
		}
		if(noBookBitmap == null || noBookBitmap.isRecycled()){
			try{
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					// Both orientations pass 2 to the decoder when the screen is narrower than 480
					// and 1 otherwise.
					if(com.obletec.bplusc.appcore.AppConfig.getScreenWidth()<480){
						noBookBitmap = BitmapUtil.decodeResource(getContext(), com.obletec.reader.R.drawable.book_nobooklis_com_mark, 2);
					}else{
						noBookBitmap = BitmapUtil.decodeResource(getContext(), com.obletec.reader.R.drawable.book_nobooklis_com_mark, 1);
					}
				}else{
					if(com.obletec.bplusc.appcore.AppConfig.getScreenWidth()<480){
						noBookBitmap = BitmapUtil.decodeResource(getContext(), com.obletec.reader.R.drawable.book_nobooklis_com_mark, 2);
					}else{
						noBookBitmap = BitmapUtil.decodeResource(getContext(), com.obletec.reader.R.drawable.book_nobooklis_com_mark, 1);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(noBookBitmap != null){
			bookmarkFlag.setImageBitmap(noBookBitmap);
			bookmarkFlag.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置书签页书签图标隐藏
	 */
	protected final void hideEmptyImage(){
		// The image is cleared before the bitmap is recycled, because Android throws when it draws
		// a recycled bitmap.
		bookmarkFlag.setImageBitmap(null);
		if(noBookBitmap != null && !noBookBitmap.isRecycled()){
			noBookBitmap.recycle();
			noBookBitmap = null;
		}
		bookmarkFlag.setVisibility(View.GONE);
	}

	/**
	 * Any value other than VISIBLE, including INVISIBLE, collapses the row to GONE.
	 */
	protected final void setDownloadItemVisible(int visibility) {
		if (downloadItemView != null) {
			if (visibility != View.VISIBLE) {
				downloadItemView.setVisibility(View.GONE);
			} else {
				downloadItemView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 查询本书已下载章节
	 *
	 * @return 已下载章节列表
	 */
	final List<ApkDownloadData> queryDownloadedChapters() {
		String selection = "content_id = ?";
		String[] selectionArgs = new String[] { contentId };
		List<ApkDownloadData> items = DownloadDao2.getInstance().query(selection, selectionArgs, null);
		if (items.size() == 0) {
			return null;
		}
		return items;
	}

	protected final void setChapterChecked(String id, boolean checked) {
		comicChapterListLayout.setChapterChecked(id, checked);
	}

	/**
	 * 将章节id划分成区间（连续的已选章节合并为“起始-结束”）
	 * @return 区间列表，章节数与已选数相同时返回null
	 */
	final ArrayList<String> buildChapterRanges() {
		ArrayList<String> emptyResult = null;
		ArrayList<String> ranges = new ArrayList<String>();
		ArrayList<String> oldChapterIds = downloadQueue.getSelectedChapterIds();
		if (chapterIds != null && oldChapterIds != null && chapterIds.size() != oldChapterIds.size()) {
			int index = 0;
			String rangeStart = null;
			int range = 0;
			String previousChapterId = null;
			while (index < chapterIds.size()) {
				String currentChapterId = chapterIds.get(index);
				if (currentChapterId == null || currentChapterId.equalsIgnoreCase("")) {
					break;
				}
				// A run starts when the previous id was reset to null; a run that reaches the last
				// chapter is closed here, because no later unselected chapter would close it.
				if (oldChapterIds.contains(currentChapterId)) {
					if (previousChapterId == null) {
						rangeStart = currentChapterId;
					}
					if (index == chapterIds.size() - 1) {
						if (rangeStart != null && !rangeStart.equalsIgnoreCase(currentChapterId)) {
							rangeStart = rangeStart + "-" + currentChapterId;
						} else {
							rangeStart = currentChapterId;
						}
						ranges.add(range, rangeStart);
					}
				} else if (previousChapterId != null) {
					if (!previousChapterId.equalsIgnoreCase(rangeStart)) {
						rangeStart = rangeStart + "-" + previousChapterId;
					}
					ranges.add(range, rangeStart);
					range++;
					rangeStart = null;
					currentChapterId = null;
				} else {
					// Between runs previousChapterId stays null, so an unselected id never extends
					// a range.
					currentChapterId = previousChapterId;
				}
				index++;
				previousChapterId = currentChapterId;
			}
			return ranges;
		}
		return emptyResult;
	}

	final void setCurrentChapter(String id) {
		if (comicChapterListLayout != null) {
			comicChapterListLayout.updateChapter(id);
		}
	}

	/**
	 * Builds each row's view through the adapter, toggles only the checkboxes that are visible,
	 * and mirrors the state in checkedStates by position: a put when checking, a delete when
	 * clearing.
	 */
	private void setAllChaptersChecked(boolean checked) {
		if (comicChapterListLayout != null) {
			ChapterListLayoutForComicReader layout = comicChapterListLayout;
			if (layout.listAdapter != null) {
				for (int index = 0; index < layout.listAdapter.getCount(); index++) {
					CheckBox box = (CheckBox) layout.listAdapter.getView(index, null, null)
							.findViewById(com.renvilia.reader.ui.R.id.chapter_checkbox_download_status);
					if (box != null && box.getVisibility() == View.VISIBLE) {
						box.setChecked(checked);
						if (checked) {
							layout.checkedStates.put(index, checked);
						} else {
							layout.checkedStates.delete(index);
						}
					}
				}
				layout.listAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Changes the given list in place by setting the downloaded flag on each chapter that has a
	 * download record for this book, and returns the same list. With no records the list is
	 * returned unchanged.
	 */
	protected final ArrayList<ChapterInfo2> markDownloadedChapters(ArrayList<ChapterInfo2> items) {
		List<ApkDownloadData> downloadDaos = queryDownloadedChapters();
		if (downloadDaos != null && downloadDaos.size() != 0) {
			ApkDownloadData downloadDao;
			for (int i = 0, last = downloadDaos.size(); i < last; i++) {
				downloadDao = downloadDaos.get(i);
				if (downloadDao.contentId.equals(contentId)) {
					for (int j = 0, length = items.size(); j < length; j++) {
						if (downloadDao.chapterId.equals(items.get(j).getChapterId())) {
							items.get(j).setDownloaded(true);
						}
					}
				}
			}
		}
		return items;
	}

	/**
	 * 下载选中的章节，已下载的章节不再重复下载
	 */
	private void downloadSelectedChapters() {
		int index = 0;
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			ToastUtils.show(mContext, mContext.getString(com.obletec.web.R.string.network_error_hint));
		} else {
			Vector<DownloadChapterItem> selectedChapters = downloadQueue.getSelectedChapters();
			List<ApkDownloadData> downloadDaos = queryDownloadedChapters();
			if (downloadDaos != null && selectedChapters != null && selectedChapters.size() != 0) {
				for (int i = 0; i < downloadDaos.size(); i++) {
					ApkDownloadData downloadDao = downloadDaos.get(i);
					if (downloadDao.contentId.equals(contentId)) {
						Iterator<DownloadChapterItem> iterator = selectedChapters.iterator();
						while (iterator.hasNext()) {
							DownloadChapterItem item = iterator.next();
							if (downloadDao.chapterId.equals(item.chapterId)) {
								iterator.remove();
							}
						}
					}
				}
			}
			if (selectedChapters != null && selectedChapters.size() != 0) {
				ArrayList downloadItems = new ArrayList<>();
				for (; index < selectedChapters.size(); index++) {
					// A selected chapter with an empty download URL gets no item; it is only
					// counted in emptyPathCount and addedCount.
					if (selectedChapters.get(index).downloadUrl.equalsIgnoreCase("")) {
						emptyPathCount++;
						addedCount++;
					} else {
						requestedCount++;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("contentID", contentId);
						map.put("authorName", selectedChapters.get(index).authorName);
						map.put("catalogId", "");
						map.put("contentName", selectedChapters.get(index).contentName);
						map.put("", selectedChapters.get(index).extraInfo);
						map.put("chargeMode", selectedChapters.get(index).chargeMode);
						map.put("contentType", contentType);
						map.put("chapterID", selectedChapters.get(index).chapterId);
						map.put("chapterName", selectedChapters.get(index).chapterName);
						downloadItems.add(DownloadContentController.createDownloadItem(map, 1));
					}
					// Checked after each chapter, so the toast may show before the loop ends, once
					// the empty-path count equals the selection size minus the chapters requested
					// so far.
					if (emptyPathCount == selectedChapters.size() - requestedCount && addedCount > 0) {
						ToastUtils.show(mContext,
								mContext.getString(com.obletec.web.R.string.add_book) + addedCount
								+ mContext.getString(com.obletec.web.R.string.book_downloading_list));
					}
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("datas", downloadItems);
				bundle.putInt("DownloadType", 3);
				// The request also carries the contiguous id ranges, or null when the whole list
				// is selected.
				bundle.putSerializable("chapterIdRangeList", buildChapterRanges());
				DownloadContentController.getInstance(mContext).download(bundle);
			} else {
				ToastUtils.show(mContext,
						mContext.getString(com.obletec.web.R.string.chapterlist_download_no_selected));
			}
		}
	}
}
