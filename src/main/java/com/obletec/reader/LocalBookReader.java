/*
 * Shows a local book file (txt, umd or epub) as turnable pages, with a tool bar, progress panel,
 * display settings, bookmarks and text-to-speech. onCreate takes the host from ReaderHostProvider,
 * finishes older readers, and either waits for permissions or runs initReaderData. initReaderData
 * reads the saved settings, parses the launching Intent in loadIntentData and opens the book in a
 * PageDataProvider, whose progress listener drives the UI. Views are built in stages: initMainView
 * from a posted runnable, initLayoutPanel once loader and layout exist, and initOtherView 100 ms
 * after the first page is shown. Every page change replaces currentPosition with the loader's
 * result and then calls showCurrentPosition. The static helpers taking a LocalBookReader are entry
 * points for the listener classes, which share this activity's fields. Progress is saved as a
 * bookmark in onPause and as last-read info in onStop.
 */
package com.obletec.reader;

import com.obletec.utils.text.StringUtils2;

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

import com.obletec.common.audiofocus.AudioFocusManager;
import com.obletec.config.app.AppConfig;
import com.obletec.config.storage.ResourcePaths;
import com.obletec.config.action.ReaderAction;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.reader.env.ReaderEnvironment;
import com.obletec.reader.host.ReaderHost;
import com.obletec.reader.host.ReaderHostProvider;
import com.obletec.reader.localbook.PageDataProvider;
import com.obletec.reader.localbook.ChapterListPage;
import com.obletec.reader.chapter.ReaderHelper;
import com.obletec.reader.flip.AnimationType;
import com.obletec.reader.flip.PageDisplayMode;
import com.obletec.reader.flip.PageDisplayMode.PageDirection;
import com.obletec.reader.flip.PageTouchFilter;
import com.obletec.reader.page.PageView;
import com.obletec.reader.content.PageElement;
import com.obletec.reader.parser.Chapter;
import com.obletec.reader.tts.TTSPlayer;
import com.obletec.reader.tts.TtsManager;
import com.obletec.reader.font.LocalFontManager;
import com.obletec.reader.ui.BookLoadingAnimationLayout;
import com.obletec.reader.ui.LineSpaceSettingView;
import com.obletec.reader.ui.ProgressSeekCallback;
import com.obletec.reader.ui.PullAddBookMarkView;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.reader.ui.ReaderDisplaySettingView;
import com.obletec.reader.ui.ReaderFormatListener;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.bridge.ReaderServiceFactory;
import com.obletec.reader.ui.ReaderGuideView;
import com.obletec.reader.ui.ReaderLightSettingView;
import com.obletec.reader.ui.ReaderProgressView;
import com.obletec.reader.ui.ReaderRootLayout;
import com.obletec.reader.ui.ReaderThemeHelper;
import com.obletec.reader.ui.ReaderToolsBar;
import com.obletec.reader.ui.ReaderContentView;
import com.obletec.reader.ui.ReaderFormatLayout;
import com.obletec.reader.ui.ReaderMenuListener;
import com.obletec.reader.ui.DisplaySettingListener;
import com.obletec.reader.util.ScreenUtils;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.uilib.theme.NightModeOverlay;
import com.obletec.utils.BundleKeys;
import com.obletec.utils.MainRouter;
import com.obletec.utils.sms.DeviceIds;
import com.obletec.utils.FileInfoUtils;
import com.obletec.utils.ThemeValidator;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.daoframework.BookmarkRecord;
import com.obletec.utils.daoframework.BookshelfItem;
import com.obletec.utils.db.BookmarkDao;
import com.obletec.utils.db.BookshelfDao;
import com.obletec.utils.db.DownloadDao;
import com.obletec.utils.db.model.DownloadData;
import com.obletec.utils.device.BrightnessUtils;
import com.obletec.utils.sms.NetworkType;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.neusoft.html.LayoutView;
import com.neusoft.html.MebReadPannel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalBookReader extends CMActivity implements TTSPlayer.TTSPlayerCallback, ReaderCallback {
	/**
	 * The one live reader. onCreate finishes any other instance before storing itself, and
	 * onDestroy clears the field only while it still points to this object, so a newer reader's
	 * reference survives an older reader's late destroy.
	 */
	static LocalBookReader instance = null;

	/**
	 * Intent extra keys read by loadIntentData; the EXTRA_FROM value decides which of the others
	 * are read at all.
	 */
	public static String EXTRA_FILE_PATH = "filePath";
	public static String EXTRA_FILE_NAME = "fileName";
	public static String EXTRA_CHAPTER_OFFSET = "chapterOffset";
	public static String EXTRA_CHAPTER_NAME = "chapterName";
	public static String EXTRA_CHAPTER_ID = "chapterID";
	public static String EXTRA_OFFSET_IN_CHAPTER = "offsetInChapter";
	public static String EXTRA_OFFSET_IN_TOTAL = "offsetInTotal";
	public static String EXTRA_BOOK_TYPE = "bookType";
	/** EXTRA_BOOK_TYPE of a txt file (the extension the reader checks). */
	public static String BOOK_TYPE_TXT = "txt";
	public static String EXTRA_START_CHAPTER_INDEX = "startChapterIndex";
	public static String EXTRA_HREF = "href";
	public static String EXTRA_TITLE = "title";
	public static String EXTRA_LOCAL_FILE_IMPORT = "localFileImport";
	public static String EXTRA_OFFLINE_OPERATION = "OfflineOperation";
	public static String EXTRA_LOCAL_CHAPTER_LIST_BLOCK = "LocalBookChapterListBlock";
	public static String EXTRA_FROM = "from";
	public static int STATE_IDLE = 1;
	public static int STATE_NONE = 0;
	/**
	 * Size of the root layout, set in onRootLayoutChanged. Both are 0 until the first layout pass,
	 * and the touch areas, tool bar rectangles and reading panel are all sized from them.
	 */
	int viewWidth;
	int viewHeight;
	DisplayMetrics displayMetrics;
	GestureDetector gestureDetector;
	Rect contentRect;
	String filePath;
	String contentId;
	/**
	 * Start offset handed to openBook. It comes from READER_OFFSET or the bookshelf record, and
	 * negative values become 0; handleIntent resets it to 0.
	 */
	private int offsetInChapter;
	private int readerOffset;
	PageDataProvider bookLoader;
	/**
	 * The page on screen. Every navigation step assigns the loader's result here and then calls
	 * showCurrentPosition; it is null before the first page and after clear().
	 */
	PageElement currentPosition;
	/**
	 * Chapter to open. loadIntentData creates it empty and fills it from the chapter-list extras,
	 * or from the bookshelf chapter offset (txt, umd) or href (epub); openBook and loadChapter
	 * read it.
	 */
	private Chapter tocEntry;
	ReaderDisplaySettingView displaySettingView;
	LineSpaceSettingView lineSpaceSettingView;
	ReaderProgressView progressView;
	ReaderLightSettingView lightSettingView;
	/**
	 * Cached copies of the ReaderSettings values. The change helpers compare a new value with the
	 * stored setting and write only on a difference; onResume compares the cache with settings
	 * changed by other screens.
	 */
	int pageTurnMode;
	int themeIndex;
	float lineSpacing;
	float paragraphSpacing;
	float verticalSpacing;
	float horizontalSpacing;
	/**
	 * Positions of the custom spacing sliders; a saved -1 is replaced in initReaderData by
	 * ReaderFormatLayout.getSpaceProgress with index 0 to 3.
	 */
	int customLineSpacing;
	int customParagraphSpacing;
	int customVerticalSpacing;
	int customHorizontalSpacing;
	protected PageView pageContainer;
	private String imagePath;
	private String chapterLabel;
	ReaderGuideView guideView;
	int chapterCount;
	TTSPlayer ttsController;
	/**
	 * Set in onCreate when the required permissions are missing; then book loading waits for the
	 * permission request instead of running at once.
	 */
	private boolean enterWithoutPermission;
	boolean menuShown;
	/**
	 * Guards initReaderData so the book is opened only once per activity.
	 */
	boolean readerDataInitialized;
	boolean layoutObserved;
	ReaderHost readerManager;
	LayoutView layoutPanel;
	int layoutStyle;
	int fontSize;
	boolean nightMode;
	ChapterListPage bookStatusView;
	// 判断该activity是否已经finish
	boolean activityFinished;
	/**
	 * pendingState holds no value that the methods here read.
	 */
	int pendingState;
	private String bookName;
	private String smallLogo;
	String bigLogo;
	Context context;
	/**
	 * Screen location of the book's shelf item, sent back by exitReader for the closing animation.
	 */
	private int[] shelfLocation;
	private boolean fromBookshelf;
	/**
	 * When true, onPause saves no reading progress.
	 */
	private boolean skipSaveProgress;
	/**
	 * Recomputed on every key dispatch: false while speech plays, its controls show or the guide
	 * shows; onKeyDown and onKeyUp read it to decide whether volume keys turn pages.
	 */
	private boolean volumeKeyEnabled;
	public ReaderRootLayout rootLayout;
	ReaderToolsBar toolsBar;
	ReaderContentView readerView;
	PullAddBookMarkView bookMarkPopup;
	private Dialog loadingDialog;
	private final float EDGE_RATIO;
	/**
	 * Chapter position from the bookshelf record, as text. For txt and umd it is parsed into
	 * tocEntry.chapterOffset, for epub it becomes the href, and onStop uses it as the chapter id
	 * when no page is shown.
	 */
	private String chapterOffsetText;
	/**
	 * Last button pressed on the progress panel. updateProgressView keeps it after a seek so a run
	 * of seeks continues, and clears it after Prev, Next or Reset.
	 */
	ReaderAction lastProgressAction;
	ReaderAction progressAction;
	/** Where the page began before a run of seeks on the progress bar. */
	int seekStartOffset;
	String currentFont;
	/**
	 * Passed to every progress panel update together with currentPosition.
	 */
	boolean chapterBoundary;
	/**
	 * Becomes true with the first shown page; touch handling and relayouts do nothing before it.
	 */
	boolean readerReady;
	private boolean fromNotice;
	/**
	 * Which cached page of PageDisplayMode is drawn for the current position; starts at CUR_PAGE.
	 */
	PageDirection currentPageKey;
	/**
	 * Set from IS_PRESET. It changes where the title comes from, how progress is saved and which
	 * toast shows at the book's end.
	 */
	boolean presetBook;
	/**
	 * One-shot flag: the next showCurrentPosition marks its page as a jump and then clears it.
	 */
	boolean pageJumpPending;
	Handler uiHandler;
	BookLoadingAnimationLayout loadingLayout;
	boolean loadingDone;
	private boolean backKeyPressed;
	/**
	 * Speech highlight state. highlightRefresh forces the next range to be drawn, and
	 * highlightStart and highlightEnd hold the last drawn range so repeats are skipped.
	 */
	boolean highlightRefresh;
	private int highlightStart;
	private int highlightEnd;
	/**
	 * Read by initLayoutPanel: if the book finished loading before the panel existed, the load
	 * state is replayed to the listener.
	 */
	boolean bookLoaded;
	boolean isSubscribing;
	/**
	 * Listener objects created in the constructor. Each holds this activity and reaches its fields
	 * through the static helpers below.
	 */
	PageDataProvider.ProgressListener loaderListener;
	boolean mainViewInitialized;
	boolean panelInitialized;
	boolean otherViewInitialized;
	private ReaderContentView.SelectionListener readerViewListener;
	ReaderMenuListener toolsBarListener;
	ProgressSeekCallback progressListener;
	DisplaySettingListener displayListener;
	DisplaySettingListener lineSpaceListener;
	PageTouchFilter pageEventListener;
	PageView.PageCallback pageControllerCallback;
	GestureDetector.OnGestureListener gestureListener;
	BroadcastReceiver readerReceiver;
	ReaderFormatListener readerEventListener;
	private ReaderService readerService;
	private com.obletec.reader.bridge.ReaderBridge readerBridge;
	/**
	 * Set by exitReader after its explicit onPause, so the framework's own onPause that follows
	 * skips the progress save.
	 */
	private boolean pausedForExit;
	/**
	 * False until the first root measure. That first measure always lays out the page; later ones
	 * only do so when the navigation bar appears or hides.
	 */
	boolean sizeInitialized;
	/** Set while the phone and storage permissions are refused. */
	boolean isPermissionDenied;
	/** The note menu over a text selection; LocalBookReaderListener asks whether it shows. */
	View noteMenuView;
	/**
	 * Set when the size changed while a page was shown; handlePendingRelayout repaginates and
	 * clears it.
	 */
	boolean pendingRelayout;
	private List<Chapter> tocList;

	/**
	 * Only plain defaults and listener objects are set up here; views and the loader are built
	 * later in the lifecycle. The Handler binds to the looper of the thread that constructs the
	 * activity.
	 */
	public LocalBookReader() {
		EDGE_RATIO = 0.167F;
		chapterOffsetText = null;
		lastProgressAction = null;
		progressAction = null;
		currentFont = "";
		chapterBoundary = false;
		readerReady = false;
		fromNotice = false;
		currentPageKey = PageDirection.CUR_PAGE;
		presetBook = false;
		pageJumpPending = false;
		uiHandler = new Handler();
		loadingLayout = null;
		loadingDone = false;
		backKeyPressed = false;
		highlightRefresh = true;
		highlightStart = -1;
		highlightEnd = -1;
		bookLoaded = false;
		loaderListener = new ReaderStateListener(this);
		mainViewInitialized = false;
		panelInitialized = false;
		otherViewInitialized = false;
		readerViewListener = new LocalReaderViewListener(this);
		toolsBarListener = new LocalToolsBarListener(this);
		progressListener = new ReaderSeekBarListener(this);
		displayListener = new LocalDisplaySettingListener(this);
		lineSpaceListener = new LocalLineSpaceListener(this);
		pageEventListener = new TouchFilter(this);
		pageControllerCallback = new LocalPageControllerCallback(this);
		gestureListener = new ReaderGestureListener2(this);
		readerReceiver = new ReaderBroadcastReceiver2(this);
		readerEventListener = new LocalReaderEventListener(this);
		pausedForExit = false;
		sizeInitialized = false;
		pendingRelayout = false;
		tocList = null;
	}

	/**
	 * Clears the pending progress action and always returns null.
	 */
	static ReaderAction clearProgressAction(LocalBookReader reader) {
		reader.progressAction = null;
		return null;
	}

	/**
	 * Creates the speech player on the first call, with the book id, title, large cover and
	 * current page. restart is true when the voice is ready and not waiting, otherwise only when
	 * nothing plays: playing with a ready voice gives true, playing with no ready voice gives
	 * false.
	 */
	static void toggleTts(LocalBookReader reader) {
		if (reader.ttsController == null) {
			reader.ttsController = new TTSPlayer(reader.context, reader, reader.bookMarkPopup, false, false);
			reader.ttsController.prepareChapter(reader.contentId, reader.getBookTitle(), reader.bigLogo, false);
			reader.ttsController.setPageInfo(reader.currentPosition);
		}
		boolean resume = !reader.ttsController.isPlaying();
		boolean restart = reader.ttsController.isVoiceReady() && !reader.ttsController.isWaitingPlay() ? true : resume;
		reader.ttsController.start(false, restart);
	}

	/**
	 * The loading dialog frames the chapter switch. With no loader the position stays as it is and
	 * the current page is shown again.
	 */
	static void showNextChapter(LocalBookReader reader) {
		reader.showLoadingDialog();
		if (reader.bookLoader != null) {
			reader.currentPosition = reader.bookLoader.nextChapter();
		}
		reader.showCurrentPosition();
		reader.dismissLoadingDialog();
	}

	static void showPreviousChapter(LocalBookReader reader) {
		reader.showLoadingDialog();
		if (reader.bookLoader != null) {
			reader.currentPosition = reader.bookLoader.previousChapter();
		}
		reader.showCurrentPosition();
		reader.dismissLoadingDialog();
	}

	/**
	 * bookLoader is used without a null check here. A null result from loadChapter leaves the page
	 * and position unchanged.
	 */
	static void jumpToTocEntry(LocalBookReader reader, Chapter entry) {
		PageElement position = reader.bookLoader.loadChapter(entry, true);
		if (position != null) {
			reader.currentPosition = position;
			reader.showCurrentPosition();
		}
	}

	/**
	 * Moves to the loader's first page; with no loader it only redraws the current position.
	 */
	static void showBookStart(LocalBookReader reader) {
		if (reader.bookLoader != null) {
			reader.currentPosition = reader.bookLoader.firstPage();
		}
		reader.showCurrentPosition();
	}

	/**
	 * Always returns true; the next showCurrentPosition consumes the flag.
	 */
	static boolean markPageJumpPending(LocalBookReader reader) {
		reader.pageJumpPending = true;
		return true;
	}

	/**
	 * Always returns true; the next speech range is then drawn even if it equals the last one.
	 */
	static boolean requestHighlightRefresh(LocalBookReader reader) {
		reader.highlightRefresh = true;
		return true;
	}

	/**
	 * Deletes every stored bookmark of this content id; books opened without an id (such as from a
	 * file Uri) are left alone.
	 */
	static void removeBookmarks(LocalBookReader reader) {
		if (reader.contentId != null) {
			BookmarkDao.getInstance().deleteByContentId(reader.contentId);
		}
	}

	/**
	 * The field is always updated, but the view, the saved setting and a repagination happen only
	 * when the value differs from the stored one.
	 */
	static void changeLineSpacing(LocalBookReader reader, float spacing) {
		reader.lineSpacing = spacing;
		if (spacing != ReaderSettings.getLineSpacing()) {
			reader.readerView.setLineSpace(spacing);
			ReaderSettings.setLineSpacing(spacing);
			ReaderSettings.commit();
			reader.refreshCurrentPage();
		}
	}

	/**
	 * On the first call binds the progress panel inside the tool bar and gives it the chapter
	 * list. Its static state is cleared unless the overlay already shows this same button, so
	 * reopening the panel starts fresh.
	 */
	static void showProgressView(LocalBookReader reader, ReaderAction button) {
		if (reader.progressView == null) {
			reader.progressView = (ReaderProgressView) reader.toolsBar.findViewById(R.id.reader_bottombar_progress);
			int widthPixels = reader.displayMetrics.widthPixels;
			float density = reader.displayMetrics.density;
			ReaderProgressView.resetStatic();
			reader.progressView.setProgressCallback(reader.progressListener);
			reader.toolsBar.setProgressView(reader.progressView);
			reader.setTocList(reader.bookLoader.getChapters());
		}
		if (!reader.toolsBar.isOverlayShowing() || reader.toolsBar.getCurrentItem() != button) {
			reader.progressAction = null;
			reader.lastProgressAction = null;
			ReaderProgressView.clearStatic();
		}
		reader.progressView.updateProgress(reader.currentPosition, null, false, reader.chapterBoundary);
		ReaderToolsBar.noOp3();
	}

	/**
	 * First build stage, run at most once. It registers the broadcast receiver, measures the
	 * display, loads fonts, builds the content view with its page container and callbacks, wraps
	 * it in the pull-to-bookmark view inside the root layout, adds the loading animation and
	 * finally sets the root as content.
	 */
	static void initMainView(LocalBookReader reader) {
		if (!reader.mainViewInitialized) {
			new StringBuilder("zxc_opt: ").append(reader.getClass().getSimpleName()).append(" initMainView() start");
			reader.mainViewInitialized = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			filter.addAction("action_preset_book_delcom.ophone.reader.ui");
			filter.addAction("PLAY_MEDIAPLAYERcom.ophone.reader.ui");
			// Stays registered until onDestroy, which tolerates the case where this method never
			// ran.
			reader.registerReceiver(reader.readerReceiver, filter);
			new StringBuilder("zxc sdkVersion = ").append(ReaderSettings.getSdkVersion());
			ReaderSettings.setReaderFlag("1");
			ReaderSettings.commit();
			// A stored process id equal to this process's is cleared here, as onRestart also does;
			// persistProcessId writes it.
			if (ReaderSettings.getSavedPid() != -99 && ReaderSettings.getSavedPid() == android.os.Process.myPid()) {
				ReaderSettings.clearSavedPid();
			}
			// The display metrics must be measured before the content view and root layout, which
			// both take them.
			reader.displayMetrics = new DisplayMetrics();
			reader.getWindowManager().getDefaultDisplay().getMetrics(reader.displayMetrics);
			LocalFontManager.getInstance().loadFontDirectory(ResourcePaths.fontDir);
			reader.readerView = new ReaderContentView(reader, reader.displayMetrics);
			reader.readerView.setBackgroundColor(0);
			reader.readerView.setNoteActionListener(new LocalBookReaderListener(reader));
			reader.pageContainer = reader.readerView.pageView;
			reader.pageContainer.setPageCallback(reader.pageControllerCallback);
			reader.pageContainer.setTouchInterceptor(reader.pageEventListener);
			reader.rootLayout = new ReaderRootLayout(reader, reader.displayMetrics.widthPixels, false);
			reader.rootLayout.setup();
			if (FileInfoUtils.getExtension(reader.filePath).equalsIgnoreCase("txt")) {
				ReaderContentView.empty();
			}
			reader.bookMarkPopup = new PullAddBookMarkView(reader);
						reader.bookMarkPopup.setReaderView(reader.readerView);
			reader.bookMarkPopup.setScrollGuard(reader.pageEventListener);
			reader.rootLayout.addView(reader.bookMarkPopup);
			reader.rootLayout.setListener(new LocalRootLayoutListener(reader));
			reader.loadingLayout = new BookLoadingAnimationLayout(reader);
			reader.readerView.addView(reader.loadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The loading animation runs only while loading is not finished; otherwise it is
			// hidden and its resources released at once.
			if (!reader.loadingDone) {
				reader.loadingLayout.startAnimation();
			} else {
				reader.loadingLayout.setVisibility(View.GONE);
				reader.loadingLayout.dismiss();
				reader.loadingLayout.releaseBackground();
			}
			// Registered before setContentView so the very first layout pass is observed.
			reader.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(reader));
			reader.setContentView(reader.rootLayout);
		}
	}

	/**
	 * chapterIndex is a 0-based index into the loader's chapter list; an index outside it throws.
	 */
	static void gotoChapter(LocalBookReader reader, int chapterIndex) {
		reader.currentPosition = reader.bookLoader.loadChapter(reader.bookLoader.getChapters().get(chapterIndex), true);
		reader.showCurrentPosition();
	}

	/**
	 * Steps the size by 2 within 12 to 35: 34 gives 35 rather than 36, and 13 gives 12. The page
	 * is repaginated only when the size changed, but the size buttons are always refreshed.
	 */
	static void changeFontSize(LocalBookReader reader, ReaderAction button) {
		int size = 0;
		switch (button) {
			case DECREASEBUTTON:
				size = Math.max(reader.fontSize - 2, 12);
				break;
			case INCREASEBUTTON:
				size = Math.min(reader.fontSize + 2, 35);
				break;
			default:
				break;
		}
		if (size != reader.fontSize) {
			reader.readerView.setFontSize(size);
			reader.fontSize = size;
			reader.refreshCurrentPage();
		}
		reader.updateFontSizeButtons();
	}

	/**
	 * Same pattern as changeLineSpacing, for paragraph spacing.
	 */
	static void changeParagraphSpacing(LocalBookReader reader, float spacing) {
		reader.paragraphSpacing = spacing;
		if (spacing != ReaderSettings.getParagraphSpacing()) {
			reader.readerView.setParagraphSpace(spacing);
			ReaderSettings.setParagraphSpacing(spacing);
			ReaderSettings.commit();
			reader.refreshCurrentPage();
		}
	}

	/**
	 * Replaces the position with the loader's seek result and shows it.
	 */
	static void gotoProgress(LocalBookReader reader, int progress) {
		reader.currentPosition = reader.bookLoader.seekToProgress(progress, true);
		reader.showCurrentPosition();
	}

	/** offset is chapter-relative: the page shown before the seek. */
	static void restoreSeekPosition(LocalBookReader reader, int offset) {
		reader.currentPosition = reader.bookLoader.jumpToOffset(offset);
		reader.showCurrentPosition();
	}

	static void changeSpacingStyle(LocalBookReader reader, ReaderAction button) {
		float lineSpacing = 1.34F;
		float paragraphSpacing = 0.4F;
		float vertical = reader.context.getResources().getDimension(R.dimen.reader_common_vertical_space);
		float horizontal = reader.context.getResources().getDimension(R.dimen.reader_common_horizontal_space);
		switch (button) {
			case FORMATCOMPACT:
				lineSpacing = 1.14F;
				paragraphSpacing = 0.2F;
				break;
			case FORMATLOOSE:
				lineSpacing = 1.54F;
				paragraphSpacing = 0.6F;
				break;
			default:
				break;
		}
		reader.applySpacing(lineSpacing, paragraphSpacing, vertical, horizontal);
	}

	static void dispatchApplyTheme(LocalBookReader reader, boolean night) {
		reader.applyTheme(night);
	}

	/**
	 * The five theme buttons set indices 0 to 4; any other button leaves themeIndex as it is.
	 */
	static void changeTheme(LocalBookReader reader, ReaderAction button) {
		switch (button) {
			case THEMEWHITE:
				reader.themeIndex = 0;
				break;
			case THEMEGREEN:
				reader.themeIndex = 1;
				break;
			case THEMESHEEPSKIN:
				reader.themeIndex = 2;
				break;
			case THEMEPINK:
				reader.themeIndex = 3;
				break;
			case THEMEGRASSY:
				reader.themeIndex = 4;
				break;
			default:
				break;
		}
		boolean night = ReaderSettings.isNightMode();
		// Also runs in night mode, so choosing any theme leaves night mode even if it equals the
		// stored one. themeIndex is 5 only if it was already 5 and the button was not one of the
		// five themes.
		if (reader.themeIndex != ReaderSettings.getTheme() || night) {
			// theme 5 is the night theme
			if (reader.themeIndex == 5) {
				reader.applyTheme(true);
				reader.setNightMode(true, false);
			} else {
				reader.applyTheme(false);
				reader.setNightMode(false, false);
			}
			reader.redrawPages();
			if (reader.progressView != null) {
				reader.progressView.applyTheme();
			}
		}
	}

	/**
	 * Always returns true.
	 */
	static boolean dispatchSetNightMode(LocalBookReader reader, boolean night) {
		return reader.setNightMode(night, false);
	}

	/**
	 * Same pattern as changeLineSpacing, for the vertical margin.
	 */
	static void changeVerticalSpacing(LocalBookReader reader, float spacing) {
		reader.verticalSpacing = spacing;
		if (spacing != ReaderSettings.getVerticalSpacing()) {
			reader.readerView.setVerticalSpace(spacing);
			ReaderSettings.setVerticalSpacing(spacing);
			ReaderSettings.commit();
			reader.refreshCurrentPage();
		}
	}

	/**
	 * Runs once. The panel is sized from viewWidth and viewHeight, so they should be measured
	 * first. If the book loaded before the panel existed, the listener gets state 4 when the
	 * parser is ready and 1 otherwise, as if loading had just finished.
	 */
	static void initLayoutPanel(LocalBookReader reader) {
		int state = 1;
		if (!reader.panelInitialized) {
			reader.panelInitialized = true;
			reader.layoutPanel = new MebReadPannel(reader.context);
			reader.bookLoader.setLayoutView(reader.layoutPanel);
			reader.readerView.setLayout(reader.layoutPanel, reader.viewWidth, reader.viewHeight);
			reader.applyTheme(reader.nightMode);
			if (reader.bookLoaded && reader.bookLoader != null) {
				reader.loaderListener.onProgress(reader.bookLoader.parserReady ? 4 : state);
			}
		}
	}

	/**
	 * Same pattern as changeLineSpacing, for the horizontal margin.
	 */
	static void changeHorizontalSpacing(LocalBookReader reader, float spacing) {
		reader.horizontalSpacing = spacing;
		if (spacing != ReaderSettings.getHorizontalSpacing()) {
			reader.readerView.setHorizontalSpace(spacing);
			ReaderSettings.setHorizontalSpacing(spacing);
			ReaderSettings.commit();
			reader.refreshCurrentPage();
		}
	}

	/**
	 * Shows one dialog with a go-to-settings button; ReaderDialogClickListener2 handles the click,
	 * and the event is logged.
	 */
	static void showPermissionDialog(LocalBookReader reader) {
		CommonDialogs.showTitledDialog(reader.context, reader.getResources().getString(R.string.permission_dialog_title),
				reader.getResources().getString(R.string.permission_dialog_message_base_permission),
				reader.getResources().getString(R.string.permission_dialog_go_setting_now),
				new ReaderDialogClickListener2(reader));
		EventTracker.onEvent(reader, "CMReaderAlertDialog_onClick_READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE");
	}

	static Bitmap dispatchGetPageBitmap(LocalBookReader reader, PageDirection pageKey) {
		return reader.getPageBitmap(pageKey);
	}

	/**
	 * Clamps to 30–255 and sets the window brightness as a fraction: 10 becomes 30, or 30/255 ≈
	 * 0.118; 300 becomes 255, or 1.0; 128 gives ≈ 0.502. The clamped value is saved.
	 */
	static void changeBrightness(LocalBookReader reader, int brightness) {
		int clamped = 255;
		int value = 30;
		if (brightness > 30) {
			value = brightness;
		}
		if (value <= 255) {
			clamped = value;
		}
		WindowManager.LayoutParams attributes = reader.getWindow().getAttributes();
		attributes.screenBrightness = clamped / 255.0F;
		reader.getWindow().setAttributes(attributes);
		ReaderSettings.setBrightness(clamped);
		ReaderSettings.commit();
	}

	static void onRootLayoutChanged(LocalBookReader reader) {
		// Example: height 1920 becomes 1794 with a 126 px navigation bar, so the difference equals
		// the bar and the page is laid out again; a 700 px change from a keyboard is ignored.
		if (reader.rootLayout != null) {
			int navigationBarHeight = ScreenUtils.getNavigationBarHeight(reader.context);
			int oldHeight = reader.viewHeight;
			int height = reader.rootLayout.getHeight();
			// relayout only on first measure or when the navigation bar shows or hides
			if (navigationBarHeight > 0 && oldHeight != height && Math.abs(oldHeight - height) == navigationBarHeight
					|| !reader.sizeInitialized) {
				if (reader.pageContainer != null) {
					// Any page-turn animation is stopped before the size changes under it.
					reader.pageContainer.stopAnimation();
				}
				// With a page shown, a repagination is owed. It happens at once when the page
				// container is idle, otherwise on the next showCurrentPosition.
				if (reader.readerReady) {
					reader.pendingRelayout = true;
				}
				reader.viewWidth = reader.rootLayout.getWidth();
				reader.viewHeight = reader.rootLayout.getHeight();
				if (reader.readerView != null) {
					reader.readerView.setLayoutParams(new LinearLayout.LayoutParams(reader.viewWidth, reader.viewHeight));
				}
				if (PageDisplayMode.getInstance() != null) {
					PageDisplayMode.getInstance().setSize(reader.viewWidth, reader.viewHeight);
				}
				reader.computeTouchAreas();
				if (reader.readerView != null) {
					reader.readerView.resizeLayout(reader.viewWidth, reader.viewHeight);
				}
				if (reader.readerReady && reader.pageContainer != null && reader.pageContainer.isIdle()) {
					reader.handlePendingRelayout();
				}
				reader.sizeInitialized = true;
			}
		}
	}

	/**
	 * Always returns true.
	 */
	static boolean markLayoutObserved(LocalBookReader reader) {
		reader.layoutObserved = true;
		return true;
	}

	/**
	 * The book's loader and the laid-out root are both there: the reading panel is attached once,
	 * and it replays the loader's state to show the first page.
	 */
	final void startLocalBookReaderUI() {
		// Returns before marking, so a later call can still attach the panel once the loader
		// exists.
		if (bookLoader == null) {
			return;
		}
		markLayoutObserved(this);
		initLayoutPanel(this);
	}

	/**
	 * Second build stage, posted from showCurrentPosition once a page is shown. It adds the hidden
	 * chapter-list page behind the content, builds the tool bar inside the bookmark view, sets
	 * touch areas, page-turn mode, gestures, night mode and guide, binds the progress panel, and
	 * handles Wi-Fi download.
	 */
	static void initOtherView(LocalBookReader reader) {
		new StringBuilder("zxc_opt: ").append(reader.getClass().getSimpleName()).append(" initOtherView() ");
		reader.otherViewInitialized = true;
		reader.bookStatusView = new ChapterListPage(reader.context);
		reader.bookStatusView.setVisibility(View.INVISIBLE);
		reader.rootLayout.addView(reader.bookStatusView, 0);
		// The chapter list is filled here only if parsing already finished.
		if (reader.bookLoader != null && reader.bookLoader.parserReady && reader.bookStatusView != null) {
			reader.bookStatusView.setChapters(reader.bookLoader.getChapters());
		}
		reader.readerView.inflateViews();
		// The note menu of this reader is the tool bar shown over a selection.
		reader.noteMenuView = reader.readerView.shareToolBar;
		reader.toolsBar = new ReaderToolsBar(reader, reader.readerView);
		reader.toolsBar.setToolsListener(reader.toolsBarListener);
		reader.toolsBar.setVisibility(View.INVISIBLE);
		reader.toolsBar.titleBar.showButton(ReaderAction.NULL);
		reader.toolsBar.titleBar.showButton(ReaderAction.ADDBOOKMARK);
		reader.toolsBar.titleBar.showButton(ReaderAction.COLLECTION);
		reader.toolsBar.titleBar.showButton(ReaderAction.DOWNLOAD);
		reader.toolsBar.titleBar.showButton(ReaderAction.SHAREBUTTON);
		reader.toolsBar.layoutRects(reader.viewWidth, reader.viewHeight);
		reader.bookMarkPopup.addView(reader.toolsBar);
		reader.computeTouchAreas();
		reader.setPageTurnMode(reader.pageTurnMode);
		reader.gestureDetector = new GestureDetector(reader, reader.gestureListener);
		// true makes setNightMode check the overlay permission before touching the night overlay.
		reader.setNightMode(reader.nightMode, true);
		reader.guideView = new ReaderGuideView(reader, reader.bookMarkPopup);
		if (reader.progressView == null) {
			reader.progressView = (ReaderProgressView) reader.toolsBar.findViewById(R.id.reader_bottombar_progress);
			int widthPixels = reader.displayMetrics.widthPixels;
			float density = reader.displayMetrics.density;
			ReaderProgressView.resetStatic();
			reader.progressView.setProgressCallback(reader.progressListener);
			reader.toolsBar.setProgressView(reader.progressView);
			reader.setTocList(reader.bookLoader.getChapters());
		}
		// With auto-download on, a Wi-Fi connection starts the download; with it off, Wi-Fi only
		// prompts. Off Wi-Fi nothing happens, yet the check is still marked done.
		if (ReaderSettings.isWifiAutoDownload()) {
			NetworkManager.getInstance();
			if (NetworkManager.getInstance().getNetworkType() == NetworkType.WIFI) {
				reader.readerManager.startWifiDownload();
			}
		} else {
			NetworkManager.getInstance();
			if (NetworkManager.getInstance().getNetworkType() == NetworkType.WIFI) {
				reader.readerManager.promptWifiDownload();
			}
		}
		ReaderSettings.markWifiDownloadChecked();
		// Analytics of the current settings. Unknown style, page-turn mode or timeout values keep
		// the default label.
		Map map = new HashMap<>();
		map.put("dayNight", ReaderSettings.isNightMode() ? "Night" : "Day");
		map.put("Birightness", "" + ReaderSettings.getBrightness());
		map.put("textSize", "" + ReaderSettings.getFontSize());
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
		switch (ReaderSettings.getPageTurnMode()) {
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
		// The font names below are mapped to short keys; a name that matches none keeps
		// default_font.
		String fontName = ReaderSettings.getFontName();
		String fontKey = "default_font";
		if (fontName.equals("normal")) {
			fontKey = "default_font";
		} else if (fontName.equals("\u6c49\u4eea\u65d7\u9ed1-40K UltraLight")) {
			fontKey = "hei";
		} else if (fontName.equals("\u7fbf\u521b\u4f18\u5706K Regular")) {
			fontKey = "yuan";
		} else if (fontName.equals("\u6c49\u4eea\u6977\u4f53K Regular")) {
			fontKey = "kai";
		} else if (fontName.equals("\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular")) {
			fontKey = "song";
		} else if (fontName.equals("\u6c49\u4eea\u5c0f\u96b6\u4e66\u7b80\u7e41 Regular")) {
			fontKey = "HyXiaoLiShu";
		} else if (fontName.equals("\u6c49\u4eea\u7ec6\u884c\u6977W Regular")) {
			fontKey = "HyXiXingKai";
		} else if (fontName.equals("\u534e\u5eb7\u5c4f\u5e55\u9ed1\u4f53W4-A")) {
			fontKey = "HkPingMuHeiTi";
		} else if (fontName.equals("\u534e\u5eb7\u624b\u672d\u4f53W5-A")) {
			fontKey = "HkShouZaTi";
		} else if (fontName.equals("\u534e\u5eb7\u5c11\u5973\u6587\u5b57W5-A")) {
			fontKey = "HkShaoNvTi";
		} else if (fontName.equals("\u534e\u5eb7\u7fe9\u7fe9\u4f53W3-A")) {
			fontKey = "HkPianPianTi";
		}
		map.put("font", fontKey);
		String screenName = "minute_1";
		// Timeouts in milliseconds: -1 and Integer.MAX_VALUE both count as always, 60000 as 1
		// minute, and so on; any other value keeps minute_1.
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
		EventTracker.onEventWithParams(reader, "bookReaderPage_pageParameters", map, 0);
		new StringBuilder("zxc umBookRreaderParameters = ").append(map.toString());
		reader.getBookTitle();
	}

	@Override
	public void onCreate(Bundle bundle) {
		readerManager = ReaderHostProvider.get();
		// Without a host the activity finishes at once; super.onCreate still runs first, as an
		// Activity requires.
		if (readerManager == null) {
			super.onCreate(bundle);
			finish();
		} else {
			readerManager.attach(this);
			readerManager.onReaderCreate();
			// Closes any open BookReader and any older instance of this reader, so one reader
			// stays alive.
			if (BookReader.getInstance() != null) {
				BookReader.getInstance().finish();
			}
			super.onCreate(bundle);
			if (instance != null && instance != this) {
				instance.finish();
				instance = null;
			}
			instance = this;
			context = this;
			// the app's reader service, as the online reader's: the display panel's Font opens
			// the font screen through it
			readerService = ReaderServiceFactory.create();
			// and its side of the speech player: the voices, their download and payment
			readerBridge = new com.obletec.reader.tts.ReaderVoiceBridge(this);
			readerReady = false;
			// Stops any speech engine still held from an earlier reader.
			TtsManager.release();
			EventTracker.onEvent(this, "bookReaderPage_enterReaderPage");
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (!PermissionHelper.hasRequiredPermissions(this)) {
				enterWithoutPermission = true;
			}
			new StringBuilder("onCreate, enterWithoutPermisssion = ").append(enterWithoutPermission);
			// Without permissions a runnable waits and the request's callback takes over. With
			// them, the book opens now and the main view is built from a posted message after
			// onCreate returns.
			if (enterWithoutPermission) {
				uiHandler.post(new PermissionWaitRunnable(this));
				PermissionHelper.requestPermissions(this, new PermissionCallback2(this),
						"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
			} else {
				initReaderData();
				uiHandler.post(new InitMainViewRunnable(this));
			}
		}
	}

	/**
	 * Runs once: reads settings into the cached fields, parses the Intent and opens the book in a
	 * new loader. openBook errors of type Error are printed; exceptions pass through.
	 */
	final void initReaderData() {
		if (!readerDataInitialized) {
			readerDataInitialized = true;
			int theme = ReaderSettings.getTheme();
			// Theme 5 is kept only together with night mode; an invalid theme or theme 5 in day
			// mode is reset to 0.
			if (!ThemeValidator.isValid(theme) || !ReaderSettings.isNightMode() && theme == 5) {
				ReaderSettings.setTheme(0);
				ReaderSettings.commit();
			}
			ReaderContentView.initLayoutSettings(this);
			ReaderEnvironment.setChannelId(com.obletec.utils.AppConfig.getChannelId());
			ReaderEnvironment.setDeviceId(DeviceIds.getImei(com.obletec.utils.AppConfig.getContext()));
			ReaderThemeHelper.init();
			pageTurnMode = ReaderSettings.getPageTurnMode();
			themeIndex = ReaderSettings.getTheme();
			lineSpacing = ReaderSettings.getLineSpacing();
			paragraphSpacing = ReaderSettings.getParagraphSpacing();
			// -1 means the value was never saved, derive it from the older line spacing setting
			if (lineSpacing != -1.0F) {
				// Example: a saved line spacing of 1.5 with no saved paragraph spacing becomes
				// 1.54, and the block below then sets paragraph 0.6; 1.0 becomes 1.14 with 0.2;
				// any other value 1.34 with 0.4. When both values were saved, both are kept.
				if (paragraphSpacing == -1.0F) {
					if (lineSpacing == 1.0F) {
						lineSpacing = 1.14F;
					} else if (lineSpacing == 1.5F) {
						lineSpacing = 1.54F;
					} else {
						lineSpacing = 1.34F;
					}
				}
			} else {
				lineSpacing = 1.34F;
			}
			if (paragraphSpacing == -1.0F) {
				if (lineSpacing == 1.14F) {
					paragraphSpacing = 0.2F;
				} else if (lineSpacing == 1.54F) {
					paragraphSpacing = 0.6F;
				} else {
					paragraphSpacing = 0.4F;
				}
			}
			verticalSpacing = ReaderSettings.getVerticalSpacing();
			// An unsaved margin (-1) falls back to the dimension resource, as the default style
			// uses.
			if (verticalSpacing == -1.0F) {
				verticalSpacing = context.getResources().getDimension(R.dimen.reader_common_vertical_space);
			}
			horizontalSpacing = ReaderSettings.getHorizontalSpacing();
			if (horizontalSpacing == -1.0F) {
				horizontalSpacing = context.getResources().getDimension(R.dimen.reader_common_horizontal_space);
			}
			customLineSpacing = ReaderSettings.getCustomLineSpacing();
			if (customLineSpacing == -1) {
				customLineSpacing = ReaderFormatLayout.getSpaceProgress(context, 0);
			}
			customParagraphSpacing = ReaderSettings.getCustomParagraphSpacing();
			if (customParagraphSpacing == -1) {
				customParagraphSpacing = ReaderFormatLayout.getSpaceProgress(context, 1);
			}
			customVerticalSpacing = ReaderSettings.getCustomVerticalSpacing();
			if (customVerticalSpacing == -1) {
				customVerticalSpacing = ReaderFormatLayout.getSpaceProgress(context, 2);
			}
			customHorizontalSpacing = ReaderSettings.getCustomHorizontalSpacing();
			if (customHorizontalSpacing == -1) {
				customHorizontalSpacing = ReaderFormatLayout.getSpaceProgress(context, 3);
			}
			layoutStyle = ReaderSettings.getLayoutStyle();
			fontSize = ReaderSettings.getFontSize();
			nightMode = ReaderSettings.isNightMode();
			currentFont = ReaderSettings.getFontName();
			// Reads the activity's own Intent. loadIntentData may call finish() for an empty or
			// unsupported file; the book is still opened below.
			loadIntentData(null);
			// Any earlier loader is closed before it is replaced.
			if (bookLoader != null) {
				bookLoader.close();
				bookLoader = null;
			}
			bookLoader = new PageDataProvider(this);
			bookLoader.setProgressListener(loaderListener);
			ReaderSettings.isNightMode();
			try {
				bookLoader.openBook(filePath, tocEntry, offsetInChapter);
			} catch (Error e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing after the activity finished. The progress panel is refreshed only while the
	 * tool bar overlay shows the progress tab.
	 */
	final void updateProgressView() {
		if (!activityFinished) {
			if (progressView != null && toolsBar != null && toolsBar.isOverlayShowing()
					&& toolsBar.getCurrentItem() == ReaderAction.PROGRESSBUTTON) {
				progressView.updateProgress(currentPosition, null, false, chapterBoundary);
				if (lastProgressAction != null) {
					switch (lastProgressAction) {
						// After a seek-bar move the action is kept so the next seek still knows
						// where the run began; Prev, Next and Reset end the run.
						case SEEKBAR:
							ReaderProgressView.clearStatic();
							break;
						case PREBUTTON:
						case NEXTBUTTON:
						case RESETBUTTON:
							lastProgressAction = null;
							ReaderProgressView.clearStatic();
							break;
						default:
							break;
					}
				}
			}
			// progressAction mirrors the last action even when the panel is hidden.
			progressAction = lastProgressAction;
			if (bookStatusView != null && currentPosition != null && currentPosition.info != null) {
				bookStatusView.showChapter(currentPosition.info);
			}
		}
	}

	@Override
	protected void onResume() {
		// Starts at 1 and drops to 0 when the saved night mode equals the cached one.
		int nightChanged = 1;
		super.onResume();
		updateReaderBirght();
		// Everything below needs both view stages; before that only the brightness is refreshed.
		if (mainViewInitialized && otherViewInitialized) {
			LocalFontManager.getInstance().loadFontDirectory(ResourcePaths.fontDir);
			if (displaySettingView != null) {
				LocalFontManager.getInstance();
				ReaderDisplaySettingView.reserved();
			}
			if (readerView != null) {
				readerView.resumeReading();
			}
			ReaderToolsBar.noOp();
			if (displaySettingView != null) {
				updateFontSizeButtons();
			}
			if (displaySettingView != null) {
				String font = this.currentFont;
				if (font != null ? !LocalFontManager.getInstance().hasLocalFont(font) : true) {
					ReaderDisplaySettingView.reservedHook();
				}
			}
			if (rootLayout != null) {
				rootLayout.resume();
			}
			if (lightSettingView != null) {
				lightSettingView.refresh();
			}
			String fontName = ReaderSettings.getFontName();
			int turnMode = ReaderSettings.getPageTurnMode();
			int fontChanged;
			// Settings may have changed on other screens: font name (case-insensitive), page-turn
			// mode and night mode are each compared with the cached values and applied.
			if (!fontName.equalsIgnoreCase(this.currentFont)) {
				fontChanged = 1;
			} else {
				fontChanged = 0;
			}
			int modeChanged;
			if (pageTurnMode != turnMode) {
				modeChanged = 1;
			} else {
				modeChanged = 0;
			}
			boolean night = ReaderSettings.isNightMode();
			if (night == nightMode) {
				nightChanged = 0;
			}
			if (nightChanged != 0) {
				nightMode = night;
				applyTheme(nightMode);
				setNightMode(nightMode, false);
			}
			if (modeChanged != 0) {
				setPageTurnMode(turnMode);
				readerView.setNoteMarkTheme(readerView.themeIndex);
				bookStatusView.applyTheme(readerView.themeIndex);
			}
			if (fontChanged != 0) {
				this.currentFont = fontName;
				if (readerView != null) {
					readerView.setFontName(fontName);
				}
			}
			// Only one re-render runs, by priority: a font change repaginates, a night change only
			// redraws, and a mode change re-sets the current cached page.
			if (fontChanged != 0 && readerReady) {
				refreshCurrentPage();
			} else if (nightChanged != 0 && readerReady) {
				redrawPages();
			} else if (modeChanged != 0 && readerReady && PageDisplayMode.getInstance() != null) {
				readerView.setPageItem(PageDisplayMode.getInstance().getPage(PageDirection.CUR_PAGE));
			}
			if (ttsController != null) {
				ttsController.onPageResume();
			}
			if (bookMarkPopup != null) {
				bookMarkPopup.requestLayout();
			}
			if (toolsBar != null && toolsBar.titleBar != null) {
				toolsBar.titleBar.applyTheme();
			}
			if (guideView != null) {
				ReaderGuideView.refresh();
			}
		}
	}

	@Override
	public void onDestroy() {
		// clear() closes the loader, speech and views; the receiver is unregistered afterwards
		// inside a try, since initMainView may never have run (no host, or permissions still
		// pending).
		super.onDestroy();
		AudioFocusManager.getInstance().abandonFocus();
		clear();
		try {
			unregisterReceiver(readerReceiver);
		} catch (Exception e) {
			// receiver may not have been registered
		}
		readerReceiver = null;
		if (readerService != null) {
			readerService.release();
		}
		if (readerBridge != null) {
			readerBridge.release();
		}
		if (readerManager != null) {
			readerManager.release();
			readerManager = null;
		}
		System.gc();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		updateReaderBirght();
		// Skipped entirely after exitReader's own pause.
		if (!pausedForExit) {
			if (pageContainer != null) {
				pageContainer.stopScroll();
			}
			if (!skipSaveProgress) {
				int saveProgress;
				// A preset book saves progress only if its download record exists and points to a
				// txt file; other books always do.
				if (presetBook) {
					DownloadData downloadData = DownloadDao.getInstance().findByContentId(contentId);
					if (downloadData == null || downloadData.filePath == null
							|| !FileInfoUtils.getExtension(downloadData.filePath).equalsIgnoreCase("txt")) {
						saveProgress = 0;
					} else {
						saveProgress = 1;
					}
				} else {
					saveProgress = 1;
				}
				if (saveProgress != 0) {
					if (presetBook) {
						if (!StringUtils2.isEmpty(filePath) && currentPosition != null) {
							chapterLabel = currentPosition.getChapterName();
							// Example: chapter name " Chapter 3 " becomes "Chapter 3  " with two
							// trailing spaces ahead of the page text; an empty name gives "".
							if (chapterLabel != null && chapterLabel.length() != 0) {
								chapterLabel = chapterLabel.trim() + "  ";
							} else {
								chapterLabel = "";
							}
							readerManager.saveOnlineBookmark(contentId, currentPosition.getChapterId(),
									chapterLabel + readerView.getCurrentText(), currentPosition.startIndex, "");
							readerManager.onBookmarkSaved();
							BookmarkRecord record = new BookmarkRecord();
							// A user who is not logged in is stored as "00001".
							String userId = MainRouter.isUserLoggedIn(com.obletec.utils.AppConfig.getContext()) ? ReaderSettings.getUserId()
									: "00001";
							if (bigLogo != null) {
								record.setBigLogo(bigLogo);
							}
							if (currentPosition.getChapterId() != null) {
								record.setChapterId(currentPosition.getChapterId());
							}
							if (chapterLabel != null) {
								record.setMarkContent(StringUtils2.encode(chapterLabel + readerView.getCurrentText()));
								record.setChapterName(chapterLabel);
							}
							record.setContentId(contentId);
							if (bookName != null) {
								record.setBookName(StringUtils2.encode(bookName));
							}
							record.setType("1");
							record.setStatus("0");
							// The offset saved is the page's start index.
							record.setOffset(Long.valueOf(currentPosition.startIndex));
							if (smallLogo != null) {
								record.setSmallLogo(smallLogo);
							}
							record.setTime(Long.valueOf(System.currentTimeMillis()));
							record.setUserId(userId);
							BookmarkDao.getInstance().save(record);
						}
					} else if (!StringUtils2.isEmpty(filePath) && currentPosition != null) {
						String chapterName = currentPosition.getChapterName();
						String label;
						if (chapterName != null && chapterName.length() != 0) {
							label = chapterName.trim() + "  ";
						} else {
							label = "";
						}
						// The content is the chapter label, or the page text when the chapter has
						// no name; label.trim() drops the two spaces for the title.
						String content = TextUtils.isEmpty(label) ? readerView.getCurrentText() : label;
						// Only epub, umd and txt files get a local bookmark.
						if (FileInfoUtils.getExtension(filePath).equalsIgnoreCase("epub")
								|| FileInfoUtils.getExtension(filePath).equalsIgnoreCase("umd")
								|| FileInfoUtils.getExtension(filePath).equalsIgnoreCase("txt")) {
							readerManager.saveLocalBookmark(filePath, currentPosition.getChapterId(), label.trim(),
									String.valueOf(currentPosition.startIndex), content);
						}
						new StringBuilder(" after update addLocalBookMark mFilePath=").append(filePath)
								.append(", mChapterOffset=").append(String.valueOf(currentPosition.info.chapterOffset))
								.append(",href= ").append(currentPosition.info.subtitle).append(", mOffsetInChapter=")
								.append(offsetInChapter);
					}
				}
			}
			// Paused only once onResume resumes it: both view stages exist.
			if (readerView != null && otherViewInitialized) {
				readerView.pauseReading();
			}
		}
	}

	public static LocalBookReader getInstance() {
		return instance;
	}

	/**
	 * Fills the book fields from an Intent (the activity's own when null). Without EXTRA_FROM the
	 * path comes from the data Uri; the chapter-list source only sets tocEntry and returns;
	 * offline or import sources read ids, path, offset and the bookshelf record; any other source
	 * changes nothing further.
	 */
	private void loadIntentData(Intent intent) {
		// Resets the speech highlight end so the next range is always drawn.
		highlightEnd = -1;
		if (intent == null) {
			intent = getIntent();
		}
		if (tocEntry == null) {
			tocEntry = new Chapter("", "");
		}
		fromNotice = intent.getBooleanExtra("FromNotice", false);
		String from = intent.getStringExtra(EXTRA_FROM);
		if (from == null) {
			Uri data = intent.getData();
			// No data Uri: filePath keeps its earlier value and the file checks below are skipped.
			if (data == null) {
				return;
			}
			// A file Uri gives the path directly; other Uris are queried for their _data column. A
			// failing query leaves filePath unchanged.
			if ("file".equals(data.getScheme())) {
				filePath = data.getPath();
			} else {
				String[] projection = {"_data"};
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(data, projection, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
					}
				} catch (Exception e) {
					// the path stays unknown if the provider cannot be queried
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			chapterOffsetText = null;
		} else {
			// Chapter-list jumps only fill tocEntry and return before the file checks.
			if (from.equalsIgnoreCase(EXTRA_LOCAL_CHAPTER_LIST_BLOCK)) {
				tocEntry.subtitle = intent.getStringExtra(EXTRA_HREF);
				tocEntry.title = intent.getStringExtra(EXTRA_TITLE);
				tocEntry.chapterOffset = intent.getIntExtra(EXTRA_CHAPTER_OFFSET, 0);
				new StringBuilder("LocalBookReader getIntentData mTocEntry.href=").append(tocEntry.subtitle);
				new StringBuilder("LocalBookReader getIntentData mTocEntry.chapterOffset=").append(tocEntry.chapterOffset);
				return;
			}
			if (!from.equalsIgnoreCase(EXTRA_OFFLINE_OPERATION) && !from.equalsIgnoreCase(EXTRA_LOCAL_FILE_IMPORT)) {
				return;
			}
			presetBook = intent.getBooleanExtra("IS_PRESET", false);
			contentId = intent.getStringExtra("CONTENT_ID_TAG");
			bookName = intent.getStringExtra("BOOKNAME_TAG");
			smallLogo = intent.getStringExtra("SMALL_LOGO_TAG");
			bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
			filePath = intent.getStringExtra(EXTRA_FILE_PATH);
			readerOffset = intent.getIntExtra("READER_OFFSET", 0);
			// A bookshelf record for this path overrides the Intent's offset and supplies the
			// chapter text and cover path.
			BookshelfItem item = BookshelfDao.getInstance().findByPath(filePath);
			if (item != null) {
				chapterOffsetText = item.getChapterOffset();
				readerOffset = item.getReaderOffset() == null ? 0 : item.getReaderOffset().intValue();
				imagePath = item.getCoverPath();
				// Cover paths under "/.Images/" are rewritten to "/Images/".
				if (imagePath != null && imagePath.contains("/.Images/")) {
					imagePath = imagePath.replace("/.Images/", "/Images/");
				}
			}
			offsetInChapter = readerOffset < 0 ? 0 : readerOffset;
			fromBookshelf = intent.getBooleanExtra("from_bookshelf", false);
			shelfLocation = intent.getIntArrayExtra("bookshelf_item_location");
		}
		if (filePath != null) {
			File bookFile = new File(filePath);
			// File.length() is 0 for an empty or missing file; both show a toast and finish.
			if (bookFile.length() == 0L) {
				ToastUtils.showWithDuration(this, getString(R.string.open_empty_file), Toast.LENGTH_LONG);
				finish();
				return;
			}
			String ext = FileInfoUtils.getFileExtension(bookFile);
			// Example: "Novel.txt" gives the title "Novel"; a non-empty bookName wins over the
			// file name.
			String name = bookFile.getName().toString();
			int index = name.lastIndexOf(".");
			if (!bookFile.isDirectory() && index >= 0) {
				name = name.substring(0, index);
			}
			if (bookName != null && !bookName.equals("")) {
				name = bookName;
			}
			if (bookStatusView != null) {
				bookStatusView.setPageTitle(name);
			}
			// txt and umd use a numeric chapter offset (0 when none is stored; a non-number leaves
			// the old offset); epub uses the text as href; any other type shows a toast and
			// finishes.
			if (!ext.equalsIgnoreCase("txt") && !ext.equalsIgnoreCase("umd")) {
				if (ext.equalsIgnoreCase("epub")) {
					tocEntry.subtitle = chapterOffsetText;
				} else {
					ToastUtils.show(this, getString(R.string.open_file_fail));
					finish();
				}
			} else if (chapterOffsetText != null && !chapterOffsetText.equalsIgnoreCase("")) {
				try {
					tocEntry.chapterOffset = Integer.valueOf(chapterOffsetText).intValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				tocEntry.chapterOffset = 0L;
			}
		}
		// An existing speech player is told the new title.
		if (ttsController != null) {
			ttsController.prepareChapter(null, getBookTitle(), null, false);
		}
		new StringBuilder("LocalBookReader getIntentData filePath = ").append(filePath);
		new StringBuilder("LocalBookReader getIntentData mTocEntry.href=").append(tocEntry.subtitle);
		new StringBuilder("LocalBookReader getIntentData mTocEntry.chapterOffset=").append(tocEntry.chapterOffset);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		fromNotice = intent.getBooleanExtra("FromNotice", false);
		// Intents from a notification are ignored.
		if (!fromNotice) {
			String oldPath = filePath;
			loadIntentData(intent);
			// A different path replaces the loader; it gets a LocalReaderStateListener rather than
			// the constructor's ReaderStateListener. The same path keeps the loader and only
			// updates the fields.
			if (oldPath != null && filePath != null && !oldPath.equals(filePath)) {
				if (bookStatusView != null) {
					bookStatusView.reset();
				}
				if (bookLoader != null) {
					bookLoader.close();
					bookLoader = null;
				}
				bookLoader = new PageDataProvider(this);
				bookLoader.setProgressListener(new LocalReaderStateListener(this));
				bookLoader.openBook(filePath, tocEntry, offsetInChapter);
			}
			if (rootLayout != null) {
				rootLayout.reset();
			}
		}
	}

	/**
	 * With no loader it only redraws the current position.
	 */
	final void showNextPage() {
		if (bookLoader != null) {
			currentPosition = bookLoader.nextPage();
		}
		showCurrentPosition();
	}

	/**
	 * Repaginates from the current position; used after every setting that changes text layout.
	 */
	final void refreshCurrentPage() {
		if (bookLoader != null) {
			currentPosition = bookLoader.resetAndNextPage();
		}
		showCurrentPosition();
	}

	/**
	 * Redraws without repaginating, for theme and night changes. A running page turn is stopped
	 * first; with no loader nothing happens.
	 */
	final void redrawPages() {
		if (pageContainer != null && pageContainer.isTurning()) {
			pageContainer.stopAnimation();
		}
		if (bookLoader != null) {
			bookLoader.resetPageStyles();
			if (PageDisplayMode.getInstance() != null) {
				PageDisplayMode.getInstance().refresh();
			}
			refreshPageDisplay();
		}
	}

	/**
	 * Central display step. It draws the cached page for currentPageKey with the new position,
	 * updates total progress and chapter, marks the reader ready and informs speech. It then runs
	 * a pending relayout and either posts the second build stage 100 ms later or refreshes the
	 * progress panel.
	 */
	final void showCurrentPosition() {
		if (pageJumpPending && currentPosition != null) {
			currentPosition.markJump();
		}
		if (currentPosition != null && readerView != null) {
			readerView.applyReaderState(PageDisplayMode.getInstance().getPage(currentPageKey), currentPosition, false);
			// currentPosition.info must be non-null here.
			int chapterIndex = currentPosition.info.getIndex();
			updateTotalProgress(currentPosition, chapterIndex);
			readerView.setChapter(currentPosition);
			if (!readerReady) {
				readerReady = true;
			}
			if (ttsController != null) {
				ttsController.setPageInfo(currentPosition);
			}
		}
		if (pageJumpPending) {
			pageJumpPending = false;
		}
		if (pendingRelayout) {
			handlePendingRelayout();
		}
		if (!otherViewInitialized) {
			uiHandler.postDelayed(new InitOtherViewRunnable(this), 100L);
		} else {
			updateProgressView();
		}
	}

	/**
	 * Preset books use the BOOKNAME_TAG extra; others the file name between the last "/" and the
	 * last ".": "/sdcard/books/Novel.txt" gives "Novel".
	 */
	final String getBookTitle() {
		return presetBook ? getIntent().getStringExtra("BOOKNAME_TAG")
				: filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
	}

	/**
	 * Same draw as showCurrentPosition but with the last argument true, and without the speech,
	 * jump, relayout and second-stage steps.
	 */
	final void refreshPageDisplay() {
		if (currentPosition != null && readerView != null) {
			readerReady = true;
			readerView.applyReaderState(PageDisplayMode.getInstance().getPage(currentPageKey), currentPosition, true);
			int chapterIndex = currentPosition.info.getIndex();
			updateTotalProgress(currentPosition, chapterIndex);
			readerView.setChapter(currentPosition);
		}
	}

	/**
	 * Modes 0 to 3 map to none, overlay, vertical and displacement animations. Any other value is
	 * still stored and passed to the view, but the page container keeps its previous mode.
	 */
	final void setPageTurnMode(int mode) {
		pageTurnMode = mode;
		readerView.setDisplayMode(mode);
		switch (mode) {
			case 0:
				pageContainer.setMode(AnimationType.NONE);
				break;
			case 1:
				pageContainer.setMode(AnimationType.OVERLAY);
				break;
			case 2:
				pageContainer.setMode(AnimationType.VERTICAL);
				break;
			case 3:
				pageContainer.setMode(AnimationType.DISPLACEMENT);
				break;
			default:
				break;
		}
		ReaderSettings.setPageTurnMode(mode);
	}

	/**
	 * Each of the four values is written and committed only when it differs from the stored one,
	 * but the page is always repaginated.
	 */
	final void applySpacing(float lineSpacing, float paragraphSpacing, float verticalSpacing, float horizontalSpacing) {
		this.lineSpacing = lineSpacing;
		this.paragraphSpacing = paragraphSpacing;
		this.verticalSpacing = verticalSpacing;
		this.horizontalSpacing = horizontalSpacing;
		if (lineSpacing != ReaderSettings.getLineSpacing()) {
			readerView.setLineSpace(lineSpacing);
			ReaderSettings.setLineSpacing(lineSpacing);
			ReaderSettings.commit();
		}
		if (paragraphSpacing != ReaderSettings.getParagraphSpacing()) {
			readerView.setParagraphSpace(paragraphSpacing);
			ReaderSettings.setParagraphSpacing(paragraphSpacing);
			ReaderSettings.commit();
		}
		if (verticalSpacing != ReaderSettings.getVerticalSpacing()) {
			readerView.setVerticalSpace(verticalSpacing);
			ReaderSettings.setVerticalSpacing(verticalSpacing);
			ReaderSettings.commit();
		}
		if (horizontalSpacing != ReaderSettings.getHorizontalSpacing()) {
			readerView.setHorizontalSpace(horizontalSpacing);
			ReaderSettings.setHorizontalSpacing(horizontalSpacing);
			ReaderSettings.commit();
		}
		refreshCurrentPage();
	}

	/**
	 * Also clamps fontSize into 12–35 and disables the button at the limit it reached.
	 * displaySettingView must exist.
	 */
	public final void updateFontSizeButtons() {
		if (fontSize >= 35) {
			fontSize = 35;
			displaySettingView.setFontButtonEnabled(ReaderAction.INCREASEBUTTON, false);
		} else {
			displaySettingView.setFontButtonEnabled(ReaderAction.INCREASEBUTTON, true);
		}
		if (fontSize <= 12) {
			fontSize = 12;
			displaySettingView.setFontButtonEnabled(ReaderAction.DECREASEBUTTON, false);
		} else {
			displaySettingView.setFontButtonEnabled(ReaderAction.DECREASEBUTTON, true);
		}
	}

	/**
	 * The page item is given to the view before its bitmap is read. Returns null on any exception,
	 * or on OutOfMemoryError after asking for a collection.
	 */
	private Bitmap getPageBitmap(PageDirection pageKey) {
		Bitmap bitmap = null;
		try {
			PageDisplayMode.PageItem page = PageDisplayMode.getInstance().getPage(pageKey);
			readerView.setPageItem(page);
			bitmap = page.getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		return bitmap;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Until a page is shown and the second view stage exists, every touch is dropped and false
		// returned.
		if (readerReady && otherViewInitialized) {
			// the page view never counts as idle in Scroll mode (4), which the gesture listener allows for
			boolean ready = pageContainer.isIdle() || pageTurnMode == 4;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (ttsController != null) {
					ttsController.scheduleHideControls();
				}
				int x = (int) event.getX();
				int y = (int) event.getY();
				// The status bar and chapter page are hidden while loading, or when the tools are
				// hidden or the touch is in the progress panel and no popup shows; otherwise they
				// are shown.
				if (loadingDialog != null && loadingDialog.isShowing()
						|| (toolsBar.isToolsHidden() || toolsBar.isPointInProgressView(x, y)) && !rootLayout.isPopupShowing()) {
					rootLayout.setStatusBarVisible(false);
					bookStatusView.setVisibility(View.GONE);
				} else {
					rootLayout.setStatusBarVisible(true);
					bookStatusView.setVisibility(View.VISIBLE);
				}
				// A down inside the guide only dismisses it; that event is not dispatched further.
				if (guideView != null && guideView.isShown() && guideView.isInside((int) event.getX(), (int) event.getY())) {
					guideView.dismiss();
					return handled;
				}
			}
			// Gestures are fed to the detector only when the page view is idle or the mode is 4;
			// views always get the event.
			if (!ready) {
				handled = super.dispatchTouchEvent(event);
			} else {
				gestureDetector.onTouchEvent(event);
				handled = super.dispatchTouchEvent(event);
			}
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		new StringBuilder("onTouchEvent() ev = ").append(event.getAction());
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Back acts only if its key-down reached this activity. It closes the tool bar
				// first, then a popup, and only then exits.
				if (backKeyPressed) {
					backKeyPressed = false;
					if (toolsBar != null && !toolsBar.isToolsHidden() && rootLayout != null && !rootLayout.isPopupShowing()) {
						toolsBar.toggle();
						break;
					}
					if (rootLayout != null && rootLayout.isPopupShowing()) {
						rootLayout.hidePopup();
						break;
					}
					exitReader();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (pageContainer != null) {
					pageContainer.onPageUpdated(PageDirection.PRE_PAGE);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (pageContainer != null) {
					pageContainer.onPageUpdated(PageDirection.NEXT_PAGE);
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Volume keys are consumed while loading or while they turn pages, so the system
				// volume does not change; the page turn itself happens in dispatchKeyEvent.
				if (loadingDialog != null && loadingDialog.isShowing()
						|| ReaderSettings.isVolumeKeyTurnPage() && volumeKeyEnabled && toolsBar != null
								&& toolsBar.isToolsHidden() && !rootLayout.isPopupShowing()) {
					return handled;
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (loadingDialog != null && loadingDialog.isShowing()
						|| ReaderSettings.isVolumeKeyTurnPage() && volumeKeyEnabled && toolsBar != null
								&& toolsBar.isToolsHidden() && !rootLayout.isPopupShowing()) {
					return handled;
				}
				break;
			default:
				break;
		}
		handled = super.onKeyUp(keyCode, event);
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (event.getKeyCode()) {
			// Back down is only recorded and consumed; onKeyUp acts on it.
			case KeyEvent.KEYCODE_BACK:
				backKeyPressed = true;
				return handled;
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (loadingDialog != null && loadingDialog.isShowing()
						|| ReaderSettings.isVolumeKeyTurnPage() && volumeKeyEnabled && toolsBar != null
								&& toolsBar.isToolsHidden() && !rootLayout.isPopupShowing()) {
					return handled;
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (loadingDialog != null && loadingDialog.isShowing()
						|| ReaderSettings.isVolumeKeyTurnPage() && volumeKeyEnabled && toolsBar != null
								&& toolsBar.isToolsHidden() && !rootLayout.isPopupShowing()) {
					return handled;
				}
				break;
			default:
				break;
		}
		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		// volume keys turn pages only while speech is not playing and no overlay is shown
		if (ttsController != null && ttsController.isPlaying()) {
			volumeKeyEnabled = false;
		} else {
			volumeKeyEnabled = true;
		}
		if (ttsController != null && ttsController.isUiShown() || guideView != null && guideView.isShown()) {
			volumeKeyEnabled = false;
		}
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// On back down, speech controls and then the guide are closed first, each
				// consuming the key.
				if (ttsController != null && ttsController.isUiShown() && event.getAction() == KeyEvent.ACTION_DOWN) {
					ttsController.hideControls();
					return handled;
				}
				if (guideView != null && guideView.isShown() && event.getAction() == KeyEvent.ACTION_DOWN) {
					guideView.dismiss();
					return handled;
				}
				if (getCurrentFocus() != null) {
					getCurrentFocus().clearFocus();
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Volume keys are swallowed while loading, and reach the system when speech
				// controls or the guide show.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					return handled;
				}
				if (ttsController != null && ttsController.isUiShown() || guideView != null && guideView.isShown()) {
					return super.dispatchKeyEvent(event);
				}
				if (ReaderSettings.isVolumeKeyTurnPage() && volumeKeyEnabled && toolsBar != null && toolsBar.isToolsHidden()
						&& !rootLayout.isPopupShowing()) {
					// Pages turn on key up only: volume up goes to the next page, volume down to
					// the previous one; the down event is still consumed.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						pageContainer.onPageUpdated(PageDirection.NEXT_PAGE);
					}
					return handled;
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					return handled;
				}
				if (ttsController != null && ttsController.isUiShown() || guideView != null && guideView.isShown()) {
					return super.dispatchKeyEvent(event);
				}
				if (ReaderSettings.isVolumeKeyTurnPage() && volumeKeyEnabled && toolsBar != null && toolsBar.isToolsHidden()
						&& !rootLayout.isPopupShowing()) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						pageContainer.onPageUpdated(PageDirection.PRE_PAGE);
					}
					return handled;
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				// Menu acts on key up with no popup. While speech reads, it toggles the speech
				// controls; otherwise it hides them if shown, else toggles the tool bar. Menu
				// events are always consumed.
				if (event.getAction() == KeyEvent.ACTION_UP && rootLayout != null && !rootLayout.isPopupShowing()) {
					if (ttsController != null && ttsController.isReadingStarted()) {
						if (ttsController.isUiShown()) {
							ttsController.hideControls();
							return handled;
						}
						ttsController.showControls();
						return handled;
					}
					if (ttsController != null && ttsController.isUiShown()) {
						ttsController.hideControls();
						return handled;
					}
					if (toolsBar != null) {
						toolsBar.toggle();
						return handled;
					}
				}
				return handled;
			default:
				break;
		}
		handled = super.dispatchKeyEvent(event);
		return handled;
	}

	/**
	 * Called from onDestroy. It closes the loader and speech and drops the dialog, views and
	 * listeners. After it, activityFinished stops updateProgressView and handlePendingRelayout
	 * from working.
	 */
	@Override
	public void clear() {
		activityFinished = true;
		if (bookLoader != null) {
			bookLoader.close();
			bookLoader = null;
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
		if (readerView != null) {
			readerView.release();
			Drawable background = readerView.getBackground();
			if (background != null) {
				background.setCallback(null);
				// A bitmap background is recycled, so it must not be shared with other views.
				if (background instanceof BitmapDrawable) {
					((BitmapDrawable) background).getBitmap().recycle();
				}
			}
			readerView.removeAllViews();
			readerView = null;
		}
		if (toolsBar != null) {
			toolsBar.dismissPopupAndProgress();
			toolsBar.destroy();
			toolsBar = null;
		}
		if (pageContainer != null) {
			pageContainer = null;
		}
		if (currentPosition != null) {
			currentPosition = null;
		}
		if (loadingLayout != null) {
			loadingLayout.release();
			loadingLayout = null;
		}
		activityFinished = true;
		imagePath = null;
		gestureDetector = null;
		displaySettingView = null;
		progressView = null;
		readerViewListener = null;
		toolsBarListener = null;
		pageControllerCallback = null;
		gestureListener = null;
		System.gc();
	}

	/**
	 * Tap areas: the top and bottom strips of 0.167 of the height, split into a left area 0.334 of
	 * the width and a right one from 0.666. For 1080×1920, top-left is (0,0,360,320), bottom-left
	 * starts at y 1599, top-right at x 719, giving contentRect (360,320,719,1599).
	 */
	final void computeTouchAreas() {
		Rect topLeft = new Rect(0, 0, (int) (viewWidth * 0.167F * 2.0F), (int) (viewHeight * 0.167F));
		Rect bottomLeft = new Rect(0, (int) (viewHeight * 0.833F), (int) (viewWidth * 0.167F * 2.0F), viewHeight);
		Rect topRight = new Rect((int) (viewWidth * 0.666F), 0, viewWidth, (int) (viewHeight * 0.167F));
		Rect bottomRight = new Rect((int) (viewWidth * 0.666F), (int) (viewHeight * 0.833F), viewWidth, viewHeight);
		if (pageContainer != null) {
			pageContainer.setSize(viewWidth, viewHeight);
			pageContainer.updateRects(topLeft, bottomLeft, topRight, bottomRight);
		}
		contentRect = new Rect(topLeft.right, topLeft.bottom, topRight.left, bottomRight.top);
	}

	/**
	 * Refreshes the progress panel if a page with chapter info exists, then repaginates the
	 * current page.
	 */
	public final void refreshProgressAndPage() {
		if (progressView != null && currentPosition != null && currentPosition.info != null) {
			progressView.updateProgress(currentPosition, null, false, chapterBoundary);
		}
		if (readerView != null) {
			ReaderContentView.empty();
			refreshCurrentPage();
		}
	}

	/**
	 * Created lazily with a cancel listener; dismissLoadingDialog drops the reference, so each
	 * show builds a new dialog.
	 */
	final void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			((LoadingDialog) loadingDialog).setCancelListener(new LoadingCancelListener(this));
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
	 * Night mode gives note marks theme 5, day mode the chosen theme; the saved theme is always
	 * themeIndex, and the theme helper is reinitialized with the night flag.
	 */
	private void applyTheme(boolean night) {
		if (night) {
			readerView.setNoteMarkTheme(5);
		} else {
			readerView.setNoteMarkTheme(themeIndex);
		}
		ReaderSettings.setTheme(themeIndex);
		ReaderSettings.commit();
		ReaderThemeHelper.init();
		ReaderThemeHelper.setNightMode(night);
	}

	/**
	 * Saves the flag, reapplies brightness and shows or hides the night overlay. On API 23 and
	 * above with the check requested, the overlay is touched only if drawing overlays is allowed.
	 * bookStatusView must already exist. The flag is reread from settings at the end; always
	 * returns true.
	 */
	private boolean setNightMode(boolean night, boolean checkOverlayPermission) {
		this.nightMode = night;
		ReaderSettings.setNightMode(night);
		boolean systemBrightness = ReaderSettings.isSystemBrightness();
		BrightnessUtils.applyBrightness((Activity) context, systemBrightness);
		if (lightSettingView != null) {
			lightSettingView.refresh();
		}
		if (night) {
			try {
				if (checkOverlayPermission) {
					if (Build.VERSION.SDK_INT >= 23) {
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
				// the overlay is optional
			}
			readerView.setNoteMarkTheme(5);
			bookStatusView.applyTheme(5);
		} else {
			if (checkOverlayPermission) {
				try {
					if (Build.VERSION.SDK_INT >= 23) {
						if (Settings.canDrawOverlays(this)) {
							NightModeOverlay.getInstance().hide();
						}
					} else {
						NightModeOverlay.getInstance().hide();
					}
				} catch (Throwable e) {
					// the overlay is optional
				}
			} else {
				NightModeOverlay.getInstance().hide();
			}
			bookStatusView.applyTheme(themeIndex);
		}
		ReaderToolsBar.noOp4();
		if (toolsBar != null) {
			toolsBar.titleBar.applyTheme();
			toolsBar.refreshViews();
		}
		this.nightMode = ReaderSettings.isNightMode();
		return true;
	}

	@Override
	public final void onPrimaryAction() {
		// The primary and secondary actions both just close the popup.
		rootLayout.hidePopup();
	}

	/**
	 * Reloads the Intent, closes the tool bar if open and shows tocEntry's chapter from its start.
	 */
	@Override
	public final void handleIntent(Intent intent) {
		loadIntentData(intent);
		if (!toolsBar.isToolsHidden()) {
			toolsBar.toggle();
		}
		offsetInChapter = 0;
		if (bookLoader != null) {
			currentPosition = bookLoader.loadChapter(tocEntry, true);
		}
		showCurrentPosition();
	}

	@Override
	public final void onSecondaryAction() {
		rootLayout.hidePopup();
	}

	/**
	 * The toast shows only when the preset record exists and its URL lacks the "isPreSetBook=1"
	 * marker.
	 */
	final void showPresetBookToast() {
		DownloadData downloadData = DownloadDao.getInstance().findPresetByContentId(contentId);
		if (downloadData != null && downloadData.url != null && !downloadData.url.contains("isPreSetBook=1")) {
			ToastUtils.show(this, getString(R.string.preset_book_full_downloaded));
		}
	}

	final void exitReader() {
		// With the shelf animation, progress is saved by an explicit onPause before pausedForExit
		// is set, and the shelf gets the cover, item location, path and whether a page was shown.
		// finish() always follows.
		if (fromBookshelf && shelfLocation != null && readerManager != null && readerManager.isShelfAnimationEnabled()) {
			onPause();
			pausedForExit = true;
			Intent intent = new Intent();
			intent.putExtra("book_open_anim", true);
			intent.putExtra("open_book_animation", false);
			intent.putExtra("bookshelf_item_location", shelfLocation);
			intent.putExtra("image_path", imagePath);
			intent.putExtra(EXTRA_FILE_PATH, filePath);
			intent.putExtra("need_update_shelf_item", readerReady);
			readerManager.returnToShelf(intent);
		}
		finish();
	}

	/**
	 * Does nothing after the activity finished; repaginates only when a page is shown.
	 */
	final void handlePendingRelayout() {
		if (!activityFinished) {
			pendingRelayout = false;
			if (readerReady) {
				refreshCurrentPage();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Speech is released at once so it stops before onDestroy runs.
		activityFinished = true;
		if (ttsController != null) {
			ttsController.release();
			ttsController = null;
		}
	}

	@Override
	protected void onStop() {
		int offset = 0;
		if (ttsController != null) {
			isAppOnForeground();
		}
		try {
			// Saved only while this reader is top or second; any failure is printed and the stop
			// goes on.
			if (isBookReaderTopOrSecond(this)) {
				Date date = new Date(System.currentTimeMillis());
				String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date);
				ReaderSettings.setLastStopTime(new StringBuilder().append(time).append(", isPlaying = ")
						.append(ttsController != null && ttsController.isReadingStarted()).toString());
				// Empty strings stand in for a null content id, logos or name. The chapter id and
				// offset come from the shown page; without one they are chapterOffsetText and 0.
				String id = contentId;
				String chapterId = chapterOffsetText;
				if (contentId == null) {
					id = "";
				}
				if (currentPosition != null) {
					offset = currentPosition.startIndex;
					chapterId = currentPosition.getChapterId();
				}
				JSONObject object = new JSONObject();
				try {
					object.put("CONTENT_ID_TAG", id);
					object.put("CHAPTER_ID_TAG", chapterId);
					object.put("READER_OFFSET", offset);
					object.put("PATH", filePath);
					if (bigLogo != null) {
						object.put("BIG_LOGO_TAG", bigLogo);
					} else {
						object.put("BIG_LOGO_TAG", "");
					}
					if (smallLogo != null) {
						object.put("SMALL_LOGO_TAG", smallLogo);
					} else {
						object.put("SMALL_LOGO_TAG", "");
					}
					if (bookName != null) {
						object.put("BOOKNAME_TAG", bookName);
					} else {
						object.put("BOOKNAME_TAG", "");
					}
					object.put("AUTHOR_NAME_TAG", "");
					object.put(BundleKeys.READER_CLASS, "LocalBookReader");
					ReaderSettings.setLastReadInfo(object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clears the pid that persistProcessId stored.
		ReaderSettings.clearSavedPid();
	}

	/**
	 * A null list is ignored. The panel gets the count and chapters only when non-empty; the page
	 * is then redrawn so the total progress uses the new count.
	 */
	public final void setTocList(List<Chapter> tocList) {
		this.tocList = tocList;
		if (this.tocList != null) {
			chapterCount = this.tocList.size();
			if (progressView != null) {
				if (chapterCount > 0) {
					progressView.setChapterCount(chapterCount);
				}
				if (this.tocList != null && this.tocList.size() > 0) {
					progressView.setLocalChapters(this.tocList);
				}
			}
			refreshPageDisplay();
			// the progress panel, shown with the tool bar, takes the chapters before and after the page
			updateProgressView();
		}
	}

	/**
	 * Total progress in percent is (chapter progress + 100 × chapters before this one) /
	 * chapterCount, with a 1-based chapterIndex. For example, 10 chapters, chapter 3, 50% into it
	 * gives (50 + 200) / 10 = 25. On the last chapter's end page the chapter part is forced to
	 * 100, so (100 + 900) / 10 = 100 exactly. An empty toc list leaves the total progress unset.
	 */
	private void updateTotalProgress(PageElement position, int chapterIndex) {
		int index = chapterIndex - 1;
		String chapterName = position.getChapterName();
		if (tocList != null && chapterCount > 0) {
			float chapterProgress = position.getChapterProgress();
			position.setTotalProgress(
					((position.isLastInChapter() && index == chapterCount - 1 ? 100.0F : chapterProgress) + 100.0F * index)
							/ chapterCount);
			// the progress panel's Prev and Next take the chapters before and after it
			position.setHasPrevChapter(index > 0);
			position.setHasNextChapter(index < chapterCount - 1);
		}
		position.setTitle(chapterName);
	}

	@Override
	public final ReaderHelper.HelperState getChapterHelperState() {
		return null;
	}

	public final boolean isPageJumpPending() {
		return pageJumpPending;
	}

	/**
	 * A local book is read as one whole: its only edge is the end of the book.
	 */
	@Override
	public final boolean isAtChapterEdge() {
		return bookLoader != null && bookLoader.isAtBookEnd();
	}

	/**
	 * Returns the page after the given one within currentPosition's chapter, or after the current
	 * page when given null. A non-null argument needs currentPosition to be set.
	 */
	@Override
	public final PageElement resolvePageElement(PageElement position) {
		if (bookLoader != null) {
			if (position != null) {
				return bookLoader.findNextPage(currentPosition.info, position);
			}
			if (currentPosition != null) {
				return bookLoader.findNextPage(currentPosition.info, currentPosition);
			}
		}
		return null;
	}

	/**
	 * Speech finished the page: at the book's end a toast shows (the preset one for preset books);
	 * otherwise the next page opens, with the highlight reset so its first range is drawn.
	 */
	@Override
	public final void onPlayingChanged(boolean finished) {
		if (bookLoader != null) {
			highlightEnd = -1;
			highlightRefresh = true;
			if (bookLoader.isAtBookEnd()) {
				if (presetBook) {
					showPresetBookToast();
				} else {
					ToastUtils.show(this, getString(R.string.bookreader_reach_end));
				}
			} else {
				showNextPage();
			}
		}
	}

	@Override
	public final void onTtsStarted() {}

	@Override
	public final void resumeHighlight() {
		// Only reapplies the title bar theme.
		if (toolsBar != null && toolsBar.titleBar != null) {
			toolsBar.titleBar.applyTheme();
		}
	}

	@Override
	public final void stopHighlight() {
		highlightRefresh = true;
		if (readerView != null && readerView.isHighlighting()) {
			readerView.clearHighlight();
		}
	}

	/**
	 * Redraws only when forced, when nothing is highlighted, or when the range changed: range
	 * (10,25) arriving twice is drawn once unless stopHighlight set the refresh flag in between.
	 */
	@Override
	public final void onRangeChanged(int paragraph, int start, int end) {
		if (readerView != null && (highlightRefresh || !readerView.isHighlighting() || this.highlightStart != start
				|| this.highlightEnd != end)) {
			this.highlightStart = start;
			this.highlightEnd = end;
			readerView.highlight(paragraph, start, end);
		}
		highlightRefresh = false;
	}

	@Override
	public final Bundle getReadingArgs() {
		return null;
	}

	@Override
	public final void resetReadingState() {}

	@Override
	public final void onSpeakRequested() {}

	@Override
	public final void onReaderRefresh() {}

	@Override
	public final void prepareReading() {}

	/**
	 * Slide-in animation is used unless the target class name contains "Dialog" or
	 * "BookOpenAnimation"; an Intent without a component always gets it.
	 */
	@Override
	public void overridePendingTransition(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
		} else {
			String className = component.getClassName();
			if (TextUtils.isEmpty(className)
					|| !className.contains("Dialog") && !className.contains("BookOpenAnimation")) {
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
			}
		}
	}

	/**
	 * Saves this process's pid and always returns true; initMainView and onRestart clear it again.
	 */
	@Override
	public boolean persistProcessId() {
		ReaderSettings.setSavedPid(android.os.Process.myPid());
		ReaderSettings.commit();
		return true;
	}

	@Override
	protected boolean canActivityBeRecreate(Bundle bundle) {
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
