/*
 * Shows a book's chapter list. On creation it closes any open reader screen and any earlier copy
 * of itself, so only one stays in the static currentInstance. onCreate reads the book from intent
 * extras; for content type "1" only, it builds a BookChapterListPage and a ChapterListLoader and
 * asks the loader for the last chapter. onChapterListResult handles each reply: failures show a
 * toast and, before the first success, close the screen. The first success builds the
 * swipe-refresh layout around the chapter page, and every success sends the pay request and shows
 * the list. clear, run from onDestroy, releases views, controllers and the static reference.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.widget.ReaderWidgetListener;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.common.reader.ReaderController;
import com.obletec.common.reader.ReaderListener;
import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;
import com.obletec.reader.ui.chapterlist.BookChapterListPage;
import com.obletec.reader.ui.chapterlist.ChapterListLoader;
import com.obletec.reader.ui.chapterlist.ChapterDataListener;
import com.obletec.reader.ui.chapterlist.ChapterListController;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.uilib.view.refreshLayout.MySwipeRefreshLayout;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.chapter.ChapterListData;
import com.obletec.web.R;

import java.lang.reflect.Field;

/**
 * 章节列表页
 *
 */
public class ChapterListActivity extends SupportActivity {
	
	/**
	 * Defaults to "1", but onCreate overwrites it with the intent extra, so it is null when the
	 * extra is missing and the screen then finishes.
	 */
	String contentType = "1";
	private boolean comeFromOffline;
	private boolean downloadFlag;
	/**
	 * Stays true until the first successful result; while it is true any failed result closes the
	 * screen, and afterwards failures only show a toast.
	 */
	boolean firstLoad = true; // 是否第一次加载
	/**
	 * Passed to showPayDialog as the list order on every successful result.
	 */
	boolean ascending = true;
	private final int pageSize = 100;
	int pageIndex;
	/**
	 * Reset to 1 on every successful result.
	 */
	int loadStage = 1;
	boolean ready = true;

	/**
	 * Created only for content type "1"; it is also added as a View into the swipe-refresh layout,
	 * so the object must be a View.
	 */
	ReaderController chapterListPage;
	/**
	 * Loader that fetches chapter data; null for content types other than "1", so every use checks
	 * for null.
	 */
	ChapterListController presenter;
	
	Context context;
	
	LogionLoadingHintView loadingView;
	DisplayMetrics displayMetrics;
	private LinearLayout topLayout;
	LinearLayout contentLayout;
	RelativeLayout wrapperLayout;
	MySwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Loading dialog; dismissDialog dismisses and drops it, and clear resets and drops it.
	 */
	LoadingDialog dialog;
	ChapterListData chapterData;
	String bookName;
	String bigLogo;
	String authorName;
	String contentId;
	private String pageId;	//页面id
	private String blockId;	//模块id
	private String chargeMode;
	private String fascicleId;
	
	private int pendingCount = 0;
	
	// 点击刷新后的刷新事件
	MySwipeRefreshLayout.OnRefreshListener refreshListener = new ChapterListRefreshListener(this);
			
	private ReaderWidgetListener menuWidget = new ChapterWidgetListener(this);
	
	// 适配器
	ChapterDataListener adapter = new ChapterListCallback(this);
		
	/**
	 * Set on the chapter page in onCreate and nulled in clear.
	 */
	private ReaderListener chapterSelectListener = new ChapterReaderLauncher(this);
	
	MySwipeRefreshLayout.OnLoadMoreListener loadMoreListener = new ChapterLoadMoreListener(this);
	
	// 处理章节列表请求结果
	final void onChapterListResult(String resultCode, Object result, boolean showToast) {
		// A null code means no reply arrived: show the network-error toast if asked, and leave
		// when nothing has loaded yet.
		if (resultCode == null) {
			dismissDialog();
			if (showToast) {
				ToastUtil.showToastWithDuration(context, getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG);
			}
			if (firstLoad) {
				finish();
			}
		} else if (!resultCode.equalsIgnoreCase("0")) {
			// Any code other than "0" (compared ignoring case) is a failure whose text comes from
			// AppConfig.getMessage.
			dismissDialog();
			if (showToast) {
				ToastUtil.showToast(context, AppConfig.getMessage(resultCode));
			}
			if (firstLoad) {
				finish();
			}
		} else if (result != null && result instanceof ChapterListData) {
			// Success is code "0" with a ChapterListData payload; a "0" with a null or other
			// payload only dismisses the dialog.
			chapterData = (ChapterListData) result;
			// A logo passed in the intent wins; the data's logo is used only when none was passed.
			if (bigLogo == null) {
				bigLogo = chapterData.getBigLogo();
			}
			loadStage = 1;
			// Content type "3" stores the data but builds and shows nothing.
			if (!contentType.equals("3")) {
				// The view tree is built once: the swipe layout holds the chapter page, a
				// RelativeLayout holds the swipe layout, and that goes into content_layout; then
				// the loading animation is stopped and hidden.
				if (firstLoad) {
					firstLoad = false;
					contentLayout = (LinearLayout) findViewById(R.id.content_layout);
					displayMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					setTitleBarText(getString(R.string.abstract_contentlist));
					com.neusoft.track.util.Logger.debug("Marlow", "setTitle : " + String.valueOf(getClass()));
					setTitleBarSearchVisibility(View.GONE);
					setTitleBarBookStoreVisibility(View.GONE);
					swipeRefreshLayout = new MySwipeRefreshLayout(context);
					swipeRefreshLayout.setOnLoadMoreListener(loadMoreListener);
					swipeRefreshLayout.setOnRefreshListener(refreshListener);
					swipeRefreshLayout.setColorSchemeResources(new int[]{com.obletec.bookshelf.R.color.swipe_refresh_layout_progress_color});
					swipeRefreshLayout.addView((View) chapterListPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					wrapperLayout = new RelativeLayout(context);
					wrapperLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					wrapperLayout.addView(swipeRefreshLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					contentLayout.addView(wrapperLayout);
					loadingView.stop();
					loadingView.setVisibility(View.GONE);
				}
				if (chapterData != null) {
					// Runs on every success, including refreshes, so the list is redrawn from the
					// latest data in the current order.
					chapterListPage.sendPayRequest(contentId, bigLogo, authorName, bookName);
					chapterListPage.showPayDialog(chapterData, ascending, false, false);
				}
			}
			dismissDialog();
		} else {
			dismissDialog();
		}
	}
	
	/**
	 * Tells both the chapter page and the loader to stop loading; either may be null after clear
	 * or for other content types.
	 */
	final void stopLoading() {
		if (chapterListPage != null) {
			chapterListPage.setProgress(4);
		}
		if (presenter != null) {
			presenter.stopLoading();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Closes whichever reader screens are open (comic, listening book, magazine, local book,
		// book) before the list is shown.
		if (ComicReader.getInstance() != null) {
			ComicReader.getInstance().finish();
		}
		if (ListeningBookActivity.getInstance() != null) {
			ListeningBookActivity.getInstance().finish();
		}
		if (MagazineReader.getInstance() != null) {
			MagazineReader.getInstance().finish();
		}
		if (LocalBookReader.getInstance() != null) {
			LocalBookReader.getInstance().finish();
		}
		if (BookReader.getInstance() != null) {
			BookReader.getInstance().finish();
		}
		// A previous chapter list is closed, so getInstance only reaches this one.
		if (currentInstance != null && currentInstance != this) {
			currentInstance.finish();
		}
		
		currentInstance = this;
		
		context = this;
		
		setContentView(com.renvilia.reader.ui.R.layout.activity_chapter_list);
		
	 	loadingView = (LogionLoadingHintView) findViewById(com.renvilia.reader.ui.R.id.logion_loading_data_view_layout);
		loadingView.setBackgroundColor(ResourceUtils.getColor(com.obletec.uilib.R.color.background_color_oct));
		// The loading animation runs until the first successful result hides it.
		loadingView.start();
		
		Intent intent = getIntent();
		comeFromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
		fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		bookName = intent.getStringExtra("BOOK_NAME_TAG");
		downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
		contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
		// Content type "6" is handled as "2".
		if ("6".equals(contentType)) {
			contentType = "2";
		}
		chargeMode = intent.getStringExtra("CHARGEMODE");
		bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
		authorName = intent.getStringExtra("authorName");
		pageId = intent.getStringExtra("PAGE_ID_TAG");
		// Missing or empty page and block ids fall back to "-99" and "-1".
		if (pageId == null || pageId.equals("")) {
			pageId = "-99";
		}
		blockId = intent.getStringExtra("BLOCK_ID_TAG");
		if (blockId == null || blockId.equals("")) {
			blockId = "-1";
		}
		
		this.pageIndex = 0;

		// Without a content type the screen finishes, though onCreate still runs the window-flag
		// step below.
		if (contentType == null) {
			this.finish();
		} else {
			if ("1".equalsIgnoreCase(contentType)) {// 普通小说章节列表页
				chapterListPage = new BookChapterListPage(context);
				chapterListPage.setListener(chapterSelectListener);
				presenter = new ChapterListLoader(context, contentId, adapter);

			} else if ("2".equalsIgnoreCase(contentType)) {
			} else if ("5".equalsIgnoreCase(contentType)) {
			}
			
			// 准备页面数据
			ready = true;
			// Only type "1" creates a loader, so only that type starts a request here.
			if (presenter != null) {
				presenter.getLastChapter();
			}
		}
		
		try {
			// FLAG_NEEDS_MENU_KEY is looked up by reflection; if the field is absent or
			// inaccessible, the exception is swallowed and no flag is added.
			Field field = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
			getWindow().addFlags(field.getInt(null));
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the chapter page each time the screen comes back to the foreground.
		if (chapterListPage != null)  {
			chapterListPage.hide();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean eventDispatched = false;
		
		// A menu key press is swallowed: returning true without calling super keeps it from going
		// further.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			eventDispatched = true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
			// 进度条展示过程中，点击后退键，进度条消失
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// After the dialog is dismissed, back still goes to super, so the same press can also
			// close the screen.
			eventDispatched = super.dispatchKeyEvent(event);
		} else {
			eventDispatched = super.dispatchKeyEvent(event);
		}
		
		return eventDispatched;
	}

	public final void refresh() {
		// The swipe layout exists only after the first successful load, so earlier calls do
		// nothing.
		if(swipeRefreshLayout != null){
			swipeRefreshLayout.refresh();
		}
	}
	
	// 当前实例
	private static ChapterListActivity currentInstance = null;
	/**
	 * Returns the most recently created chapter list that has not been cleared, or null.
	 */
	public static ChapterListActivity getInstance() {
		return currentInstance;
	} 
		
	/**
	 * Dismisses the dialog, detaches its cancel listener, resets it and drops it. If dismiss
	 * throws IllegalArgumentException, the trace is printed and the later steps are skipped, so
	 * the reference is kept.
	 */
	final void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				dialog.setCancelListener((LoadingDialog.LoadingCancelCallback) null);
				dialog.reset();
				dialog = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	//关闭
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.clear();
	}
			
	@Override
	public void clear(){
		super.clear();
		// The chapter page gets show() and the loader gets refresh() before both references are
		// dropped.
		if (chapterListPage != null) {
			chapterListPage.show();
			chapterListPage = null;
		}
		if (presenter != null) {
			presenter.refresh();
			presenter = null;
		}
		this.chapterSelectListener = null;
		this.context = null;
		this.chapterData = null;
		if (this.loadingView != null) {
			loadingView.release();
			loadingView = null;
		}
		// Clears the static reference only when it still points here, so destroying an older
		// screen does not wipe a newer one's.
		if (currentInstance == this) {
			currentInstance = null;
		}
		if (dialog != null) {
			dialog.reset();
			dialog = null;
		}
		
		displayMetrics = null;
		if (topLayout != null) {
			topLayout.removeAllViews();
			topLayout = null;
		}
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout = null;
		}
		if(wrapperLayout != null) {
			wrapperLayout.removeAllViews();
			wrapperLayout = null;
		}
		if(swipeRefreshLayout != null) {
			// Children and background are removed before the layout reference is dropped.
			swipeRefreshLayout.removeAllViews();
			swipeRefreshLayout.setBackgroundDrawable(null);
			swipeRefreshLayout = null;
		}
		
	}
}
