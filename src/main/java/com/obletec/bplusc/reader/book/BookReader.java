package com.obletec.bplusc.reader.book;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;
import com.obletec.book.readduration.ReadDurationTracker;
import com.obletec.bplusc.httpservice.net.NetworkState;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.note.BookNote;
import com.obletec.bplusc.presenter.BookPresenter;
import com.obletec.bplusc.presenter.model.AddUserBookMarkRsp;
import com.obletec.bplusc.reader.ChapterContainer;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderHost;
import com.obletec.bplusc.reader.ToolbarListener;
import com.obletec.bplusc.reader.book.booknote.NoteAction;
import com.obletec.bplusc.reader.book.picshare.ShareDialog;
import com.obletec.bplusc.reader.book.sync.BookInfo;
import com.obletec.bplusc.reader.book.sync.ContentSyncer;
import com.obletec.bplusc.reader.bookmark.AnnotationManager;
import com.obletec.bplusc.reader.note.ChapterCacheTask;
import com.obletec.bplusc.reader.page.ReaderPage;
import com.obletec.bplusc.reader.tts.TtsController;
import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.config.toolbar.ButtonType;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CustomDialog;
import com.obletec.uilib.dialog.DialogHelper;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.chapter.ChapterEntry;
import com.obletec.utils.chapter.PageResponse;
import com.obletec.utils.download.DownloadTaskManager;
import com.obletec.utils.download.OfflineBookStore;
import com.obletec.utils.download.model.DownloadContent;
import com.obletec.utils.lifecycle.LifecycleListener;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.task.TaskExecutor;
import com.neusoft.html.LayoutView;
import com.neusoft.reader.model.ReadPosition;
import com.neusoft.reader.ui.pageflip.FlipAnimator;
import com.neusoft.reader.ui.pageflip.PageFlipStyle;
import com.neusoft.reader.ui.pageflip.PageFlipView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BookReader extends CMActivity
  implements ReaderHost, ChapterLoader.ReadDuration, TtsController.TtsCallback
{
  /**
   * Reader lifecycle states 1 to 4, kept in readerMode. A new reader starts at IDLE. VALUES lists
   * them in declaration order.
   */
  static final class ReaderMode
  {
    public static final int IDLE = 1;
    public static final int LOADING = 2;
    public static final int LOADED = 3;
    public static final int CLOSED = 4;
    private static final int[] VALUES = {
      IDLE,
      LOADING,
      LOADED,
      CLOSED };

    protected ReaderMode()
    {
    }
  }


  public static BookReader instance = null;
  PageResponse previousChapter;
  PageResponse currentChapter;
  PageResponse nextChapter;
  int savedPage;
  String catalogId;
  String cacheKey;
  DisplayMetrics displayMetrics;
  PageFlipView pageFlipView;
  ContentDisplayView contentView;
  PullAddBookMarkView bookmarkView;
  Rect contentRect;
  private String pendingContentId;
  private String lastFontName;
  String operationType;
  int marginTop;
  int marginRight;
  int marginBottom;
  int marginLeft;
  int backgroundColor;
  int fontSize;
  private AddUserBookMarkRsp bookMarkRsp;
  ChapterContainer chapterContainer;
  ChapterListViewBook chapterListView;
  PageBuilder paginator;
  boolean destroyed;
  Context appContext;
  private ReaderDataLoader dataLoader;
  private DownloadContent chapterInfo;
  private String hintFlag;
  ReaderPage currentPage;
  private ReaderPage nextPage;
  ReaderAdController adController;
  int screenWidth;
  int screenHeight;
  private Toast toast;
  float lastTouchX;
  float lastTouchY;
  boolean longPressHandled;
  private int lastPage;
  ReaderPopupDialog detailDialog;
  ReaderDisplaySettingView displaySettingView;
  BrightnessView brightnessView;
  ReaderProgressView progressView;
  ReaderLightSettingView lightSettingView;
  MoreView moreView;
  int touchDownX;
  int touchDownY;
  float selectionLeft;
  float selectionTop;
  float selectionRight;
  float selectionBottom;
  BookBottomMrc bottomMrc;
  BookInfo bookInfo;
  ChapterState chapterState;
  ReaderOverlayView overlayView;
  ShareDialog shareDialog;
  int chapterTotal;
  List<ChapterEntry> catalogItems;
  ContentSyncer contentSyncer;
  String cachedBookName;
  BookPresenter presenter;
  String pageId;
  private long localReadingDuration;
  private long lastActiveTime;
  private long readStartTime;
  private long pageStartTime;
  private ActionHandler actionHandler;
  ReadPosition readPosition;
  boolean ttsStarted;
  private boolean fromBookshelf;
  private boolean needsMemCheck;
  private int[] bookShelfLocation;
  private boolean fromTestMeb;
  ReaderGuideDialog guideDialog;
  ReaderGuideDialog secondGuideDialog;
  private boolean isResetting;
  TtsController ttsController;
  boolean selectionActive;
  BookReader.PendingAction pendingAction;
  ChapterCacheTask noteCache;
  AnnotationManager bookmarkManager;
  LayoutView layoutView;
  public ReaderToolsBar toolsBar;
  boolean durationPaused;
  boolean fullScreen;
  private boolean nightMode;
  private boolean loadingFlag = false;
  public boolean isExiting = false;
  private boolean fullScreenEnabled = false;
  boolean chapterListShown = false;
  private Dialog loadingDialog = null;
  CustomDialog tipDialog = null;
  BookFlipAnimationLayout flipAnimationLayout = null;
  protected Thread loadThread = null;
  String sourcePath = null;
  private String bookDescription = null;
  String contentId = null;
  String chapterIdArg = null;
  private String coverImagePath = null;
  String contentName = null;
  private String pageUrl = null;
  String chargeType = null;
  String authorName = null;
  private String lastChapterId = null;
  private LinkedList<String> visitedChapters = new LinkedList<>();
  private LinkedList<String> pendingTexts = new LinkedList<>();
  PageResponse loadedNextChapter = null;
  PageResponse loadedPreviousChapter = null;
  PageResponse pendingChapter = null;
  private String bookName = null;
  String chargeMode = "0";
  String tag = "BookReader";
  private final float ratio;
  private int fontSizeOption;
  String jumpChapterId;
  int lastOffset;
  int lastIndex;
  int pageStep;
  GestureDetector gestureDetector;
  private boolean autoFlip;
  boolean touchConsumed;
  int readerMode;
  protected String enterSource;
  private boolean firstResume;
  ButtonType currentToolbarButton;
  ButtonType lastToolbarButton;
  boolean showStatusBar;
  List<String> localContentIds;
  private String searchKeyword;
  boolean bookmarkChanged;
  private boolean initialized;
  private boolean downloadFlag;
  private boolean pendingRedraw;
  private boolean pageRendered;
  Handler handler;
  private Boolean firstChapterChecked;
  private Boolean networkChecked;
  private Boolean needsAnimRefresh;
  private Boolean shelfStateChecked;
  boolean menuShown;
  boolean settingShown;
  Intent savedIntent;
  int flipMode;
  boolean pageLoaded;
  boolean pageTurning;
  private boolean paused;
  private boolean canFlip;
  boolean preloading;
  List<String> requestedUrls;
  boolean chapterListLoading;
  boolean noteLoading;
  private boolean needsRelayout;
  boolean bookmarkPulling;
  private int chapterIndex;
  private int preloadCount;
  boolean showTips;
  boolean addedToShelf;
  boolean tipsShown;
  boolean guideChecked;
  String blockId;
  boolean catalogRequested;
  private int loadStep;
  ChapterLoader chapterLoader;
  private boolean hintDisplayed;
  boolean chapterSwitching;
  private boolean isPreset;
  boolean canShowDialog;
  private int lastChapterIndex;
  private int lastPageIndex;
  boolean exitRequested;
  boolean waitingLogin;
  boolean orientationChanged;
  private boolean isOnlineLoadTimed;
  private LifecycleListener lifecycleListener;
  ReaderSessionState sessionState;
  private boolean ttsPaused;
  boolean autoReading;
  boolean lastPageReached;
  boolean firstPageReached;
  boolean noteEditing;
  private boolean shareShowing;
  private String pendingNoteId;
  ReaderOverlayView.Listener overlayListener;
  private DialogInterface.OnDismissListener dismissListener;
  private ChapterState.Listener flipListener;
  private ContentDisplayView.NoteListener displayListener;
  ToolbarListener bookmarkSaver;
  LoginCallback loginCallback;
  LoginCallback logoutCallback;
  PageResponse restoreChapter;
  boolean loginPending;
  Handler uiHandler;
  MoreView.MoreViewListener moreViewListener;
  ProgressListener sidebarController;
  ReaderDisplaySettingView.DisplaySettingListener settingListener;
  BrightnessView.Listener lightListener;
  private FlipAnimator flipAnimator;
  private PageFlipView.Listener flipListener2;
  Runnable refreshTask;
  GestureDetector.OnGestureListener gestureListener;
  Handler mainHandler;
  LoginCallback syncCallback;
  LoginCallback purchaseCallback;
  LoginCallback subscribeCallback;
  LoginCallback downloadCallback;
  LoginCallback payCallback;
  TaskExecutor bookmarkListener;
  Handler imageHandler;
  private PullAddBookMarkView.BookMarkCallback bookmarkListener2;
  private BroadcastReceiver connectivityReceiver;
  LoginCallback authCallback;
  private BroadcastReceiver authReceiver;
  boolean receiverRegistered;
  boolean authReceiverRegistered;
  Handler refreshHandler;
  AbsScrollableIndicatorBar.IndicatorListener indicatorListener;
  private boolean layoutDone;
  boolean chapterDownloading;
  boolean catalogDownloading;
  ChapterLoader.ChapterListener chapterListener;
  BookBottomMrc.BookBottomMrcListener bottomListener;
  private ContentSyncer.PageCallback pageCallback;
  TaskExecutor executor;
  private ChapterLoader.LayoutCallback layoutCallback;
  private ContentDisplayView.PositionListener contentListener;
  ReadDurationTracker readDurationTracker;
  private CustomDialog confirmDialog;
  PageFlipListener chapterDownloader;
  ChapterCacheTask.Listener chapterCacheListener;
  AnnotationManager.Listener chapterBufferListener;
  private BookNote bookNote;

  /**
   * ratio is final, so it is fixed here at 0.167. Every listener, handler and receiver is created
   * with this reader, so they all act on this instance. readerMode starts at IDLE, and pageStep
   * and loadStep start at 1.
   */
  public BookReader()
  {
    ratio = 0.167F;
    fontSizeOption = 0;
    jumpChapterId = null;
    lastOffset = 0;
    lastIndex = 0;
    pageStep = 1;
    gestureDetector = null;
    autoFlip = false;
    touchConsumed = false;
    readerMode = BookReader.ReaderMode.IDLE;
    enterSource = null;
    firstResume = true;
    currentToolbarButton = null;
    lastToolbarButton = null;
    showStatusBar = true;
    localContentIds = null;
    searchKeyword = "";
    bookmarkChanged = false;
    initialized = true;
    downloadFlag = false;
    pendingRedraw = false;
    pageRendered = false;
    handler = new Handler();
    firstChapterChecked = false;
    networkChecked = false;
    needsAnimRefresh = false;
    shelfStateChecked = false;
    menuShown = false;
    settingShown = false;
    savedIntent = null;
    flipMode = PageFlipStyle.FlipMode.DEFAULT;
    pageLoaded = false;
    pageTurning = false;
    paused = false;
    canFlip = true;
    preloading = false;
    requestedUrls = new ArrayList<>();
    chapterListLoading = false;
    noteLoading = false;
    needsRelayout = true;
    bookmarkPulling = false;
    chapterIndex = 1;
    preloadCount = 2;
    showTips = true;
    addedToShelf = false;
    tipsShown = false;
    guideChecked = false;
    blockId = "0";
    catalogRequested = false;
    loadStep = 1;
    chapterLoader = null;
    hintDisplayed = false;
    chapterSwitching = false;
    isPreset = false;
    canShowDialog = true;
    lastChapterIndex = -1;
    lastPageIndex = -1;
    exitRequested = false;
    waitingLogin = false;
    orientationChanged = false;
    isOnlineLoadTimed = false;
    lifecycleListener = new ReaderLifecycleListener(this);
    sessionState = new ReaderSessionState();
    ttsPaused = false;
    autoReading = false;
    lastPageReached = false;
    firstPageReached = false;
    noteEditing = false;
    shareShowing = false;
    pendingNoteId = null;
    overlayListener = new ReaderOverlayListener(this);
    dismissListener = new ReaderDismissListener(this);
    flipListener = new ReaderChapterStateListener(this);
    displayListener = new ReaderNoteListener(this);
    bookmarkSaver = new ReaderBookmarkSaver(this);
    loginCallback = new ReaderLoginCallback(this);
    logoutCallback = new ReaderLogoutCallback(this);
    restoreChapter = null;
    loginPending = false;
    uiHandler = new ReaderUiHandler(this);
    moreViewListener = new ReaderMoreViewListener(this);
    sidebarController = new ReaderProgressListener(this);
    settingListener = new ReaderDisplaySettingListener(this);
    lightListener = new ReaderBrightnessListener(this);
    flipAnimator = new ReaderFlipAnimator(this);
    flipListener2 = new ReaderPageFlipListener(this);
    refreshTask = new ReaderRefreshTask(this);
    gestureListener = new ReaderGestureListener(this);
    mainHandler = new ReaderMainHandler(this);
    syncCallback = new ReaderSyncCallback(this);
    purchaseCallback = new ReaderPurchaseCallback(this);
    subscribeCallback = new ReaderSubscribeCallback(this);
    downloadCallback = new ReaderDownloadCallback(this);
    payCallback = new ReaderPayCallback(this);
    bookmarkListener = new ReaderBookmarkTaskListener(this);
    imageHandler = new ReaderImageHandler(this);
    bookmarkListener2 = new ReaderPullBookmarkCallback(this);
    connectivityReceiver = new ReaderConnectivityReceiver(this);
    authCallback = new ReaderAddShelfCallback(this);
    authReceiver = new ReaderAuthReceiver(this);
    receiverRegistered = false;
    authReceiverRegistered = false;
    refreshHandler = new ReaderRefreshHandler(this);
    indicatorListener = new ReaderIndicatorListener(this);
    layoutDone = false;
    chapterDownloading = false;
    catalogDownloading = false;
    chapterListener = new ReaderChapterListener(this);
    bottomListener = new ReaderBottomMrcListener(this);
    pageCallback = new ReaderPageCallback(this);
    executor = new ReaderTaskListener(this);
    layoutCallback = new ReaderLayoutCallback(this);
    contentListener = new ReaderPositionListener(this);
    readDurationTracker = null;
    confirmDialog = null;
    chapterDownloader = new ReaderChapterDownloader(this);
    chapterCacheListener = new ReaderNoteCacheListener(this);
    chapterBufferListener = new ReaderBookmarkManagerListener(this);
    bookNote = null;
  }

  // The bottom banner is only shown while no other overlay, animation or reading panel is active.
  static boolean canShowBottomMrc(BookReader reader)
  {
    // The TTS and toolbar checks sit inside the overlay clause. So they only count when
    // overlayView is set; with no overlay view, only the settings, banner, chapter container and
    // flip animation checks decide.
    return !ReaderSettings.isBottomMrcHidden() && reader.bottomMrc != null && reader.bottomMrc.isShown()
        && (reader.chapterContainer == null || !reader.chapterContainer.isShowing())
        && (reader.flipAnimationLayout == null || !reader.flipAnimationLayout.isShown() && !reader.flipAnimationLayout.isAnimating())
        && (reader.overlayView == null || !reader.overlayView.isShown() && (reader.ttsController == null || !reader.ttsController.isSpeaking() && !reader.ttsController.isPanelShowing())
        && (reader.toolsBar == null || reader.toolsBar.isHidden()));
  }

  /**
   * Helpers of this form store a value and return that same value. This lets callers set a flag
   * and use the result in one expression.
   */
  static boolean stopPageTurning(BookReader reader)
  {
    reader.pageTurning = false;
    return false;
  }

  static String clearJumpChapterId(BookReader reader)
  {
    reader.jumpChapterId = null;
    return null;
  }

  /**
   * Jumps within the current chapter only. A percent of 0 goes to offset 0.
   */
  static void jumpToPercent(BookReader reader, int percent)
  {
    if (reader.currentChapter != null) {
      if (reader.adController != null) {
        reader.adController.onJump();
      }
      // The percentage becomes a character offset in the current chapter, truncated toward zero.
      // For example, a 5000-character chapter at 37 gives 5000 * 37 / 100.0 = 1850. Only 100 sets
      // the end flag, so the jump lands at the chapter end, not one past the last page start. The
      // ad controller hears about the jump before the position moves. With no current chapter,
      // nothing happens.
      reader.jumpToPosition((int) (reader.currentChapter.getLength() * percent / 100.0F), percent == 100, false);
    }
  }

  static void callOpenChapter(BookReader reader, String chapterId)
  {
    reader.openChapter(chapterId);
  }

  /**
   * A long press is consumed only when the current page and its layout view exist and the layout
   * view accepts it.
   */
  static boolean handleLongPress(BookReader reader, MotionEvent event)
  {
    return reader.currentPage != null && reader.currentPage.getLayoutView() != null && reader.currentPage.getLayoutView().onLongPress(event);
  }

  /**
   * Adding to the shelf needs a network. Without one, only a toast appears and no login check
   * runs. With one, login is checked and authCallback continues the add.
   */
  static void addToBookshelf(BookReader reader)
  {
    EventTracker.onEvent(reader, "bookReaderPage_clickAddBookShelf");
    if (NetworkState.getInstance().isNetworkAvailable()) {
      LoginHelper.checkLogin(reader, reader.authCallback);
    } else {
      ToastUtil.show(reader, reader.getString(com.obletec.web.R.string.network_error_hint), 1);
    }
  }

  static boolean markAddedToShelf(BookReader reader)
  {
    reader.addedToShelf = true;
    return true;
  }

  /**
   * Uses the current page's start offset and end index to find the mark. It reads currentChapter
   * without a check, so it expects a chapter whenever a page is present.
   */
  static void deleteBookmark(BookReader reader)
  {
    if (reader.currentPage != null && reader.bookmarkManager != null) {
      int offset = reader.getPageStartOffset();
      int endIndex = reader.currentPage.endIndex;
      String chapterId = reader.currentChapter.getChapterId();
      if (reader.bookmarkManager.deleteBookmark(reader.contentId, chapterId, offset, endIndex)) {
        reader.currentPage.setBookmarked(false);
        if (reader.bookmarkView != null) {
          reader.bookmarkView.setBookmarked(false);
        }
        if (reader.toolsBar != null && reader.toolsBar.bookmarkIcon != null) {
          reader.toolsBar.bookmarkIcon.setBookmarked(false);
        }
        if (reader.moreView != null) {
          reader.moreView.setBookmarked(false);
        }
      } else {
        reader.currentPage.setBookmarked(true);
        if (reader.bookmarkView != null) {
          reader.bookmarkView.setBookmarked(true);
        }
        if (reader.toolsBar != null && reader.toolsBar.bookmarkIcon != null) {
          reader.toolsBar.bookmarkIcon.setBookmarked(true);
        }
        if (reader.moreView != null) {
          reader.moreView.setBookmarked(true);
        }
        ToastUtil.show(reader.getString(com.renvilia.reader.ui.R.string.delete_bookmark_fail), 0);
      }
    }
  }

  static void addBookmark(BookReader reader)
  {
    // A page whose start and end index are equal holds no text and gets no bookmark. currentPage
    // is read unguarded, so it must be set before this is called.
    if (reader.currentPage.startIndex != reader.currentPage.endIndex) {
      int offset = reader.getPageStartOffset();
      String chapterId = reader.getChapterId();
      String chapterName = reader.getChapterName();
      // Without a bookmark manager, content id or chapter id, the call does nothing and shows no
      // toast.
      if (reader.bookmarkManager != null && reader.contentId != null && chapterId != null) {
        if (reader.bookmarkManager.addBookmark(reader.contentId, chapterId, chapterName, offset, reader.currentPage.getLayoutView().getOrgText())) {
          reader.currentPage.setBookmarked(true);
          if (reader.bookmarkView != null) {
            reader.bookmarkView.setBookmarked(true);
          }
          if (reader.toolsBar != null && reader.toolsBar.bookmarkIcon != null) {
            reader.toolsBar.bookmarkIcon.setBookmarked(true);
          }
          if (reader.moreView != null) {
            reader.moreView.setBookmarked(true);
          }
        } else {
          reader.currentPage.setBookmarked(false);
          if (reader.bookmarkView != null) {
            reader.bookmarkView.setBookmarked(false);
          }
          if (reader.toolsBar != null && reader.toolsBar.bookmarkIcon != null) {
            reader.toolsBar.bookmarkIcon.setBookmarked(false);
          }
          if (reader.moreView != null) {
            reader.moreView.setBookmarked(false);
          }
          ToastUtil.show(reader.getString(com.renvilia.reader.ui.R.string.add_bookmark_fail), 0);
        }
      }
    }
  }

  /**
   * Shows the guide only when the settings ask for it and no other guide is up. The dialog is
   * created once and reused. It is marked shown right after show(), so it appears once.
   */
  static void showGuideIfNeeded(BookReader reader)
  {
    boolean shouldShowGuide = ReaderSettings.shouldShowGuide();
    boolean otherGuideShowing = isOtherGuideShowing();
    if (shouldShowGuide && !otherGuideShowing) {
      if (reader.guideDialog == null) {
        reader.guideDialog = new ReaderGuideDialog(reader.appContext, (byte) 0);
      }
      reader.guideDialog.setGuideType(2);
      reader.guideDialog.show();
      ReaderSettings.setGuideShown();
    }
  }

  static int resetLastOffset(BookReader reader)
  {
    reader.lastOffset = 0;
    return 0;
  }

  static int resetLastIndex(BookReader reader)
  {
    reader.lastIndex = 0;
    return 0;
  }

  static ButtonType clearLastToolbarButton(BookReader reader)
  {
    reader.lastToolbarButton = null;
    return null;
  }

  /**
   * A new popup is built each time none is showing, so at most one is open. The tools bar is
   * hidden so it does not sit over the popup.
   */
  static void showDetailDialog(BookReader reader)
  {
    if (reader.detailDialog == null || !reader.detailDialog.isShowing()) {
      reader.detailDialog = new ReaderPopupDialog(reader, null, reader.contentName, reader.sourcePath, "1", reader.contentId, null, null, "1");
      reader.detailDialog.show();
      if (reader.toolsBar != null) {
        reader.toolsBar.hide();
      }
    }
  }

  // Download entry is enabled when the book is stored offline, listed locally or has a download task.
  static void updateMoreViewDownloadState(BookReader reader)
  {
    if (reader.moreView != null && reader.contentId != null) {
      if (!OfflineBookStore.getInstance().contains(reader.contentId)
          && (reader.localContentIds == null || reader.contentId == null || !reader.localContentIds.contains(reader.contentId))) {
        String id = reader.contentId;
        if (!DownloadTaskManager.getInstance().isDownloading(id)) {
          reader.moreView.setDownloadEnabled(false);
          return;
        }
      }
      reader.moreView.setDownloadEnabled(true);
    }
  }

  /**
   * Acts only on a real change. The view takes the spacing first, then it is persisted, then the
   * layout is rebuilt. This way a saved value always matches what was laid out.
   */
  static void changeLineSpacing(BookReader reader, float lineSpacing)
  {
    if (lineSpacing != ReaderSettings.getLineSpacing()) {
      reader.contentView.setLineSpacing(lineSpacing);
      ReaderSettings.setLineSpacing(lineSpacing);
      ReaderSettings.save();
      reader.refreshLayout();
    }
  }

  /**
   * Seeks to a raw offset with the end flag off and the last flag on. Unlike jumpToPercent, the ad
   * controller is not notified.
   */
  static void seekTo(BookReader reader, int position)
  {
    reader.jumpToPosition(position, false, true);
  }

  static void showProgressView(BookReader reader, ButtonType buttonType)
  {
    // Does nothing after destroy or without a handler. The first call needs toolsBar to be set,
    // because the view is found inside it.
    if (!reader.destroyed && reader.handler != null) {
      // The progress view is looked up and wired once, on first use. The chapter total and catalog
      // are pushed only if already known; otherwise they must be supplied later.
      if (reader.progressView == null) {
        reader.progressView = (ReaderProgressView) reader.toolsBar.findViewById(com.renvilia.reader.ui.R.id.reader_bottombar_progress);
        int widthPixels = reader.displayMetrics.widthPixels;
        float density = reader.displayMetrics.density;
        ReaderProgressView.initLayout();
        reader.progressView.setProgressListener(reader.sidebarController);
        reader.toolsBar.setProgressView(reader.progressView);
        if (reader.isChapterTotalKnown()) {
          reader.progressView.setChapterTotal(reader.chapterTotal);
        }
        if (reader.catalogItems != null && reader.catalogItems.size() > 0) {
          reader.progressView.setCatalogItems(reader.catalogItems);
        }
      }
      // A closed progress panel, or a press on a different button than the one showing, clears
      // both remembered toolbar buttons. This makes the panel open fresh rather than toggle.
      if (!reader.toolsBar.isProgressShowing() || reader.toolsBar.getCurrentButton() != buttonType) {
        reader.lastToolbarButton = null;
        reader.currentToolbarButton = null;
        ReaderProgressView.resetButtons();
      }
      reader.progressView.updateProgress(reader.currentPage, reader.currentChapter, true, false);
      ReaderToolsBar.updateProgressState();
    }
  }

  /**
   * Selection offsets are chapter offsets and are also converted to page offsets for the note. The
   * note is saved only when the cache returns one. The selection is cleared in every case,
   * including a null selection or a missing page.
   */
  static void addNoteFromSelection(BookReader reader, ReadPosition selection)
  {
    if (selection != null && reader.currentPage != null && reader.currentChapter != null) {
      String chapterId = reader.currentChapter.getChapterId();
      int start = selection.getStartOffset();
      int end = selection.getEndOffset();
      int pageStart = reader.currentPage.toPageOffset(start, true);
      int pageEnd = reader.currentPage.toPageOffset(end, true);
      String text = selection.getText();
      BookNote note = reader.noteCache.createNote(reader.currentPage, chapterId, start, end, pageStart, pageEnd, text, reader.layoutView);
      if (note != null) {
        note.setChapterName(reader.getChapterName());
        note.setContentName(reader.contentName);
        reader.saveNote(note, NoteAction.add);
      }
    }
    reader.clearSelection();
  }

  /**
   * A new share dialog is created only when none is showing, so repeated taps do not stack
   * dialogs.
   */
  static void showShareDialog(BookReader reader, String imagePath)
  {
    if (reader.shareDialog == null || !reader.shareDialog.isShowing()) {
      reader.shareDialog = new ShareDialog(reader.appContext, imagePath, reader.contentName, reader.authorName, reader.contentId);
      reader.shareDialog.show();
    }
  }

  static boolean markPageLoaded(BookReader reader)
  {
    reader.pageLoaded = true;
    return true;
  }

  static boolean markTouchConsumed(BookReader reader)
  {
    reader.touchConsumed = true;
    return true;
  }

  static boolean markLongPressHandled(BookReader reader)
  {
    reader.longPressHandled = true;
    return true;
  }

  static void callShowToolsBar(BookReader reader)
  {
    reader.showToolsBar(true);
  }

  /**
   * Reuses the activity's own intent: it writes the loader's current chapter id and chapter number
   * 0 into it and runs it through onNewIntent. The stored intent keeps these extras afterwards.
   */
  static void openLoaderChapter(BookReader reader)
  {
    if (reader.chapterLoader != null) {
      Intent intent = reader.getIntent();
      intent.putExtra("CHAPTER_ID_TAG", reader.chapterLoader.getCurrentChapterId());
      intent.putExtra("CHAPTER_NUM_TAG", 0);
      reader.onNewIntent(intent);
    }
  }

  static boolean clearChapterDownloading(BookReader reader)
  {
    reader.chapterDownloading = false;
    return false;
  }

  static boolean clearCatalogDownloading(BookReader reader)
  {
    reader.catalogDownloading = false;
    return false;
  }

  static int resetPageStep(BookReader reader)
  {
    reader.pageStep = 1;
    return 1;
  }

  static boolean enableDialogs(BookReader reader)
  {
    reader.canShowDialog = true;
    return true;
  }

  // Font size steps by 2 and stays within 12..35.
  static void changeFontSize(BookReader reader, ButtonType buttonType)
  {
    // Each tap moves the size by 2, clamped to 12..35. For example, 34 increased gives min(36, 35)
    // = 35, and 13 decreased gives max(11, 12) = 12. At a bound the size is unchanged, so no
    // relayout runs.
    int size = 0;
    switch (buttonType) {
      case FONT_SIZE_DECREASE:
        size = Math.max(reader.fontSize - 2, 12);
        break;
      case FONT_SIZE_INCREASE:
        size = Math.min(reader.fontSize + 2, 35);
        break;
      default:
        break;
    }
    // The view gets the new size before the field and the layout refresh, so the relayout measures
    // with it. The ad controller is told before the relayout.
    if (size != reader.fontSize) {
      reader.contentView.setFontSize(size);
      if (reader.adController != null) {
        reader.adController.onFontSizeChanged();
      }
      reader.fontSize = size;
      reader.refreshLayout();
    }
    // The toolbar is refreshed even when the size did not change, so its buttons reflect a bound
    // that has been reached.
    reader.refreshToolBar();
  }

  /**
   * Builds the note the same way as addNoteFromSelection but shares it instead of saving it. The
   * selection is cleared whether or not a note was built.
   */
  static void shareNoteFromSelection(BookReader reader, ReadPosition selection)
  {
    if (selection != null && reader.currentPage != null && reader.currentChapter != null) {
      String chapterId = reader.currentChapter.getChapterId();
      int start = selection.getStartOffset();
      int end = selection.getEndOffset();
      int pageStart = reader.currentPage.toPageOffset(start, true);
      int pageEnd = reader.currentPage.toPageOffset(end, true);
      String text = selection.getText();
      BookNote note = reader.noteCache.createNote(reader.currentPage, chapterId, start, end, pageStart, pageEnd, text, reader.layoutView);
      if (note != null) {
        note.setChapterName(reader.getChapterName());
        note.setContentName(reader.contentName);
      }
      reader.shareNote(note);
    }
    reader.clearSelection();
  }

  static void callApplyNightMode(BookReader reader, boolean enabled)
  {
    reader.applyNightMode(enabled);
  }

  static boolean stopBookmarkPulling(BookReader reader)
  {
    reader.bookmarkPulling = false;
    return false;
  }

  static boolean markGuideChecked(BookReader reader)
  {
    reader.guideChecked = true;
    return true;
  }

  static boolean markCatalogRequested(BookReader reader)
  {
    reader.catalogRequested = true;
    return true;
  }

  // Loads the following chapter unless the one already loaded is it.
  static void preloadNextChapter(BookReader reader)
  {
    // Requests the next chapter when none is buffered, or when the buffered one's id differs from
    // the current chapter's next id. A buffered chapter with a null id is left as it is. Needs
    // currentChapter and chapterLoader to be set.
    if (reader.loadedNextChapter == null || reader.loadedNextChapter.getChapterId() != null && !reader.loadedNextChapter.getChapterId().equals(reader.currentChapter.getNextChapterId())) {
      reader.chapterLoader.loadNextChapter(reader.currentChapter);
    }
  }

  /**
   * Confirm, cancel and dismiss each get their own listener, so closing the dialog without a
   * choice is handled separately from cancel.
   */
  static void showFirstChapterDialog(BookReader reader)
  {
    DialogHelper.showConfirmDialog(reader.appContext, null,
        reader.appContext.getResources().getString(com.obletec.web.R.string.readlocal_first_chapter),
        reader.appContext.getResources().getString(com.obletec.web.R.string.readlocal_confirm),
        reader.appContext.getResources().getString(com.obletec.web.R.string.readlocal_cancel), new FirstChapterConfirmListener(reader),
        new FirstChapterCancelListener(reader), new FirstChapterDismissListener(reader));
  }

  static boolean stopWaitingLogin(BookReader reader)
  {
    reader.waitingLogin = false;
    return false;
  }
}
