package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Toast;
import com.obletec.bplusc.error.ErrorMessages;
import com.obletec.bplusc.layout.ErrorDialogHandler;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginUtil;
import com.obletec.bplusc.note.BookNote;
import com.obletec.bplusc.presenter.model.AddUserBookMarkRsp;
import com.obletec.bplusc.reader.ChapterContainer;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderEventListener;
import com.obletec.bplusc.reader.ReaderHost;
import com.obletec.bplusc.reader.annotation.AnnotationManager;
import com.obletec.bplusc.reader.book.component.BottomController;
import com.obletec.bplusc.reader.book.component.PageHelper;
import com.obletec.bplusc.reader.cache.ChapterCacheTask;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.page.ReaderPage;
import com.obletec.bplusc.reader.tts.TtsController;
import com.obletec.bplusc.reader.tts.TtsUtil;
import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.config.model.ButtonType;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.theme.ThemeManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.content.ChapterPage;
import com.obletec.utils.content.PageResponse;
import com.obletec.utils.display.ScreenUtil;
import com.obletec.utils.download.model.DownloadContent;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.storage.StorageUtil;
import com.obletec.utils.task.TaskListener;
import com.obletec.utils.text.TextUtil;
import com.neusoft.reader.core.AnnotationInfo;
import com.neusoft.reader.core.BookEngine;
import com.neusoft.reader.core.HtmlDocument;
import com.neusoft.reader.core.ParseType;
import com.neusoft.reader.ui.pageflip.FlipCallback;
import com.neusoft.reader.ui.pageflip.FlipStyle;
import com.neusoft.reader.ui.pageflip.PageFlipView;
import com.neusoft.reader.ui.pageflip.PageManager;
import java.util.LinkedList;
import java.util.List;

public class BookReader extends CMActivity implements ReaderHost, BookManager.Callback, TtsController.TtsCallback {

    /**
     * Cleared by clear() only while it still refers to the reader being cleared.
     */
    public static BookReader instance = null;
    PageResponse previousChapter;
    PageResponse currentChapter;
    PageResponse nextChapter;
    String chapterId;
    String catalogId;
    DisplayMetrics displayMetrics;
    PageFlipView pageFlipView;
    ContentDisplayView contentView;
    PullAddBookMarkView bookmarkView;
    Rect contentRect;
    private String bookName;
    private String bookId;
    String authorName;
    int marginRight;
    private AddUserBookMarkRsp bookMarkRsp;
    ChapterContainer chapterContainer;
    ChapterListViewBook chapterListView;
    BookMarkHolder bookMarkHolder;
    boolean finishing;
    Context appContext;
    private Paginator paginator;
    private DownloadContent chapterInfo;
    private String chargeMode;
    ReaderPage currentPage;
    private ReaderPage nextPage;
    ChapterNavigator chapterNavigator;
    private Toast toast;
    float touchDownX;
    float touchDownY;
    boolean touchInvalid;
    private int fontSizeOption;
    ReaderMenuDialog menuDialog;
    ReaderDisplaySettingView displaySettingView;
    BrightnessView brightnessView;
    ReaderProgressView progressView;
    ReaderLightSettingView lightSettingView;
    MoreView moreView;
    int flipMode;
    int lastPageB;
    BookBottomMrc bottomMenu;
    BottomController bottomController;
    AdController adController;
    ChapterState chapterState;
    private ActionHandler actionHandler;
    BookEngine neuReader;
    boolean nightMode;
    SidePageView leftPageView;
    SidePageView rightPageView;
    TtsController ttsController;
    ChapterCacheTask chapterCacheTask;
    AnnotationManager annotationManager;
    public ReaderToolsBar toolsBar;
    boolean autoFlip;
    private boolean imageDownloading;
    public boolean fullScreen = false;
    private Dialog loadingDialog = null;
    LoadingDialog progressDialog = null;
    BookFlipAnimationLayout flipLayout = null;
    protected Thread loadThread = null;
    String bookPath = null;
    private String bookTitle = null;
    String contentId = null;
    String chapterTitle = null;
    private String coverUrl = null;
    String startChapterId = null;
    private String bookType = null;
    String contentType = null;
    String catalogName = null;
    private String coverImagePath = null;
    private LinkedList<String> pendingTexts = new LinkedList<>();
    private LinkedList<String> queuedChapterIds = new LinkedList<>();
    PageResponse cachedChapter = null;
    PageResponse pendingChapter = null;
    PageResponse backupChapter = null;
    private String pageId = null;
    String logTag = "BookReader";
    String blockId;
    GestureDetector gestureDetector;
    int readerState;
    protected String bookMarkId;
    ButtonType configA;
    ButtonType configB;
    List<String> bookIds;
    private String lastFontName;
    Handler mainHandler;
    private Boolean flagA;
    private Boolean flagB;
    private Boolean flagC;
    boolean touchMoved;
    Intent pendingIntent;
    int currentPageIndex;
    List<String> chapterIds;
    BookManager bookManager;
    private boolean fromTestMeb;
    private String testMebFilePath;
    ChapterState.Listener flipListener;
    private DialogInterface.OnDismissListener dismissListener;
    private AdController.Listener adListener;
    private ContentDisplayView.PositionListener positionListener;
    ReaderEventListener readerEventListener;
    LoginCallback authCallback;
    LoginCallback loginCallback;
    Handler imageHandler;
    MoreView.Listener moreViewListener;
    DisplaySettingListener settingListener;
    ReaderDisplaySettingView.Listener displaySettingListener;
    BrightnessView.Listener brightnessListener;
    private FlipCallback flipCallback;
    private PageFlipView.FlipListener pageFlipListener;
    Runnable pendingRunnable;
    GestureDetector.OnGestureListener gestureListener;
    Handler scrollHandler;
    LoginCallback syncCallback;
    LoginCallback errorCallback;
    LoginCallback retryCallback;
    LoginCallback chargeCallback;
    LoginCallback downloadCallback;
    TaskListener taskListener;
    Handler uiHandler;
    private PullAddBookMarkView.BookMarkCallback pullBookmarkListener;
    LoginCallback bookmarkCallback;
    Handler refreshHandler;
    AbsScrollableIndicatorBar.IndicatorListener indicatorListener;
    BookManager.ChapterListener chapterListener;
    BookBottomMrc.Listener bottomMenuListener;
    private PageHelper.Callback pageCallback;
    TaskListener contentTaskListener;
    private BookManager.LayoutCallback layoutCallback;
    private ContentDisplayView.NoteListener noteListener;
    ReadDurationTracker readDurationTracker;
    private BookNote bookNote;

    /**
     * States 1 to 4. clear() resets readerState to 0, which is none of them.
     */
    static final class ReaderMode {
        public static final int IDLE = 1;
        public static final int LOADING = 2;
        public static final int LOADED = 3;
        public static final int CLOSED = 4;
        private static final int[] VALUES = new int[]{IDLE, LOADING, LOADED, CLOSED};

        protected ReaderMode() {
        }
    }

    public final void handleEvent(String code, int type) {
        switch (type) {
            case 1:
            case 20:
                {
                    String pendingId = "";
                    // A set imageDownloading flag only clears itself and resumes reading for
                    // bookPath. No queued id is taken on this event.
                    if (imageDownloading) {
                        imageDownloading = false;
                        TtsUtil.continueReading(bookPath);
                        break;
                    }
                    // Exactly one id is taken per event, from pendingTexts before
                    // queuedChapterIds. When both are empty the id stays empty and nothing is
                    // redrawn.
                    if (pendingTexts.size() > 0) {
                        pendingId = pendingTexts.removeFirst();
                    } else if (queuedChapterIds.size() > 0) {
                        pendingId = queuedChapterIds.removeFirst();
                    }
                    // Nothing is redrawn unless the id is non-empty and the page, page manager,
                    // flip view and content view all exist. The id has already been taken off its
                    // queue either way.
                    if (pendingId != null && !pendingId.equals("") && currentPage != null && PageManager.getInstance() != null && pageFlipView != null && contentView != null) {
                        String key = StorageUtil.getFileKey(pendingId);
                        // With no flip running, the visible page and the page under CURRENT are
                        // refreshed in place, and the NEXT-page path below is skipped.
                        if (pageFlipView != null && !pageFlipView.isFlipping()) {
                            if (currentPage.containsResource(key)) {
                                contentView.setPage(PageManager.getInstance().getPageAt(currentPageIndex));
                            }
                            ReaderPage readerPage = (ReaderPage) PageManager.getInstance().getPage(PageManager.Position.CURRENT).getData();
                            if (readerPage != null && readerPage.containsResource(key)) {
                                contentView.flipPage(PageManager.getInstance().getPage(PageManager.Position.CURRENT), readerPage, true);
                            }
                            break;
                        }
                        // While a flip runs, the current page is redrawn at once and the NEXT page
                        // is rebuilt if it holds the same resource key.
                        if (currentPage.containsResource(key)) {
                            contentView.setPage(PageManager.getInstance().getPage(PageManager.Position.CURRENT));
                            contentView.redraw();
                        }
                        ReaderPage readerPage = (ReaderPage) PageManager.getInstance().getPage(PageManager.Position.NEXT).getData();
                        if (readerPage != null && readerPage.containsResource(key)) {
                            contentView.flipPage(PageManager.getInstance().getPage(PageManager.Position.NEXT), readerPage, true);
                        }
                    }
                    break;
                }
            case 15:
                // Dialogs are dismissed for every code, including the ones that end silently.
                dismissDialogs();
                switch (TextUtil.toInt(code)) {
                    case 7107:
                    case 0:
                        return;
                    case 7187:
                        LoginUtil.relogin(appContext);
                        return;
                    default:
                        ToastUtil.show(this, ErrorMessages.getMessage(code), 1);
                        return;
                }
            default:
                // Only code 7071 opens an error dialog, and not while one is already showing, so
                // repeated events do not stack dialogs.
                if ("7071".equalsIgnoreCase(code) && !ErrorDialogHandler.isShowing(this)) {
                    new ErrorDialogHandler(this).show(code, new ErrorRetryListener(this));
                }
                break;
        }
    }

    @Override
    public void clear() {
        bookNote = null;
        readDurationTracker = null;
        // Set before anything is released. refreshBookmarkState checks this flag and does nothing
        // once it is true.
        finishing = true;
        bottomController = null;
        downloadCallback = null;
        pendingRunnable = null;
        flipCallback = null;
        dismissListener = null;
        chapterListener = null;
        layoutCallback = null;
        contentTaskListener = null;
        pageCallback = null;
        taskListener = null;
        chargeCallback = null;
        brightnessListener = null;
        loginCallback = null;
        authCallback = null;
        adListener = null;
        flipListener = null;
        imageHandler = null;
        indicatorListener = null;
        if (bookManager != null) {
            bookManager.release();
            bookManager = null;
        }
        if (ttsController != null) {
            ttsController.release();
            ttsController = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismissDialog();
            progressDialog.release();
            progressDialog = null;
        }
        if (flipLayout != null) {
            flipLayout.release();
            flipLayout = null;
        }
        coverImagePath = null;
        loadThread = null;
        bookPath = null;
        bookTitle = null;
        contentId = null;
        chapterTitle = null;
        coverUrl = null;
        startChapterId = null;
        bookType = null;
        contentType = null;
        catalogName = null;
        if (pendingTexts != null) {
            pendingTexts.clear();
            pendingTexts = null;
        }
        if (queuedChapterIds != null) {
            queuedChapterIds.clear();
            queuedChapterIds = null;
        }
        if (previousChapter != null) {
            previousChapter.release();
            previousChapter = null;
        }
        if (currentChapter != null) {
            currentChapter.release();
            currentChapter = null;
        }
        if (nextChapter != null) {
            nextChapter.release();
            nextChapter = null;
        }
        if (cachedChapter != null) {
            cachedChapter.release();
            cachedChapter = null;
        }
        if (pendingChapter != null) {
            pendingChapter.release();
            pendingChapter = null;
        }
        pageId = null;
        logTag = null;
        chapterId = null;
        catalogId = null;
        displayMetrics = null;
        if (pageFlipView != null) {
            pageFlipView = null;
        }
        contentRect = null;
        bookName = null;
        bookId = null;
        authorName = null;
        blockId = null;
        if (currentPage != null) {
            currentPage.release();
            currentPage = null;
        }
        if (nextPage != null) {
            nextPage.release();
            nextPage = null;
        }
        if (chapterNavigator != null) {
            chapterNavigator.release();
            chapterNavigator = null;
        }
        if (toolsBar != null) {
            toolsBar.release();
            toolsBar = null;
        }
        toast = null;
        gestureDetector = null;
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog.release();
            menuDialog = null;
        }
        readerState = 0;
        if (displaySettingView != null) {
            displaySettingView.release();
            displaySettingView = null;
        }
        if (brightnessView != null) {
            brightnessView.release();
            brightnessView = null;
        }
        if (progressView != null) {
            progressView.release();
            progressView = null;
        }
        if (moreView != null) {
            moreView.release();
            moreView = null;
        }
        bookMarkId = null;
        if (bookMarkRsp != null) {
            bookMarkRsp.clear();
            bookMarkRsp = null;
        }
        if (chapterContainer != null) {
            chapterContainer.release();
            chapterContainer = null;
        }
        if (chapterListView != null) {
            chapterListView.release();
            chapterListView = null;
        }
        configA = null;
        configB = null;
        bookMarkHolder = null;
        if (bookmarkView != null) {
            bookmarkView.release();
            bookmarkView = null;
        }
        if (bookIds != null) {
            bookIds.clear();
            bookIds = null;
        }
        lastFontName = null;
        if (paginator != null) {
            paginator.release();
            paginator = null;
        }
        chapterInfo = null;
        chargeMode = null;
        mainHandler = null;
        flagA = null;
        flagB = null;
        flagC = null;
        pendingIntent = null;
        currentPageIndex = 0;
        if (actionHandler != null) {
            actionHandler.release();
            actionHandler = null;
        }
        neuReader = null;
        if (chapterIds != null) {
            chapterIds.clear();
            chapterIds = null;
        }
        if (contentView != null) {
            contentView.release();
            contentView = null;
        }
        if (leftPageView != null) {
            leftPageView.release();
            leftPageView = null;
        }
        if (rightPageView != null) {
            rightPageView.release();
            rightPageView = null;
        }
        // The static instance is cleared only while it still points at this reader, so a newer
        // reader that replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        appContext = null;
        bookmarkCallback = null;
        refreshHandler = null;
        syncCallback = null;
        scrollHandler = null;
        gestureListener = null;
        pageFlipListener = null;
        displaySettingListener = null;
        settingListener = null;
        moreViewListener = null;
        readerEventListener = null;
        displaySettingListener = null;
        uiHandler = null;
        retryCallback = null;
        errorCallback = null;
        positionListener = null;
        pullBookmarkListener = null;
        noteListener = null;
        if (bottomMenu != null) {
            bottomMenu.release();
            bottomMenu = null;
        }
        bottomMenuListener = null;
        adController = null;
        chapterState = null;
        if (chapterCacheTask != null) {
            // Listeners are detached before the references are dropped, so these objects stop
            // calling back into this reader.
            chapterCacheTask.setListener((ChapterCacheTask.Listener) null);
            chapterCacheTask = null;
        }
        if (annotationManager != null) {
            annotationManager.setListener((AnnotationManager.Listener) null);
            annotationManager = null;
        }
        getWindow().getDecorView().setBackgroundDrawable(null);
        // The base class is cleared last, after all of this class's state has been released.
        super.clear();
    }

    /**
     * Finishes every other reader activity that has a live instance. The listening-book activity
     * is spared when keepAlive is set or it is already finishing.
     */
    private static void finishReaderActivities() {
        if (ComicReader.getInstance() != null) {
            ComicReader.getInstance().finish();
        }

        if (ListeningBookActivity.getInstance() != null
                && !ListeningBookActivity.keepAlive
                && !ListeningBookActivity.getInstance().isFinishing()) {
            ListeningBookActivity.getInstance().finish();
        }

        if (MagazineReader.getInstance() != null) {
            MagazineReader.getInstance().finish();
        }

        if (LocalBookReader.getInstance() != null) {
            LocalBookReader.getInstance().finish();
        }
    }

    /**
     * Modes 0 to 3 select CURL, COVER, SLIDE and NONE. Any other value keeps the current flip
     * style but is still stored in flipMode, themeStyle and the settings. contentView and
     * pageFlipView must be non-null.
     */
    private void applyFlipMode(int mode) {
        flipMode = mode;
        contentView.themeStyle = mode;
        switch (mode) {
        case 0:
            pageFlipView.setFlipStyle(FlipStyle.CURL);
            break;
        case 1:
            pageFlipView.setFlipStyle(FlipStyle.COVER);
            break;
        case 2:
            pageFlipView.setFlipStyle(FlipStyle.SLIDE);
            break;
        case 3:
            pageFlipView.setFlipStyle(FlipStyle.NONE);
            break;
        default:
            break;
        }
        ReaderSettings.setFlipMode(mode);
    }

    private void applyNightMode(boolean night) {
        // colour scheme 5 is the night scheme
        if (night) {
            contentView.applyColorScheme(5);
        } else {
            contentView.applyColorScheme(lastPageB);
        }
        // The stored scheme is always lastPageB, even in night mode, so the day scheme is what
        // comes back after night mode is left.
        ReaderSettings.setColorScheme(lastPageB);
        ReaderSettings.save();
        LayoutConfig.getInstance();
        LayoutConfig.setNightMode(night);
    }

    /**
     * Sets nightMode to the argument and switches the bookmark view and chapter list between
     * scheme 5 and lastPageB. Always returns true.
     */
    private boolean setFullScreenMode(boolean full) {
        if (bookmarkView != null) {
            bookmarkView.setNightMode(full);
        }
        nightMode = full;
        if (full) {
            if (chapterListView != null) {
                chapterListView.setColorScheme(5);
            }
        } else {
            if (chapterListView != null) {
                chapterListView.setColorScheme(lastPageB);
            }
        }
        if (chapterListView != null) {
            chapterListView.setNightMode(full);
        }
        return true;
    }

    final void applyThemeMode(boolean night) {
        if (night) {
            ThemeManager.getInstance().applyNightTheme();
        } else {
            ThemeManager.getInstance().applyDayTheme();
        }
        ReaderSettings.setNightMode(night);
        boolean hideTopBarWhenShown = ReaderSettings.isFullScreen();
        // appContext must be an Activity, or the cast throws.
        ScreenUtil.setFullScreen((Activity) appContext, hideTopBarWhenShown);
        if (lightSettingView != null) {
            lightSettingView.onResume();
        }

        if (toolsBar != null) {
            // bottomBar is used without a check, so it must exist whenever toolsBar does.
            toolsBar.bottomBar.setNightMode(ReaderSettings.isNightMode());
            toolsBar.updateTitle();
        }
        if (moreView != null) {
            moreView.refreshTheme();
        }

        if (contentView != null && contentView.themeController != null) {
            contentView.themeController.apply();
        }

        // Read back from the settings after they were updated, so the field matches the persisted
        // value.
        nightMode = ReaderSettings.isNightMode();
    }

    @Override
    public final void refreshChapterContainer() {
        chapterContainer.refresh();
    }

    /**
     * Marks a touch move and keeps the intent, then adds the test-meb flag and file path as
     * extras.
     */
    @Override
    public final void prepareIntent(Intent intent) {
        touchMoved = true;
        pendingIntent = intent;
        intent.putExtra("mIsFromTestMeb", fromTestMeb);
        intent.putExtra("mTestMebFilePath", testMebFilePath);
    }

    @Override
    public final void requestChapterContainerRefresh() {
        chapterContainer.refresh();
    }

    final void refreshBookmarkState() {
        // Does nothing while finishing, or when the annotation manager, chapter or page is
        // missing.
        if (!finishing && annotationManager != null && currentChapter != null && currentPage != null) {
            int sc = currentPage.startOffset;
            int ec = currentPage.endOffset;
            String coverId = currentChapter.getChapterId();
            // cover and extra pages never carry a bookmark
            Object bookmark = (currentPage != null && (currentPage.isCoverPage() || currentPage.isExtraPage())) ? null : annotationManager.findBookmark(coverId, sc, ec);

            // The lookup uses the chapter id and the page's start and end offsets. The page, pull
            // view, top bar and more view are always set to the same state.
            if (bookmark == null) {
                currentPage.setBookmarked(false);
                if (bookmarkView != null) {
                    bookmarkView.setBookmarked(false);
                }
                if ((toolsBar != null) && (toolsBar.topBar != null)) {
                    toolsBar.topBar.setBookmarked(false);
                }
                if (moreView != null) {
                    moreView.setBookmarked(false);
                }
            } else {
                currentPage.setBookmarked(true);
                if (bookmarkView != null) {
                    bookmarkView.setBookmarked(true);
                }
                if ((toolsBar != null) && (toolsBar.topBar != null)) {
                    toolsBar.topBar.setBookmarked(true);
                }
                if (moreView != null) {
                    moreView.setBookmarked(true);
                }
            }
        }
    }

    /**
     * Skips cover and extra pages. The next page comes from the navigator, or from
     * getNextChapterPage when the navigator has none, which can cross into the following chapter.
     */
    final void refreshAdPage(boolean forceDraw) {
        if (currentPage == null
                || ((currentPage != null) && (currentPage.isCoverPage() || currentPage
                        .isExtraPage()))) {
            return;
        }

        if (chapterNavigator == null) {
            return;
        }

        if ((PageManager.getInstance() == null) || (contentView == null)) {
            return;
        }

        ReaderPage page = chapterNavigator.getNextPage(currentPage);

        if (page == null) {
            page = getNextChapterPage();
        }

        if (page != null) {
            AnnotationInfo info = page.getAnnotationInfo();

            // Note annotations are applied only while the page's extra annotations are not yet
            // filled, and doing so forces a redraw even if forceDraw was false.
            if ((info != null) && !info.hasFillExtraAnt()) {
                applyNoteAnnotations(info);
                forceDraw = true;
            }
        }

        // page can still be null here and is passed on as it is.
        contentView.flipPage(PageManager.getInstance().getPage(PageManager.Position.NEXT), page, forceDraw);
    }

    private String buildCoverPath() {
        String path = null;

        // For example, contentId "123" gives the cover directory followed by "123.jpg".
        path = StorageUtil.getCoverDir() + contentId + ".jpg";

        // coverImagePath keeps the first path ever built. Later calls return a fresh path without
        // replacing it.
        if (coverImagePath == null) {
            coverImagePath = path;
        }

        return path;
    }

    /**
     * Returns the trimmed chapter name, or an empty string when there is no chapter or no name.
     */
    final String getCurrentTitle() {
        String title = "";

        if (currentChapter != null) {
            String chapterName = currentChapter.getChapterName();

            if (chapterName == null) {
                chapterName = "";
            } else {
                chapterName = chapterName.trim();
            }

            title = chapterName;
        }

        return title;
    }

    /**
     * True when there is no flip layout, or when it is INVISIBLE or GONE.
     */
    private boolean isLoadingHidden() {
        return flipLayout == null || flipLayout.getVisibility() != View.VISIBLE;
    }

    /**
     * Moves one page within the current chapter, to currentIndex + 1 or currentIndex - 1. Returns
     * null when the chapter has no page at that index.
     */
    final ReaderPage getAdjacentChapterPage(boolean isNextChapter) {
        ReaderPage page = null;

        if ((chapterNavigator != null) && (currentChapter != null)) {
            int pageIndex;

            if (isNextChapter) {
                pageIndex = currentChapter.currentIndex + 1;
            } else {
                pageIndex = currentChapter.currentIndex - 1;
            }
            if (currentChapter.hasPage(pageIndex)) {
                ChapterPage chapterPage = currentChapter.getPage(pageIndex);
                if (chapterPage != null) {
                    String chapterName = null;

                    // only the first page shows the chapter name, and only for early chapters
                    if (pageIndex == 0) {
                        // The name is kept only for chapter numbers below 2. For example, "1"
                        // keeps it and "3" drops it. A numbered chapter with a null number keeps
                        // the name, and an unnumbered one drops it. A number that is not an
                        // integer throws here, and the name set above stays.
                        chapterName = currentChapter.getChapterName();
                        try {
                            if (currentChapter.isChapterNumbered()) {
                                if (currentChapter.getChapterNumber() != null && (2 <= Integer.parseInt(currentChapter.getChapterNumber()))) {
                                    chapterName = null;
                                }
                            } else if (currentChapter.getChapterNumber() == null || (2 <= Integer.parseInt(currentChapter.getChapterNumber()))) {
                                chapterName = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String html = chapterPage.getHtml();
                    // A page is parsed only once. The document is registered with the navigator
                    // and cached on the page, so later calls reuse it.
                    if ((chapterPage != null) && (chapterPage.getDocument() == null) && (html != null)) {
                        // Each listed character becomes one space, so the html keeps its length.
                        html = html.replaceAll("[\\ue618\\ue011\\ue10b]", " ");
                        HtmlDocument doc = contentView.getDocumentParser().parseHtmlDocument(html, ParseType.PARSE_MEB_BOOK, true, chapterPage.getIndex(),
                                chapterName, true);
                        chapterNavigator.addDocument(currentChapter.getChapterId(), chapterPage.getId(), doc, currentChapter.getContentType(), getReaderHelper());
                        chapterPage.setDocument(doc);
                    }
                    page = chapterNavigator.getPage(currentChapter, pageIndex);
                }
            }

        }

        return page;
    }

    /**
     * Like getAdjacentChapterPage for the next page, but past the last page it goes on to page 0
     * of the following chapter.
     */
    private ReaderPage getNextChapterPage() {
        ReaderPage page = null;

        if ((chapterNavigator != null) && (currentChapter != null)) {
            int pageIndex = currentChapter.currentIndex + 1;
            ChapterPage chapterPage;

            if (currentChapter.hasPage(pageIndex)
                    && ((chapterPage = currentChapter.getPage(pageIndex)) != null)) {
                String chapterName = null;

                if (pageIndex == 0) {
                    chapterName = currentChapter.getChapterName();
                    try {
                        if (currentChapter.isChapterNumbered()) {
                            if (currentChapter.getChapterNumber() != null && (2 <= Integer.parseInt(currentChapter.getChapterNumber()))) {
                                chapterName = null;
                            }
                        } else if (currentChapter.getChapterNumber() == null || (2 <= Integer.parseInt(currentChapter.getChapterNumber()))) {
                            chapterName = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String html = chapterPage.getHtml();
                if ((chapterPage != null) && (chapterPage.getDocument() == null)
                        && (html != null)) {
                    html = html.replaceAll("[\\ue618\\ue011\\ue10b]", " ");
                    HtmlDocument doc = contentView.getDocumentParser().parseHtmlDocument(html,
                            ParseType.PARSE_MEB_BOOK, true, chapterPage.getIndex(), chapterName,
                            true);
                    chapterNavigator.addDocument(currentChapter.getChapterId(), chapterPage
                            .getId(), doc, currentChapter.getContentType(), getReaderHelper());
                    chapterPage.setDocument(doc);
                }

                page = chapterNavigator.getPage(currentChapter, pageIndex);
            }
            // past the last page: continue with the first page of the following chapter
            if (pageIndex >= currentChapter.getPageCount() && (backupChapter != null || cachedChapter != null)) {
                // backupChapter is preferred over cachedChapter. It is used only if its id equals
                // the current chapter's next id, ignoring case, and it has a page 0. Otherwise the
                // page found above is returned.
                PageResponse pageRsp = backupChapter;
                String nextChapterId = currentChapter.getNextChapterId();
                if (pageRsp == null) {
                    pageRsp = cachedChapter;
                }
                if (nextChapterId != null
                        && nextChapterId.equalsIgnoreCase(pageRsp.getChapterId())
                        && (chapterPage = pageRsp.getPage(0)) != null) {
                    // Same title rule, written with the test inverted. A numbered chapter keeps
                    // its name when the number is empty or below 2, and an unnumbered one when its
                    // number is present and below 2.
                    String chapterName2 = pageRsp.getChapterName();
                    try {
                        if (pageRsp.isChapterNumbered()) {
                            if (TextUtils.isEmpty(pageRsp.getChapterNumber())
                                    || 2 > Integer.parseInt(pageRsp.getChapterNumber())) {
                            } else {
                                chapterName2 = null;
                            }
                        } else if (pageRsp.getChapterNumber() != null && 2 > Integer.parseInt(pageRsp.getChapterNumber())) {
                        } else {
                            chapterName2 = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String html = chapterPage.getHtml();
                    if (chapterPage.getDocument() == null && html != null) {
                        html = html.replaceAll("[\\ue618\\ue011\\ue10b]", " ");
                        HtmlDocument doc = contentView
                                .getDocumentParser().parseHtmlDocument(html,
                                        ParseType.PARSE_MEB_BOOK,
                                        true, 0, chapterName2, true);
                        // Parsed as page index 0 and registered under the following chapter's id,
                        // not the current one.
                        chapterNavigator.addDocument(pageRsp.getChapterId(), chapterPage.getId(), doc, pageRsp.getContentType(), getReaderHelper());
                        chapterPage.setDocument(doc);
                    }
                    page = chapterNavigator.getPage(pageRsp, 0);
                }
            }
        }
        return page;
    }
}
