/*
 * Runs the reading screen for an online or downloaded book. It reads the launch intent, opens the
 * book through a BookManager and keeps neighbouring chapter responses in memory, so page turns at
 * chapter edges can often skip a load. A chapter to show is staged in chapterA, laid out into
 * pages by chapterNavigator in showPage, promoted to currentChapter by commitPendingPage and drawn
 * by refreshPage into contentView and the page flip view. Touch and key input pass through
 * dispatchTouchEvent and dispatchKeyEvent, which only turn pages when no overlay, toolbar or TTS
 * panel is in the way. Lifecycle methods save the reading position, the bookshelf and recent-read
 * records and the reading time, and clear releases every held view, chapter and listener; onCreate
 * finishes any earlier reader, so one instance is published at a time.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.utils.text.StringUtils2;

import com.obletec.utils.storage.MediaListener;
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
import com.obletec.bplusc.httpservice.network.NetworkState;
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
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CustomDialog;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.chapter.ChapterEntry;
import com.obletec.utils.chapter.PageResponse;
import com.obletec.utils.download.DownloadTaskManager;
import com.obletec.utils.download.OfflineBookStore;
import com.obletec.utils.download.model.DownloadContent;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.neusoft.html.LayoutView;
import com.neusoft.reader.model.ReadPosition;
import com.neusoft.reader.ui.pageflip.FlipAnimator;
import com.neusoft.reader.ui.pageflip.PageFlipStyle;
import com.neusoft.reader.ui.pageflip.PageFlipView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import android.Manifest;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginChecker;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.page.PageData;
import com.obletec.bplusc.reader.tts.TtsPlayer;
import com.obletec.bplusc.reader.tts.TtsUtils;
import com.obletec.config.reader.ReaderAction;
import com.obletec.config.type.ReaderType;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.permission.PermissionUtils;
import com.obletec.utils.ThemeChecker;
import com.obletec.utils.content.PageResponse;
import com.obletec.utils.stat.StatReporter;
import com.obletec.utils.telephony.CallStateListener;
import com.obletec.utils.telephony.CallStateMonitor;
import com.neusoft.html.MebReadPannel;
import com.neusoft.reader.ui.pageflip.PageCache;
import java.util.HashMap;
import java.util.Map;
import android.os.Build;
import android.text.TextUtils;
import com.obletec.bplusc.app.AppState;
import com.obletec.bplusc.presenter.ImageDownloadPresenter;
import com.obletec.bplusc.presenter.reading.ReadingTimeRequest;
import com.obletec.bplusc.reader.annotation.AnnotationManager;
import com.obletec.bplusc.reader.annotation.AnnotationManagerFactory;
import com.obletec.bplusc.reader.book.data.BookInfo;
import com.obletec.bplusc.reader.book.data.ContentSyncer;
import com.obletec.bplusc.reader.cache.ChapterCacheManager;
import com.obletec.bplusc.reader.cache.ChapterCacheTask;
import com.obletec.bplusc.web.SpecialWebPage;
import com.obletec.config.button.ButtonType;
import com.obletec.config.theme.ThemeType;
import com.obletec.listenbook.ListenBookManager;
import com.obletec.uilib.util.PermissionUtils;
import com.obletec.utils.FileUtils;
import com.obletec.utils.Protocol;
import com.obletec.utils.daoframework.BookRecord;
import com.obletec.utils.db.BookStore;
import com.obletec.utils.db.ShelfStore;
import com.obletec.utils.db.entity.DownloadContent;
import com.obletec.utils.image.ImageCache;
import com.obletec.utils.image.ImageCacheListener;
import com.obletec.utils.model.ChapterEntry;
import com.obletec.utils.model.PageResponse;
import com.neusoft.reader.ui.pageflip.PageBitmapManager;
import android.view.KeyEvent;
import com.obletec.bplusc.reader.ChapterStore;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.daoframework.BookFileRecord;
import com.obletec.utils.db.DaoSession;
import com.obletec.utils.db.model.DownloadContent;
import com.obletec.utils.timing.TimeRecorder;
import com.obletec.web.R;
import com.neusoft.reader.ui.pageflip.PageFlip;
import java.io.File;
import com.obletec.bplusc.batchchapterdownload.BatchDownloadPickActivity;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.presenter.content.GetContentPresenter;
import com.obletec.bplusc.reader.model.ReaderPage;
import com.obletec.bplusc.reader.paper.PaperUrlBuilder;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.utils.LogConfig;
import com.obletec.utils.device.MemoryUtil;
import com.obletec.utils.download.DownloadRecords;
import com.obletec.utils.log.FileLogger;
import com.obletec.utils.stat.PageSource;
import com.obletec.utils.stat.StatUtil;
import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.bookshelf.ShelfProgressUploader;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginState;
import com.obletec.bplusc.presenter.bookmark.BookmarkModel;
import com.obletec.bplusc.presenter.request.BookmarkPresenter;
import com.obletec.bplusc.presenter.request.ReadRecordPresenter;
import com.obletec.bplusc.reader.page.CoverPage;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.config.type.ButtonType;
import com.obletec.uilib.dialog.DialogUtil;
import com.obletec.utils.ChapterStatus;
import com.obletec.utils.callback.ResponseListener;
import com.obletec.utils.content.ChapterContent;
import com.obletec.utils.daoframework.BookshelfItem;
import com.obletec.utils.daoframework.RecentReadRecord;
import com.obletec.utils.database.BookInfoDao;
import com.obletec.utils.database.BookshelfDao;
import com.obletec.utils.database.LocalBookDao;
import com.obletec.utils.database.RecentReadDao;
import com.obletec.utils.database.model.BookInfo;
import com.obletec.utils.user.UserInfo;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import android.app.Activity;
import com.obletec.bplusc.login.LoginUtil;
import com.obletec.bplusc.reader.ReaderEventListener;
import com.obletec.bplusc.reader.book.component.BottomController;
import com.obletec.bplusc.reader.book.component.PageHelper;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.tts.TtsUtil;
import com.obletec.config.model.ButtonType;
import com.obletec.uilib.theme.ThemeManager;
import com.obletec.utils.content.ChapterPage;
import com.obletec.utils.display.ScreenUtil;
import com.obletec.utils.storage.StorageUtils;
import com.obletec.utils.task.TaskListener;
import com.neusoft.reader.core.AnnotationInfo;
import com.neusoft.reader.core.BookEngine;
import com.neusoft.reader.core.HtmlDocument;
import com.neusoft.reader.core.ParseType;
import com.neusoft.reader.ui.pageflip.FlipCallback;
import com.neusoft.reader.ui.pageflip.FlipStyle;
import com.neusoft.reader.ui.pageflip.PageManager;
import com.obletec.bplusc.helper.ReaderHelper;
import com.obletec.bplusc.manager.ResumeManager;
import com.obletec.bplusc.presenter.PageRequest;
import com.obletec.uilib.view.ViewTags;
import com.obletec.utils.IntentKeys;
import com.obletec.utils.content.ChapterEntry;
import com.obletec.utils.daoframework.Record;
import com.obletec.utils.database.ContentDao;
import com.obletec.utils.database.DownloadDao;
import com.obletec.utils.database.RecordDao;
import com.obletec.utils.database.ShelfDao;
import com.obletec.utils.database.model.DownloadContent;
import com.obletec.utils.stats.EventStats;
import com.neusoft.reader.ui.pageflip.PageFlipController;
import com.neusoft.reader.ui.pageflip.PageFlipManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.ClipboardManager;
import android.content.ComponentName;
import com.obletec.book.readduration.ReadDurationRecorder;
import com.obletec.bplusc.account.AccountState;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.mark.BookMark;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.preload.PreloadManager;
import com.obletec.bplusc.presenter.ReservePresenter;
import com.obletec.bplusc.reader.ReaderRootLayout;
import com.obletec.bplusc.reader.ReserveStateChecker;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.reader.book.booknote.NoteOperateType;
import com.obletec.bplusc.reader.book.info.BookInfo;
import com.obletec.bplusc.reader.mark.BookMarkManager;
import com.obletec.bplusc.reader.note.BookNoteManager;
import com.obletec.config.toolbar.ToolbarButtonType;
import com.obletec.utils.ArrangerListener;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.chapter.ChapterInfo;
import com.obletec.utils.sms.NetworkType;
import com.obletec.utils.stat.ReadDurationStat;
import com.obletec.utils.stat.StatParams;
import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.reader.content.ContentPage;

/**
 * The activity is also the ReaderHost, the ChapterLoader read-duration callback and the TTS
 * callback, so those collaborators call straight into it. The static helpers below take the reader
 * as an explicit argument instead of using this, and they change its package-private fields
 * directly.
 */
public class BookReader extends CMActivity
  implements ReaderHost, ChapterLoader.ReadDuration, TtsController.TtsCallback
{
  /**
   * Integer states held in readerMode and readerState. IDLE is set when a new book is read from
   * the intent, LOADING while a chapter request is outstanding, LOADED once a chapter is
   * committed, and CLOSED when the reader gives up and finishes. showPage returns early in IDLE
   * and CLOSED, and finishChapterLoading only acts in LOADING.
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


  /**
   * The live reader. onCreate replaces it and finishes the older one; clear and onDestroy reset it
   * only while it still points to this activity, so tearing down an older reader never unpublishes
   * a newer one.
   */
  public static BookReader instance = null;
  /**
   * Chapter responses before, at and after the reading position. turnToPreviousChapter and
   * turnToNextChapter take previousChapter or nextChapter only when its id matches the neighbour
   * id of currentChapter, and clear releases all three.
   */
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
  /**
   * Milliseconds spent in the foreground. onPause adds the time since lastActiveTime, which
   * onResume sets, and onDestroy uploads the total in seconds.
   */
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
  /**
   * Ids of downloaded resources waiting for a redraw. handleEvent takes the oldest entry here
   * first and falls back to queuedChapterIds only when this list is empty.
   */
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
  com.obletec.config.action.ReaderAction currentToolbarButton;
  com.obletec.config.action.ReaderAction lastToolbarButton;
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
  private MediaListener lifecycleListener;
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
  com.obletec.utils.TaskExecutor bookmarkListener;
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
  com.obletec.utils.TaskExecutor executor;
  private ChapterLoader.LayoutCallback layoutCallback;
  private ContentDisplayView.PositionListener contentListener;
  ReadDurationTracker readDurationTracker;
  private CustomDialog confirmDialog;
  PageFlipListener chapterDownloader;
  ChapterCacheTask.Listener chapterCacheListener;
  AnnotationManager.Listener chapterBufferListener;
  private BookNote bookNote;

  /**
   * Gives every field its starting value. The listener, callback and handler objects are built
   * here, each bound to this reader, so they already exist when initMainView and initOtherView
   * attach them. chapterIndex and pageStep start at 1, preloadCount at 2, and lastChapterIndex and
   * lastPageIndex at -1 as the mark for "no previous position". handler is created on the thread
   * that runs the constructor, which for an activity is the main thread.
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
    return !ReaderSettings.isBottomMrcHidden() && reader.bottomMrc != null && reader.bottomMrc.isShown()
        && (reader.chapterContainer == null || !reader.chapterContainer.isShowing())
        && (reader.flipAnimationLayout == null || !reader.flipAnimationLayout.isShown() && !reader.flipAnimationLayout.isAnimating())
        && (reader.overlayView == null || !reader.overlayView.isShown() && (reader.ttsController == null || !reader.ttsController.isSpeaking() && !reader.ttsController.isPanelShowing())
        && (reader.toolsBar == null || reader.toolsBar.isHidden()));
  }

  /**
   * Clears pageTurning and returns the value it stored, so a caller can reset the flag and use the
   * result in one expression; the other reset and mark helpers below follow the same pattern.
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
   * Turns a percentage of the current chapter's length into a character offset. For example,
   * length 5000 at 40 percent gives 2000. Exactly 100 percent also passes true as the second
   * argument of jumpToPosition. The ad controller hears of the jump first, and nothing happens
   * while no chapter is loaded.
   */
  static void jumpToPercent(BookReader reader, int percent)
  {
    if (reader.currentChapter != null) {
      if (reader.adController != null) {
        reader.adController.onJump();
      }
      reader.jumpToPosition((int) (reader.currentChapter.getLength() * percent / 100.0F), percent == 100, false);
    }
  }

  static void callOpenChapter(BookReader reader, String chapterId)
  {
    reader.openChapter(chapterId);
  }

  /**
   * Hands a long press to the current page's layout view. It returns false without forwarding when
   * there is no page or no layout view.
   */
  static boolean handleLongPress(BookReader reader, MotionEvent event)
  {
    return reader.currentPage != null && reader.currentPage.getLayoutView() != null && reader.currentPage.getLayoutView().onLongPress(event);
  }

  /**
   * Records the click event first. With a network it runs a login check whose callback is
   * authCallback; offline it only shows the network-error toast.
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
   * Removes the bookmark that spans the current page, from its start offset to its end index. On
   * success the page and all three indicators (pull view, toolbar icon, more view) are cleared. On
   * failure they are set back to bookmarked, because the mark is still stored, and a failure toast
   * appears. currentChapter is read without a check, so it must be set whenever currentPage is.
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

  /**
   * A page whose start and end index are equal holds no text and is skipped. The mark stores the
   * page start offset, the chapter id and name, and the page's original text from its layout view.
   * Success marks the page and every indicator; failure clears them and shows a toast. currentPage
   * is read before any null check, so callers must ensure one exists.
   */
  static void addBookmark(BookReader reader)
  {
    if (reader.currentPage.startIndex != reader.currentPage.endIndex) {
      int offset = reader.getPageStartOffset();
      String chapterId = reader.getChapterId();
      String chapterName = reader.getChapterName();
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
   * Shows guide type 2 at most once. The setting is marked as shown right after show, so later
   * calls skip it, and nothing appears while another guide is on screen. The dialog is created on
   * first use and reused after that.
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

  static com.obletec.config.action.ReaderAction clearLastToolbarButton(BookReader reader)
  {
    reader.lastToolbarButton = null;
    return null;
  }

  /**
   * A new popup is built only when none is showing, so a second tap while it is open does nothing.
   * The toolbar is hidden when the popup appears.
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
   * Only a value that differs from the stored spacing does any work: it updates the view, saves
   * the setting and relays out the page. Passing the current spacing again costs nothing.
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
   * Seeks inside the current chapter with the first flag false and the second true. jumpToPercent
   * passes the pair the other way round.
   */
  static void seekTo(BookReader reader, int position)
  {
    reader.jumpToPosition(position, false, true);
  }

  /**
   * On first use, creates the progress view from the toolbar layout and seeds it with the chapter
   * total and the catalog when they are known. When the panel is closed, or was opened by a
   * different button, the remembered toolbar buttons and the progress buttons are reset, so an old
   * preview does not carry over. Then the progress is redrawn from the current page and chapter.
   * Nothing happens once destroyed.
   */
  static void showProgressView(BookReader reader, com.obletec.config.action.ReaderAction buttonType)
  {
    if (!reader.destroyed && reader.handler != null) {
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
   * Turns a text selection into a note. The selection's chapter offsets are kept and also
   * converted to page offsets, and noteCache builds the note from both plus the text and the
   * layout view. Only a note that was actually built is saved, with NoteAction.add. The selection
   * is cleared in every case, even when nothing was saved.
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
   * A share dialog is built only when none is showing; it carries the image path with the book
   * name, author and content id.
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
   * Reopens the reader at the loader's current chapter, offset 0, by writing both into the launch
   * intent and passing it back through onNewIntent.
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
  static void changeFontSize(BookReader reader, com.obletec.config.action.ReaderAction buttonType)
  {
    // For example, 34 increased gives min(36, 35) = 35. At 35, another increase equals the current
    // size, so the view is not touched and no relayout runs. The toolbar is refreshed either way,
    // so its buttons reflect the limit. The ad controller hears of a real size change before the
    // relayout.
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
    if (size != reader.fontSize) {
      reader.contentView.setFontSize(size);
      if (reader.adController != null) {
        reader.adController.onFontSizeChanged();
      }
      reader.fontSize = size;
      reader.refreshLayout();
    }
    reader.refreshToolBar();
  }

  /**
   * Builds a note the same way addNoteFromSelection does, but never saves it. shareNote is called
   * even when noteCache returns null, and the selection is cleared afterwards.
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
    if (reader.loadedNextChapter == null || reader.loadedNextChapter.getChapterId() != null && !reader.loadedNextChapter.getChapterId().equals(reader.currentChapter.getNextChapterId())) {
      reader.chapterLoader.loadNextChapter(reader.currentChapter);
    }
  }

  /**
   * Shows a full-screen dialog asking about the first chapter with confirm and cancel texts; three
   * listener objects, each given this reader, handle confirm, cancel and dismiss.
   */
  static void showFirstChapterDialog(BookReader reader)
  {
    CommonDialogs.showFullDialog(reader.appContext, null,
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
    /**
     * Chapter whose layout result arrived before the read panel existed; initReadPanel replays it
     * through layoutCallback once the panel is built.
     */
    PageResponse layoutChapter;
    int currentState;
    String chapterIndexValue;
    String pageIndexValue;
    PullAddBookMarkView pullAddBookMarkView;
    boolean pendingResume;
    private String lastMessage;
    PageData currentPageData;
    ChapterNavigator chapterNavigator;
    int themeIndex;
    float lineSpacing;
    float paragraphSpacing;
    float verticalSpace;
    float horizontalSpace;
    ReadDuration readDuration;
    private long autoFlipInterval;
    private boolean toolbarVisible;
    TtsPlayer ttsPlayer;
    boolean needsPermissionRetry;
    LayoutView readPanel;
    public boolean loaded = false;
    boolean isFirstAnimationTranslated = false;
    BookFlipAnimationLayout animLayout = null;
    protected Thread workerThread = null;
    String chapterId = null;
    String chapterName = null;
    PageResponse textChapter = null;
    PageResponse cachedChapter = null;
    private String bookPath = null;
    String TAG = "BookReader";
    private float baseScale;
    String targetChapterId;
    int targetPageIndex;
    int targetOffset;
    int chapterCount;
    boolean isScrolling;
    boolean pendingOrder;
    boolean pageShown;
    boolean intentHandled;
    boolean waitingForIntent;
    Intent resumeIntent;
    BookManager bookManager;
    private boolean enteredWithoutPermission;
    boolean fromDeepLink;
    boolean isSwitching;
    private CallStateListener callStateListener;
    private boolean optionsLoaded;
    boolean mainViewInitialized;
    boolean loginChecked;
    boolean panelInitialized;
    private ReadDuration.Listener readDurationListener;
    boolean isAutoFlipping;
    private BroadcastReceiver readerReceiver;
    boolean layoutInitialized;
    boolean needsRedraw;
    boolean chapterJumped;
    TextSelector textSelector;
    static void hideMenu(BookReader reader) {
        reader.setMenuVisible(false);
    }
    static void syncCurrentChapter(BookReader reader) {
        reader.bookManager.setChapter(reader.currentChapter);
    }
    /**
     * Same pattern as changeLineSpacing, but this variant ends with relayoutContent: an unchanged
     * value does nothing, a changed one updates the view, saves the setting and relays out.
     */
    static void applyLineSpacing(BookReader reader, float spacing) {
        if (spacing != ReaderSettings.getLineSpacing()) {
            reader.contentView.setLineSpacing(spacing);
            ReaderSettings.setLineSpacing(spacing);
            ReaderSettings.save();
            reader.relayoutContent();
        }
    }
    /**
     * Three presets: small is 1.14 line and 0.2 paragraph spacing, large is 1.54 and 0.6, and any
     * other action gives the default 1.34 and 0.4. These are the same pairs that
     * initReaderSettings maps stored values to. Vertical and horizontal space always go back to
     * the dimension resources, so a custom value is dropped when a preset is picked.
     */
    static void applySpacingMode(BookReader reader, ReaderAction action) {
        float lineSpacing = 1.34F;
        float paragraphSpacing = 0.4F;
        float verticalSpace = reader.getResources().getDimension(com.obletec.web.R.dimen.reader_common_vertical_space);
        float horizontalSpace = reader.getResources().getDimension(com.obletec.web.R.dimen.reader_common_horizontal_space);
        switch (action) {
            case SPACING_SMALL:
                lineSpacing = 1.14F;
                paragraphSpacing = 0.2F;
                break;
            case SPACING_LARGE:
                lineSpacing = 1.54F;
                paragraphSpacing = 0.6F;
                break;
            default:
                break;
        }
        reader.applySpacing(lineSpacing, paragraphSpacing, verticalSpace, horizontalSpace);
    }
    /**
     * Theme actions pick indices 0 to 4; any other action keeps the current index. The colour
     * setup runs when the index differs from the saved one or night mode is on. So picking a day
     * theme while night mode is on switches mode, background and brightness back to day together,
     * and then every theme-aware view, including the progress view, refreshes.
     */
    static void applyTheme(BookReader reader, ReaderAction action) {
        switch (action) {
            case THEME_0:
                reader.themeIndex = 0;
                break;
            case THEME_1:
                reader.themeIndex = 1;
                break;
            case THEME_2:
                reader.themeIndex = 2;
                break;
            case THEME_3:
                reader.themeIndex = 3;
                break;
            case THEME_4:
                reader.themeIndex = 4;
                break;
            default:
                break;
        }
        boolean isNightMode = ReaderSettings.isNightMode();
        if (reader.themeIndex != ReaderSettings.getThemeIndex() || isNightMode) {
            // theme 5 is the night theme
            if (reader.themeIndex == 5) {
                reader.applyNightMode(true);
                reader.applyNightBackground(true);
                reader.applyNightBrightness(true);
            } else {
                reader.applyNightMode(false);
                reader.applyNightBackground(false);
                reader.applyNightBrightness(false);
            }
            reader.refreshTheme();
            if (reader.progressView != null) {
                ReaderProgressView.refreshAll();
            }
        }
    }
    /**
     * Applies a changed vertical space to the view, saves it and relays out; an equal value does
     * nothing.
     */
    static void applyVerticalSpace(BookReader reader, float space) {
        if (space != ReaderSettings.getVerticalSpace()) {
            reader.contentView.setVerticalSpace(space);
            ReaderSettings.setVerticalSpace(space);
            ReaderSettings.save();
            reader.relayoutContent();
        }
    }
    /**
     * A jump to the chapter already shown is ignored. Before leaving, the TTS player saves its
     * position in the old chapter. The target becomes the new chapter with page index -2 and
     * offset 0, and the string markers "-99" and "-1" reset the displayed chapter and page
     * indices. The reader enters LOADING and shows the loading UI before asking the book manager
     * for the chapter.
     */
    static void jumpToChapter(BookReader reader, String newChapterId) {
        if (!reader.currentChapter.getChapterId().equals(newChapterId)) {
            if (reader.ttsPlayer != null && reader.bookManager != null) {
                reader.ttsPlayer.savePosition(reader.contentId, reader.currentChapter.getChapterId(), reader.bookName,
                        reader.bookManager.getReadPosition());
            }
            reader.targetPageIndex = -2;
            reader.targetOffset = 0;
            reader.targetChapterId = newChapterId;
            reader.chapterIndexValue = "-99";
            reader.pageIndexValue = "-1";
            reader.readerMode = BookReader.ReaderMode.LOADING;
            reader.showLoading();
            if (reader.bookManager != null) {
                reader.bookManager.loadChapter(reader.targetChapterId, reader.targetPageIndex, reader.targetOffset, true, true);
            }
        }
    }
    /**
     * Returns the cached bitmap at the index while it exists and has not been recycled, otherwise
     * null. If the cache entry holds a page other than currentPageData, the entry is first redrawn
     * from the current page data, so the caller gets current content. For a logged-in user this
     * also turns off the pull-to-add-bookmark gesture.
     */
    static Bitmap getPageBitmap(BookReader reader, int index) {
        Bitmap bitmap = null;
        if (PageCache.getInstance() != null) {
            PageCache.Entry entry = PageCache.getInstance().getEntry(index);
            Bitmap cached = entry.getBitmap();
            if (cached != null && !cached.isRecycled()) {
                if (entry.getPage() != reader.currentPageData && reader.contentView != null) {
                    reader.contentView.drawPage(entry, reader.currentPageData, true);
                }
                if (LoginHelper.isLoggedIn()) {
                    reader.pullAddBookMarkView.setPullEnabled(false);
                }
                bitmap = cached;
            }
        }
        return bitmap;
    }
    /**
     * Applies a changed horizontal space to the view, saves it and relays out; an equal value does
     * nothing.
     */
    static void applyHorizontalSpace(BookReader reader, float space) {
        if (space != ReaderSettings.getHorizontalSpace()) {
            reader.contentView.setHorizontalSpace(space);
            ReaderSettings.setHorizontalSpace(space);
            ReaderSettings.save();
            reader.relayoutContent();
        }
    }
    static void setBrightness(BookReader reader, int level) {
        // keep the brightness within 30..255
        int brightness = 255;
        // Worked values: level 10 is raised to 30, giving a window brightness of 30/255 ≈ 0.12.
        // Level 300 is capped at 255, giving 1.0. Level 128 passes through, giving about 0.50.
        int clamped = 30;
        if (level > 30) {
            clamped = level;
        }
        if (clamped <= 255) {
            brightness = clamped;
        }
        // The window attribute changes brightness for this activity only. The broadcast then
        // passes the value and the auto-brightness flag to listeners, and the value is saved and
        // reported as a click stat.
        WindowManager.LayoutParams attributes = reader.getWindow().getAttributes();
        attributes.screenBrightness = brightness / 255.0F;
        reader.getWindow().setAttributes(attributes);
        Intent intent = new Intent("pdf_broadcast_receivercom.ophone.reader.ui");
        intent.putExtra("BRIGHTNESS", brightness);
        intent.putExtra("ISAUTOBRIGHT", ReaderSettings.isAutoBrightness());
        reader.sendBroadcast(intent);
        ReaderSettings.setBrightness(brightness);
        ReaderSettings.save();
        Map<String, String> map = new HashMap<>();
        map.put("Birightness_click", String.valueOf(brightness));
        StatReporter.onEventWithParams(reader, "bookReaderPage_clickBirightness", map, 0);
    }
    /**
     * Relayout runs on the first layout pass and afterwards only when the height changes by
     * exactly the navigation bar height. For example, with a 126 px bar and the height going from
     * 1920 to 1794, the difference is 126 and a relayout runs. The page cache is reset before the
     * new size goes to the content view, the page cache and the page size. The page is redrawn
     * only when one is shown and the flip view is idle, so a running flip animation is not
     * disturbed.
     */
    static void onContainerLayoutChanged(BookReader reader) {
        if (reader.chapterContainer != null) {
            int navigationBarHeight = ScreenUtils.getNavigationBarHeight(reader.appContext);
            int oldHeight = reader.screenHeight;
            int height = reader.chapterContainer.getHeight();
            // react to the first layout and to the navigation bar showing or hiding
            if ((navigationBarHeight > 0 && oldHeight != height && Math.abs(oldHeight - height) == navigationBarHeight)
                    || !reader.layoutInitialized) {
                if (reader.pageFlipView != null) {
                    reader.pageFlipView.resetCache();
                }
                if (reader.pageShown) {
                    reader.needsRedraw = true;
                }
                reader.screenWidth = reader.chapterContainer.getWidth();
                reader.screenHeight = reader.chapterContainer.getHeight();
                if (reader.contentView != null) {
                    reader.contentView.setLayoutParams(new LinearLayout.LayoutParams(reader.screenWidth, reader.screenHeight));
                }
                if (PageCache.getInstance() != null) {
                    PageCache.getInstance().setSize(reader.screenWidth, reader.screenHeight);
                }
                reader.updatePageSize();
                if (reader.contentView != null) {
                    reader.contentView.resize(reader.screenWidth, reader.screenHeight);
                }
                if (reader.pageShown && reader.pageFlipView != null && reader.pageFlipView.isIdle()) {
                    reader.redrawPage();
                }
                reader.layoutInitialized = true;
                if (reader.progressView != null && reader.toolsBar != null) {
                    reader.toolsBar.refreshProgress();
                }
            }
        }
    }
    /**
     * The reader environment is prepared before super.onCreate, and any earlier reader is finished
     * before this one is published. Three paths follow. Without permissions, the main view is
     * built and the rest waits for the permission answer. Without a stored login setting,
     * startWithLogin runs. Otherwise settings load and the main view is built unless a resume is
     * pending. The call-state listener is registered on every path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An external launch sets both flags. The first path that loads settings records the read
        // stat once and clears needsPermissionRetry, so the stat is not sent twice.
        if (AppConfig.openedExternally) {
            fromDeepLink = true;
            needsPermissionRetry = true;
        }
        prepareReaderEnvironment();
        super.onCreate(savedInstanceState);

        // only one reader instance is kept alive
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;

        appContext = this;
        pageShown = false;
        StatReporter.onEvent(this, "bookReaderPage_enterReaderPage");
        TtsUtils.reset();
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Reset here so resumeAfterPermission runs its body once after this onCreate; the true
        // value from the constructor would make it return straight away.
        initialized = false;

        if (!PermissionUtils.hasPermissions(this)) {
            enteredWithoutPermission = true;
        }

        new StringBuilder("onCreate, enterWithoutPermisssion = ").append(enteredWithoutPermission);
        if (enteredWithoutPermission) {
            initMainView();

            PermissionUtils.requestPermissions(
                    BookReader.this,
                    new PermissionCallback(this),
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );

        }
        else if (!LoginHelper.hasLoginSetting()) {
            startWithLogin();
        }
        else {
            if (!optionsLoaded) {
            	initReaderSettings();
            }

            if (fromDeepLink && needsPermissionRetry) {
            	Intent intent = getIntent();
            	recordReadStat(intent == null ? contentId : intent.getStringExtra("CONTENT_ID_TAG"));
                needsPermissionRetry = false;
            }

            if (!pendingResume && !mainViewInitialized) {
                initMainView();
            }
        }

        CallStateMonitor.register(callStateListener);

    }
  //onCreate()


    private void startWithLogin() {
        initMainView();

        int loginMode = ReaderSettings.getLoginMode();
        if ((loginMode != -1) && (loginMode != 4))
        {
            LoginManager.getInstance().refreshSession();
            if (fromDeepLink && needsPermissionRetry) {
            	Intent intent = getIntent();
            	recordReadStat(intent == null ? contentId : intent.getStringExtra("CONTENT_ID_TAG"));
                needsPermissionRetry = false;
            }
            finishCreate();
        }
        else {
            LoginChecker.checkLogin(
                    new LoginCallback(this)
            );
        }
    }
    /**
     * To be called when an overall onCreate() is completed
     */
    final void finishCreate() {
        // Settings load here if no earlier path loaded them, and the read panel is built only once
        // loginChecked is set and only once. Nothing happens while a resume is pending or after
        // clear has dropped appContext.
        if (!pendingResume && appContext != null) {
            if (!optionsLoaded)
                initReaderSettings();

            if (loginChecked) {
                if (!panelInitialized) {
                    initReadPanel();
                }
            }

            new StringBuilder("zxc_opt: ")
                .append(this.getClass().getSimpleName())
                .append(" onCreate() end");
        }
    }
    /**
     * Continues the startup after the permission request has been answered.
     */
    final void resumeAfterPermission() {
        // initialized makes the body run once, even if the permission answer arrives more than
        // once. When the reader started without permission, the bookshelf activity, if alive,
        // pauses its background work. It is then told the reader opened, through a message delayed
        // 100 ms when it has a handler, or a direct call otherwise. After that, login or settings
        // loading continues as in onCreate.
        if (initialized) {
            return;
        }

        initialized = true;

        if (enteredWithoutPermission) {
            if (LocalMainActivity.getInstance() != null) {
                LocalMainActivity.getInstance().pauseBackgroundWork();
                try {
                    Handler handler = LocalMainActivity.getInstance().getHandler();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(LocalMainActivity.MSG_READER_OPENED, 100L);
                    } else {
                        LocalMainActivity.getInstance().onReaderOpened();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!LoginHelper.hasLoginSetting()) {
                startWithLogin();
            }
            else if (!optionsLoaded) {
                if (fromDeepLink && needsPermissionRetry) {
                	Intent intent = getIntent();
                	recordReadStat(intent == null ? contentId : intent.getStringExtra("CONTENT_ID_TAG"));
                    needsPermissionRetry = false;
                }
                initReaderSettings();
            }
        }
        else {
            if (!optionsLoaded) {
                initReaderSettings();
            }
        }

    }
 //resumeAfterPermission()


    private void initReaderSettings() {
        // optionsLoaded makes this run once, because several startup paths may call it.
        if (optionsLoaded) {
            return;
        }

        optionsLoaded = true;

        initStatRecorder();

        // The stored theme is checked before anything reads it; an invalid index is replaced by 0
        // and saved.
        int theme = ReaderSettings.getThemeIndex();
        // the night theme is only kept while night mode is on
        if (!ThemeChecker.isValid(theme) || !ReaderSettings.isNightMode() && theme == 5) {
            ReaderSettings.setThemeIndex(0);
            ReaderSettings.save();
        }
        ContentDisplayView.init(this);
        ReaderConfig.setChannel(AppConfig.getChannelId());
        ReaderConfig.setUserId(LoginHelper.getUserId());
        ReaderEngine.init();

        flipMode = ReaderSettings.getFlipMode();
        themeIndex = ReaderSettings.getThemeIndex();
        lineSpacing = ReaderSettings.getLineSpacing();
        paragraphSpacing = ReaderSettings.getParagraphSpacing();
        // convert the old spacing values to the current ones
        if (lineSpacing != -1.0F)
        {
            // -1 means no stored value. When paragraph spacing is missing but line spacing is
            // stored, line spacing 1.0 maps to 1.14, 1.5 to 1.54 and any other value to 1.34.
            // Missing line spacing becomes 1.34. When paragraph spacing is stored, line spacing is
            // kept exactly as saved.
            if (paragraphSpacing == -1.0F)
            {
                lineSpacing = lineSpacing == 1.0F ? 1.14F
                        : lineSpacing == 1.5F ? 1.54F : 1.34F;
            }
        }
        else
            lineSpacing = 1.34F;

        // A missing paragraph spacing is taken from the line spacing: 1.14 gives 0.2, 1.54 gives
        // 0.6, anything else 0.4. For example, a stored line spacing of 1.5 with no paragraph
        // value ends as 1.54 and 0.6.
        if (paragraphSpacing == -1.0F) {
            paragraphSpacing = lineSpacing == 1.14F ? 0.2F
                    : lineSpacing == 1.54F ? 0.6F : 0.4F;
        }

        // -1 also marks an unset space or margin. Space defaults come from dimension resources,
        // and ReaderPadding indices 0 to 3 give the default top, right, bottom and left margins.
        verticalSpace = ReaderSettings.getVerticalSpace();
        if (verticalSpace == -1.0F) {
            verticalSpace = appContext.getResources().
                    getDimension(com.obletec.web.R.dimen.reader_common_vertical_space);
        }

        horizontalSpace = ReaderSettings.getHorizontalSpace();
        if (horizontalSpace == -1.0F) {
            horizontalSpace = appContext.getResources().
                    getDimension(com.obletec.web.R.dimen.reader_common_horizontal_space);
        }

        marginTop = ReaderSettings.getMarginTop();
        if (marginTop == -1) {
            marginTop = ReaderPadding.getDefault(appContext, 0);
        }

        marginRight = ReaderSettings.getMarginRight();
        if (marginRight == -1) {
            marginRight = ReaderPadding.getDefault(appContext, 1);
        }

        marginBottom = ReaderSettings.getMarginBottom();
        if (marginBottom == -1) {
            marginBottom = ReaderPadding.getDefault(appContext, 2);
        }

        marginLeft = ReaderSettings.getMarginLeft();
        if (marginLeft == -1) {
            marginLeft = ReaderPadding.getDefault(appContext, 3);
        }

        backgroundColor = ReaderSettings.getBackgroundColor();
        fontSize = ReaderSettings.getFontSize();
        nightMode = ReaderSettings.isNightMode();
        lastFontName = ReaderSettings.getFontName();
        loadBookParams();

        // Any previous navigator is released before the new one is built. The new navigator's day
        // or night palette follows the saved setting.
        if (chapterNavigator != null) {
            chapterNavigator.release();
            chapterNavigator = null;
        }
        chapterNavigator = new ChapterNavigator(this);
        if (ReaderSettings.isNightMode()) {
            chapterNavigator.setNightMode();
        }
        else {
            chapterNavigator.setDayMode();
        }

        // The read-duration helper and the content load come last, after every layout value above
        // is in place.
        readDuration = new ReadDuration(this, readDurationListener);

        loadContent();

    }
 //initReaderSettings()


    final void initMainView() {
        // Builds the view tree once, guarded by mainViewInitialized. It registers the reader and
        // login receivers, records that the reader started, and reads the display metrics. It then
        // creates the content view with its flip view and listeners, the chapter container with
        // the pull-to-bookmark view, the loading dialog and the opening animation layer, and
        // finally makes the container the content view.
        if (!mainViewInitialized) {
            new StringBuilder("zxc_opt: ")
               .append(this.getClass().getSimpleName())
               .append(" initMainView() start");

            mainViewInitialized = true;

            IntentFilter filter = new IntentFilter();
            filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("PLAY_MEDIAPLAYERcom.ophone.reader.ui");
            filter.addAction("action_download_finishcom.ophone.reader.ui");
            filter.addAction("tts_plugin_update_checkedcom.ophone.reader.ui");
            registerReceiver(readerReceiver, filter);

            IntentFilter loginFilter = new IntentFilter();
            loginFilter.addAction("AUTHENTICATE_SUCCESScom.ophone.reader.ui");
            registerReceiver(authReceiver, loginFilter);

            new StringBuilder("zxc sdkVersion = ")
                .append(ReaderSettings.getSdkVersion());
            ReaderSettings.setReaderStarted("1");
            ReaderSettings.save();
            // A stored reader pid equal to this process's pid is cleared; -99 means none is
            // stored.
            if ((ReaderSettings.getReaderPid() != -99)
                 && (ReaderSettings.getReaderPid() == android.os.Process.myPid())) {
                ReaderSettings.clearReaderPid();
            }

            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            ReaderFactory.getInstance().setReaderType(ReaderType.NORMAL);
            contentView = new ContentDisplayView(appContext, displayMetrics);
            contentView.setBackgroundColor(0x0);
            contentView.setDisplayListener(displayListener);
            contentView.setContentListener(contentListener);
            pageFlipView = contentView.pageContentView;
            ContentDisplayView view = contentView;
            TextSelector selector = this.textSelector;
            if (view.pageContentView != null) {
                view.pageContentView.setTextSelector(selector);
            }
            contentView.setSelectListener(new ContentSelectListener(this));
            pageFlipView.setFlipListener(flipListener);
            pageFlipView.setFlipAnimator(flipAnimator);
            chapterContainer = new ChapterContainer(this, displayMetrics.widthPixels);
            chapterContainer.setup();

            pullAddBookMarkView = new PullAddBookMarkView(this);
            pullAddBookMarkView.setListener(bookmarkListener);
            pullAddBookMarkView.attachContentView(contentView);
            pullAddBookMarkView.setFlipAnimator(flipAnimator);
            chapterContainer.addView(pullAddBookMarkView);
            chapterContainer.setLoadListener(new ChapterLoadListener(this));

            // Creation failures, including Error subclasses, are caught and printed, so view setup
            // continues without a loading dialog; the later uses check loadingDialog for null.
            try {
                loadingDialog = new LoadingDialog(this, false, false);
                loadingDialog.setMessage(getString(com.obletec.web.R.string.loading_inprocess));
                loadingDialog.setCancelable(true);
                if (loadingDialog.getDialog() != null) {
                    loadingDialog.getDialog().setCanceledOnTouchOutside(false);
                }
                loadingDialog.setCancelListener(new DialogCancelListener(this));
                loadingDialog.setDismissListener(new DialogDismissListener(this));
            }
            catch (Error ex) {
                ex.printStackTrace();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            animLayout = new BookFlipAnimationLayout(this, true);
            contentView.addView(animLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The opening animation starts unless it has already been translated, in which case
            // the layer is hidden, reset and stopped straight away.
            if (!isFirstAnimationTranslated) {
                animLayout.start();
            }
            else {
                animLayout.setVisibility(View.GONE);
                animLayout.reset();
                animLayout.stop();
            }

            // The layout listener is attached before setContentView, so it is in place for the
            // first layout pass of the container.
            chapterContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new LayoutListener(this));

            this.setContentView(chapterContainer);

            // The stored interval is in seconds, so "5" becomes 5000 ms. A value that does not
            // parse leaves the field as it was.
            try {
                autoFlipInterval = Long.parseLong(ReaderSettings.getAutoFlipInterval()) * 1000L;
            } catch (NumberFormatException e) {
            }

        }

    }
 //initMainView()


    final void initReadPanel() {
        // Built once and only after initReaderSettings has created the navigator. The panel goes
        // to the navigator, an ActionHandler is bound to the content view, and the layout is
        // applied at the current screen size. Night mode is then applied again, and a chapter laid
        // out before the panel existed is replayed through layoutCallback.
        if (!panelInitialized) {
            panelInitialized = true;

            readPanel = new MebReadPannel(appContext);
            chapterNavigator.setLayoutView(readPanel);
            actionHandler = new ActionHandler(this, contentView,
                    contentView, contentView,
                    displayMetrics);
            chapterNavigator.setActionHandler(actionHandler);
            contentView.applyLayout(readPanel, screenWidth, screenHeight);
            applyNightMode(nightMode);
            if (layoutChapter != null && layoutCallback != null) {
                layoutCallback.onChapterLaidOut(layoutChapter.getChapterId(), layoutChapter, layoutChapter.getOffset());
            }
        }
    }
	private String statusMessage;
	boolean finishing;
	private DownloadContent downloadContent;
	private String cachedChapterId;
	PageController pageController;
	int lastAction;
	boolean touchMoved;
	private int currentAction;
	int fontSizeLevel;
	ChapterTracker chapterTracker;
	ReaderOverlay overlay;
	private long resumeTime;
	private boolean pageTurnMarked;
	private int[] bookshelfLocation;
	boolean pendingReload;
	BookReader.ReadStatRecorder readingRecord;
	ChapterCacheTask chapterCacheTask;
	AnnotationManager annotationManager;
	boolean needPermissionGuide;
	boolean pendingFlip;
	private boolean imageDownloading;
	public boolean active = false;
	private boolean comeFromOffline = false;
	boolean flipAnimation = false;
	private Dialog dialog = null;
	String bigLogoUrl = null;
	private String smallLogoUrl = null;
	private String fascicleId = null;
	PageResponse cachedChapter2 = null;
	PageResponse cacheChapter = null;
	PageResponse backupChapter = null;
	private float baseSpacing;
	String toDisplayChapterId;
	int characterOffset;
	int pageNumber;
	private boolean dataLoaded;
	int readerState;
	private boolean wasDisplayed;
	com.obletec.config.action.ReaderAction activeButton;
	com.obletec.config.action.ReaderAction lastActiveButton;
	List<String> shelfContentIds;
	private String fontName;
	boolean chapterDisplayed;
	private Boolean fromDetailForTrack;
	private Boolean ttsRequested;
	private Boolean fromBookshelfForTrack;
	private Boolean fromDownloadNotice;
	boolean forceReload;
	boolean loadingNext;
	boolean loadingPrevious;
	boolean freshStart;
	private boolean wasFinishing;
	boolean intentUpdated;
	boolean pendingSync;
	boolean fromChapterOrBookmarkList;
	boolean syncChecked;
	private int pageTurnCount;
	private boolean bookInfoLoaded;
	boolean chapterRequested;
	boolean reloadAllowed;
	CacheManager cacheManager;
	private boolean readerInitialized;
	boolean viewsCreated;
	boolean contentReady;
	private boolean isFromTestMeb;
	private String testMebFilePath;
	boolean nextChapterReady;
	boolean prevChapterReady;
	private ContentSyncer.Listener syncListener;
	private BookManager.Callback bookManagerCallback;
	AnnotationManager.Listener annotationListener;
	/**
	 * Brings state up to date after a resume or a book change. It loads a catalog that is not
	 * loaded yet, creates the cache task and annotation manager for the content id only when
	 * missing, refreshes notes, the chapter list and views, and updates the progress panel when it
	 * is open on the progress button. It also marks the current chapter in the list and starts a
	 * content sync that is due. Chapters with status "10" hide the reward and ticket buttons; 8 is
	 * View.GONE.
	 */
	final void refreshReaderState()
	{
		if (chapterListView != null && !chapterListView.isLoaded())
		{
			loadCatalog();
		}
		if (contentId != null && chapterCacheTask == null)
		{
			chapterCacheTask = ChapterCacheManager.getInstance().getTask(contentId);
			chapterCacheTask.setListener(chapterCacheListener);
			chapterCacheTask.setEnabled(true);
		}
		if (contentId != null && annotationManager == null)
		{
			annotationManager = AnnotationManagerFactory.getInstance().getManager(contentId);
			annotationManager.setListener(annotationListener);
			annotationManager.setEnabled(true);
		}
		refreshNotes();
		if (chapterListView != null && chapterListView.needsRefresh())
		{
			chapterListView.refresh();
		}
		refreshViews();
		if (progressView != null && toolsBar != null && toolsBar.isPanelOpen()
		    && toolsBar.getActiveButton() == com.obletec.config.action.ReaderAction.PROGRESSBUTTON)
		{
			progressView.update(currentPage, currentChapter, true, false);
			if (toolsBar != null && progressView.isChapterEdge())
			{
				toolsBar.refreshProgressButtons();
			}
			if (activeButton != null)
			{
				// In the open progress panel, a catalog, light or font selection is dropped and
				// its preview cleared. A progress selection keeps the button but clears its
				// preview. The result is remembered in lastActiveButton.
				switch (activeButton)
				{
					case PROGRESSBUTTON:
						ReaderProgressView.clearPreview();
						break;
					case CATALOGBUTTON:
					case LIGHTBUTTON:
					case FONTBUTTON:
						activeButton = null;
						ReaderProgressView.clearPreview();
						break;
					default:
						break;
				}
			}
			lastActiveButton = activeButton;
		}
		if (chapterListView != null && currentChapter != null)
		{
			chapterListView.setCurrentChapter(currentChapter.getChapterId(), currentChapter.chapterIndex);
		}
		if (moreView != null && currentChapter != null && "10".equals(currentChapter.getStatus()))
		{
			moreView.setButtonVisibility(com.obletec.config.action.ReaderAction.REWARD, 8);
			moreView.setButtonVisibility(com.obletec.config.action.ReaderAction.TICKETBUTTON, 8);
		}
		if (!syncChecked && currentChapter != null && currentChapter.isSyncable() && contentSyncer != null
		    && !contentSyncer.isSyncing())
		{
			contentSyncer.sync(contentId);
		}
	}
	/**
	 * A running book manager resumes first. An intent flagged FromNotice only ends a pending load.
	 * Any other intent replaces the current one. When getIntentData reports a change, the content
	 * reloads right away if login is ready, or after login otherwise, and the container layout and
	 * bookmark view are then reset.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (bookManager != null && bookManager.isRunning())
		{
			bookManager.resume();
		}
		if (intent.getBooleanExtra("FromNotice", false))
		{
			if (readerState == ReaderMode.LOADING)
			{
				finishChapterLoading();
			}
		}
		else
		{
			setIntent(intent);
			if (tipDialog != null)
			{
				tipDialog.reset();
			}
			if (getIntentData())
			{
				if (LoginManager.isLoginReady())
				{
					reloadContent();
				}
				else
				{
					LoginHelper.login(new ReaderLoginCallback(this));
				}
				if (chapterContainer != null)
				{
					chapterContainer.resetLayout();
				}
				if (bookmarkView != null)
				{
					bookmarkView.requestLayout();
				}
			}
		}
	}
	/**
	 * Reads the launch intent and returns whether anything must be reloaded. It returns false only
	 * for the same book and fascicle asking for the chapter already shown, or when both chapter
	 * ids are null, and no forced reload is pending. A different book resets names, cover, chapter
	 * responses and per-book helpers; for the same book only the chapter tracker may reset. Paging
	 * parameters are always refreshed, and for a new book the BookManager is replaced and opened
	 * at the requested chapter and offset.
	 */
	private boolean getIntentData()
	{
		boolean unchanged = false;
		if (toolsBar != null && toolsBar.isShown())
		{
			toolsBar.hide();
		}
		String oldContentId = contentId;
		String oldFascicleId = this.fascicleId;
		String oldChapterId;
		if (currentChapter == null)
		{
			oldChapterId = toDisplayChapterId;
		}
		else
		{
			oldChapterId = currentChapter.getChapterId();
		}
		Intent intent = getIntent();
		isFromTestMeb = intent.getBooleanExtra("mIsFromTestMeb", false);
		testMebFilePath = intent.getStringExtra("mTestMebFilePath");
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		this.fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
		fromDetailForTrack = intent.getBooleanExtra("TAG_FROM_DETAIL_FORTRACK", false);
		ttsRequested = intent.getBooleanExtra("TTS", false);
		fromBookshelfForTrack = intent.getBooleanExtra("TAG_FROM_BOOKSHELF_FROTRACK", false);
		fromDownloadNotice = intent.getBooleanExtra("COME_FROM_DOWNLOADCOMPLETEDNOTICE", false);
		toDisplayChapterId = chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
		characterOffset = intent.getIntExtra("CHAPTER_NUM_TAG", 0);
		authorName = intent.getStringExtra("AUTHOR_NAME_TAG");
		fromChapterOrBookmarkList = intent.getBooleanExtra("isFromChaterList", false)
		    || intent.getBooleanExtra("isFromBookMarkList", false);
		// When opened from a download-complete notice with no offset, the saved offset is used.
		// Any negative offset is then clamped, so -5 becomes 0.
		if (characterOffset == 0 && fromDownloadNotice)
		{
			characterOffset = getSavedCharacterOffset();
		}
		characterOffset = characterOffset < 0 ? 0 : characterOffset;
		boolean isNewBook;
		// Same book means the same content id and, when a fascicle was set before, the same
		// fascicle id; a previous null fascicle matches any new one.
		if (oldContentId != null && oldContentId.equals(contentId)
		    && (oldFascicleId == null || oldFascicleId.equals(this.fascicleId)))
		{
			if ((toDisplayChapterId == null || !toDisplayChapterId.equals(oldChapterId)) && chapterTracker != null)
			{
				chapterTracker.reset();
			}
			if (forceReload)
			{
				forceReload = false;
				isNewBook = false;
			}
			else
			{
				// 同一本书同一章节，无需重新加载
				if (toDisplayChapterId != null && toDisplayChapterId.equals(oldChapterId)
				    || toDisplayChapterId == null && oldChapterId == null)
				{
					return unchanged;
				}
				isNewBook = false;
			}
		}
		else
		{
			chapterName = null;
			bookInfoLoaded = false;
			bookInfo = null;
			bookName = intent.getStringExtra("BOOKNAME_TAG");
			bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
			// A book name, cover or author missing from the intent is filled from the stored book
			// record; values from the intent win.
			if (bookName == null || bigLogoUrl == null || authorName == null)
			{
				BookRecord record = BookStore.getInstance().find(contentId);
				if (record != null)
				{
					if (bookName == null)
					{
						bookName = record.getBookName();
					}
					if (bigLogoUrl == null)
					{
						bigLogoUrl = record.getBigLogo();
					}
					if (authorName == null)
					{
						authorName = record.getAuthorName();
					}
				}
			}
			smallLogoUrl = intent.getStringExtra("SMALL_LOGO_TAG");
			isPreset = intent.getBooleanExtra("IS_PRESET", false);
			fromBookshelf = intent.getBooleanExtra("from_bookshelf", false);
			bookshelfLocation = intent.getIntArrayExtra("bookshelf_item_location");
			readerState = ReaderMode.IDLE;
			previousChapter = null;
			currentChapter = null;
			cachedChapter = null;
			cacheChapter = null;
			pendingChapter = null;
			// A remote cover maps to a file in the image cache. The download starts only when that
			// file is missing and the device is connected, and the TTS cover is set only when the
			// file is already there. Either way coverImagePath points at the cache location.
			// Content whose source contains "pre" uses the preset cover, and anything else keeps
			// the logo value as its path.
			if (bigLogoUrl != null && bigLogoUrl.startsWith("http://"))
			{
				String fileName = ImageCache.getFileName(bigLogoUrl);
				if (fileName != null)
				{
					String localPath = ImageCache.getCacheDir() + fileName;
					// 本地没有封面图时下载
					if (!FileUtils.exists(localPath) && NetworkState.getInstance().isConnected())
					{
						imageDownloading = true;
						Object[] params = {bigLogoUrl};
						Bundle bundle = new Bundle();
						ImageDownloadPresenter presenter = new ImageDownloadPresenter(imageHandler,
						    Protocol.RequestType.DOWNLOAD_IMAGE_HTTP);
						bundle.putString("url", (String) params[0]);
						presenter.prepareRequest(bundle);
					}
					else if (FileUtils.exists(localPath))
					{
						TtsUtils.setCoverPath(bigLogoUrl);
					}
					coverImagePath = localPath;
				}
			}
			else if (downloadContent != null && downloadContent.source != null
			    && downloadContent.source.contains("pre"))
			{
				String presetPath = getPresetCoverPath();
				coverImagePath = presetPath;
				if (FileUtils.exists(presetPath))
				{
					TtsUtils.setCoverPath(presetPath);
				}
			}
			else
			{
				coverImagePath = bigLogoUrl;
			}
			// The cached chapter id belonged to the old book or fascicle, so it is dropped when
			// either changes.
			if (oldFascicleId != null && !oldFascicleId.equals(this.fascicleId)
			    || oldContentId != null && !oldContentId.equals(contentId))
			{
				cachedChapterId = null;
			}
			// Only a different content id, not just a new fascicle, rebuilds the chapter list
			// view. The list uses the saved theme, or theme 5 at night. The catalog, the chapter
			// total and the progress catalog are cleared, and a new cache task and annotation
			// manager are bound for the new content id.
			if (oldContentId != null && !oldContentId.equals(contentId))
			{
				syncChecked = false;
				bookNote = null;
				if (chapterTracker != null)
				{
					chapterTracker.reset();
				}
				if (chapterListView != null)
				{
					chapterContainer.removeView(chapterListView);
					chapterListView.release();
					chapterListView = new ChapterListViewBook(this);
					toolsBar.setChapterListView(chapterListView);
					chapterContainer.addView(chapterListView, 0);
					int themeIndex = ReaderSettings.getThemeIndex();
					if (!ReaderSettings.isNightMode())
					{
						chapterListView.setThemeIndex(themeIndex);
					}
					else
					{
						chapterListView.setThemeIndex(5);
					}
					chapterListView.setNightMode(ReaderSettings.isNightMode());
				}
				if (catalogItems != null)
				{
					catalogItems = null;
					chapterTotal = 0;
				}
				if (progressView != null)
				{
					progressView.setCatalog((List) null);
				}
				if (contentId != null)
				{
					chapterCacheTask = ChapterCacheManager.getInstance().getTask(contentId);
					chapterCacheTask.setListener(chapterCacheListener);
					chapterCacheTask.setEnabled(true);
					annotationManager = AnnotationManagerFactory.getInstance().getManager(contentId);
					annotationManager.setListener(annotationListener);
					annotationManager.setEnabled(true);
				}
			}
			forceReload = false;
			chapterDisplayed = false;
			isNewBook = true;
		}
		intentUpdated = true;
		pageShown = false;
		catalogId = intent.getStringExtra("CATALOG_ID_FLAG");
		chargeMode = intent.getStringExtra("CHARGEMODE");
		downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
		comeFromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
		pageId = intent.getStringExtra("PAGE_ID_TAG");
		blockId = intent.getStringExtra("BLOCK_ID_TAG");
		freshStart = true;
		if (intent.getBooleanExtra("recover_reader", false))
		{
			freshStart = false;
		}
		flipAnimation = intent.getBooleanExtra("FLIP_ANIMATION", false);
		// An empty or missing page id becomes "-99" and an empty or missing block id becomes "-1",
		// so later requests always carry a value.
		if (pageId == null || pageId.equals(""))
		{
			pageId = "-99";
		}
		if (blockId == null || blockId.equals(""))
		{
			blockId = "-1";
		}
		if (ttsController != null && bookManager != null)
		{
			ttsController.setBookInfo(contentId, bookName, bigLogoUrl, bookManager.getBookType());
		}
		targetPageIndex = -2;
		pageNumber = 1;
		// A fresh ContentSyncer is created on every call, even for the same book; only a new book
		// replaces the BookManager.
		contentSyncer = new ContentSyncer(appContext, syncListener);
		if (isNewBook)
		{
			if (bookManager != null)
			{
				bookManager.release();
			}
			bookManager = new BookManager(this, bookManagerCallback);
			bookManager.setListener(this);
			bookManager.open(bookName, contentId, toDisplayChapterId, this.fascicleId, characterOffset, pageId,
			    blockId, bigLogoUrl);
		}
		chapterRequested = false;
		new StringBuilder("BookReader.getIntentData() entered: mContentID=").append(contentId)
		    .append(", mToDisplayChapterID=").append(toDisplayChapterId).append(", mCharacterOffset=")
		    .append(characterOffset);
		return true;
	}
	/**
	 * Ends a load. The loading UI is hidden and both ready flags are cleared on every call; the
	 * rest runs only in LOADING. With no current chapter, the staged cachedChapter is promoted,
	 * or, when there is none, the reader closes and finishes because there is nothing to show. The
	 * page controller resets, the manager learns the displayed chapter id, and an open progress
	 * view is refreshed with its preview cleared.
	 */
	final void finishChapterLoading()
	{
		hideLoading();
		nextChapterReady = false;
		prevChapterReady = false;
		if (readerState == ReaderMode.LOADING)
		{
			chapterRequested = false;
			if (currentChapter == null)
			{
				if (cachedChapter != null)
				{
					readerState = ReaderMode.LOADED;
					currentChapter = cachedChapter;
					cachedChapter = null;
					toDisplayChapterId = null;
				}
				else
				{
					readerState = ReaderMode.CLOSED;
					finish();
				}
			}
			else
			{
				readerState = ReaderMode.LOADED;
			}
			if (loadingNext)
			{
				loadingNext = false;
			}
			if (loadingPrevious)
			{
				loadingPrevious = false;
			}
			if (pageController != null)
			{
				pageController.reset();
			}
			if (bookManager != null)
			{
				bookManager.setChapterId(toDisplayChapterId);
			}
			if (progressView != null && progressView.isShown())
			{
				progressView.update(currentPage, currentChapter, true, false);
				if (toolsBar != null && progressView.isChapterEdge())
				{
					toolsBar.refreshProgressButtons();
				}
				lastActiveButton = null;
				activeButton = null;
				ReaderProgressView.clearPreview();
			}
		}
	}
	/**
	 * Brightness is applied before and after the restore work. Without permissions a guide may
	 * show; otherwise the reader initialises once. lastActiveTime marks the start of the
	 * foreground span that onPause adds to localReadingDuration. When the views and content exist,
	 * theme, fonts, font size and night mode are compared with the saved settings, which another
	 * screen may have changed, and the page is brought in line with them.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		updateReaderBirght();
		// A stored pid equal to this process's pid is cleared; -99 means none is stored.
		if (ReaderSettings.getSavedPid() != -99 && ReaderSettings.getSavedPid() == android.os.Process.myPid())
		{
			ReaderSettings.clearSavedPid();
		}
		if (!PermissionUtils.hasPermissions(this))
		{
			if (needPermissionGuide)
			{
				showPermissionGuide();
			}
		}
		else if (!readerInitialized)
		{
			initReader();
		}
		// The reload waiting on permissions runs here only on platforms below API level 23, which
		// grant permissions at install time.
		if (pendingReload && reloadAllowed && Build.VERSION.SDK_INT < 23)
		{
			Intent intent = getIntent();
			loadContent(intent == null ? contentId : intent.getStringExtra("CONTENT_ID_TAG"));
			pendingReload = false;
		}
		if (contentView != null)
		{
			contentView.restoreContent();
		}
		updateReaderBirght();
		lastActiveTime = System.currentTimeMillis();
		checkReaderStatus();
		if (viewsCreated && contentReady)
		{
			ReaderStyleManager.getInstance().applyTheme(ThemeType.DEFAULT);
			if (displaySettingView != null)
			{
				ReaderStyleManager.getInstance();
				ReaderDisplaySettingView.refreshTheme();
			}
			ReaderToolsBar.refreshTheme();
			ReaderSettings.reload();
			ReaderToolsBar.refreshLayout();
			if (displaySettingView != null)
			{
				refreshDisplaySetting();
			}
			if (displaySettingView != null)
			{
				String currentFont = this.fontName;
				if (currentFont == null || !ReaderStyleManager.getInstance().hasFont(currentFont))
				{
					ReaderDisplaySettingView.refreshFonts();
				}
			}
			if (chapterContainer != null)
			{
				chapterContainer.refreshTheme();
			}
			if (lightSettingView != null)
			{
				lightSettingView.refreshTheme();
			}
			// Each setting is compared with the in-memory copy, so settings that did not change
			// cost nothing.
			String savedFont = ReaderSettings.getFontName();
			int savedFontSizeLevel = ReaderSettings.getFontSizeLevel();
			boolean fontChanged = !savedFont.equalsIgnoreCase(this.fontName);
			boolean fontSizeChanged = fontSizeLevel != savedFontSizeLevel;
			boolean savedNightMode = ReaderSettings.isNightMode();
			boolean nightModeChanged = savedNightMode != nightMode;
			if (nightModeChanged)
			{
				nightMode = savedNightMode;
				applyNightMode(nightMode);
			}
			if (fontSizeChanged)
			{
				applyFontSizeLevel(savedFontSizeLevel);
				contentView.setFontSize(contentView.fontSize);
				chapterListView.setFontSize(contentView.fontSize);
			}
			if (fontChanged)
			{
				this.fontName = savedFont;
				if (contentView != null)
				{
					contentView.setFontName(savedFont);
				}
				if (pageController != null)
				{
					pageController.onFontChanged();
				}
			}
			// 设置变化后重新排版或重绘当前页
			if (fontChanged && chapterDisplayed)
			{
				// Only one branch runs, in the order font, night mode, font size level. A font
				// change relays out the chapter, a night mode change redraws it, and a size level
				// change alone reuses the current page bitmap and refreshes.
				relayoutChapter();
			}
			else if (nightModeChanged && chapterDisplayed)
			{
				redrawChapter();
			}
			else if (fontSizeChanged && chapterDisplayed && PageBitmapManager.getInstance() != null)
			{
				contentView.setPageBitmap(
				    PageBitmapManager.getInstance().getBitmap(PageBitmapManager.BitmapType.CURRENT));
				refreshPage(true);
			}
			if (ttsController != null)
			{
				ttsController.refresh();
			}
			if (pendingSync)
			{
				pendingSync = false;
				if (contentSyncer != null)
				{
					contentSyncer.sync(contentId);
				}
			}
			if (bookmarkView != null)
			{
				bookmarkView.requestLayout();
			}
			if (toolsBar != null && toolsBar.statusBar != null)
			{
				toolsBar.statusBar.refresh();
			}
			if (overlay != null)
			{
				ReaderOverlay.refresh();
			}
			if (bookManager != null && bookManager.isPending())
			{
				bookManager.resume();
			}
			if (progressView != null && currentPage != null && readerState != ReaderMode.LOADING)
			{
				progressView.update(currentPage, currentChapter, true, false);
			}
			// 非听书状态下重新开始计时
			if (!isTtsPlaying() && this.readingRecord != null)
			{
				// The start time moves to now only while a chapter is being recorded, so time
				// spent paused is not counted; onPause already reported the span before the pause.
				BookReader.ReadStatRecorder record = this.readingRecord;
				if (!TextUtils.isEmpty(record.contentId) && !TextUtils.isEmpty(record.chapterId)
				    && record.startTime != 0L)
				{
					record.startTime = System.currentTimeMillis();
				}
			}
		}
	}
	@Override
	protected void onPause()
	{
		// paused is set by exitToBookShelf after it calls onPause itself, so the later system
		// onPause skips this block. The read record and progress are saved, the flip animation
		// stopped, and the bookshelf record saved for a book on the shelf that was displayed and
		// not already marked. localReadingDuration grows by the time since onResume: resumed at 10
		// 000 ms and paused at 100 000 ms adds 90 000 ms.
		super.onPause();
		updateReaderBirght();
		if (!paused)
		{
			// 把最后一次阅读的章节阅读记录保存
			saveReadRecord(true);
			reportReadProgress();
			if (pageFlipView != null)
			{
				PageFlipView.stopAnimation();
			}
			if (((contentId != null && ShelfStore.getInstance().contains(contentId))
			    || (shelfContentIds != null && contentId != null && shelfContentIds.contains(contentId)))
			    && wasDisplayed && !pageTurnMarked)
			{
				saveBookShelfRecord(false);
			}
			if (contentView != null)
			{
				contentView.resumeContent();
			}
			resumeTime = System.currentTimeMillis(); // 记录onPause时间
			localReadingDuration += (resumeTime - lastActiveTime); // 记录阅读时长
			new StringBuilder("onPause mLocalReadingDuration:").append(localReadingDuration)
			    .append(" lastReadingDuration:").append(resumeTime - lastActiveTime);
			if (!this.isTtsPlaying() && this.readingRecord != null)
			{
				this.readingRecord.stop();
			}
		}
	}
	@Override
	public void finish()
	{
		super.finish();
		finishing = true;
		wasFinishing = false;
		if (ttsController != null)
		{
			ttsController.release();
			ttsController = null;
		}
		if (SpecialWebPage.getInstance() != null)
		{
			SpecialWebPage.getInstance().finish();
		}
		AppState.isAppForeground = false;
		LoginManager.getInstance().release();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The duration tracker reports for logged-in users. Reading time is uploaded only when
		// connected and logged in, after at least 5 page turns, with a non-zero autoFlipInterval
		// and a local duration at least that long. It is sent in whole seconds, so 125 400 ms
		// becomes "125".
		if (LoginManager.isLoggedIn() && readDurationTracker != null)
		{
			readDurationTracker.report();
		}
		if (NetworkState.getInstance().isConnected() && LoginManager.isLoggedIn())
		{
			if (pageTurnCount >= 5 && autoFlipInterval != 0L && localReadingDuration >= autoFlipInterval)
			{
				ReadingTimeRequest presenter = new ReadingTimeRequest();
				Bundle params = new Bundle();
				params.putString("contentId", contentId);
				params.putString("duration", String.valueOf(localReadingDuration / 1000L));
				presenter.send(params);
				new StringBuilder("onDestroy UploadReadingTime mLocalReadingDuration:")
				    .append(localReadingDuration / 1000L).append(" mReadingPageCount:").append(pageTurnCount);
			}
			else
			{
				new StringBuilder("onDestroy did not UploadReadingTime mLocalReadingDuration:")
				    .append(localReadingDuration / 1000L).append(" mReadingPageCount:").append(pageTurnCount);
			}
		}
		// A chapter still downloading is set to status "0" before the chapter cache is saved.
		if (isDownloading() && currentChapter != null)
		{
			currentChapter.setStatus("0");
		}
		saveChapterCache(); // 保存缓存
		ListenBookManager.getInstance().release();
		clear();
		// unregisterReceiver throws for a receiver that is not registered, so each call is wrapped
		// and a failure ignored.
		try
		{
			unregisterReceiver(connectivityReceiver);
		}
		catch (Exception err)
		{
		}
		try
		{
			unregisterReceiver(authReceiver);
		}
		catch (Exception err)
		{
		}
		uiHandler = null;
		authReceiver = null;
		connectivityReceiver = null;
		// 重置contentId
		ReaderSettings.setContentId("-1");
		if (lifecycleListener != null)
		{
			ImageCache.unregister(lifecycleListener);
			lifecycleListener = null;
		}
		if (shareDialog != null)
		{
			if (shareDialog.isShowing())
			{
				try
				{
					shareDialog.dismiss();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			shareDialog.release();
		}
		cacheManager.release();
		System.gc();
		if (instance == this)
		{
			instance = null;
		}
	}
	// 保存章节缓存
	private void saveChapterCache()
	{
		// Saves the chapter responses. The current slot falls back to the staged cachedChapter
		// when no chapter is current, the second slot is cacheChapter, and the third is
		// backupChapter, or cachedChapter2 when that is null. The elapsed time is measured around
		// the save.
		long startTime = System.currentTimeMillis();
		if (cachedChapter != null && currentChapter == null)
		{
			currentChapter = cachedChapter;
		}
		BookChapterCache.save(contentId, currentChapter, cacheChapter, backupChapter != null
		    ? backupChapter : cachedChapter2);
		long endTime = System.currentTimeMillis();
		new StringBuilder("zxc BookChapterCache.saveChapterCache(...) time ").append(endTime - startTime);
	}
    /**
     * Request and result codes read in onActivityResult. RESULT_BOOK switches to the pending
     * chapter; RESULT_ORDER does the same and then finishes. Both apply only to REQUEST_BOOK.
     */
    private static final int REQUEST_BOOK = 10;
    private static final int RESULT_BOOK = 1;
    private static final int RESULT_ORDER = 3;
    LoadingDialog loadingDialog2 = null;
    BookFlipAnimationLayout flipLayout = null;
    BookMarkHolder bookMarkHolder;
    /**
     * Chapter staged for display. showPage lays it out and commitPendingPage moves it into
     * currentChapter.
     */
    PageResponse chapterA;
    private float pageScale;
    /**
     * Character offset to open at. -1 means the end of a block, and commitPendingPage resets it to
     * -2 once the chapter is committed.
     */
    int chapterNum;
    /**
     * 1 opens the first page of the composed block and 2 opens its last page.
     */
    int displayPage;
    private int displayChapterOrder;
    float flipStartX;
    float flipStartY;
    /**
     * Set by onKeyDown when back arrives with nothing else to handle it; onKeyUp acts on back only
     * while it is set, and clears it.
     */
    private boolean needsRefresh;
    boolean isPageFlipping;
    boolean flipLayoutHidden;
    /**
     * Set by refreshPage once a page is on screen; until then dispatchTouchEvent drops every
     * event.
     */
    boolean chaptersReady;
    private boolean hasPendingRefresh;
    boolean pageTouchHandled;
    boolean recoverReader;
    BookBottomMrc bottomMenu;
    boolean hasStarted;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A LOADING dialog is dismissed before switching, so it does not stay over the chosen
        // chapter. The book manager also sees every REQUEST_BOOK result, whatever the result code.
        switch (resultCode) {
            case RESULT_BOOK:
                if (requestCode == REQUEST_BOOK) {
                    if (readerState == ReaderMode.LOADING) {
                        dismissDialogs();
                    }
                    switchToPendingChapter();
                }
                break;
            case RESULT_ORDER:
                if (requestCode == REQUEST_BOOK) {
                    if (readerState == ReaderMode.LOADING) {
                        dismissDialogs();
                    }
                    switchToPendingChapter();
                    finish();
                }
                break;
            default:
                break;
        }
        if (bookManager != null && requestCode == REQUEST_BOOK) {
            bookManager.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    public final void setCurrentChapter(String chapterId)
    {
        if (bookManager != null) {
            bookManager.selectChapter(chapterId);
        }
    }
    /**
     * All touch routing happens here, and onTouchEvent never consumes. Nothing is dispatched until
     * chaptersReady is set. With no chapter on screen, events are consumed
     * without reaching any view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (!chaptersReady) {
            return false;
        }

        boolean result = true;
        pageTouchHandled = false;

        // With a chapter present, the event is dropped while the opening animation layer is
        // visible or the chapter list is busy. Otherwise the action handler can claim or block it,
        // and only after that do the page, the gesture detector and the view hierarchy get it.
        // With no chapter, result stays true and nothing is dispatched.
        if (currentChapter != null) {
            if (!flipLayoutHidden) {
                result = false;
            }
            else if (chapterListView != null && chapterListView.isBusy()) {
                result = false;
            }
            else if (actionHandler != null && actionHandler.shouldHandle(event)) {
                result = actionHandler.handleTouch(event);
            }
            else if (actionHandler != null && actionHandler.blocksTouch(event)) {
                result = false;
            }
            else {
                boolean canFlip = pageFlipView.canFlip();

                // The page gets the event only when nothing covers it: content not expanded,
                // toolbar hidden, flipping possible, chapter container closed, no bookmark pull,
                // no TTS panel and no chapter state popup. When the page handles it, any flip
                // animation stops and the event goes no further.
                if ((contentView == null || (contentView != null && !contentView.isExpanded())) && toolsBar.isHidden()
                        && canFlip && !chapterContainer.isShowing()
                        && !bookmarkView.isPulling() && (ttsController == null || (ttsController != null && ttsController.isPanelShowing() == false))
                        && (chapterState == null || (chapterState != null && !chapterState.isShown())) && currentPage != null) {
                    pageTouchHandled = currentPage.handleTouch(event);

                    if (pageTouchHandled) {
                        if (pageFlipView != null) {
                            pageFlipView.stopAnimation();
                        }
                        return false;
                    }
                }

                // On each down, the TTS idle timer restarts and any flip animation stops. A touch
                // outside a visible toolbar, or with the container open, activates the chapter
                // container and shows the list; otherwise both are deactivated and the list
                // hidden. A down outside a shown chapter state popup only dismisses the popup.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (ttsController != null) {
                        ttsController.resetIdleTimer();
                    }
                    if (pageFlipView != null) {
                        pageFlipView.stopAnimation();
                    }
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    if (!toolsBar.isHidden() && !toolsBar.contains(x, y)
                            || chapterContainer.isShowing()) {

                        chapterContainer.setActive(true);
                        chapterListView.setVisibility(View.VISIBLE);
                    }
                    else {
                        chapterContainer.setActive(false);
                        chapterListView.setVisibility(View.GONE);
                    }

                    if (chapterState != null && chapterState.isShown()
                            && chapterState.isTouchOutside((int) event.getX(), (int) event.getY())) {
                        chapterState.dismiss();
                        return false;
                    }
                }

                if (!canFlip) {
                    result = super.dispatchTouchEvent(event);
                }
                else {
                    // While flipping, a touch outside the content picks an option from the raw
                    // position. On down it uses the content view's hit test, and -1 cancels
                    // flipping. On move, once touchMoved is set, a shift over 10 px down or right
                    // picks 1 and over 10 px up or left picks 0. So 15 px down picks 1 and 6 px
                    // picks none. A picked move is rewritten as a down and touchMoved cleared, so
                    // one move switches once.
                    if (isPageFlipping && !contentView.isTouchInside(event)) {

                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                fontSizeOption = contentView.hitTest(x, y);
                                if (fontSizeOption == -1) {
                                    resetPageFlip();
                                    return true;
                                }
                                contentView.select(fontSizeOption);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (touchMoved) {
                                    if (y - touchDownY > 10 || x - touchDownX > 10) {
                                        fontSizeOption = 1;
                                    }
                                    else if (touchDownY - y > 10 || touchDownX - x > 10) {
                                        fontSizeOption = 0;
                                    }
                                    else {
                                        fontSizeOption = -1;
                                    }

                                    if (fontSizeOption != -1) {
                                        contentView.select(fontSizeOption);

                                        event.setAction(MotionEvent.ACTION_DOWN);
                                        touchMoved = false;
                                    }
                                }
                                break;
                            default:
                                fontSizeOption = -1;
                                break;
                        }
                    }
                    else {
                        // With the content expanded, a down outside it cancels flipping and other
                        // events skip the gesture detector; without it, the gesture detector sees
                        // the event before the views do.
                        if (contentView != null && contentView.isExpanded()) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN
                                    && !contentView.isTouchInside(event)) {
                                resetPageFlip();
                                return true;
                            }
                            return super.dispatchTouchEvent(event);
                        }
                        gestureDetector.onTouchEvent(event);
                    }
                    result = super.dispatchTouchEvent(event);
                }
            }
        }

        return result;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Volume keys are consumed while a loading dialog or the opening animation is active, or
        // when volume flipping applies; otherwise they get the default handling. Back is always
        // consumed and only acts when onKeyDown set needsRefresh. It then closes the action
        // handler, the toolbar with its progress panel, or the chapter container, in that order,
        // and otherwise runs the exit check.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (actionHandler != null && actionHandler.isShowing()) {
                    break;
                }
                if ((loadingDialog != null && loadingDialog.isShowing())
                        || (loadingDialog2 != null && loadingDialog2.isShowing()) || (flipLayout != null && flipLayout.isAnimating())) {
                    return true;
                }
                if (ReaderSettings.isVolumeKeyFlipEnabled()
                        && fullScreenEnabled
                        && toolsBar != null && toolsBar.isHidden()
                        && !chapterContainer.isShowing()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (actionHandler != null && actionHandler.isShowing()) {
                    break;
                }
                if ((loadingDialog != null && loadingDialog.isShowing())
                        || (loadingDialog2 != null && loadingDialog2.isShowing()) || (flipLayout != null && flipLayout.isAnimating())) {
                    return true;
                }
                if (ReaderSettings.isVolumeKeyFlipEnabled()
                        && fullScreenEnabled
                        && toolsBar != null && toolsBar.isHidden()
                        && !chapterContainer.isShowing()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (needsRefresh) {
                    needsRefresh = false;
                   if (actionHandler != null && actionHandler.handleKey(event)) {
                        return true;
                    }
                    else if (toolsBar != null && !toolsBar.isHidden()&& chapterContainer != null && !chapterContainer.isShowing()) {
                        toolsBar.toggle();
                        if (progressView != null) {
                            progressView.dismiss();
                        }
                        return true;
                    }
                    else if(chapterContainer != null && chapterContainer.isShowing()){
                        chapterContainer.hide();
                        return true;
                    }
                    checkBeforeExit();
                }
                return true;
            default:
                break;
        }

        return super.onKeyUp(keyCode, event);
    }
    /**
     * Broadcasts a refresh and, when a chapter is shown, its order number, then leaves for the
     * bookshelf.
     */
    final void notifyOrderChanged()
    {
        Intent intent = new Intent(
                "CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui");
        sendBroadcast(intent);

        if (currentChapter != null) {
            intent = new Intent("BROADCAST_ORDER_NUM");
            intent.putExtra("ORDER_NUM", currentChapter.chapterOrder);
            sendBroadcast(intent);
        }

        exitToBookShelf();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Volume keys mirror onKeyUp and are consumed when flipping applies. Back first closes a
        // toolbar popup. With a loading dialog up, back cancels the load: dialogs close, the
        // pending chapter id is dropped, and if no chapter was ever shown the reader closes.
        // Otherwise, when not flipping and the content is not expanded, back only sets
        // needsRefresh for onKeyUp; while flipping it cancels the flip.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (actionHandler != null && actionHandler.isShowing()) {
                    break;
                }
                if ((loadingDialog != null && loadingDialog.isShowing())
                        || (loadingDialog2 != null && loadingDialog2.isShowing()) || (flipLayout != null && flipLayout.isAnimating())) {
                    return true;
                }
                if (ReaderSettings.isVolumeKeyFlipEnabled()
                        && fullScreenEnabled && toolsBar != null && toolsBar.isHidden() && chapterContainer != null && !chapterContainer.isShowing()) {
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (actionHandler != null && actionHandler.isShowing()) {
                    break;
                }
                if ((loadingDialog != null && loadingDialog.isShowing())
                        || (loadingDialog2 != null && loadingDialog2.isShowing()) || (flipLayout != null && flipLayout.isAnimating())) {
                    return true;
                }
                if (ReaderSettings.isVolumeKeyFlipEnabled()
                        && fullScreenEnabled && toolsBar != null && toolsBar.isHidden() && chapterContainer != null && !chapterContainer.isShowing()) {
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_BACK:
                if (toolsBar != null && toolsBar.isPopupShowing()) {
                    toolsBar.dismissPopup();
                }
                if ((loadingDialog != null && loadingDialog.isShowing())
                        || (loadingDialog2 != null && loadingDialog2.isShowing())) {
                    dismissDialogs();
                    chapterId = null;
                    if (currentChapter == null) {
                        readerState = ReaderMode.CLOSED;
                        finish();
                    }
                    return true;
                }
                else if (!isPageFlipping && (contentView == null || !contentView.isExpanded())) {
                    needsRefresh = true;
                    return true;
                }
                resetPageFlip();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // fullScreenEnabled is recomputed on every key. It is false while TTS plays unpaused or
        // while its panel or the chapter state popup is showing; in those cases volume keys fall
        // through to the default handling instead of turning pages.
        if (ttsController != null && ttsController.isPlaying() && ttsController.isPaused() == false) {
            fullScreenEnabled = false;
        }
        else {
            fullScreenEnabled = true;
        }

        if ((ttsController != null && ttsController.isPanelShowing())
                || (chapterState != null && chapterState.isShown())) {
            fullScreenEnabled = false;
        }

        switch (event.getKeyCode()) {
            // On its down event, back first closes the TTS panel or the chapter state popup.
            // Otherwise focus is cleared and the key goes on to the activity's handlers.
            case KeyEvent.KEYCODE_BACK:
                if (ttsController != null && ttsController.isPanelShowing()
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    ttsController.hidePanel();
                    return true;
                }
                else if (chapterState != null && chapterState.isShown()
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                    chapterState.dismiss();
                    return true;
                }

                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }
                break;
            // Volume up turns to the previous page and volume down to the next. The turn happens
            // on key up only, but both down and up are consumed, so the default volume change does
            // not happen while the keys turn pages.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (actionHandler != null && actionHandler.isShowing()) {
                    break;
                }
                if ((loadingDialog != null && loadingDialog.isShowing())
                        || (loadingDialog2 != null && loadingDialog2.isShowing()) || (flipLayout != null && flipLayout.isAnimating())) {
                    return true;
                }
                if ((ttsController != null && ttsController.isPanelShowing())
                        || (chapterState != null && chapterState.isShown())) {
                    return super.dispatchKeyEvent(event);
                }
                if (ReaderSettings.isVolumeKeyFlipEnabled()
                        && fullScreenEnabled && toolsBar != null && toolsBar.isHidden() && !chapterContainer.isShowing() && !bookmarkView.isBusy()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (pageFlipView != null) {
                            pageFlipView.flip(PageFlip.Direction.PREVIOUS);
                        }
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (actionHandler != null && actionHandler.isShowing()) {
                    break;
                }
                if ((loadingDialog != null && loadingDialog.isShowing())
                        || (loadingDialog2 != null && loadingDialog2.isShowing()) || (flipLayout != null && flipLayout.isAnimating())) {
                    return true;
                }
                if ((ttsController != null && ttsController.isPanelShowing())
                        || (chapterState != null && chapterState.isShown())) {
                    return super.dispatchKeyEvent(event);
                }
                if (ReaderSettings.isVolumeKeyFlipEnabled()
                        && fullScreenEnabled && toolsBar != null && toolsBar.isHidden() && !chapterContainer.isShowing() && !bookmarkView.isBusy()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        pageFlipView.flip(PageFlip.Direction.NEXT);
                    }
                    return true;
                }
                break;
            // Menu acts only on key up, and only when no selection, animation, action handler,
            // flip or expanded content is active and the chapter container exists and is closed;
            // every other menu event is consumed and does nothing. During TTS playback it toggles
            // the TTS panel. Otherwise it closes an open TTS panel or toggles the toolbar.
            case KeyEvent.KEYCODE_MENU:
                if (currentPage != null && currentPage.isSelectionMode() || flipLayout != null && flipLayout.isAnimating()
                        || actionHandler != null && actionHandler.isShowing() || event.getAction() != KeyEvent.ACTION_UP
                        || isPageFlipping || contentView != null && contentView.isExpanded()
                        || chapterContainer == null || chapterContainer.isShowing()) {
                    return true;
                }
                if (ttsController != null && ttsController.isPlaying()) {
                    if (ttsController.isPanelShowing()) {
                        ttsController.hidePanel();
                        return true;
                    }
                    else {
                        ttsController.showPanel();
                        return true;
                    }
                }
                else if (ttsController != null && ttsController.isPanelShowing()) {
                    ttsController.hidePanel();
                    return true;
                }
                if (toolsBar != null) {
                    toolsBar.toggle();
                }
                return true;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }
    final void loadCurrentChapter()
    {
        // Offline, before any page is ready, an online book whose chapter is neither stored nor
        // cached cannot open, so the reader shows the network error and finishes. Otherwise the
        // in-memory responses are tried in turn (currentChapter, cachedChapter, cacheChapter). The
        // first one whose block containing chapterNum is loaded is staged in chapterA and shown
        // without a request.
        if (!chaptersReady && !NetworkState.getInstance().isAvailable()
                && (bookManager == null || bookManager.isOnline())
                && !ChapterStore.exists("1", contentId, chapterId)
                && !ChapterLookup.isCached(contentId, chapterId)) {
            ToastUtils.show(this,
                    getResources().getString(R.string.network_error_hint));
            finish();
            return;
        }
        hasPendingRefresh = false;
        chapterInfo = bookManager.getDownloadContent();

        if (chapterInfo != null) {
            pendingRedraw = bookManager.needsRedraw();
            hasPendingRefresh = bookManager.hasPendingRefresh();
        }

        if (isOnlineLoadTimed && bookManager.isOnline()) {
            TimeRecorder.mark("time_bookReadOnlineLoad");
            isOnlineLoadTimed = false;
            wasFinishing = true;
        }

        if (chapterNum >= 0 && currentChapter != null
                && currentChapter.getChapterId().equals(chapterId)) {
            int index2 = currentChapter.locateBlock(chapterNum);
            if (index2 >= 0 && currentChapter.isBlockLoaded(index2)) {
                chapterA = currentChapter;
                showPage();
                return;
            }
        }
        if (cachedChapter != null
                && cachedChapter.getChapterId().equals(chapterId)) {
            int index2 = cachedChapter.locateBlock(chapterNum);
            if (index2 >= 0 && cachedChapter.isBlockLoaded(index2)) {
                chapterA = cachedChapter;
                cachedChapter = null;
                showPage();
                return;
            }
        }
        if (cacheChapter != null && chapterId != null
                && chapterId.equals(cacheChapter.getChapterId())) {
            int index3 = cacheChapter.locateBlock(chapterNum);
            if (index3 >= 0 && cacheChapter.isBlockLoaded(index3)) {
                chapterA = cacheChapter;
                cachedChapter = null;
                showPage();
                return;
            }
        }

        if (loadingDialog2 != null && currentPage != null) {
            hideProgressDialog();
        }

        // Only when no in-memory response fits does the reader go LOADING. An online book with no
        // chapter id and no book name, before any page, is treated as a lost file and closes.
        // chapterIndex -2 lets showPage find the block from the offset, and a negative offset is
        // clamped to 0 before the request.
        readerState = ReaderMode.LOADING;

        if (bookManager.isOnline() && chapterId == null && bookName == null && !chaptersReady) {
            ToastUtils.show(this,
                    getResources().getString(
                            R.string.download_complete_file_lost_alert_msg));
            finish();
            return;
        }

        chapterIndex = -2;
        chapterNum = chapterNum < 0 ? 0 : chapterNum;

        bookManager.loadChapter(chapterId, chapterIndex, chapterNum, true,
                true);
    }
    /**
     * For online books, or while there is no manager, a chapter is ready when any in-memory
     * response has the block at the offset loaded, or when the lookup cache holds it. For local
     * files, ready means the record found by chapterId names a file that exists. Any other book
     * type counts as ready.
     */
    public final boolean isChapterReady(String chapterId, int offset)
    {
        if (bookManager == null || bookManager.isOnline()) {
            if (offset >= 0 && currentChapter != null
                    && currentChapter.getChapterId().equals(chapterId)) {
                int index = currentChapter.locateBlock(offset);
                if (index >= 0 && currentChapter.isBlockLoaded(index)) {
                    return true;
                }
            }
            if (cachedChapter != null
                    && cachedChapter.getChapterId().equals(chapterId)) {
                int index = cachedChapter.locateBlock(offset);
                if (index >= 0 && cachedChapter.isBlockLoaded(index)) {
                    return true;
                }
            }
            if (cacheChapter != null && chapterId != null
                    && chapterId.equals(cacheChapter.getChapterId())) {
                int index = cacheChapter.locateBlock(offset);
                if (index >= 0 && cacheChapter.isBlockLoaded(index)) {
                    return true;
                }
            }
            return ChapterLookup.isCached(contentId, chapterId);
        }
        else if (bookManager.isLocalFile()) {
            BookFileRecord bookFile = DaoSession.getInstance().findByContentId(chapterId);
            if (bookFile != null && bookFile.getFilePath() != null) {
                String filePath = bookFile.getFilePath();
                File file = new File(filePath);
                if (file.exists()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    /**
     * Turns chapterA into pages. chapterIndex -2 means find the block from chapterNum and open its
     * first page (displayPage 1); -1 means open the last block at its last page (displayPage 2). A
     * block that is not loaded is requested instead; with nothing shown yet, the reader shows a
     * network error and returns to the shelf.
     */
    final void showPage()
    {
        if (chapterA == null) {
            return;
        }
        if (chapterIndex == -2) {
            displayPage = 1;
            chapterNum = chapterNum < 0 ? 0 : chapterNum;
            chapterIndex = chapterA
                    .getBlockIndex(chapterNum);
        }
        if (chapterIndex == -1) {
            displayPage = 2;
            chapterNum = -1;
            chapterIndex = chapterA.getBlockCount() - 1;
        }
        if (!chapterA.isBlockLoaded(chapterIndex)) {
            if (currentChapter != null) {
                hideProgressDialog();
                if (bookManager != null) {
                    bookManager.loadChapter(chapterId, chapterIndex, chapterNum, true, false);
                }
            }
            else {
                ToastUtils.show(this,
                        getResources().getString(R.string.network_error_hint));
                exitToBookShelf();
            }
            return;
        }

        new StringBuilder("BookReader.sinkOnlineData(), next charge mode=").append(chapterA.getNextChargeMode()).append(", prev charge mode=").append(chapterA.prevChargeMode);

        if (chapterA == null) {
            return;
        }
        // A reload pending in the manager puts the reader back into LOADING. IDLE, CLOSED or a
        // missing navigator end the method here.
        if (bookManager != null && bookManager.hasPendingReload()) {
            bookManager.clearPendingReload();
            readerState = ReaderMode.LOADING;
        }

        if (readerState == ReaderMode.CLOSED || readerState == ReaderMode.IDLE || chapterNavigator == null) {
            return;
        }

        // Offline responses display chapterOrder + 1, so 4 shows as 5; online ones show
        // chapterOrder as is.
        if (chapterA.isOnline()) {
            displayChapterOrder = chapterA.chapterOrder;
        }
        else {
            displayChapterOrder = chapterA.chapterOrder + 1;
        }
        if (chapterIndex == -2) {
            displayPage = 1;
            chapterNum = chapterNum < 0 ? 0 : chapterNum;
            chapterIndex = chapterA.getBlockIndex(chapterNum);
        }
        else if (chapterIndex == -1) {
            chapterIndex = chapterA.getBlockCount() - 1;
            displayPage = 2;
            chapterNum = -1;
        }
        // Only one block's text sits in the response's content at a time. The current block's text
        // is saved back before the target block's text is loaded in.
        if (chapterIndex != chapterA.currentBlock) {
            chapterA.saveBlockContent(
                    chapterA.currentBlock,
                    chapterA.getContent());
            chapterA.currentBlock = chapterIndex;
            chapterA.setContent(chapterA
                    .getBlockContent(chapterIndex));
        }
        // The chapter being replaced is kept as a neighbour. If it precedes chapterA it becomes
        // cacheChapter, if it follows it becomes cachedChapter, so turning back or forward again
        // can reuse it without a load.
        if (currentChapter != null) {
            if (currentChapter.getChapterId().equalsIgnoreCase(
                    chapterA.getPreviousChapterId())) {
                cacheChapter = currentChapter;
                cachedChapter = null;
            }
            else if (currentChapter
                    .getChapterId().equalsIgnoreCase(chapterA.getNextChapterId())) {
                cachedChapter = currentChapter;
                cacheChapter = null;
            }
        }

        // An offset before the block start moves to the block start and opens the first page. For
        // example, offset 100 in a block starting at 4000 becomes 4000.
        if (chapterNum == -1) {
            displayPage = 2;
        }
        else if (chapterNum < chapterA.getBlockStart(chapterIndex)) {
            chapterNum = chapterA.getBlockStart(chapterIndex);
            displayPage = 1;

        }

        // For an online chapter, downloads pause preloading. A chapter that differs from the one
        // shown also pauses preloading, and while loading without TTS the ad controller checks the
        // chapter first and showPage returns early.
        if (chapterA.isOnline()) {
            if (isDownloading()) {
                chapterNavigator.setPreloadEnabled(false);
            }
            else if (currentChapter == null
                    || !currentChapter.getChapterId().equals(chapterA.getChapterId())) {
                chapterNavigator.setPreloadEnabled(false);
                if (isLoading() && !isTtsPlaying()) {
                    readerState = ReaderMode.LOADING;
                    adController.checkChapter(contentId, chapterA.getChapterId(), chapterA);
                    return;
                }
            }
        }

        // compose lays chapterA out. After a seek with pendingFlip, it starts from the bookmark
        // holder's offset when a holder exists and the target is not the end, and from chapterNum
        // otherwise. Without pendingFlip it starts from chapterNum with recoverReader, which is
        // cleared after one use.
        if (chapterNavigator != null) {
            if (pendingFlip) {
                if (bookMarkHolder != null && chapterNum != -1) {
                    chapterNavigator.compose(chapterA,
                            chapterA.chapterData, chapterIndex, bookMarkHolder.getOffset(), false, getReaderHelper());
                }
                else {
                    chapterNavigator.compose(chapterA,
                            chapterA.chapterData, chapterIndex, chapterNum, true, getReaderHelper());
                }
                pendingFlip = false;
            }
            else {
                chapterNavigator.compose(chapterA,
                        chapterA.chapterData, chapterIndex, chapterNum, recoverReader, getReaderHelper());
                if (recoverReader)
                    recoverReader = false;
            }

            if (contentSyncer != null && bottomMenu != null&& !bottomMenu.isShowing() && !contentSyncer.isSynced()) {
                contentSyncer.sync(contentId);
            }

            // An Error thrown while taking the first or last page finishes the reader instead of
            // leaving it half drawn.
            try {
                if (displayPage == 1) {
                    currentPage = chapterNavigator.getFirstPage();
                }
                else {
                    currentPage = chapterNavigator.getLastPage();
                }
            }
            catch (Error e) {
                e.printStackTrace();
                finish();
                return;
            }

            // When no page results while the opening animation layer is still visible, the reader
            // ends with a network-error toast for an online chapter or a format-error toast
            // otherwise.
            if (currentPage == null && !flipLayoutHidden) {
                new StringBuilder("BookReader.parseContent() error when composing; content=").append(chapterA.getContent());
                if(chapterA.isOnline()) {
                    ToastUtils.show(this, getResources().getString(R.string.network_error_hint));
                }
                else {
                    ToastUtils.show(this, getResources().getString(R.string.format_error));
                }
                finish();
                return;
            }
            if (progressView != null) {
                progressView.refresh();
            }

            // chapterId is cleared, so the request behind this display is not repeated. chapterA
            // is then committed and the page drawn.
            chapterId = null;

            commitPendingPage();
            refreshPage();
            showFlipLayout();
        }
    }
    /**
     * Maps a chapter offset to a block and a page. Offsets at or below 0 open the first block;
     * offsets at or past the total length open the last block. Inside the chapter, block bounds
     * decide the page. For a block starting at 4000 with length 2000, offset 4000 opens its first
     * page, 6000 its last and 5000 the page holding it. locateBlock returning -2 selects the end
     * of the last block.
     */
    private void seekToPosition(int offset, boolean animate, boolean showWorksProgress) {
        if (currentChapter != null) {
            displayPage = 1;
            boolean showPrevious = false;
            if (offset <= 0) {
                chapterNum = 0;
                chapterIndex = 0;
            }
            else if (offset >= currentChapter.getTotalLength()) {
                chapterNum = currentChapter.getTotalLength();
                chapterIndex = currentChapter.getBlockCount() - 1;
            }
            else {
                chapterIndex = currentChapter.locateBlock(offset);
                if (chapterIndex == -2) {
                    showPrevious = true;
                }
                chapterNum = currentChapter.toChapterOffset(offset);
            }
            if (showPrevious) {
                chapterIndex = currentChapter.getBlockCount() - 1;
                chapterNum = currentChapter.getBlockStart(chapterIndex)
                        + currentChapter.getBlockLength(chapterIndex);
                displayPage = 2;
                animate = true;
            }
            else {
                int chapterStartPosition = currentChapter.getBlockStart(chapterIndex);

                int chapterEndPosition = chapterStartPosition
                        + currentChapter.getBlockLength(chapterIndex);
                if (chapterNum <= chapterStartPosition) {
                    chapterNum = chapterStartPosition;
                    displayPage = 1;
                }
                else if (chapterNum >= chapterEndPosition) {
                    chapterNum = chapterEndPosition;
                    displayPage = 2;
                }
                else {
                    displayPage = 1;
                }
            }
            // Within the current block only the page changes; the bookmark holder's offset is used
            // when showWorksProgress is set and a holder exists. Otherwise the target block is
            // shown from memory or requested, and pendingFlip tells showPage to use that offset
            // once the block is laid out.
            if (chapterIndex == currentChapter.currentBlock) {
                if (showWorksProgress && bookMarkHolder != null) {
                    currentPage = chapterNavigator.getPageAt(bookMarkHolder.getOffset(), animate, displayPage, false);
                }
                else {
                    currentPage = chapterNavigator.getPageAt(chapterNum, animate, displayPage, true);
                }
                refreshPage();
            }
            else {
                pendingFlip = showWorksProgress;

                // the target block index is kept across the navigator update
                int targetIndex = chapterIndex;
                // TTS keeps reading across the block change only when the navigator is reading
                // aloud and TTS is playing.
                if (chapterNavigator != null && chapterNavigator.isReadingAloud() && isTtsPlaying()) {
                    chapterNavigator.setContinueReading(true);
                }
                else {
                    chapterNavigator.setContinueReading(false);
                }
                chapterIndex = targetIndex;

                chapterIndex = chapterIndex < 0 ? 0 : chapterIndex;
                if (currentChapter != null && chapterIndex < currentChapter.getBlockCount()
                        && chapterIndex != currentChapter.currentBlock) {
                    chapterId = currentChapter.getChapterId();
                    if (loadingDialog2 != null && !loadingDialog2.isShowing() && isLoadingHidden()) {
                        loadingDialog2.show();
                    }

                    if (currentChapter.isOnline()) {
                        if (currentChapter.isBlockLoaded(chapterIndex)) {
                            chapterA = currentChapter;
                            showPage();
                        }
                        else {
                            readerState = ReaderMode.LOADING;
                            hideProgressDialog();
                            bookManager.loadChapter(chapterId, chapterIndex, chapterNum, false, false);
                        }
                    }
                }
            }
            if (animate) {
                refreshAdPage(true);
            }
        }
    }
    PageResponse cachedPageRsp;
    private String contentId2;
    private String bookPath2;
    String bookId;
    int pageOffset;
    float downY;
    String chapterId2 = null;
    String bookName2 = null;
    String authorName2 = null;
    /** 是否预置 */
    String isPrePackFinished = "0";
    int offsetA;
    private boolean hasPendingTurn;
    private boolean chapterDirty;
    int flipMode2;
    boolean pendingTapHint;
    boolean tapHintAllowed;
    boolean isTurning;
    boolean isNavigatingBack;
    PageResponse otherBookRsp;
    boolean isRequestingRemaining;
    boolean pendingAdRefresh;
    boolean adShown;
    boolean adClosed;
    /**
     * Draws currentPage and updates everything tied to it. An empty text page is written to the
     * log file with its book and chapter. The action handler learns the page, pull-to-bookmark is
     * turned off on cover, ad and no-content pages, and chaptersReady is set, which lets
     * dispatchTouchEvent route touches. Extra annotations are filled into the page node once,
     * while its flag is unset, and that draw then passes true to setPage.
     */
    final void refreshPage() {
        try {
            isTurning = true;
            // TTS progress is reset whenever a new page is drawn during speech.
            if (ttsController != null && ttsController.isSpeaking()) {
                ReaderSettings.resetTtsProgress();
                ReaderSettings.save();
            }
            if (isOnlineLoadTimed) {
                StatUtil.onTimeEnd(appContext, "time_bookReadOnlineLoad");
                isOnlineLoadTimed = false;
            }

            if (currentPage != null && currentPage.isTextPage()
                    && currentPage.isEmpty()) {
                String appndInfo = (currentPage == null) ? "null"
                        : currentPage.getPageType() + "";
                FileLogger
                        .getInstance()
                        .write(LogConfig.LOG_DIR
                                        + (LogConfig.LOG_ID + 30),
                                "showScreenPageContent() is Empty page contentId = "
                                        + contentId
                                        + " bookName = "
                                        + bookName2
                                        + " chapterId= "
                                        + chapterId2
                                        + ", pageType = " + appndInfo);
            }

            if (currentPage != null && contentView != null) {
                if (actionHandler != null) {
                    actionHandler.setPage(currentPage);
                    actionHandler.setBookInfo(bookName2, bookPath, authorName2);
                }
                // 封面、广告页和无内容页不允许下拉添加书签
                if ((currentPage != null && (currentPage.isCoverPage() || currentPage.isAdPage() ||
                        currentPage.isNoContentPage())) || bookmarkView == null) {
                    if (bookmarkView != null) {
                        bookmarkView.setPullDisabled(true);
                    }
                } else {
                    if (bookmarkView != null) {
                        bookmarkView.setPullDisabled(false);
                    }
                }
                chaptersReady = true;
                if (contentView != null && isPageFlipping) {
                    isPageFlipping = contentView.isFlipping();
                }
                boolean result = false;
                com.neusoft.reader.a.g bookNode = currentPage.getPageNode();
                if (bookNode != null) {

                    if (!bookNode.hasFillExtraAnt()) {
                        fillExtraAnnotations(bookNode);
                        result = true;
                    }
                }

                contentView.setPage(com.neusoft.reader.ui.pageflip.g.a()
                        .a(flipMode2), currentPage, result);
                boolean isFinish = (bottomMenu != null)
                        && (bottomMenu.isShowing())
                        && (bottomMenu.isBookFinished()) ? true : false;
                updatePageInfo(currentPage, chapterIndex, false);
                contentView.render(currentPage, isFinish,
                        needsRelayout, chapterNavigator.getDisplayMode());
                if (needsAnimRefresh) {
                    playPendingAnimation();
                    needsAnimRefresh = false;
                } else if (ttsController != null) {
                    ttsController.onPageChanged(currentPage);
                }
            }

            // When a pending turn, a redraw and a refresh are all requested, the read record and
            // progress are saved. If this is page 0 of a chapter whose content is gone, the reader
            // turns back one page instead of finishing the draw.
            if (hasPendingTurn && pendingRedraw && hasPendingRefresh) {
                pendingRedraw = false;
                saveReadRecord(false);
                reportReadProgress();
                if (currentChapter != null && currentPage != null
                        && currentPage.pageIndex == 0 && currentChapter.getContent() == null) {
                    flipPrevPage();
                    return;
                }
            }

            pendingRedraw = false;
            if (pageFlipView != null) {
                pageFlipView.invalidate();
            }

            if (pendingAdRefresh) {
                refreshPendingAd();
            }

            // The ad flags reset for every page. An ad page notifies the ad controller, records
            // display stats, reports the impression and shows the toolbar.
            adShown = false;
            adClosed = false;

            if (currentPage != null && adController != null
                    && currentPage.isAdPage()) {
                adController.onAdPageShown();
                StatUtil.onEvent(appContext, "bookReaderPage_adPageDisplay");
                currentPage.reportAdShown(contentId);
                if (toolsBar != null) {
                    if (!toolsBar.isShowing()) {
                        toolsBar.show();
                    }
                }
            }

            if (chapterNavigator != null) {
                chapterNavigator.setLoading(false);
            }

        } catch (Exception e) {
        }

        if (needsMemCheck) {
            refreshViews();
            if (flipMode2 == com.neusoft.reader.ui.pageflip.g.b_2.b) {
                refreshAdPage(false);
            }
            if (currentChapter != null && !chaptersReady && currentChapter.isOnlineBook()) {
                StatUtil.onEvent(appContext, "successRate_book_online", "true");
            }
        }
        // pendingTapHint is cleared after every draw, so a requested tap hint is tried only once.
        if (flipMode2 == com.neusoft.reader.ui.pageflip.g.b_2.b
                && ReaderSettings.isTapHintEnabled() && tapHintAllowed
                && pendingTapHint) {
            showTapHint();
        }
        if (pendingTapHint) {
            pendingTapHint = false;
        }
    }
    /**
     * Returns true, meaning hide the download button, in two cases: the book is not prepacked
     * ("0") and its downloadAttribute is "0", or it is prepacked ("1") and its per-chapter attribute is "0".
     * downloadAttribute is read from currentChapter.
     */
    final boolean isDownloadButtonGone() {

        StringBuilder append1 = new StringBuilder("isDownloadButtonGone------>mDisplayedPageRsp.getBookLevel()=");
        append1.append(currentChapter.getBookLevel());
        if (currentChapter != null
                && ((("0").equalsIgnoreCase(currentChapter.isPrePackFinished) && ("0")
                        .equals(currentChapter.downloadAttribute)) || (("1")
                        .equalsIgnoreCase(currentChapter.isPrePackFinished) && ("0")
                        .equalsIgnoreCase(currentChapter.downloadAttributeByChapters)))) {
            return true;
        }
        return false;
    }
    // 下载图书按钮是否显示
    final void updateDownloadButton() {
        // Serial and online-only books always show the download button. Otherwise a chapter with a
        // download attribute that is not a preset book shows it in mode 1 unless
        // isDownloadButtonGone says to hide it. Without an attribute, or for a preset book, it
        // shows in mode 0 when there are downloadable chapters or the book is preset, and is
        // hidden otherwise.
        if (currentChapter != null) {
            // A local authorName holds downloadAttribute and hides the field. pendingContentId only takes the
            // values "0", "1" and "2", so any other value keeps the previous one.
            String authorName = currentChapter.downloadAttribute;
            new StringBuilder("bookreader...1419..mDisplayedPageRsp.downloadAttribute=")
                    .append(currentChapter.downloadAttribute);
            if ("1".equals(authorName) || "2".equals(authorName)
                    || "0".equals(authorName)) {
                pendingContentId = authorName;
            }

            new StringBuilder("bookreader...2138..validDownloadAttribute=")
                    .append(pendingContentId);
            if (moreView != null) {

                if (bookManager != null
                        && ((bookManager.isSerialBook() || bookManager
                                .isOnlineOnly()))) {

                    moreView.setButtonVisibility(com.obletec.config.action.ReaderAction.DOWNLOAD, View.VISIBLE);

                } else {
                    if ((authorName != null) && (!currentChapter.isPresetBook)) {
                        boolean isDownloadButtonGone = isDownloadButtonGone();
                        if (!isDownloadButtonGone) {
                            moreView.setButtonVisibility(com.obletec.config.action.ReaderAction.DOWNLOAD, View.VISIBLE);
                            moreView.setDownloadMode(1);
                        } else {
                            moreView.setButtonVisibility(com.obletec.config.action.ReaderAction.DOWNLOAD, View.GONE);
                        }
                    } else {
                        if (currentChapter != null
                                && (currentChapter.hasDownloadableChapters() || currentChapter.isPresetBook)) {
                            moreView.setButtonVisibility(com.obletec.config.action.ReaderAction.DOWNLOAD, View.VISIBLE);
                            moreView.setDownloadMode(0);
                        } else {
                            moreView.setButtonVisibility(com.obletec.config.action.ReaderAction.DOWNLOAD, View.GONE);
                        }
                    }
                }
            }
        }

    }
    /**
     * Redraws the current page without the side effects of refreshPage. The page is set with a
     * forced redraw, page info is updated with the redraw flag, and the page is rendered without
     * relayout. Exceptions are printed, not thrown.
     */
    final void redrawPage() {
        try {
            if (currentPage != null) {
                contentView.setPage(com.neusoft.reader.ui.pageflip.g.a()
                        .a(flipMode2), currentPage, true);
                boolean isFinish = (bottomMenu != null)
                        && (bottomMenu.isShowing())
                        && (bottomMenu.isBookFinished()) ? true : false;
                updatePageInfo(currentPage, chapterIndex, true);
                contentView.render(currentPage, isFinish, false,
                        chapterNavigator.getDisplayMode());
            }

            if (pageFlipView != null) {
                pageFlipView.invalidate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Opens the batch chapter picker with download type 5 for one item. The item is built from the
     * download record when one is given, else from the reader's own fields. Prepacked books
     * (isPrePackFinished "1") take the download attribute from the prepack or per-chapter value,
     * others from the plain attribute. The current chapter index travels as CurrentChapterNum, and
     * the page source is set before the activity starts.
     */
    private void openChapterPicker(DownloadContent downloadContent) {
        int downloadType = 5;
        HashMap<String, String> bookData = new HashMap<String, String>();
        if (downloadContent != null) {
            bookData.put("contentID", downloadContent.contentId);
            bookData.put("authorName", "");
            bookData.put("catalogId", downloadContent.catalogId);
            bookData.put("contentName", downloadContent.contentName);
            bookData.put("bigLogo", downloadContent.bigLogo);
            bookData.put("chargeMode",
                    String.valueOf(downloadContent.chargeMode));
            bookData.put("contentType", "1");
            bookData.put("isSerial", hintFlag);
            bookData.put("isPrePackFinished", downloadContent.isPrePackFinished);
            bookData.put("chapterID", getChapterId());
            if (("1").equals(downloadContent.isPrePackFinished)) {
                bookData.put("downloadAttribute",
                        downloadContent.prePackDownloadAttribute);
            } else {
                bookData.put("downloadAttribute",
                        downloadContent.downloadAttribute);
            }

        } else {
            bookData.put("contentID", contentId);
            bookData.put("authorName", "");
            bookData.put("catalogId", catalogId);
            bookData.put("contentName", bookName2);
            bookData.put("bigLogo", bookPath);
            bookData.put("chargeMode", chargeMode);
            bookData.put("contentType", "1");
            bookData.put("isSerial", hintFlag);
            bookData.put("isPrePackFinished", isPrePackFinished);
            bookData.put("chapterID", getChapterId());
            if (("1").equals(isPrePackFinished)) {
                bookData.put("downloadAttribute", currentChapter.downloadAttributeByChapters);
            } else {
                bookData.put("downloadAttribute", currentChapter != null ? currentChapter.downloadAttribute : null);
            }

        }

        ArrayList downloadList = new ArrayList();

        Intent intent = new Intent(appContext, BatchDownloadPickActivity.class);
        Bundle bundle = new Bundle();
        downloadList.add(DownloadContentController.createContent(
                bookData, downloadType));
        bundle.putSerializable("datas", downloadList);
        bundle.putInt("DownloadType", downloadType);

        bundle.putString("imageUrl",
                bookData.get("bigLogo"));
        bundle.putString("contentType",
                bookData.get("contentType"));
        bundle.putBoolean(
                "isFromBookReader", true);
        bundle.putInt("CurrentChapterNum",
                chapterIndex);
        if (("0").equalsIgnoreCase(bookData.get("is_have_ordered"))) {
            bundle.putBoolean("is_have_ordered", false);
        }

        intent.putExtras(bundle);
        PageSource.setSource("BOOKREADER");
        appContext.startActivity(intent);

    }
    /**
     * Asks the content service for the current chapter from its start (page order 0, offset 0)
     * with the reader's page and block ids. isRequestingRemaining is set first, and
     * ContentRequestCallback receives the answer.
     */
    final void requestBookContent() {
        isRequestingRemaining = true;
        GetContentPresenter getContentPresenter = new GetContentPresenter(null);

        Bundle params = new Bundle();
        params.putString("fetchRemaining", "0");
        params.putString("catalogID", catalogId);
        params.putString("contentId", contentId);
        params.putString("chapterId", getChapterId());
        params.putInt("pageOrder", 0);
        params.putInt("offset", 0);
        params.putString("pageId", pageId);
        params.putString("blockId", blockId);
        params.putString("chargeOrAd", "2");

        getContentPresenter
                .setCallback(new ContentRequestCallback(this));
        getContentPresenter.sendRequest(params);
    }
    /**
     * Chooses how to download. An online-only book without its other response fetches that
     * response first, which needs a network. Otherwise a preset book forces whole-book mode ("2")
     * and other books look up a pre-cache record. An unfinished batch record with no waiting
     * chapters resumes chapter download, an unfinished serial record resumes whole-book download,
     * and a running download only shows a toast.
     */
    final void onDownloadClick() {

        boolean bookLoadFailed = (bookManager != null
                && bookManager.isOnlineOnly() && otherBookRsp == null) ? true
                : false;
        if (bookLoadFailed) {
            if (NetworkState.getInstance().isAvailable()) {
                hideProgressDialog();
                requestBookContent();
            } else {
                ToastUtil.show(
                        this, getString(com.obletec.web.R.string.network_error_hint),
                        Toast.LENGTH_LONG);
            }

        } else {
            PageResponse chapterRsp = currentChapter;
            if (bookManager != null && bookManager.isOnlineOnly()
                    && otherBookRsp != null) {
                chapterRsp = otherBookRsp;
                pendingContentId = otherBookRsp.downloadAttribute;
            }
            DownloadContent preCacheContent = null;
            if (isPreset) {
                pendingContentId = "2"; // 预置直接批量下载
            } else {
                preCacheContent = loadPreCache();
            }

            boolean handled = false;
            DownloadContent cacheItem = DownloadRecords
                    .getInstance().findByContentId(
                            contentId);

            // 查询下载表中已有的批量或连载下载记录
            if ((cacheItem != null
                    && (cacheItem.batchChapters.size() != 0) && (cacheItem.downloadState != 3))
                    && (cacheItem.waitingChapters != null)
                    && (cacheItem.waitingChapters.size() == 0)) {
                downloadChapters(preCacheContent);
            } else if ((cacheItem != null
                    && (cacheItem.downloadState != 3)
                    && (!StringUtils2.isEmpty(cacheItem.serialId)) && (cacheItem.waitingChapters != null))
                    && ((cacheItem.waitingChapters.size() == 0))) {
                downloadWholeBook(preCacheContent);
            } else if (DownloadRecords.isDownloading(contentId)) {
                ToastUtil.show(
                        this, bookName2 + " "
                                + getString(com.obletec.web.R.string.book_downloading),
                        Toast.LENGTH_LONG);
            } else {
                String isPrePackFinished = chapterRsp.isPrePackFinished;

                new StringBuilder(
                        "---downloadPrePackBook--isPrePackFinished=").append(
                        isPrePackFinished).append(
                        ",mDisplayedPageRsp.downloadAttribueByChapters=")
                        .append(chapterRsp.downloadAttributeByChapters);

                // Serial books open the picker. Prepacked books follow their per-chapter
                // attribute: "0" does nothing, "1" opens the picker and "2" downloads the whole
                // book. Anything not handled falls back to pendingContentId: "2" downloads the
                // whole book, "1" downloads chapters, and any other value shows a toast. For
                // example, a prepacked book with attribute "3" and pendingContentId "1" downloads
                // chapters.
                if ((bookManager != null)
                        && (bookManager.isSerialBook())) {
                    new StringBuilder(
                            "---downloadPrePackBook--mMiguBookChapterProvider.isSerialBook()=")
                            .append(bookManager.isSerialBook());
                    openChapterPicker(preCacheContent);
                    handled = true;
                } else if (("1")
                        .equalsIgnoreCase(isPrePackFinished)) { // 已经初始化预置包
                    String downloadattributy = chapterRsp.downloadAttributeByChapters;
                    if (("0")
                            .equalsIgnoreCase(downloadattributy)) {
                        handled = true;
                    } else if (("1")
                            .equalsIgnoreCase(downloadattributy)) {
                        openChapterPicker(preCacheContent);
                        handled = true;
                    } else if (("2")
                            .equalsIgnoreCase(downloadattributy)) {
                        downloadWholeBook(preCacheContent);
                        handled = true;
                    }
                }

                if (!handled) {
                    if (("2").equals(pendingContentId)) {
                        downloadWholeBook(preCacheContent);
                    } else if (("1")
                            .equals(pendingContentId)) {
                        downloadChapters(preCacheContent);
                    }

                    else {
                        try {
                            if (bookManager != null
                                    && bookManager.isOnlineOnly()) {
                                if (appContext != null) {
                                    ToastUtil.show(this,
                                            getString(com.obletec.web.R.string.book_downloading),
                                            Toast.LENGTH_LONG);
                                }
                            } else {

                                if (appContext != null) {
                                    ToastUtil.show(this,
                                            getString(com.obletec.web.R.string.no_download_chapter),
                                            Toast.LENGTH_LONG);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }
    /**
     * Starts download type 1 with the pre-cache record, its chapter attribute cleared, or with one
     * built from the reader's fields and pendingContentId. The download controller is taken from
     * the bookshelf activity when it exists, else from this reader.
     */
    private void downloadWholeBook(DownloadContent preCacheContent) {
        CMActivity activity = this;

        ArrayList downloadList = new ArrayList();
        if (preCacheContent != null) {
            preCacheContent.chapterAttribute = null;
            downloadList.add(preCacheContent);
        } else {
            HashMap<String, String> bookData = new HashMap<String, String>();
            bookData.put("contentID", contentId);
            bookData.put("authorName", "");
            bookData.put("catalogId", catalogId);
            bookData.put("contentName", bookName2);
            bookData.put("bigLogo", bookPath);
            bookData.put("chargeMode", chargeMode);
            bookData.put("contentType", "1");

            bookData.put("chapterID", getChapterId());
            bookData.put("downloadAttribute", pendingContentId);
            downloadList.add(DownloadContentController.createContent(
                    bookData, 1));
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", downloadList);
        bundle.putString("imageUrl", bookPath);

        bundle.putInt("DownloadType", 1);

        bundle.putBoolean("IS_PRESET", isPreset);

        DownloadContentController helper = DownloadContentController
                .getInstance(LocalMainActivity
                        .getInstance() != null ? LocalMainActivity
                        .getInstance() : activity);
        helper.startDownload(bundle);
    }
    /**
     * Download type 2. The argument only shapes the fallback record; the list uses a freshly
     * loaded pre-cache record whenever one exists.
     */
    private void downloadChapters(DownloadContent downloadContent) {
        CMActivity activity = this;

        int downloadType = 2;
        HashMap<String, String> bookData = new HashMap<String, String>();
        if (downloadContent != null) {
            bookData.put("contentID", downloadContent.contentId);
            bookData.put("authorName", "");
            bookData.put("catalogId", downloadContent.catalogId);
            bookData.put("contentName", downloadContent.contentName);
            bookData.put("bigLogo", downloadContent.bigLogo);
            bookData.put("chargeMode",
                    String.valueOf(downloadContent.chargeMode));
            bookData.put("contentType", "1");
            bookData.put("chapterID", getChapterId());

        } else {
            bookData.put("contentID", contentId);
            bookData.put("authorName", "");
            bookData.put("catalogId", catalogId);
            bookData.put("contentName", bookName2);
            bookData.put("bigLogo", bookPath);
            bookData.put("chargeMode", chargeMode);
            bookData.put("contentType", "1");
            bookData.put("chapterID", getChapterId());

        }

        ArrayList downloadList = new ArrayList();
        DownloadContent preCacheContent = loadPreCache();
        if (preCacheContent != null) {
            preCacheContent.chapterAttribute = null;
            downloadList.add(preCacheContent);
        } else {
            downloadList.add(DownloadContentController.createContent(
                    bookData, downloadType));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", downloadList);
        bundle.putInt("DownloadType", downloadType);

        bundle.putString("imageUrl",
                bookData.get("bigLogo"));
        bundle.putString("contentType",
                bookData.get("contentType"));
        if (("0").equalsIgnoreCase(bookData.get("is_have_ordered"))) {
            bundle.putBoolean("is_have_ordered", false);
        }
        DownloadContentController helper = DownloadContentController
                .getInstance(LocalMainActivity
                        .getInstance() != null ? LocalMainActivity
                        .getInstance() : activity);
        helper.startDownload(bundle);
    }
    // ==================================== 页面渲染辅助 ============================

    final void syncPageState() {
        if (chapterNavigator != null) {
            if ((currentPage != null)
                    && (currentPage.isCoverPage() || currentPage.isAdPage())) {
                disableChapters();
                chapterNavigator.resetPages();
                if (currentPage.isAdPage()) {
                    // 广告页回到之前的内容页位置
                    ReaderPage prevPage = chapterNavigator.getLastContentPage();
                    if (prevPage != null) {
                        chapterNavigator.jumpTo(prevPage.pageOrder,
                                prevPage.offset);
                    }
                }
                redrawPage();
            } else {
                disableChapters();
                currentPage = chapterNavigator.getCurrentPage();
                chapterNavigator.preloadAdjacentPages();
                refreshPage();
                refreshAdPage(true);
            }
        }
    }
    /**
     * Chapters are enabled again and the navigator switches to scroll or page mode according to
     * the setting. The page and the next page are then redrawn and isResetting is set.
     */
    final void resetPageMode() {
        if (pageFlipView != null) {
            if (pageFlipView.g()) {
                pageFlipView.k();
            }
        }
        if (chapterNavigator != null) {
            enableChapters();
            if (ReaderSettings.isScrollMode()) {
                chapterNavigator.switchToScrollMode();
            } else {
                chapterNavigator.switchToPageMode();
            }
            if (com.neusoft.reader.ui.pageflip.g.a() != null) {
                com.neusoft.reader.ui.pageflip.g.a()
                        .c();
            }

            redrawPage();
            refreshAdPage(true);
            isResetting = true;
        }
    }
    /*
     * ==================================== 显示设定 ============================
     */

    final void applyDisplaySettings(float lineSpaceRatio, float letterSpaceRatio,
            float topMarginRatio, float bottomMarginRatio) {
        if (lineSpaceRatio != ReaderSettings.getLineSpaceRatio()) {
            contentView.setLineSpaceRatio(lineSpaceRatio);
            ReaderSettings.setLineSpaceRatio(lineSpaceRatio);
            ReaderSettings.save();
        }
        if (letterSpaceRatio != ReaderSettings.getLetterSpaceRatio()) {
            contentView.setLetterSpaceRatio(letterSpaceRatio);
            ReaderSettings.setLetterSpaceRatio(letterSpaceRatio);
            ReaderSettings.save();
        }
        if (topMarginRatio != ReaderSettings.getLetterSpaceRatio()) {
            contentView.setTopMarginRatio(topMarginRatio);
            ReaderSettings.setTopMarginRatio(topMarginRatio);
            ReaderSettings.save();
        }
        if (bottomMarginRatio != ReaderSettings.getLetterSpaceRatio()) {
            contentView.setBottomMarginRatio(bottomMarginRatio);
            ReaderSettings.setBottomMarginRatio(bottomMarginRatio);
            ReaderSettings.save();
        }
        syncPageState();
    }
    /**
     * Clamps fontSize to 12..35 while setting the buttons. For example, 36 becomes 35 with
     * increase disabled, and 12 disables decrease. displaySettingView must exist.
     */
    public final void updateFontSizeButtons() {
        if (fontSize >= 35) {
            fontSize = 35;
            displaySettingView.setFontButtonEnabled(
                    com.obletec.config.action.ReaderAction.INCREASEBUTTON, false);
        } else {
            displaySettingView.setFontButtonEnabled(
                    com.obletec.config.action.ReaderAction.INCREASEBUTTON, true);
        }

        if (fontSize <= 12) {
            fontSize = 12;
            displaySettingView.setFontButtonEnabled(
                    com.obletec.config.action.ReaderAction.DECREASEBUTTON, false);
        } else {
            displaySettingView.setFontButtonEnabled(
                    com.obletec.config.action.ReaderAction.DECREASEBUTTON, true);
        }
    }
    /**
     * Counts a turn and closes a cover page first. The navigator's next page is shown when there
     * is one. At the end of its pages, the next chapter loads when the current response's index is
     * at its last entry. Otherwise the next entry of the same response opens, from memory or by
     * request. dataLoaded holds what the next-chapter load returned.
     */
    public final void flipNextPage() {
        boolean nextChapterLoaded = false;
        boolean bReader = chapterNavigator != null
                ? chapterNavigator.isTtsSyncEnabled() : false;
        if (bReader && isTtsPlaying()) {
            chapterNavigator.setTtsSync(true);
        } else {
            chapterNavigator.setTtsSync(false);
        }
        if (currentPage != null && currentPage.isCoverPage()) {
            currentPage.onCoverClosed();
            if (pageFlipView != null) {
                com.neusoft.reader.ui.pageflip.i.j();
            }
        }
        displayPage = 1;
        nextPage = chapterNavigator.nextPage();
        pageTurnCount++;
        if (nextPage != null) {
            currentPage = nextPage;
            refreshPage();
        } else {
            if (currentChapter != null) {
                if (currentChapter.chapterIndex >= (currentChapter.getChapterCount() - 1)) {
                    nextChapterLoaded = loadNextChapter();
                } else {
                    // 当前章节之后还有章节，加载下一章
                    cacheKey = currentChapter.getContentId();
                    offsetA = currentChapter.chapterIndex + 1;
                    chapterNum = currentChapter.getChapterOffset(offsetA);
                    chapterA = currentChapter;
                    if (chapterA.isChapterLoaded(offsetA)) {
                        showPage();
                    } else {
                        readerState = ReaderMode.LOADING;
                        hideProgressDialog();
                        bookManager.loadChapter(cacheKey, offsetA, chapterNum, true,
                                false);
                    }
                }
            }
            dataLoaded = nextChapterLoaded;
        }
    }
    /**
     * A cover page cannot go back: dataLoaded is set and a toast shown. Otherwise the previous
     * page is shown when there is one. At the start, entry 0 loads the previous chapter, and later
     * entries open the preceding entry at its end (chapterNum -1), from memory or by request.
     */
    final void flipPrevPage() {
        boolean previousChapterLoaded = false;
        pageTurnCount++;

        boolean bReader2 = chapterNavigator != null
                ? chapterNavigator.isTtsSyncEnabled() : false;
        if (bReader2 && isTtsPlaying()) {
            chapterNavigator.setTtsSync(true);
        } else {
            chapterNavigator.setTtsSync(false);
        }
        if ((currentPage != null) && currentPage.isCoverPage()) {
            dataLoaded = true;
            ToastUtil.show(
                    this, getString(com.obletec.web.R.string.bookreader_reach_cover));

        } else {
            displayPage = 2;
            nextPage = chapterNavigator.previousPage();

            if (nextPage != null) {
                currentPage = nextPage;
                refreshPage();
            } else {

                if (currentChapter != null && currentChapter.chapterIndex >= 0) {
                    if (currentChapter.chapterIndex == 0) {
                        offsetA = -1;
                        chapterNum = -1;
                        previousChapterLoaded = loadPreviousChapter();
                    } else {

                        cacheKey = currentChapter.getContentId();
                        offsetA = currentChapter.chapterIndex - 1;
                        chapterNum = -1;
                        chapterA = currentChapter;
                        if (chapterA.isChapterLoaded(offsetA)) {
                            showPage();
                        } else {
                            hideProgressDialog();
                            readerState = ReaderMode.LOADING;
                            bookManager.loadChapter(cacheKey, offsetA,
                                    chapterNum, false, false);
                        }
                    }
                }

                dataLoaded = previousChapterLoaded;
            }
        }
    }
    
    /**
     * Closes dialogs and marks the reader LOADED. A staged chapterA becomes currentChapter and its
     * charge mode is copied, and the staging values go to -2, so a later showPage does not reuse
     * them.
     */
    public final void commitPendingPage() {
        dismissDialogs();
        chapterDirty = true;
        readerState = ReaderMode.LOADED;
        if (chapterA != null) {
            currentChapter = chapterA;
            if (cachedPageRsp != null) {
                cachedPageRsp = null;
            }
            chargeMode = currentChapter.chargeMode;
            chapterA = null;
            offsetA = -2;
            chapterNum = -2;
            isNavigatingBack = true;
        }
    }
    // ========================= 内存回收 =========================

    /**
     * 检查剩余内存是否不足（精简版低于5M，其他低于20M），不足时交给主线程处理.
     */
    public final void checkLowMemory() {
        // The limits are 5 * 1024 * 1024 = 5 242 880 bytes or 20 971 520 bytes. The task is posted
        // rather than run directly, so it runs on the main handler's thread.
        long defaultSize = MemoryUtil
                .isLiteVersion() ? 5 * 1024 * 1024 : 20 * 1024 * 1024;
        if (mainHandler != null) {
            long availSize = MemoryUtil.getAvailableMemory();
            if (availSize < defaultSize) {
                mainHandler.post(new LowMemoryTask(this));
            }
        }

    }
    /**
     * Opens the book's "more" web page and finishes the reader; nothing happens without a current
     * chapter.
     */
    private void openBookMoreWebPage() {
        if (currentChapter != null) {
            Intent intent = new Intent(appContext, CommonWebPage.class);
            intent.putExtra("URL", PaperUrlBuilder
                    .buildUrl(1, contentId));
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            intent.putExtra("isBookMoreWonderFullPage", true);
            appContext.startActivity(intent);
            finish();
        }
    }
	ChapterContent loadedChapter;
	ChapterContent savedChapter;
	PageLoader pageLoader;
	boolean comeFromBookMore;
	private String bookSource = null;
	String bookCategory = null;
	private float densityScale;
	int loadDirection;
	protected String bookMarkId;
	com.obletec.config.action.ReaderAction lastButton;
	List<String> bookIds;
	private boolean coverEnabled;
	private boolean hasCoverPage;
	private boolean canSaveProgress;
	boolean hintShown;
	boolean shouldRunAfterAdd;
	boolean turningForward;
	boolean ttsInterrupted;
	boolean loadingNextChapter;
	boolean loadingPreviousChapter;
	/**
	 * Stores the reading position in the recent-read list and reports it to
	 * the server when online, or offline when requested.
	 */
	private void saveRecentRead(boolean saveOffline) {
		// Skipped unless progress saving is allowed and a chapter and page are shown. The server
		// record is sent when online and logged in, stored for later when saveOffline is set, and
		// otherwise dropped.
		if (canSaveProgress && currentChapter != null && currentPage != null) {
			String name = currentChapter.getChapterName();
			if (name != null) {
				name.trim();
			}
			int offset = getCurrentOffset();
			String curChapterId = currentChapter.getChapterId();
			String curChapterName = currentChapter.getChapterName();
			if (curChapterId != null) {
				Bundle bundle = new Bundle();
				bundle.putString("contentID", contentId);
				bundle.putString("chapterID", curChapterId);
				bundle.putInt("position", offset);
				bundle.putInt("isResponse", 0);
				bundle.putInt("pageOrder", currentChapter.pageOrder);
				ReadRecordPresenter presenter = new ReadRecordPresenter();
				if (NetworkState.getInstance().isAvailable() && LoginState.isLoggedIn()) {
					presenter.send(bundle);
				} else if (saveOffline) {
					presenter.saveOffline(bundle);
				}
				// recentCount grows only while it still equals its snapshot, so repeated saves in
				// one visit raise it once.
				if (RecentlyReadMoreActivity.recentCountSnapshot == RecentlyReadMoreActivity.recentCount) {
					RecentlyReadMoreActivity.recentCount++;
				}
				RecentReadRecord record = new RecentReadRecord();
				String recordChapterId = currentChapter.getChapterId();
				String recordChapterName = currentChapter.getChapterName();
				String displayName = currentChapter.getChapterName();
				String syncFlag = currentChapter.getSyncFlag();
				// Readers who are not logged in are stored under user id "00001".
				String userId = LoginState.isLoggedIn() ? UserInfo.getUserId() : "00001";
				if (authorName != null) {
					record.setAuthorName(authorName);
				}
				if (bookPath != null) {
					record.setCoverUrl(bookPath);
				}
				if (recordChapterId != null) {
					record.setChapterId(recordChapterId);
				}
				if (recordChapterName != null) {
					record.setChapterName(StringUtils2.encode(recordChapterName));
				}
				record.setContentId(contentId);
				if (bookName != null) {
					record.setBookName(StringUtils2.encode(bookName));
				}
				record.setContentType("1");
				record.setNewFlag("0");
				record.setOffset(Long.valueOf(getCurrentOffset()));
				if (displayName != null) {
					record.setDisplayChapterName(displayName);
				}
				if (bookSource != null) {
					record.setBookSource(bookSource);
				}
				// A missing sync flag is copied from the stored record. A book in the local book
				// table always gets "0", and its stored row is updated before the save.
				if (syncFlag != null) {
					record.setSyncFlag(syncFlag);
				} else {
					RecentReadRecord savedRecord = RecentReadDao.getInstance().find(contentId);
					if (savedRecord != null && savedRecord.getSyncFlag() != null) {
						record.setSyncFlag(savedRecord.getSyncFlag());
					}
				}
				if (record.getContentId() != null && LocalBookDao.getInstance().find(record.getContentId()) != null) {
					record.setSyncFlag("0");
					RecentReadDao.getInstance().update(record);
				}
				record.setReadTime(Long.valueOf(System.currentTimeMillis()));
				record.setUserId(userId);
				RecentReadDao.getInstance().save(record);
				// The launch intent is cloned with the new chapter and offset and set as result
				// -1, which is Activity.RESULT_OK.
				Intent intent = (Intent) getIntent().clone();
				intent.putExtra("CHAPTER_ID_TAG", curChapterId);
				intent.putExtra("CHAPTER_NAME_TAG", curChapterName);
				intent.putExtra("CHAPTER_NUM_TAG", offset);
				setResult(-1, intent);
			}
		}
	}
	/**
	 * Updates the bookshelf entry of this book with the current reading
	 * position, creating the entry when it does not exist yet.
	 */
	private void updateBookshelfRecord(boolean forceSync) {
		if (currentChapter != null && currentPage != null) {
			String name = currentChapter.getChapterName();
			String trimmedName = name == null ? "" : name.trim();
			int offset = getCurrentOffset();
			String curChapterId = currentChapter.getChapterId();
			String curChapterName = currentChapter.getChapterName();
			String syncFlag = currentChapter.getSyncFlag();
			// Only online chapters are written. Logged in with a network, progress goes to the
			// server first. An existing item takes the new chapter, offset and read time, with its
			// new, download, upload and top flags cleared, and a placeholder user id "77777" is
			// replaced by the logged-in user. Otherwise a new item is added under that user or
			// "00001".
			if (curChapterId != null && currentChapter.isOnlineChapter()) {
				if (NetworkState.getInstance().isAvailable() && LoginState.isLoggedIn()) {
					new ShelfProgressUploader(getApplicationContext()).upload(contentId, offset, curChapterId, forceSync,
							syncFlag);
				}
				BookshelfItem item = BookshelfDao.getInstance().find(contentId);
				if (item != null) {
					if ("77777".equals(item.getUserId()) && LoginState.isLoggedIn()) {
						item.setUserId(UserInfo.getUserId());
					}
					item.setChapterId(curChapterId);
					if (!TextUtils.isEmpty(curChapterName)) {
						item.setChapterName(curChapterName);
						item.setDisplayChapterName(trimmedName);
					}
					item.setOffset(Long.valueOf(offset));
					item.setNewFlag("0");
					item.setDownloadFlag("0");
					item.setUploadFlag("0");
					item.setTopFlag("0");
					item.setReadTime(Long.valueOf(System.currentTimeMillis()));
					if (syncFlag != null && !syncFlag.equals("")) {
						item.setSyncFlag(syncFlag);
					}
					BookshelfDao.getInstance().update(item);
				} else {
					item = new BookshelfItem();
					item.setUserId(LoginState.isLoggedIn() ? UserInfo.getUserId() : "00001");
					if (!TextUtils.isEmpty(contentId)) {
						item.setContentId(contentId);
					}
					if (!TextUtils.isEmpty(bookName)) {
						item.setBookName(bookName);
					}
					item.setContentType("1");
					item.setChapterId(curChapterId);
					if (!TextUtils.isEmpty(curChapterName)) {
						item.setChapterName(curChapterName);
						item.setDisplayChapterName(curChapterName);
					}
					if (!TextUtils.isEmpty(bookPath)) {
						item.setCoverUrl(bookPath);
					}
					item.setOffset(Long.valueOf(offset));
					if (!TextUtils.isEmpty(authorName)) {
						item.setAuthorName(authorName);
					}
					if (!TextUtils.isEmpty(syncFlag)) {
						item.setSyncFlag(syncFlag);
					}
					item.setReadTime(Long.valueOf(System.currentTimeMillis()));
					item.setPrePackFinished(isPrePackFinished);
					item.setBookCategory(bookCategory);
					item.setUpdateStatus(currentChapter.updateStatus);
					BookshelfManager.getInstance().add(item);
				}
				if (item.getContentId() != null && LocalBookDao.getInstance().find(item.getContentId()) != null) {
					item.setSyncFlag("0");
					BookshelfDao.getInstance().update(item);
				}
				if (moreView != null) {
					moreView.setAddedToShelf(true);
				}
				if (bookIds != null) {
					bookIds.add(contentId);
				}
				// shouldRunAfterAdd fires once: it is cleared before onAddedToShelf runs.
				if (shouldRunAfterAdd) {
					shouldRunAfterAdd = false;
					onAddedToShelf();
				}
			}
		}
	}
	/**
	 * Pushes progress through BookshelfManager. An offline chapter does so only for books in the
	 * local book table, and failures are printed.
	 */
	final void syncShelfProgress() {
		if (canSaveProgress && currentChapter != null && currentPage != null) {
			String name = currentChapter.getChapterName();
			String trimmedName = name == null ? "" : name.trim();
			int offset = getCurrentOffset();
			String curChapterId = currentChapter.getChapterId();
			String curChapterName = currentChapter.getChapterName();
			try {
				if (!currentChapter.isOnlineChapter()) {
					String id = contentId;
					if (!LocalBookDao.getInstance().contains(id)) {
						return;
					}
				}
				BookshelfManager.getInstance().updateProgress(1, contentId, curChapterId, curChapterName, offset,
						trimmedName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Builds a catalog intent and passes it to chapterListView.onIntent. Nothing happens while
	 * finishing, without a list, or while the list is showing. The temp position extras are added
	 * only with a network, and the current chapter's id replaces CHAPTER_ID_TAG when there is a
	 * chapter.
	 */
	private void startCatalogActivity() {
		if (finishing || chapterListView == null) {
			return;
		}
		if (chapterListView.isShowing()) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("BOOK_NAME_TAG", bookName);
		intent.putExtra("CONTENT_TYPE_TAG", "1");
		intent.putExtra("DOWNLOAD_FLAG", downloadFlag);
		intent.putExtra("BIG_LOGO_TAG", bookPath);
		intent.putExtra("COME_FROM_OFFLINE", comeFromOffline);
		intent.putExtra("CHARGE_MODE_TAG", chargeMode);
		intent.putExtra("CURRENT_CHAPTER_NUM_TAG", chapterIndex);
		intent.putExtra("CHAPTER_ID_TAG", chapterId);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", blockId);
		intent.putExtra("AUTHOR_NAME_TAG", authorName);
		intent.putExtra("isonline", bookManager.isOnline());
		intent.putExtra("isFinished", hintShown);
		if (bookManager.isOnline()) {
			intent.putExtra("CHARGEMODE", chargeMode);
		}
		intent.putExtra("FASCICLE_ID_TAG", fascicleId);
		if (currentChapter != null) {
			intent.putExtra("ORDER_NUM", currentChapter.orderNum);
			int tempOffset = getCurrentOffset();
			String tempChapterId = currentChapter.getChapterId();
			String tempChaterName = currentChapter.getChapterName();
			if (NetworkState.getInstance().isAvailable()) {
				intent.putExtra("tempChapterID", tempChapterId);
				intent.putExtra("tempChaterName", tempChaterName);
				intent.putExtra("tempOffset", tempOffset);
			}
			intent.putExtra("CHAPTER_ID_TAG", tempChapterId);
		}
		chapterListView.onIntent(intent);

	}
	protected final void dismissDialogs() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (loadingDialog2 != null && loadingDialog2.isShowing()) {
			loadingDialog2.dismiss();
		}
	}
	/**
	 * Runs once per visible layer. It marks the animation finished, hides the layer and sets
	 * flipLayoutHidden, which dispatchTouchEvent needs before touches reach the page. It then
	 * attaches a new animation listener and prepares the catalog.
	 */
	final void hideFlipLayout() {
		if (flipLayout != null && !flipLayoutHidden) {
			flipLayout.setAnimationFinished(true);
			// 8 == View.GONE
			flipLayout.setVisibility(View.GONE);
			flipLayoutHidden = true;
			flipLayout.setAnimationListener(new FlipAnimationListener(this));
			startCatalogActivity();
		}
	}
	/**
	 * Moves on to the chapter after the current one.
	 *
	 * @return true when there is no next chapter to open
	 */
	final boolean turnToNextChapter() {
		boolean handled = false;
		if (currentChapter != null) {
			pageTurnCount++;
			// Without a next chapter id: an online chapter from the cache source that is not
			// marked last or finished requests more content. Other online chapters end the book.
			// Downloaded books, last chapters and offline cases stop TTS and show an end-of-book
			// or network toast, returning true. For preset books the full-download toast shows
			// only when the stored info lacks the preset marker.
			if (currentChapter.getNextChapterId() == null) {
				if (ttsController != null && ttsController.isPlaying() && contentView != null) {
					contentView.interruptSpeech();
					ttsInterrupted = true;
				}
				if (currentChapter.isOnlineChapter()) {
					if (ChapterStatus.cache_chapter.equals(currentChapter.source) && !currentChapter.isLastChapter
							&& (currentChapter.finishFlag == null || !currentChapter.finishFlag.equalsIgnoreCase("1"))) {
						showProgressDialog();
						loadingNextChapter = true;
						requestChapter(currentChapter);
					} else {
						if (ttsController != null && ttsController.isActive()) {
							ttsController.stop();
							ttsController.close();
						}
						onReachBookEnd();
						lastButton = null;
						handled = true;
					}
				} else if (isDownloadedBook()) {
					if (ttsController != null && ttsController.isActive()) {
						ttsController.stop();
						ttsController.close();
					}
					dismissDialogs();
					if (isPreset) {
						BookInfo info = BookInfoDao.getInstance().find(contentId);
						if (info == null || !info.extraInfo.contains("isPreSetBook=1")) {
							ToastUtil.show(this, getString(com.obletec.web.R.string.preset_book_full_downloaded));
						}
					} else if (NetworkState.getInstance().isAvailable()) {
						onReachBookEnd();
					} else if (lastButton == com.obletec.config.action.ReaderAction.NEXTBUTTON) {
						ToastUtil.show(this, getString(com.renvilia.reader.ui.R.string.bookreader_reach_last_chapter));
					} else {
						ToastUtil.show(this, getString(com.obletec.web.R.string.bookreader_reach_end));
					}
					lastButton = null;
					handled = true;
				} else if (currentChapter != null && currentChapter.isLastChapter) {
					if (ttsController != null && ttsController.isActive()) {
						ttsController.stop();
						ttsController.close();
					}
					if (NetworkState.getInstance().isAvailable()) {
						onReachBookEnd();
					} else if (lastButton == com.obletec.config.action.ReaderAction.NEXTBUTTON) {
						ToastUtil.show(this, getString(com.renvilia.reader.ui.R.string.bookreader_reach_last_chapter));
					} else {
						ToastUtil.show(this, getString(com.obletec.web.R.string.bookreader_reach_end));
					}
					lastButton = null;
					handled = true;
				} else if (!NetworkState.getInstance().isAvailable()) {
					if (ttsController != null && ttsController.isActive()) {
						ttsController.stop();
						ttsController.close();
					}
					dismissDialogs();
					if (bookManager.hasNextFascicle()) {
						ToastUtil.show(this, getString(com.obletec.web.R.string.network_error_hint));
					} else {
						ToastUtil.show(this, getString(com.obletec.web.R.string.bookreader_fascile_reach_end));
					}
					lastButton = null;
					handled = true;
				} else {
					showProgressDialog();
					loadingNextChapter = true;
					requestChapter(currentChapter);
				}
			} else {
				// With a next id, the target is the next chapter's first page. A held nextChapter
				// with another id is dropped. A held matching chapter is shown straight away,
				// unless it has charge type "2" and needs a recheck while reading online; then it
				// is dropped and loaded again.
				if (currentChapter != null) {
					targetChapterId = currentChapter.getNextChapterId();
				}
				loadDirection = 1;
				targetPageIndex = 0;
				targetOffset = 0;
				turningForward = true;
				if (nextChapter != null && targetChapterId != null
						&& !targetChapterId.equalsIgnoreCase(nextChapter.getChapterId())) {
					nextChapter = null;
				}
				if (nextChapter != null && nextChapter.getPage(targetPageIndex) != null) {
					if (shouldRecheckChapter() && isOnlineReading() && "2".equals(nextChapter.chargeType)) {
						showProgressDialog();
						nextChapter = null;
						if (ttsController != null) {
							ttsController.reset();
						}
						readerState = ReaderMode.LOADING;
						boolean noCache = nextChapter == null;
						bookManager.loadChapter(targetChapterId, targetPageIndex, targetOffset, noCache, true);
					} else {
						loadedChapter = nextChapter;
						nextChapter = null;
						showLoadedChapter();
					}
				} else {
					showProgressDialog();
					readerState = ReaderMode.LOADING;
					boolean noCache = nextChapter == null;
					bookManager.loadChapter(targetChapterId, targetPageIndex, targetOffset, noCache, true);
				}
			}
		}
		return handled;
	}
	/**
	 * Moves back to the chapter before the current one, or to the cover page
	 * when there is none.
	 *
	 * @return true when the head of the book has been reached
	 */
	final boolean turnToPreviousChapter() {
		boolean fromFirstPage = true;
		boolean handled = false;
		// Without a previous id but with hasPrevious set and not the first chapter, more content
		// is requested. With a previous id, a held previousChapter is used when it has the target
		// page: page index -1 means its last page (offset -1) and 0 its first. Otherwise a cover
		// page is shown when covers are enabled, or a head-of-book toast with true returned.
		if (currentChapter != null && currentChapter.getPreviousChapterId() == null && currentChapter.hasPrevious
				&& !currentChapter.isFirstChapter) {
			showProgressDialog();
			loadingPreviousChapter = true;
			requestChapter(currentChapter);
		} else if (currentChapter != null && currentChapter.getPreviousChapterId() != null) {
			showProgressDialog();
			turningForward = false;
			pageTurnCount++;
			targetChapterId = currentChapter.getPreviousChapterId();
			if (previousChapter != null && targetChapterId != null
					&& targetChapterId.equals(previousChapter.getChapterId())) {
				if (targetPageIndex == -1) {
					// For example, a held previous chapter with 12 pages opens at page index 11.
					targetPageIndex = previousChapter.getPageCount() - 1;
					targetOffset = -1;
					loadDirection = 2;
					fromFirstPage = false;
				} else if (targetPageIndex == 0) {
					loadDirection = 1;
				}
				if (previousChapter.hasPage(targetPageIndex)) {
					loadedChapter = previousChapter;
					previousChapter = null;
					showLoadedChapter();
				} else {
					readerState = ReaderMode.LOADING;
					bookManager.loadChapter(targetChapterId, targetPageIndex, targetOffset, fromFirstPage, false);
				}
			} else {
				if (targetPageIndex == -1) {
					targetPageIndex = -1;
					targetOffset = -1;
					loadDirection = 2;
					fromFirstPage = false;
				} else if (targetPageIndex == 0) {
					targetPageIndex = 0;
					targetOffset = 0;
					loadDirection = 1;
				}
				showProgressDialog();
				readerState = ReaderMode.LOADING;
				bookManager.loadChapter(targetChapterId, targetPageIndex, targetOffset, fromFirstPage, false);
			}
		} else {
			CoverPage coverPage;
			// A cover page replaces the current page only when covers are enabled and the provider
			// builds one; a null cover stops further attempts through hasCoverPage. The page
			// loader, flip cache and bitmap cache are cleared before the cover is drawn, so no old
			// neighbour page is shown next to it.
			if (coverEnabled && currentPage != null && hasCoverPage && !currentPage.isCoverPage()
					&& CoverPageProvider.getInstance() != null) {
				coverPage = CoverPageProvider.getInstance().createCoverPage(getCoverSource(),
						currentChapter.getNextChapterId());
				if (coverPage == null) {
					hasCoverPage = false;
				}
			} else {
				coverPage = null;
			}
			if (coverPage != null) {
				dismissDialogs();
				currentPage = coverPage;
				targetChapterId = null;
				if (pageLoader != null) {
					pageLoader.clear();
				}
				if (pageFlipView != null) {
					PageFlipView.clearCache();
				}
				if (PageBitmapCache.getInstance() != null) {
					PageBitmapCache.getInstance().clear();
				}
				if (chapterListView != null) {
					chapterListView.setCurrentChapter(currentChapter.getChapterId(), currentChapter.orderNum);
				}
				renderCurrentPage();
			} else {
				dismissDialogs();
				if (bookManager != null && bookManager.isFascicleBook() && currentChapter != null
						&& !currentChapter.isOnlineChapter()) {
					ToastUtil.show(this, getString(com.obletec.web.R.string.bookreader_fascicle_reach_head));
				} else {
					ToastUtil.show(this, getString(com.obletec.web.R.string.bookreader_reach_head));
				}
				lastButton = null;
				handled = true;
			}
		}
		return handled;
	}
	/**
	 * Offset of the current page's position, or 0 when there is no page or no position.
	 */
	final int getCurrentOffset() {
		return currentPage != null && currentPage.getPosition() != null ? currentPage.getPosition().getOffset() : 0;
	}
	/**
	 * Lays out the four corner touch regions of the page flip view; the
	 * content rect is the area between them.
	 */
	final void layoutTouchRegions() {
		// Example for a 1080 x 1920 screen. prevA is (0, 0, 360, 320), because 1080 * 0.334 =
		// 360.7 and 1920 * 0.167 = 320.6 are cut to whole numbers. backB is (0, 1599, 360, 1920).
		// nextA is (719, 0, 1080, 320), and nextB is (719, 1599, 1080, 1920). contentRect is then
		// (360, 320, 719, 1599).
		Rect prevA = new Rect(0, 0, (int) (screenWidth * 0.167f * 2.0f), (int) (screenHeight * 0.167f));
		Rect backB = new Rect(0, (int) (screenHeight * 0.833f), (int) (screenWidth * 0.167f * 2.0f),
				screenHeight);
		Rect nextA = new Rect((int) (screenWidth * 0.666f), 0, screenWidth,
				(int) (screenHeight * 0.167f));
		Rect nextB = new Rect((int) (screenWidth * 0.666f),
				(int) (screenHeight * 0.833f), screenWidth, screenHeight);

		if (pageFlipView != null) {
			pageFlipView.setScreenSize(screenWidth, screenHeight);
			pageFlipView.setTouchRegions(prevA, backB, nextA, nextB);
		}
		contentRect = new Rect(prevA.right, prevA.bottom, nextA.left, nextB.top);

		if (toolsBar != null) {
			toolsBar.setScreenSize(screenWidth, screenHeight);
		}
	}
	public static BookReader getInstance() {
		return instance;
	}
	public final void showProgressDialog() {
		if (loadingDialog2 != null && !loadingDialog2.isShowing() && canShowDialog()) {
			loadingDialog2.show();
		}

	}
	/**
	 * Clears the flipping state in this reader, the flip view and the content view together, so
	 * none of them is left thinking a flip is running.
	 */
	public final void resetPageFlip() {
		isPageFlipping = false;
		if (pageFlipView != null) {
			pageFlipView.setFlipping(false);
		}
		if (contentView != null) {
			contentView.setFlipping(isPageFlipping);
		}
	}
	/**
	 * Finishes the reader. For a book opened from the shelf with a stored item location, it also
	 * runs onPause itself and sets paused, so the system's later onPause does not save twice. It
	 * then starts the bookshelf activity with the location, the cover path, whether a page was
	 * shown, and the content id.
	 */
	private void exitToBookShelf() {

		if (null != LocalMainActivity.getInstance()) {
			LocalMainActivity.getInstance().hideSideMenu();
		}
		finish();

		if (fromBookshelf && null != bookShelfLocation) {
			if (null != LocalMainActivity.getInstance()) {
				onPause();
				paused = true;
				Intent i = new Intent();
				i.putExtra("book_open_anim", true);
				i.putExtra("open_book_animation", false);
				i.putExtra("bookshelf_item_location", bookShelfLocation);
				i.putExtra("image_path", coverImagePath);
				i.putExtra("need_update_shelf_item", chaptersReady);
				i.putExtra("CONTENT_ID_TAG", contentId);
				LocalMainActivity.getInstance().startActivity(i);
			}
			finish();
		}
	}
	/**
	 * Handles server results by operation: 4 adds a bookmark, 38 deletes one, 5 is ignored, and
	 * any other operation only handles code 7071. Codes arrive as text and are parsed.
	 */
	public final void onServerResponse(String code, int operation, Object info) {
		switch (operation) {
		// add bookmark result
		case 4: {
			BookmarkModel.Callback cb = (BookmarkModel.Callback) info;
			// Codes -1 and 7071 open the error dialog with a retry when
			// ErrorDialogManager.dismissDialogs(null) returns false. 0 confirms with a toast and
			// 3109 only closes dialogs. 3124 stores the bookmark id, notifies the callback and
			// sends a follow-up request with that id. 3125 asks whether to overwrite, and any
			// other code shows its configured message.
			switch (StringUtils2.parseInt(code)) {
			case -1:
			case 7071:
				dismissDialogs();
				if (!ErrorDialogManager.dismissDialogs(null)) {
					new ErrorDialogManager(this).handleErrorStatus(code, new RetryCallback(this));
				}
				break;
			case 0:
				dismissDialogs();
				ToastUtil.show(this, getString(com.obletec.web.R.string.abstract_addbookmark_from_bs_successed));
				break;
			case 3109:
				dismissDialogs();
				break;
			case 3124: {
				if (cb != null) {
					bookMarkId = bookMarkRsp.getBookMarkId();
					cb.onResult();
				}
				BookmarkPresenter presenter = new BookmarkPresenter(bookmarkListener);
				Bundle b = new Bundle();
				b.putString("bookmarkId", bookMarkId);
				presenter.send(b);
				break;
			}
			case 3125: {
				dismissDialogs();
				DialogUtil.showConfirm(appContext, null, appContext.getResources()
						.getString(com.obletec.web.R.string.abstract_addbookmark_overwrite), appContext
						.getResources().getString(com.obletec.web.R.string.button_confirm),
						new OverwriteListener(this), null);
				break;
			}
			default:
				dismissDialogs();
				ToastUtil.show(this, com.obletec.bplusc.appcore.AppConfig.getMessage(code));
				break;
			}
			break;
		}

		case 5:
			break;

		// delete bookmark result
		case 38:
			dismissDialogs();
			switch (StringUtils2.parseInt(code)) {
			case 0:
				ToastUtil.show(this, getString(com.obletec.web.R.string.delete_bookmark_sucess));
				break;
			default:
				ToastUtil.show(this, com.obletec.bplusc.appcore.AppConfig.getMessage(code));
				break;
			}
			break;

		default:
			if ("7071".equalsIgnoreCase(code) && !ErrorDialogManager.dismissDialogs(null)) {
				new ErrorDialogManager(this).handleErrorStatus(code, new ReaderErrorCallback(this));
			}
			break;
		}

	}
    boolean touchInvalid;
    ReaderMenuDialog menuDialog;
    int lastPageB;
    BottomController bottomController;
    BookEngine neuReader;
    SidePageView leftPageView;
    SidePageView rightPageView;
    LoadingDialog progressDialog = null;
    private String bookTitle = null;
    String chapterTitle = null;
    private String coverUrl = null;
    String startChapterId = null;
    private String bookType = null;
    String contentType = null;
    String catalogName = null;
    private LinkedList<String> queuedChapterIds = new LinkedList<>();
    String logTag = "BookReader";
    com.obletec.config.action.ReaderAction configA;
    com.obletec.config.action.ReaderAction configB;
    private Boolean flagA;
    private Boolean flagB;
    private Boolean flagC;
    Intent pendingIntent;
    int currentPageIndex;
    List<String> chapterIds;
    private AdController.Listener adListener;
    private ContentDisplayView.PositionListener positionListener;
    ReaderEventListener readerEventListener;
    ReaderDisplaySettingView.Listener displaySettingListener;
    BrightnessView.Listener brightnessListener;
    private FlipCallback flipCallback;
    private PageFlipView.FlipListener pageFlipListener;
    Runnable pendingRunnable;
    Handler scrollHandler;
    LoginCallback errorCallback;
    LoginCallback retryCallback;
    LoginCallback chargeCallback;
    TaskListener taskListener;
    private PullAddBookMarkView.BookMarkCallback pullBookmarkListener;
    LoginCallback bookmarkCallback;
    BookBottomMrc.Listener bottomMenuListener;
    TaskListener contentTaskListener;
    private ContentDisplayView.NoteListener noteListener;
    /**
     * Types 1 and 20: a finished cover download only resumes TTS. Otherwise the oldest queued id
     * names a downloaded resource, and pages showing it are redrawn. With the flip view idle, the
     * current page and the CURRENT slot are refreshed; during a flip, the CURRENT page and the
     * NEXT slot are.
     */
    public final void handleEvent(String code, int type) {
        switch (type) {
            case 1:
            case 20:
                {
                    String pendingId = "";
                    if (imageDownloading) {
                        imageDownloading = false;
                        TtsUtil.continueReading(bookPath);
                        break;
                    }
                    if (pendingTexts.size() > 0) {
                        pendingId = pendingTexts.removeFirst();
                    } else if (queuedChapterIds.size() > 0) {
                        pendingId = queuedChapterIds.removeFirst();
                    }
                    if (pendingId != null && !pendingId.equals("") && currentPage != null && PageManager.getInstance() != null && pageFlipView != null && contentView != null) {
                        String key = StorageUtils.getFileKey(pendingId);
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
            // Type 15 closes dialogs. Codes 0 and 7107 are silent, 7187 starts a new login, and
            // other codes show their message.
            case 15:
                dismissDialogs();
                switch (StringUtils2.toInt(code)) {
                    case 7107:
                    case 0:
                        return;
                    case 7187:
                        LoginUtil.relogin(appContext);
                        return;
                    default:
                        ToastUtil.show(this, com.obletec.bplusc.appcore.AppConfig.getMessage(code), 1);
                        return;
                }
            default:
                if ("7071".equalsIgnoreCase(code) && !ErrorDialogManager.dismissDialogs(null)) {
                    new ErrorDialogManager(this).handleErrorStatus(code, new ErrorRetryListener(this));
                }
                break;
        }
    }
    /**
     * Releases everything the reader holds. Callbacks and listeners are dropped first, then
     * managers, dialogs, chapters, pages, views and helpers are released and set to null.
     * readerState becomes 0, which is none of the ReaderMode values, and instance is cleared only
     * while it still refers to this reader.
     */
    @Override
    public void clear() {
        bookNote = null;
        readDurationTracker = null;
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
            chapterCacheTask.setListener((ChapterCacheTask.Listener) null);
            chapterCacheTask = null;
        }
        if (annotationManager != null) {
            annotationManager.setListener((AnnotationManager.Listener) null);
            annotationManager = null;
        }
        getWindow().getDecorView().setBackgroundDrawable(null);
        super.clear();
    }
    /**
     * Closes the other reader screens. The listening-book screen stays open when keepAlive is set
     * or when it is already finishing.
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
     * Modes 0 to 3 map to curl, cover, slide and none. Any other value leaves the flip style
     * unchanged but is still stored, both as the flip mode and as the content view's theme style.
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
        // The saved scheme is always the day scheme lastPageB, so leaving night mode restores it.
        ReaderSettings.setColorScheme(lastPageB);
        ReaderSettings.save();
        LayoutConfig.getInstance();
        LayoutConfig.setNightMode(night);
    }
    /**
     * Applies the flag to the bookmark view and the chapter list, stores it in nightMode, and
     * gives the list scheme 5 for true or lastPageB for false; it always returns true.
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
    /**
     * Switches the app theme, stores night mode and reapplies full screen from the settings. It
     * then refreshes the light view, the toolbar's bottom bar and title, the more view and the
     * content theme, and reads nightMode back from the settings at the end.
     */
    final void applyThemeMode(boolean night) {
        if (night) {
            ThemeManager.getInstance().applyNightTheme();
        } else {
            ThemeManager.getInstance().applyDayTheme();
        }
        ReaderSettings.setNightMode(night);
        boolean hideTopBarWhenShown = ReaderSettings.isFullScreen();
        ScreenUtil.setFullScreen((Activity) appContext, hideTopBarWhenShown);
        if (lightSettingView != null) {
            lightSettingView.onResume();
        }

        if (toolsBar != null) {
            toolsBar.bottomBar.setNightMode(ReaderSettings.isNightMode());
            toolsBar.updateTitle();
        }
        if (moreView != null) {
            moreView.refreshTheme();
        }

        if (contentView != null && contentView.themeController != null) {
            contentView.themeController.apply();
        }

        nightMode = ReaderSettings.isNightMode();
    }
    @Override
    public final void refreshChapterContainer() {
        chapterContainer.refresh();
    }
    @Override
    public final void prepareIntent(Intent intent) {
        // Marks touchMoved, keeps the intent, and adds the test-file extras, so the reader started
        // by this intent receives them.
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
        // Looks up a bookmark between the page's start and end offsets in the current chapter,
        // then sets the page and every indicator to match. Skipped while finishing or without a
        // manager, chapter or page.
        if (!finishing && annotationManager != null && currentChapter != null && currentPage != null) {
            int sc = currentPage.startOffset;
            int ec = currentPage.endOffset;
            String coverId = currentChapter.getChapterId();
            // cover and extra pages never carry a bookmark
            Object bookmark = (currentPage != null && (currentPage.isCoverPage() || currentPage.isExtraPage())) ? null : annotationManager.findBookmark(coverId, sc, ec);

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
     * Prepares the next page into the NEXT slot ahead of a flip: the navigator's next page, or the
     * first page of the following chapter. Cover and extra pages skip this. Note annotations are
     * applied once per page, and applying them forces the draw.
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

            if ((info != null) && !info.hasFillExtraAnt()) {
                applyNoteAnnotations(info);
                forceDraw = true;
            }
        }

        contentView.flipPage(PageManager.getInstance().getPage(PageManager.Position.NEXT), page, forceDraw);
    }
    /**
     * The path is the cover directory plus the content id and ".jpg", so content id "123" gives
     * "<cover dir>123.jpg". coverImagePath takes it only when no path is set yet.
     */
    private String buildCoverPath() {
        String path = null;

        path = StorageUtils.getCoverDir() + contentId + ".jpg";

        if (coverImagePath == null) {
            coverImagePath = path;
        }

        return path;
    }
    /**
     * Trimmed name of the current chapter, or an empty string when there is no chapter or no name.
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
     * True when there is no flip layout or it is not visible; seekToPosition checks this before
     * showing the progress dialog.
     */
    private boolean isLoadingHidden() {
        return flipLayout == null || flipLayout.getVisibility() != View.VISIBLE;
    }
    /**
     * Returns the page after or before the current index within the current response, parsing its
     * HTML into a document the first time. Only page 0 carries the chapter name, and only for a
     * chapter number below 2, so "1" keeps it and "3" drops it. An unnumbered chapter with no
     * number also drops it, and a number that fails to parse leaves the name as set.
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
                    if ((chapterPage != null) && (chapterPage.getDocument() == null) && (html != null)) {
                        // Three specific characters are replaced by spaces before parsing.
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
     * Like getAdjacentChapterPage going forward, but past the last page it continues into the
     * first page of the next chapter, when a held response is that chapter.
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
                // backupChapter is preferred over cachedChapter, and either is used only when its
                // id is the current chapter's next id.
                PageResponse pageRsp = backupChapter;
                String nextChapterId = currentChapter.getNextChapterId();
                if (pageRsp == null) {
                    pageRsp = cachedChapter;
                }
                if (nextChapterId != null
                        && nextChapterId.equalsIgnoreCase(pageRsp.getChapterId())
                        && (chapterPage = pageRsp.getPage(0)) != null) {
                    String chapterName2 = pageRsp.getChapterName();
                    try {
                        // Here the name stays when the number is empty or below 2 and is dropped
                        // otherwise; a number that fails to parse keeps the name.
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
                        chapterNavigator.addDocument(pageRsp.getChapterId(), chapterPage.getId(), doc, pageRsp.getContentType(), getReaderHelper());
                        chapterPage.setDocument(doc);
                    }
                    page = chapterNavigator.getPage(pageRsp, 0);
                }
            }
        }
        return page;
    }
  PageController placeholderUnused;
    ChapterInfo prevChapterInfo;
    ChapterInfo currentChapterInfo;
    ChapterInfo nextChapterInfo;
    int pageIndex;
    ReaderRootLayout rootLayout;
    int themeMode;
    PullBookmarkController pullBookmarkController;
    String reserveHint;
    ReservePresenter reservePresenter;
    BookNoteManager noteManager;
    BookMarkManager bookMarkManager;
    ChapterInfo cachedChapterInfo = null;
    ChapterInfo pendingChapterInfo = null;
    private float scaleFactor;
    private boolean ttsFirstClick;
    boolean chaptersLoaded;
    private boolean isAutoPay;
    boolean reserved;
    String reserveFlag;
    boolean reserveEnabled;
    boolean needRefreshUser;
    boolean otherViewsInited;
    ToolbarListener toolbarListener;
    LoginCallback accountCallback;
    ChapterInfo requestedChapterInfo;
    boolean waitingForChapter;
    ProgressSeekListener progressSeekListener;
    RequestCallback reserveCallback;
    ReadDurationRecorder readDurationRecorder;
    private LoadingDialog shareLoadingDialog;
    /**
     * Clears isFromQxt on the launch intent and reports event 3910001 with page type 1, the book
     * id and the co-app flag.
     */
    private void recordReadStat(String contentId2) {
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("isFromQxt", false);
        }
        StatParams dms = new StatParams();
        dms.put("pageType", "1");
        dms.put("bookID", contentId2);
        dms.put("fromCoApp", "1");
        StatReporter.report(3910001L, dms);
    }
    @Override
    public final Bundle buildShareBundle() {
        if (shareLoadingDialog == null) {
            shareLoadingDialog = new LoadingDialog(this, false, (byte) 0);
            shareLoadingDialog.setCancelable(false);
        }
        if (!shareLoadingDialog.isShowing()) {
            shareLoadingDialog.showDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        bundle.putString("chapterId", getChapterId());
        bundle.putString("offSet", String.valueOf(getCurrentOffset()));
        return bundle;
    }
    @Override
    public final void hideShareDialog() {
        if (shareLoadingDialog != null && shareLoadingDialog.isShowing()) {
            shareLoadingDialog.dismissDialog();
        }
    }
    @Override
    public void overridePendingTransition(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            overridePendingTransition(com.obletec.web.R.anim.anim_in, com.obletec.web.R.anim.anim_out_none);
            return;
        }
        String clsName = cn.getClassName();
        if (TextUtils.isEmpty(clsName)) {
            overridePendingTransition(com.obletec.web.R.anim.anim_in, com.obletec.web.R.anim.anim_out_none);
        } else if (clsName.contains("ProductChargeActivity")) {
            overridePendingTransition(com.obletec.web.R.anim.anim_in_for_charge, com.obletec.web.R.anim.anim_out_none);
        } else if (!clsName.contains("Dialog") &&
                !clsName.contains("BookOpenAnimation")) {
            overridePendingTransition(com.obletec.web.R.anim.anim_in, com.obletec.web.R.anim.anim_out_none);
        }
    }
    /**
     * 阅读引擎持久化processID
     */
    @Override
    public boolean persistProcessId() {
        ReaderSettings.setProcessId(android.os.Process.myPid());
        ReaderSettings.save();
        return true;
    }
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
    private boolean hasNoteAnnotations(ReaderPage page) {
        if (page == null || page.getPageContent() == null
                || noteManager == null) {
            return false;
        }

        return applyNoteAnnotations(page.getPageContent());
    }
    /**
     * Rebuilds a page's note annotations. Existing extra annotations are cleared, then every note
     * of the same chapter whose range overlaps the page is added with page-relative offsets.
     * Overlap is strict: page range 100..300 takes a note at 250..400 but not one at 300..400. The
     * filled flag is set even when there are no notes, so the page is not filled again. Returns
     * whether any note was added.
     */
    private boolean applyNoteAnnotations(ContentPage page) {
        List<BookNote> notes = null;
        // fetch chapter notes from the note manager
        if (noteManager != null) {
            notes = noteManager.getNotes();
        }

        page.clearExtraAnnotations();
        if (notes == null) {
            page.setHasFillExtraAnt(true);
            return false;
        }
        boolean flag = false;
        String chapterId = page.getChapterId();
        // Page bounds are converted with transformOffset(…, true) before the comparison, and note
        // bounds are converted back with false before the annotation is built.
        int begin = page.transformOffset(page.getOffset(), true);
        int end = page.transformOffset(page.getContentLength() + page.getOffset(), true);
        for (BookNote note : notes) {
            if (note != null) {
                if (note.getChapterId() != null &&
                        note.getChapterId().equalsIgnoreCase(chapterId)) {
                    int nbegin = note.getStartPosition();
                    int nend = note.getEndPosition();
                    if (begin < nend && end > nbegin) {
                        // intersected with current note
                        nbegin = page.transformOffset(nbegin, false);
                        nend = page.transformOffset(nend, false);
                        BookNoteAnnotation annotation = new BookNoteAnnotation(
                                note.getNoteId(), nbegin, nend,
                                note.getQuote(), note.getContent());
                        // keep a copy of original note information
                        annotation.setRelatedData(note);
                        page.addExtraAnnotion(annotation);
                        flag = true;
                    }
                }
            }
        }
        page.setHasFillExtraAnt(true);
        return flag;
    }
	public final List<BookNote> getNotes() {
		if (noteManager != null)
			return noteManager.getNotes();

		return null;
	}
	public final List<BookMark> getBookmarks() {
		if (bookMarkManager != null) {
			return bookMarkManager.getBookMarks();
		}
		return null;
	}
	public final boolean hasNotes() {
		return noteManager != null ? noteManager.hasNotes() : false;
	}
	/**
	 * A successful delete redraws the pages and tells the chapter list the notes changed; a
	 * failure only shows a toast.
	 */
	public final void deleteNote(BookNote note) {
		if (noteManager == null || note == null) {
			return;
		}
		if (noteManager.deleteNote(note)) {
			// update page content view
			refreshPages();
			if (chapterListView != null) {
				chapterListView.onBookNotesLoaded("0", false);
			}
		} else {
			ToastUtils.show(getString(com.renvilia.reader.ui.R.string.delete_booknote_fail), 0);
		}
	}
	/**
	 * A successful delete refreshes the bookmark indicators of the current page; a failure only
	 * shows a toast.
	 */
	public final void deleteBookmark(BookMark mark) {
		if (bookMarkManager == null || mark == null) {
			return;
		}
		if (bookMarkManager.deleteBookMark(contentId, mark)) {
			// update bookmark state on page view
			refreshBookmarkState();
		}else{
			ToastUtils.show(getString(com.renvilia.reader.ui.R.string.delete_bookmark_fail), 0);
		}
	}
	private void addNote(BookNote note) {
		if (note == null || noteManager == null || note == null) {
			return;
		}
		if (noteManager.addNote(note)) {
			// update page content view
			refreshPages();
			if (chapterListView != null) {
				chapterListView.onBookNotesLoaded("0", true);
			}
		} else {
			ToastUtils.show(getString(com.renvilia.reader.ui.R.string.add_booknote_fail), 0);
		}
	}
	public final void modifyNote(BookNote note) {
		openNoteEditor(note, NoteOperateType.modify);
	}
	/**
	 * Keeps the note in bookNote, so saveNoteEdit can finish the operation when the editor
	 * returns; a null type means add.
	 */
	private void openNoteEditor(final BookNote note, NoteOperateType type) {
		if (note == null) {
			return;
		}
		bookNote = note;
		if (type == null) {
			type = NoteOperateType.add;
		}
		Intent intent = new Intent(this, BookNoteEditActivity.class);
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("startPosition", note.getStartPosition());
		intent.putExtra("endPosition", note.getEndPosition());
		intent.putExtra("digest", note.getQuote());
		intent.putExtra("content", note.getContent());
		intent.putExtra("operate", type.toString());
		intent.putExtra("CHAPTER_ID_TAG", note.getChapterId());
		intent.putExtra("CHAPTER_NAME_TAG", note.getChapterName());
		intent.putExtra("from_Where", "BookReader");
		intent.putExtra("clientVerType", "0");
		startActivity(intent);
	}
	/**
	 * Completes the editor's operation on bookNote. Add sets the content and stores the note.
	 * Modify updates it and, on failure, restores the previous content, so the note in memory
	 * matches what is stored.
	 */
	public final void saveNoteEdit(String content, NoteOperateType type) {
		if (bookNote == null || noteManager == null) {
			return;
		}
		switch (type) {
		case add:
			bookNote.setContent(content);
			addNote(bookNote);
			break;
		case modify:
			BookNote note = bookNote;
			if (note != null) {
				String oldContent = note.getContent();
				note.setContent(content);
				if (!noteManager.updateNote(note)) {
					note.setContent(oldContent);
					ToastUtils.show(getString(com.renvilia.reader.ui.R.string.edit_booknote_fail), 0);
				} else {
					// update page content view
					refreshPages();
					if (chapterListView != null) {
						chapterListView.onBookNotesLoaded("0", true);
					}
				}
			}
			break;
		default:
			break;
		}
	}
    /**
     * A new recorder replaces any earlier one, and each run adds one more page-flip listener.
     */
    final void initStatRecorder() {
        readingRecord = new ReadStatRecorder();
        // counts page flips for the reading statistics
        ArrangerListener.getInstance().addListener(new PageFlipStatListener(this));
    }
    /**
     * Guide type 4 toggles only while the guide has never been shown and the toolbar is hidden;
     * showing it marks it as shown.
     */
    static void toggleGuideDialog(BookReader reader) {
        if (!ReaderSettings.isGuideShown() && (reader.toolsBar == null || reader.toolsBar.isToolbarHidden())) {
            if (reader.guideDialog != null && reader.guideDialog.isShowing()) {
                reader.guideDialog.dismissGuide();
            } else {
                if (reader.guideDialog == null) {
                    reader.guideDialog = new GuideDialog(reader.appContext, (byte) 0);
                }
                reader.guideDialog.setGuideType(4);
                reader.guideDialog.show();
                ReaderSettings.setGuideShown();
            }
        }
    }
    /**
     * Appends the book name, the author (empty when unknown) and the app name to the selected
     * text, copies the result, shows a toast and hides the selection. When the newer clipboard
     * class is unavailable, the older text clipboard service is used.
     */
    static void copyTextToClipboard(BookReader reader, String text) {
        ClipboardManager manager = null;
        try {
            manager = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String bookNameLabel = reader.getResources().getString(com.obletec.web.R.string.pic_share_bookreader_copy_bookname);
            String authorLabel = reader.getResources()
                    .getString(com.obletec.web.R.string.pic_share_bookreader_copy_authorname);
            String originLabel = reader.getResources().getString(com.obletec.web.R.string.pic_share_bookreader_copy_origin);
            String appName = reader.getResources().getString(com.obletec.web.R.string.pic_share_appname_text);
            String author = reader.authorName == null ? "" : reader.authorName;
            String clipText = text + "\n\n\n" + bookNameLabel + reader.bookName + "\n" + authorLabel + author + "\n"
                    + originLabel + appName + "\n";
            if (manager != null) {
                manager.setText(clipText);
            } else {
                // fallback for platforms without android.content.ClipboardManager
                ((android.text.ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE)).setText(clipText);
            }
            ToastUtils.show(reader, reader.getResources().getString(com.obletec.web.R.string.text_copy_success), 1);
            reader.hideTextSelection();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * With a network, starts login with accountCallback; offline it only shows the network-error
     * toast.
     */
    static void loginWithAccountCallback(BookReader reader) {
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            LoginHelper.startLogin(reader, reader.accountCallback);
        } else {
            ToastUtils.show(reader, reader.getString(com.obletec.web.R.string.network_error_hint), 1);
        }
    }
    static void loginWithLoginCallback(BookReader reader) {
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            LoginHelper.startLogin(reader, reader.loginCallback);
        } else {
            ToastUtils.show(reader, reader.getString(com.obletec.web.R.string.network_error_hint), 1);
        }
    }
    /**
     * Creates the presenter once, then sends the user's number in a request header together with
     * the content id and operation type.
     */
    static void requestReserveUpdate(BookReader reader) {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtils.show(reader, reader.getString(com.obletec.web.R.string.network_error_hint));
        } else {
            if (reader.reservePresenter == null) {
                reader.reservePresenter = new ReservePresenter(reader.reserveCallback);
            }
            Bundle bundle = new Bundle();
            HashMap map = new HashMap<>();
            map.put("x-obletec-msisdn", LoginState.getMsisdn());
            bundle.putSerializable("headers", map);
            bundle.putString("contentId", reader.contentId);
            bundle.putString("operationType", reader.operationType);
            reader.reservePresenter.requestReserve(bundle);
        }
    }
    /**
     * A code that is not a number counts as -1. On 0 the chapter info is stored and, when a
     * chapter is awaited, loading ends and its content loads. 7071 opens the account error dialog,
     * and any other code ends an awaited load with a network toast.
     */
    static void onChapterInfoResult(BookReader reader, String code, Object result) {
        int resultCode = -1;
        try {
            resultCode = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (resultCode == 0) {
            if ((reader.requestedChapterInfo = (ChapterInfo) result) != null && reader.waitingForChapter) {
                reader.dismissLoading();
                reader.loadChapterContent();
            }
        } else if (resultCode == 7071) {
            if (!ErrorDialogManager.dismissDialogs(null)) {
                new ErrorDialogManager(reader.appContext).handleErrorStatus("7071", new AccountErrorListener(reader));
            }
        } else if (reader.waitingForChapter) {
            reader.dismissLoading();
            ToastUtils.show(reader, reader.getString(com.obletec.web.R.string.network_error_hint), 1);
        }
    }
    static void checkReserveState(BookReader reader) {
        if (NetworkManager.getInstance().isNetworkAvailable() && LoginState.isLoggedIn()) {
            new ReserveStateChecker(reader, new ReserveStateListener(reader));
        }
    }
    /**
     * Starts timing the current chapter; ReadStatRecorder reports the previous chapter's time when
     * the book or chapter changes.
     */
    static void startReadingRecord(BookReader reader) {
        if (reader.readingRecord != null && reader.currentChapterInfo != null) {
            reader.readingRecord.start(reader.contentId, reader.bookName, reader.authorName,
                    reader.currentChapterInfo.getChapterId(), "" + reader.currentChapterInfo.getChapterLength());
        }
    }
    /**
     * Records the read duration for logged-in users, passing whether the book is local.
     */
    static void recordReadDuration(BookReader reader) {
        if (LoginState.isLoggedIn() && reader.readDurationRecorder != null && reader.currentChapterInfo != null
                && reader.bookManager != null) {
            reader.readDurationRecorder.record(reader.contentId, reader.currentChapterInfo.getChapterId(),
                    reader.currentChapterInfo.chapterLength, reader.bookManager.isLocalBook());
        }
    }
    /**
     * Builds the views that need the content view: a hidden chapter list, with chapters loaded for
     * non-local books, the bottom menu, and the toolbar added to the bookmark view. Then come the
     * gesture detector, the pull-bookmark controller, the progress view and the more view. It also
     * handles plugin updates on Wi-Fi and the user-info refresh, and fills the toolbar title and
     * reserve state from book info.
     */
    static void initOtherView(BookReader reader) {
        new StringBuilder("zxc_opt: ").append(reader.getClass().getSimpleName()).append(" initOtherView() ");
        if (reader.contentView != null && !reader.finishing) {
            reader.otherViewsInited = true;
            reader.chapterListView = new ChapterListViewBook(reader);
            reader.chapterListView.setVisibility(View.INVISIBLE);
            reader.rootLayout.addView(reader.chapterListView, 0);
            if (!reader.bookManager.isLocalBook()) {
                reader.chapterListView.initChapters(reader.bookManager, reader.bookManager.getChapterList(),
                        reader.bookManager.getCurrentChapterId());
            }
            reader.contentView.initBottomMenu();
            reader.bottomMenu = reader.contentView.bottomMrc;
            reader.bottomMenu.setListener(reader.bottomMenuListener);
            reader.toolsBar = new ReaderToolsBar(reader, reader.contentView);
            reader.toolsBar.setToolbarListener(reader.toolbarListener);
            reader.toolsBar.setVisibility(View.INVISIBLE);
            reader.toolsBar.setScreenSize(reader.screenWidth, reader.screenHeight);
            if (reader.reserveHint != null) {
                reader.toolsBar.initReserveHint(reader.reserveHint);
            }
            reader.bookmarkView.addView(reader.toolsBar);
            reader.initToolbarState();
            reader.applyThemeMode(ReaderSettings.isNightMode());
            reader.gestureDetector = new GestureDetector(reader, reader.gestureListener);
            reader.applyFullScreen(reader.fullScreen);
            reader.pullBookmarkController = new PullBookmarkController(reader, reader.bookmarkView);
            reader.pullBookmarkController.setListener(reader.pullBookmarkListener);
            if (reader.progressView == null) {
                try {
                    reader.progressView = (ReaderProgressView) reader.toolsBar.findViewById(com.renvilia.reader.ui.R.id.reader_bottombar_progress);
                    int widthPixels = reader.displayMetrics.widthPixels;
                    float density = reader.displayMetrics.density;
                    ReaderProgressView.resetPosition();
                    reader.progressView.setSeekListener(reader.progressSeekListener);
                    reader.toolsBar.setProgressView(reader.progressView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (reader.moreView == null) {
                reader.moreView = new MoreView(reader);
            }
            // The labelled block runs at most one plugin action. With auto update on and Wi-Fi it
            // starts the download and breaks out; with auto update off and Wi-Fi it stops it.
            pluginCheck: {
                if (ReaderSettings.isPluginAutoUpdateEnabled()) {
                    NetworkManager.getInstance();
                    if (NetworkManager.getNetworkType() == NetworkType.WIFI) {
                        PluginManager.getInstance().startPluginDownload();
                        NetworkManager.getInstance().updateNetworkInfo(NetworkManager.getInstance().getNetworkInfo());
                        break pluginCheck;
                    }
                }
                if (!ReaderSettings.isPluginAutoUpdateEnabled()) {
                    NetworkManager.getInstance();
                    if (NetworkManager.getNetworkType() == NetworkType.WIFI) {
                        PluginManager.getInstance().stopPluginDownload();
                        NetworkManager.getInstance().updateNetworkInfo(NetworkManager.getInstance().getNetworkInfo());
                    }
                }
            }
            ReaderSettings.markPluginChecked();
            setupStatusBar(reader);
            reader.setSupportActionBar(reader.toolsBar.toolbar);
            if (reader.needRefreshUser) {
                try {
                    AccountState.pendingRefresh = false;
                    LoginState.getUserManager().refreshUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (reader.bookInfo != null) {
                if (reader.bottomMenu != null) {
                    reader.bottomMenu.setBookInfo(reader.bookInfo);
                }
                if (reader.ttsPlayer != null) {
                    reader.ttsPlayer.onBookInfoLoaded();
                }
                if (reader.toolsBar != null) {
                    String title = reader.bookInfo.getToolbarTitle();
                    reader.toolsBar.setTitle(title);
                }
                // The reserve-upgrade button shows only when reservation is enabled, the flag is
                // "1" and the book is not reserved yet.
                if (reader.toolsBar != null && reader.reserveEnabled && "1".equals(reader.reserveFlag) && !reader.reserved) {
                    reader.toolsBar.setButtonType(ToolbarButtonType.RESERVEUPGRADE);
                    reader.reserveHint = reader.bookInfo.getReserveUpgradeText();
                    if (reader.reserveHint != null) {
                        reader.toolsBar.setReserveHint(reader.reserveHint);
                    }
                    if (reader.toolsBar != null && !reader.toolsBar.isToolbarHidden()) {
                        reader.refreshToolbar();
                    }
                }
            }
            if (reader.bookManager != null && reader.bookManager.needPreload()) {
                PreloadManager.getInstance().start();
            }
        }
    }
    /**
     * Times reading per chapter and reports whole seconds through ReadDurationStat. start reports
     * the running chapter when the book or chapter changes and then resets. stop reports without
     * resetting, and onResume moves startTime to now, so paused time is not counted.
     */
    private final class ReadStatRecorder {
        String bookId;
        String bookName;
        String bookAuthor;
        String chapterId;
        String chapterLength;
        long startTime;
        String bookType = "ebook";

        private ReadStatRecorder() {}

        public final void start(String bookId, String bookName, String bookAuthor,
                String chapterId, String chapterLength) {

            // For example, started at 1 000 000 ms and switched at 1 065 400 ms reports 65
            // seconds; integer division drops the remainder.
            if (!TextUtils.isEmpty(this.bookId) && !TextUtils.isEmpty(this.chapterId) && this.startTime != 0
                    && (!this.bookId.equals(bookId) || !this.chapterId.equals(chapterId))) {
                //记录上一次阅读时长
                long now = System.currentTimeMillis();
                long duration = (now - this.startTime)/1000;
                report(duration);
            }

            //重设阅读数据
           this.bookId = bookId;
           // A null name or author becomes an empty string; the ids and length are kept as given.
           this.bookName = bookName==null?"":bookName;
           this.bookAuthor = bookAuthor==null?"":bookAuthor;
           this.chapterId = chapterId;
           this.chapterLength = chapterLength;
           this.startTime= System.currentTimeMillis();
        }

        public final void stop() {
            if (!TextUtils.isEmpty(bookId)
                    && !TextUtils.isEmpty(chapterId)
                    && this.startTime != 0) {
                long now = System.currentTimeMillis();
                long duration = (now - this.startTime)/1000;
                report(duration);
            }

        }

        /**
         * book_type is "ebook", the field's only value in this class.
         */
        private void report(long duration) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("book_id", bookId);
            params.put("book_name", bookName);
            params.put("book_author", bookAuthor);
            params.put("book_type", bookType);
            params.put("chapter_id", chapterId);
            params.put("chapter_length", chapterLength);
            params.put("duration", String.valueOf(duration));
            ReadDurationStat.report(BookReader.this.appContext, params);
        }

    }

}
