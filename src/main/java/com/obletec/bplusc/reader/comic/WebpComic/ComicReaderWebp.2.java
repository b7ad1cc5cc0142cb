package com.obletec.bplusc.reader.comic.WebpComic;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.obletec.bplusc.fasciclemanagement.FascicleVersionHelper;
import com.obletec.bplusc.login.LoginListener;
import com.obletec.bplusc.reader.ChapterGridView;
import com.obletec.bplusc.reader.comic.ComicToolsBar;
import com.obletec.bplusc.reader.comic.WebpComic.layout.HorizontalPageLayout;
import com.obletec.bplusc.reader.comic.WebpComic.layout.VerticalPageLayout;
import com.obletec.bplusc.reader.comic.WebpComic.layout.VerticalStripLayout;
import com.obletec.bplusc.reader.comic.guide.ComicGuideDialog;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.widget.ReaderWidgetListener;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.bplusc.stats.ReadingTimer;
import com.obletec.bplusc.sunshinepay.listener.PayResultListener;
import com.obletec.bplusc.sunshinepay.listener.PayStateListener;
import com.obletec.bplusc.view.ReaderOverlayView;
import com.obletec.common.model.reader.GetChapterListRsp;
import com.obletec.common.presenter.reader.GetChapterListPresenter;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.config.AppConfig;
import com.obletec.network.monitor.NetworkManager;
import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.view.LoadingHintView;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.data.ChapterInfo;
import com.obletec.utils.chapter.ChapterListData;
import com.obletec.utils.display.ScreenHelper;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.StorageListener;
import com.obletec.utils.storage.StoragePaths;
import com.mitemex.comicplayer.model.ChapterSource;
import com.mitemex.comicplayer.model.ComicBook;
import com.mitemex.comicplayer.model.LocalChapterSource;
import com.mitemex.comicplayer.model.OnlineChapterSource;
import com.mitemex.comicplayer.utils.PlayerEnvironment;
import com.mitemex.comicplayer.utils.PlayerHelper;
import com.mitemex.comicplayer.view.reader.player.ComicPlayerView;
import com.mitemex.comicplayer.view.reader.player.LoadingIndicator;
import com.renvilia.reader.ui.R;

import java.io.File;
import java.util.List;

/**
 * Activity that shows a comic chapter in a ComicPlayerView and handles its tool bars, chapter
 * drawer, guides and settings popup. The static instance always points at the most recently
 * created reader, since onCreate overwrites it.
 */
public class ComicReaderWebp extends CMActivity implements ReaderWidgetListener, PayResultListener, PayStateListener, ReaderCallback {
	protected static ComicReaderWebp instance;
	public static final String DEFAULT_SOURCE_ID = AppConfig.sourceId;
	public static final String FALLBACK_SOURCE_ID = AppConfig.sourceId;
	public static boolean autoDownload = true;
	public static String cartoonVersion = "2";
	public CommonReaderDialog secondaryDialog;
	public ComicMessageHandler handler;
	public FrameLayout contentContainer2;
	public RelativeLayout rootLayout;
	private ReaderOverlayView overlayView;
	private DisplayMetrics displayMetrics;
	private Intent launchIntent;
	float topBarsHeight;
	float bottomBarTop;
	float toolbarHeight;
	ChapterGridView chapterGridView;
	ChapterListData chapterListData;
	String chapterListResultCode;
	DrawerLayout drawerLayout;
	ComicPlayerView comicPlayer;
	private ComicChapterState bookMarkHandler;
	GetChapterListPresenter chapterListPresenter;
	boolean batteryShown;
	ComicGuideDialog guideDialog;
	PopupWindow popupMenu;
	ImageView batterySwitchIcon;
	RelativeLayout aboutHelpLayout;
	protected Context context;
	public CommonReaderDialog primaryDialog;
	private final String tag;
	ScrollableIndicatorBar leftIndicator;
	ScrollableIndicatorBar bottomIndicatorBar;
	public boolean toolsBarVisible;
	RelativeLayout readerLayout;
	String contentId;
	protected String chapterId;
	protected String chapterName;
	protected boolean contentUpdated;
	protected float zoomScale;
	protected ChapterInfo chapterInfo;
	protected boolean chapterInfoPending;
	protected Dialog dialog;
	String readPosition;
	int startPageIndex;
	int lastPageIndex;
	public boolean reopened;
	public boolean chapterLoaded;
	String fileExtension;
	protected String cartoonType;
	public ComicToolsBar toolsBar;
	private int screenWidth;
	public boolean chapterSwitched;
	List<String> chapterIds;
	private boolean firstLoad;
	private int currentPageIndex;
	int statusBarHeight;
	public boolean isLandscape;
	boolean localContentLoaded;
	private boolean progressSaved;
	boolean loadFinished;
	boolean lastPageReached;
	String shareText;
	private float lastTouchX;
	boolean landscapeRequested;
	private StorageListener storageListener;
	int readMode;
	ComicBook comicBook;
	ChapterSource chapterSource;
	private boolean sameChapter;
	boolean chapterListLoaded;
	private PlayerHelper playerHelper;
	private ComicChapterState.PageChangeListener pageChangeListener;
	int chapterListStart;
	int chapterListCount;
	RequestCallback requestListener;
	protected View.OnClickListener clickListener;
	protected View.OnClickListener brightnessClickListener;
	protected View.OnClickListener commentClickListener;
	int retryCount;
	int displayMode;
	View.OnClickListener guideClickListener;
	private BroadcastReceiver networkReceiver;
	LoginListener loginListener;
	LoginListener refreshLoginListener;
	private BroadcastReceiver authReceiver;
	private boolean isDestroying;
	private Animation.AnimationListener animationListener;
	private GestureDetector gestureDetector;

	/**
	 * Modal loading dialog handed to the player as its LoadingIndicator. It cannot be dismissed by
	 * touching outside, so it stays up until the player calls dismiss.
	 */
	private final class LoadingDialog implements LoadingIndicator {
		private Context context;
		private Dialog dialog;
		private LoadingHintView hintView;

		public LoadingDialog(Context context) {
			this.context = context;
			dialog = new Dialog(this.context, R.style.comic_dialog);
			View view = LinearLayout.inflate(this.context, com.obletec.web.R.layout.loading_data_hint, null);
			hintView = (LoadingHintView) view;
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		public final void show() {
			// Showing twice is skipped. Exceptions from show, for example when the activity window
			// is already gone, are swallowed so a late loading event cannot crash the reader.
			if (dialog != null && !dialog.isShowing()) {
				try {
					hintView.startLoading();
					dialog.show();
				} catch (Exception e) {
				}
			}
		}

		@Override
		public final void dismiss() {
			if (dialog != null && dialog.isShowing()) {
				try {
					hintView.stopLoading();
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Builds the settings popup anew on every call and stores it and its views on the reader. The
	 * popup uses WRAP_CONTENT width and MATCH_PARENT height, and it is focusable.
	 */
	static void showSettingPopup(ComicReaderWebp reader) {
		View view = reader.getLayoutInflater().inflate(R.layout.comic_bottom_setting_drawer, null);
		reader.popupMenu = new PopupWindow(view, -2, -1, true);
		reader.popupMenu.setBackgroundDrawable(new BitmapDrawable(reader.context.getResources()));
		reader.popupMenu.setAnimationStyle(R.style.AnimationRightFade);
		// 16 is SOFT_INPUT_ADJUST_RESIZE.
		reader.popupMenu.setSoftInputMode(16);
		Rect rect = new Rect();
		((Activity) reader.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int offset = rect.bottom - reader.popupMenu.getWidth();
		// Gravity 5 is Gravity.RIGHT, which anchors the popup to the right edge of the reader
		// layout.
		reader.popupMenu.showAtLocation(reader.readerLayout, 5, -offset, 0);
		reader.popupMenu.setOutsideTouchable(true);
		reader.popupMenu.setTouchInterceptor(new SettingPopupTouchInterceptor(reader));
		reader.aboutHelpLayout = (RelativeLayout) view.findViewById(R.id.about_help_layout);
		reader.aboutHelpLayout.setOnClickListener(new AboutHelpClickListener(reader));
		reader.batterySwitchIcon = (ImageView) view.findViewById(R.id.battery_switch_on_off);
		// The switch icon reflects the battery flag as it stood when the popup opened.
		if (reader.batteryShown) {
			reader.batterySwitchIcon.setBackgroundResource(R.drawable.comic_set_open);
		} else {
			reader.batterySwitchIcon.setBackgroundResource(R.drawable.comic_set_colse);
		}
		reader.batterySwitchIcon.setOnClickListener(new BatterySwitchClickListener(reader));
	}

	// Each guide is shown only once: landscape guide, or the guide of the current read mode
	static void showGuideDialog(ComicReaderWebp reader) {
		if (reader.isLandscape) {
			if (ReaderSettings.shouldShowLandscapeGuide()) {
				reader.guideDialog = new ComicGuideDialog(reader.context, reader.guideClickListener, 4);
				reader.guideDialog.show();
				ReaderSettings.setLandscapeGuideShown();
			}
		} else {
			if (reader.readMode == 1 && ReaderSettings.shouldShowPageModeGuide()) {
				reader.guideDialog = new ComicGuideDialog(reader.context, reader.guideClickListener, 1);
				reader.guideDialog.show();
				ReaderSettings.setPageModeGuideShown();
			}
			if (reader.readMode == 2 && ReaderSettings.shouldShowScrollModeGuide()) {
				reader.guideDialog = new ComicGuideDialog(reader.context, reader.guideClickListener, 2);
				reader.guideDialog.show();
				ReaderSettings.setScrollModeGuideShown();
			}
			if (reader.readMode == 3 && ReaderSettings.shouldShowStripModeGuide()) {
				reader.guideDialog = new ComicGuideDialog(reader.context, reader.guideClickListener, 3);
				reader.guideDialog.show();
				ReaderSettings.setStripModeGuideShown();
			}
		}
	}

	static void seekPage(ComicReaderWebp reader, int page) {
		reader.updatePageSeek(page);
	}

	/**
	 * Always returns true, so callers can use it directly as an event-consumed result.
	 */
	static boolean markLoadFinished(ComicReaderWebp reader) {
		reader.loadFinished = true;
		return true;
	}

	static void ignoreCallback() {
	}

	/**
	 * The title is left unchanged when there is no chapter name or when any part of the tool bar
	 * is missing.
	 */
	static void updateChapterTitle(ComicReaderWebp reader) {
		if (reader.toolsBar != null && reader.toolsBar.titleBar != null && reader.toolsBar.titleBar.titleView != null) {
			String title = null;
			if (reader.chapterName != null) {
				title = reader.formatChapterTitle(reader.chapterName);
			}
			if (title != null) {
				reader.toolsBar.titleBar.titleView.setText(title);
			}
		}
	}

	static void forceReloadChapter(ComicReaderWebp reader) {
		reader.reloadChapter(true);
	}

	/**
	 * The presenter is created on first use and then reused. Notification code 67 must match the
	 * filter in onDataLoaded, or the response is dropped. start and count select the range of the
	 * chapter list.
	 */
	static void requestChapterList(ComicReaderWebp reader) {
		if (reader.chapterListPresenter == null) {
			reader.chapterListPresenter = new GetChapterListPresenter(67, reader.requestListener, GetChapterListRsp.class);
		}
		if (reader.chapterListPresenter != null) {
			Bundle bundle = new Bundle();
			bundle.putString("contentId", reader.contentId);
			bundle.putInt("start", reader.chapterListStart);
			bundle.putInt("count", reader.chapterListCount);
			bundle.putInt("versionCartoon", 4);
			reader.chapterListPresenter.sendFullSynRequest(bundle);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fullscreen is set before super.onCreate and setContentView so the first layout pass
		// already runs without the status bar.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Settings must be initialised before getReadMode below.
		ReaderSettings.init(this);
		
		context = this;
		instance = this;
		EventTracker.startTimer("time_cartoonReadOnlineLoad");
		
		firstLoad = true;
		
		int savedMode = ReaderSettings.getReadMode();
		// -1 means no mode has been saved, so the reader falls back to mode 1.
		if(savedMode == -1){
			readMode = 1;
		}
		else{
			readMode = savedMode;
		}
		displayMode = readMode;
		
		setContentView(R.layout.activity_comic_reader_webp);
		loadIntentExtras();

		PlayerEnvironment.initMemoryCache();
		PlayerEnvironment.initDiskCache();
		PlayerEnvironment.initDecoder();
		comicPlayer = (ComicPlayerView)findViewById(R.id.comic_player);
		comicPlayer.registerPageLayout(2, 1, new HorizontalPageLayout());
		comicPlayer.registerPageLayout(1, 1, new VerticalPageLayout());
		comicPlayer.registerPageLayout(1, 2, new VerticalStripLayout());
		
		//根据设置来定本页方向
		if(ReaderSettings.isLandscapeReading())
		{
			comicPlayer.setReadMode(1);
		}
		else
		{
			comicPlayer.setReadMode(readMode);
		}
		
		comicPlayer.setPlayerHelper(playerHelper);
		comicPlayer.setLoadingIndicator(new LoadingDialog(this));
		
		if (null != comicPlayer) {
			// Preload depth depends on the network: 0 when offline, 10 on WIFI, and 5 on any other
			// connection.
			if (!NetworkManager.getInstance().isAvailable()) {
				comicPlayer.setPreloadCount(0);
			} else {
				String network = NetworkManager.getNetworkType();
				if ("WIFI".equals(network)) {
					comicPlayer.setPreloadCount(10);
				} else {
					comicPlayer.setPreloadCount(5);
				}
			}
		}
		
		comicPlayer.setActionListener(new PlayerActionListener(this));
		comicPlayer.setPageListener(new PlayerPageListener(this));
		
		String bookId = contentId;
		String filePath = StoragePaths.getRootPath() + "/Reader/Books/";
		File file = new File(filePath);
		// contentId is only known after loadIntentExtras, so the chapter state has to be created
		// here. It must exist before loadChapter, because it is also the player's data provider.
		bookMarkHandler = new ComicChapterState(this, bookId);
		bookMarkHandler.setPageChangeListener(pageChangeListener);
		comicPlayer.setDataProvider(bookMarkHandler);
		handler = new ComicMessageHandler();
		if(autoDownload)
		{
			bookMarkHandler.setOnline(autoDownload);
			loadChapter(chapterId);
		}
		
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		drawerLayout = (DrawerLayout)findViewById(R.id.comic_main_drawer_layout);
		drawerLayout.b(new ChapterDrawerListener(this));
		rootLayout = (RelativeLayout)findViewById(R.id.comic_content_view);
		contentContainer2 = (FrameLayout) findViewById(R.id.chapter_main);
		chapterGridView = new ChapterGridView(this);
		contentContainer2.addView(chapterGridView);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		this.initializeViews(true);
		
		this.updateIndicatorButtons();
		this.initializeServices();
		
		if(!autoDownload && !contentUpdated)
		{
			this.loadComicPages();
			bookMarkHandler.setOnline(autoDownload);
			loadChapter(chapterId);
			contentUpdated = true;
		}
		lastPageIndex = 1;
		
		this.setResult(2);
		
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.renvilia.reader.ui.COMICREADER");
		filter2.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter2.addAction("android.intent.action.USER_PRESENT");
		filter2.addAction("action_download_finishcom.ophone.reader.ui");
		registerReceiver(networkReceiver, filter2);
		openChapterList();
		// finish() does not return, so the receiver registration and setup below still run for an
		// activity that is closing.
		if (!NetworkManager.getInstance().isAvailable() && autoDownload) {

			EventTracker.onEvent(this, "successRate_comic_online", "bad_network");
			ToastUtils
					.show(this, getString(com.obletec.web.R.string.network_error_hint), 1);
			finish();
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("AUTHENTICATE_SUCCESScom.ophone.reader.ui");
		filter.addAction("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
		registerReceiver(authReceiver, filter);
		updateBookmarkState();
		setSupportActionBar(this.toolsBar.toolbar);
		this.getSupportActionBar().a();
		StoragePaths.registerListener(storageListener);
		EventTracker.onEvent(context, "bookReaderPage_enterComicPage");
		if(FascicleVersionHelper.isVersionUpgraded(contentId)){
			ToastUtils.show(this, R.string.comic_cartoon_version_upgrade, 1);
			FascicleVersionHelper.clearVersionUpgraded(contentId);
		}
		
		if(ReaderSettings.isLandscapeReading()){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			isLandscape = true;
			this.toolsBar.bottomBar.setLandscape(isLandscape);
		}
	}

	/**
	 * Returns 0 when no book has been loaded yet.
	 */
	final int getPageCount() {
		return comicBook != null ? comicBook.getPageCount() : 0;
	}

	/**
	 * Returns a 1-based page number. With no source the result is 1, and if the lookup throws,
	 * page stays 0 and becomes 1. For example, a local source on page 4 gives 5, and an online
	 * source with a 20-page book whose index is past the loaded pages gives 19 + 1 = 20.
	 */
	final int getCurrentPageNumber() {
		int page;
		if (chapterSource == null) {
			page = 1;
		} else {
			page = 0;
			try {
				if (chapterSource instanceof LocalChapterSource) {
					page = ((LocalChapterSource) chapterSource).getCurrentPage();
				} else if (chapterSource instanceof OnlineChapterSource) {
					int pageCount = comicBook.getPageCount();
					if (((OnlineChapterSource) chapterSource).getPageIndex() < comicBook.getLoadedPageCount()) {
						page = 0;
					} else {
						page = pageCount - 1;
					}
				} else {
					page = comicBook.getPageCount() - 1;
				}
			} catch (Exception e) {
			}
			page++;
		}
		return page;
	}

	/**
	 * Only chapter list responses (code 67) are kept. The result code is always stored, but the
	 * data is replaced only on "0", so a failed call leaves the previous list in place. Always
	 * returns true.
	 */
	public final boolean onDataLoaded(String resultCode, int notificationCode, Object result) {
		if (notificationCode == 67) {
			this.chapterListResultCode = resultCode;
			if (resultCode.equalsIgnoreCase("0")) {
				chapterListData = (ChapterListData) result;
			}
		}
		return true;
	}

	private void loadChapter(String chapter) {
		if (readPosition != null) {
			readPosition.trim().length();
		}
		// Flags are cleared before the source opens so that player callbacks for the new chapter
		// start from a clean state.
		chapterListLoaded = false;
		loadFinished = false;
		lastPageReached = false;
		// The chapter state gets the start page before the player opens the source and begins
		// asking its data provider for pages.
		bookMarkHandler.loadChapter(contentId, chapter, startPageIndex);
		ComicPlayerView player = this.comicPlayer;
		OnlineChapterSource source = new OnlineChapterSource();
		source.setContentId(contentId);
		source.setChapterId(chapter);
		player.openSource(source);
		ReadingTimer.start();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Reuses the running reader for a new launch intent. Per-book state is reset, and the chapter
	 * is reloaded only when the content or chapter id changed.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (overlayView != null) {
			overlayView.setVisibility(View.GONE);
		}
		reopened = true;
		toolsBarVisible = false;
		chapterSwitched = true;
		chapterLoaded = false;
		progressSaved = false;
		if (primaryDialog != null && primaryDialog.getDialog() != null && primaryDialog.getDialog().isShowing()) {
			primaryDialog.dismiss();
		}
		if (secondaryDialog != null && secondaryDialog.getDialog() != null && secondaryDialog.getDialog().isShowing()) {
			secondaryDialog.dismiss();
		}
		if (reopened) {
			if (!toolsBarVisible) {
				updateToolsBar(false);
			} else {
				hideToolsBar(false);
			}
		}
		this.launchIntent = intent;
		contentUpdated = false;
		chapterInfo = null;
		localContentLoaded = false;
		readPosition = null;
		retryCount = 0;
		// The ids are captured before loadIntentExtras overwrites them. The comparison below
		// depends on this order.
		String previousContentId = contentId;
		String previousChapterId = this.chapterId;
		loadIntentExtras();
		sameChapter = false;
		if (previousContentId.equals(contentId) && previousChapterId.equals(this.chapterId)) {
			sameChapter = true;
		}
		if (autoDownload) {
			bookMarkHandler.setOnline(autoDownload);
			if (sameChapter) {
				// For the same chapter, the player only jumps to the requested page and nothing is
				// reloaded.
				if (startPageIndex != currentPageIndex) {
					comicPlayer.gotoPage(startPageIndex);
				}
			} else {
				loadChapter(this.chapterId);
			}
		}
		initializeViews(false);
		initializeServices();
		openChapterList();
		if (sameChapter) {
			chapterGridView.setCurrentChapter(this.chapterId);
		}
		lastPageIndex = 1;
		updateBookmarkState();
		if (!autoDownload && !localContentLoaded) {
			requestChapterInfo();
			startReading();
		}
		// The chapter-changed hook runs only for a different chapter. sameChapter is then cleared
		// so later code does not see a stale value.
		if (!sameChapter) {
			onChapterChanged();
		}
		sameChapter = false;
		super.onNewIntent(intent);
		drawerLayout.f(contentContainer2);
	}

	@Override
	protected void onResume() {
		ReadingTimer.resume();
		ScreenHelper.updateScreenState(this, false);
		// Other reader activities are finished so that only this reader stays open.
		if (ListeningBookActivity.getInstance() != null) {
			ListeningBookActivity.getInstance().finish();
		}
		if (BookReader.getInstance() != null) {
			BookReader.getInstance().finish();
		}
		if (MagazineReader.getInstance() != null) {
			MagazineReader.getInstance().finish();
		}
		if (LocalBookReader.getInstance() != null) {
			LocalBookReader.getInstance().finish();
		}
		// Indicator bars are created once, on the first resume.
		if (bottomIndicatorBar == null) {
			initBottomIndicatorBar();
			bottomIndicatorBar.setDirection(1);
			bottomIndicatorBar.setStyle(1);
			bottomIndicatorBar.clearFocus();
		}
		if (leftIndicator == null) {
			initPrevIndicatorBar();
			leftIndicator.setDirection(1);
			leftIndicator.setStyle(1);
			leftIndicator.clearFocus();
		}
		if (comicPlayer != null && toolsBar != null) {
			if (toolsBarVisible) {
				// With the tool bars shown, the top offset is toolbar plus status bar, for example
				// 48 + 24 = 72 px. The bottom edge is taken from the progress layout when it is
				// visible, otherwise from the bottom bar.
				topBarsHeight = toolbarHeight + statusBarHeight;
				int[] location = {0, 0};
				if (toolsBar.progressLayout != null && toolsBar.progressLayout.getVisibility() == View.VISIBLE) {
					toolsBar.progressLayout.getLocationOnScreen(location);
				} else {
					toolsBar.bottomBar.getLocationOnScreen(location);
				}
				bottomBarTop = location[1];
			} else {
				topBarsHeight = 0.0F;
			}
		}
		if (contentUpdated) {
			checkReadPolicy();
			ReaderSettings.refreshSettings();
			restoreReadingState();
		}
		if (landscapeRequested && toolsBar != null) {
			toolsBar.resetLayout();
			// this picture format cannot be shown in landscape
			if (".p2f".equalsIgnoreCase(fileExtension) && "2".equalsIgnoreCase(cartoonType)) {
				ToastUtils.show(context, getString(com.obletec.web.R.string.picture_unsuport_lanscape));
				super.onResume();
				return;
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			isLandscape = true;
		}
		super.onResume();
	}
	
	@Override 
	protected void onRestart() {
		super.onRestart();
	}
}
