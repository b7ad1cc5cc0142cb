/*
 * Opens a local book file named by the launching intent, lays it out page by page through a
 * LocalBookLoader, and shows pages in a ContentDisplayView whose PageFlipController runs the
 * page-turn animations. onCreate either asks for permissions or calls openBook, which copies
 * persisted ReaderSettings into fields, parses the intent and starts the loader; view building is
 * then posted to the handler. initMainView builds the root, bookmark and content views, and the
 * first renderCurrentPage posts initOtherView, which adds the toolbar, progress bar and touch
 * zones. Each display-setting change updates a field, ReaderSettings and the content view, then
 * re-lays out the current page through goPreviousPage. onPause saves a bookmark or recent-read
 * record and onStop saves a last-read JSON snapshot. A static instance field keeps at most one
 * live reader, and onCreate finishes the other reader activities.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.config.action.ReaderAction;
import com.obletec.utils.text.StringUtils2;

import com.obletec.uilib.permission.PermissionHelper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.BookmarkManager;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.channel.ChannelInfo;
import com.obletec.bplusc.httpservice.network.NetworkState;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.plugin.PluginDownloader;
import com.obletec.bplusc.reader.ReaderFontSettingView;
import com.obletec.bplusc.reader.ReaderHost;
import com.obletec.bplusc.reader.ReaderRootLayout;
import com.obletec.bplusc.reader.ToolbarListener;
import com.obletec.bplusc.reader.book.BookMrcInfo;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ContentDisplayView;
import com.obletec.bplusc.reader.book.FontManager;
import com.obletec.bplusc.reader.book.NavigationBarUtil;
import com.obletec.bplusc.reader.book.NightModeManager;
import com.obletec.bplusc.reader.book.ProgressListener;
import com.obletec.bplusc.reader.book.PullAddBookMarkView;
import com.obletec.bplusc.reader.book.ReaderAlertView;
import com.obletec.bplusc.reader.book.ReaderDisplaySettingView;
import com.obletec.bplusc.reader.book.ReaderLightSettingView;
import com.obletec.bplusc.reader.book.ReaderMarginSettingView;
import com.obletec.bplusc.reader.book.ReaderProgressView;
import com.obletec.bplusc.reader.book.ReaderSession;
import com.obletec.bplusc.reader.book.ReaderToolsBar;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.page.ReaderPage;
import com.obletec.bplusc.reader.toc.model.ChapterInfo;
import com.obletec.bplusc.reader.tts.TtsController;
import com.obletec.bplusc.reader.tts.TtsManager;
import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.config.app.AppConfig;
import com.obletec.listenbook.ListenBookManager;
import com.obletec.listenbook.ListenBookPlayer;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.theme.NightModeOverlay;
import com.obletec.utils.AppConstants;
import com.obletec.utils.FileUtils;
import com.obletec.utils.ThemeUtils;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.daoframework.LocalBook;
import com.obletec.utils.daoframework.RecentRead;
import com.obletec.utils.database.DownloadContentDao;
import com.obletec.utils.database.LocalBookDao;
import com.obletec.utils.database.RecentReadDao;
import com.obletec.utils.database.model.DownloadContent;
import com.obletec.utils.sms.NetworkType;
import com.obletec.utils.device.ScreenUtils;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.web.R;
import com.neusoft.html.LayoutView;
import com.neusoft.html.MebReadPannel;
import com.neusoft.reader.ui.pageflip.FlipMode;
import com.neusoft.reader.ui.pageflip.PageBitmapManager;
import com.neusoft.reader.ui.pageflip.PageFlipController;
import com.neusoft.reader.ui.pageflip.PageFlipListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader activity for local files; it also acts as the ReaderHost and text-to-speech callback that
 * pages, toolbars and the TtsController call back into.
 */
public class LocalBookReader extends CMActivity implements ReaderHost, TtsController.TtsCallback {
	/** 单例引用 */
	static LocalBookReader instance = null;

	/** 导入/下载常量 */
	public static String extraFilePath = "filePath";
	/**
	 * Intent extra keys and "from" values read by parseIntent; actionChapterListBlock,
	 * actionOfflineOperation and actionLocalFileImport select its three branches.
	 */
	public static String extraFileName = "fileName";
	public static String extraChapterOffset = "chapterOffset";
	public static String extraChapterName = "chapterName";
	public static String extraChapterId = "chapterID";
	public static String extraOffsetInChapter = "offsetInChapter";
	public static String extraOffsetInTotal = "offsetInTotal";
	public static String extraBookType = "bookType";
	public static String extraStartChapterIndex = "startChapterIndex";
	public static String extraHref = "href";
	public static String extraTitle = "title";
	public static String actionLocalFileImport = "localFileImport";
	public static String actionOfflineOperation = "OfflineOperation";
	public static String actionChapterListBlock = "LocalBookChapterListBlock";
	public static String extraFrom = "from";
	/**
	 * Plain on/off integer flags exposed for callers; nothing in this class reads them.
	 */
	public static int flagOn = 1;
	public static int flagOff = 0;

	private Dialog loadingDialog;
	/**
	 * Fraction of the view used for the corner touch zones in layoutTouchZones: corners are twice
	 * this wide and this tall, so 1080x1920 gives 360x320 pixel corners.
	 */
	private final float edgeRatio = 0.167f;
	/**
	 * Chapter position text from the stored LocalBook record; parseIntent parses it to an int for
	 * txt and umd or uses it as the href for epub, and onStop falls back to it as the chapter id.
	 */
	private String chapterOffsetText = null;
	/**
	 * pendingButton is cleared by refreshProgressBar for most buttons and then copied into
	 * lastButton; showProgressBar clears both when the toolbar is collapsed or another button is
	 * selected.
	 */
	ButtonType pendingButton = null;
	ButtonType lastButton = null;
	String fontName = "";
	/**
	 * Passed unchanged as the last argument of every footerView.update call.
	 */
	boolean progressRefreshFlag = false;
	/**
	 * Becomes true once a page has been shown; touches are ignored until then, and relayout or
	 * redraw paths check it before reloading a page.
	 */
	boolean pageDisplayed = false;
	private boolean fromNotice = false;
	/**
	 * Guards openBook so that settings load and the loader start happen once per activity.
	 */
	boolean settingsLoaded;
	boolean resumeHandled;
	/**
	 * Recomputed on every dispatchKeyEvent; false while speech is playing unpaused or a speech
	 * menu or alert is showing.
	 */
	private boolean volumeKeyEnabled;
	boolean nightMode;
	/**
	 * Start offset passed to loader.load; parseIntent clamps it to zero or more, and
	 * jumpToCatalogEntry resets it to 0.
	 */
	private int readerOffset;
	private int savedOffset;
	int flipEffect;
	int flipIndex;
	int themeIndex;
	/**
	 * PageBitmapManager slot that showPage renders into.
	 */
	int pageFlipMode = PageBitmapManager.PageIndex.CURRENT;
	/**
	 * Holds the value stored by ReaderSettings.getLineSpacing, defaulting to 1.34 in openBook.
	 */
	float fontSize;
	/**
	 * Holds the paragraph spacing from ReaderSettings.getParagraphSpacing, defaulting to 0.2, 0.4
	 * or 0.6 in openBook depending on the line spacing.
	 */
	float lineSpacing;
	/**
	 * These two hold the vertical and horizontal margins; openBook replaces the stored -1 with the
	 * dimension resources.
	 */
	float verticalSpace;
	float horizontalSpace;
	/**
	 * Page paddings; a stored -1 is replaced in openBook by
	 * ReaderMarginSettingView.getDefaultMargin with side indexes 0 to 3 in left, top, right,
	 * bottom order.
	 */
	int paddingLeft;
	int paddingTop;
	int paddingRight;
	int paddingBottom;
	int layoutStyle;
	/**
	 * Text size kept between 12 and 35 by changeTextSize and updateFontSizeButtons.
	 */
	int textSize;
	String filePath;
	String contentId;
	/**
	 * Set from the IS_PRESET extra; it switches onPause to download-record bookmarks and
	 * getBookName to the BOOKNAME_TAG extra.
	 */
	boolean isPresetBook = false;
	LocalBookLoader loader;
	ReaderPage currentPage;
	private ChapterInfo tocEntry;

	private CenterMenuPanel overlayView;
	private CenterMenuPanel secondaryOverlayView;
	ReaderRootLayout rootView;
	/**
	 * When true, renderCurrentPage asks the page to refresh its content before drawing and then
	 * clears the flag; isPageRefreshing reports it.
	 */
	boolean pageRefreshPending = false;
	ReaderDisplaySettingView navPopup;
	ReaderMarginSettingView layout;

	ReaderProgressView footerView;
	ReaderLightSettingView lightSettingView;

	/** 翻页视图 */
	protected PageFlipController flipView;

	private boolean pauseSkipped;
	private String imagePath;
	private String chapterTitle;
	ReaderAlertView alert;

	int tocCount;
	TtsController ttsController;
	LocalBookView localBookView;
	PullAddBookMarkView addBookMarkView;
	LayoutView layoutView;

	/**
	 * Set in onCreate when PermissionHelper reports missing permissions; it selects the
	 * permission-request startup path.
	 */
	private boolean enterWithoutPermission;
	boolean permissionHandled;

	/**
	 * Main-thread handler used to post the init tasks so that they run after the current callback
	 * returns.
	 */
	Handler handler = new Handler();
	BookFlipAnimationLayout flipAnimationLayout = null;
	/**
	 * When true, initMainView hides the book-opening animation layout instead of playing it.
	 */
	boolean initiallyHidden = false;
	/**
	 * 是否按下了back键
	 */
	private boolean backKeyPressed = false;
	/**
	 * needsRedraw and the last viewport size let highlight skip redrawing when nothing changed; -1
	 * forces the next highlight call to draw.
	 */
	boolean needsRedraw = true;
	private int lastViewportWidth = -1;
	private int lastViewportHeight = -1;
	boolean readStatEnabled = false;

	/**
	 * 书籍信息相关
	 */
	private String bookName;
	private String smallLogoUrl;
	String bigLogoUrl;

	Context context;

	/**
	 * Screen position of the shelf item this book was opened from, sent back to the shelf by
	 * exitReader for its closing animation.
	 */
	private int[] bookshelfItemLocation;
	private boolean fromBookshelf;
	private ListenBookPlayer listenBookPlayer;
	/**
	 * True while a PluginDownloadListener installed by initOtherView is on NetworkState; onDestroy
	 * then restores the default listener.
	 */
	private boolean pluginListenerSet;

	/**
	 * Creates every listener object up front, each holding a reference back to this activity, so
	 * that later view setup can attach them without null checks.
	 */
	public LocalBookReader() {
		loaderListener = new ReaderLoadListener(this);
		mainViewInitialized = false;
		panelInitialized = false;
		otherViewInitialized = false;
		contentViewListener = new LocalContentDisplayListener(this);
		toolsBarListener = new LocalToolbarListener(this);
		progressListener = new LocalProgressListener(this);
		fontSettingListener = new LocalFontSettingListener(this);
		displaySettingListener = new LocalDisplaySettingListener(this);
		settingListener = new LocalMarginSettingListener(this);
		pageFlipListener = new LocalPageFlipListener(this);
		pageFlipCallback = new LocalPageFlipCallback(this);
		gestureListener = new LocalGestureListener(this);
		receiver = new LocalBookReceiver(this);
		indicatorListener = new LocalIndicatorListener(this);

		leavingToShelf = false;
		layoutReady = false;
		needsRelayout = false;
		tocEntries = null;
	}

	/**
	 * Creates the speech controller lazily with the current book and page. fromStart is true when
	 * speech is loaded but not speaking, otherwise it is true only when the controller is
	 * uninitialised or finished; for example initialised, unfinished and speaking gives false, so
	 * speech continues.
	 */
	final void startListening() {
		if (ttsController == null) {
			ttsController = new TtsController(context, this, addBookMarkView, false, false);
			ttsController.setBookInfo(contentId, getBookName(), bigLogoUrl, false);
			ttsController.setPage(currentPage);
		}
		boolean restart = !ttsController.isInitialized() || ttsController.isFinished();
		boolean fromStart = ttsController.isLoaded() && !ttsController.isSpeaking() ? true : restart;
		ttsController.start(false, fromStart);
	}

	/**
	 * The loader call runs on the UI thread inside the loading dialog; with no loader,
	 * renderCurrentPage redraws the current page unchanged.
	 */
	final void loadPreviousChapter() {
		showLoadingDialog();
		if (loader != null) {
			currentPage = loader.previousChapter();
		}
		renderCurrentPage();
		dismissLoadingDialog();
	}

	final void loadNextChapter() {
		showLoadingDialog();
		if (loader != null) {
			currentPage = loader.nextChapter();
		}
		renderCurrentPage();
		dismissLoadingDialog();
	}

	/**
	 * No loading dialog here, unlike the chapter jumps.
	 */
	final void loadFirstPage() {
		if (loader != null) {
			currentPage = loader.firstPage();
		}
		renderCurrentPage();
	}

	/**
	 * Deletes this book's recent-read row by content id; books without a content id are left
	 * untouched.
	 */
	final void removeRecentRecord() {
		if (contentId != null) {
			RecentReadDao.getInstance().delete(contentId);
		}
	}

	/**
	 * Stores the value in fontSize; the view, persisted setting and re-layout are only touched
	 * when it differs from the stored line spacing, so repeated slider events with the same value
	 * cost nothing.
	 */
	final void changeLineSpacing(float value) {
		fontSize = value;
		if (value != ReaderSettings.getLineSpacing()) {
			contentView.setLineSpacing(value);
			ReaderSettings.setLineSpacing(value);
			ReaderSettings.commit();
			goPreviousPage();
		}
	}

	/**
	 * Binds the progress view from the toolbar on first use and hands it the listener and chapter
	 * list; setTocEntries also redraws the page through renderPage.
	 */
	final void showProgressBar(ButtonType button) {
		if (footerView == null) {
			footerView = (ReaderProgressView) toolsBar.findViewById(com.renvilia.reader.ui.R.id.reader_bottombar_progress);
			int widthPixels = displayMetrics.widthPixels;
			float density = displayMetrics.density;
			ReaderProgressView.resetLayout();
			footerView.setProgressListener(progressListener);
			toolsBar.setProgressView(footerView);
			setTocEntries(loader.tocList);
		}
		// A collapsed toolbar or a different selected button means stale progress state, so the
		// pending buttons and the progress view state are reset before updating.
		if (!toolsBar.isExpanded() || toolsBar.getSelectedButton() != button) {
			lastButton = null;
			pendingButton = null;
			ReaderProgressView.resetState();
		}
		footerView.update(currentPage, null, false, progressRefreshFlag);
		ReaderToolsBar.refreshProgressState();
	}

	/**
	 * Runs once; builds the view tree as rootView, then the pull-to-bookmark view around the
	 * content view, with the flip animation layer inside the content view, and registers the
	 * receiver for four broadcast actions.
	 */
	final void initMainView() {
		if (!mainViewInitialized) {
			new StringBuilder("zxc_opt: ").append(getClass().getSimpleName()).append(" initMainView() start");
			mainViewInitialized = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			filter.addAction("action_preset_book_delcom.ophone.reader.ui");
			filter.addAction("PLAY_MEDIAPLAYERcom.ophone.reader.ui");
			registerReceiver(receiver, filter);
			new StringBuilder("zxc sdkVersion = ").append(ReaderSettings.getSdkVersion());
			ReaderSettings.setReaderState("1");
			ReaderSettings.commit();
			// -99 is skipped; when the pid saved by persistProcessId matches this process, the
			// stored process state is reset.
			if (ReaderSettings.getSavedPid() != -99 && ReaderSettings.getSavedPid() == Process.myPid()) {
				ReaderSettings.resetProcessState();
			}
			// Display metrics must be read before ContentDisplayView and ReaderRootLayout are
			// created, since both take them.
			displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			FontManager.getInstance().setConfig(AppConfig.appContext);
			contentView = new ContentDisplayView(context, displayMetrics);
			contentView.setBackgroundColor(0);
			flipView = contentView.pageFlipView;
			flipView.setCallback(pageFlipCallback);
			flipView.setPageFlipListener(pageFlipListener);
			rootView = new ReaderRootLayout(this, displayMetrics.widthPixels);
			rootView.init();
			// Text files clear the shared page cache before anything is drawn.
			if (FileUtils.getFileExtension(filePath).equalsIgnoreCase("txt")) {
				ContentDisplayView.clearCache();
			}
			addBookMarkView = new PullAddBookMarkView(this);
			addBookMarkView.attachContentView(contentView);
			addBookMarkView.setPageFlipListener(pageFlipListener);
			rootView.addView(addBookMarkView);
			rootView.setListener(new RootLayoutListener(this));
			flipAnimationLayout = new BookFlipAnimationLayout(this, true);
			contentView.addView(flipAnimationLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (!initiallyHidden) {
				flipAnimationLayout.playOpenAnimation();
			} else {
				flipAnimationLayout.setVisibility(View.GONE);
				flipAnimationLayout.stopOpenAnimation();
				flipAnimationLayout.hideCover();
			}
			// The global layout observer is added before setContentView so the first layout pass
			// is seen.
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(new RootLayoutObserver(this));
			setContentView(rootView);
		}
	}

	/**
	 * Asks the loader for the chapter at this index and draws it; the loader must already exist
	 * here.
	 */
	final void jumpToChapterIndex(int index) {
		currentPage = loader.gotoChapterIndex(index, true);
		renderCurrentPage();
	}

	/**
	 * Steps by 2 within 12 to 35, for example 34 plus one step gives min(36, 35) = 35; re-layout
	 * runs only when the size actually changes, and the button states are refreshed either way.
	 */
	final void changeTextSize(ButtonType button) {
		int size = 0;
		switch (button) {
		case DECREASEBUTTON:
			size = Math.max(textSize - 2, 12);
			break;
		case INCREASEBUTTON:
			size = Math.min(textSize + 2, 35);
			break;
		default:
			break;
		}
		if (size != textSize) {
			contentView.setTextSize(size);
			textSize = size;
			goPreviousPage();
		}
		updateFontSizeButtons();
	}

	/**
	 * Stores into lineSpacing and persists as paragraph spacing only when the value differs from
	 * the saved one.
	 */
	final void changeParagraphSpacing(float value) {
		lineSpacing = value;
		if (value != ReaderSettings.getParagraphSpacing()) {
			contentView.setParagraphSpacing(value);
			ReaderSettings.setParagraphSpacing(value);
			ReaderSettings.commit();
			goPreviousPage();
		}
	}

	/**
	 * Jumps to an overall progress value through the loader, then redraws.
	 */
	final void jumpToProgress(int progress) {
		currentPage = loader.gotoProgress(progress);
		renderCurrentPage();
	}

	/**
	 * Maps each font button to a stored escaped font name; other buttons keep the current font.
	 */
	final void changeFont(ButtonType button) {
		String font = fontName;
		switch (button) {
		case DEFAULTFONTBUTTON:
			font = "normal";
			break;
		case SONGFONTBUTTON:
			font = "\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular";
			break;
		case KAIFONTBUTTON:
			font = "\u6c49\u4eea\u6977\u4f53K Regular";
			break;
		case YUANFONTBUTTON:
			font = "\u7fbf\u521b\u4f18\u5706K Regular";
			break;
		case HEIFONTBUTTON:
			font = "\u6c49\u4eea\u65d7\u9ed1-40K UltraLight";
			break;
		default:
			break;
		}
		// 字体未安装时进入字体管理页面
		if (font != "normal" && !isFontInstalled(font)) {
			Intent intent = new Intent(instance, FontManagement.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			instance.startActivity(intent);
		} else if (!font.equals(fontName)) {
			fontName = font;
			if (contentView != null) {
				contentView.setFont(font);
			}
			goPreviousPage();
		}
	}

	final void changeSpacingStyle(ButtonType button) {
		float spacing = 1.34F;
		float paragraph = 0.4F;
		float vertical = context.getResources().getDimension(R.dimen.reader_common_vertical_space);
		float horizontal = context.getResources().getDimension(R.dimen.reader_common_horizontal_space);
		switch (button) {
		case TIGHTSPACINGBUTTON:
			spacing = 1.14F;
			paragraph = 0.2F;
			break;
		case LOOSESPACINGBUTTON:
			spacing = 1.54F;
			paragraph = 0.6F;
			break;
		default:
			break;
		}
		setMargins(spacing, paragraph, vertical, horizontal);
	}

	/**
	 * Passes packJudge false, so the night overlay is shown or hidden without the
	 * overlay-permission check; the result is true unless an exception is thrown.
	 */
	final boolean switchDayNight(boolean isNight) {
		return applyDayNightMode(isNight, false);
	}

	/**
	 * Same compare, apply, persist and re-layout steps as the other spacing setters, for the
	 * vertical margin.
	 */
	final void changeVerticalMargin(float value) {
		verticalSpace = value;
		if (value != ReaderSettings.getVerticalMargin()) {
			contentView.setVerticalMargin(value);
			ReaderSettings.setVerticalMargin(value);
			ReaderSettings.commit();
			goPreviousPage();
		}
	}

	/**
	 * Buttons map to themes 0 to 4. The update runs when the index differs from the saved theme or
	 * night mode is on, so picking any theme at night returns to day; for example saved theme 2
	 * with night on and the third button pressed still switches to day theme 2.
	 */
	final void changeTheme(ButtonType button) {
		switch (button) {
		case THEMEONEBUTTON:
			themeIndex = 0;
			break;
		case THEMETWOBUTTON:
			themeIndex = 1;
			break;
		case THEMETHREEBUTTON:
			themeIndex = 2;
			break;
		case THEMEFOURBUTTON:
			themeIndex = 3;
			break;
		case THEMEFIVEBUTTON:
			themeIndex = 4;
			break;
		default:
			break;
		}
		boolean night = ReaderSettings.isNightMode();
		if (themeIndex != ReaderSettings.getTheme() || night) {
			if (themeIndex == 5) {
				applyNightMode(true);
				applyDayNightMode(true, false);
			} else {
				applyNightMode(false);
				applyDayNightMode(false, false);
			}
			// The cached page bitmaps hold the old colours, so they are cleared and redrawn.
			resetPageFlip();
			if (footerView != null) {
				ReaderProgressView.refreshTheme();
			}
		}
	}

	/**
	 * Runs once; the new layout view is shared by the loader and the content view at the current
	 * viewWidth and viewHeight, which stay 0 until onRootLayoutChanged records the root size.
	 */
	final void initPanel() {
		if (!panelInitialized) {
			panelInitialized = true;
			layoutView = new MebReadPannel(context);
			loader.setLayoutView(layoutView);
			contentView.setLayoutView(layoutView, viewWidth, viewHeight);
			applyNightMode(nightMode);
			// Replays a load-state event to the loader listener, 4 when the chapter list is ready
			// and 1 otherwise.
			if (readStatEnabled && loader != null) {
				loaderListener.onLoadStateChanged(loader.tocReady ? 4 : 1);
			}
		}
	}

	/**
	 * Same compare, apply, persist and re-layout steps, for the horizontal margin.
	 */
	final void changeHorizontalMargin(float value) {
		horizontalSpace = value;
		if (value != ReaderSettings.getHorizontalMargin()) {
			contentView.setHorizontalMargin(value);
			ReaderSettings.setHorizontalMargin(value);
			ReaderSettings.commit();
			goPreviousPage();
		}
	}

	/**
	 * Offers to open settings for the missing permissions and records an analytics event.
	 */
	final void showPermissionDialog() {
		CommonDialogs.showTitledDialog(context,
				getResources().getString(R.string.permission_dialog_title),
				getResources().getString(R.string.permission_dialog_message_base_permission),
				getResources().getString(R.string.permission_dialog_go_setting_now),
				new PermissionSettingClickListener(this));
		EventTracker.onEvent(this, "CMReaderAlertDialog_onClick_READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE");
	}

	/**
	 * Clamps to 30..255 and sets the window brightness as a fraction: 10 becomes 30, about 0.118;
	 * 128 gives about 0.502; 300 becomes 255, or 1.0.
	 */
	final void applyBrightness(int value) {
		int brightness = 255;
		int clamped = 30;
		if (value > 30) {
			clamped = value;
		}
		if (clamped <= 255) {
			brightness = clamped;
		}
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.screenBrightness = brightness / 255.0F;
		getWindow().setAttributes(attributes);
		ReaderSettings.setBrightness(brightness);
		ReaderSettings.commit();
	}

	/**
	 * Handles root layout changes. It re-lays out on the first layout, or when the height changed
	 * by exactly the navigation bar height; with a 126 px bar, 1920 to 2046 qualifies, while a 100
	 * px change after the first layout is ignored.
	 */
	final void onRootLayoutChanged() {
		if (rootView != null) {
			int navigationBarHeight = NavigationBarUtil.getNavigationBarHeight(context);
			int oldHeight = viewHeight;
			int height = rootView.getHeight();
			// 首次布局或导航栏显示/隐藏导致高度变化时重新布局
			if (navigationBarHeight > 0 && oldHeight != height && Math.abs(oldHeight - height) == navigationBarHeight
					|| !layoutReady) {
				// A running flip animation uses bitmaps of the old size, so it is stopped before
				// anything is resized.
				if (flipView != null) {
					flipView.abortAnimation();
				}
				if (pageDisplayed) {
					needsRelayout = true;
				}
				viewWidth = rootView.getWidth();
				viewHeight = rootView.getHeight();
				if (contentView != null) {
					contentView.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHeight));
				}
				if (PageBitmapManager.getInstance() != null) {
					PageBitmapManager.getInstance().setSize(viewWidth, viewHeight);
				}
				layoutTouchZones();
				if (contentView != null) {
					contentView.setViewSize(viewWidth, viewHeight);
				}
				// A page already on screen is reloaded at the new size; otherwise needsRelayout
				// lets the next renderCurrentPage do it.
				if (pageDisplayed && flipView != null && flipView.isReady()) {
					refreshIfVisible();
				}
				layoutReady = true;
			}
		}
	}

	/**
	 * Builds the views that wait until the first page is drawn: the hidden chapter view behind the
	 * content, the toolbar with five action buttons, touch zones, flip mode, gestures, day or
	 * night styling with the overlay-permission check, the alert and the progress bar.
	 */
	final void initOtherView() {
		new StringBuilder("zxc_opt: ").append(getClass().getSimpleName()).append(" initOtherView() ");
		otherViewInitialized = true;
		localBookView = new LocalBookView(context);
		localBookView.setVisibility(View.INVISIBLE);
		rootView.addView(localBookView, 0);
		if (loader != null && loader.tocReady && localBookView != null) {
			localBookView.setTocList(loader.tocList);
		}
		contentView.initViews();
		toolsBar = new ReaderToolsBar(this, contentView);
		toolsBar.setToolbarListener(toolsBarListener);
		toolsBar.setVisibility(View.INVISIBLE);
		toolsBar.addButton(ReaderAction.NULL);
		toolsBar.addButton(ReaderAction.ADDBOOKMARK);
		toolsBar.addButton(ReaderAction.COLLECTION);
		toolsBar.addButton(ReaderAction.DOWNLOAD);
		toolsBar.addButton(ReaderAction.SHAREBUTTON);
		toolsBar.setSize(viewWidth, viewHeight);
		addBookMarkView.addView(toolsBar);
		layoutTouchZones();
		setFlipEffect(flipEffect);
		gestureDetector = new GestureDetector(this, gestureListener);
		applyDayNightMode(nightMode, true);
		alert = new ReaderAlertView(this, addBookMarkView);
		if (footerView == null) {
			footerView = (ReaderProgressView) toolsBar.findViewById(com.renvilia.reader.ui.R.id.reader_bottombar_progress);
			int widthPixels = displayMetrics.widthPixels;
			float density = displayMetrics.density;
			ReaderProgressView.resetLayout();
			footerView.setProgressListener(progressListener);
			toolsBar.setProgressView(footerView);
			setTocEntries(loader.tocList);
		}
		// WIFI下按设置开始或暂停插件下载
		boolean downloadStarted = false;
		if (ReaderSettings.isPluginAutoDownload()) {
			NetworkState.getInstance();
			if (NetworkState.getNetworkType() == NetworkType.WIFI) {
				PluginDownloader downloader = PluginDownloader.getInstance();
				downloader.startDownload();
				PluginDownloadListener downloadListener = new PluginDownloadListener(this, downloader);
				NetworkState.getInstance().setListener(downloadListener);
				pluginListenerSet = true;
				downloadStarted = true;
			}
		}
		if (!downloadStarted && !ReaderSettings.isPluginAutoDownload()) {
			NetworkState.getInstance();
			if (NetworkState.getNetworkType() == NetworkType.WIFI) {
				PluginDownloader.getInstance().pauseDownload();
				NetworkState.getInstance().setListener(NetworkState.getInstance().getDefaultListener());
			}
		}
		ReaderSettings.onPluginChecked();
		// Collects the current reader settings as readable tags for one analytics event; codes
		// without a case keep the initial default tag.
		Map<String, String> map = new HashMap<>();
		map.put("dayNight", ReaderSettings.isNightMode() ? "Night" : "Day");
		map.put("Birightness", "" + ReaderSettings.getBrightness());
		map.put("textSize", "" + ReaderSettings.getTextSize());
		map.put("theme", "" + ReaderSettings.getTheme());
		int style = ReaderSettings.getLayoutStyle();
		String styleName = "default_style";
		switch (style) {
		case 1:
			styleName = "tight";
			break;
		case 2:
			styleName = "default_style";
			break;
		case 3:
			styleName = "loose";
			break;
		case 4:
			styleName = "custom";
			break;
		default:
			break;
		}
		map.put("style", styleName);
		String effectName = "flip";
		switch (ReaderSettings.getFlipEffect()) {
		case 0:
			effectName = "noEffect";
			break;
		case 1:
			effectName = "simulation";
			break;
		case 2:
			effectName = "flip";
			break;
		case 3:
			effectName = "translation";
			break;
		default:
			break;
		}
		map.put("effect", effectName);
		// Each known escaped font name maps to a short tag; any other name reports default_font.
		String font = ReaderSettings.getFontName();
		String fontTag = "default_font";
		if (font.equals("normal")) {
			fontTag = "default_font";
		} else if (font.equals("\u6c49\u4eea\u65d7\u9ed1-40K UltraLight")) {
			fontTag = "hei";
		} else if (font.equals("\u7fbf\u521b\u4f18\u5706K Regular")) {
			fontTag = "yuan";
		} else if (font.equals("\u6c49\u4eea\u6977\u4f53K Regular")) {
			fontTag = "kai";
		} else if (font.equals("\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular")) {
			fontTag = "song";
		} else if (font.equals("\u6c49\u4eea\u5c0f\u96b6\u4e66\u7b80\u7e41 Regular")) {
			fontTag = "HyXiaoLiShu";
		} else if (font.equals("\u6c49\u4eea\u7ec6\u884c\u6977W Regular")) {
			fontTag = "HyXiXingKai";
		} else if (font.equals("\u534e\u5eb7\u5c4f\u5e55\u9ed1\u4f53W4-A")) {
			fontTag = "HkPingMuHeiTi";
		} else if (font.equals("\u534e\u5eb7\u624b\u672d\u4f53W5-A")) {
			fontTag = "HkShouZaTi";
		} else if (font.equals("\u534e\u5eb7\u5c11\u5973\u6587\u5b57W5-A")) {
			fontTag = "HkShaoNvTi";
		} else if (font.equals("\u534e\u5eb7\u7fe9\u7fe9\u4f53W3-A")) {
			fontTag = "HkPianPianTi";
		}
		map.put("font", fontTag);
		// Screen timeout is in milliseconds: 60000 is 1minute, while -1 and Integer.MAX_VALUE both
		// count as always on.
		String screenName = "minute_1";
		switch (ReaderSettings.getScreenTimeout()) {
		case -1:
		case 2147483647:
			screenName = "always";
			break;
		case 60000:
			screenName = "1minute";
			break;
		case 180000:
			screenName = "3minutes";
			break;
		case 300000:
			screenName = "5minutes";
			break;
		case 600000:
			screenName = "10minutes";
			break;
		default:
			break;
		}
		map.put("screen", screenName);
		EventTracker.onEvent(this, "bookReaderPage_pageParameters", map, 0);
		new StringBuilder("zxc umBookRreaderParameters = ").append(map.toString());
		getBookName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Other reader activities are finished before this one starts, so only one reader runs at
		// a time.
		if (ComicReader.getInstance() != null) {
			ComicReader.getInstance().finish();
		}
		if (ListeningBookActivity.getInstance() != null) {
			ListeningBookActivity.getInstance().finish();
		}
		if (MagazineReader.getInstance() != null) {
			MagazineReader.getInstance().finish();
		}
		if (BookReader.getInstance() != null) {
			BookReader.getInstance().finish();
		}
		super.onCreate(savedInstanceState);

		// A previous instance of this reader is finished and replaced by this one.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;

		context = this;
		pageDisplayed = false;
		TtsManager.stopAll();
		EventTracker.onEvent(this, "bookReaderPage_enterReaderPage");

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 缺少权限时先申请权限
		if (!PermissionHelper.hasPermissions(this)) {
			enterWithoutPermission = true;
		}
		new StringBuilder("onCreate, enterWithoutPermisssion = ").append(enterWithoutPermission);
		// Without permissions the book is not opened yet; a posted task does the startup work
		// while the permission request is pending. With permissions the book opens now and the
		// views are built after onCreate returns.
		if (enterWithoutPermission) {
			handler.post(new InitWithoutPermissionTask(this));
			PermissionHelper.requestPermissions(this, new PermissionResultCallback(this),
					Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		} else {
			openBook();
			handler.post(new InitMainViewTask(this));
		}
	}

	/**
	 * @Description:打开书籍
	 */
	final void openBook() {
		// The settings load and the loader start are guarded to run once.
		if (!settingsLoaded) {
			settingsLoaded = true;
			int skin = ReaderSettings.getTheme();
			// An invalid saved theme, or the night theme 5 while night mode is off, resets the
			// saved theme to 0.
			if (!ThemeUtils.isValidTheme(skin)
					|| (!ReaderSettings.isNightMode() && skin == 5)) {
				ReaderSettings.setTheme(0);
				ReaderSettings.commit();
			}

			ContentDisplayView.initReaderSettings(this);
			ReaderSession.setChannelId(ChannelInfo.getChannelId());
			ReaderSession.setUserId(LoginManager.getUserId());
			NightModeManager.getInstance();
			flipEffect = ReaderSettings.getFlipEffect();
			themeIndex = ReaderSettings.getTheme();
			fontSize = ReaderSettings.getLineSpacing();
			lineSpacing = ReaderSettings.getParagraphSpacing();
			// Older settings stored line spacing without paragraph spacing: in that case 1.0 maps
			// to 1.14, 1.5 to 1.54 and anything else to 1.34, and a missing line spacing also
			// becomes 1.34.
			if (fontSize != -1) {
				if (lineSpacing == -1) {
					if (fontSize == 1.0f) {
						fontSize = 1.14f;
					} else if (fontSize == 1.5f) {
						fontSize = 1.54f;
					} else {
						fontSize = 1.34f;
					}
				}
			} else {
				fontSize = 1.34f;
			}
			// A missing paragraph spacing follows the line-spacing preset, for example 1.5 becomes
			// 1.54 above and then gets 0.6; a non-preset spacing gets 0.4.
			if (lineSpacing == -1) {
				if (fontSize == 1.14f) {
					lineSpacing = 0.2f;
				} else if (fontSize == 1.54f) {
					lineSpacing = 0.6f;
				} else {
					lineSpacing = 0.4f;
				}
			}
			verticalSpace = ReaderSettings.getVerticalMargin();
			if (verticalSpace == -1) {
				verticalSpace = context.getResources().getDimension(R.dimen.reader_common_vertical_space);
			}
			horizontalSpace = ReaderSettings.getHorizontalMargin();
			if (horizontalSpace == -1) {
				horizontalSpace = context.getResources().getDimension(R.dimen.reader_common_horizontal_space);
			}

			paddingLeft = ReaderSettings.getPaddingLeft();
			if (paddingLeft == -1) {
				paddingLeft = ReaderMarginSettingView.getDefaultMargin(context, 0);
			}
			paddingTop = ReaderSettings.getPaddingTop();
			if (paddingTop == -1) {
				paddingTop = ReaderMarginSettingView.getDefaultMargin(context, 1);
			}
			paddingRight = ReaderSettings.getPaddingRight();
			if (paddingRight == -1) {
				paddingRight = ReaderMarginSettingView.getDefaultMargin(context, 2);
			}
			paddingBottom = ReaderSettings.getPaddingBottom();
			if (paddingBottom == -1) {
				paddingBottom = ReaderMarginSettingView.getDefaultMargin(context, 3);
			}
			layoutStyle = ReaderSettings.getLayoutStyle();
			textSize = ReaderSettings.getTextSize();

			nightMode = ReaderSettings.isNightMode();
			fontName = ReaderSettings.getFontName();

			// The intent must be parsed before the loader is built, because it supplies filePath,
			// tocEntry and readerOffset.
			parseIntent(null);
			if (loader != null) {
				loader.release();
				loader = null;
			}
			loader = new LocalBookLoader(this);
			loader.setLoadListener(loaderListener);
			ReaderSettings.isNightMode();
			// Only Errors thrown while loading are printed and swallowed here; Exceptions still
			// propagate to onCreate.
			try {
				loader.load(filePath, tocEntry, readerOffset);
			} catch (Error e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @Title: refreshProgressBar
	 * @Description: 刷新进度条
	 */
	final void refreshProgressBar() {
		// Skipped after teardown; refreshes the progress view only while the toolbar is open on
		// the progress button.
		if (destroyed) {
			return;
		}
		if (footerView != null && toolsBar != null && toolsBar.isExpanded()) {
			if (toolsBar.getSelectedButton() == ReaderAction.PROGRESSBUTTON) {
				footerView.update(currentPage, null, false, progressRefreshFlag);
				if (pendingButton != null) {
					// PRECHAPTER resets the progress state but stays pending; NEXTCHAPTER,
					// NOTEBUTTON and FONTSIZEBUTTON reset it and clear the pending button.
					switch (pendingButton) {
					case PRECHAPTER:
						ReaderProgressView.resetState();
						break;
					case NEXTCHAPTER:
					case NOTEBUTTON:
					case FONTSIZEBUTTON:
						pendingButton = null;
						ReaderProgressView.resetState();
						break;
					default:
						break;
					}
				}
			}
		}
		lastButton = pendingButton;

		if (localBookView != null && currentPage != null && currentPage.chapter != null) {
			localBookView.setChapter(currentPage.chapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateReaderBirght();
		int bn = - 1;
		// Only after both view stages exist, compares the persisted font, flip effect and night
		// mode with the fields and applies any that differ.
		if (mainViewInitialized && otherViewInitialized) {
			FontManager.getInstance().setConfig(AppConfig.appContext);
			if (navPopup != null) {
				FontManager.getInstance();
				ReaderDisplaySettingView.refreshFontList();
			}
			if (contentView != null) {
				contentView.onResume();
			}
			ReaderToolsBar.refreshSkin();
			if (navPopup != null) {
				updateFontSizeButtons();
			}
			if (navPopup != null && !isFontInstalled(fontName)) {
				ReaderDisplaySettingView.resetFont();
			}
			if (rootView != null) {
				rootView.refreshTheme();
			}
			if (lightSettingView != null) {
				lightSettingView.refresh();
			}
			String nfn = ReaderSettings.getFontName();
			int nfe = ReaderSettings.getFlipEffect();
			boolean nff = false;
			boolean nfe_boo = false;
			if (!nfn.equalsIgnoreCase(fontName)) {
				nff = true;
			}
			if (flipEffect != nfe) {
				nfe_boo = true;
			}

			// This local shadows the field, so the field is read and written through
			// LocalBookReader.this.
			boolean nightMode = ReaderSettings.isNightMode();
			if (nightMode != LocalBookReader.this.nightMode) {
				bn = 1;
			}

			if (bn == 1) {
				LocalBookReader.this.nightMode = nightMode;
				applyNightMode(LocalBookReader.this.nightMode);
				applyDayNightMode(LocalBookReader.this.nightMode, false);
			}

			if (nfe_boo) {
				setFlipEffect(nfe);
				contentView.setTheme(contentView.theme);
				localBookView.setTheme(contentView.theme);
			}
			if (nff) {
				fontName = nfn;
				if (contentView != null) {
					contentView.setFont(fontName);
				}
			}
			// Only one redraw runs: a font change re-lays out the page, else a night-mode change
			// rebuilds the page bitmaps, else a flip-effect change redraws the current bitmap.
			if (nff && pageDisplayed) {
				goPreviousPage();
			} else if (bn == 1 && pageDisplayed) {
				resetPageFlip();
			} else if (nfe_boo && pageDisplayed) {
				if (PageBitmapManager.getInstance() != null) {
					contentView.drawPage(PageBitmapManager.getInstance().getPage(PageBitmapManager.PageIndex.CURRENT));
				}
			}
			if (ttsController != null) {
				ttsController.resume();
			}
			if (addBookMarkView != null) {
				addBookMarkView.requestLayout();
			}
			if (toolsBar != null && toolsBar.bottomBar != null) {
				toolsBar.bottomBar.refresh();
			}
			if (alert != null) {
				ReaderAlertView.refreshTheme();
			}

		}
	}

	@Override
	public void onDestroy() {
		// Listening is exited and views released before the receiver is unregistered.
		super.onDestroy();
		// 退出听书，释放资源
		ListenBookManager.getInstance().exit();
		clear();
		// 解除广播注册
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		receiver = null;
		if (pluginListenerSet) {
			NetworkState.getInstance().setListener(NetworkState.getInstance().getDefaultListener());
			pluginListenerSet = false;
		}
		System.gc();
		// Clears the static reference only if a newer reader has not already replaced it.
		if (instance == this)
			instance = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		updateReaderBirght();
		// Skipped when exitReader has already run onPause by hand, so the position is not saved
		// twice.
		if (!leavingToShelf) {
			if (flipView != null) {
				PageFlipController.pauseAnimation();
			}
			if (!pauseSkipped) {
				// Non-preset books always save; preset books save only when their download record
				// points at a txt file.
				boolean isBook = true;
				if (isPresetBook) {
					DownloadContent downloadContent = DownloadContentDao.getInstance().queryContent(contentId);
					if (downloadContent == null || downloadContent.filePath == null) {
						isBook = false;
					} else {
						if (FileUtils.getFileExtension(downloadContent.filePath).equalsIgnoreCase("txt")) {
							isBook = true;
						} else {
							isBook = false;
						}
					}
				}
				if (isBook) {
					if (isPresetBook) {
						// Preset books store a type-1 bookmark titled with the chapter name, two
						// spaces and the book title, then a recent-read record whose names are
						// encoded and whose user is the account or the literal "00001" when logged
						// out.
						if (!StringUtils2.isEmpty(filePath) && currentPage != null) {
							chapterTitle = currentPage.getChapterName();
							if (chapterTitle != null && chapterTitle.length() != 0)
								chapterTitle = chapterTitle.trim() + "  ";
							else
								chapterTitle = "";
							BookmarkManager.getInstance().addBookmark(1, contentId, currentPage.getChapterId(),
									chapterTitle + contentView.getBookTitle(), currentPage.offset,
									"");

							// The shared recent count grows only while it still equals its
							// snapshot, so several pauses between snapshots add one.
							if (RecentlyReadMoreActivity.recentCountSnapshot == RecentlyReadMoreActivity.recentCount) {
								RecentlyReadMoreActivity.recentCount++;
							}

							RecentRead finResult = new RecentRead();
							String temp = LoginManager.isLogin() ? ReaderSettings.getUserAccount() : "00001";

							if (bigLogoUrl != null) {
								finResult.setBigLogo(bigLogoUrl);
							}

							if (currentPage.getChapterId() != null) {
								finResult.setChapterId(currentPage.getChapterId());
							}
							if (chapterTitle != null) {
								String name = StringUtils2.encode(chapterTitle + contentView.getBookTitle());
								finResult.setChapterName(name);
								finResult.setChapterTitle(chapterTitle);
							}
							finResult.setContentId(contentId);
							if (bookName != null) {
								finResult.setBookName(StringUtils2.encode(bookName));
							}
							finResult.setContentType("1");
							finResult.setFinishFlag("0");
							finResult.setOffset(Long.valueOf(currentPage.offset));
							if (smallLogoUrl != null) {
								finResult.setSmallLogo(smallLogoUrl);
							}
							finResult.setReadTime(Long.valueOf(System.currentTimeMillis()));
							finResult.setUserId(temp);
							RecentReadDao.getInstance().save(finResult);
						}

					} else {
						// Other books save a local bookmark for epub, umd or txt, with the trimmed
						// chapter name and the chapter name or, if empty, the book title as the
						// record name; other extensions save nothing.
						if (!StringUtils2.isEmpty(filePath) && currentPage != null) {
							String chapterName = currentPage.getChapterName();
							if (chapterName != null && chapterName.length() != 0)
								chapterName = chapterName.trim() + "  ";
							else
								chapterName = "";

							String recordName;
							if (TextUtils.isEmpty(chapterName)) {// 没有章节标题时使用书名
								recordName = contentView.getBookTitle();
							} else {
								recordName = chapterName;
							}
							if (FileUtils.getFileExtension(filePath).equalsIgnoreCase("epub")) {
								BookmarkManager.getInstance();
								BookmarkManager.addLocalBookmark(filePath, currentPage.getChapterId(),
										chapterName.trim(),
										String.valueOf(currentPage.offset),
										recordName);
							} else if (FileUtils.getFileExtension(filePath).equalsIgnoreCase("umd")
									|| FileUtils.getFileExtension(filePath).equalsIgnoreCase("txt")) {
								BookmarkManager.getInstance();
								BookmarkManager.addLocalBookmark(filePath, currentPage.getChapterId(),
										chapterName.trim(),
										String.valueOf(currentPage.offset),
										recordName);
							}

							new StringBuilder(
									" after update addLocalBookMark mFilePath=")
									.append(filePath)
									.append(", mChapterOffset=")
									.append(String.valueOf(currentPage.getChapterOffset())).append(",href= ").append(currentPage.getHref())
									.append(", mOffsetInChapter=").append(readerOffset);

						}
					}
				}
			}
			if (contentView != null)
				contentView.onPause();
		}
	}

	/**
	 * Returns the live reader, or null when none exists.
	 */
	public static LocalBookReader getInstance() {
		return instance;
	}

	/**
	 * 
	 * @Title: parseIntent
	 * @Description: 解析intent等
	 */
	private void parseIntent(Intent intent) {
		
		// Resetting the stored viewport height makes the next highlight call redraw.
		lastViewportHeight = -1;
		// With no intent given, the activity's launching intent is used.
		if (intent == null) {
			intent = getIntent();
		}
		if (tocEntry == null) {
			tocEntry = new ChapterInfo("", "");
		}
		fromNotice = intent.getBooleanExtra("FromNotice", false);
		// Missing "from" means an external open by data URI; actionChapterListBlock only fills
		// tocEntry; offline or import intents carry book details; any other value returns with
		// nothing changed.
		String actionString = intent.getStringExtra(extraFrom);
		if (actionString == null) {
			Uri uri = intent.getData();
			if (uri == null)
				return;
			// file URIs give the path directly; other URIs are resolved through the MediaStore
			// data column.
			if ("file".equals(uri.getScheme())) {
				filePath = uri.getPath();
			} else {
				String[] proj = { MediaStore.Files.FileColumns.DATA };
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(uri, proj, null, null,
							null);
					if (cursor != null) {
						// An empty cursor makes getString throw, and the catch leaves filePath as
						// it was.
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(proj[0]);
						filePath = cursor.getString(columnIndex);
					}
				} catch (Exception e) {

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			chapterOffsetText = null;
		} else if (actionString.equalsIgnoreCase(actionChapterListBlock)) { // 选择目录事件
			tocEntry.href = intent.getStringExtra(extraHref);
			tocEntry.title = intent.getStringExtra(extraTitle);
			tocEntry.chapterOffset = intent.getIntExtra(extraChapterOffset, 0);

			new StringBuilder("LocalBookReader getIntentData mTocEntry.href=").append(tocEntry.href);
			new StringBuilder("LocalBookReader getIntentData mTocEntry.chapterOffset=").append(tocEntry.chapterOffset);
			return;
		} else if (actionString.equalsIgnoreCase(actionOfflineOperation) || actionString.equalsIgnoreCase(actionLocalFileImport)) {
			isPresetBook = intent.getBooleanExtra("IS_PRESET", false);
			contentId = intent.getStringExtra("CONTENT_ID_TAG");
			bookName = intent.getStringExtra("BOOKNAME_TAG");
			smallLogoUrl = intent.getStringExtra("SMALL_LOGO_TAG");
			bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
			filePath = intent.getStringExtra(extraFilePath);
			savedOffset = intent.getIntExtra("READER_OFFSET", 0);
			// A stored LocalBook row for this path overrides the intent's offset and supplies the
			// saved chapter position and cover path.
			LocalBook ci = LocalBookDao.getInstance().queryByPath(filePath);
			if (ci != null) {
				chapterOffsetText = ci.getChapterOffset();
				savedOffset = ci.getReadOffset() == null ? 0 : ci.getReadOffset().intValue();
				imagePath = ci.getCoverPath();
				// Covers under a hidden /.Images/ folder are read from the matching /Images/
				// folder.
				if (imagePath != null && imagePath.contains("/.Images/")) {
					imagePath = imagePath.replace("/.Images/", "/Images/");
				}
			}
			readerOffset = savedOffset < 0 ? 0 : savedOffset;
			fromBookshelf = intent.getBooleanExtra("from_bookshelf", false);
			bookshelfItemLocation = intent
					.getIntArrayExtra("bookshelf_item_location");
		} else {
			return;
		}

		if (filePath != null) {
			File fileTest = new File(filePath);
			// File.length is 0 for empty or missing files, so both are rejected with a toast and
			// the activity finishes.
			if (fileTest.length() == 0) {
				ToastUtil.show(this,
						getString(R.string.open_empty_file), Toast.LENGTH_LONG);
				LocalBookReader.this.finish();
				return;
			}
			String bookType = FileUtils.getFileType(fileTest);
			String tempName = fileTest.getName().toString();
			// The shown name is the file name without its last extension, for example a.b.txt
			// becomes a.b, unless the intent supplied a book name.
			int end = tempName.lastIndexOf(".");
			if (!fileTest.isDirectory() && end >= 0) {
				tempName = tempName.substring(0, end);
			}

			if (bookName != null && !bookName.equals("")) {
				tempName = bookName;
			}
			if (localBookView != null) {
				localBookView.setBookName(tempName);
			}
			// txt and umd keep a numeric chapter offset, with 0 when none is stored and the old
			// value kept if parsing fails; epub keeps the text as the chapter href.
			if (bookType.equalsIgnoreCase("txt")
					|| bookType.equalsIgnoreCase("umd")) {
				if (chapterOffsetText != null && !chapterOffsetText.equalsIgnoreCase("")) {
					try {
						tocEntry.chapterOffset = Integer.valueOf(chapterOffsetText).intValue();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					tocEntry.chapterOffset = 0;
				}
			} else if (bookType.equalsIgnoreCase("epub")) {
				tocEntry.href = chapterOffsetText;
			} else {
				ToastUtil.show(this, getString(R.string.open_file_fail));
				LocalBookReader.this.finish();
			}
		}
		if (ttsController != null) {
			ttsController.setBookInfo(null, getBookName(), null, false);
		}
		new StringBuilder("LocalBookReader getIntentData filePath = ").append(filePath);
		new StringBuilder("LocalBookReader getIntentData mTocEntry.href=").append(tocEntry.href);
		new StringBuilder("LocalBookReader getIntentData mTocEntry.chapterOffset=").append(tocEntry.chapterOffset);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents flagged FromNotice are ignored.
		fromNotice = intent.getBooleanExtra("FromNotice", false);
		if (!fromNotice) {
			String tmp = filePath;
			parseIntent(intent);
			// A different file discards the old loader and starts a new one with
			// NewBookLoadListener; the same file with new chapter data is not reloaded here.
			if (tmp != null && filePath != null && !tmp.equals(filePath)) {
				if (localBookView != null) {
					localBookView.reset();
				}
				if (loader != null) {
					loader.release();
					loader = null;
				}
				loader = new LocalBookLoader(this);
				loader.setLoadListener(new NewBookLoadListener(this));
				loader.load(filePath, tocEntry, readerOffset);
			}
			if (rootView != null) {
				rootView.reset();
			}
		}
	}

	/**
	 * Loader listener made in the constructor, and the two view-stage flags set by initMainView
	 * and initOtherView; initPanel keeps its own flag.
	 */
	LocalBookLoader.LoadListener loaderListener;
	boolean mainViewInitialized;
	boolean panelInitialized;
	boolean otherViewInitialized;

	/**
	 * Advances one page through the loader and draws it.
	 */
	final void goNextPage() {
		if (loader != null) {
			currentPage = loader.nextPage();
		}
		renderCurrentPage();
	}

	/**
	 * Reloads the current page rather than moving back, which is how every layout-setting change
	 * re-flows text at the same position.
	 */
	final void goPreviousPage() {
		if (loader != null) {
			currentPage = loader.reloadPage();
		}
		renderCurrentPage();
	}

	/**
	 * 重置翻页
	 */
	final void resetPageFlip() {
		// Stops any animation, drops the loader's pages and the cached bitmaps, then redraws
		// without the progress and init steps of renderCurrentPage.
		if (flipView != null) {
			if (flipView.isAnimating()) {
				flipView.abortAnimation();
			}
		}
		if (loader != null) {
			loader.resetPages();
			if (PageBitmapManager.getInstance() != null) {
				PageBitmapManager.getInstance().clear();
			}
			renderPage();
		}
	}

	final void renderCurrentPage() {
		// A pending refresh updates the page content before it is drawn, then is cleared even when
		// there was no page.
		if (pageRefreshPending && currentPage != null) {
			currentPage.refreshContent();
		}
		if (currentPage != null && contentView != null) {
			contentView.showPage(PageBitmapManager.getInstance().getPage(pageFlipMode), currentPage, false);
			// Chapter indexes are 1-based here; updateChapterProgress subtracts one.
			int pageNo = currentPage.chapter.getChapterIndex();
			updateChapterProgress(currentPage, pageNo);
			contentView.setCurrentPage(currentPage);
			if (!pageDisplayed) {
				pageDisplayed = true;
			}
			if (ttsController != null) {
				ttsController.setPage(currentPage);
			}
		}
		if (pageRefreshPending) {
			pageRefreshPending = false;
		}
		if (needsRelayout) {
			refreshIfVisible();
		}
		// Until initOtherView sets otherViewInitialized, the toolbar and progress views do not
		// exist, so InitOtherViewTask is posted 100 ms later instead of refreshing progress.
		if (!otherViewInitialized) {
			handler.postDelayed(new InitOtherViewTask(this), 100);
		} else {
			refreshProgressBar();
		}
	}

	/**
	 * Preset books use the intent's BOOKNAME_TAG; local files use the text between the last slash
	 * and the last dot, so /sdcard/books/novel.txt gives novel.
	 */
	final String getBookName() {
		if (isPresetBook) {
			Intent intent = getIntent();
			return intent.getStringExtra("BOOKNAME_TAG");
		} else {
			return filePath.substring(filePath.lastIndexOf("/") + 1,
					filePath.lastIndexOf("."));
		}
	}

	/**
	 * Passes true to showPage, unlike renderCurrentPage, and skips speech, relayout and
	 * progress-bar updates.
	 */
	final void renderPage() {
		if (currentPage != null && contentView != null) {
			pageDisplayed = true;
			contentView.showPage(PageBitmapManager.getInstance()
					.getPage(pageFlipMode), currentPage, true);
			int pageNo = currentPage.chapter.getChapterIndex();
			updateChapterProgress(currentPage, pageNo);
			contentView.setCurrentPage(currentPage);
		}
	}

	/**
	 * 
	 * @Title: setFlipEffect
	 * @Description: 设置翻页效果
	 */
	private void setFlipEffect(int flip) {
		// Codes 0 to 3 select none, simulation, flip and translation; other codes leave the flip
		// mode as it was but are still stored.
		flipEffect = flip;
		contentView.themeStyle = flip;

		switch (flip) {
		case 0:
			flipView.setFlipMode(FlipMode.NONE);
			break;
		case 1:
			flipView.setFlipMode(FlipMode.SIMULATION);
			break;
		case 2:
			flipView.setFlipMode(FlipMode.FLIP);
			break;
		case 3:
			flipView.setFlipMode(FlipMode.TRANSLATION);
			break;
		}
		ReaderSettings.setFlipEffect(flipEffect);
	}

	/**
	 * The four values set line spacing, paragraph spacing, vertical margin and horizontal margin
	 * in that order; each is persisted only if it changed, and the page is re-laid out in every
	 * case.
	 */
	final void setMargins(float newFontSize, float newLineSpacing,
			float newParaSpacing, float newPageSpacing) {
		fontSize = newFontSize;
		lineSpacing = newLineSpacing;
		verticalSpace = newParaSpacing;
		horizontalSpace = newPageSpacing;
		if (newFontSize != ReaderSettings.getLineSpacing()) {
			contentView.setLineSpacing(newFontSize);
			ReaderSettings.setLineSpacing(newFontSize);
			ReaderSettings.commit();
		}
		if (newLineSpacing != ReaderSettings.getParagraphSpacing()) {
			contentView.setParagraphSpacing(newLineSpacing);
			ReaderSettings.setParagraphSpacing(newLineSpacing);
			ReaderSettings.commit();
		}
		if (newParaSpacing != ReaderSettings.getVerticalMargin()) {
			contentView.setVerticalMargin(newParaSpacing);
			ReaderSettings.setVerticalMargin(newParaSpacing);
			ReaderSettings.commit();

		}
		if (newPageSpacing != ReaderSettings.getHorizontalMargin()) {
			contentView.setHorizontalMargin(newPageSpacing);
			ReaderSettings.setHorizontalMargin(newPageSpacing);
			ReaderSettings.commit();

		}
		goPreviousPage();
	}

	/**
	 * Clamps textSize to 12..35 and disables the increase or decrease button at each end; navPopup
	 * must already exist.
	 */
	public final void updateFontSizeButtons() {
		if (textSize >= 35) {
			textSize = 35;
			navPopup.setButtonEnabled(ReaderAction.INCREASEBUTTON, false);
		} else {
			navPopup.setButtonEnabled(ReaderAction.INCREASEBUTTON, true);
		}
		if (textSize <= 12) {
			textSize = 12;
			navPopup.setButtonEnabled(ReaderAction.DECREASEBUTTON, false);
		} else {
			navPopup.setButtonEnabled(ReaderAction.DECREASEBUTTON, true);
		}
	}

	/**
	 * Draws the content into the bitmap slot at this index and returns it; exceptions and
	 * OutOfMemoryError both yield null, the latter after a gc request.
	 */
	private Bitmap getPageBitmap(int index) {
		Bitmap bitmap = null;
		try {
			PageBitmapManager.PageBitmap page = PageBitmapManager.getInstance().getPage(index);
			contentView.drawPage(page);
			bitmap = page.getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		return bitmap;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches are ignored until a page is shown and the toolbar views exist.
		if (!pageDisplayed || !otherViewInitialized) {
			return false;
		}

		boolean isOnTouch = flipView.isReady();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (ttsController != null) {
				ttsController.onScreenTouched();
			}

			int eventX = (int) ev.getX();
			int eventY = (int) ev.getY();

			// The settings panel stays disabled and the chapter view hidden while loading or while
			// the toolbar is hidden or touched, unless the panel is already open.
			if ((loadingDialog != null && loadingDialog.isShowing())
					|| ((toolsBar.isHidden() || toolsBar.isTouchInside(
							eventX, eventY)) && !rootView.isPanelShowing())
					) {
				rootView.setPanelEnabled(false);
				localBookView.setVisibility(View.GONE);
			} else {
				rootView.setPanelEnabled(true);
				localBookView.setVisibility(View.VISIBLE);
			}

			// A touch inside a showing alert dismisses it and is not passed on to the views.
			if (alert != null && alert.isShown()) {
				if (alert.isInside((int) ev.getX(), (int) ev.getY())) {
					alert.dismiss();

					return false;
				}
			}
		}
		// The gesture detector is only fed while the flip controller is ready.
		if (!isOnTouch) {
			return super.dispatchTouchEvent(ev);
		} else {
			gestureDetector.onTouchEvent(ev);
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Delegates to the default handling.
		new StringBuilder("onTouchEvent() ev = ").append(ev.getAction());
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// 工具栏显示时先隐藏工具栏，设置面板显示时先关闭面板，否则退出阅读器
			if (backKeyPressed) {
				backKeyPressed = false;
				if (toolsBar != null && !toolsBar.isHidden()
						&& rootView != null && !rootView.isPanelShowing()) {
					toolsBar.toggle();
				} else if (rootView != null && rootView.isPanelShowing()) {
					rootView.hidePanel();
				} else {
					exitReader();
				}
			}
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (flipView != null) {
				flipView.turnPage(PageBitmapManager.PageIndex.PREVIOUS);
			}
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (flipView != null) {
				flipView.turnPage(PageBitmapManager.PageIndex.NEXT);
			}
			break;

		// Volume keys are consumed while loading or when volume flipping applies, so the system
		// volume does not change; the page turn itself happens in dispatchKeyEvent.
		case KeyEvent.KEYCODE_VOLUME_UP:
			if ((loadingDialog != null && loadingDialog.isShowing())
					|| (ReaderSettings.isVolumeKeyFlip()
							&& volumeKeyEnabled && toolsBar != null
							&& toolsBar.isHidden() && !rootView.isPanelShowing())) {
				return true;
			}
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if ((loadingDialog != null && loadingDialog.isShowing())
					|| (ReaderSettings.isVolumeKeyFlip()
							&& volumeKeyEnabled && toolsBar != null
							&& toolsBar.isHidden() && !rootView.isPanelShowing())) {
				return true;
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Consumes the back key's down press and marks it for onKeyUp.
			backKeyPressed = true;
			return true;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if ((loadingDialog != null && loadingDialog.isShowing())
					|| (ReaderSettings.isVolumeKeyFlip()
							&& volumeKeyEnabled && toolsBar != null
							&& toolsBar.isHidden() && !rootView.isPanelShowing())
					) {
				return true;
			}
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
			if ((loadingDialog != null && loadingDialog.isShowing())
					|| (ReaderSettings.isVolumeKeyFlip()
							&& volumeKeyEnabled && toolsBar != null
							&& toolsBar.isHidden() && !rootView.isPanelShowing())
					) {
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume flipping is off while speech plays unpaused, or while the speech menu or an alert
		// is showing.
		if (ttsController != null) {
			if (ttsController.isPlaying() && !ttsController.isPaused()) {
				volumeKeyEnabled = false;
			} else {
				volumeKeyEnabled = true;
			}
		} else {
			volumeKeyEnabled = true;
		}

		if (ttsController != null && ttsController.isMenuShowing()
				|| (alert != null && alert.isShown())) {
			volumeKeyEnabled = false;
		}

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP: {
			if ((loadingDialog != null && loadingDialog.isShowing())) {
				return true;
			}

			if (ttsController != null && ttsController.isMenuShowing()
					|| (alert != null && alert.isShown())) {
				return super.dispatchKeyEvent(event);
			}

			// Volume up turns to the next page and volume down to the previous one, only on
			// key-up, while the down press is still consumed.
			if ((ReaderSettings.isVolumeKeyFlip()
					&& volumeKeyEnabled && toolsBar != null && toolsBar.isHidden() && !rootView
						.isPanelShowing())) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					flipView.turnPage(PageBitmapManager.PageIndex.NEXT);
				}
				return true;
			}

		}
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			if ((loadingDialog != null && loadingDialog.isShowing())) {
				return true;
			}

			if (ttsController != null && ttsController.isMenuShowing()
					|| (alert != null && alert.isShown())) {
				return super.dispatchKeyEvent(event);
			}

			if ((ReaderSettings.isVolumeKeyFlip()
					&& volumeKeyEnabled
					&& toolsBar != null && toolsBar.isHidden() && !rootView.isPanelShowing())) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					flipView.turnPage(PageBitmapManager.PageIndex.PREVIOUS);
				}
				return true;
			}

		}
			break;

		// Back on its down press first hides the speech menu, then an alert, before normal back
		// handling.
		case KeyEvent.KEYCODE_BACK:
			if (ttsController != null && ttsController.isMenuShowing()
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				ttsController.hideMenu();
				return true;
			}
			if (alert != null && alert.isShown()
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				alert.dismiss();
				return true;
			}
			if (this.getCurrentFocus() != null) {
				this.getCurrentFocus().clearFocus();
			}
			break;
		// The menu key is consumed in every case; on key-up with no panel open it toggles the
		// speech menu or, otherwise, the toolbar.
		case KeyEvent.KEYCODE_MENU:
			if ((event.getAction() == KeyEvent.ACTION_UP)
					&& rootView != null && !rootView.isPanelShowing()) {
				if (ttsController != null && ttsController.isPlaying()) {
					if (ttsController.isMenuShowing()) {
						ttsController.hideMenu();
						return true;
					} else {
						ttsController.showMenu();
						return true;
					}
				} else if (ttsController != null && ttsController.isMenuShowing()) {
					ttsController.hideMenu();
					return true;
				} else if (toolsBar != null) {
					toolsBar.toggle();
					return true;
				}
				return true;
			} else {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * View size from the latest root layout, the content view and toolbar built at startup, and
	 * the listeners made in the constructor.
	 */
	GestureDetector gestureDetector;
	int viewWidth;
	int viewHeight;
	DisplayMetrics displayMetrics;
	ContentDisplayView contentView;
	ReaderToolsBar toolsBar;
	private ContentDisplayView.OnDisplayListener contentViewListener;
	ToolbarListener toolsBarListener;
	ProgressListener progressListener;
	/**
	 * 一些必要监听回调
	 */
	PageFlipController.Callback pageFlipCallback;
	GestureDetector.OnGestureListener gestureListener;
	// 监听插件解压、网络变化等广播
	BroadcastReceiver receiver;
	AbsScrollableIndicatorBar.OnIndicatorListener indicatorListener;
	Rect contentRect;

	/**
	 * Marks the activity destroyed first so the refresh methods return early, then releases the
	 * loader, speech, dialog, views and players, and recycles the content background bitmap.
	 */
	@Override
	public void clear() {
		destroyed = true;
		if (loader != null) {
			loader.release();
			loader = null;
		}
		if (ttsController != null) {
			ttsController.release();
			ttsController = null;
		}
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
		if (contentView != null) {
			contentView.release();
			Drawable bg = contentView.getBackground();
			if (bg != null) {
				bg.setCallback(null);
				if (bg instanceof BitmapDrawable) {
					((BitmapDrawable) bg).getBitmap().recycle();
				}
			}
			contentView.removeAllViews();
			contentView = null;
		}

		if (toolsBar != null) {
			toolsBar.hideProgress();// 隐藏进度条
			toolsBar.release();
			toolsBar = null;
		}

		if (flipView != null) {
			flipView = null;
		}
		if (overlayView != null) {
			overlayView.release();
			overlayView = null;
		}
		if (secondaryOverlayView != null) {
			secondaryOverlayView.release();
			secondaryOverlayView = null;
		}
		if (currentPage != null) {
			currentPage = null;
		}
		if (listenBookPlayer != null) {
			listenBookPlayer.stop();
			listenBookPlayer.release();
			listenBookPlayer = null;
		}
		if (flipAnimationLayout != null) {
			flipAnimationLayout.release();
			flipAnimationLayout = null;
		}
		destroyed = true;
		imagePath = null;
		gestureDetector = null;
		navPopup = null;
		footerView = null;
		contentViewListener = null;
		toolsBarListener = null;
		pageFlipCallback = null;
		gestureListener = null;
		System.gc();
	}

	/**
	 * @Title: layoutTouchZones
	 * @Description: 布局四角热区和中间区域
	 */
	final void layoutTouchZones() {
		// top left
		Rect topLeft = new Rect(0, 0, (int) (viewWidth * edgeRatio * 2), (int) (viewHeight * edgeRatio));

		// bottom left
		Rect bottomLeft = new Rect(0, (int) (viewHeight * 0.833F), (int) (viewWidth * edgeRatio * 2), viewHeight);

		// top right
		Rect topRight = new Rect((int) (viewWidth * 0.666F), 0, viewWidth, (int) (viewHeight * edgeRatio));

		// bottom right
		Rect bottomRight = new Rect((int) (viewWidth * 0.666F), (int) (viewHeight * 0.833F),
				viewWidth, viewHeight);

		// Corner zones are about one third of the width and one sixth of the height, for example
		// 0..360 by 0..320 at top left and from 719 by 1599 at bottom right on 1080x1920.
		if (flipView != null) {
			flipView.setSize(viewWidth, viewHeight);
			flipView.setTouchZones(topLeft, bottomLeft, topRight, bottomRight);
		}

		// The middle rectangle lies between the corners, 360,320 to 719,1599 in that example.
		contentRect = new Rect(topLeft.right, topLeft.bottom, topRight.left, bottomRight.top);
	}

	/**
	 * 刷新界面
	 */
	public final void refreshPage() {
		// Updates the progress footer, then clears the page cache and re-lays out the current
		// page.
		if (footerView != null && currentPage != null && currentPage.chapter != null) {
			footerView.update(currentPage, null, false, progressRefreshFlag);
		}
		if (contentView != null) {
			ContentDisplayView.clearCache();
			goPreviousPage();
		}
	}

	/**
	 * Reuses the dialog if present and shows it only when hidden; dismissLoadingDialog drops it,
	 * so the next call creates a new one.
	 */
	@SuppressWarnings("deprecation")
	final void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			((LoadingDialog) loadingDialog).setListener(new LoadingDialogListener(this));
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	final void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	/**
	 * 切换夜间/日间主题
	 */
	private void applyNightMode(boolean isNight) {
		// Night shows theme 5 but still saves themeIndex, so the day theme comes back when night
		// mode ends.
		if (isNight) {
			contentView.setTheme(5);
		} else {
			contentView.setTheme(themeIndex);
		}
		ReaderSettings.setTheme(themeIndex);
		ReaderSettings.commit();
		NightModeManager.getInstance();
		NightModeManager.setNightMode(isNight);
	}

	private ReaderFontSettingView.OnFontChangedListener fontSettingListener;
	ReaderDisplaySettingView.DisplaySettingListener displaySettingListener;
	ReaderMarginSettingView.OnMarginChangedListener settingListener;
	PageFlipListener pageFlipListener;

	/**
	 * packJudge true shows or hides the night overlay only with overlay permission on Android M
	 * and later. Errors while showing are ignored, as are errors while hiding with packJudge true;
	 * nightMode is finally re-read from settings.
	 */
	private boolean applyDayNightMode(boolean isNight, boolean packJudge) {
		nightMode = isNight;
		ReaderSettings.setNightMode(nightMode);
		boolean isScreen = ReaderSettings.isScreenAlwaysOn();
		ScreenUtils.setScreenOn((Activity) context, isScreen);
		if (lightSettingView != null) {
			lightSettingView.refresh();
		}
		if (isNight) {
			try {
				if (packJudge) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (Settings.canDrawOverlays(this)) {
							NightModeOverlay.getInstance().show();
						}
					} else {
						NightModeOverlay.getInstance().show();
					}
				} else {
					NightModeOverlay.getInstance().show();
				}
			} catch (Throwable e) {
			}
			contentView.setTheme(5);
			localBookView.setTheme(5);
		} else {
			if (packJudge) {
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (Settings.canDrawOverlays(this)) {
							NightModeOverlay.getInstance().hide();
						}
					} else {
						NightModeOverlay.getInstance().hide();
					}
				} catch (Throwable e) {
				}
			} else {
				NightModeOverlay.getInstance().hide();
			}
			localBookView.setTheme(themeIndex);
		}

		ReaderToolsBar.refreshNightMode();
		if (toolsBar != null) {
			toolsBar.bottomBar.setNightMode(ReaderSettings.isNightMode());
			toolsBar.refreshButtons();
		}
		nightMode = ReaderSettings.isNightMode();
		return true;
	}

	/**
	 * Both panel methods just hide the root's settings panel.
	 */
	@Override
	public final void closeSettingPanel() {
		rootView.hidePanel();
	}

	/**
	 * 跳转目录  
	 */
	@Override
	public final void jumpToCatalogEntry(Intent intent) {
		// The intent is expected to fill tocEntry; the toolbar closes and the chapter opens at
		// offset 0.
		parseIntent(intent);
		if (!toolsBar.isHidden()) {
			toolsBar.toggle();
		}
		readerOffset = 0;
		if (loader != null) {
			currentPage = loader.gotoChapter(tocEntry, true);
		}
		renderCurrentPage();
	}

	@Override
	public final void hideSettingPanel() {
		rootView.hidePanel();
	}

	/**
	 * Null names count as not installed.
	 */
	private static boolean isFontInstalled(String fontName) {
		if (fontName != null) {
			return FontManager.getInstance().hasFont(fontName);
		}
		return false;
	}

	private boolean destroyed;

	/**
	 * The full-download toast shows only when the download URL lacks isPreSetBook=1; otherwise
	 * reaching the end is silent.
	 */
	final void showPresetBookTip() {
		DownloadContent downloadContent = DownloadContentDao.getInstance().getContent(
				contentId);
		if (downloadContent != null && downloadContent.downloadUrl != null) {
			if (!downloadContent.downloadUrl.contains("isPreSetBook=1")) {
				ToastUtil.show(
						this, getString(R.string.preset_book_full_downloaded));
			}
		}
	}

	private boolean leavingToShelf;

	/**
	 * 
	 * @Title: exitReader
	 * @Description:退出
	 */
	final void exitReader() {
		// Returning to a live bookshelf saves the position by calling onPause directly, then sets
		// leavingToShelf so the system's onPause skips saving, and sends the shelf its item
		// location, cover and file for the closing animation.
		finish();
		if (fromBookshelf && bookshelfItemLocation != null
				&& LocalMainActivity.getInstance() != null) {
			onPause();
			leavingToShelf = true;
			Intent intent = new Intent();
			intent.putExtra("book_open_anim", true);
			intent.putExtra("open_book_animation", false);
			intent.putExtra("bookshelf_item_location", bookshelfItemLocation);
			intent.putExtra("image_path", imagePath);
			intent.putExtra(LocalBookReader.extraFilePath, filePath);
			intent.putExtra("need_update_shelf_item", pageDisplayed);
			LocalMainActivity.getInstance().startActivity(intent);
			finish();
		}
	}

	boolean layoutReady;
	boolean needsRelayout;

	/**
	 * Clears the relayout request and re-lays out the current page when one is shown; does nothing
	 * after teardown.
	 */
	final void refreshIfVisible() {
		if (destroyed) {
			return;
		}
		needsRelayout = false;
		if (pageDisplayed) {
			goPreviousPage();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Marks the activity destroyed and stops speech and listening at finish, before onDestroy
		// runs clear.
		destroyed = true;
		if (ttsController != null) {
			ttsController.release();
			ttsController = null;
		}
		if (listenBookPlayer != null) {
			listenBookPlayer.stop();
			listenBookPlayer.release();
			listenBookPlayer = null;
		}
	}

	@Override
	protected void onStop() {
		try {
			// Records the stop time with a speech-playing note and a JSON snapshot of the book and
			// position, using the current page's chapter id and offset when a page exists; missing
			// names and logos are stored as empty strings.
			if (isBookReaderTopOrSecond(this)) {
				Date bookReadStopDate = new Date(System.currentTimeMillis());
				SimpleDateFormat bookReadStopFormat = new SimpleDateFormat(
						"yyyyMMddHHmmssSSS");
				String bookReadStopDatestr = bookReadStopFormat
						.format(bookReadStopDate);
				ReaderSettings
						.setReadStopTime(bookReadStopDatestr + ", isPlaying = "
								+ (ttsController != null && ttsController
										.isPlaying()));

				String bookReadSourceContentId = contentId;
				String bookReadSourceChapterId = chapterOffsetText;
				int bookReadSourceChapterOffset = 0;
				if (bookReadSourceContentId == null)
					bookReadSourceContentId = "";
				if (currentPage != null) {
					bookReadSourceChapterOffset = currentPage.offset;
					bookReadSourceChapterId = currentPage.getChapterId();
				}

				JSONObject readerJsonDataObject = new JSONObject();
				try {
					readerJsonDataObject.put("CONTENT_ID_TAG",
							bookReadSourceContentId);
					readerJsonDataObject.put("CHAPTER_ID_TAG",
							bookReadSourceChapterId);
					readerJsonDataObject.put("READER_OFFSET",
							bookReadSourceChapterOffset);
					readerJsonDataObject.put("PATH", filePath);
					if (bigLogoUrl != null) {
						readerJsonDataObject.put("BIG_LOGO_TAG", bigLogoUrl);
					} else {
						readerJsonDataObject.put("BIG_LOGO_TAG", "");
					}
					if (smallLogoUrl != null) {
						readerJsonDataObject.put("SMALL_LOGO_TAG",
								smallLogoUrl);
					} else {
						readerJsonDataObject.put("SMALL_LOGO_TAG", "");
					}
					if (bookName != null) {
						readerJsonDataObject.put("BOOKNAME_TAG", bookName);
					} else {
						readerJsonDataObject.put("BOOKNAME_TAG", "");
					}
					readerJsonDataObject.put("AUTHOR_NAME_TAG", "");
					readerJsonDataObject.put(AppConstants.READER_NAME, "LocalBookReader");

					ReaderSettings
.setLastReadInfo(
							readerJsonDataObject.toString());

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called after the try block, so storage failures never skip the superclass call.
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clears the stored process state whenever the reader comes back from being stopped.
		ReaderSettings.resetProcessState();
	}

	/**
	 * A null list changes nothing; a non-empty list gives the footer its chapter count and
	 * entries, and the page is redrawn so its progress uses the new count.
	 */
	public final void setTocEntries(List<ChapterInfo> tocs) {
		this.tocEntries = tocs;
		if (tocEntries != null) {
			tocCount = this.tocEntries.size();
			if (footerView != null) {
				if (tocCount > 0) {
					footerView.setChapterCount(tocCount);
				}
				if (tocEntries != null && tocEntries.size() > 0) {
					footerView.setTocList(tocEntries);
				}
			}

			renderPage();
		}
	}

	/**
	 * 更新章节进度
	 * 
	 * @param mCurrentPage
	 * @param pageNo
	 */
	private void updateChapterProgress(ReaderPage mCurrentPage, int pageNo) {
		// Maps chapter progress to book progress: with 10 chapters, chapter 3 at 50 gives (50 +
		// 200) / 10 = 25, and the last page of the last chapter is forced to (100 + 900) / 10 =
		// 100.
		int index = pageNo - 1;
		String pageTitle = mCurrentPage.getChapterName();
		if (tocEntries != null && tocCount > 0) {
			float pageProgress = mCurrentPage.getProgress();
			if (mCurrentPage.isLastPage() && index == tocCount - 1) {
				pageProgress = 100;
			}
			float progress = (pageProgress + 100 * index) / tocCount;
			mCurrentPage.setProgress(progress);
		}
		mCurrentPage.chapterTitle = pageTitle;
	}

	/**
	 * The current page stays unchanged when the loader finds no page for the entry.
	 */
	final void goToChapter(ChapterInfo tocEntry) {
		ReaderPage page = loader.gotoChapter(tocEntry, true);
		if (page != null) {
			currentPage = page;
			renderCurrentPage();
		}
	}

	@Override
	public final boolean isPageRefreshing() {
		return pageRefreshPending;
	}

	@Override
	public final ReaderPage getNextPage(ReaderPage page) {
		// With no page given, the page after currentPage is returned; both cases look it up in the
		// current page's chapter.
		if (loader != null) {
			return (page != null ? loader.nextPageOf(currentPage.chapter, page)
					: currentPage != null ? loader.nextPageOf(currentPage.chapter,
							currentPage) : null);
		}
		return null;
	}

	/**
	 * 下一页图标被按下
	 */
	@Override
	public final void turnToNextPage() {
		// Forces the next highlight to redraw, then shows an end-of-book message, the preset-book
		// tip for preset books, instead of turning past the last page.
		boolean endOfBook = false;
		if (loader != null) {
			lastViewportHeight = -1;
			needsRedraw = true;
			endOfBook = loader.isLastPage();
			if (endOfBook) {
				if (isPresetBook) {
					showPresetBookTip();
				} else {
					ToastUtil.show(
							this, getString(R.string.bookreader_reach_end));
				}
			} else {
				goNextPage();
			}
		}
	}

	/**
	 * The speech pause and resume callbacks do nothing in this reader.
	 */
	@Override
	public final void onSpeechPaused() {

	}

	@Override
	public final void refreshBottomBar() {
		if (toolsBar != null && toolsBar.bottomBar != null) {
			toolsBar.bottomBar.refresh();
		}
	}

	/**
	 * Marks a redraw as needed so the next highlight call draws even with an unchanged viewport.
	 */
	@Override
	public final void clearHighlight() {
		needsRedraw = true;
		if (contentView != null && contentView.isHighlighting()) {
			contentView.clearHighlight();
		}
	}

	@Override
	public final void highlight(int readerMode, int widthPx, int heightPx) {
		// Redraws when a redraw is due, when nothing is highlighted, or when the viewport size
		// changed; a repeat call with the same size while highlighting is skipped.
		if (contentView != null
				&& (needsRedraw || contentView.isHighlighting() == false
						|| lastViewportWidth != widthPx || lastViewportHeight != heightPx)) {
			lastViewportWidth = widthPx;
			lastViewportHeight = heightPx;
			contentView.highlight(readerMode, widthPx, heightPx);
		}

		needsRedraw = false;
	}

	/**
	 * This reader provides no state or speech extras, returning null for both.
	 */
	@Override
	public final BookMrcInfo.BookMrcState getMrcState() {
		return null;
	}

	@Override
	public final Bundle getSpeechExtras() {
		return null;
	}

	@Override
	public final void onSpeechResumed() {
	}

	@Override
	public void overridePendingTransition(Intent intent) {
		// Intents without a class, or with any other class, slide in with the default pair of
		// animations; ProductChargeActivity uses its own entry animation, and Dialog or
		// BookOpenAnimation classes get no override.
		ComponentName componentName = intent.getComponent();
		if (componentName == null) {
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
		} else {
			String className = componentName.getClassName();
			if (TextUtils.isEmpty(className)) {
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
			} else if (className.contains("ProductChargeActivity")) {
				overridePendingTransition(R.anim.anim_in_for_charge,
						R.anim.anim_out_none);
			} else if (className.contains("Dialog")
					|| className.contains("BookOpenAnimation")) {

			} else {
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
			}
		}
	}

	/**
	 * Saves this process id, which initMainView later compares with the running process.
	 */
	@Override
	public boolean persistProcessId() {
		ReaderSettings.setSavedPid(Process.myPid());
		ReaderSettings.commit();
		return true;
	}

	private List<ChapterInfo> tocEntries = null;

	/**
	 * These hooks allow recreation and report permissions and volume keys as handled.
	 */
	@Override
	protected boolean canActivityBeRecreate(Bundle savedInstanceState) {
		return true;
	}

	@Override
	protected boolean permissionIsReady() {
		return true;
	}

	@Override
	public boolean handleVolumeKey() {
		return true;
	}

}
