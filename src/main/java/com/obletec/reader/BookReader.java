package com.obletec.reader;

import android.app.Dialog;
import android.Manifest;
import android.content.IntentFilter;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.text.TextUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import com.obletec.reader.env.ReaderEnvironment;
import com.obletec.reader.flip.PageDisplayMode;
import com.obletec.reader.host.ReaderHost;
import com.obletec.reader.host.ReaderHostProvider;
import com.obletec.reader.tts.TtsManager;
import com.obletec.reader.ui.ReaderFormatLayout;
import com.obletec.reader.ui.ReaderThemeHelper;
import com.obletec.reader.util.ScreenUtils;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.ThemeValidator;
import com.obletec.utils.sms.DeviceIds;
import com.obletec.utils.storage.StoragePaths;
import com.neusoft.html.MebReadPannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;
import com.obletec.utils.BundleKeys;
import java.util.Map;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import com.obletec.reader.flip.PageDisplayMode.PageDirection;
import com.obletec.utils.db.BookshelfDao;
import android.view.MotionEvent;
import android.widget.Toast;
import com.obletec.common.booknote.BookNote;
import com.obletec.common.model.reader.AddUserBookMarkRsp;
import com.obletec.common.reader.ReaderConfig;
import com.obletec.config.action.ReaderAction;
import com.obletec.meb.callback.PageListener;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.reader.bookmark.BookMarkCache;
import com.obletec.common.bookmark.BookMark;
import com.obletec.reader.bookmark.BookmarkManager;
import com.obletec.reader.booknotes.BookNotesProcessor;
import com.obletec.reader.booknotes.UserBookNotesManager;
import com.obletec.reader.chapter.ChapterCache;
import com.obletec.reader.chapter.ChapterLoader;
import com.obletec.reader.cache.ChapterCacheManager;
import com.obletec.reader.ui.booknote.BookNoteEditActivity;
import com.obletec.reader.content.PageElement;
import com.obletec.reader.page.PageDataProvider;
import com.obletec.reader.loader.ChapterPrefetcher;
import com.obletec.reader.loader.LoadListener;
import com.obletec.reader.note.BookNoteManager;
import com.obletec.reader.online.ChapterPreloader;
import com.obletec.reader.online.OnlineChapterLoader;
import com.obletec.reader.page.PageContainer;
import com.obletec.reader.page.PageView;
import com.obletec.reader.page.PageLayout;
import com.obletec.reader.page.ReaderPageFlipper;
import com.obletec.reader.presenter.PreSubscriptionBookPresenter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.book.readduration.ReadDurationRecorder;
import com.obletec.reader.record.ReadRecorder;
import com.obletec.reader.record.ReadReporter;
import com.obletec.reader.request.ResponseHandler;
import com.obletec.reader.shelf.ReaderActionHelper;
import com.obletec.reader.tts.TTSPlayer;
import com.obletec.reader.tts.TtsPlayer;
import com.obletec.reader.chapter.ReaderHelper;
import com.obletec.reader.ui.AutoPageListener;
import com.obletec.reader.ui.BookBottomMrc;
import com.obletec.reader.ui.BookLoadingAnimationLayout;
import com.obletec.reader.ui.GestureOverlay;
import com.obletec.reader.ui.GuideDialog;
import com.obletec.reader.ui.PageTurnView;
import com.obletec.reader.ui.ProgressSeekCallback;
import com.obletec.reader.ui.PullAddBookMarkView;
import com.obletec.reader.ui.DisplaySettingListener;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.reader.ui.ReaderContentView;
import com.obletec.reader.ui.ReaderDisplaySettingView;
import com.obletec.reader.ui.ReaderGuideView;
import com.obletec.reader.ui.ReaderLightSettingView;
import com.obletec.reader.ui.ReaderMenuListener;
import com.obletec.reader.ui.ReaderMoreView;
import com.obletec.reader.ui.ReaderPanel;
import com.obletec.reader.ui.ReaderPopupView;
import com.obletec.reader.ui.ReaderProgressView;
import com.obletec.reader.ui.ReaderResource;
import com.obletec.reader.ui.ReaderRootLayout;
import com.obletec.reader.ui.ReaderThemeSettingView;
import com.obletec.reader.ui.ReaderToolsBar;
import com.obletec.reader.ui.ReaderViewHost;
import com.obletec.reader.ui.TextSelectListener;
import com.obletec.reader.ui.booknote.BookNoteAction;
import com.obletec.reader.ui.chapterlist.ChapterListViewBook;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.storage.MediaListener;
import com.obletec.bplusc.data.LocalBookManager;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.stat.EventTracker;
import com.neusoft.core.text.TextSelection;
import com.neusoft.html.LayoutView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Reader activity. The static helpers below take the reader as their first argument and work on
 * its package-private fields, so inner listeners and handlers can reach that state through them.
 */
public class BookReader extends CMActivity implements ChapterPreloader.Host, TtsPlayer.Listener,
        ReaderViewHost, ReaderCallback {

    /**
     * Reader state codes kept in readerMode, which starts at LOADING. MODE_VALUES lists them in
     * ascending order, 1 to 4.
     */
    static final class ReaderMode {
        public static final int LOADING = 1;
        public static final int STATE_LOADING = 2;
        public static final int FLIP = 3;
        public static final int STATE_ERROR = 4;

        private static final int[] MODE_VALUES = {
                LOADING, STATE_LOADING, FLIP, STATE_ERROR };

        protected ReaderMode() {
        }
    }

    /**
     * One shared static reference. Anything that reads it must allow for null.
     */
    public static BookReader instance = null;
    ChapterInfo2Rsp lastChapterInfo;
    ChapterInfo2Rsp currentChapter;
    ChapterInfo2Rsp prefetchedChapter;
    int startPosition;
    String bookType;
    String bookAuthor;
    DisplayMetrics displayMetrics;
    /** The page view of contentView, which turns and draws the pages. */
    PageView pageContainer;
    PageTurnView pageView;
    PullAddBookMarkView bookmarkView;
    Rect pageRect;
    private String pageId;
    private String blockId;
    String chargeOrderId;
    int viewWidth;
    int viewHeight;
    int marginLeft;
    int marginTop;
    int fontSize;
    private AddUserBookMarkRsp userBookMarkRsp;
    ReaderPanel readerPanel;
    ChapterListViewBook chapterListView;
    ChapterPrefetcher chapterPrefetcher;
    boolean destroyed;
    Context context;
    private ReaderConfig readerConfig;
    private DownloadItem downloadItem;
    private String downloadPath;
    PageElement currentPage;
    private PageElement previousPage;
    /** Lays the open chapter out into pages. */
    PageDataProvider bookLoader;
    int touchDownX;
    int touchDownY;
    private Toast toast;
    float lastTouchX;
    float lastTouchY;
    boolean touchHandled;
    private int pageMode;
    ReaderDisplaySettingView displaySettingView;
    ReaderThemeSettingView themeSettingView;
    ReaderProgressView progressView;
    ReaderLightSettingView lightSettingView;
    ReaderMoreView moreView;
    int screenWidth;
    int screenHeight;
    float downX;
    float downY;
    float moveX;
    float moveY;
    int scrollOffset;
    ReadRecorder readRecorder;
    OnlineChapterLoader onlineChapterLoader;
    ReaderPopupView popupView;
    int offlineProgress;
    List<BaseItem> chapterMarks;
    ReadReporter readReporter;
    String catalogId;
    PreSubscriptionBookPresenter preSubscriptionPresenter;
    String channelId;
    private long openTime;
    private long pauseTime;
    private long resumeTime;
    private long readStartTime;
    GuideDialog guideDialog;
    GuideDialog bookmarkGuideDialog;
    private boolean guideShown;
    private GestureOverlay gestureOverlay;
    TextSelection textSelection;
    boolean selectionMode;
    private boolean paused;
    private boolean resumed;
    private int[] pageBounds;
    private boolean firstLayout;
    BookBottomMrc bottomMrc;
    /**
     * The reader's root view (BookReader.2's onCreate builds it as BottomBar2, the class that stands
     * as ReaderRootLayout): the page, the bookmark pull view and the popup shown over the page.
     */
    ReaderRootLayout bottomBar;
    TtsPlayer ttsPlayer;
    boolean ttsActive;
    BookReader.ReaderWorker readerWorker;
    BookNoteManager noteManager;
    BookMarkCache bookmarkManager;
    ReaderActionHelper actionHelper;
    LayoutView layoutView;
    public ReaderToolsBar toolsBar;
    boolean nightMode;
    boolean fullScreen;
    private boolean initialized;
    private boolean loading = false;
    public boolean isReading = false;
    private boolean isExiting = false;
    boolean isResuming = false;
    private Dialog dialog = null;
    LoadingDialog loadingDialog = null;
    BookLoadingAnimationLayout loadingLayout = null;
    protected Thread loadThread = null;
    String contentUrl = null;
    private String chargeMode = null;
    String contentId = null;
    String chapterId = null;
    private String chapterNumber = null;
    String contentName = null;
    private String author = null;
    String bigLogo = null;
    String chapterTitle = null;
    private String sourcePage = null;
    private LinkedList<String> visitedChapters = new LinkedList<>();
    private LinkedList<String> chapterHistory = new LinkedList<>();
    ChapterInfo2Rsp nextChapter = null;
    ChapterInfo2Rsp previousChapter = null;
    ChapterInfo2Rsp pendingChapter = null;
    private String lastChapterId = null;
    String downloadState = "0";
    String logTag = "BookReader";
    private final float edgeRatio;
    private int retryCount;
    String pendingChapterId;
    int pageIndex;
    int pageOffset;
    int pageTotal;
    GestureDetector gestureDetector;
    private boolean backPending;
    boolean isAutoScrolling;
    int readerMode;
    protected String bookFormat;
    private boolean firstResume;
    ReaderAction navigateType;
    ReaderAction lastProgressButtonMode;
    boolean contentAvailable;
    List<String> bookShelfIds;
    private String bookmarkKey;
    boolean hasRenderedPage;
    private boolean isPrefetchEnabled;
    private boolean freeChapter;
    private boolean chargeChapter;
    private boolean autoScroll;
    Handler uiHandler;
    private Boolean isFavorite;
    private Boolean needsRefreshOnShow;
    private Boolean isAutoTurn;
    private Boolean fromDownloadNotice;
    private boolean bookmarkShown;
    int flipMode;
    boolean consumedTouch;
    boolean chapterChanged;
    private boolean isForceDownload;
    private boolean enabledFlag;
    boolean chapterSwitching;
    List<String> chapterIds;
    boolean keepPosition;
    boolean isFinished;
    private boolean readerVisible;
    boolean brightnessAdjusting;
    private int defaultPageMode;
    private int alternatePageMode;
    boolean intentLoaded;
    boolean pendingBookmarkReport;
    boolean fromChapterList;
    boolean pendingPlay;
    String chargeModeText;
    boolean hasUpgradeHint;
    private int chapterSwitchCount;
    ChapterPreloader chapterPreloader;
    private boolean bookOpened;
    boolean chapterLocked;
    private boolean enterWithoutPermission;
    boolean isPageDirty;
    private int pendingIndex;
    private int pendingOffset;
    boolean isVoiceSupported;
    boolean isPageShown;
    boolean isPendingLoad;
    private boolean needsReload;
    private MediaListener cacheListener;
    private boolean launchedDetail;
    boolean mainViewInitialized;
    boolean chaptersLoaded;
    boolean panelInitialized;
    boolean alive;
    private boolean isTestMeb;
    private String testMebFilePath;
    ReaderPopupView.Callback popupCallback;
    private DialogInterface.OnDismissListener dismissListener;
    private OnlineChapterLoader.PageListener pageListener;
    private PageTurnView.MoreListener moreListener;
    TextSelectListener textSelectListener;
    ResponseHandler chapterInfoHandler;
    ResponseHandler nextChapterHandler;
    ChapterInfo2Rsp lastLoadedChapter;
    boolean isActive;
    Handler chapterHandler;
    ReaderMoreView.ButtonClickListener moreViewListener;
    ProgressSeekCallback progressListener;
    DisplaySettingListener displayListener;
    ReaderThemeSettingView.Listener themeListener;
    private ReaderPageFlipper pageFlipper;
    private PageContainer.Listener pageContainerListener;
    Runnable autoTurnRunnable;
    GestureDetector.OnGestureListener gestureListener;
    ReaderMenuListener toolsBarListener;
    Handler scrollHandler;
    ResponseHandler chapterContentHandler;
    ResponseHandler chapterListHandler;
    ResponseHandler bookInfoHandler;
    ResponseHandler subscribeHandler;
    ResponseHandler bookmarkSyncHandler;
    Handler delayHandler;
    private PullAddBookMarkView.BookmarkCallback pullListener;
    private BroadcastReceiver batteryReceiver;
    ResponseHandler addShelfHandler;
    private BroadcastReceiver authReceiver;
    boolean layoutReady;
    boolean hasPendingUpdate;
    Handler messageHandler;
    AutoPageListener autoPageListener;
    private boolean isOpeningAnimation;
    boolean chapterPending;
    boolean isToolbarShown;
    PageListener mebListener;
    BookBottomMrc.BottomActionListener bottomBarListener;
    private ReadReporter.Callback reporterCallback;
    RequestCallback requestCallback;
    private ChapterPreloader.Callback preloaderCallback;
    private PageTurnView.StateListener pageStateListener;
    private Runnable clearRunnable;
    ReadDurationRecorder durationRecorder;
    private LoadingDialog progressDialog;
    LoadListener loadListener;
    BookNoteManager.Listener noteListener;
    BookMarkCache.ChangeListener bookmarkListener;
    private BookNote pendingNote;

    /**
     * Every listener, handler and receiver is built here with a reference to this activity, so all
     * of them exist before any lifecycle callback runs. pageTotal starts at 1, and resetPageTotal
     * restores that same value.
     */
    public BookReader() {
        edgeRatio = 0.167F;
        retryCount = 0;
        pendingChapterId = null;
        pageIndex = 0;
        pageOffset = 0;
        pageTotal = 1;
        gestureDetector = null;
        backPending = false;
        isAutoScrolling = false;
        readerMode = ReaderMode.LOADING;
        bookFormat = null;
        firstResume = true;
        navigateType = null;
        lastProgressButtonMode = null;
        contentAvailable = true;
        bookShelfIds = null;
        bookmarkKey = "";
        hasRenderedPage = false;
        isPrefetchEnabled = true;
        freeChapter = false;
        chargeChapter = false;
        autoScroll = false;
        uiHandler = new Handler();
        isFavorite = false;
        needsRefreshOnShow = false;
        isAutoTurn = false;
        fromDownloadNotice = false;
        bookmarkShown = false;
        flipMode = PageLayout.FlipMode.DEFAULT;
        consumedTouch = false;
        chapterChanged = false;
        isForceDownload = false;
        enabledFlag = true;
        chapterSwitching = false;
        chapterIds = new ArrayList<>();
        keepPosition = false;
        isFinished = false;
        readerVisible = true;
        brightnessAdjusting = false;
        defaultPageMode = 1;
        alternatePageMode = 2;
        intentLoaded = true;
        pendingBookmarkReport = false;
        fromChapterList = false;
        pendingPlay = false;
        chargeModeText = "0";
        hasUpgradeHint = false;
        chapterSwitchCount = 1;
        chapterPreloader = null;
        bookOpened = false;
        chapterLocked = false;
        enterWithoutPermission = false;
        isPageDirty = true;
        pendingIndex = -1;
        pendingOffset = -1;
        isVoiceSupported = false;
        isPageShown = false;
        isPendingLoad = false;
        needsReload = false;
        cacheListener = new SdCardStateListener(this);
        launchedDetail = false;
        mainViewInitialized = false;
        chaptersLoaded = false;
        panelInitialized = false;
        alive = false;
        isTestMeb = false;
        testMebFilePath = null;
        popupCallback = new ReaderPopupCallback(this);
        dismissListener = new DialogDismissListener(this);
        pageListener = new ReaderPageListener(this);
        moreListener = new ReaderPageTurnListener(this);
        textSelectListener = new ReaderTextSelectListener(this);
        chapterInfoHandler = new ChapterInfoResponseHandler(this);
        nextChapterHandler = new NextChapterResponseHandler(this);
        lastLoadedChapter = null;
        isActive = false;
        chapterHandler = new ChapterHandler(this);
        moreViewListener = new ReaderMoreViewListener(this);
        progressListener = new ReaderProgressListener(this);
        displayListener = new ReaderDisplayListener(this);
        themeListener = new ReaderThemeListener(this);
        pageFlipper = new BookPageFlipper(this);
        pageContainerListener = new ReaderPageContainerListener(this);
        autoTurnRunnable = new AutoTurnRunnable(this);
        gestureListener = new ReaderGestureListener(this);
        toolsBarListener = new ReaderToolsBarListener(this);
        scrollHandler = new ScrollHandler(this);
        chapterContentHandler = new ChapterContentResponseHandler(this);
        chapterListHandler = new ChapterListResponseHandler(this);
        bookInfoHandler = new BookInfoResponseHandler(this);
        subscribeHandler = new SubscribeResponseHandler(this);
        bookmarkSyncHandler = new BookmarkSyncResponseHandler(this);
        delayHandler = new DelayHandler(this);
        pullListener = new ReaderPullListener(this);
        batteryReceiver = new BatteryReceiver(this);
        addShelfHandler = new AddShelfResponseHandler(this);
        actionHelper = new ReaderActionHelper();
        authReceiver = new AuthReceiver(this);
        layoutReady = false;
        hasPendingUpdate = false;
        messageHandler = new MessageHandler(this);
        autoPageListener = new ReaderAutoPageListener(this);
        isOpeningAnimation = false;
        chapterPending = false;
        isToolbarShown = false;
        mebListener = new ReaderMebListener(this);
        bottomBarListener = new ReaderBottomBarListener(this);
        reporterCallback = new ReaderReporterCallback(this);
        requestCallback = new ReaderRequestCallback(this);
        preloaderCallback = new ReaderPreloaderCallback(this);
        pageStateListener = new ReaderPageStateListener(this);
        clearRunnable = new ClearRunnable(this);
        durationRecorder = null;
        progressDialog = null;
        loadListener = new ReaderLoadListener(this);
        noteListener = new ReaderNoteListener(this);
        noteManager = new BookNoteManager();
        bookmarkListener = new ReaderBookmarkListener(this);
        pendingNote = null;
    }

    /**
     * This helper and the similar ones below each assign one field and return the value they
     * stored. A caller can therefore use the call inside an expression.
     */
    static boolean clearChapterChanged(BookReader reader) {
        reader.chapterChanged = false;
        return false;
    }

    static String clearPendingChapterId(BookReader reader) {
        reader.pendingChapterId = null;
        return null;
    }

    // Jumps to the given percentage of the current chapter.
    static void seekToPercent(BookReader reader, int i) {
        if (reader.currentChapter != null) {
            if (reader.bookLoader != null) {
                reader.bookLoader.cancelSeek();
            }
            // The target is a fraction of the chapter's total count, cut down to an int. For
            // example, with 5000 in total and i = 37, 5000 * 37 / 100.0 = 1850. Only i == 100 sets
            // the second flag. Any running load is cancelled first, so it cannot overwrite the
            // jump.
            reader.gotoPosition((int) (reader.currentChapter.getTotalCount() * i / 100.0F), i == 100, false);
        }
    }

    static void dispatchOpenChapter(BookReader reader, String s1) {
        reader.openChapter(s1);
    }

    static boolean handleLongPress(BookReader reader, MotionEvent event) {
        // False when there is no current page or no page object, so the long press goes to the
        // caller's default handling.
        return reader.currentPage != null && reader.currentPage.getPageRenderer() != null
                && reader.currentPage.getPageRenderer().onLongPress(event);
    }

    static void addToBookShelf(BookReader reader) {
        // The click is logged before the network check, so the event is counted even when offline.
        EventTracker.onEvent(reader, "bookReaderPage_clickAddBookShelf");
        if (NetworkManager.getInstance().isConnected()) {
            if (reader.actionHelper != null) {
                reader.actionHelper.addToBookShelf(reader, reader.addShelfHandler);
            }
        } else {
            // With no connection, only a toast is shown and nothing is sent.
            ToastUtil.showToastWithDuration(reader, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
    }

    static boolean setPendingBookmarkReport(BookReader reader) {
        reader.pendingBookmarkReport = true;
        return true;
    }

    static void deleteBookmark(BookReader reader) {
        if (reader.currentPage != null && reader.bookmarkManager != null) {
            // The bookmark to delete is found by book, chapter, current position and the page's
            // end offset.
            int position = reader.getCurrentPosition();
            int pageEnd = reader.currentPage.endIndex;
            String chapterID = reader.currentChapter.getChapterID();
            if (reader.bookmarkManager.removeInRange(reader.contentId, chapterID, position, pageEnd)) {
                // On success, the page, the pull view, the top bar and the more view all switch to
                // not bookmarked, so every indicator agrees.
                reader.currentPage.setBookmarked(false);
                if (reader.bookmarkView != null) {
                    reader.bookmarkView.setBookmarked(false);
                }
                if (reader.toolsBar != null && reader.toolsBar.titleBar != null) {
                    reader.toolsBar.titleBar.setBookmarked(false);
                }
                if (reader.moreView != null) {
                    reader.moreView.setBookmarkAdded(false);
                }
            } else {
                // If deletion fails, all indicators are set back to bookmarked and a failure toast
                // is shown. The UI then matches what is still stored.
                reader.currentPage.setBookmarked(true);
                if (reader.bookmarkView != null) {
                    reader.bookmarkView.setBookmarked(true);
                }
                if (reader.toolsBar != null && reader.toolsBar.titleBar != null) {
                    reader.toolsBar.titleBar.setBookmarked(true);
                }
                if (reader.moreView != null) {
                    reader.moreView.setBookmarkAdded(true);
                }
                ToastUtil.showAppToastWithDuration(reader.getString(R.string.delete_bookmark_fail), Toast.LENGTH_SHORT);
            }
        }
    }

    static void addBookmark(BookReader reader) {
        // A page whose start equals its end holds no text and gets no bookmark. This line reads
        // currentPage without a null check, so callers must make sure it is set.
        if (reader.currentPage.startIndex != reader.currentPage.endIndex) {
            int position = reader.getCurrentPosition();
            String chapterID = reader.getCurrentChapterId();
            String chapterName = reader.getChapterName();
            // Nothing is stored, and nothing in the UI changes, unless the manager, the content id
            // and the chapter id are all present.
            if (reader.bookmarkManager != null && reader.contentId != null && chapterID != null) {
                if (reader.bookmarkManager.addBookMark(reader.contentId, chapterID, chapterName, position,
                        reader.currentPage.getPageRenderer().getOrgText())) {
                    // The outcome decides every indicator: true on success; false on failure,
                    // together with a toast.
                    reader.currentPage.setBookmarked(true);
                    if (reader.bookmarkView != null) {
                        reader.bookmarkView.setBookmarked(true);
                    }
                    if (reader.toolsBar != null && reader.toolsBar.titleBar != null) {
                        reader.toolsBar.titleBar.setBookmarked(true);
                    }
                    if (reader.moreView != null) {
                        reader.moreView.setBookmarkAdded(true);
                    }
                } else {
                    reader.currentPage.setBookmarked(false);
                    if (reader.bookmarkView != null) {
                        reader.bookmarkView.setBookmarked(false);
                    }
                    if (reader.toolsBar != null && reader.toolsBar.titleBar != null) {
                        reader.toolsBar.titleBar.setBookmarked(false);
                    }
                    if (reader.moreView != null) {
                        reader.moreView.setBookmarkAdded(false);
                    }
                    ToastUtil.showAppToastWithDuration(reader.getString(R.string.add_bookmark_fail), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /** The page shown, the pull view, the title bar and the more view say whether the book's marks hold the page (BookReader.6). */
    final void updateBookmarkState() {
        if (destroyed || bookmarkManager == null || currentChapter == null || currentPage == null) {
            return;
        }
        boolean marked = bookmarkManager.findMark(currentChapter.getChapterID(), currentPage.startIndex,
                currentPage.endIndex) != null;
        currentPage.setBookmarked(marked);
        if (bookmarkView != null) {
            bookmarkView.setBookmarked(marked);
        }
        if (toolsBar != null && toolsBar.titleBar != null) {
            toolsBar.titleBar.setBookmarked(marked);
        }
        if (moreView != null) {
            moreView.setBookmarkAdded(marked);
        }
    }

    static void showGuideIfNeeded(BookReader reader) {
        // The guide is shown at most once. The flag is cleared right after show(), so later calls
        // skip it.
        boolean guideEnabled = ReaderSettings.isGuideEnabled();
        boolean guideSuppressed = isGuideSuppressed();
        if (guideEnabled && !guideSuppressed) {
            if (reader.guideDialog == null) {
                // The dialog is created once and reused on later calls.
                reader.guideDialog = new GuideDialog(reader.context, (byte) 0);
            }
            reader.guideDialog.setGuideType(2);
            reader.guideDialog.show();
            ReaderSettings.disableGuide();
        }
    }

    static int resetPageIndex(BookReader reader) {
        reader.pageIndex = 0;
        return 0;
    }

    static int resetPageOffset(BookReader reader) {
        reader.pageOffset = 0;
        return 0;
    }

    static int resetPageTotal(BookReader reader) {
        reader.pageTotal = 1;
        return 1;
    }

    static ReaderAction clearLastProgressButtonMode(BookReader reader) {
        reader.lastProgressButtonMode = null;
        return null;
    }

    static void shareBook(BookReader reader) {
        if (reader.actionHelper != null) {
            reader.actionHelper.shareBook(reader, reader.contentName, reader.contentUrl, reader.contentId);
        }
        if (reader.toolsBar != null) {
            reader.toolsBar.hideBars();
        }
    }

    static void updateDownloadState(BookReader reader) {
        if (reader.moreView != null && reader.contentId != null) {
            // The book counts as downloaded if it is in the downloaded store, in the shelf id
            // list, or in the local store. Only when all three checks fail is it marked not
            // downloaded.
            if (!LocalBookManager.getInstance().contains(reader.contentId)
                    && (reader.bookShelfIds == null || reader.contentId == null
                            || !reader.bookShelfIds.contains(reader.contentId))) {
                String contentId = reader.contentId;
                if (!LocalBookManager.getInstance().contains(contentId)) {
                    reader.moreView.setDownloadState(1);
                    return;
                }
            }
            reader.moreView.setDownloadState(0);
        }
    }

    static void applyLineSpacing(BookReader reader, float f1) {
        // This is an exact float comparison. An equal value skips the save and the relayout
        // entirely.
        if (f1 != ReaderSettings.getLineSpacing()) {
            // The view gets the new spacing before the relayout. The value is also saved, so it
            // survives a restart.
            reader.pageView.setLineSpacing(f1);
            ReaderSettings.setLineSpacing(f1);
            ReaderSettings.save();
            reader.relayout();
        }
    }

    static void jumpToPosition(BookReader reader, int i) {
        reader.gotoPosition(i, false, true);
    }

    static void showProgressView(BookReader reader, ReaderAction menuItem) {
        if (!reader.destroyed && reader.uiHandler != null) {
            // The progress view is looked up and set up only once. The offline progress and the
            // chapter marks are applied only at that point. Changes to them made later are not
            // pushed from here.
            if (reader.progressView == null) {
                reader.progressView = (ReaderProgressView) reader.toolsBar.findViewById(R.id.reader_bottombar_progress);
                int widthPixels = reader.displayMetrics.widthPixels;
                float density = reader.displayMetrics.density;
                ReaderProgressView.clearStatic();
                reader.progressView.setProgressCallback(reader.progressListener);
                reader.toolsBar.setProgressView(reader.progressView);
                if (reader.isOfflineBook()) {
                    reader.progressView.setOfflineProgress(reader.offlineProgress);
                }
                // Empty or null mark lists are not passed on.
                if (reader.chapterMarks != null && reader.chapterMarks.size() > 0) {
                    reader.progressView.setCatalog(reader.chapterMarks);
                }
            }
            // The navigation state is reset when the menu is hidden or a different menu is
            // showing. Reopening the same visible menu keeps the previous navigation mode.
            if (!reader.toolsBar.isOverlayShowing() || reader.toolsBar.getCurrentItem() != menuItem) {
                reader.lastProgressButtonMode = null;
                reader.navigateType = null;
                ReaderProgressView.resetStatic();
            }
            // The view is refreshed on every call, not only when it is first created.
            reader.progressView.updateProgress(reader.currentPage, reader.currentChapter, true, false);
            ReaderToolsBar.noOp();
        }
    }

    static void addNote(BookReader reader, TextSelection selection) {
        if (selection != null && reader.currentPage != null && reader.currentChapter != null) {
            String chapterID = reader.currentChapter.getChapterID();
            int start = selection.getStart();
            int end = selection.getEnd();
            // The selection's start and end are converted to offsets with toOffset. The note
            // stores both the raw positions and the converted offsets.
            int startOffset = reader.currentPage.toOffset(start, true);
            int endOffset = reader.currentPage.toOffset(end, true);
            String text = selection.getText();
            BookNote note = reader.noteManager.createNote(reader.currentPage, chapterID, start, end, startOffset,
                    endOffset, text, reader.layoutView);
            // A null note is not added, but the selection is still dismissed below.
            if (note != null) {
                note.setChapterName(reader.getChapterName());
                note.setContentName(reader.contentName);
                reader.updateNote(note, BookNoteAction.add);
            }
        }
        // This runs on every path, including null input, so selection mode always ends.
        reader.dismissSelection();
    }

    static void shareText(BookReader reader, String s1) {
        if (reader.actionHelper != null) {
            reader.actionHelper.shareText(reader.context, s1, reader.contentName, reader.chapterTitle,
                    reader.contentId);
        }
    }

    /** BookReader.8's copyText: the quote, then the book's name, author and source, on the clipboard. */
    static void copyText(BookReader reader, String text) {
        // Lookup errors are only logged. If no manager is obtained, the copy falls back to the
        // legacy android.text.ClipboardManager.
        ClipboardManager manager = null;
        try {
            manager = (ClipboardManager) reader.getSystemService("clipboard");
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String bookNameLabel = reader.getResources().getString(R.string.pic_share_bookreader_copy_bookname);
            String authorLabel = reader.getResources().getString(R.string.pic_share_bookreader_copy_authorname);
            String originLabel = reader.getResources().getString(R.string.pic_share_bookreader_copy_origin);
            String appName = reader.getResources().getString(R.string.pic_share_appname_text);
            String author = reader.author == null ? "" : reader.author;
            // Quoted text, then three newlines, then one line each for book name, author and
            // source. A null author becomes an empty string.
            String copyText = text + "\n\n\n" + bookNameLabel + reader.contentName + "\n" + authorLabel + author + "\n"
                    + originLabel + appName + "\n";
            if (manager != null) {
                manager.setText(copyText);
            } else {
                ((android.text.ClipboardManager) reader.getSystemService("clipboard")).setText(copyText);
            }
            ToastUtils.show(reader, reader.getResources().getString(R.string.text_copy_success), Toast.LENGTH_LONG);
            // The selection is cleared only after the copy succeeded.
            reader.dismissSelection();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void showMenu(BookReader reader) {
        reader.toggleMenu(true);
    }

    static void reloadPreloadedChapter(BookReader reader) {
        if (reader.chapterPreloader != null) {
            Intent intent = reader.getIntent();
            // The current intent is reused with the preloader's chapter id and a chapter number of
            // 0. It then goes through onNewIntent as if a new chapter had been requested.
            intent.putExtra("CHAPTER_ID_TAG", reader.chapterPreloader.getChapterId());
            intent.putExtra("CHAPTER_NUM_TAG", 0);
            reader.onNewIntent(intent);
        }
    }

    static boolean clearChapterPending(BookReader reader) {
        reader.chapterPending = false;
        return false;
    }

    static boolean clearToolbarShown(BookReader reader) {
        reader.isToolbarShown = false;
        return false;
    }

    static boolean setPendingPlay(BookReader reader) {
        reader.pendingPlay = true;
        return true;
    }

    static boolean setUpgradeHint(BookReader reader) {
        reader.hasUpgradeHint = true;
        return true;
    }

    static boolean markPageDirty(BookReader reader) {
        reader.isPageDirty = true;
        return true;
    }

    static boolean setConsumedTouch(BookReader reader) {
        reader.consumedTouch = true;
        return true;
    }

    static boolean setAutoScrolling(BookReader reader) {
        reader.isAutoScrolling = true;
        return true;
    }

    static boolean setTouchHandled(BookReader reader) {
        reader.touchHandled = true;
        return true;
    }

    // Steps the font size by 2 within 12..35.
    static void changeFontSize(BookReader reader, ReaderAction menuItem) {
        // i starts at 0 and stays 0 for any item other than the two font-size cases.
        int i = 0;
        switch (menuItem) {
            case DECREASEBUTTON:
                // For example, at 13, decreasing gives max(11, 12) = 12. At 12, it stays 12, so
                // nothing is redone.
                i = Math.max(reader.fontSize - 2, 12);
                break;
            case INCREASEBUTTON:
                // For example, at 34, increasing gives min(36, 35) = 35. At 35, it stays 35 and
                // the relayout is skipped.
                i = Math.min(reader.fontSize + 2, 35);
                break;
            default:
                break;
        }
        if (i != reader.fontSize) {
            reader.contentView.setFontSize(i);
            if (reader.bookLoader != null) {
                // Cached layouts were built for the old size, so the cache is cleared before the
                // relayout.
                reader.bookLoader.invalidatePages();
            }
            reader.fontSize = i;
            reader.relayout();
        }
        // This is called even when the size did not change.
        reader.onSettingChanged();
    }

    static void shareSelectedNote(BookReader reader, TextSelection selection) {
        if (selection != null && reader.currentPage != null && reader.currentChapter != null) {
            String chapterID = reader.currentChapter.getChapterID();
            int start = selection.getStart();
            int end = selection.getEnd();
            int startOffset = reader.currentPage.toOffset(start, true);
            int endOffset = reader.currentPage.toOffset(end, true);
            String text = selection.getText();
            // The note is built the same way as in addNote, but it is only shared, not saved.
            BookNote note = reader.noteManager.createNote(reader.currentPage, chapterID, start, end, startOffset,
                    endOffset, text, reader.layoutView);
            if (note != null) {
                note.setChapterName(reader.getChapterName());
                note.setContentName(reader.contentName);
            }
            // shareNote receives the note even when createNote returned null.
            reader.shareNote(note);
        }
        reader.dismissSelection();
    }

    static void preloadNextChapter(BookReader reader) {
        // A preload starts when no next chapter is held, or when the held one's id differs from
        // the current chapter's next id. A held next chapter with a null id counts as a match, and
        // no preload starts.
        if (reader.nextChapter == null
                || reader.nextChapter.getChapterID() != null
                        && !reader.nextChapter.getChapterID().equals(reader.currentChapter.getNextChapterID())) {
            reader.chapterPreloader.preloadNext(reader.currentChapter);
        }
    }

    static void showFirstChapterDialog(BookReader reader) {
        // The three listeners handle confirm, cancel and dismiss separately, so closing the dialog
        // without choosing has its own path.
        CommonDialogs.showFullDialog(reader.context, null,
                reader.context.getResources().getString(R.string.readlocal_first_chapter),
                reader.context.getResources().getString(R.string.readlocal_confirm),
                reader.context.getResources().getString(R.string.readlocal_cancel),
                new FirstChapterConfirmListener(reader), new FirstChapterCancelListener(reader),
                new FirstChapterDismissListener(reader));
    }

    static boolean clearPageShown(BookReader reader) {
        reader.isPageShown = false;
        return false;
    }

    static boolean clearPendingLoad(BookReader reader) {
        reader.isPendingLoad = false;
        return false;
    }

    static void closeReader(BookReader reader) {
        // false is the argument for every close made through this helper.
        reader.exitReader(false);
    }

    static void preloadPreviousChapter(BookReader reader) {
        // Unlike the next-chapter preload, this always runs, and it assumes chapterPreloader is
        // set.
        reader.chapterPreloader.preloadPrevious(reader.currentChapter);
    }

    /** The reader of the open book, or null when none is open. */
    public static BookReader getInstance() {
        return instance;
    }

    /** Work the reader runs off the main thread. */
    static final class ReaderWorker {
    }

    /** Run when the dialog on the page closes; see DialogDismissListener. */
    private Runnable pendingAction;

    final boolean hasPendingAction() {
        return pendingAction != null;
    }

    final void runPendingAction() {
        Runnable action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String requested = intent.getStringExtra("CHAPTER_ID_TAG");
        if (requested != null) {
            pendingChapterId = requested;
            chapterChanged = true;
            isPendingLoad = true;
            // the chapter opens at the place the intent gives (a bookmark's), else at its start
            if (chapterLoader != null) {
                chapterId = requested;
                pageOffset = intent.getIntExtra("CHAPTER_NUM_TAG", 0);
                loadChapter();
            }
        }
    }

    /**
     * A chapter, bookmark or note picked in the chapter list: the intent goes through onNewIntent
     * with the test-meb flags of this reader, and the bookmark counts as shown.
     */
    @Override
    public final void handleIntent(Intent intent) {
        intent.putExtra("mIsFromTestMeb", isTestMeb);
        intent.putExtra("mTestMebFilePath", testMebFilePath);
        bookmarkShown = true;
        onNewIntent(intent);
    }

    /** The chapter list is done with: the popup it lay in goes back beneath the page. */
    @Override
    public final void onPrimaryAction() {
        if (bottomBar != null) {
            bottomBar.hidePopup();
        }
    }

    @Override
    public final void onSecondaryAction() {
        if (bottomBar != null) {
            bottomBar.hidePopup();
        }
    }

    /** Opens a chapter of the book by its id, through onNewIntent as any chapter request. */
    final void openChapter(String id) {
        Intent intent = getIntent() == null ? new Intent() : getIntent();
        intent.putExtra("CHAPTER_ID_TAG", id);
        onNewIntent(intent);
    }

    /**
     * Moves the reading position to the given offset of the chapter; toEnd puts it at the chapter's
     * end, keep keeps it when the page is laid out again.
     */
    final void gotoPosition(int position, boolean toEnd, boolean keep) {
        if (toEnd && currentChapter != null) {
            position = currentChapter.getTotalCount();
        }
        pageOffset = Math.max(position, 0);
        keepPosition = keep;
        isPageDirty = true;
        // the shown chapter is laid out again from there
        if (panelInitialized && readerMode == ReaderMode.FLIP) {
            onChapterReady();
        }
    }

    final int getCurrentPosition() {
        return currentPage == null ? pageOffset : currentPage.startIndex;
    }

    final String getCurrentChapterId() {
        return currentChapter != null ? currentChapter.getChapterID() : chapterId;
    }

    final String getChapterName() {
        return currentChapter != null ? currentChapter.getChapterName() : chapterTitle;
    }

    public final boolean isPageRendered() {
        return this.hasRenderedPage;
    }

    public final boolean isChapterSwitching() {
        return this.chapterSwitching;
    }

    public final boolean isChapterLoading(String id) {
        return this.readerMode == ReaderMode.STATE_LOADING &&
                this.chapterId != null &&
                this.chapterId.equals(id);
    }

    public final void switchToPendingChapter() {
        dismissDialogs();
        autoScroll = true;
        readerMode = ReaderMode.FLIP;
        // Promotes the staged previousChapter to current, drops nextChapter and marks index and
        // offset -2 with isPendingLoad. With nothing staged, only the dialogs, autoScroll and FLIP
        // change.
        if (previousChapter != null) {
            currentChapter = previousChapter;
            if (nextChapter != null)
                nextChapter = null;
            chargeModeText = currentChapter.contentChargeMode;
            previousChapter = null;
            pageIndex = -2;
            pageOffset = -2;
            isPendingLoad = true;
        }
    }

    /** The reading place to share (book, chapter, offset); a progress dialog shows meanwhile. */
    public final Bundle buildReadParams() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, false, (byte) 0);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        bundle.putString("chapterId", getCurrentChapterId());
        String sOffSet = String.valueOf(getCurrentPosition());
        bundle.putString("offSet", sOffSet);
        return bundle;
    }

    public final void dismissShareDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** While the book is read aloud, no guide is put over the page. */
    static boolean isGuideSuppressed() {
        return instance != null && instance.ttsActive;
    }

    /** Lays the current chapter out again at the current position, after a setting changed. */
    final void relayout() {
        gotoPosition(getCurrentPosition(), false, true);
    }

    final boolean isOfflineBook() {
        return contentId != null && LocalBookManager.getInstance().contains(contentId);
    }

    /** Opens the note editor on a note of the open book, as the given action; its text comes back through saveNote. */
    final void updateNote(BookNote note, BookNoteAction action) {
        note.setContentId(contentId);
        pendingNote = note;
        Intent intent = new Intent(this, BookNoteEditActivity.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("startPosition", note.getStartPosition());
        intent.putExtra("endPosition", note.getEndPosition());
        intent.putExtra("digest", note.getQuote());
        intent.putExtra("content", note.getContent());
        intent.putExtra("operate", action.toString());
        intent.putExtra("CHAPTER_ID_TAG", note.getChapterId());
        intent.putExtra("CHAPTER_NAME_TAG", note.getChapterName());
        intent.putExtra("from_Where", "BookReader");
        intent.putExtra("clientVerType", "0");
        startActivity(intent);
    }

    final void dismissSelection() {
        selectionMode = false;
        textSelection = null;
        if (contentView != null && contentView.isSelectionVisible()) {
            contentView.setSelectable(false);
        }
    }

    final void toggleMenu(boolean show) {
        if (toolsBar != null) {
            if (show) {
                toolsBar.showBars();
            } else {
                toolsBar.hideBars();
            }
        }
        isToolbarShown = show;
    }

    final void onSettingChanged() {
        ReaderSettings.save();
    }

    final void shareNote(BookNote note) {
        if (note != null) {
            shareText(this, note.getQuote());
        }
    }

    final void exitReader(boolean toShelf) {
        isExiting = true;
        finish();
    }

    /** The page's content view, the guide over it, and the menu dialog; none while they are not shown. */
    ReaderContentView contentView;
    ReaderGuideView guideView;
    Dialog menuDialog;
    /** The middle of the page, where a tap opens the menu instead of turning the page. */
    Rect centerRect;
    /** Set while the bottom bar slides, when the page takes no touches. */
    boolean touchDisabled;

    final boolean isOnImage(MotionEvent event) {
        return currentPage != null && currentPage.isImageOnly();
    }

    /** Opens the picture of the current page in the system's viewer. */
    final void startImagePreview() {
        String url = currentPage == null ? null : currentPage.getSourceUrl();
        if (url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    final void startTextSelection() {
        selectionMode = true;
        if (contentView != null) {
            contentView.setSelectable(true);
        }
    }

    final void showSelectionTools() {
        if (contentView != null) {
            contentView.showNoteBar();
        }
    }

    /** Called by the loading animation when it has ended: the reader shows its pages. */
    public final void onLoadingFinished() {
        readerMode = ReaderMode.FLIP;
        hasRenderedPage = true;
    }

    /** The pictures of portal chapters that the reader has asked for, by url. */
    private final java.util.Set<String> portalImages = new java.util.HashSet<>();

    /** Asks for a picture of a portal chapter; false when it was asked for already. */
    public final boolean fetchImageFromPortal(String url) {
        return url != null && portalImages.add(url);
    }

    /** A picture of the chapter is being downloaded: the page is drawn again once it is there. */
    public final void onImageDownloadStart() {
        isPageDirty = true;
    }

    /** The note that the note controller saved; it is kept until it is sent. */
    public final void updateBookNote(BookNote note) {
        pendingNote = note;
    }

    /** Loads the current chapter again. */
    public final void reload() {
        String id = getCurrentChapterId();
        if (id != null) {
            openChapter(id);
        }
    }

    /** The reader takes the text of the note editor opened from it. */
    public static BookReader getNoteHandler() {
        return instance;
    }

    /**
     * The text of the note opened in the editor: a new note is added to the book's notes, an
     * edited one updated there; they send it to the server and list it.
     */
    public final void saveNote(String text, BookNoteAction action) {
        BookNotesProcessor processor = getNotesProcessor();
        if (pendingNote != null && processor != null
                && (action == BookNoteAction.add || action == BookNoteAction.modify)) {
            pendingNote.setContent(text);
            boolean saved = action == BookNoteAction.add ? processor.addBookNote(pendingNote)
                    : processor.updateBookNote(pendingNote);
            if (!saved) {
                ToastUtil.showToast(this, getString(action == BookNoteAction.add ? R.string.add_booknote_fail
                        : R.string.edit_booknote_fail));
            }
        }
    }

    /** The open reader, under the names its screens use. */
    public static BookReader getCurrent() {
        return instance;
    }

    public static BookReader getCurrentReader() {
        return instance;
    }

    /** The reader edits the notes chosen in its chapter list. */
    public static BookReader getNoteOperator() {
        return instance;
    }

    /** The view that shows the open chapter, whose note marks change with the notes. */
    public static ReaderContentView getReaderView() {
        return instance == null ? null : instance.contentView;
    }

    /** Run when the app starts: the reader's layout settings get their stored step. */
    public static void init(Context context) {
        ReaderContentView.initLayoutSettings(context);
    }

    public final boolean isAlive() {
        return !destroyed && !isFinishing();
    }

    public final boolean isClosed() {
        return destroyed || isFinishing();
    }

    /** A closing reader shows no load errors of its chapter list. */
    public final boolean suppressesLoadErrors() {
        return isClosed();
    }

    /** The chapter list's tabs switch only while no chapter is loading. */
    public final boolean canSwitchTab() {
        return !loading;
    }

    public final boolean isNetworkError() {
        return !NetworkManager.getInstance().isConnected();
    }

    /** Whether a chapter can be shown at once: it is held by the reader or cached on the device. */
    public final boolean canReadChapter(String id, int position) {
        if (id == null) {
            return false;
        }
        for (ChapterInfo2Rsp held : new ChapterInfo2Rsp[] { currentChapter, nextChapter, previousChapter }) {
            if (held != null && id.equals(held.getChapterID())) {
                return true;
            }
        }
        return ChapterCache.isChapterCached(bookType, contentId, id);
    }

    private BookNotesProcessor getNotesProcessor() {
        return contentId == null ? null : UserBookNotesManager.getInstance().getBookNotesProcessor(contentId);
    }

    /** Notes can be kept for the book once it is known which book is open. */
    public final boolean isBookNoteEnabled() {
        return getNotesProcessor() != null;
    }

    public final boolean isNoteListEnabled() {
        return isBookNoteEnabled();
    }

    public final List<BookNote> getBookNotes() {
        BookNotesProcessor processor = getNotesProcessor();
        return processor == null ? new ArrayList<BookNote>() : processor.getBookNotes();
    }

    public final void deleteNote(BookNote note) {
        BookNotesProcessor processor = getNotesProcessor();
        if (processor != null && note != null) {
            processor.deleteBookNote(note);
        }
    }

    /** Opens the note editor on a note of this book; its result comes back through saveNote. */
    public final void editNote(BookNote note) {
        if (note != null) {
            updateNote(note, BookNoteAction.modify);
        }
    }

    private BookMarkCache getBookmarkCache() {
        return bookmarkManager != null ? bookmarkManager
                : contentId == null ? null : BookmarkManager.getInstance().getBookmarks(contentId);
    }

    /** The bookmarks of the open book. */
    public final List<BookMark> getBookmarks() {
        BookMarkCache marks = getBookmarkCache();
        return marks == null ? new ArrayList<BookMark>() : marks.getBookMarks();
    }

    /** Removes a bookmark of the open book, as chosen in the chapter list. */
    public final void deleteBookmark(BookMark mark) {
        BookMarkCache marks = getBookmarkCache();
        if (marks != null && mark != null) {
            marks.removeBookMark(contentId, mark);
        }
    }

    public final List<BookMark> getBookMarks() {
        return getBookmarks();
    }

    /** The catalog of the book, as the chapter list loaded it; the progress panel seeks over it. */
    public final void setMenuItems(List<BaseItem> items) {
        chapterMarks = items;
        if (progressView != null && items != null) {
            progressView.setChapterCount(items.size());
            progressView.setCatalog(items);
        }
    }

    public final void setChapterItems(ArrayList<BaseItem> items) {
        setMenuItems(items);
    }

    /** The page is laid out again after its chapter was loaded. */
    public final void refresh() {
        relayout();
    }

    /** The share dialog opened on a selection is gone: the selection ends. */
    public final void onShareDialogDismissed() {
        dismissSelection();
    }

    // ---- BookReader.2 and .3, ChapterLoadCallback: opening the book and loading its chapters ----

    /**
     * The online data source of the open book (BookReader.2's chapterLoader2, .3's bookLoader2): it
     * asks the server for a chapter and answers through ChapterLoadCallback.
     */
    ChapterLoader chapterLoader;
    /** The app's purchase service (ReaderServiceFactory.create), released with the reader. */
    com.obletec.reader.bridge.ReaderService readerService;
    /** The reader's voices, their download and payment, and its chapter jumps, for the speech player. */
    com.obletec.reader.bridge.ReaderBridge readerBridge;
    /** The serial and pre-pack flags of the book, as its last online chapter gave them. */
    String isSerial;
    String isPrePackFinished;
    /** ONLINE while the book is read from the server, OFFLINE while it is read from its package. */
    int readerState = ReaderState.ONLINE;
    /** The chapters are taken one at a time through the online bookkeeping of ChapterLoadCallback. */
    boolean isSinglePage = true;
    /** Set once the book is opened online; until then a loaded chapter is shown as it comes. */
    boolean isOnlineReady;
    /** Set when the success rate of the online reading is not reported. */
    boolean trackingDisabled;
    /** What the note marks keep with each chapter shown (ChapterDataManager.saveChapter). */
    Object bookData;
    /** The first chapter cached on the device, opened when the online one cannot be had. */
    String firstOfflineChapterId;
    /** The return code of the last package chapter that could not be read. */
    int mebReturnCode;
    /** The page turn of the ad pages; none while the book shows no ads. */
    com.obletec.reader.flip.PageTurnView pageSwitcher;
    /** Writes the chapters read online to the device's chapter cache. */
    final ChapterCacheWriter bookCache = new ChapterCacheWriter();
    /** The dialogs of a chapter that could not be loaded. */
    final LoadErrorDialog errorDialog = new LoadErrorDialog(this);

    static final class ReaderState {
        static final int ONLINE = 1;
        static final int OFFLINE = 2;
    }

    static final class ChapterCacheWriter {
        void cacheChapter(String contentId, String chapterId, ChapterInfo2Rsp chapter) {
            if (chapter != null && chapterId != null) {
                ChapterCacheManager.saveChapters(contentId, chapter, null, null);
            }
        }
    }

    /**
     * The reader's error state: a network error or a failed chapter leaves the page empty with a
     * dialog whose button loads the chapter again.
     */
    static final class LoadErrorDialog {
        private final BookReader reader;

        LoadErrorDialog(BookReader reader) {
            this.reader = reader;
        }

        /** No network: the user may retry once it is back. */
        void showNetErrorDialog(Context context) {
            showRetry(context, context.getString(R.string.network_error_hint));
        }

        void showRetryDialog(Context context) {
            showRetry(context, context.getString(R.string.network_error));
        }

        /** A chapter of the book's package could not be read (its return code). */
        void showErrorCode(int code) {
            if (reader.context != null) {
                ToastUtil.showToast(reader.context, reader.getString(R.string.bookreader_format_error) + " (" + code + ")");
            }
        }

        private void showRetry(Context context, String message) {
            if (reader.destroyed || reader.isFinishing()) {
                return;
            }
            reader.readerMode = ReaderMode.STATE_ERROR;
            reader.dialog = new android.app.AlertDialog.Builder(context).setTitle(R.string.net_error)
                    .setMessage(message).setPositiveButton(R.string.button_retry, (d, which) -> reader.retryLoad())
                    .create();
            reader.dialog.show();
        }
    }

    /** What the online data source asks of the reader (ChapterLoader.ChapterStateProvider). */
    static final class ChapterState implements ChapterLoader.ChapterStateProvider {
        private final BookReader reader;

        ChapterState(BookReader reader) {
            this.reader = reader;
        }

        @Override
        public ChapterInfo2Rsp getCurrentChapter() {
            return reader.currentChapter;
        }

        /** The reader waits for this chapter: its purchase, login and failure are shown to the user. */
        @Override
        public boolean isNetworkUnavailable(String chapterId) {
            return reader.isChapterLoading(chapterId);
        }

        @Override
        public boolean isFreeMode() {
            return reader.freeChapter;
        }

        @Override
        public boolean isMenuShown() {
            return reader.isToolbarShown;
        }

        /** A book read only from its downloaded package preloads no online chapters. */
        @Override
        public boolean isPreloadBlocked() {
            return reader.chapterLoader != null && reader.chapterLoader.getBookResourceType() == 2;
        }

        /** Results that come after the reader closed are dropped. */
        @Override
        public boolean isDestroyed() {
            return reader.destroyed || reader.isFinishing();
        }
    }

    /**
     * Opens the book of the intent with the online data source and asks for its chapter. Nothing
     * called ChapterLoader.loadBook; BookReader.2 ended initReaderViews with creating the loader and
     * loadChapter().
     */
    final void openBook() {
        if (chapterLoader != null) {
            chapterLoader.release();
        }
        // The purchase service of the app (ReaderServiceFactory's class): the chapter loader
        // hands it the chapters that must be bought first.
        if (readerService == null) {
            readerService = com.obletec.reader.bridge.ReaderServiceFactory.create();
        }
        // and its side of the speech player (voices, their download and payment, chapter jumps)
        if (readerBridge == null) {
            readerBridge = new com.obletec.reader.tts.ReaderVoiceBridge(this);
        }
        if (readerService != null) {
            readerService.setContext(this);
            readerService.sendClickEvent(contentId, contentName, pageId, blockId, bigLogo);
        }
        chapterLoader = new ChapterLoader(this, new ChapterLoadCallback(this));
        chapterLoader.setStateProvider(new ChapterState(this));
        chapterLoader.loadBook(contentName, contentId, null, chapterId, 0, pageId, blockId, null);
        readerState = chapterLoader.getBookResourceType() == 1 ? ReaderState.ONLINE : ReaderState.OFFLINE;
        // The book's bookmarks: the pull view adds and removes them here, and each change is told
        // to bookmarkListener.
        if (bookmarkManager != null) {
            bookmarkManager.setListener(null);
        }
        bookmarkManager = BookmarkManager.getInstance().getBookmarks(contentId);
        if (bookmarkManager != null) {
            bookmarkManager.setListener(bookmarkListener);
        }
        isOnlineReady = true;
        loadChapter();
    }

    final void loadChapter() {
        boolean online = chapterLoader == null || chapterLoader.getBookResourceType() == 1;
        // Only before the first page: an offline online book whose chapter is in neither cache
        // cannot be opened, so the reader closes with a network hint.
        if (!hasRenderedPage && !NetworkManager.getInstance().isConnected() && online
                && !ChapterCache.isChapterCached("1", contentId, chapterId)
                && !ChapterCacheManager.hasChapterCache(contentId, chapterId)) {
            ToastUtil.showToast(this, getResources().getString(R.string.network_error_hint));
            finish();
        } else {
            freeChapter = false;
            // The online load timer starts once per visible session because readerVisible is
            // cleared here.
            if (readerVisible && online) {
                readerVisible = false;
                brightnessAdjusting = true;
            }

            // reuse a chapter that is already in memory when it holds the wanted page
            if (pageOffset >= 0 && (currentChapter != null) && currentChapter.getChapterID().equals(chapterId)) {
                int pageIndex = currentChapter.getPageIndexByCharactorOffset(pageOffset);
                if (pageIndex >= 0 && (currentChapter.isContainPageContent(pageIndex))) {
                    pendingChapter = currentChapter;
                    showChapter();
                    return;
                }
            }
            if ((nextChapter != null) && nextChapter.getChapterID().equals(chapterId)) {
                int pageIndex = nextChapter.getPageIndexByCharactorOffset(pageOffset);
                if (pageIndex >= 0 && nextChapter.isContainPageContent(pageIndex)) {
                    pendingChapter = nextChapter;
                    // The reused next chapter is dropped from the neighbour slot, since it becomes
                    // the chapter shown.
                    nextChapter = null;
                    showChapter();
                    return;
                }
            }
            if ((previousChapter != null) && (chapterId != null) && chapterId.equals(previousChapter.getChapterID())) {
                int pageIndex = previousChapter.getPageIndexByCharactorOffset(pageOffset);
                if (pageIndex >= 0 && (previousChapter.isContainPageContent(pageIndex))) {
                    pendingChapter = previousChapter;
                    nextChapter = null;
                    showChapter();
                    return;
                }
            }

            if (progressDialog != null && currentPage != null) {
                dismissLoading();
            }
            // Marks a load in progress; the data source answers through the listener.
            readerMode = ReaderMode.STATE_LOADING;
            // An online book with no chapter to open before the first page has nothing to load,
            // so the reader closes.
            if (online && chapterId == null && !hasRenderedPage) {
                ToastUtil.showToast(this, getResources().getString(R.string.download_complete_file_lost_alert_msg));
                finish();
            } else {
                // The load goes by character offset; a negative offset becomes 0, i.e. the chapter
                // start, e.g. -1 loads from offset 0 and not from the last page.
                pageIndex = -2;
                pageOffset = (pageOffset >= 0) ? pageOffset : 0;

                chapterLoader.getCurChapter(chapterId, pageIndex, pageOffset, true, true);
            }
        }
    }

    /**
     * Request 10 (the charge page of a chapter) came back: not bought (1) ends the loading and goes
     * back to the chapter staged before it, left (3) does the same and then closes the reader. The
     * purchase service that opened the page hears each result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case 1:
            if (requestCode == 10) {
                if (readerMode == ReaderMode.STATE_LOADING) {
                    dismissLoading();
                }
                switchToPendingChapter();
            }
            break;
        case 3:
            if (requestCode == 10) {
                if (readerMode == ReaderMode.STATE_LOADING) {
                    dismissLoading();
                }
                switchToPendingChapter();
                finish();
            }
            break;
        default:
            break;
        }
        if (readerService != null && requestCode == 10) {
            readerService.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** The retry of the error state: the chapter that failed is asked for again. */
    final void retryLoad() {
        if (destroyed || isFinishing() || readerMode != ReaderMode.STATE_ERROR) {
            return;
        }
        if (chapterId == null && currentChapter != null) {
            chapterId = currentChapter.getChapterID();
        }
        showLoading();
        loadChapter();
    }

    /** The loaded chapter (pendingChapter) becomes the current one; its neighbour is kept. */
    final void applyChapter() {
        ChapterInfo2Rsp chapter = pendingChapter;
        if (chapter == null) {
            return;
        }
        if (currentChapter != null && currentChapter != chapter && currentChapter.getChapterID() != null) {
            if (currentChapter.getChapterID().equalsIgnoreCase(chapter.getPrevChapterID())) {
                previousChapter = currentChapter;
                nextChapter = null;
            } else if (currentChapter.getChapterID().equalsIgnoreCase(chapter.getNextChapterID())) {
                nextChapter = currentChapter;
                previousChapter = null;
            }
        }
        currentChapter = chapter;
        chapterTitle = chapter.getChapterName();
    }

    /** Shows the loaded chapter (BookReader.3's sinkOnlineData): it becomes current and is laid out. */
    final void showChapter() {
        applyChapter();
        onChapterReady();
    }

    /**
     * Lays the current chapter out at the wanted offset and shows its page. Before the read panel
     * exists, initReadPanel does it once the panel is built.
     */
    final void onChapterReady() {
        dismissLoading();
        if (destroyed || currentChapter == null || bookLoader == null) {
            return;
        }
        chaptersLoaded = true;
        if (!panelInitialized) {
            if (viewWidth > 0 && viewHeight > 0) {
                initReadPanel();
            }
            return;
        }
        int offset = pageOffset < 0 ? 0 : pageOffset;
        // A whole chapter is laid out from one document, merged from its pages once.
        if (currentChapter.isWholeChapter()) {
            currentChapter.mergeWholeChapter(layoutView);
        }
        bookLoader.setChapterPageData(currentChapter, contentName, Math.max(pageIndex, 0), offset, true,
                currentChapter.isWholeChapter(), chapterLoader == null ? null : chapterLoader.getMebReader());
        PageElement page = bookLoader.seekToOffset(offset, false, 1);
        if (page == null) {
            ToastUtil.showToast(this, getResources().getString(R.string.network_error_hint));
            resetPageState();
            return;
        }
        currentPage = page;
        updateBookmarkState();
        if (pageContainer != null) {
            pageContainer.setCurrentPage(page);
            // the view paints the display buffer: the page is drawn into it
            contentView.setPageItem(PageDisplayMode.getInstance().getPage(PageDirection.CUR_PAGE));
        }
        readerMode = ReaderMode.FLIP;
        hasRenderedPage = true;
        // Clearing chapterId marks the requested chapter as shown.
        chapterId = null;
        updateTtsPage();
        if (toolsBar == null) {
            initOtherView(this);
        }
        // the progress panel, which slides in with the tool bar, takes the chapter shown
        showProgressView(this, ReaderAction.PROGRESSBUTTON);
    }

    /**
     * Once the first page is shown: the chapter list beneath the page, the tool bar over it and the
     * gesture detector whose middle tap opens the tool bar (BookReader.8's initOtherView, the tool
     * bar built the local reader's way).
     */
    static void initOtherView(BookReader reader) {
        reader.chapterListView = new ChapterListViewBook(reader);
        reader.chapterListView.setVisibility(View.INVISIBLE);
        reader.bottomBar.addView(reader.chapterListView, 0);
        reader.readChapterList(true);
        reader.contentView.inflateViews();
        // the book's reading counts, with where its listening book stands, for the bar at a chapter's end
        new com.obletec.common.presenter.reader.QueryPubReadingNumPresenter(167, reader.requestCallback,
                com.obletec.common.model.reader.QueryPubReadingNumBeanRsp.class).sendRequest(reader.getReadingArgs());
        reader.toolsBar = new ReaderToolsBar(reader, reader.contentView);
        reader.toolsBar.setToolsListener(reader.toolsBarListener);
        reader.toolsBar.setVisibility(View.INVISIBLE);
        reader.toolsBar.layoutRects(reader.viewWidth, reader.viewHeight);
        reader.bookmarkView.addView(reader.toolsBar);
        reader.pageView = new PageTurnView();
        reader.readerPanel = new ReaderPanel();
        reader.gestureDetector = new GestureDetector(reader, reader.gestureListener);
    }

    /** Reads the book aloud from the shown page, or pauses the reading (as the local reader's toggleTts). */
    static void toggleTts(BookReader reader) {
        if (reader.ttsPlayer == null) {
            TTSPlayer player = new TTSPlayer(reader, reader, reader.bookmarkView, false, false);
            player.prepareChapter(reader.contentId, reader.contentName, reader.bigLogo, true);
            reader.ttsPlayer = player;
            reader.updateTtsPage();
        }
        TTSPlayer player = (TTSPlayer) reader.ttsPlayer;
        boolean resume = !player.isPlaying();
        player.start(false, player.isVoiceReady() && !player.isWaitingPlay() || resume);
    }

    /** The speech player reads on from the page shown. */
    final void updateTtsPage() {
        if (ttsPlayer != null) {
            ((TTSPlayer) ttsPlayer).setPageInfoWithChapter(currentChapter, currentPage, bookLoader);
        }
    }

    /** The last chapter of the book is its only edge: speech stops at its last page. */
    @Override
    public final boolean isAtChapterEdge() {
        return currentChapter != null && currentChapter.getNextChapterID() == null;
    }

    /** The page after the one being read (after the shown one when none is given). */
    @Override
    public final PageElement resolvePageElement(PageElement page) {
        return bookLoader == null || page == null && currentPage == null ? null
                : bookLoader.getPageAfter(page != null ? page : currentPage);
    }

    /** A page read to its end: the next one is turned to. */
    @Override
    public final void onPlayingChanged(boolean finished) {
        if (pageContainer != null) {
            pageContainer.onPageUpdated(PageDirection.NEXT_PAGE);
        }
    }

    @Override
    public final void onRangeChanged(int paragraph, int start, int end) {
        if (contentView != null) {
            contentView.highlight(paragraph, start, end);
        }
    }

    @Override
    public final void stopHighlight() {
        if (contentView != null && contentView.isHighlighting()) {
            contentView.clearHighlight();
        }
    }

    @Override
    public final void resumeHighlight() {
    }

    @Override
    public final ReaderHelper.HelperState getChapterHelperState() {
        return contentView == null || contentView.bottomMrcBar == null ? null : contentView.bottomMrcBar.getCachedInfo();
    }

    @Override
    public final Bundle getReadingArgs() {
        Bundle args = new Bundle();
        args.putString("contentID", contentId);
        args.putString("chapterId", getCurrentChapterId());
        args.putString("offSet", String.valueOf(getCurrentPosition()));
        return args;
    }

    @Override
    public final void onTtsStarted() {
    }

    @Override
    public final void resetReadingState() {
    }

    @Override
    public final void onSpeakRequested() {
    }

    @Override
    public final void onReaderRefresh() {
    }

    @Override
    public final void prepareReading() {
    }

    /** Opens the chapter list over the page at the chapter being read (BookReader.5's openChapterList). */
    final void openChapterList() {
        readChapterList(false);
        bottomBar.showPopup(chapterListView);
    }

    /**
     * The chapter list takes the book and the chapter being read; silent, it stays closed and
     * fetches the book's chapters for the progress panel's catalogue.
     */
    final void readChapterList(boolean silent) {
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("BOOK_NAME_TAG", contentName);
        intent.putExtra("CONTENT_TYPE_TAG", "1");
        intent.putExtra("BIG_LOGO_TAG", bigLogo);
        intent.putExtra("CHAPTER_ID_TAG", getCurrentChapterId());
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", blockId);
        intent.putExtra("AUTHOR_NAME_TAG", author);
        intent.putExtra("isonline", readerState == ReaderState.ONLINE);
        intent.putExtra("isFinished", isFinished);
        if (currentChapter != null) {
            intent.putExtra("ORDER_NUM", currentChapter.orderNum);
        }
        chapterListView.readIntentData(intent, silent);
    }

    /** A completed chapter (its remaining pages merged in) is laid out again at the same place. */
    static void mergeAndRefresh(BookReader reader) {
        reader.pageOffset = reader.getCurrentPosition();
        reader.onChapterReady();
    }

    /** The shown chapter was bought: it is no longer locked and is laid out with its full text. */
    static void handleBuyed(BookReader reader) {
        reader.chapterLocked = false;
        mergeAndRefresh(reader);
    }

    /** The online chapter failed while the book has a package: its own start chapter is opened. */
    static void handleLoadFailure(BookReader reader) {
        if (reader.chapterLoader == null || reader.chapterLoader.getCurrentChapterId() == null) {
            reader.finish();
            return;
        }
        reader.firstOfflineChapterId = reader.chapterLoader.getCurrentChapterId();
        reader.chapterId = reader.firstOfflineChapterId;
        reader.readerState = ReaderState.OFFLINE;
        reader.loadChapter();
    }

    /** Chapters read online are also kept on the device. */
    final boolean isCacheMode() {
        return chapterLoader != null && chapterLoader.getBookResourceType() == 4;
    }

    /** The book has a downloaded package. */
    final boolean isDownloadMode() {
        return chapterLoader != null && chapterLoader.getBookResourceType() != 1;
    }

    /** A reservation failed for the chapter being opened (9229). */
    final boolean isReserveFailed(String id) {
        return id != null && id.equals(chapterId);
    }

    /** After a failed load the reader waits in its error state, on the page it had. */
    final void resetPageState() {
        dismissLoading();
        readerMode = ReaderMode.STATE_ERROR;
        isPendingLoad = false;
    }

    /** The chapter after the current one is loaded and shown. */
    final void loadNextChapter() {
        if (currentChapter != null && currentChapter.getNextChapterID() != null) {
            chapterId = currentChapter.getNextChapterID();
            pageOffset = 0;
            loadChapter();
        }
    }

    /** The chapter before the current one is loaded and shown at its last page (BookReader.5's goToPrevChapter). */
    final void loadPrevChapter() {
        if (currentChapter != null && currentChapter.getPrevChapterID() != null) {
            chapterId = currentChapter.getPrevChapterID();
            // an offset past the chapter's end, which the loader and the page data take as its last page
            pageOffset = Integer.MAX_VALUE;
            loadChapter();
        }
    }

    public final void showLoading() {
        if (loadingLayout != null && loadingLayout.isShown()) {
            return;
        }
        showLoadingDialog();
    }

    /** Ends the loading animation and the loading dialog. */
    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isDialogShowing()) {
            loadingDialog.dismissDialog();
        }
        if (loadingLayout != null && loadingLayout.isShown()) {
            loadingLayout.setVisibility(View.GONE);
            loadingLayout.dismiss();
        }
    }

    // ---- BookReader.2: creation of the reader, its settings and its views ----

    /** The number of chapters of the open book. */
    int chapterCount;
    /** The custom vertical spacing step (ReaderFormatLayout's progress 2 when never set). */
    int lineSpacing;
    /** The layout style of the page. */
    int layoutStyle;
    float brightness;
    /** The page-turn mode (0..3: simulate, cover, slide, scroll). */
    int bookOpenState;
    /** The theme index, 0..5; 5 is the night theme, kept only while night mode is on. */
    int themeIndex;
    float lineSpacing2;
    float lineSpacingPercent;
    float verticalSpace;
    float horizontalSpace;
    /** The custom line spacing step (ReaderFormatLayout's progress 0 when never set). */
    int chapterIndex;
    /** Auto page-turn delay in milliseconds. */
    private long autoPageDelay;
    /** The host of the reader that the app registered (bookmarks, shelf, downloads). */
    ReaderHost readerHost;
    boolean pendingVersionCheck;
    boolean dialogShown = false;
    boolean pendingRefresh;
    boolean menuRequested;
    boolean reloadPending;
    boolean firstLayoutDone;
    boolean pendingResize;

    /** Always returns false after clearing the flag. */
    static boolean clearPendingRefresh(BookReader reader) {
        reader.pendingRefresh = false;
        return false;
    }

    /** Only a changed value updates the view, persists the setting and lays out the page again. */
    static void changeLineSpacingPercent(BookReader reader, float value) {
        reader.lineSpacingPercent = value;
        if (value != ReaderSettings.getParagraphSpacing()) {
            if (reader.contentView != null) {
                reader.contentView.setParagraphSpace(value);
            }
            ReaderSettings.setParagraphSpacing(value);
            ReaderSettings.save();
            reader.relayout();
        }
    }

    /**
     * Medium spacing (1.34 and 0.4) is the default; compact gives 1.14 and 0.2, and loose gives
     * 1.54 and 0.6. Vertical and horizontal spacing are reset to their resource dimensions with
     * every preset.
     */
    static void applyLineSpacingPreset(BookReader reader, ReaderAction item) {
        float spacing = 1.34F;
        float spacingPercent = 0.4F;
        float verticalSpace = reader.getResources().getDimension(R.dimen.reader_common_vertical_space);
        float horizontalSpace = reader.getResources().getDimension(R.dimen.reader_common_horizontal_space);
        switch (item) {
            case FORMATCOMPACT:
                spacing = 1.14F;
                spacingPercent = 0.2F;
                break;
            case FORMATLOOSE:
                spacing = 1.54F;
                spacingPercent = 0.6F;
                break;
            default:
                break;
        }
        reader.applyTypesetting(spacing, spacingPercent, verticalSpace, horizontalSpace);
    }

    /** Applies the four spacings of a preset: each changed one is set on the view and saved. */
    final void applyTypesetting(float spacing, float spacingPercent, float vertical, float horizontal) {
        lineSpacing2 = spacing;
        lineSpacingPercent = spacingPercent;
        verticalSpace = vertical;
        horizontalSpace = horizontal;
        if (contentView != null) {
            contentView.setLineSpace(spacing);
            contentView.setParagraphSpace(spacingPercent);
            contentView.setVerticalSpace(vertical);
            contentView.setHorizontalSpace(horizontal);
        }
        ReaderSettings.setLineSpacing(spacing);
        ReaderSettings.setParagraphSpacing(spacingPercent);
        ReaderSettings.setVerticalSpacing(vertical);
        ReaderSettings.setHorizontalSpacing(horizontal);
        ReaderSettings.save();
        relayout();
    }

    /** Always returns false after clearing the flag. */
    static boolean clearPendingVersionCheck(BookReader reader) {
        reader.pendingVersionCheck = false;
        return false;
    }

    /**
     * Maps the chosen theme button to theme 0..4; other items leave themeIndex as it was. The
     * theme is reapplied when it differs from the saved one, and also whenever night mode is on.
     */
    static void changePageTurnMode(BookReader reader, ReaderAction item) {
        switch (item) {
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
        boolean isNightMode = ReaderSettings.isNightMode();
        if (reader.themeIndex != ReaderSettings.getTheme() || isNightMode) {
            // Only theme 5 switches on the night variants.
            reader.applyDayNightMode(reader.themeIndex == 5);
            reader.applyNightViews(reader.themeIndex == 5);
            reader.relayout();
            if (reader.progressView != null) {
                reader.progressView.applyTheme();
            }
        }
    }

    /** Puts the theme on the page: 5 (night) when night is true, else the chosen theme. */
    final void applyDayNightMode(boolean night) {
        if (contentView != null) {
            contentView.setNoteMarkTheme(night ? 5 : themeIndex);
        }
        // themeIndex is saved even when theme 5 is applied, so the stored background choice
        // survives switching night on and back off.
        ReaderSettings.setTheme(themeIndex);
        ReaderSettings.commit();
        ReaderThemeHelper.init();
        ReaderThemeHelper.setNightMode(night);
    }

    /** Switches the reader's own views and the stored night flag to night or day. */
    final void applyNightViews(boolean night) {
        nightMode = night;
        ReaderSettings.setNightMode(night);
        if (bookmarkView != null) {
            bookmarkView.setNightMode(night);
        }
        if (toolsBar != null) {
            toolsBar.refreshViews();
        }
    }

    static void changeVerticalSpace(BookReader reader, float value) {
        reader.verticalSpace = value;
        if (value != ReaderSettings.getVerticalSpacing()) {
            if (reader.contentView != null) {
                reader.contentView.setVerticalSpace(value);
            }
            ReaderSettings.setVerticalSpacing(value);
            ReaderSettings.save();
            reader.relayout();
        }
    }

    /** Does nothing when the target is already the current chapter. */
    static void jumpToChapter(BookReader reader, String chapterId) {
        if (reader.currentChapter == null || !chapterId.equals(reader.currentChapter.getChapterID())) {
            reader.pageId = "-99";
            reader.blockId = "-1";
            reader.readerMode = BookReader.ReaderMode.STATE_LOADING;
            // The loading view is shown before the chapter is asked for.
            reader.showLoadingDialog();
            reader.openChapter(chapterId);
        }
    }

    static void changeHorizontalSpace(BookReader reader, float value) {
        reader.horizontalSpace = value;
        if (value != ReaderSettings.getHorizontalSpacing()) {
            if (reader.contentView != null) {
                reader.contentView.setHorizontalSpace(value);
            }
            ReaderSettings.setHorizontalSpacing(value);
            ReaderSettings.save();
            reader.relayout();
        }
    }

    /**
     * Clamps the level to 30..255 and maps it onto the window's 0..1 brightness. For example, 10
     * becomes 30 (30 / 255 ≈ 0.118), 300 becomes 255 (1.0), and 128 stays 128 (≈ 0.502). The
     * clamped value, not the raw level, is broadcast, saved and tracked.
     */
    static void setScreenBrightness(BookReader reader, int level) {
        int clamped = 255;
        int atLeastMin = 30;
        if (level > 30) {
            atLeastMin = level;
        }
        if (atLeastMin <= 255) {
            clamped = atLeastMin;
        }
        WindowManager.LayoutParams attributes = reader.getWindow().getAttributes();
        attributes.screenBrightness = clamped / 255.0F;
        reader.getWindow().setAttributes(attributes);
        Intent intent = new Intent("pdf_broadcast_receivercom.ophone.reader.ui");
        intent.putExtra("BRIGHTNESS", clamped);
        intent.putExtra("ISAUTOBRIGHT", ReaderSettings.isAutoBrightness());
        reader.sendBroadcast(intent);
        ReaderSettings.setBrightness(clamped);
        ReaderSettings.save();
        Map<String, String> map = new HashMap<>();
        map.put("Birightness_click", String.valueOf(clamped));
        EventTracker.onEvent(reader, "bookReaderPage_clickBirightness", map, 0);
    }

    /** Always returns false after clearing the flag. */
    static boolean clearMenuRequested(BookReader reader) {
        reader.menuRequested = false;
        return false;
    }

    /**
     * Resizes the page view to the root's measured size, but only while in the foreground and only
     * on the first pass or a navigation-bar-sized change. For example, with a 126 px bar, a change
     * from 1920 to 1794 relayouts, while a 50 px change is ignored.
     */
    static void onGlobalLayoutChanged(BookReader reader) {
        if (reader.bottomBar != null) {
            int navigationBarHeight = ScreenUtils.getNavigationBarHeight(reader.context);
            int oldHeight = reader.viewHeight;
            int height = reader.bottomBar.getHeight();
            // relayout on the first pass, or when the height changed by exactly the navigation bar
            boolean relayout = navigationBarHeight > 0 && oldHeight != height
                    && Math.abs(oldHeight - height) == navigationBarHeight || !reader.firstLayoutDone;
            if (reader.isAppOnForeground() && relayout) {
                // A running page animation is cancelled before the sizes change underneath it.
                if (reader.pageContainer != null) {
                    reader.pageContainer.stopAnimation();
                }
                // Set only once a page has been drawn, so the first layout pass does not count as
                // a resize.
                if (reader.hasRenderedPage) {
                    reader.pendingResize = true;
                }
                reader.viewWidth = reader.bottomBar.getWidth();
                reader.viewHeight = reader.bottomBar.getHeight();
                if (reader.contentView != null) {
                    reader.contentView.setLayoutParams(new LinearLayout.LayoutParams(reader.viewWidth, reader.viewHeight));
                }
                if (PageDisplayMode.getInstance() != null) {
                    PageDisplayMode.getInstance().setSize(reader.viewWidth, reader.viewHeight);
                }
                reader.layoutTouchAreas();
                if (reader.contentView != null) {
                    reader.contentView.resizeLayout(reader.viewWidth, reader.viewHeight);
                }
                if (reader.hasRenderedPage && reader.pageContainer != null && reader.pageContainer.isIdle()) {
                    reader.resumePage();
                }
                // Set after the resize, so later passes need a navigation-bar-sized height change
                // to relayout again.
                reader.firstLayoutDone = true;
                // a chapter that came before this first size (a saved one) is laid out now
                if (reader.chaptersLoaded && !reader.panelInitialized) {
                    reader.initReadPanel();
                }
            }
        }
    }

    /**
     * The four corners of the page (a sixth of its height, a third of its width) and the middle
     * between them, where a tap opens the menu.
     */
    final void layoutTouchAreas() {
        Rect areaTopLeft = new Rect(0, 0, (int) (viewWidth * 0.167F * 2.0F), (int) (viewHeight * 0.167F));
        Rect areaTopRight = new Rect((int) (viewWidth * 0.666F), 0, viewWidth, (int) (viewHeight * 0.167F));
        Rect areaBottomRight = new Rect((int) (viewWidth * 0.666F), (int) (viewHeight * 0.833F), viewWidth,
                viewHeight);
        Rect areaBottomLeft = new Rect(0, (int) (viewHeight * 0.833F), (int) (viewWidth * 0.167F * 2.0F), viewHeight);
        if (pageContainer != null) {
            pageContainer.setSize(viewWidth, viewHeight);
            // a tap at the left or right of the page turns it
            pageContainer.updateRects(areaTopLeft, areaBottomLeft, areaTopRight, areaBottomRight);
        }
        // The page area is the middle column between the corners. In the 1080x1920 case it is
        // (360,320,719,1599).
        pageRect = new Rect(areaTopLeft.right, areaTopLeft.bottom, areaTopRight.left, areaBottomRight.top);
        centerRect = pageRect;
    }

    /** A resize that came while a page was shown lays that page out again. */
    final void resumePage() {
        if (!destroyed) {
            hasPendingUpdate = false;
            if (hasRenderedPage) {
                relayout();
            }
        }
    }

    /** Always returns true after setting the flag. */
    static boolean markChaptersLoaded(BookReader reader) {
        reader.chaptersLoaded = true;
        return true;
    }

    /** Always returns false after clearing the flag. */
    static boolean clearReloadPending(BookReader reader) {
        reader.reloadPending = false;
        return false;
    }

    /**
     * True only when the bottom menu is shown and nothing else is active: no popup over the page
     * and no loading animation.
     */
    static boolean isBottomMenuOnlyVisible(BookReader reader) {
        return reader.bottomMrc != null && reader.bottomMrc.isShown()
                && (reader.bottomBar == null || !reader.bottomBar.isPopupShowing())
                && (reader.loadingLayout == null
                        || !reader.loadingLayout.isShown() && !reader.loadingLayout.isAnimating())
                && (reader.popupView == null || !reader.popupView.isVisible()
                        && !reader.ttsActive
                        && (reader.toolsBar == null || !reader.toolsBar.isOverlayShowing()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The host is registered by the app's start-up task; until it is, the reader is built
        // without it and finishes its creation through initFallback once it is there.
        readerHost = ReaderHostProvider.get();
        if (readerHost != null) {
            readerHost.attach(this);
            readerHost.onReaderCreate();
        }
        // A reader opened from a partner app reports the read once its views are set up.
        if (getIntent() != null && getIntent().getBooleanExtra("isFromQxt", false)) {
            isVoiceSupported = true;
            pendingVersionCheck = true;
        }
        closeReaderInstances();
        super.onCreate(savedInstanceState);
        // Only one reader is kept alive. A previous instance is finished and replaced by this one.
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;

        context = this;
        hasRenderedPage = false;

        EventTracker.onEvent(this, "bookReaderPage_enterReaderPage");
        TtsManager.release();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        resumed = false;
        if (!PermissionHelper.hasRequiredPermissions(this)) {
            enterWithoutPermission = true;
        }
        new StringBuilder("onCreate, enterWithoutPermisssion = ").append(enterWithoutPermission);
        // Without permissions the main view is still built so something is on screen. Loading
        // continues through the callback passed to requestPermissions.
        if (enterWithoutPermission) {
            initMainView2();
            PermissionHelper.requestPermissions(this, new com.obletec.uilib.permission.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            resumeLoad();
                        }

                        @Override
                        public void onDenied() {
                            showPermissionDialog();
                        }

                        @Override
                        public void onNeverAsk() {
                            showPermissionDialog();
                        }
                    },
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (readerHost != null) {
            if (!launchedDetail) {
                initReaderViews();
            }
            if (isVoiceSupported && pendingVersionCheck) {
                Intent intent = getIntent();
                String id = intent == null ? contentId : intent.getStringExtra("CONTENT_ID_TAG");
                reportReadEvent(id);
                pendingVersionCheck = false;
            }
            if (!destroyed && !mainViewInitialized) {
                initMainView2();
            }
        } else {
            // No host yet, so initialization goes through initFallback.
            initFallback();
        }
        StoragePaths.addListener(cacheListener);
    }

    private void initFallback() {
        initMainView2();
        // If the host is registered already, creation finishes now. Otherwise it finishes on the
        // main thread once the app registers it.
        if (ReaderHostProvider.get() != null) {
            onHostReady();
        } else {
            ReaderHostProvider.whenSet(() -> uiHandler.post(this::onHostReady));
        }
    }

    /** The app's host is there: the reader attaches to it and finishes its creation. */
    final void onHostReady() {
        if (destroyed || isFinishing()) {
            return;
        }
        if (readerHost == null) {
            readerHost = ReaderHostProvider.get();
            readerHost.attach(this);
            readerHost.onReaderCreate();
        }
        if (isVoiceSupported && pendingVersionCheck) {
            Intent intent = getIntent();
            String id = intent == null ? contentId : intent.getStringExtra("CONTENT_ID_TAG");
            reportReadEvent(id);
            pendingVersionCheck = false;
        }
        finishCreate();
    }

    /** Asks for the phone and storage permissions in the system settings. */
    final void showPermissionDialog() {
        CommonDialogs.showTitledDialog(context, getResources().getString(R.string.permission_dialog_title),
                getResources().getString(R.string.permission_dialog_message_base_permission),
                getResources().getString(R.string.permission_dialog_go_setting_now), dialog -> {
                    // Opens the app's system settings so permissions can be granted there.
                    PermissionHelper.openAppSettings(this);
                    dialog.dismiss();
                    EventTracker.onEvent(this,
                            "CMReaderAlertDialog_onClick_READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE_Setting");
                });
        EventTracker.onEvent(this, "CMReaderAlertDialog_onClick_READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE");
    }

    final void finishCreate() {
        // Guards against running after the activity has finished or before onCreate set the
        // context.
        if (destroyed || context == null) {
            return;
        }
        if (!launchedDetail) {
            initReaderViews();
        }
        // The reading panel needs loaded chapters, so it waits until chaptersLoaded is set.
        if (chaptersLoaded && !panelInitialized) {
            initReadPanel();
        }
        new StringBuilder("zxc_opt: ").append(this.getClass().getSimpleName()).append(" onCreate() end");
    }

    /** Runs at most once, when the permissions were granted. */
    final void resumeLoad() {
        if (resumed) {
            return;
        }
        resumed = true;
        if (enterWithoutPermission && isVoiceSupported && pendingVersionCheck) {
            Intent intent = getIntent();
            String id = intent == null ? contentId : intent.getStringExtra("CONTENT_ID_TAG");
            reportReadEvent(id);
            pendingVersionCheck = false;
        }
        if (readerHost != null) {
            if (!launchedDetail) {
                initReaderViews();
            }
            finishCreate();
        } else {
            initFallback();
        }
    }

    /** Finishes the other readers: only one book is open at a time. */
    private void closeReaderInstances() {
        if (LocalBookReader.instance != null) {
            LocalBookReader.instance.finish();
        }
    }

    /** The read of a book opened from a partner app is reported once. */
    private void reportReadEvent(String bookId) {
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("isFromQxt", false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageType", "1");
        params.put("bookID", bookId);
        params.put("fromCoApp", "1");
        EventTracker.onEvent(this, "3910001", params, 0);
    }

    /**
     * Reads the stored settings of the page and the book to open. Idempotent through
     * launchedDetail, so the several paths that call it can overlap.
     */
    private void initReaderViews() {
        if (launchedDetail) {
            return;
        }
        launchedDetail = true;
        int savedTheme = ReaderSettings.getTheme();
        // theme 5 is only kept while night mode is on
        if (!ThemeValidator.isValid(savedTheme) || !ReaderSettings.isNightMode() && savedTheme == 5) {
            ReaderSettings.setTheme(0);
            ReaderSettings.save();
        }
        ReaderContentView.initLayoutSettings(this);
        ReaderEnvironment.setChannelId(com.obletec.utils.AppConfig.getChannelId());
        ReaderEnvironment.setDeviceId(DeviceIds.getImei(com.obletec.utils.AppConfig.getContext()));
        ReaderThemeHelper.init();
        bookOpenState = ReaderSettings.getPageTurnMode();
        themeIndex = ReaderSettings.getTheme();
        lineSpacing2 = ReaderSettings.getLineSpacing();
        lineSpacingPercent = ReaderSettings.getParagraphSpacing();
        // -1 means unset; older spacing values are mapped to the current presets
        if (lineSpacing2 != -1.0F) {
            if (lineSpacingPercent == -1.0F) {
                if (lineSpacing2 == 1.0F) {
                    lineSpacing2 = 1.14F;
                } else if (lineSpacing2 == 1.5F) {
                    lineSpacing2 = 1.54F;
                } else {
                    lineSpacing2 = 1.34F;
                }
            }
        } else {
            lineSpacing2 = 1.34F;
        }
        if (lineSpacingPercent == -1.0F) {
            if (lineSpacing2 == 1.14F) {
                lineSpacingPercent = 0.2F;
            } else if (lineSpacing2 == 1.54F) {
                lineSpacingPercent = 0.6F;
            } else {
                lineSpacingPercent = 0.4F;
            }
        }
        // Each layout value uses -1 as "unset" and then falls back to a resource dimension or a
        // recommended value. The recommended values use indexes 0, 1, 2 and 3.
        verticalSpace = ReaderSettings.getVerticalSpacing();
        if (verticalSpace == -1.0F) {
            verticalSpace = context.getResources().getDimension(R.dimen.reader_common_vertical_space);
        }
        horizontalSpace = ReaderSettings.getHorizontalSpacing();
        if (horizontalSpace == -1.0F) {
            horizontalSpace = context.getResources().getDimension(R.dimen.reader_common_horizontal_space);
        }
        chapterIndex = ReaderSettings.getCustomLineSpacing();
        if (chapterIndex == -1) {
            chapterIndex = ReaderFormatLayout.getSpaceProgress(context, 0);
        }
        marginTop = ReaderSettings.getCustomParagraphSpacing();
        if (marginTop == -1) {
            marginTop = ReaderFormatLayout.getSpaceProgress(context, 1);
        }
        lineSpacing = ReaderSettings.getCustomVerticalSpacing();
        if (lineSpacing == -1) {
            lineSpacing = ReaderFormatLayout.getSpaceProgress(context, 2);
        }
        marginLeft = ReaderSettings.getCustomHorizontalSpacing();
        if (marginLeft == -1) {
            marginLeft = ReaderFormatLayout.getSpaceProgress(context, 3);
        }
        layoutStyle = ReaderSettings.getLayoutStyle();
        fontSize = ReaderSettings.getFontSize();
        nightMode = ReaderSettings.isNightMode();
        catalogId = ReaderSettings.getFontName();
        applyIntent();
        // Any previous loader is released before a new one is created, so only one is alive.
        if (bookLoader != null) {
            bookLoader.reset();
            bookLoader = null;
        }
        bookLoader = new PageDataProvider(this);
        // Day or night colours are applied to the loader before the first chapter is loaded.
        if (ReaderSettings.isNightMode()) {
            bookLoader.useReverseColor();
        } else {
            bookLoader.useNormalColor();
        }
        openBook();
    }

    /** Takes the book and chapter to open from the intent that started the reader. */
    final void applyIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        contentName = intent.getStringExtra("BOOKNAME_TAG");
        author = intent.getStringExtra("AUTHOR_NAME_TAG");
        bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
        startPosition = intent.getIntExtra("OFFSET_TAG", 0);
        fromBookShelf = intent.getBooleanExtra("from_bookshelf", false);
        bookShelfLocation = intent.getIntArrayExtra("bookshelf_item_location");
    }

    /**
     * Builds the views of the reader. Idempotent through mainViewInitialized; onCreate and
     * resumeLoad can both reach it.
     */
    final void initMainView2() {
        if (mainViewInitialized) {
            return;
        }
        new StringBuilder("zxc_opt: ").append(this.getClass().getSimpleName()).append(" initMainView() start");
        mainViewInitialized = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("PLAY_MEDIAPLAYERcom.ophone.reader.ui");
        filter.addAction("action_download_finishcom.ophone.reader.ui");
        filter.addAction("tts_plugin_update_checkedcom.ophone.reader.ui");
        registerReceiver(batteryReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("AUTHENTICATE_SUCCESScom.ophone.reader.ui");
        registerReceiver(authReceiver, filter1);

        new StringBuilder("zxc sdkVersion = ").append(ReaderSettings.getSdkVersion());

        ReaderSettings.setReaderFlag("1");
        ReaderSettings.save();

        // The stored process id is cleared only when it belongs to this process.
        if (ReaderSettings.getSavedPid() != -99 && ReaderSettings.getSavedPid() == Process.myPid()) {
            ReaderSettings.clearSavedPid();
        }

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        contentView = new ReaderContentView(this, displayMetrics);
        contentView.setNoteActionListener((ReaderNoteListener) noteListener);
        contentView.setBackgroundColor(Color.TRANSPARENT);
        // pageContainer is the content view's own page view; the flipper answers its turns.
        pageContainer = contentView.pageView;
        pageContainer.setPageCallback(pageFlipper);
        // as the local reader's TouchFilter: while a selection's bar shows or the page is pulled
        // down for a bookmark, the page does not turn (a pull's release is no tap)
        pageContainer.setTouchInterceptor(view -> !contentView.isSelectionVisible() && !bookmarkView.isInteracting());

        bottomBar = new ReaderRootLayout(this, displayMetrics.widthPixels, true);
        bottomBar.setup();

        bookmarkView = new PullAddBookMarkView(this);
        bookmarkView.setCallback(pullListener);
        bookmarkView.setReaderView(contentView);
        bottomBar.addView(bookmarkView);
        bottomBar.setListener((width, height, oldWidth, oldHeight) -> onGlobalLayoutChanged(this));
        // Dialog setup failures, including Errors, are caught, so loadingDialog may be null or
        // only partly configured afterwards.
        try {
            loadingDialog = new LoadingDialog(BookReader.this, false, false, false);
            loadingDialog.setMessage(getString(R.string.loading_inprocess));
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnDismissListener(dismissListener);
            loadingDialog.setCancelListener(() -> loadingDialog.dismiss());
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadingLayout = new BookLoadingAnimationLayout(this);
        contentView.addView(loadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The loading animation runs only if no dialog has been shown. Otherwise it is hidden and
        // reset.
        if (!dialogShown) {
            loadingLayout.startAnimation();
        } else {
            loadingLayout.setVisibility(View.GONE);
            loadingLayout.dismiss();
            loadingLayout.releaseBackground();
        }

        // The layout listener is added before setContentView, so the first layout pass already
        // reaches onGlobalLayoutChanged.
        bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(() -> onGlobalLayoutChanged(this));
        setContentView(bottomBar);
        try {
            // The setting is in seconds and the delay is in milliseconds. For example, "15" gives
            // 15000.
            autoPageDelay = Long.parseLong(ReaderSettings.getAutoPlay()) * 1000L;
        } catch (NumberFormatException e) {
            // an invalid interval leaves the delay unchanged
        }
    }

    /** Runs once. The panel uses viewWidth and viewHeight from the latest layout pass. */
    final void initReadPanel() {
        if (panelInitialized) {
            return;
        }
        panelInitialized = true;
        // the engine's sizes, drawables and fonts for the reader, registered once per process
        ReaderResource.getInstance(this);
        layoutView = new MebReadPannel(context);
        bookLoader.setLayoutView(layoutView);
        contentView.setLayout(layoutView, viewWidth, viewHeight);
        // the page-turn mode of the settings: the scroll view lies over the page only in mode 4
        contentView.setDisplayMode(bookOpenState);
        applyDayNightMode(nightMode);
        // If a chapter was loaded before the panel existed, it is laid out now that the panel is there.
        if (currentChapter != null) {
            onChapterReady();
        }
    }

    /** Shows the loading dialog while the loading animation is not on screen. */
    public final void showLoadingDialog() {
        if ((loadingLayout == null || !loadingLayout.isShown()) && loadingDialog != null
                && !loadingDialog.isDialogShowing()) {
            loadingDialog.showDialog();
        }
    }

    // ---- BookReader.7: the reader's stop, start and restart ----

    /** Set by onStop, cleared by the next onStart. */
    private boolean stopped;

    /** Whether the book is being read aloud now. */
    public final boolean isTtsPlaying() {
        return ttsActive;
    }

    /** Keeps the current chapter and its neighbours in the chapter cache for the next open. */
    private void saveChapterCache() {
        long time1 = System.currentTimeMillis();
        if (nextChapter != null && currentChapter == null) {
            currentChapter = nextChapter;
        }
        ChapterCacheManager.saveChapters(contentId, currentChapter, previousChapter, nextChapter);
        long time2 = System.currentTimeMillis();
        new StringBuilder("zxc BookChapterCache.saveChapterCache(...) time ").append(time2 - time1);
    }

    /**
     * The stop log and last-read record are written only when this activity is on top or second.
     * The record is saved only when the current chapter has an id. Null name and logo fields are
     * stored as "", so every key is always present.
     */
    @Override
    protected void onStop() {
        stopped = true;
        if (ttsPlayer != null) {
            isAppOnForeground();
        }
        if (isBookReaderTopOrSecond(BookReader.this)) {
            Date date = new Date(System.currentTimeMillis());
            // The timestamp uses the pattern yyyyMMddHHmmssSSS, down to milliseconds.
            ReaderSettings.setLastStopTime(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date) + ", mBookName = "
                    + contentName + " ," + "chapterName = " + getChapterName() + ", isPlaying = " + isTtsPlaying());
            JSONObject lastReadInfo = new JSONObject();
            int readerOffset = 0;
            String currentChapterId2 = null;
            if (currentPage != null) {
                readerOffset = currentPage.startIndex;
            }
            if (currentChapter != null) {
                currentChapterId2 = currentChapter.getChapterID();
            }
            if (currentChapterId2 != null) {
                try {
                    lastReadInfo.put("CONTENT_ID_TAG", contentId);
                    lastReadInfo.put("CHAPTER_ID_TAG", currentChapterId2);
                    lastReadInfo.put("READER_OFFSET", readerOffset);
                    lastReadInfo.put("BIG_LOGO_TAG", bigLogo != null ? bigLogo : "");
                    lastReadInfo.put("SMALL_LOGO_TAG", bookType != null ? bookType : "");
                    lastReadInfo.put("BOOKNAME_TAG", contentName != null ? contentName : "");
                    lastReadInfo.put("AUTHOR_NAME_TAG", author != null ? author : "");
                    lastReadInfo.put(BundleKeys.READER_CLASS, "BookReader");
                    lastReadInfo.put("PATH", "");
                    ReaderSettings.setLastReadInfo(lastReadInfo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            saveChapterCache();
        }
        super.onStop();
    }

    /**
     * The guide comes back only after a real stop, and only if a page was rendered and content has
     * loaded.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (stopped) {
            stopped = false;
            if (hasRenderedPage && currentChapter != null) {
                showGuideIfNeeded(this);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ReaderSettings.clearSavedPid();
    }

    // ---- BookReader.3 and .5: keys, back to the shelf, closing ----

    /** Whether the volume keys may turn pages: not while the book is read aloud or a popup shows. */
    private boolean keyEnabled;

    /**
     * The gesture detector sees the touches while no page turns (in Scroll mode, 4, the page view is
     * never idle: there it sees them all); a tap outside a panel over the page closes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestureDetector != null && (pageContainer.isIdle() || contentView.displayMode == 4)) {
            gestureDetector.onTouchEvent(event);
        }
        // a finger put down on a selection handle drags that end of the selection
        if (event.getAction() == MotionEvent.ACTION_DOWN && contentView != null && contentView.isSelectionVisible()) {
            contentView.setDragArea(contentView.hitTestPicker((int) event.getRawX(), (int) event.getRawY()));
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not taken by a child view are never handled by the activity itself.
        return false;
    }

    /** A dialog or the loading animation is in front of the page: the keys only close it. */
    private boolean isBlockedByDialog() {
        return dialog != null && dialog.isShowing() || loadingDialog != null && loadingDialog.isShowing()
                || loadingLayout != null && loadingLayout.isAnimating();
    }

    /** The volume keys turn pages when the setting is on and no bar or popup is up. */
    private boolean isVolumeKeyPaging() {
        return ReaderSettings.isVolumeKeyTurnPage() && keyEnabled && toolsBar != null && toolsBar.isToolsHidden()
                && bottomBar != null && !bottomBar.isPopupShowing();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Back acts only if onKeyDown armed backPending, so a key up whose down closed a
                // dialog or menu does nothing more.
                if (backPending) {
                    backPending = false;
                    // Order of back: a toolbar without a popup, then the popup, and only then
                    // leaving to the shelf; one press closes one layer.
                    if (toolsBar != null && !toolsBar.isToolsHidden() && bottomBar != null
                            && !bottomBar.isPopupShowing()) {
                        toolsBar.toggle();
                        if (progressView != null) {
                            progressView.setVisibility(View.GONE);
                        }
                        return true;
                    } else if (bottomBar != null && bottomBar.isPopupShowing()) {
                        bottomBar.hidePopup();
                        return true;
                    } else {
                        checkBackToShelf();
                    }
                }
                // Back is always consumed here, whether or not anything was closed.
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // While a dialog or the loading animation is up, volume keys are swallowed; when
                // they turn pages, the up is consumed too so the system volume stays unchanged.
                if (isBlockedByDialog() || isVolumeKeyPaging()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (toolsBar != null && toolsBar.isOverlayShowing()) {
                    toolsBar.dismissPopupAndProgress();
                }
                // Back while a dialog is up cancels the pending load by clearing chapterId; if
                // nothing was ever opened, the state is marked STATE_ERROR and the reader closes.
                if (dialog != null && dialog.isShowing() || loadingDialog != null && loadingDialog.isShowing()) {
                    dismissDialogs();
                    chapterId = null;
                    if (currentChapter == null) {
                        readerMode = ReaderMode.STATE_ERROR;
                        finish();
                    }
                    return true;
                }
                // the back action itself runs on key up
                if (isAutoScrolling) {
                    setTouchInactive();
                } else {
                    backPending = true;
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isBlockedByDialog() || isVolumeKeyPaging()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // keyEnabled is recomputed on every key event: false while the book is read aloud, or
        // while the popup over the page is shown.
        keyEnabled = !ttsActive && (popupView == null || !popupView.isVisible());
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Focus is cleared before back goes to the views.
                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }
                return super.dispatchKeyEvent(event);
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isBlockedByDialog()) {
                    return true;
                }
                // volume keys turn pages when enabled in the settings
                if (isVolumeKeyPaging() && (bookmarkView == null || !bookmarkView.isRefreshing())) {
                    // The page turns on the up only and the down is just consumed, so one press
                    // turns one page; volume up goes back and volume down goes forward.
                    if (event.getAction() == KeyEvent.ACTION_UP && pageContainer != null) {
                        pageContainer.onPageUpdated(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                                ? PageDirection.PRE_PAGE : PageDirection.NEXT_PAGE);
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                // The menu key is always consumed, even when it does nothing.
                if (loadingLayout != null && loadingLayout.isAnimating()) {
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && !isAutoScrolling && bottomBar != null
                        && !bottomBar.isPopupShowing() && toolsBar != null) {
                    toolsBar.toggle();
                }
                return true;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The refresh broadcast always goes out; the order number only when a chapter is open, and the
     * reader exits in either case.
     */
    final void broadcastChapterChange() {
        Intent broadcast = new Intent("CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui");
        sendBroadcast(broadcast);
        if (currentChapter != null) {
            broadcast = new Intent("BROADCAST_ORDER_NUM");
            broadcast.putExtra("ORDER_NUM", currentChapter.orderNum);
            sendBroadcast(broadcast);
        }
        exitReader2();
    }

    /**
     * The add-to-shelf prompt appears only when the book is neither downloaded nor on the shelf
     * nor in bookShelfIds, no loading animation is running, and the prompt setting is on. Every
     * other path broadcasts the chapter change directly.
     */
    final void checkBackToShelf() {
        if (contentId != null && LocalBookManager.getInstance().contains(contentId)) {
            broadcastChapterChange();
        } else if ((bookShelfIds == null || contentId == null || !bookShelfIds.contains(contentId))
                && !BookshelfDao.getInstance().exists(contentId)
                && (loadingLayout == null || !loadingLayout.isAnimating())) {
            if (ReaderSettings.isAddToShelfPromptEnabled()) {
                EventTracker.onEvent(BookReader.this, "bookReader_backReaderPage_dialog");
                CommonDialogs.showFullDialog(context, null,
                        context.getResources().getString(R.string.like_book_add_booksheft),
                        context.getResources().getString(R.string.add_to_bookshelf),
                        context.getResources().getString(R.string.button_cancel),
                        d -> {
                            // Confirming adds the book to the shelf before leaving.
                            d.dismissDialog();
                            addToBookShelf(this);
                            broadcastChapterChange();
                        }, d -> {
                            d.dismissDialog();
                            broadcastChapterChange();
                        }, null);
            } else {
                broadcastChapterChange();
            }
        } else {
            broadcastChapterChange();
        }
    }

    /** Dismisses only dialogs that are showing; it can be called when none are. */
    public final void dismissDialogs() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Ends the auto scroll: the page takes no more touches for it. */
    public final void setTouchInactive() {
        isAutoScrolling = false;
        if (pageContainer != null) {
            pageContainer.setTouchLocked(!isAutoScrolling);
        }
    }

    /** The reader was opened from the shelf: where its book item stands there, and its cover. */
    boolean fromBookShelf;
    int[] bookShelfLocation;

    /**
     * The host is told before finishing. The close animation plays only when the reader was
     * opened from the bookshelf with a known item location and the host allows it. Its intent
     * carries that location, the cover and the content id.
     */
    private void exitReader2() {
        if (readerHost != null) {
            readerHost.release();
        }
        finish();
        // 从书架打开时播放合书动画
        if (fromBookShelf && bookShelfLocation != null && readerHost != null
                && readerHost.isShelfAnimationEnabled()) {
            onPause();
            isOpeningAnimation = true;
            Intent readIntent = new Intent();
            readIntent.putExtra("book_open_anim", true);
            readIntent.putExtra("open_book_animation", false);
            readIntent.putExtra("bookshelf_item_location", bookShelfLocation);
            readIntent.putExtra("image_path", bigLogo);
            readIntent.putExtra("need_update_shelf_item", isForceDownload);
            readIntent.putExtra("CONTENT_ID_TAG", contentId);
            readerHost.returnToShelf(readIntent);
        }
        finish();
    }

    // ---- BookReader.6: releasing the reader ----

    /**
     * Drops what the reader holds: its dialogs, chapters, views and listeners. destroyed is set
     * first, so late callbacks that check it touch no released view.
     */
    @Override
    public void clear() {
        destroyed = true;
        if (bookmarkManager != null) {
            bookmarkManager.setListener(null);
            bookmarkManager = null;
        }
        pendingAction = null;
        pendingNote = null;
        dismissListener = null;
        mebListener = null;
        cacheListener = null;
        chapterInfoHandler = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
        if (loadingLayout != null) {
            loadingLayout.release();
            loadingLayout = null;
        }
        loadThread = null;
        bigLogo = null;
        contentId = null;
        chapterTitle = null;
        author = null;
        bookType = null;
        chargeMode = null;
        catalogId = null;
        for (ChapterInfo2Rsp chapter : new ChapterInfo2Rsp[] { previousChapter, currentChapter, nextChapter }) {
            if (chapter != null) {
                chapter.clear();
            }
        }
        previousChapter = null;
        currentChapter = null;
        nextChapter = null;
        lastChapterId = null;
        pageId = null;
        blockId = null;
        displayMetrics = null;
        pageContainer = null;
        pageRect = null;
        chargeModeText = null;
        currentPage = null;
        if (bookLoader != null) {
            bookLoader.reset();
            bookLoader = null;
        }
        if (toolsBar != null) {
            toolsBar.destroy();
            toolsBar = null;
        }
        if (ttsPlayer != null) {
            ((TTSPlayer) ttsPlayer).release();
            ttsPlayer = null;
        }
        toast = null;
        gestureDetector = null;
        if (displaySettingView != null) {
            displaySettingView.release();
            displaySettingView = null;
        }
        if (progressView != null) {
            progressView.release();
            progressView = null;
        }
        if (moreView != null) {
            moreView.release();
            moreView = null;
        }
        if (userBookMarkRsp != null) {
            userBookMarkRsp.clear();
            userBookMarkRsp = null;
        }
        bottomBar = null;
        if (chapterListView != null) {
            chapterListView.release();
            chapterListView = null;
        }
        readerConfig = null;
        if (bookmarkView != null) {
            bookmarkView.release();
            bookmarkView = null;
        }
        if (chapterIds != null) {
            chapterIds.clear();
            chapterIds = null;
        }
        if (contentView != null) {
            contentView.release();
            contentView = null;
        }
        // Only clears the static reference if it still points here, so a newer reader instance
        // stays reachable.
        if (instance == this) {
            instance = null;
        }
        context = null;
        gestureListener = null;
        pageContainerListener = null;
        moreViewListener = null;
        progressListener = null;
        displayListener = null;
        bottomBarListener = null;
        popupView = null;
        // The decor background is dropped before super.clear() runs its own teardown.
        getWindow().getDecorView().setBackgroundDrawable(null);
        super.clear();
    }

    /**
     * The receivers that initMainView2 registered are unregistered; that throws when the main view
     * was never built, which is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        StoragePaths.removeListener(cacheListener);
        clear();
        try {
            unregisterReceiver(batteryReceiver);
            unregisterReceiver(authReceiver);
        } catch (Exception e) {
            // the receivers may not have been registered
        }
        if (readerHost != null) {
            readerHost.release();
            readerHost = null;
        }
        if (readerService != null) {
            readerService.release();
            readerService = null;
        }
        if (readerBridge != null) {
            readerBridge.release();
            readerBridge = null;
        }
    }

    // ---- BookReader.8: what the base activity asks the reader ----

    /**
     * Picks the enter animation from the target class name by substring match. Any class name
     * containing "Dialog" or "BookOpenAnimation" gets no override. An intent without a component
     * uses the default animation.
     */
    @Override
    public void overridePendingTransition(Intent intent) {
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
        } else {
            String className = componentName.getClassName();
            if (TextUtils.isEmpty(className)) {
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
            } else if (className.contains("ProductChargeActivity")) {
                overridePendingTransition(R.anim.anim_in_for_charge, R.anim.anim_out_none);
            } else if (className.contains("Dialog") || className.contains("BookOpenAnimation")) {
                // 对于弹框和打开动画跳转方式的跳转不做overridePendingTransition
            } else {
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
            }
        }
    }

    /** Stores the current process id and commits at once. Always returns true. */
    @Override
    public boolean persistProcessId() {
        ReaderSettings.setSavedPid(android.os.Process.myPid());
        ReaderSettings.commit();
        return true;
    }

    @Override
    protected boolean canActivityBeRecreate(Bundle tmpBundle) {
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
