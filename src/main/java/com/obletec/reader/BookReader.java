package com.obletec.reader;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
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
import com.obletec.reader.ui.booknote.BookNoteEditActivity;
import com.obletec.reader.content.PageElement;
import com.obletec.reader.loader.BookLoader;
import com.obletec.reader.loader.ChapterPrefetcher;
import com.obletec.reader.loader.LoadListener;
import com.obletec.reader.note.BookNoteManager;
import com.obletec.reader.online.ChapterPreloader;
import com.obletec.reader.online.OnlineChapterLoader;
import com.obletec.reader.page.PageContainer;
import com.obletec.reader.page.PageLayout;
import com.obletec.reader.page.ReaderPageFlipper;
import com.obletec.reader.presenter.PreSubscriptionBookPresenter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.book.readduration.ReadDurationRecorder;
import com.obletec.reader.record.ReadRecorder;
import com.obletec.reader.record.ReadReporter;
import com.obletec.reader.request.ResponseHandler;
import com.obletec.reader.shelf.ReaderActionHelper;
import com.obletec.reader.tts.TtsPlayer;
import com.obletec.reader.ui.AutoPageListener;
import com.obletec.reader.ui.BookBottomMrc;
import com.obletec.reader.ui.BookLoadingAnimationLayout;
import com.obletec.reader.ui.GestureOverlay;
import com.obletec.reader.ui.GuideDialog;
import com.obletec.reader.ui.PageTurnView;
import com.obletec.reader.ui.ProgressSeekCallback;
import com.obletec.reader.ui.PullAddBookMarkView;
import com.obletec.reader.ui.DisplaySettingListener;
import com.obletec.reader.ui.ReaderContentView;
import com.obletec.reader.ui.ReaderDisplaySettingView;
import com.obletec.reader.ui.ReaderGuideView;
import com.obletec.reader.ui.ReaderLightSettingView;
import com.obletec.reader.ui.ReaderMoreView;
import com.obletec.reader.ui.ReaderPanel;
import com.obletec.reader.ui.ReaderPopupView;
import com.obletec.reader.ui.ReaderProgressView;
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
        ReaderViewHost {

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
    PageContainer pageContainer;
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
    BookLoader bookLoader;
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
                reader.bookLoader.cancel();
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
            ToastUtil.showToastWithDuration(reader, reader.getString(R.string.network_error_hint), 1);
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
                ToastUtil.showAppToastWithDuration(reader.getString(R.string.delete_bookmark_fail), 0);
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
                    ToastUtil.showAppToastWithDuration(reader.getString(R.string.add_bookmark_fail), 0);
                }
            }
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
            reader.pageView.setFontSize(i);
            if (reader.bookLoader != null) {
                // Cached layouts were built for the old size, so the cache is cleared before the
                // relayout.
                reader.bookLoader.clearCache();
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

    /** Keeps the note of the open book until it is sent. */
    final void updateNote(BookNote note, BookNoteAction action) {
        note.setContentId(contentId);
        pendingNote = note;
    }

    final void dismissSelection() {
        selectionMode = false;
        textSelection = null;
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

    /** The edited text of the note opened in the editor, saved as the given action. */
    public final void saveNote(String text, BookNoteAction action) {
        if (pendingNote != null && action != null) {
            pendingNote.setContent(text);
            updateNote(pendingNote, action);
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
        if (note == null) {
            return;
        }
        pendingNote = note;
        Intent intent = new Intent(this, BookNoteEditActivity.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("startPosition", note.getStartPosition());
        intent.putExtra("endPosition", note.getEndPosition());
        intent.putExtra("digest", note.getQuote());
        intent.putExtra("content", note.getContent());
        intent.putExtra("operate", BookNoteAction.modify.toString());
        intent.putExtra("CHAPTER_ID_TAG", note.getChapterId());
        intent.putExtra("CHAPTER_NAME_TAG", note.getChapterName());
        intent.putExtra("from_Where", "BookReader");
        intent.putExtra("clientVerType", "0");
        startActivity(intent);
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
}
