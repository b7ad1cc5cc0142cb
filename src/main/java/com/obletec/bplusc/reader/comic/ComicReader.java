package com.obletec.bplusc.reader.comic;

import com.obletec.config.action.ReaderAction;
import com.obletec.utils.storage.MediaListener;

import com.obletec.utils.DownloadTypes;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bookshelf.BookshelfManager;
import com.obletec.bplusc.bookshelf.BookshelfSyncTask;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.helper.ReadingTracker;
import com.obletec.bplusc.appcore.SignSeedManager;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginLauncher;
import com.obletec.bplusc.login.TokenHelper;
import com.obletec.bplusc.login.UserInfo;
import com.obletec.bplusc.presenter.bookmark.BookmarkSyncPresenter;
import com.obletec.bplusc.presenter.model.GetSignSeedForSecurityRsp;
import com.obletec.bplusc.presenter.model.pay.SubscribeContentRsp;
import com.obletec.bplusc.presenter.order.ContentRequestPresenter;
import com.obletec.bplusc.presenter.order.SubscribePresenter;
import com.obletec.bplusc.presenter.payment.PaymentRequestPresenter;
import com.obletec.bplusc.reader.ChapterGridView;
import com.obletec.bplusc.reader.DisplayView;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.PageTouchHelper;
import com.obletec.bplusc.reader.ProductChargeActivity;
import com.obletec.bplusc.reader.ToolsListener;
import com.obletec.bplusc.reader.book.BookDownloadDialog;
import com.obletec.bplusc.reader.comic.dialog.ComicSettingDialog;
import com.obletec.bplusc.reader.comic.dialog.ComicHelpDialog;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.ReaderUrlBuilder;
import com.obletec.bplusc.reader.ui.DialogUtil;
import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.bplusc.reader.widget.ReaderWidgetListener;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.sunshinepay.SunshinePayManager;
import com.obletec.bplusc.sunshinepay.SunShineSdk;
import com.obletec.bplusc.sunshinepay.SunshinePayInitializer;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.common.bookmark.BookMark;
import com.obletec.common.model.bookshelf.AddUserBookmarkRsp;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.presenter.AddSystemBookmarkPresenter;
import com.obletec.common.presenter.AddUserBookmarkPresenter;
import com.obletec.common.presenter.DeleteBookmarkPresenter;
import com.obletec.common.presenter.xmlparser.AddUserBookMarkNewRsp;
import com.obletec.common.presenter.xmlparser.AddUserBookMarkRsp_XMLDataParser;
import com.obletec.common.presenter.xmlparser.ChapterInfoRsp_XMLDataParser;
import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.common.reader.BookmarkLoader;
import com.obletec.common.reader.ReaderCallback;
import com.obletec.common.reader.PayUtils;
import com.obletec.config.AppConfig;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.request2.RequestManager;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.daoframework.SystemBookmark;
import com.obletec.utils.daoframework.ReadingRecord;
import com.obletec.utils.db.DownloadDao;
import com.obletec.utils.database.dao.LocalBookDao;
import com.obletec.utils.db.SystemBookmarkDao;
import com.obletec.utils.db.BookDaoManager;
import com.obletec.utils.db.model.DownloadData;
import com.obletec.utils.model.ContentInfo2;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.device.BrightnessUtils;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 漫画阅读器的activity类
 */
public class ComicReader extends CMActivity implements ReaderWidgetListener,
        SunshinePayManager.PayResultCallback, SunshinePayManager.PayStateListener, ReaderCallback {

    /**
     * The most recent reader created. onCreate sets it; onDestroy clears it only while it still
     * points at that reader, so a newer reader's value survives an older one's destruction.
     * openContentEndPage finishes it, and the sign-seed requests are given it.
     */
    protected static ComicReader instance;

    /**
     * 图书详情网页地址
     */
    public static final String BOOK_URL = AppConfig.BOOK_DETAIL_URL;

    /**
     * 图书分享网页地址
     */
    public static final String SHARE_URL = AppConfig.BOOK_DETAIL_URL;

    // 是否是在线阅读
    public static boolean isOnLine = true;

    /**
     * Sent as the versionCartoon parameter by loadOnlineInfo, requestPayment, sendOrderRequest and
     * requestChapterInfo.
     */
    public static String versionCartoon = "2";

    static final Handler mainHandler = new MainThreadHandler(Looper.getMainLooper());

    /**
     * End dialog for a chapter with no next chapter to go to, built by createDialog(2) through
     * showOfflineDialog; onNewIntent dismisses it and onDestroy destroys it.
     */
    public CommonReaderDialog offlineEndDialog;

    public RelativeLayout containerLayout;

    /**
     * Made in initViews on the main thread. setLoadingState sends it 2 and 3, and its message 1
     * marks the chapter's first page as shown (see ComicHandler); onDestroy removes its pending
     * messages before dropping it.
     */
    public ComicHandler handler;

    /**
     * Drawer pane that holds chapterGridView; while the drawer is open, the back key closes it and
     * touches are offered to it first.
     */
    public FrameLayout chapterMainLayout;

    /**
     * Holds rootFrame, which in turn holds the page view and the tools bar; readerView refers to
     * the same layout.
     */
    public FrameLayout comicMainLayout;

    /**
     * From the isFromBookMarkList extra; while true, readIntent keeps the current book name and
     * logo URLs instead of reading them from the intent.
     */
    private boolean isFromBookmarkList;

    /**
     * Used by applyVolumeSetting to read stream 2 (AudioManager.STREAM_RING) and that stream's
     * maximum.
     */
    private AudioManager audioManager;

    /**
     * A centre menu panel. While its shown flag is set, dispatchTouchEvent hides it on a finger
     * lift outside its bounds and swallows that event.
     */
    private CenterMenuPanel overlayView;

    private CenterMenuPanel floatingPanelView;

    /**
     * pageId and blockId come from the intent and default to "-99" and "-1" when missing or empty;
     * they travel with the content, chapter-info and charge requests and with the chapter grid's
     * extras.
     */
    private String pageId;

    private String blockId;

    // 屏幕信息对象
    private DisplayMetrics displayMetrics;

    /**
     * Set by onNewIntent so that readIntent reads the new intent instead of getIntent();
     * readIntent clears it when done.
     */
    private Intent newIntent;

    /**
     * Made by initRecentlyRead only when a network is up and the user is logged in; it is handed
     * resultCallback.
     */
    com.obletec.bplusc.reader.recentlyread.BookmarkLoader recentlyReadHelper;

    /**
     * touchTopY and touchBottomY bound the vertical band in which dispatchTouchEvent treats a tap
     * as a page tap. The band is the whole view while the bars are hidden, and runs from below the
     * title and status bars to the top of the bottom bar (or its pop view) while they are shown.
     */
    private float touchTopY;

    private float touchBottomY;

    /**
     * payCounter, simsi and stoken are passed unchanged in every order and subscribe request
     * bundle.
     */
    private int payCounter;

    private String simsi;

    private String stoken;

    /**
     * Replaced by readIntent only when the intent carries a non-empty AUTHOR_NAME_TAG, so a reopen
     * without an author keeps the previous one.
     */
    private String authorName;

    /**
     * Product and price data of a chapter that must be paid for, set by handleChargeInfo or by a
     * 2016 chapter-info reply. launchChargeActivity opens the charge page only while it is set,
     * and the 9229 payment path reads its order fields.
     */
    protected ContentProductInfo productInfo;

    private boolean pauseFlag;

    // 书架书籍所在位置
    private int[] bookshelfItemLocation;

    // 是否从书架进入
    private boolean fromBookshelf;

    /**
     * Local file path of the cover image, set by updateCoverImage even while its download is still
     * under way, and sent with the close-book animation intent.
     */
    private String imagePath;

    /**
     * The four bar animations are built in initViews from the bar heights. The two bottom ones are
     * rebuilt on each animated show or hide, so that their distance includes the pop view's
     * height.
     */
    private Animation topInAnim;

    private Animation topOutAnim;

    private Animation bottomInAnim;

    private Animation bottomOutAnim;

    /**
     * Title and bottom bar heights in pixels, read from dimension resources in initViews; they
     * size the slide animations and the top of the tap band.
     */
    private float topTitleBarHeight;

    private float bottomTitleBarHeight;

    /**
     * Set by finish(). Once it is true, onPartContentSuccess ignores replies and
     * launchChargeActivity opens nothing.
     */
    private boolean finished;

    /**
     * Recreated on every loadOnlineInfo and requestPayment call, so only the latest part-content
     * request has a live presenter.
     */
    private PaymentRequestPresenter paymentPresenter;

    /**
     * Sends the order requests of sendOrderRequest; it was built with partContentCallback.
     */
    private ContentRequestPresenter contentPresenter;

    /**
     * Sends the one-unit subscribe request of sendSubscribeRequest; it was built with
     * resultCallback.
     */
    private SubscribePresenter subscribePresenter;

    /**
     * Created with request number 5; handleResult answers true for 5 without further handling.
     */
    private AddSystemBookmarkPresenter addSystemBookmarkPresenter;

    /**
     * Created with request number 4, which handleResult treats as the add-bookmark reply.
     */
    AddUserBookmarkPresenter addUserBookmarkPresenter;

    /**
     * Sends the chapter-info request of requestChapterInfo; it was built with resultCallback.
     */
    private BookmarkSyncPresenter bookmarkSyncPresenter;

    /**
     * Display panel whose toggled flag gates startAutoPlay and stopAutoPlay, and whose layouts
     * ComicHandler switches by file type.
     */
    DisplayView displayView;

    private PageTouchHelper pageTouchHelper;

    ChapterGridView chapterGridView;

    /**
     * Percentage text kept by calculateProgress; the recent-read and shelf records get a page
     * progress text only while it is set.
     */
    private String progressText;

    private ImageDownloadPresenter imageRequest;

    int stateRequest;

    String autoPlaySpeed;

    /**
     * The user's bookmarks from the server. Each entry's getPosition() is a zero-based page index,
     * compared with comicView.getCurrentPage() together with a chapter id.
     */
    ArrayList<AddUserBookMarkNewRsp> bookmarkList;

    /**
     * Zero-based page stored by addUserBookmark; deleteCurrentBookmark looks this page up when the
     * server answers the add with 3124.
     */
    int currentPosition;

    /**
     * Held only during auto-play: startAutoPlay acquires it and releaseWakeLock frees it.
     */
    private PowerManager.WakeLock wakeLock;

    ComicSettingDialog settingDialog;

    /**
     * Help dialog; showGuideDialogOnce also keeps the one-time guide here.
     */
    ComicHelpDialog autoPlayDialog;

    /**
     * Landscape setting drawer shown by showSettingPopup; dismissPopupWindow closes it and drops
     * the reference.
     */
    PopupWindow settingPopup;

    /**
     * Switch icon in the setting popup; its image follows autoPlayEnabled.
     */
    ImageView batterySwitch;

    RelativeLayout aboutHelpLayout;

    private SunshinePayManager sunShinePay;

    DrawerLayout drawerLayout;

    /**
     * hideTimer and hideTimerTask are made together by startHideTimer and cancelled together by
     * cancelHideTimer, which acts only while both are set.
     */
    Timer hideTimer;

    TimerTask hideTimerTask;

    ChatSession chatSession;

    /**
     * The reader itself, kept as a Context for dialogs and toasts; onDestroy sets it to null.
     */
    protected Context context;

    /**
     * Event time of the last key up handled by onKeyUp, used for its 500 ms debounce.
     */
    public long lastKeyTime;

    /**
     * Chapter end dialog with previous/next entries, built by createDialog(1) through
     * handleChapterCharge.
     */
    public CommonReaderDialog endDialog;

    private final String logTag = "ComicReader";

    /**
     * Indicator bar that initViews adds to the bottom bar's landscape container (indicatorBar);
     * the portrait one is bottomIndicatorBar.
     */
    ScrollableIndicatorBar topIndicatorBar = null;

    // 单行进度栏
    ScrollableIndicatorBar bottomIndicatorBar = null;

    /**
     * From the BSVIEW_FLAG extra; finishReader clears it.
     */
    private boolean finishOnExit = false;

    /**
     * enterFullScreen sets it and hideToolsBarImmediate clears it, at the end of a show or a hide;
     * onNewIntent resets it to false.
     */
    public boolean fullScreen = false;

    FrameLayout rootFrame = null;

    /**
     * Created by initViews, and again by handleChapterEnd, with a flag that follows whether the
     * bars are shown. A back press on it goes to BackKeyListener.
     */
    protected LoadingDialog loadingDialog = null;

    public ComicPageView comicView = null;

    String contentId = null;

    /**
     * Id of the current chapter. Chapter changes set it before queryLocalChapter, so that the
     * download lookup uses the new chapter.
     */
    protected String chapterId = null;

    protected String bookName = null;

    // 当前章节名称
    protected String chapterName = null;

    /**
     * Charge mode of the product. "2" makes handleChargeInfo try an order request instead of a
     * subscribe request.
     */
    protected String chargeMode = null;

    protected String productId = null;

    protected String bigLogoUrl = null;

    protected String smallLogoUrl = null;

    /**
     * Set once a chapter has been handed to the page view (updateUI, loadContent). Progress is
     * saved and settings are reapplied only while it is true, and chapter changes clear it.
     */
    protected boolean hasInitialized = false;

    /**
     * touchDownX and touchDownY hold the last down position; -1 means no down is pending, and then
     * the next up does nothing.
     */
    protected float touchDownX = -1.0F;

    protected float touchDownY = -1.0F;

    /**
     * Chapter metadata. As queryLocalChapter fills it, bookId and bookName hold the previous and
     * next chapter ids, chapterName and coverImage hold their names, and volumeId holds the
     * current chapter name. createDialog reads summary and category as the previous and next
     * chapters' free flags ("0" is free).
     */
    protected ContentInfo2 chapterInfo = null;

    /**
     * Set by handleChapterEnd while it asks for chapter info at the end of a downloaded chapter.
     * The request-2 reply in handleResult clears it and decides where to go next.
     */
    protected boolean pendingChapterLoad = false;

    /**
     * Progress dialog from showWaitDialog; dismissProgressDialog closes it but keeps the
     * reference.
     */
    protected Dialog waitDialog = null;

    // 漫画本地存储文件地址
    String localPath = null;

    /**
     * Page number from CHAPTER_NUM_TAG, where -1 becomes 0. It is passed to comicView.load and
     * sent as the parameters value of loadOnlineInfo, and chapter changes reset it to 0.
     */
    int chapterNum = 0;

    /**
     * Sent as the parameters value of sendOrderRequest.
     */
    private int subscribeOffset = 0;

    private int resetPage = 0;

    /**
     * From the DOWNLOAD_FLAG extra; handed on to the chapter grid by sendShareIntent.
     */
    private boolean downloadFlag = false;

    /**
     * Cleared when an XML chapter-info reply cannot be parsed; from then on onPause and
     * handleChapterEnd save no progress for this reader.
     */
    private boolean saveRecord = true;

    /**
     * While true, handleResult answers true at once and handles nothing; handleChapterEnd clears
     * it before asking for chapter info.
     */
    boolean skipResult = false;

    private final int modeFirst = 1;

    private final int modeSecond = 2;

    public final int modeThird = 3;

    /**
     * True during auto-play; onPause, page taps and indicator selections stop auto-play and clear
     * it.
     */
    boolean autoPlaying = false;

    /**
     * Set after a chapter load or a subscription succeeded. When a later result asks for payment,
     * a true value opens the charge page once and is then cleared; handleChargeInfo orders or
     * subscribes directly only while it is true.
     */
    boolean pendingOrder = false;

    protected String pendingUrl = null;

    /**
     * 1 after onCreate, onNewIntent or markLifecycleStarted; 0 after onDestroy.
     */
    int lifecycleState = 0;

    /**
     * Remembers that checkNetworkAllowed refused for lack of network, so that the next call that
     * passes shows the connected toast once.
     */
    private boolean networkRetry = false;

    /**
     * Set on a back key down seen here. onKeyUp acts on a back up only when this is set, so a back
     * up without its down does nothing.
     */
    private boolean backPressed = false;

    /**
     * True from a new intent or chapter change until applyPendingReload runs after setResumeFlag.
     * While it is true, the options menu is refused and onPause saves no progress.
     */
    public boolean reloadPending = true;

    /**
     * Token queue for the chapter-info reply. resetRequestOrder leaves exactly one token; a
     * request-2 reply is handled only while a token is there, and it consumes that token, so
     * further replies after one reset are ignored.
     */
    private LinkedList<String> requestOrder = new LinkedList<>();

    /**
     * Share dialog from showShareDialog.
     */
    BookDownloadDialog downloadDialog = null;

    public final int MODE_ONE = 1;

    public final int MODE_TWO = 2;

    public final int MODE_THREE = 3;

    public final int MODE_FOUR = 4;

    /**
     * Single-chapter price returned by the charge page (PRODUCT_PRICE). handleChargeInfo orders
     * automatically only when it equals the product's vipFee.
     */
    private String vipFee = null;

    /**
     * String from the reply's file-name key, passed to comicView.setContentData before the content
     * loads.
     */
    private String productPrice = "";

    /**
     * Set by ComicHandler message 1 once the chapter's first page shows, and cleared on chapter
     * changes. dispatchTouchEvent handles page taps only while it is true, and it also gates the
     * status bar and the progress button.
     */
    public boolean miguShown = false;

    /**
     * Set by setResumeFlag; applyPendingReload does nothing until then.
     */
    private boolean resumeFlag = false;

    /**
     * refreshAfterDownload acts only while this is true.
     */
    private boolean refreshFlag = false;

    /**
     * File extension of the chapter. ".p2f" and ".dmh" choose the page-turn path, the menu key
     * behaviour, the display panel layout and whether landscape is offered.
     */
    String fileExt = null;

    /**
     * Resource type. queryLocalChapter maps a download's "6" to "2" and every other value to "1";
     * types "1" and "2" give bookmark and content types "2" and "6".
     */
    protected String resourceType = null;

    private String lastRequestKey = null;

    public ComicToolsBar toolsBar = null;

    /**
     * Menu panel with the bookmark, shelf and other buttons; its bookmark state follows
     * bookmarkList and its shelf state follows updateBookmarkButton.
     */
    MoreView moreView = null;

    private int screenWidth = 0;

    /**
     * Id that deleteCurrentBookmark finds for the current chapter and page.
     */
    protected String bookmarkId = null;

    private final String resTypeOne = "1";

    private final String resTypeTwo = "2";

    /**
     * Set to true on a new intent, and by applyPendingReload while a reload is pending.
     */
    public boolean firstRun = true;

    /**
     * Set once handleBookmarkList has run, whether or not a list was loaded.
     */
    boolean bookmarksLoaded = false;

    // 收藏列表
    List<String> favoriteIds = null;

    /**
     * fromDetail and fromBookshelfTrack choose which online or offline reading events
     * queryLocalChapter reports.
     */
    private Boolean fromDetail = false;

    private Boolean fromBookshelfTrack = false;

    /**
     * ComicHandler reports its first-shown event only while this is true; clearFirstLoad resets
     * it, and onCreate and onDestroy set it again.
     */
    private boolean firstLoad = true;

    /**
     * Zero-based index of the current page; pageCount holds the chapter's page count. Both are
     * refreshed from comicView or set through setPageCounter.
     */
    private int lastPage = 0;

    private int pageCount = 0;

    // 重连次数
    private final int loadingRetry = 2;

    // 滑屏防抖动时间
    private final int delayMs = 200;

    // 滑动可见度
    private final float minAlpha = 0.3F;

    // 滑动可见度
    private final float maxAlpha = 1.0F;

    // 动画次数，进行动画时不可使用以下变量
    int animationCount = 0;

    // 进行动画中
    boolean animating = false;

    // 最顶部状态栏高度
    private int statusBarHeight = 0;

    // 是否为横屏
    public boolean isLandscape = false;

    // 在横屏之前的文件类型
    String lastOrientationType = null;

    // 标识chapterinfo是否返回
    boolean chapterLoaded = false;

    /**
     * Set by onPause. The next onResume reloads the page view after 500 ms and clears it.
     */
    private boolean resumePending = false;

    // 首次网络错误上报
    public boolean firstNetworkCheck = true;

    // 系统收藏类型 "0"为普通书
    String bookmarkType = "0";

    int pendingPlayCount = 0;

    /**
     * downX and moveX hold the raw X positions of the last down and move of a touch.
     */
    private float downX = -1.0F;

    private float moveX = -1.0F;

    /**
     * Asks saveReadingRecord to call exitReader after an online save; the flag is cleared before
     * the exit.
     */
    boolean exitAfterSave = false;

    /**
     * Landscape state kept by saveOrientation; onResume requests landscape again while it is true.
     */
    boolean orientationSwitch = false;

    /**
     * Member-right choice returned by the charge page (iChecked). It is reset to 0 whenever the
     * charge page opens and is sent with order requests.
     */
    private int userEquity = 0;

    /**
     * Added to StorageManager in onCreate and removed in onDestroy.
     */
    private MediaListener storageListener = new ComicReaderCallback(this);

    boolean destroyed = false;

    /**
     * Callback of the payment-id part-content request made by requestPayment.
     */
    private RequestCallback payCallback = new ComicSuccessCallback(this);

    /**
     * While true, hiding the bars locks the drawer closed (lock mode 1, LOCK_MODE_LOCKED_CLOSED);
     * showing them always unlocks it (mode 0).
     */
    boolean drawerLockEnabled = true;

    private boolean storageShared = false;

    /**
     * Click listeners are built once here for the menus. catalogClickListener and onMenuClick are
     * both catalog listeners, and settingClickListener and readViewClickListener are both setting
     * listeners; onDestroy drops most of them.
     */
    protected View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);

    protected View.OnClickListener bookmarkClickListener = new BookmarkClickListener(this);

    protected View.OnClickListener catalogClickListener = new CatalogClickListener(this);

    protected View.OnClickListener onDetailClick = new DetailClickListener(this);

    protected View.OnClickListener favoriteClickListener = new AddToBookshelfClickListener(this);

    protected View.OnClickListener shareClickListener = new ShareClickListener(this);

    protected View.OnClickListener onMenuClick = new CatalogClickListener(this);

    protected View.OnClickListener onCommentClick = new CommentClickListener(this);

    protected View.OnClickListener downloadClickListener = new DownloadClickListener(this);

    protected View.OnClickListener onFontClick = new FontClickListener(this);

    protected View.OnClickListener onProgressClick = new ProgressClickListener(this);

    protected View.OnClickListener onLightClick = new LightClickListener(this);

    protected View.OnClickListener settingClickListener = new SettingClickListener(this);

    /** The more panel's reading-view button: the display (reading mode) settings. */
    View.OnClickListener readViewClickListener = new SettingClickListener(this);

    /**
     * While true, a tap on the reader's tools bar (ToolsBar) goes to handleTap instead of the bar.
     */
    public boolean tapEnabled = false;

    /** The view the comic is shown in (the main layout); popups of the tools bar anchor on it. */
    public View readerView;

    LoginCallback loginCallback = new OpenBookstoreTask(this);

    /**
     * The more menu's monthly ticket button: logs in, then opens the ticket page (loginCallback).
     */
    View.OnClickListener ticketClickListener = new ComicMenuClickListener(this);

    /**
     * Used by deleteBookmark(BookMark), unlike deleteCurrentBookmark, whose presenter is given
     * resultCallback.
     */
    private RequestCallback deleteBookmarkCallback = new DeleteBookmarkCallback(this);

    protected View.OnClickListener orientationClickListener = new OrientationClickListener(this);

    /**
     * Counts calls to handleResultPartContent; chapter changes and new intents reset it.
     */
    int partContentCount = 0;

    private boolean launchedCharge = false;

    /**
     * Callback given to the payment presenter of loadOnlineInfo and to the content presenter of
     * sendOrderRequest.
     */
    private RequestCallback partContentCallback = new ChapterDataCallback(this);

    /**
     * Callback shared by the subscribe, bookmark, chapter-info, recent-read, delete and sign-seed
     * requests.
     */
    private RequestCallback resultCallback = new ComicDataCallback(this);

    /**
     * Handler given to the cover image download; onDestroy removes its messages and drops it.
     */
    Handler pendingHandler = new ReaderHandler(this);

    /**
     * Request type kept while a sign seed is fetched after 9040/9041; handleSignSeedResult opens
     * the charge page with it if the seed request fails.
     */
    int pendingRequestType = -1;

    LoginCallback subscribeLoginCallback = new OrderNumBroadcastTask(this);

    LoginCallback bookmarkLoginCallback = new BookmarkLoginCallback(this);

    LoginCallback favoriteLoginCallback = new FavoriteLoginCallback(this);

    public ToolsListener toolsListener = new MenuActionListener(this);

    /**
     * Listener that the brightness panel's bar reports to; applyBrightness feeds it the kept
     * brightness.
     */
    AbsScrollableIndicatorBar.IndicatorListener indicatorListener = new BrightnessBarListener(this);

    /**
     * Read from ReaderSettings.isBatteryShown(); decides the battery switch icon in the setting
     * popup.
     */
    boolean autoPlayEnabled = true;

    /**
     * Passed to the setting dialog built in initViews.
     */
    private View.OnClickListener autoPlayClickListener = new MenuClickListener(this);

    /**
     * Passed to the one-time guide dialog.
     */
    View.OnClickListener guideClickListener = new RightHandModeClickListener(this);

    DisplayView.DisplayCallback displayViewListener = new DisplayViewListener(this);

    /**
     * Lets showWaitDialog build its first dialog; showWaitDialog clears it.
     */
    boolean canShowWaitDialog = true;

    /**
     * Registered in onCreate for the reader refresh, connectivity, user-present and
     * download-finished actions, and unregistered in onDestroy.
     */
    private BroadcastReceiver connectReceiver = new ComicBroadcastReceiver(this);

    LoginCallback shareLoginCallback = new ShareLoginCallback(this);

    LoginCallback nextChapterLoginCallback = new LoginCallbackTask(this);

    LoginCallback previousChapterLoginCallback = new LoginSuccessTask(this);

    public LoginCallback needLoginCallback = new NeedLoginCallback(this);

    LoginCallback recentLoginCallback = new RecentLoginCallback(this);

    /**
     * Registered in onCreate for login success and web refresh; onDestroy unregisters it and drops
     * it.
     */
    private BroadcastReceiver userReceiver = new NetworkChangeReceiver(this);

    /**
     * Set by finishReader after it has called onPause itself, so the system's later onPause saves
     * nothing a second time.
     */
    private boolean skipPause = false;

    /**
     * Attached to every bar animation built by createAnimation.
     */
    private Animation.AnimationListener animListener = new AnimListener(this);

    /**
     * Made on the first touch that reaches the gesture step while the bars are hidden.
     */
    private GestureDetector gestureDetector = null;

    GestureDetector.OnGestureListener gestureListener = new ReaderGestureListener(this);

    /**
     * Only online reading needs the network, so with a local chapter nothing happens. Without a
     * connection the loading dialog is closed and the error toast shown, but the reader stays
     * open.
     */
    static void showNetworkErrorIfOffline(ComicReader reader) {
        if (!NetworkManager.getInstance().isConnected() && isOnLine) {
            if (reader.loadingDialog != null && reader.loadingDialog.isShowing()) {
                reader.loadingDialog.dismiss();
            }
            ToastUtil.show(reader.getString(com.obletec.web.R.string.network_error_hint), 1);
        }
    }

    static void saveRecordWithPaging(ComicReader reader) {
        reader.saveReadingRecord(true);
    }

    /**
     * Drops the share dialog reference and returns null, so that a caller can use it in an
     * assignment.
     */
    static BookDownloadDialog clearDownloadDialog(ComicReader reader) {
        reader.downloadDialog = null;
        return null;
    }

    /**
     * 首次进入时显示操作引导
     */
    static void showGuideDialogOnce(ComicReader reader) {
        // The guide type is 4 in landscape and 3 in portrait. Each orientation's setting is marked
        // shown right after its dialog opens, so each guide appears once.
        if (reader.isLandscape) {
            if (ReaderSettings.isLandscapeGuideNeeded()) {
                reader.autoPlayDialog = new ComicHelpDialog(reader.context, reader.guideClickListener, 4);
                reader.autoPlayDialog.show();
                ReaderSettings.setLandscapeGuideShown();
            }
        } else if (ReaderSettings.isPortraitGuideNeeded()) {
            reader.autoPlayDialog = new ComicHelpDialog(reader.context, reader.guideClickListener, 3);
            reader.autoPlayDialog.show();
            ReaderSettings.setPortraitGuideShown();
        }
    }

    /**
     * Acts only when both the timer and the task exist; both are cancelled and dropped, so a later
     * startHideTimer starts from empty fields.
     */
    static void cancelHideTimer(ComicReader reader) {
        if (reader.hideTimer != null && reader.hideTimerTask != null) {
            reader.hideTimerTask.cancel();
            reader.hideTimer.cancel();
            reader.hideTimerTask = null;
            reader.hideTimer = null;
        }
    }

    /**
     * Schedules ComicHideTimerTask to run once after 4000 ms; java.util.Timer runs it on the
     * timer's own background thread, not the UI thread.
     */
    static void startHideTimer(ComicReader reader) {
        reader.hideTimer = new Timer();
        reader.hideTimerTask = new ComicHideTimerTask(reader);
        reader.hideTimer.schedule(reader.hideTimerTask, 4000L);
    }

    /**
     * Builds the landscape setting drawer with wrap-content width (-2), match-parent height (-1)
     * and focus. Gravity 5 is Gravity.RIGHT and soft input mode 16 is SOFT_INPUT_ADJUST_RESIZE.
     * Each call makes a new PopupWindow in settingPopup, and its switch icon shows
     * autoPlayEnabled.
     */
    static void showSettingPopup(ComicReader reader) {
        View view = reader.getLayoutInflater().inflate(com.renvilia.reader.ui.R.layout.comic_bottom_setting_drawer, null);
        reader.settingPopup = new PopupWindow(view, -2, -1, true);
        reader.settingPopup.setAnimationStyle(com.renvilia.reader.ui.R.style.AnimationRightFade);
        reader.settingPopup.setBackgroundDrawable(new BitmapDrawable(reader.context.getResources()));
        reader.settingPopup.setSoftInputMode(16);
        Rect rect = new Rect();
        ((Activity) reader.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int offset = rect.bottom - reader.settingPopup.getWidth();
        reader.settingPopup.showAtLocation(reader.rootFrame, 5, -offset, 0);
        reader.settingPopup.setTouchInterceptor(new TouchInterceptListener(reader));
        reader.settingPopup.setOutsideTouchable(true);
        reader.aboutHelpLayout = (RelativeLayout) view.findViewById(com.renvilia.reader.ui.R.id.about_help_layout);
        reader.aboutHelpLayout.setOnClickListener(new ReaderMenuClickListener(reader));
        reader.batterySwitch = (ImageView) view.findViewById(com.renvilia.reader.ui.R.id.battery_switch_on_off);
        if (reader.autoPlayEnabled) {
            reader.batterySwitch.setBackgroundResource(com.renvilia.reader.ui.R.drawable.comic_set_open);
        } else {
            reader.batterySwitch.setBackgroundResource(com.renvilia.reader.ui.R.drawable.comic_set_colse);
        }
        reader.batterySwitch.setOnClickListener(new BatteryToggleClickListener(reader));
    }

    /**
     * Drops the first entry whose position equals the deleted mark's, and the loop ends right
     * after the removal; the chapter is not compared here. The menu icon is cleared only when the
     * mark is in the current chapter and its zero-based position plus one equals chapterNum, e.g.
     * position 4 with chapterNum 5.
     */
    static void removeBookmarkFromList(ComicReader reader, BookMark mark) {
        if (reader.bookmarkList != null && reader.bookmarkList.size() > 0) {
            Iterator<AddUserBookMarkNewRsp> iterator = reader.bookmarkList.iterator();
            while (iterator.hasNext()) {
                AddUserBookMarkNewRsp rsp = iterator.next();
                if (rsp != null && rsp.getPosition() == mark.getPosition()) {
                    reader.bookmarkList.remove(rsp);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(reader.chapterId) && reader.chapterId.equals(mark.getChapterId())
                && mark.getPosition() + 1 == reader.chapterNum && reader.moreView != null) {
            reader.moreView.setBookmarked(false);
        }
    }

    /**
     * Closes the reader without the close-book animation.
     */
    static void finishWithoutAnimation(ComicReader reader) {
        reader.finishReader(false);
    }

    /**
     * Clears firstLoad so the first-shown event is not reported again; returns false for use
     * inside an expression.
     */
    static boolean clearFirstLoad(ComicReader reader) {
        reader.firstLoad = false;
        return false;
    }

    static void saveRecordOnExit(ComicReader reader) {
        reader.saveReadingRecord(true);
    }

    /**
     * Asks the next online saveReadingRecord to exit the reader afterwards; returns true for use
     * inside an expression.
     */
    static boolean markExitAfterSave(ComicReader reader) {
        reader.exitAfterSave = true;
        return true;
    }

    static void openChargePage(ComicReader reader, int requestType) {
        reader.launchChargeActivity(requestType);
    }

    /**
     * From now on handleResult ignores every reply; handleChapterEnd is what clears the flag.
     */
    static boolean markSkipResult(ComicReader reader) {
        reader.skipResult = true;
        return true;
    }

    static void finishWithAnimation(ComicReader reader) {
        reader.finishReader(true);
    }

    /**
     * 添加用户书签
     */
    static void addUserBookmark(ComicReader reader) {
        // The reply comes back as request 4. The zero-based page is kept in currentPosition so
        // that a 3124 reply can find the same bookmark to delete, and chapterId falls back to
        // chapterInfo's id when still unknown. The header map under the key "hesders" is empty
        // here.
        reader.showWaitDialog();
        int position = reader.currentPosition = reader.comicView.getCurrentPage();
        if (reader.chapterId == null && reader.chapterInfo != null) {
            reader.chapterId = reader.chapterInfo.getChapterId();
        }
        Bundle bundle = new Bundle();
        bundle.putString("contentID", reader.contentId);
        bundle.putString("chapterID", reader.chapterId);
        bundle.putInt("position", position);
        bundle.putSerializable("hesders", new HashMap<>());
        if (reader.addUserBookmarkPresenter != null) {
            reader.addUserBookmarkPresenter.sendRequest(bundle);
        }
    }

    /**
     * 跳转至上一章
     */
    static void openPreviousChapter(ComicReader reader) {
        // Previous-chapter entry: chapterInfo's bookId and chapterName hold the previous chapter's
        // id and name (see queryLocalChapter). Without a network, the jump is refused only if that
        // chapter is not downloaded. Otherwise the chapter state is reset, queryLocalChapter
        // decides local or online for the new id, and the chapter is loaded from its file or
        // requested online.
        reader.reportReadingStat();
        reader.toolsBar.hidePopView();
        if (!NetworkManager.getInstance().isConnected() && reader.chapterInfo != null
                && reader.isChapterNotDownloaded(reader.chapterInfo.getBookId())) {
            if (reader.loadingDialog != null && reader.loadingDialog.isShowing()) {
                reader.loadingDialog.dismiss();
            }
            ToastUtil.show(reader.getString(com.obletec.web.R.string.network_error_hint), 1);
        } else {
            reader.hasInitialized = false;
            reader.miguShown = false;
            if (reader.chapterInfo != null) {
                // The id must change before queryLocalChapter, so that the download lookup and
                // isOnLine refer to the previous chapter.
                reader.chapterId = reader.chapterInfo.getBookId();
                reader.chapterName = reader.chapterInfo.getChapterName();
            }
            reader.chapterNum = 0;
            if (reader.comicView != null) {
                reader.comicView.clear();
            }
            // Dropped before queryLocalChapter, which builds a new one from the download's chapter
            // links if the chapter is local.
            reader.chapterInfo = null;
            reader.chapterLoaded = false;
            reader.localPath = null;
            reader.partContentCount = 0;
            reader.queryLocalChapter();
            // Closes the reader if the new chapter must come online and there is no connection.
            reader.checkNetworkOnError();
            if (reader.endDialog != null && reader.endDialog.getDialog() != null
                    && reader.endDialog.getDialog().isShowing()) {
                reader.endDialog.getDialog().dismiss();
            }
            // Set again so that the next applyPendingReload re-applies the bar state and saves.
            reader.reloadPending = true;
            if (reader.toolsBar != null && reader.toolsBar.statusBar != null) {
                reader.toolsBar.statusBar.setVisibility(View.GONE);
            }
            if (reader.toolsBar != null && reader.toolsBar.loadingView != null) {
                reader.toolsBar.loadingView.reset();
            }
            if (reader.comicView != null) {
                reader.comicView.setVisibility(View.GONE);
            }
            if (reader.bottomIndicatorBar != null || reader.topIndicatorBar != null) {
                reader.topIndicatorBar.dismissPopup();
                reader.bottomIndicatorBar.dismissPopup();
            }
            // isOnLine was just set by queryLocalChapter for the new chapter. A local chapter
            // loads at once, and when a network exists its chapter info is still requested to
            // learn its neighbours.
            if (!isOnLine) {
                reader.updateUI();
                if (reader.loadingDialog != null && reader.loadingDialog.isShowing()) {
                    reader.loadingDialog.dismiss();
                }
                if (!reader.chapterLoaded && NetworkManager.getInstance().isConnected()) {
                    reader.requestChapterInfo();
                    reader.resetRequestOrder();
                }
            } else {
                reader.loadOnlineInfo();
                reader.resetRequestOrder();
                if (NetworkManager.getInstance().isConnected()) {
                    reader.initRecentlyRead();
                }
            }
            reader.updateChapterName();
        }
    }

    /**
     * Order matters here. readIntent sets the chapter and, through queryLocalChapter, isOnLine,
     * which initOnlineState needs to decide whether to fetch online. initViews must run before
     * sendShareIntent and setSupportActionBar, which use comicView and toolsBar. 1024 is
     * WindowManager.LayoutParams.FLAG_FULLSCREEN.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        getWindow().setFlags(1024, 1024);
        super.onCreate(bundle);
        ReaderSettings.init(this);
        context = this;
        instance = this;
        // Starts the load timer that loadContent ends for online chapters.
        EventTracker.markTime("time_cartoonReadOnlineLoad");
        firstLoad = true;
        readIntent();
        initOnlineState();
        setContentView(com.renvilia.reader.ui.R.layout.comic_drawer_layout);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (rootFrame != null) {
            rootFrame.removeAllViews();
            rootFrame = null;
        }
        rootFrame = new FrameLayout(context);
        rootFrame.setOnClickListener(new IdleClickListener(this));
        drawerLayout = (DrawerLayout) findViewById(com.renvilia.reader.ui.R.id.comic_main_drawer_layout);
        drawerLayout.addDrawerListener(new DrawerStateListener(this));
        comicMainLayout = (FrameLayout) findViewById(com.renvilia.reader.ui.R.id.comic_main_layout);
        readerView = comicMainLayout;
        chapterMainLayout = (FrameLayout) findViewById(com.renvilia.reader.ui.R.id.chapter_main);
        rootFrame.setFocusable(false);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        chapterGridView = new ChapterGridView(this);
        comicMainLayout.addView(rootFrame);
        chapterMainLayout.addView(chapterGridView);
        // From API 10 on, the thread policy permits everything, so disk and network calls on the
        // main thread are not flagged.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }
        initViews();
        updateChapterButtons();
        initializeService();
        if (!isOnLine && !hasInitialized) {
            loadContent();
        }
        lifecycleState = 1;
        // Result 2 is the default handed back; saveReadingProgress replaces it with -1 (RESULT_OK)
        // and the chapter details.
        setResult(2);
        // 注册界面刷新广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvilia.reader.ui.COMICREADER");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.intent.action.USER_PRESENT");
        filter.addAction("action_download_finishcom.ophone.reader.ui");
        registerReceiver(connectReceiver, filter);
        sendShareIntent();
        // Online reading without a network is given up at once; the rest of onCreate still runs
        // before the activity finishes.
        if (!NetworkManager.getInstance().isConnected() && isOnLine) {
            EventTracker.onEvent(this, "successRate_comic_online", "bad_network");
            ToastUtil.show(this, getString(com.obletec.web.R.string.network_error_hint), 1);
            finish();
        }
        // 注册登录成功接收广播
        IntentFilter userFilter = new IntentFilter();
        userFilter.addAction("AUTHENTICATE_SUCCESScom.ophone.reader.ui");
        userFilter.addAction("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
        registerReceiver(userReceiver, userFilter);
        updateBookmarkButton();
        // The title bar serves as the action bar but is kept hidden; the tools bar shows and hides
        // it itself.
        setSupportActionBar(toolsBar.titleBar);
        getSupportActionBar().hide();
        // 注册内存卡状态监听
        StorageManager.addListener(storageListener);
        EventTracker.onEvent(context, "bookReaderPage_enterComicPage");
    }

    /**
     * Left empty without calling super, so no view state is saved and a recreated reader starts
     * again from its intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Reopens the reader in place for another chapter or book. It resets the per-chapter state,
     * rebuilds the views and presenters with initViews, and reads the new intent. A downloaded
     * chapter still asks for its chapter info, and the chapter drawer closes last.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
        reloadPending = true;
        fullScreen = false;
        firstRun = true;
        miguShown = false;
        resumePending = false;
        if (comicView != null) {
            comicView.clear();
        }
        if (endDialog != null && endDialog.getDialog() != null && endDialog.getDialog().isShowing()) {
            endDialog.dismiss();
        }
        if (offlineEndDialog != null && offlineEndDialog.getDialog() != null
                && offlineEndDialog.getDialog().isShowing()) {
            offlineEndDialog.dismiss();
        }
        // reloadPending and fullScreen were just set to true and false, so this always hides the
        // bars without animation.
        if (reloadPending) {
            if (!fullScreen) {
                hideToolsBar(false);
            } else {
                showToolsBar(false);
            }
        }
        // Stored so that readIntent reads this intent instead of the original one.
        newIntent = intent;
        hasInitialized = false;
        chapterInfo = null;
        chapterLoaded = false;
        localPath = null;
        partContentCount = 0;
        readIntent();
        initOnlineState();
        initViews();
        initializeService();
        sendShareIntent();
        lifecycleState = 1;
        updateBookmarkButton();
        // For a downloaded chapter, the chapter info (neighbours, charge data) is still requested;
        // isOnLine was just set by readIntent, and chapterLoaded was cleared above.
        if (!isOnLine && !chapterLoaded) {
            requestChapterInfo();
            resetRequestOrder();
        }
        super.onNewIntent(intent);
        drawerLayout.closeDrawer(chapterMainLayout);
    }

    /**
     * Brings the reader to the front. It finishes any other reader activity that is open,
     * recreates indicator bars dropped earlier and recomputes the tap band. It then reapplies the
     * auto-play, brightness and volume settings, reloads the page after a pause and restores
     * landscape; super.onResume runs last.
     */
    @Override
    protected void onResume() {
        isActive = true;
        ReadingTracker.onReaderResume();
        BrightnessUtils.apply(this, false);
        // Only one reader of any kind stays open; the others are finished.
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
        // 动态加载上下进度栏
        if (topIndicatorBar == null) {
            // onDestroy drops the indicator bars, so they are rebuilt here starting at page 1 of
            // 1.
            createTopIndicator();
            topIndicatorBar.setCurrentIndex(1);
            topIndicatorBar.setCurrentPage(1);
            topIndicatorBar.clearFocus();
        }
        if (bottomIndicatorBar == null) {
            createBottomIndicator();
            bottomIndicatorBar.setCurrentIndex(1);
            bottomIndicatorBar.setCurrentPage(1);
            bottomIndicatorBar.clearFocus();
        }
        if (comicView != null && toolsBar != null) {
            // 记录可点击区域边界
            if (fullScreen) {
                touchTopY = topTitleBarHeight + statusBarHeight;
                int[] location = {0, 0};
                if (toolsBar.popView != null && toolsBar.popView.getVisibility() == View.VISIBLE) {
                    toolsBar.popView.getLocationOnScreen(location);
                } else {
                    toolsBar.bottomBar.getLocationOnScreen(location);
                }
                touchBottomY = location[1];
            } else {
                touchTopY = 0.0F;
                touchBottomY = comicView.viewHeight;
            }
        }
        if (hasInitialized) {
            updateAutoPlayDelay();
            applyBrightnessSetting();
            applyVolumeSetting();
        }
        // A pause set resumePending; the page view is reloaded 500 ms later by
        // ResumeReloadRunnable.
        if (comicView != null && hasInitialized && resumePending) {
            new Handler().postDelayed(new ResumeReloadRunnable(this), 500L);
            resumePending = false;
        }
        // Restores the landscape kept by saveOrientation. A .p2f file of resource type 2 cannot be
        // shown in landscape, so only a toast appears; 0 is
        // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
        if (orientationSwitch && toolsBar != null) {
            toolsBar.hidePopView();
            // 图片文件不支持横屏
            if (".p2f".equalsIgnoreCase(fileExt) && "2".equalsIgnoreCase(resourceType)) {
                ToastUtil.show(context, getString(com.obletec.web.R.string.picture_unsuport_lanscape));
            } else {
                setRequestedOrientation(0);
                isLandscape = true;
                comicView.setOrientationMode(1);
            }
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Saves state on the way out unless finishReader already paused (skipPause). Auto-play is
     * stopped with the bars shown. The system and recent-read bookmark is saved, with a delayed
     * server sync when offline, and a book already on the shelf gets its shelf record and reading
     * record saved. resumePending makes the next onResume reload the page.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        if (comicView != null) {
            ReadingTracker.onReaderPause();
        }
        if (!skipPause) {
            if (autoPlaying && !reloadPending) {
                showToolsBar(false);
                stopAutoPlayUi();
                autoPlaying = false;
            }
            if (!pauseFlag) {
                // Only a shown chapter that is not waiting for a reload has a page worth saving.
                if (saveRecord && hasInitialized && !reloadPending) {
                    saveReadingProgress(true);
                }
                // A book already on the shelf gets its shelf record updated. bookmarkType follows
                // the resource type ("1" gives "2", "2" gives "6") and otherwise keeps its value.
                if (contentId != null && BookDaoManager.getInstance().contains(contentId) && comicView != null
                        && toolsBar != null) {
                    if (comicView.pageController != null) {
                        lastPage = comicView.getCurrentPage();
                        pageCount = comicView.getPageCount();
                    }
                    // lastPage is zero-based: index 3 of 10 pages passes 4 and 10, giving "40%".
                    calculateProgress(lastPage + 1, pageCount);
                    if (chapterId == null && chapterInfo != null) {
                        chapterId = chapterInfo.getChapterId();
                    }
                    if (chapterName == null && chapterInfo != null) {
                        chapterName = chapterInfo.getVolumeId();
                    }
                    if (chapterName != null) {
                        if (resourceType != null && resourceType.equalsIgnoreCase("1")) {
                            bookmarkType = "2";
                        } else if (resourceType != null && resourceType.equalsIgnoreCase("2")) {
                            bookmarkType = "6";
                        }
                        saveBookshelfRecord();
                    }
                }
            }
            if (contentId != null && BookDaoManager.getInstance().contains(contentId)) {
                // 保存阅读记录
                saveReadingRecord(false);
            }
            resumePending = true;
        }
    }

    /**
     * Tears the reader down. It reports reading stats while the page view still exists, then
     * destroys presenters, dialogs, animations, views, receivers and listeners, nulls the chapter
     * state, and resets the catalog id setting to "-1". instance is cleared only if it still
     * refers to this reader.
     */
    @Override
    public void onDestroy() {
        reportReadingStat();
        firstLoad = true;
        destroyed = true;
        if (instance == this) {
            instance = null;
        }
        if (paymentPresenter != null) {
            paymentPresenter.destroy();
            paymentPresenter = null;
        }
        if (contentPresenter != null) {
            contentPresenter.destroy();
            contentPresenter = null;
        }
        if (subscribePresenter != null) {
            subscribePresenter.destroy();
            subscribePresenter = null;
        }
        if (addSystemBookmarkPresenter != null) {
            addSystemBookmarkPresenter.destroy();
            addSystemBookmarkPresenter = null;
        }
        if (addUserBookmarkPresenter != null) {
            addUserBookmarkPresenter.destroy();
            addUserBookmarkPresenter = null;
        }
        if (bookmarkSyncPresenter != null) {
            bookmarkSyncPresenter.destroy();
            bookmarkSyncPresenter = null;
        }
        if (pendingHandler != null) {
            pendingHandler.removeCallbacksAndMessages(null);
            pendingHandler = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (topInAnim != null) {
            topInAnim.cancel();
            topInAnim = null;
        }
        if (topOutAnim != null) {
            topOutAnim.cancel();
            topOutAnim = null;
        }
        if (bottomInAnim != null) {
            bottomInAnim.cancel();
            bottomInAnim = null;
        }
        if (bottomOutAnim != null) {
            bottomOutAnim.cancel();
            bottomOutAnim = null;
        }
        if (topIndicatorBar != null) {
            topIndicatorBar.setBackgroundDrawable(null);
            topIndicatorBar.release();
            topIndicatorBar.removeAllViews();
            topIndicatorBar = null;
        }
        if (bottomIndicatorBar != null) {
            bottomIndicatorBar.setBackgroundDrawable(null);
            bottomIndicatorBar.release();
            bottomIndicatorBar.removeAllViews();
            bottomIndicatorBar = null;
        }
        imageRequest = null;
        if (rootFrame != null) {
            rootFrame.removeAllViews();
            rootFrame = null;
        }
        if (comicView != null) {
            comicView.clear();
            comicView.release();
            comicView = null;
        }
        if (containerLayout != null) {
            containerLayout.removeAllViews();
            containerLayout = null;
        }
        if (displayView != null) {
            displayView.setBackgroundDrawable(null);
            displayView.release();
            displayView.removeAllViews();
            displayView = null;
        }
        if (moreView != null) {
            moreView.setBackgroundDrawable(null);
            moreView.removeAllViews();
            moreView = null;
        }
        pendingOrder = false;
        vipFee = null;
        lifecycleState = 0;
        if (overlayView != null) {
            overlayView.release();
            overlayView = null;
        }
        if (floatingPanelView != null) {
            floatingPanelView.release();
            floatingPanelView = null;
        }
        localPath = null;
        if (toolsBar != null) {
            toolsBar.hidePopView();
            toolsBar.release();
            toolsBar = null;
        }
        imagePath = null;
        contentId = null;
        chapterId = null;
        bookName = null;
        chapterName = null;
        chargeMode = null;
        bigLogoUrl = null;
        chapterInfo = null;
        chapterLoaded = false;
        audioManager = null;
        resumePending = false;
        progressText = null;
        productPrice = null;
        resourceType = null;
        autoPlaySpeed = null;
        fileExt = null;
        bookmarkType = null;
        authorName = null;
        smallLogoUrl = null;
        pageId = null;
        blockId = null;
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            waitDialog = null;
        }
        newIntent = null;
        unregisterReceiver(connectReceiver);
        connectReceiver = null;
        if (chapterGridView != null) {
            chapterGridView.release();
            chapterGridView = null;
        }
        if (favoriteIds != null) {
            favoriteIds.clear();
            favoriteIds = null;
        }
        if (bookmarkList != null) {
            bookmarkList.clear();
            bookmarkList = null;
        }
        if (loginCallback != null) {
            loginCallback = null;
        }
        if (bookmarkLoginCallback != null) {
            bookmarkLoginCallback = null;
        }
        if (needLoginCallback != null) {
            needLoginCallback = null;
        }
        if (shareLoginCallback != null) {
            shareLoginCallback = null;
        }
        if (nextChapterLoginCallback != null) {
            nextChapterLoginCallback = null;
        }
        if (favoriteLoginCallback != null) {
            favoriteLoginCallback = null;
        }
        if (subscribeLoginCallback != null) {
            subscribeLoginCallback = null;
        }
        if (recentLoginCallback != null) {
            recentLoginCallback = null;
        }
        if (recentlyReadHelper != null) {
            recentlyReadHelper = null;
        }
        if (userReceiver != null) {
            unregisterReceiver(userReceiver);
            userReceiver = null;
        }
        if (productInfo != null) {
            productInfo = null;
        }
        if (requestOrder != null) {
            requestOrder.clear();
            requestOrder = null;
        }
        if (endDialog != null) {
            if (endDialog.getDialog() != null && endDialog.getDialog().isShowing()) {
                endDialog.dismiss();
            }
            endDialog.destroy();
            endDialog = null;
        }
        if (offlineEndDialog != null) {
            if (offlineEndDialog != null && offlineEndDialog.getDialog() != null
                    && offlineEndDialog.getDialog().isShowing()) {
                offlineEndDialog.dismiss();
            }
            offlineEndDialog.destroy();
            offlineEndDialog = null;
        }
        if (downloadDialog != null) {
            if (downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            downloadDialog.release();
            downloadDialog = null;
        }
        if (displayMetrics != null) {
            displayMetrics = null;
        }
        if (wakeLock != null) {
            wakeLock = null;
        }
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (toolbarClickListener != null) {
            toolbarClickListener = null;
        }
        gestureDetector = null;
        toolsListener = null;
        downloadClickListener = null;
        onCommentClick = null;
        shareClickListener = null;
        animListener = null;
        bookmarkClickListener = null;
        catalogClickListener = null;
        settingClickListener = null;
        favoriteClickListener = null;
        orientationClickListener = null;
        onMenuClick = null;
        onDetailClick = null;
        displayViewListener = null;
        gestureListener = null;
        onLightClick = null;
        onFontClick = null;
        onProgressClick = null;
        if (sunShinePay != null) {
            sunShinePay.release();
            sunShinePay = null;
        }
        if (context != null) {
            context = null;
        }
        if (storageListener != null) {
            StorageManager.removeListener(storageListener);
            storageListener = null;
        }
        if (settingDialog != null) {
            if (settingDialog.isShowing()) {
                settingDialog.dismiss();
            }
            settingDialog.clearViews();
            settingDialog = null;
        }
        if (autoPlayDialog != null) {
            if (autoPlayDialog.isShowing()) {
                autoPlayDialog.dismiss();
            }
            autoPlayDialog.clearImages();
            autoPlayDialog = null;
        }
        getWindow().getDecorView().setBackgroundDrawable(null);
        ReaderSettings.setCatalogId("-1");
        super.onDestroy();
    }

    /**
     * Builds or rebuilds the reading views and per-chapter helpers. onNewIntent calls it again, so
     * each old page view, tools bar and presenter is released or removed before its replacement is
     * made. The loading dialog is made only once, in the variant that matches fullScreen.
     * Presenter request numbers (4 user bookmark, 5 system bookmark) match the cases of
     * handleResult, and the page view starts hidden until ComicHandler message 1 shows it.
     */
    private void initViews() {
        if (loadingDialog == null) {
            if (!fullScreen) {
                loadingDialog = new LoadingDialog(this, true);
            } else {
                loadingDialog = new LoadingDialog(this, false);
            }
        }
        loadingDialog.setBackPressListener(new BackKeyListener(this));
        if (comicView != null) {
            comicView.clear();
            comicView.release();
            rootFrame.removeView(comicView);
            comicView = null;
        }
        // The new page view goes into rootFrame first, so the tools bar added later lies above it.
        comicView = new ComicPageView(context);
        rootFrame.addView(comicView);
        comicView.setBackgroundColor(getResources().getColor(com.obletec.web.R.color.black));
        comicView.requestFocus();
        comicView.requestFocusFromTouch();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        stateRequest = 1;
        autoPlaySpeed = ReaderSettings.getAutoPlay();
        // Fresh indicator bars are made each time; the top one goes into the bottom bar's
        // landscape container and the bottom one into its portrait container.
        createTopIndicator();
        createBottomIndicator();
        // Created here on the main thread, so its messages run on the main looper.
        handler = new ComicHandler();
        displayView = new DisplayView(this);
        // 初始化popupmenu
        moreView = new MoreView(this);
        moreView.setButtonVisibility(ReaderAction.DETAILBUTTON, 0);
        moreView.setDownloadManagerClickListener(downloadClickListener);
        moreView.setDetailClickListener(onDetailClick);
        moreView.setOnCatalogClickListener(onMenuClick);
        moreView.setOnCommentClickListener(onCommentClick);
        moreView.setOnProgressClickListener(onProgressClick);
        moreView.setOnFontClickListener(onFontClick);
        moreView.setOnLightClickListener(onLightClick);
        moreView.setAddToBookshelfClickListener(favoriteClickListener);
        moreView.setAddBookmarkClickListener(bookmarkClickListener);
        moreView.setTicketClickListener(ticketClickListener);
        moreView.readViewButton.setOnClickListener(readViewClickListener);
        moreView.downloadButton.setOnClickListener(downloadClickListener);
        // the comic reader offers no gift, and no comments (nothing of it opens them)
        moreView.setButtonVisibility(ReaderAction.PRESENTBUTTON, View.GONE);
        moreView.setButtonVisibility(ReaderAction.COMMENTBUTTON, View.GONE);
        if (toolsBar != null) {
            toolsBar.hidePopView();
            rootFrame.removeView(toolsBar);
        }
        toolsBar = new ComicToolsBar(this);
        if (toolsBar != null) {
            toolsBar.setListener(toolsListener);
            toolsBar.titleBar.setupMenu();
            toolsBar.titleBar.setVisibility(View.INVISIBLE);
            toolsBar.titleBar.onHide();
            toolsBar.bottomBar.setVisibility(View.INVISIBLE);
            toolsBar.bottomBar.updateOrientation(isLandscape);
            rootFrame.addView(toolsBar);
            // 添加上下进度栏view到toolsBar
            toolsBar.bottomBar.indicatorBar.addView(topIndicatorBar);
            toolsBar.bottomBar.indicatorBarPortrait.addView(bottomIndicatorBar);
        }
        chatSession = new ChatSession(context);
        autoPlayEnabled = ReaderSettings.isBatteryShown();
        settingDialog = new ComicSettingDialog(context, autoPlayClickListener, null, autoPlayEnabled);
        settingDialog.setHandMode(3);
        settingDialog.init();
        rootFrame.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        comicView.setVisibility(View.GONE);
        animating = false;
        animationCount = 0;
        Resources resources = getResources();
        topTitleBarHeight = resources.getDimension(com.obletec.web.R.dimen.title_height);
        bottomTitleBarHeight = resources.getDimension(com.obletec.web.R.dimen.readerpage_bottom_navigation_height);
        // Reflection is tried first; 0 means it failed, and the stored height is used instead.
        statusBarHeight = getStatusBarHeight();
        if (statusBarHeight == 0) {
            statusBarHeight = ReaderSettings.getStatusBarHeight();
        }
        // Slide distances: the title bar travels its height plus the status bar, e.g. 48 + 24 = 72
        // px, from -72 to 0 when shown. The bottom bar travels its own height, and hide and show
        // later rebuild that animation to include the pop view.
        topInAnim = createAnimation(-topTitleBarHeight - statusBarHeight, 0.0F, true);
        topOutAnim = createAnimation(0.0F, -topTitleBarHeight - statusBarHeight, false);
        bottomInAnim = createAnimation(bottomTitleBarHeight, 0.0F, true);
        bottomOutAnim = createAnimation(0.0F, bottomTitleBarHeight, false);
        // 初始化各http请求类
        if (contentPresenter != null) {
            contentPresenter.destroy();
            contentPresenter = null;
        }
        // Content and order replies share partContentCallback; subscribe, bookmark and
        // chapter-info replies go to resultCallback.
        contentPresenter = new ContentRequestPresenter(partContentCallback);
        if (subscribePresenter != null) {
            subscribePresenter.destroy();
            subscribePresenter = null;
        }
        subscribePresenter = new SubscribePresenter(resultCallback, SubscribeContentRsp.class);
        if (addSystemBookmarkPresenter != null) {
            addSystemBookmarkPresenter.destroy();
            addSystemBookmarkPresenter = null;
        }
        addSystemBookmarkPresenter = new AddSystemBookmarkPresenter(5, resultCallback, null);
        if (addUserBookmarkPresenter != null) {
            addUserBookmarkPresenter.destroy();
            addUserBookmarkPresenter = null;
        }
        addUserBookmarkPresenter = new AddUserBookmarkPresenter(4, resultCallback, AddUserBookmarkRsp.class);
        if (bookmarkSyncPresenter != null) {
            bookmarkSyncPresenter.destroy();
            bookmarkSyncPresenter = null;
        }
        bookmarkSyncPresenter = new BookmarkSyncPresenter(resultCallback);
        // 设置菜单列表的夜间模式
        boolean isNightMode = ReaderSettings.isNightMode();
        chapterGridView.setNightMode(isNightMode);
        if (toolsBar != null) {
            toolsBar.init();
            // The opening layer goes: its handler loads the chapter again and shows the page view.
            toolsBar.flipAnimationLayout.setHidden(true);
        }
        // Starts the cover download if the file is missing, and sets imagePath.
        updateCoverImage();
        if (!isOnLine && !hasInitialized) {
            loadContent();
        }
    }

    /**
     * An online chapter is marked not shown and fetched again, and resetRequestOrder arms the
     * token for its chapter-info reply; a local chapter needs nothing here.
     */
    private void initOnlineState() {
        if (isOnLine) {
            hasInitialized = false;
            loadOnlineInfo();
            resetRequestOrder();
        }
    }

    /**
     * Refreshes what depends on the chapter: the recent-read request (only with a network), the
     * chapter name, the page counter and the network label.
     */
    private void initializeService() {
        new StringBuilder("initializeService() entered isOnLine=").append(isOnLine);
        if (NetworkManager.getInstance().isConnected()) {
            initRecentlyRead();
        }
        updateChapterName();
        if (comicView != null) {
            setPageCounter(comicView.getCurrentPage(), comicView.getPageCount());
        }
        if (toolsBar != null && toolsBar.statusBar != null && toolsBar.statusBar.networkType != null) {
            TextView networkText = toolsBar.statusBar.networkType;
            NetworkManager.getInstance();
            networkText.setText(NetworkManager.getNetworkName());
        }
    }

    /**
     * 设置章节名称
     */
    final void updateChapterName() {
        // Takes the text before the first "(", e.g. "Episode 3(free)" gives "Episode 3". A name
        // without "(" is replaced by a fixed label built from two strings around "1". A null or
        // empty name, or a missing status bar, leaves both labels as they are.
        String detailName = null;
        if (toolsBar != null && toolsBar.statusBar != null && toolsBar.statusBar.chapterName != null) {
            String name = chapterName;
            if (name != null && !name.equalsIgnoreCase("")) {
                int index = name.indexOf("(");
                if (index != -1) {
                    detailName = name.substring(0, index);
                } else {
                    detailName = getResources().getString(com.obletec.web.R.string.chaptername_orderlist) + "1"
                            + getResources().getString(com.obletec.web.R.string.total_chapterlist);
                }
            }
            if (detailName != null) {
                toolsBar.statusBar.chapterName.setText(detailName);
                toolsBar.titleBar.setChapterTitle(detailName);
            }
        }
    }

    /**
     * 加载网络信息
     */
    public final void loadOnlineInfo() {
        // Asks for the current chapter's content, sending chapterNum as its parameters value. The
        // payment presenter is destroyed and recreated each time, so only one request is live, and
        // its reply goes to partContentCallback. The header map travels under the key "hesders" as
        // spelled, carrying the user's msisdn.
        Bundle bundle = new Bundle();
        bundle.putString("catalogId", "");
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        bundle.putString("parameters", String.valueOf(chapterNum));
        bundle.putString("version", null);
        bundle.putString("versionCartoon", versionCartoon);
        bundle.putString("pageId", pageId);
        bundle.putString("blockId", blockId);
        HashMap<String, String> heads = new HashMap<>();
        heads.put("x-obletec-msisdn", UserInfo.getMsisdn());
        bundle.putSerializable("hesders", heads);
        if (paymentPresenter != null) {
            paymentPresenter.destroy();
            paymentPresenter = null;
        }
        paymentPresenter = new PaymentRequestPresenter(partContentCallback);
        paymentPresenter.sendRequest(bundle);
    }

    /**
     * Settles a part-content reply; it is ignored when the status bundle is null or the request is
     * 0. A null code closes the reader. -1, 7071, 9002 and 9003 open the retry dialog
     * (ComicResendListener) unless dismissDialogs closed one. 7187 expires the token and goes on,
     * while 9009 starts login and stops. 0 and 2017 succeed, 2016 sends the locked product data to
     * handleChargeInfo, and the listed charge codes open the charge page when pendingOrder is set.
     * 2049, 2045 and other codes show a message and close.
     */
    public final void handleGetPartContentWithPaymentIdResult(String resultCode, int requestStatus, Bundle status,
            Object lockedObject) {
        new StringBuilder("ComicReader handleGetPartContentWithPaymentIdResult() entered, request=")
                .append(requestStatus).append(", status=").append(resultCode);
        if (status != null && requestStatus != 0) {
            if (resultCode == null) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                new ErrorDialogManager(this).showErrorToast();
                if (firstNetworkCheck) {
                    EventTracker.onEvent(context, "successRate_comic_online", "bad_network");
                }
                if (!NetworkManager.getInstance().isConnected()) {
                    ToastUtil.show(context, getString(com.obletec.web.R.string.network_error_hint), 1);
                }
                finishReader(true);
            } else if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071")
                    || resultCode.equalsIgnoreCase("9002") || resultCode.equalsIgnoreCase("9003"))) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                dismissProgressDialog();
                if (!ErrorDialogManager.dismissDialogs(null)) {
                    new ErrorDialogManager(this).handleErrorStatus(resultCode, new ComicResendListener(this, requestStatus));
                }
            } else {
                if ("7187".equals(resultCode)) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    dismissProgressDialog();
                    TokenHelper.onTokenExpired(context);
                } else if (resultCode != null && "9009".equals(resultCode)) {
                    LoginLauncher.login(this, needLoginCallback);
                    return;
                }
                // When SunshinePayManager exists and the reply is XML, a code that its
                // handleStatus accepts (returns true) ends here; otherwise the checks below run.
                if (resultCode == null || (SunshinePayManager.getInstance() != null
                        && status.getBoolean(RequestManager.isXmlKey)
                        ? !SunshinePayManager.getInstance().handleStatus(resultCode)
                        : true)) {
                    if (!resultCode.equalsIgnoreCase("0") && !resultCode.equalsIgnoreCase("2017")) {
                        if (resultCode.equalsIgnoreCase("2016")) {
                            handleChargeInfo(lockedObject);
                        } else if (resultCode.equalsIgnoreCase("2049")) {
                            pendingOrder = false;
                            DialogUtil.showAlert(context, getString(com.obletec.web.R.string.consume_warning_title),
                                    com.obletec.bplusc.appcore.AppConfig.get(2049));
                            if (firstNetworkCheck) {
                                EventTracker.onEvent(context, "successRate_comic_online", "others");
                            }
                            finishReader(true);
                        } else if (!resultCode.equalsIgnoreCase("2053") && !resultCode.equals("4180")
                                && !resultCode.equals("4181") && !resultCode.equals("9120")
                                && !resultCode.equals("9121") && !resultCode.equals("9102")
                                && !resultCode.equals("9103") && !resultCode.equals("9110")
                                && !resultCode.equals("9112") && !resultCode.equals("9113")
                                && !resultCode.equals("2108") && !resultCode.equals("8100")) {
                            if (resultCode.equalsIgnoreCase("2045")) {
                                ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.get(2045), 1);
                                if (firstNetworkCheck) {
                                    EventTracker.onEvent(context, "successRate_comic_online", "2045");
                                }
                                finishReader(true);
                            } else {
                                ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.get(resultCode), 1);
                                if (firstNetworkCheck) {
                                    EventTracker.onEvent(context, "successRate_comic_online", "bad_network");
                                }
                                finishReader(true);
                            }
                        } else if (pendingOrder) {
                            launchChargeActivity(requestStatus);
                            pendingOrder = false;
                        }
                    } else {
                        // Success: the chapter is applied, the chapter-info token rearmed, and
                        // pendingOrder set so that a later charge code opens the charge page.
                        onPartContentSuccess(resultCode, requestStatus, status);
                        resetRequestOrder();
                        pendingOrder = true;
                    }
                }
            }
        }
    }

    /**
     * 设置加载动画状态
     */
    public final void setLoadingState(boolean enable) {
        // Shows or hides the wait dialog through handler messages 2 and 3, only while
        // checkNetworkAllowed lets reading go on. Turning it on also shows the page view's loading
        // state, unless a wait dialog already shows. Turning it off refreshes the bookmark icon
        // and page counters first.
        if (checkNetworkAllowed()) {
            setProgressBarIndeterminateVisibility(enable);
            if (enable) {
                if ((waitDialog == null || !waitDialog.isShowing()) && handler != null) {
                    handler.sendEmptyMessage(2);
                    if (comicView != null) {
                        comicView.showLoading();
                    }
                }
            } else {
                updateBookmarkIcon();
                updateControlPanelText();
                if ((waitDialog == null || waitDialog.isShowing()) && handler != null) {
                    handler.sendEmptyMessage(3);
                }
            }
        }
    }

    // 隐藏上下工具栏
    public final void hideToolsBar() {
        hideToolsBar(true);
    }

    /**
     * 显示全屏，隐藏上下tools bar
     */
    public final void hideToolsBar(boolean animation) {
        // Hides the bars; it does nothing while a bar animation runs (animating). With animation,
        // both bars slide out and onToolbarAnimationEnd finishes through hideToolsBarImmediate
        // once both have ended; without animation, hideToolsBarImmediate runs now. The drawer is
        // locked closed first when drawerLockEnabled is set.
        if (drawerLockEnabled) {
            drawerLayout.setDrawerLockMode(1);
        }
        if (comicView != null && toolsBar != null && toolsBar.titleBar != null && toolsBar.bottomBar != null) {
            if (bottomIndicatorBar != null || topIndicatorBar != null) {
                topIndicatorBar.dismissPopup();
                bottomIndicatorBar.dismissPopup();
            }
            if (!animating) {
                toolsBar.titleBar.clearAnimation();
                toolsBar.bottomBarLayout.clearAnimation();
                toolsBar.hidePopView();
                toolsBar.titleBar.hideOverflowMenu();
                if (animation) {
                    animating = true;
                    // The slide distance is the bottom bar plus the pop view when it shows, e.g.
                    // 56 + 120 = 176 px; a pop view not yet laid out (height 0) is measured first.
                    int barHeight;
                    if (toolsBar.popViewLayout != null && toolsBar.popView != null
                            && toolsBar.popView.getVisibility() == View.VISIBLE) {
                        barHeight = toolsBar.popView.getHeight();
                        if (barHeight <= 0) {
                            ComicToolsBar.measureView(toolsBar.popView);
                            barHeight = toolsBar.popView.getMeasuredHeight();
                        }
                    } else {
                        barHeight = 0;
                    }
                    bottomOutAnim = null;
                    bottomOutAnim = createAnimation(0.0F, barHeight + bottomTitleBarHeight, false);
                    toolsBar.titleBar.startAnimation(topOutAnim);
                    toolsBar.bottomBarLayout.startAnimation(bottomOutAnim);
                } else {
                    hideToolsBarImmediate();
                    animating = false;
                    animationCount = 0;
                }
            }
        }
    }

    /**
     * 立即隐藏工具栏
     */
    final void hideToolsBarImmediate() {
        // Final state of a hide: bars invisible, tap band over the whole view, page view full
        // screen and fullScreen false. The reader status bar stays only for resource type 1, once
        // the first page has shown, and when the battery setting is on; a .p2f of type 2 hides it.
        getWindow().setFlags(1024, 1024);
        if (toolsBar != null) {
            if (toolsBar.titleBar != null) {
                toolsBar.titleBar.setVisibility(View.INVISIBLE);
                toolsBar.titleBar.onHide();
            }
            if (toolsBar.bottomBar != null) {
                toolsBar.bottomBar.setVisibility(View.INVISIBLE);
            }
        }
        if (bottomIndicatorBar != null || topIndicatorBar != null) {
            topIndicatorBar.dismissPopup();
            bottomIndicatorBar.dismissPopup();
        }
        touchTopY = 0.0F;
        if (comicView != null) {
            touchBottomY = comicView.viewHeight;
        }
        if ("1".equalsIgnoreCase(resourceType)) {
            if (miguShown && toolsBar != null && toolsBar.statusBar != null) {
                if (ReaderSettings.isBatteryShown()) {
                    toolsBar.statusBar.setVisibility(View.VISIBLE);
                } else {
                    toolsBar.statusBar.setVisibility(View.GONE);
                }
            }
        } else if (".p2f".equalsIgnoreCase(fileExt) && "2".equalsIgnoreCase(resourceType)
                && toolsBar.statusBar != null) {
            toolsBar.statusBar.setVisibility(View.GONE);
        }
        if (comicView != null) {
            comicView.setFullScreen(true);
        }
        fullScreen = false;
    }

    /**
     * 显示上下工具栏
     */
    public final void showToolsBar() {
        showToolsBar(true);
    }

    /**
     * Shows the bars; it does nothing while animating. The bars become visible first, then slide
     * in from off screen, and the end handler calls enterFullScreen; without animation that runs
     * now. Once the first page has shown, the indicators move to the current page and the progress
     * button is selected. The drawer is unlocked (mode 0).
     */
    private void showToolsBar(boolean animation) {
        int barHeight = 0;
        drawerLayout.setDrawerLockMode(0);
        if (comicView != null && toolsBar != null && toolsBar.titleBar != null && toolsBar.bottomBar != null
                && !animating) {
            toolsBar.titleBar.clearAnimation();
            toolsBar.bottomBarLayout.clearAnimation();
            comicView.setFullScreen(false);
            getWindow().setFlags(1024, 1024);
            toolsBar.titleBar.setVisibility(View.VISIBLE);
            toolsBar.titleBar.onShow();
            toolsBar.bottomBar.setVisibility(View.VISIBLE);
            if (miguShown) {
                if (comicView != null) {
                    updateIndicator(comicView.getCurrentPage() + 1, comicView.getPageCount());
                }
                toolsBar.bottomBar.selectButton(ReaderAction.PROGRESSBUTTON);
            }
            if (animation) {
                animating = true;
                if (toolsBar.popViewLayout != null && toolsBar.popView != null
                        && toolsBar.popView.getVisibility() == View.VISIBLE) {
                    barHeight = toolsBar.popView.getHeight();
                    if (barHeight <= 0) {
                        ComicToolsBar.measureView(toolsBar.popView);
                        barHeight = toolsBar.popView.getMeasuredHeight();
                    }
                }
                bottomInAnim = null;
                bottomInAnim = createAnimation(barHeight + bottomTitleBarHeight, 0.0F, true);
                toolsBar.titleBar.startAnimation(topInAnim);
                toolsBar.bottomBarLayout.startAnimation(bottomInAnim);
            } else {
                enterFullScreen();
                animating = false;
                animationCount = 0;
            }
        }
    }

    // 显示进度栏上方的章节名称浮层
    public final void showChapterPopup(boolean landscape) {
        // Places the chapter name popup above the bottom bar. y is the bar's height plus a margin,
        // plus the navigation bar height when one exists, except on one device model (the
        // Build.MODEL check) where it is left out. In landscape the top indicator gets an x that
        // centres the name in the scroller, e.g. 400 / 2 − 160 / 2 = 120 px, clamped at 0; in
        // portrait the bottom indicator gets x 0.
        int minOffset = 0;
        boolean hasNavigationBar = hasNavigationBar(context);
        int popupY;
        int popupX;
        if (landscape) {
            popupY = hasNavigationBar ? toolsBar.bottomBar.getHeight()
                    + getResources().getDimensionPixelSize(com.renvilia.reader.ui.R.dimen.comic_pop_name_margin)
                    + getNavigationBarHeight(context)
                    : toolsBar.bottomBar.getHeight()
                    + getResources().getDimensionPixelSize(com.renvilia.reader.ui.R.dimen.comic_pop_name_margin);
            popupX = -toolsBar.bottomBar.indicatorBar.getWidth() / 3;
        } else {
            popupY = hasNavigationBar ? toolsBar.bottomBar.getHeight()
                    + getResources().getDimensionPixelSize(com.renvilia.reader.ui.R.dimen.comic_pop_name_margin)
                    + getNavigationBarHeight(context)
                    : toolsBar.bottomBar.getHeight()
                    + getResources().getDimensionPixelSize(com.renvilia.reader.ui.R.dimen.comic_pop_name_margin);
            popupX = 0;
        }
        // 该机型的虚拟按键高度不计入
        if ("STF-AL10".equals(Build.MODEL)) {
            popupY = toolsBar.bottomBar.getHeight()
                    + getResources().getDimensionPixelSize(com.renvilia.reader.ui.R.dimen.comic_pop_name_margin);
        }
        if (landscape) {
            int offset = getResources()
                    .getDimensionPixelSize(com.renvilia.reader.ui.R.dimen.comic_bottom_landscape_scroller_width) / 2
                    - getResources()
                    .getDimensionPixelSize(com.obletec.web.R.dimen.bookreader_chapter_progress_chaptername_width) / 2;
            int landscapeX = offset >= 0 ? offset : minOffset;
            topIndicatorBar.showChapterPopupOnView(toolsBar.bottomBar.indicatorBar, popupY, landscapeX, chapterName);
        } else {
            bottomIndicatorBar.showChapterPopupOnBar(toolsBar.bottomBar, popupY, popupX, chapterName);
        }
    }

    /**
     * 获取NavigationBar高度
     */
    private static int getNavigationBarHeight(Context context) {
        // Reads the framework dimen "navigation_bar_height" by name.
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
    }

    /**
     * 获取是否存在NavigationBar
     */
    private static boolean hasNavigationBar(Context context) {
        // The framework bool config_showNavigationBar gives the default, false when it is missing
        // or reading it fails. The system property qemu.hw.mainkeys, read by reflection, overrides
        // it: "1" means no navigation bar and "0" means one. A failed property read keeps the
        // framework value.
        boolean hasNavigation;
        try {
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            if (identifier > 0) {
                hasNavigation = resources.getBoolean(identifier);
            } else {
                hasNavigation = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            String navBarOverride = (String) systemProperties.getMethod("get", String.class)
                    .invoke(systemProperties, "qemu.hw.mainkeys");
            return "1".equals(navBarOverride) ? false : "0".equals(navBarOverride) ? true : hasNavigation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigation;
    }

    /**
     * 切换为显示工具栏的非全屏阅读状态
     */
    final void enterFullScreen() {
        // Final state of a show: the tap band runs from below the title and status bars to the top
        // of the pop view, or of the bottom bar when no pop view shows, and the reader status bar
        // is hidden. fullScreen becomes true even when an exception was caught. A missing bar
        // leaves location at 0, so touchBottomY becomes 0 and no tap falls inside the band.
        try {
            if (comicView != null) {
                resetPage = comicView.getCurrentPage();
            }
            new StringBuilder("notfullScreen() mResetPage = ").append(resetPage);
            touchTopY = topTitleBarHeight + statusBarHeight;
            int[] location = new int[2];
            location[0] = 0;
            location[1] = 0;
            try {
                if (toolsBar.popView != null && toolsBar.popView.getVisibility() == View.VISIBLE) {
                    toolsBar.popView.getLocationOnScreen(location);
                } else {
                    toolsBar.bottomBar.getLocationOnScreen(location);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            touchBottomY = location[1];
            toolsBar.statusBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fullScreen = true;
    }

    public final void setResumeFlag() {
        resumeFlag = true;
    }

    /**
     * Acts only after setResumeFlag. While a reload is pending, it saves progress without a
     * delayed sync, re-applies the current bar state without animation, and clears reloadPending,
     * which lets the options menu open again.
     */
    public final void applyPendingReload() {
        if (resumeFlag) {
            if (reloadPending) {
                firstRun = true;
                if (saveRecord && hasInitialized) {
                    saveReadingProgress(false);
                }
            }
            if (reloadPending && !fullScreen) {
                hideToolsBar(false);
            } else if (reloadPending && fullScreen) {
                showToolsBar(false);
            }
            reloadPending = false;
        }
    }

    /**
     * 记录阅读进度
     */
    private void saveReadingProgress(boolean delaySync) {
        // When the chapter name is known, saves the current page in three places. A logged-in user
        // gets a server system bookmark, sent now when connected or queued when offline with
        // delaySync. A local recent-read SystemBookmark is written, with user "00001" when logged
        // out, and the chapter goes back in the activity result. The bookshelf manager's progress
        // is then updated in every case. Progress uses the one-based page, e.g. index 9 of 20
        // gives 10/20 = "50%"; the content type is "2" or "6" for resource type "1" or "2",
        // otherwise "0".
        if (comicView.pageController != null) {
            lastPage = comicView.getCurrentPage();
            pageCount = comicView.getPageCount();
        }
        calculateProgress(lastPage + 1, pageCount);
        if (chapterId == null && chapterInfo != null) {
            chapterId = chapterInfo.getChapterId();
        }
        if (chapterName == null && chapterInfo != null) {
            chapterName = chapterInfo.getVolumeId();
        }
        if (chapterName != null) {
            if (UserInfo.isLoggedIn()) {
                if (NetworkManager.getInstance().isConnected()) {
                    addSystemBookmark(lastPage, false);
                } else if (delaySync) {
                    addSystemBookmark(lastPage, true);
                }
            }
            // recentCount grows by one only while it still equals the snapshot, so repeated saves
            // raise it once.
            if (RecentlyReadMoreActivity.recentCountSnapshot == RecentlyReadMoreActivity.recentCount) {
                RecentlyReadMoreActivity.recentCount++;
            }
            SystemBookmark recentlyRead = new SystemBookmark();
            String contentType = "0";
            if (resourceType != null && resourceType.equalsIgnoreCase("1")) {
                contentType = "2";
            } else if (resourceType != null && resourceType.equalsIgnoreCase("2")) {
                contentType = "6";
            }
            String user = UserInfo.isLoggedIn() ? ReaderSettings.getUserId() : "00001";
            if (authorName != null) {
                recentlyRead.setAuthorName(authorName);
            }
            if (bigLogoUrl != null) {
                recentlyRead.setBigLogo(bigLogoUrl);
            }
            if (chapterId != null) {
                recentlyRead.setChapterId(chapterId);
            }
            if (chapterName != null) {
                recentlyRead.setChapterName(StringUtils2.encode(chapterName));
            }
            recentlyRead.setContentId(contentId);
            if (bookName != null) {
                recentlyRead.setContentName(StringUtils2.encode(bookName));
            }
            recentlyRead.setContentType(contentType);
            recentlyRead.setSyncState("0");
            recentlyRead.setPosition(Long.valueOf(lastPage));
            if (progressText != null) {
                recentlyRead.setProgressText(chapterName + " " + getString(com.obletec.web.R.string.book_mark_page_name_1)
                        + (lastPage + 1) + getString(com.obletec.web.R.string.book_mark_page_name_2));
            }
            if (smallLogoUrl != null) {
                recentlyRead.setSmallLogo(smallLogoUrl);
            }
            recentlyRead.setReadTime(Long.valueOf(System.currentTimeMillis()));
            recentlyRead.setUserId(user);
            SystemBookmarkDao.getInstance().save(recentlyRead);
            // 传递章节信息，以更新章节列表页信息
            Intent currentIntent = (Intent) getIntent().clone();
            currentIntent.putExtra("CHAPTER_ID_TAG", chapterId);
            currentIntent.putExtra("CHAPTER_NAME_TAG", chapterName);
            currentIntent.putExtra("CHAPTER_NUM_TAG", lastPage);
            setResult(-1, currentIntent);
            if (chapterGridView != null) {
                chapterGridView.updateChapterInfo(contentId, chapterId, chapterName, lastPage, bigLogoUrl);
            }
        }
        if (comicView.pageController != null) {
            lastPage = comicView.getCurrentPage();
            pageCount = comicView.getPageCount();
        }
        calculateProgress(lastPage + 1, pageCount);
        if (chapterId == null && chapterInfo != null) {
            chapterId = chapterInfo.getChapterId();
        }
        if (chapterName == null && chapterInfo != null) {
            chapterName = chapterInfo.getVolumeId();
        }
        int progressType = resourceType != null && resourceType.equalsIgnoreCase("1") ? 2
                : resourceType != null && resourceType.equalsIgnoreCase("2") ? 6 : 0;
        String pageText = chapterName + " " + getString(com.obletec.web.R.string.book_mark_page_name_1) + (lastPage + 1)
                + getString(com.obletec.web.R.string.book_mark_page_name_2);
        BookshelfManager.getInstance().updateProgress(progressType, contentId, chapterId, chapterName, lastPage,
                pageText);
    }

    /**
     * 将进度值赋至进度栏
     */
    void updateControlPanelText() {
        // Copies the page position to both indicator bars, but only once the page view is ready. A
        // zero page count shows as 1 and the page is one-based, e.g. index 0 with 0 pages shows
        // 1/1.
        int currentPage = 1;
        if (comicView != null && comicView.pageReady) {
            int page = comicView.getCurrentPage() + 1;
            int totalPage = comicView.getPageCount();
            if (totalPage == 0) {
                totalPage = 1;
            }
            if (page != 0) {
                currentPage = page;
            }
            topIndicatorBar.setCurrentIndex(totalPage);
            topIndicatorBar.setCurrentPage(currentPage);
            bottomIndicatorBar.setCurrentIndex(totalPage);
            bottomIndicatorBar.setCurrentPage(currentPage);
            new StringBuilder("ComicReader.updateComicControlPanelDisplayedText(),total pages is ").append(totalPage)
                    .append(", current page is ").append(currentPage);
        }
    }

    /**
     * 根据设置更新自动播放间隔
     */
    public final void updateAutoPlayDelay() {
        // Maps the saved speed to a page interval: "second2" 2000 ms, "second4" 6000 ms, "second6"
        // 10000 ms, any other value 2000 ms. A null setting, or a page controller not made yet,
        // changes nothing.
        String speed = ReaderSettings.getAutoPlay();
        if (speed != null) {
            int delay;
            if (!speed.equalsIgnoreCase("second2")) {
                if (speed.equalsIgnoreCase("second4")) {
                    delay = 6000;
                } else if (speed.equalsIgnoreCase("second6")) {
                    delay = 10000;
                } else {
                    delay = 2000;
                }
            } else {
                delay = 2000;
            }
            if (comicView != null && comicView.pageController != null) {
                comicView.pageController.setAutoPlayInterval(delay);
            }
        }
    }

    /**
     * Loads the chapter file into the page view only when localPath is known, then refreshes the
     * counters and reapplies brightness and volume; hasInitialized is set only in that case.
     */
    final void updateUI() {
        new StringBuilder("ComicReader.updateUI() entered, path=").append(localPath);
        if (localPath != null) {
            if (comicView != null) {
                comicView.load(localPath, isOnLine, chapterNum, fileExt, isLandscape);
            }
            updateControlPanelText();
            applyBrightnessSetting();
            applyVolumeSetting();
            hasInitialized = true;
        }
    }

    /**
     * Unlike updateUI alone, this marks the chapter shown even when localPath is null. For online
     * reading it ends the load timer started in onCreate.
     */
    protected final void loadContent() {
        updateUI();
        hasInitialized = true;
        if (isOnLine) {
            EventTracker.onTimeEnd(context, "time_cartoonReadOnlineLoad");
        }
    }

    /**
     * 开始自动阅读
     */
    final void startAutoPlay() {
        // Starts auto-play only when displayView is toggled on, which onAutoPlayModeChecked sets
        // first. Online without a network, the mode is switched back to close instead. Otherwise
        // the bars hide, the page view plays, and a wake lock is taken. 536870922 is
        // PowerManager.ON_AFTER_RELEASE | SCREEN_BRIGHT_WAKE_LOCK; the lock is not reference
        // counted, and any earlier lock is released first.
        new StringBuilder("startAutoPlay() mDisplayView.getAutoPlayButtonState() = ").append(displayView.toggled);
        if (!NetworkManager.getInstance().isConnected() && isOnLine) {
            ToastUtil.show(getString(com.obletec.web.R.string.network_error_hint), 1);
            displayView.selectPageMode(ReaderAction.close);
        } else if (displayView != null && displayView.toggled) {
            hideToolsBar(true);
            autoPlaying = true;
            if (comicView != null) {
                comicView.startAutoPlay();
            }
            if (displayView != null) {
                displayView.setToggled(Boolean.valueOf(true));
            }
            releaseWakeLock();
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(536870922, "ComicReader");
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
    }

    /**
     * 停止自动阅读
     */
    final void stopAutoPlay() {
        // Stops only when displayView is toggled off, which is why stopAutoPlayUi clears the
        // toggle first; the wake lock is freed.
        new StringBuilder("mCloseAutoPlayListener mDisplayView.getAutoPlayButtonState() = ")
                .append(displayView.toggled);
        if (displayView != null && !displayView.toggled) {
            autoPlaying = false;
            if (comicView != null) {
                comicView.stopAutoPlay();
            }
            if (displayView != null) {
                displayView.setToggled(Boolean.valueOf(false));
            }
            releaseWakeLock();
        }
    }

    final void initRecentlyRead() {
        if (NetworkManager.getInstance().isConnected() && UserInfo.isLoggedIn()) {
            recentlyReadHelper = new com.obletec.bplusc.reader.recentlyread.BookmarkLoader(contentId, resultCallback);
        }
    }

    /**
     * 处理用户书签列表
     */
    private void handleBookmarkList(String resultCode, Object obj) {
        // Reply to request 68. A "0" with data replaces bookmarkList and any other reply keeps the
        // old list; either way loading is marked done and the icon refreshed.
        if (resultCode != null && resultCode.equals("0") && obj != null) {
            bookmarkList = AddUserBookMarkRsp_XMLDataParser.getInstance().parseContentBookMarkFromXml(obj);
        }
        bookmarksLoaded = true;
        updateBookmarkIcon();
    }

    /**
     * 更新书签图标
     */
    private void updateBookmarkIcon() {
        // The icon is on when an entry has the current chapter id, ignoring case, and the current
        // zero-based page. Without a page view, chapterNum stands in for the page.
        int position = comicView != null ? comicView.getCurrentPage() : chapterNum;
        boolean marked = false;
        if (bookmarkList != null && bookmarkList.size() > 0) {
            for (AddUserBookMarkNewRsp rsp : bookmarkList) {
                if (rsp != null && chapterId != null && chapterId.equalsIgnoreCase(rsp.getChapterId())
                        && rsp.getPosition() == position) {
                    marked = true;
                    break;
                }
            }
        }
        if (moreView != null) {
            if (marked) {
                moreView.setBookmarked(true);
            } else {
                moreView.setBookmarked(false);
            }
        }
    }

    /**
     * 删除当前页书签
     */
    private void removeBookmark() {
        // Removes the first entry with this page in the current chapter, and breaks right after
        // the remove.
        int position = comicView != null ? comicView.getCurrentPage() : chapterNum;
        if (bookmarkList != null && bookmarkList.size() > 0) {
            Iterator<AddUserBookMarkNewRsp> iterator = bookmarkList.iterator();
            while (iterator.hasNext()) {
                AddUserBookMarkNewRsp rsp = iterator.next();
                if (rsp != null && rsp.getPosition() == position && chapterId != null
                        && chapterId.equalsIgnoreCase(rsp.getChapterId())) {
                    bookmarkList.remove(rsp);
                    break;
                }
            }
        }
        if (moreView != null) {
            moreView.setBookmarked(false);
        }
    }

    /** A tap on the tools bar: the bars are shown or hidden at once. */
    public final void handleTap() {
        toggleToolsBarImmediate();
    }

    /**
     * Opens the chapter and page of a bookmark (from the bookmark list) in this reader, the way a
     * new intent reopens it.
     */
    public final void jumpToBookmark(BookMark bookMark) {
        // The content id falls back to the current one when the mark has none. onNewIntent is
        // called directly, so no new activity starts.
        if (bookMark == null) {
            return;
        }
        Intent intent = new Intent(this, ComicReader.class);
        intent.putExtra("CONTENT_ID_TAG", bookMark.getContentId() != null ? bookMark.getContentId() : contentId);
        intent.putExtra("CHAPTER_ID_TAG", bookMark.getChapterId());
        intent.putExtra("CHAPTER_NAME_TAG", bookMark.getChapterName());
        // The bookmark's position is zero-based, the reader's page number (chapterNum) one-based.
        intent.putExtra("CHAPTER_NUM_TAG", bookMark.getPosition() + 1);
        intent.putExtra("isFromBookMarkList", true);
        onNewIntent(intent);
    }

    /**
     * 删除单个书签
     */
    public final void deleteBookmark(BookMark bookMark) {
        // Deletes by the mark's server id with a presenter made with 38. The mark rides along on
        // the presenter for deleteBookmarkCallback. A mark without an id only closes the wait
        // dialog and shows the failure toast.
        if (bookMark != null && !TextUtils.isEmpty(bookMark.getBookMarkId())) {
            DeleteBookmarkPresenter presenter = new DeleteBookmarkPresenter(38, deleteBookmarkCallback, null);
            Bundle bundle = new Bundle();
            bundle.putString("bookmarkId", bookMark.getBookMarkId());
            presenter.setBundleParamSerializable("bookMark", bookMark);
            presenter.sendRequest(bundle);
        } else {
            dismissProgressDialog();
            ToastUtil.show(this, getResources().getString(com.obletec.web.R.string.delete_duplicate_bookmark_fail), 1);
        }
    }

    /**
     * 删除当前章节当前页的书签
     */
    final void deleteCurrentBookmark() {
        // Finds the id of the bookmark at currentPosition in the current chapter. The loop does
        // not stop at a match, so with several matches the last one wins. The delete goes out with
        // 38 to resultCallback, whose success case removes the page's entry; with no list or no
        // match, the failure toast shows.
        if (bookmarkList != null) {
            if (bookmarkList != null) {
                bookmarkId = null;
                for (int i = 0; i < bookmarkList.size(); i++) {
                    String tempChapterId = bookmarkList.get(i).getChapterId();
                    int position = bookmarkList.get(i).getPosition();
                    if (chapterId != null && tempChapterId != null && chapterId.equalsIgnoreCase(tempChapterId)
                            && currentPosition == position) {
                        bookmarkId = bookmarkList.get(i).getBookMarkId();
                        new StringBuilder("getDeleteBookMarkId() mBookMarkId=").append(bookmarkId)
                                .append(",position = ").append(position);
                    }
                }
            }
            if (bookmarkId != null) {
                DeleteBookmarkPresenter presenter = new DeleteBookmarkPresenter(38, resultCallback, null);
                Bundle bundle = new Bundle();
                bundle.putString("bookmarkId", bookmarkId);
                presenter.sendRequest(bundle);
            } else {
                dismissProgressDialog();
                ToastUtil.show(this,
                        getResources().getString(com.obletec.web.R.string.delete_duplicate_bookmark_fail), 1);
            }
        } else {
            dismissProgressDialog();
            ToastUtil.show(this, getResources().getString(com.obletec.web.R.string.delete_duplicate_bookmark_fail), 1);
        }
    }

    /**
     * 恢复屏幕亮度设置
     */
    void applyBrightnessSetting() {
        // Tells the page controller whether to follow the system brightness; nothing happens
        // before the controller exists.
        boolean enabled = ReaderSettings.isBrightnessFollow();
        if (comicView != null && comicView.pageController != null) {
            comicView.pageController.setBrightnessFollow(enabled);
        }
    }

    /**
     * 音量键设置
     */
    private void applyVolumeSetting() {
        // Passes the volume-key setting to the page controller and, when it is on, the ring
        // stream's volume (stream 2) scaled to 0..255. For example, 3 of 7 gives 3 / 7 × 255 =
        // 109.3, truncated to 109.
        boolean enabled = ReaderSettings.isVolumeKeyEnabled();
        if (comicView != null && comicView.pageController != null) {
            comicView.pageController.setVolumeKeyTurning(enabled);
        }
        if (enabled) {
            double currentVolume = audioManager.getStreamVolume(2);
            double maxVolume = audioManager.getStreamMaxVolume(2);
            if (comicView != null) {
                int volume = (int) (currentVolume / maxVolume * 255.0);
                if (comicView.pageController != null) {
                    comicView.pageController.setVolume(volume);
                }
            }
        }
    }

    /**
     * 处理网络请求结果
     */
    public final boolean handleResult(String resultCode, int request, Object obj) {
        // Central handler for replies keyed by request number. It returns true when handled, and
        // false for a null code or when a Throwable was caught before a branch set the result.
        // skipResult and request 0 return at once; 146 and 156 (payment results) rearm the
        // chapter-info token and pendingOrder; 1 and 5 are accepted without handling; 68 is the
        // bookmark list. Other requests meet the common codes first: null closes,
        // -1/7071/9002/9003 offer a retry (RetryCallback), 7187 expires the token, 9009 logs in,
        // -2 closes. Then each request's own branch runs.
        new StringBuilder("ComicReader.handleResult(request=").append(request).append("), entered");
        boolean result = false;
        try {
            if (skipResult) {
                result = true;
            } else if (request == 0) {
                result = true;
            } else if (request != 146 && request != 156) {
                if (request != 1 && request != 5) {
                    if (request == 68) {
                        handleBookmarkList(resultCode, obj);
                        result = true;
                    } else {
                        new StringBuilder("ComicReader.handleResult(request=").append(request)
                                .append("), response status =").append(resultCode);
                        if (resultCode == null) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            new ErrorDialogManager(this).showErrorToast();
                            finishReader(true);
                            result = false;
                        } else if (resultCode != null && (resultCode.equalsIgnoreCase("-1")
                                || resultCode.equalsIgnoreCase("7071") || resultCode.equalsIgnoreCase("9002")
                                || resultCode.equalsIgnoreCase("9003")) && request != 5) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            dismissProgressDialog();
                            if (!ErrorDialogManager.dismissDialogs(null)) {
                                new ErrorDialogManager(this).handleErrorStatus(resultCode, new RetryCallback(this, request));
                            }
                            result = true;
                        } else if ("7187".equals(resultCode)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            dismissProgressDialog();
                            TokenHelper.onTokenExpired(context);
                            result = true;
                        } else if (resultCode != null && "9009".equals(resultCode)) {
                            LoginLauncher.login(this, needLoginCallback);
                            result = true;
                        } else if (resultCode != null && resultCode.equals("-2") && request != 5) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.get(resultCode), 0);
                            finishReader(true);
                            result = true;
                        } else {
                            new StringBuilder("ComicReader.handleResult(), mRequestOrderList.size() =")
                                    .append(requestOrder.size());
                            // Request 2, chapter info, is handled only while requestOrder holds a
                            // token, which poll consumes. A reply with no token matches none of
                            // the branches below and is ignored.
                            if (request == 2 && requestOrder.size() != 0) {
                                // 章节信息返回
                                new StringBuilder("ComicReader.processGetChapterInfoResult(request=, status=")
                                        .append(resultCode).append(") entered");
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                requestOrder.poll();
                                switch (StringUtils2.parseInt(resultCode)) {
                                    case 0:
                                        if (obj == null) {
                                            new StringBuilder("ComicReader.processGetChapterInfoResult(request=, status=")
                                                    .append(resultCode).append("), CM_Utility.getSaxData return null");
                                            break;
                                        }
                                        chapterInfo = (ContentInfo2) obj;
                                        if (chapterInfo == null) {
                                            ToastUtil.show(getString(com.obletec.web.R.string.format_error), 0);
                                            break;
                                        }
                                        chapterId = chapterInfo.getChapterId();
                                        updateChapterButtons();
                                        chapterLoaded = true;
                                        // handleChapterEnd asked for this reply. With a next
                                        // chapter (bookName not "null"), handleChapterCharge
                                        // decides; otherwise type 1 opens the book's end page and
                                        // closes, and other types show the offline end dialog.
                                        if (pendingChapterLoad) {
                                            pendingChapterLoad = false;
                                            setLoadingState(false);
                                            if (chapterInfo != null && chapterInfo.getBookName() != null
                                                    && !chapterInfo.getBookName().equalsIgnoreCase("null")) {
                                                handleChapterCharge();
                                                break;
                                            }
                                            if (resourceType != null && "1".equalsIgnoreCase(resourceType)) {
                                                if (openContentEndPage(contentId)) {
                                                    finishReader(false);
                                                }
                                                break;
                                            }
                                            showOfflineDialog();
                                        }
                                        break;
                                    // The chapter must be paid for: the product is kept and the
                                    // charge page opens for request type 2.
                                    case 2016:
                                        productInfo = (ContentProductInfo) obj;
                                        if (productInfo != null) {
                                            chargeMode = productInfo.chargeMode;
                                        }
                                        launchChargeActivity(2);
                                        break;
                                    default:
                                        new ErrorDialogManager(this).showErrorToast();
                                        break;
                                }
                            } else if (request == 8) {
                                // 订购结果
                                new StringBuilder("ComicReader.processSubscribeContentRusult(request=, status=")
                                        .append(resultCode).append(") entered");
                                if (!skipResult) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    if (resultCode == null) {
                                        new ErrorDialogManager(this).showErrorToast();
                                        finishReader(true);
                                    } else if (resultCode != null && (resultCode.equalsIgnoreCase("-1")
                                            || resultCode.equalsIgnoreCase("7071")
                                            || resultCode.equalsIgnoreCase("9002")
                                            || resultCode.equalsIgnoreCase("9003"))) {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        dismissProgressDialog();
                                        if (!ErrorDialogManager.dismissDialogs(null)) {
                                            new ErrorDialogManager(this).handleErrorStatus(resultCode,
                                                    new ReloadRetryCallback(this));
                                        }
                                    } else if (resultCode != null && "9009".equals(resultCode)) {
                                        LoginLauncher.login(this, needLoginCallback);
                                    } else if (resultCode.equals("-2")) {
                                        ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.get(resultCode), 0);
                                        finishReader(true);
                                    } else {
                                        dismissProgressDialog();
                                        // Request 8, the subscribe result. 0 and 2017 mean
                                        // subscribed: the first success (pendingOrder false) shows
                                        // the toast for 0, sets pendingOrder and, if the page view
                                        // waits for the subscription, refetches and loads a local
                                        // chapter; otherwise the chapter is fetched again. Charge
                                        // codes open the charge page once, 9040/9041 fetch a sign
                                        // seed for request type 8, and 2049 and other codes close.
                                        switch (StringUtils2.parseInt(resultCode)) {
                                            case 0:
                                            case 2017:
                                                if (!pendingOrder) {
                                                    if ("0".equalsIgnoreCase(resultCode)) {
                                                        ToastUtil.show(getString(
                                                                com.obletec.web.R.string.boutique_reserve_success), 0);
                                                    }
                                                    pendingOrder = true;
                                                    if (comicView != null && comicView.awaitingSubscribe) {
                                                        comicView.awaitingSubscribe = false;
                                                        initOnlineState();
                                                        initializeService();
                                                        new StringBuilder("processSubscribeContentRusult hasInitialized=")
                                                                .append(hasInitialized);
                                                        new StringBuilder("processSubscribeContentRusult isOnLine=")
                                                                .append(isOnLine);
                                                        if (!isOnLine && hasInitialized) {
                                                            loadContent();
                                                        }
                                                        break;
                                                    }
                                                }
                                                initOnlineState();
                                                initializeService();
                                                break;
                                            case 2049:
                                                pendingOrder = false;
                                                DialogUtil.showAlert(context,
                                                        getString(com.obletec.web.R.string.consume_warning_title),
                                                        com.obletec.bplusc.appcore.AppConfig.get(2049));
                                                finishReader(true);
                                                break;
                                            case 2053:
                                            case 2099:
                                            case 4180:
                                            case 4181:
                                            case 8100:
                                            case 9102:
                                            case 9103:
                                            case 9110:
                                            case 9120:
                                            case 9121:
                                                if (pendingOrder) {
                                                    launchChargeActivity(8);
                                                    pendingOrder = false;
                                                }
                                                break;
                                            case 9040:
                                            case 9041:
                                                pendingRequestType = 8;
                                                ReaderSettings.setVipRequested(true);
                                                SignSeedManager.getInstance().requestSignSeed(instance, resultCallback);
                                                break;
                                            default:
                                                new StringBuilder(
                                                        "ComicReader.processSubscribeContentRusult(request=, status=")
                                                        .append(resultCode).append("), unexpected result code");
                                                pendingOrder = false;
                                                ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.get(resultCode), 0);
                                                finishReader(true);
                                                break;
                                        }
                                    }
                                }
                            } else if (request == 12) {
                                // Request 12 success: the download is checked again, the chapter
                                // refetched and its state refreshed. If the page view was waiting
                                // for a subscription and no order was pending, a local chapter is
                                // also loaded.
                                if (StringUtils2.parseInt(resultCode) == 0) {
                                    if (!pendingOrder && comicView != null && comicView.awaitingSubscribe) {
                                        comicView.awaitingSubscribe = false;
                                        queryLocalChapter();
                                        initOnlineState();
                                        initializeService();
                                        if (!isOnLine && hasInitialized) {
                                            loadContent();
                                        }
                                    } else {
                                        queryLocalChapter();
                                        initOnlineState();
                                        initializeService();
                                    }
                                }
                            } else if (request == 6) {
                                // 添加收藏
                                switch (StringUtils2.parseInt(resultCode)) {
                                    // Request 6, favourite added: the content id joins favoriteIds
                                    // once and the tools bar shows it. 2019 is passed over, and
                                    // 7018 shows a dialog.
                                    case 0:
                                        dismissProgressDialog();
                                        if (favoriteIds == null) {
                                            favoriteIds = new ArrayList<>();
                                        }
                                        if (contentId != null && !favoriteIds.contains(contentId)) {
                                            favoriteIds.add(contentId);
                                        }
                                        if (toolsBar != null) {
                                            toolsBar.setFavorite(true);
                                        }
                                        ToastUtil.show(getString(com.obletec.web.R.string.abstract_favoriate_toast)
                                                + getString(com.obletec.web.R.string.success), 0);
                                        break;
                                    case 2019:
                                        break;
                                    case 7018:
                                        dismissProgressDialog();
                                        CommonDialogs.showSimpleDialog((Context) this, com.obletec.bplusc.appcore.AppConfig.get(7018), (String) null,
                                                (String) null);
                                        break;
                                    default:
                                        dismissProgressDialog();
                                        ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.get(resultCode), 0);
                                        break;
                                }
                            } else if (request == 83) {
                                // 删除收藏
                                dismissProgressDialog();
                                // Request 83, favourite removed: on "0" the id leaves favoriteIds
                                // and the tools bar updates.
                                if (!resultCode.equalsIgnoreCase("0")) {
                                    ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.get(resultCode), 0);
                                } else {
                                    if (contentId != null && favoriteIds != null) {
                                        favoriteIds.remove(contentId);
                                    }
                                    if (toolsBar != null) {
                                        toolsBar.setFavorite(false);
                                    }
                                    ToastUtil.show(getString(com.obletec.web.R.string.abstract_delete_favoriate_toast)
                                            + getString(com.obletec.web.R.string.success), 0);
                                }
                            } else if (request == 4) {
                                // 添加书签
                                AddUserBookmarkRsp rsp = (AddUserBookmarkRsp) obj;
                                // Request 4, bookmark added: the reply's list replaces
                                // bookmarkList. 3124 is answered by deleting the bookmark at the
                                // same page (deleteCurrentBookmark), 3109 only closes the wait
                                // dialog, and 3125 shows a dialog.
                                switch (StringUtils2.parseInt(resultCode)) {
                                    case 0:
                                        dismissProgressDialog();
                                        if (rsp != null) {
                                            bookmarkList = AddUserBookMarkRsp_XMLDataParser.getInstance()
                                                    .parseAddBookMarkInfoFromXml(rsp);
                                        }
                                        if (moreView != null) {
                                            moreView.setBookmarked(true);
                                        }
                                        ToastUtil.show(getString(
                                                com.obletec.web.R.string.abstract_addbookmark_from_bs_successed), 0);
                                        break;
                                    case 3109:
                                        dismissProgressDialog();
                                        break;
                                    case 3124:
                                        deleteCurrentBookmark();
                                        break;
                                    case 3125:
                                        dismissProgressDialog();
                                        CommonDialogs.showTitledDialogWithListener(this, null, com.obletec.bplusc.appcore.AppConfig.get(resultCode), null, null,
                                                null);
                                        break;
                                    default:
                                        dismissProgressDialog();
                                        ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.get(resultCode), 0);
                                        break;
                                }
                            } else if (request == 38) {
                                // 删除书签
                                dismissProgressDialog();
                                // Request 38, bookmark deleted: the current page's entry leaves
                                // bookmarkList.
                                switch (StringUtils2.parseInt(resultCode)) {
                                    case 0:
                                        String message = getString(com.obletec.web.R.string.delete_bookmark_sucess);
                                        removeBookmark();
                                        ToastUtil.show(message, 0);
                                        if (moreView != null) {
                                            moreView.setBookmarked(false);
                                        }
                                        break;
                                    default:
                                        ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.get(resultCode), 0);
                                        break;
                                }
                            } else if (request == 15) {
                                dismissProgressDialog();
                                // Request 15: 0 and 7107 pass quietly, and other codes show their
                                // message.
                                switch (StringUtils2.parseInt(resultCode)) {
                                    case 0:
                                    case 7107:
                                        break;
                                    default:
                                        ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.get(resultCode), 1);
                                        break;
                                }
                            } else if (request == 95 && ("0".equals(resultCode) || "2017".equals(resultCode))) {
                                new StringBuilder("----gjl----ComicReader sendGetChapterInfo mChapterID ")
                                        .append(chapterId);
                                loadOnlineInfo();
                            }
                            result = true;
                        }
                    }
                } else {
                    result = true;
                }
            } else {
                // 146 and 156 come from payment results (onPayResult uses 156): the chapter-info
                // token is rearmed and pendingOrder set.
                resetRequestOrder();
                pendingOrder = true;
                result = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 结束阅读
     */
    final void finishReader(boolean animate) {
        // Releases the page view and finishes. When opened from the bookshelf with a known item
        // location and an animated exit, onPause runs now and skipPause is set, so the system's
        // onPause saves nothing twice. An intent with the close-book animation extras (item
        // location, cover path, whether the first page showed) is then started through the
        // bookshelf activity, if that activity exists.
        if (comicView != null) {
            comicView.release();
        }
        if (finishOnExit) {
            finishOnExit = false;
            finish();
        } else {
            finish();
        }
        // 从书架进入时，发送合书动画
        if (animate && fromBookshelf && bookshelfItemLocation != null) {
            onPause();
            skipPause = true;
            Intent intent = new Intent();
            intent.putExtra("book_open_anim", true);
            intent.putExtra("open_book_animation", false);
            intent.putExtra("bookshelf_item_location", bookshelfItemLocation);
            intent.putExtra("image_path", imagePath);
            intent.putExtra("need_update_shelf_item", miguShown);
            if (LocalMainActivity.getInstance() != null) {
                LocalMainActivity.getInstance().startActivity(intent);
            }
            finish();
        }
    }

    /**
     * finished lets late replies and charge launches be ignored.
     */
    @Override
    public void finish() {
        super.finish();
        finished = true;
    }

    /**
     * 处理带支付号的章节内容请求结果
     */
    public final void handleResultPartContent(String resultCode, int requestType, Bundle status,
            Object lockedObject) {
        // Settles replies of the content and order requests, counting calls in partContentCount.
        // It meets the same early codes as the payment-id handler (null; -1/7071/9002/9003 with
        // NetworkRetryCallback; 7187; 9009). Then 0 and 2017 go to onPartContentSuccess, 2016 for
        // request type 3 goes to handleChargeInfo, and 2049 and 2045 close. A longer list of
        // charge codes opens the charge page when pendingOrder is set, 9229 starts a
        // SunshinePayManager payment, 9040/9041 fetch a sign seed, and other codes close.
        new StringBuilder("ComicReader.handleResultPartContent() entered, count=").append(partContentCount++);
        if (status != null && requestType != 0) {
            new StringBuilder("ComicReader.handleResultPartContent(), request=").append(requestType)
                    .append(", status=").append(resultCode);
            if (resultCode == null) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                new ErrorDialogManager(this).showErrorToast();
                if (firstNetworkCheck) {
                    EventTracker.onEvent(context, "successRate_comic_online", "bad_network");
                }
                if (!NetworkManager.getInstance().isConnected()) {
                    ToastUtil.show(context, com.obletec.web.R.string.network_error_hint, 1);
                }
                finishReader(true);
            } else if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071")
                    || resultCode.equalsIgnoreCase("9002") || resultCode.equalsIgnoreCase("9003"))) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                dismissProgressDialog();
                if (!ErrorDialogManager.dismissDialogs(null)) {
                    new ErrorDialogManager(this).handleErrorStatus(resultCode, new NetworkRetryCallback(this, requestType));
                }
            } else if ("7187".equals(resultCode)) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                dismissProgressDialog();
                TokenHelper.onTokenExpired(context);
            } else if (resultCode != null && "9009".equals(resultCode)) {
                LoginLauncher.login(this, needLoginCallback);
            } else if (!resultCode.equalsIgnoreCase("0") && !resultCode.equalsIgnoreCase("2017")) {
                if (3 == requestType && resultCode.equalsIgnoreCase("2016")) {
                    handleChargeInfo(lockedObject);
                } else if (resultCode.equalsIgnoreCase("2049")) {
                    pendingOrder = false;
                    DialogUtil.showAlert(context, getString(com.obletec.web.R.string.consume_warning_title),
                            com.obletec.bplusc.appcore.AppConfig.get(2049));
                    if (firstNetworkCheck) {
                        EventTracker.onEvent(context, "successRate_comic_online", "others");
                    }
                    finishReader(true);
                } else if (!resultCode.equalsIgnoreCase("2053") && !resultCode.equals("4180")
                        && !resultCode.equals("4181") && !resultCode.equals("9120") && !resultCode.equals("9121")
                        && !resultCode.equals("9102") && !resultCode.equals("9103") && !resultCode.equals("2099")
                        && !resultCode.equals("9110") && !resultCode.equals("9112") && !resultCode.equals("9113")
                        && !resultCode.equals("2108") && !resultCode.equals("9301") && !resultCode.equals("9302")
                        && !resultCode.equals("8100")) {
                    if (resultCode.equalsIgnoreCase("2045")) {
                        ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.get(2045), 1);
                        if (firstNetworkCheck) {
                            EventTracker.onEvent(context, "successRate_comic_online", "2045");
                        }
                        finishReader(true);
                    } else if (resultCode.equals("9229")) {
                        // 阳光支付
                        SubscribeContentRsp paymentInfo = (SubscribeContentRsp) lockedObject;
                        // The payment bundle is built from the reply (order id, amount, session
                        // token, expiry) and from productInfo. The payment is queued only when
                        // SunShineSdk.initSunStatus is set; otherwise a failure toast shows.
                        if (paymentInfo != null) {
                            if (sunShinePay == null || SunshinePayManager.getInstance() == null) {
                                sunShinePay = new SunshinePayManager(context, this, this);
                            }
                            Bundle paymentBundle = new Bundle();
                            paymentBundle.putString("orderType", productInfo.orderType);
                            paymentBundle.putString("orderId", paymentInfo.getPaymentId());
                            paymentBundle.putString("payAmount", paymentInfo.getPayAmount());
                            paymentBundle.putString("productName", SunshinePayManager.buildProductDesc(this, productInfo));
                            paymentBundle.putString("mCpId", productInfo.cp_id);
                            paymentBundle.putString("productID", productId);
                            paymentBundle.putString("contentId", contentId);
                            paymentBundle.putString("startChapter", productInfo.startChapter);
                            paymentBundle.putString("quantity", productInfo.totalPurchaseNum);
                            paymentBundle.putString("sessionId", paymentInfo.getContinuousToken());
                            paymentBundle.putString("chapter", chapterId);
                            paymentBundle.putString("expirationTime", paymentInfo.getExpirationTime());
                            paymentBundle.putString("phoneNumber", productInfo.subscribePhone);
                            paymentBundle.putString("continuousRead", "1");
                            if (SunShineSdk.initSunStatus) {
                                if (context != null) {
                                    sunShinePay.enqueuePay(paymentBundle);
                                }
                            } else {
                                ToastUtil.show(context, getString(com.obletec.web.R.string.boutique_reserve_failed));
                            }
                        }
                    } else if (!resultCode.equals("9040") && !resultCode.equals("9041")) {
                        ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.get(resultCode), 1);
                        if (firstNetworkCheck) {
                            EventTracker.onEvent(context, "successRate_comic_online", "bad_network");
                        }
                        finishReader(true);
                    } else {
                        // The sign-seed reply reaches handleSignSeedResult, which needs this
                        // request type if the seed fails.
                        this.pendingRequestType = requestType;
                        ReaderSettings.setVipRequested(true);
                        SignSeedManager.getInstance().requestSignSeed(instance, resultCallback);
                    }
                } else if (pendingOrder) {
                    launchChargeActivity(requestType);
                    pendingOrder = false;
                }
            } else {
                onPartContentSuccess(resultCode, requestType, status);
            }
        }
    }

    /**
     * Same request as loadOnlineInfo plus the paymentId; its reply goes to payCallback. Always
     * returns 0.
     */
    @Override
    public final int requestPayment(String paymentId, String payStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("catalogId", "");
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        bundle.putString("parameters", String.valueOf(chapterNum));
        bundle.putString("version", null);
        bundle.putString("versionCartoon", versionCartoon);
        bundle.putString("pageId", pageId);
        bundle.putString("blockId", blockId);
        bundle.putString("paymentId", paymentId);
        HashMap<String, String> heads = new HashMap<>();
        heads.put("x-obletec-msisdn", UserInfo.getMsisdn());
        bundle.putSerializable("hesders", heads);
        if (paymentPresenter != null) {
            paymentPresenter.destroy();
            paymentPresenter = null;
        }
        paymentPresenter = new PaymentRequestPresenter(payCallback);
        paymentPresenter.sendRequest(bundle);
        return 0;
    }

    /**
     * 处理章节内容请求成功结果
     */
    private void onPartContentSuccess(String resultCode, int requestType, Bundle status) {
        // Applies a successful content reply unless the reader has finished. An XML reply is
        // chapter info: as this code reads it, orderId is the local path, orderName the file
        // extension, sourceType the resource type and volumeId the chapter name. A file reply
        // (file-name key set and localPath already known) hands that string to the page view and
        // loads it; for request 10, the first success shows a toast and arms pendingOrder.
        // Anything else closes the reader.
        boolean isXmlData = status.getBoolean(RequestManager.isXmlKey);
        new StringBuilder("ComicReader.onReqPartContentSuccess() entered, request=").append(requestType)
                .append(", status = ").append(resultCode).append(", isXmlData = ").append(isXmlData);
        if (!finished) {
            if (isXmlData) {
                XmlParser.XmlDocument document = (XmlParser.XmlDocument) status.getSerializable("doc");
                if (document != null) {
                    chapterInfo = ChapterInfoRsp_XMLDataParser.getInstance().getChapterInfoRsp(document);
                    document.recycle();
                }
                if (chapterInfo != null) {
                    localPath = chapterInfo.getOrderId();
                    new StringBuilder("onReqPartContentSuccess() mPath = ").append(localPath);
                    if (comicView != null && localPath != null) {
                        comicView.setLocalPath(localPath);
                    }
                    fileExt = chapterInfo.getOrderName();
                    resourceType = chapterInfo.getSourceType();
                    chapterName = chapterInfo.getVolumeId();
                    chapterId = chapterInfo.getChapterId();
                    // May switch back to portrait when the new file cannot stay in landscape.
                    lastOrientationChange();
                    updateChapterName();
                    updateChapterButtons();
                    chapterLoaded = true;
                } else {
                    // With no usable chapter info, nothing more is saved for this reader.
                    saveRecord = false;
                    ToastUtil.show(getString(com.obletec.web.R.string.format_error), 0);
                    finishReader(true);
                }
            } else if (status.getString(RequestManager.fileNameKey) != null && localPath != null) {
                if (requestType == 10) {
                    if (!pendingOrder && resultCode.equalsIgnoreCase("0")) {
                        ToastUtil.show(getString(com.obletec.web.R.string.boutique_reserve_success), 0);
                    }
                    pendingOrder = true;
                }
                productPrice = status.getString(RequestManager.fileNameKey);
                if (comicView != null) {
                    comicView.setContentData(productPrice);
                    if (firstNetworkCheck) {
                        EventTracker.onEvent(context, "successRate_comic_online", "true");
                    }
                    firstNetworkCheck = false;
                    loadContent();
                }
            } else {
                ToastUtil.show(getString(com.obletec.web.R.string.format_error), 0);
                finishReader(true);
            }
        }
    }

    /**
     * 处理计费信息
     */
    private void handleChargeInfo(Object obj) {
        // Handles a 2016 reply, and a null obj does nothing. A failed parse closes the reader.
        // With pendingOrder set, charge mode "2" orders directly only when the product can be paid
        // (needsCmccBinding with an available pay type, or a member right) and the last charge
        // page returned this product's vipFee; otherwise the charge page opens for type 3. Other
        // charge modes subscribe directly. Without pendingOrder, the charge page opens.
        if (obj != null) {
            ContentProductInfo contentProductInfo = ContentProductInfo_XMLDataParser.getContentProductInfo(obj);
            if (contentProductInfo == null) {
                ToastUtil.show(getString(com.obletec.web.R.string.boutique_reserve_failed), 0);
                finishReader(true);
            } else {
                productInfo = contentProductInfo;
                chargeMode = contentProductInfo.chargeMode;
                productId = contentProductInfo.productID;
                if (pendingOrder) {
                    if (chargeMode != null && chargeMode.equals("2")) {
                        if ((PayUtils.needsCmccBinding(productInfo) && PayUtils.isPayTypeAvailable(contentProductInfo)
                                || PayUtils.isSubscribedByMemberRight(userEquity, productInfo)) && vipFee != null
                                && contentProductInfo.vipFee != null
                                && vipFee.equalsIgnoreCase(contentProductInfo.vipFee)) {
                            if (productInfo != null) {
                                productId = productInfo.productID;
                            }
                            sendOrderRequest();
                        } else {
                            launchChargeActivity(3);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            pendingOrder = false;
                        }
                    } else {
                        if (productInfo != null) {
                            productId = productInfo.productID;
                        }
                        sendSubscribeRequest();
                    }
                } else {
                    launchChargeActivity(3);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Orders the product for the current chapter through contentPresenter. The continuous token is
     * added only for a real chapter id, meaning not empty and not "-1".
     */
    public final void sendOrderRequest() {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        bundle.putString("parameters", String.valueOf(subscribeOffset));
        bundle.putString("version", null);
        bundle.putString("versionCartoon", versionCartoon);
        bundle.putString("catalogId", null);
        bundle.putInt("counter", payCounter);
        bundle.putString("simsi", simsi);
        bundle.putString("stoken", stoken);
        bundle.putString("verifyCode", null);
        bundle.putString("payType", UserAccount.getPayType());
        bundle.putString("userEquity", String.valueOf(userEquity));
        if (!TextUtils.isEmpty(chapterId) && !chapterId.equals("-1")) {
            bundle.putString("continuousToken", ReaderSettings.getContinuousToken());
        }
        contentPresenter.sendRequest(bundle);
    }

    /**
     * Subscribes to one unit (count 1) of the product through subscribePresenter.
     */
    public final void sendSubscribeRequest() {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        bundle.putString("fascicleId", null);
        bundle.putString("catalogId", null);
        bundle.putInt("count", 1);
        bundle.putInt("counter", payCounter);
        bundle.putString("simsi", simsi);
        bundle.putString("stoken", stoken);
        bundle.putString("verifyCode", null);
        bundle.putString("payType", UserAccount.getPayType());
        subscribePresenter.sendRequest(bundle);
    }

    public static ComicReader getInstance() {
        return instance;
    }

    /**
     * Reads the launch data, taking newIntent over getIntent(). Bookshelf location data is read
     * only when the content id changed, and book name and logos are kept when opened from the
     * bookmark list. pageId and blockId default to "-99" and "-1", and a page number of -1 becomes
     * 0. It ends with queryLocalChapter, which sets isOnLine, and then clears newIntent.
     */
    private void readIntent() {
        Intent intent;
        if (this.newIntent != null) {
            intent = this.newIntent;
        } else {
            intent = getIntent();
        }
        String previousContentId = contentId;
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        chapterName = intent.getStringExtra("CHAPTER_NAME_TAG");
        isFromBookmarkList = intent.getBooleanExtra("isFromBookMarkList", false);
        fromDetail = intent.getBooleanExtra("TAG_FROM_DETAIL_FORTRACK", false);
        fromBookshelfTrack = intent.getBooleanExtra("TAG_FROM_BOOKSHELF_FROTRACK", false);
        if (!StringUtils2.isEmpty(intent.getStringExtra("AUTHOR_NAME_TAG"))) {
            authorName = intent.getStringExtra("AUTHOR_NAME_TAG");
        }
        if (previousContentId == null || !previousContentId.equals(contentId)) {
            fromBookshelf = intent.getBooleanExtra("from_bookshelf", false);
            bookshelfItemLocation = intent.getIntArrayExtra("bookshelf_item_location");
        }
        if (!isFromBookmarkList) {
            bookName = intent.getStringExtra("BOOKNAME_TAG");
            bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
            smallLogoUrl = intent.getStringExtra("SMALL_LOGO_TAG");
        }
        chargeMode = intent.getStringExtra("CHARGEMODE");
        chapterNum = intent.getIntExtra("CHAPTER_NUM_TAG", 0);
        downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
        pageId = intent.getStringExtra("PAGE_ID_TAG");
        if (pageId == null || pageId.equals("")) {
            pageId = "-99";
        }
        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        if (blockId == null || blockId.equals("")) {
            blockId = "-1";
        }
        if (chapterNum == -1) {
            chapterNum = 0;
        }
        finishOnExit = intent.getBooleanExtra("BSVIEW_FLAG", false);
        queryLocalChapter();
        this.newIntent = null;
    }

    /**
     * Formats offset / totalPage as a percentage with at most one decimal (DecimalFormat "#0.#").
     * For example, 3 of 7 gives 42.857, shown as "42.9%", and 5 of 10 gives "50%"; a zero total
     * gives "0.0%". The text is also kept in progressText.
     */
    private String calculateProgress(int offset, int totalPage) {
        new StringBuilder("getProgress() offset= ").append(offset).append(",totalPage = ").append(totalPage);
        if (totalPage == 0) {
            progressText = "0.0%";
        } else {
            progressText = new DecimalFormat("#0.#").format((double) offset / totalPage * 100.0) + "%";
        }
        new StringBuilder("getProgress() curProcess= ").append(progressText);
        return progressText;
    }

    /**
     * Sends the page as a system bookmark with isResponse 0, making the presenter (request number
     * 5) if it is missing. delayed queues the request through sendDelayedRequest instead of
     * sending it now.
     */
    private void addSystemBookmark(int position, boolean delayed) {
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        bundle.putString("chapterID", chapterId);
        bundle.putInt("position", position);
        bundle.putInt("isResponse", 0);
        if (addSystemBookmarkPresenter == null) {
            addSystemBookmarkPresenter = new AddSystemBookmarkPresenter(5, resultCallback, null);
        }
        if (delayed) {
            addSystemBookmarkPresenter.sendDelayedRequest(bundle);
        } else {
            addSystemBookmarkPresenter.sendRequest(bundle);
        }
    }

    /**
     * .dmh files turn through the page view; others go by index. For example, lastPage 2 of 10
     * gives page 3, which is below 10, so page 4 and index 3 are shown. On the last page (index
     * 9), page 10 is not below 10 and nothing happens.
     */
    private void goNextPage() {
        if (comicView != null) {
            if (".dmh".equalsIgnoreCase(fileExt)) {
                comicView.nextPage();
            } else {
                int page = lastPage + 1;
                if (page > 0 && page < pageCount) {
                    page++;
                    // page is one-based, gotoPage takes the zero-based index.
                    comicView.gotoPage(page - 1);
                }
            }
        }
    }

    /**
     * lastPage 5 gives page 6, then page 5 and index 4. On the first page (index 0), page 1 is not
     * above 1 and nothing happens.
     */
    private void goPrevPage() {
        if (comicView != null) {
            if (".dmh".equalsIgnoreCase(fileExt)) {
                comicView.prevPage();
            } else {
                int page = lastPage + 1;
                if (page > 1) {
                    page--;
                    comicView.gotoPage(page - 1);
                }
            }
        }
    }

    /**
     * 显示阅读结束提示
     */
    private CommonReaderDialog createDialog(int mode) {
        // Builds one of the end dialogs. Mode 1 is the chapter end: previous and next entries come
        // from chapterInfo's chapterName and coverImage, and titles from volumeId. With neither
        // entry a plain end text shows; with one, it takes the whole height, centred (gravity 16);
        // with both, each takes half, the previous one bottom-aligned (80) and the next
        // top-aligned (48). A free icon marks a neighbour whose flag is "0". Mode 2 is the offline
        // end with the book name, and any other mode returns null.
        CommonReaderDialog readDialog;
        switch (mode) {
            case 1: {
                View layout = LayoutInflater.from(this)
                        .inflate(com.renvilia.reader.ui.R.layout.alert_dialog_no_title_comic, null);
                TextView titleTextView = (TextView) layout.findViewById(com.obletec.meb.R.id.title);
                TextView textEndTextView = (TextView) layout.findViewById(com.renvilia.reader.ui.R.id.end_without_title);
                TextView textMiddleTextView = (TextView) layout.findViewById(com.renvilia.reader.ui.R.id.title_in_middle);
                TextView textPrv = (TextView) layout.findViewById(com.renvilia.reader.ui.R.id.alert_text_content_prv);
                TextView textNext = (TextView) layout.findViewById(com.renvilia.reader.ui.R.id.alert_text_content_next);
                LinearLayout preNextLayout = (LinearLayout) layout.findViewById(com.renvilia.reader.ui.R.id.pre_and_next);
                RelativeLayout titleEndPanel = (RelativeLayout) layout
                        .findViewById(com.renvilia.reader.ui.R.id.end_with_title_layout);
                textPrv.setFocusable(false);
                textNext.setFocusable(false);
                boolean hasNext;
                if (chapterInfo != null && chapterInfo.getCoverImage() != null) {
                    String nextChapter = getString(com.obletec.web.R.string.comic_recommend_next) + "       "
                            + chapterInfo.getCoverImage();
                    // The name is wrapped in HTML and parsed by Html.fromHtml, so any markup in it
                    // is rendered.
                    textNext.setText(Html.fromHtml("<html><body>" + nextChapter + "</body></html>"));
                    hasNext = true;
                } else {
                    hasNext = false;
                }
                boolean hasPrev;
                if (chapterInfo != null && chapterInfo.getChapterName() != null) {
                    String prevChapter = getString(com.obletec.web.R.string.comic_recommend_prev) + "       "
                            + chapterInfo.getChapterName();
                    textPrv.setText(Html.fromHtml("<html><body>" + prevChapter + "</body></html>"));
                    hasPrev = true;
                } else {
                    hasPrev = false;
                }
                if (chapterInfo != null && chapterInfo.getVolumeId() != null) {
                    titleTextView.setText(chapterInfo.getVolumeId());
                    textMiddleTextView.setText(chapterInfo.getVolumeId());
                }
                if (!hasPrev && !hasNext) {
                    // 不加上下章入口
                    titleEndPanel.setVisibility(View.GONE);
                    preNextLayout.setVisibility(View.GONE);
                    textEndTextView.setVisibility(View.VISIBLE);
                    textMiddleTextView.setVisibility(View.VISIBLE);
                } else {
                    titleEndPanel.setVisibility(View.VISIBLE);
                    preNextLayout.setVisibility(View.VISIBLE);
                    textEndTextView.setVisibility(View.GONE);
                    textMiddleTextView.setVisibility(View.GONE);
                }
                int contentHeight = (int) getResources().getDimension(com.obletec.web.R.dimen.end_dialog_content_height);
                int chapterItemMargin = (int) getResources()
                        .getDimension(com.obletec.web.R.dimen.end_dialog_chapter_item_margin);
                if (hasPrev && hasNext) {
                    ViewGroup.LayoutParams params = textPrv.getLayoutParams();
                    params.height = contentHeight / 2;
                    textPrv.setPadding(0, 0, 0, chapterItemMargin);
                    textPrv.setGravity(80);
                    textPrv.setLayoutParams(params);
                    ViewGroup.LayoutParams nextParams = textNext.getLayoutParams();
                    nextParams.height = contentHeight / 2;
                    textNext.setPadding(0, chapterItemMargin, 0, 0);
                    textNext.setGravity(48);
                    textNext.setLayoutParams(nextParams);
                } else if (hasPrev && !hasNext) {
                    ViewGroup.LayoutParams params = textPrv.getLayoutParams();
                    params.height = contentHeight;
                    textPrv.setGravity(16);
                    textPrv.setLayoutParams(params);
                    textNext.setVisibility(View.GONE);
                } else if (!hasPrev && hasNext) {
                    ViewGroup.LayoutParams params = textNext.getLayoutParams();
                    params.height = contentHeight;
                    textNext.setGravity(16);
                    textNext.setLayoutParams(params);
                    textPrv.setVisibility(View.GONE);
                }
                int freeWidth = (int) getResources().getDimension(com.obletec.web.R.dimen.end_dialog_free_icon_width);
                int freeHeight = (int) getResources().getDimension(com.obletec.web.R.dimen.end_dialog_free_icon_height);
                int freeIconMargin = (int) getResources()
                        .getDimension(com.obletec.web.R.dimen.end_dialog_free_icon_margin_left);
                // 上一章是否免费，"0"为免费
                if (chapterInfo != null && chapterInfo.getSummary() != null
                        && chapterInfo.getSummary().equals("0")) {
                    Drawable freeIcon = getResources().getDrawable(com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free);
                    if (hasNext) {
                        freeIcon.setBounds(0, chapterItemMargin, freeWidth, freeHeight + chapterItemMargin);
                    } else {
                        freeIcon.setBounds(0, 0, freeWidth, freeHeight);
                    }
                    textPrv.setCompoundDrawablePadding(freeIconMargin);
                    textPrv.setCompoundDrawables(null, null, freeIcon, null);
                }
                // 下一章是否免费
                if (chapterInfo != null && chapterInfo.getCategory() != null
                        && chapterInfo.getCategory().equals("0")) {
                    int nextHeight = textNext.getHeight();
                    Drawable freeIcon = getResources().getDrawable(com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free);
                    if (hasPrev) {
                        freeIcon.setBounds(0, nextHeight - freeHeight + chapterItemMargin, freeWidth,
                                chapterItemMargin + nextHeight);
                    } else {
                        freeIcon.setBounds(0, nextHeight / 2, freeWidth, freeHeight + nextHeight / 2);
                    }
                    textNext.setCompoundDrawablePadding(freeIconMargin);
                    textNext.setCompoundDrawables(null, null, freeIcon, null);
                }
                if (chapterInfo != null && chapterInfo.getChapterName() != null) {
                    textPrv.setOnClickListener(new PreviousChapterClickListener(this));
                }
                if (chapterInfo != null && chapterInfo.getCoverImage() != null) {
                    textNext.setOnClickListener(new NextChapterClickListener(this));
                }
                // The dialog is shown as it is built; its two buttons go to DialogCancelListener
                // and DialogConfirmListener.
                this.endDialog = CommonDialogs.showTwoButtonViewDialog(this, layout,
                        getString(com.obletec.web.R.string.comic_read_again_button_no),
                        getString(com.obletec.web.R.string.comic_read_again_button_yes), new DialogCancelListener(this),
                        new DialogConfirmListener(this), new DialogCreatedListener(this));
                readDialog = this.endDialog;
                break;
            }
            case 2: {
                View layout = LayoutInflater.from(this)
                        .inflate(com.renvilia.reader.ui.R.layout.comic_offline_enddialog, null);
                TextView titleTextView = (TextView) layout.findViewById(com.renvilia.reader.ui.R.id.DialogText);
                // The current orientation is handed to the dialog's listener.
                int orientation = context.getResources().getConfiguration().orientation;
                if (bookName != null && titleTextView != null) {
                    titleTextView.setText(bookName);
                }
                offlineEndDialog = CommonDialogs.showTwoButtonViewDialog(this, layout,
                        getString(com.obletec.web.R.string.comic_read_again_button_no),
                        getString(com.obletec.web.R.string.comic_read_again_button_yes), new DialogDismissCallback(this),
                        new DialogCloseListener(this), new DialogModeListener(this, orientation));
                readDialog = offlineEndDialog;
                break;
            }
            default:
                readDialog = null;
                break;
        }
        return readDialog;
    }

    /**
     * 跳转至下一章
     */
    final void openNextChapter() {
        // Mirror of openPreviousChapter for the next chapter, whose id and name are chapterInfo's
        // bookName and coverImage. Without a network, it refuses only if that chapter is not
        // downloaded. Otherwise the state is reset, queryLocalChapter decides local or online, and
        // the chapter loads from its file or online.
        reportReadingStat();
        toolsBar.hidePopView();
        if (!NetworkManager.getInstance().isConnected() && chapterInfo != null
                && isChapterNotDownloaded(chapterInfo.getBookName())) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(getString(com.obletec.web.R.string.network_error_hint), 1);
        } else {
            hasInitialized = false;
            miguShown = false;
            if (chapterInfo != null) {
                chapterId = chapterInfo.getBookName();
                chapterName = chapterInfo.getCoverImage();
            }
            chapterNum = 0;
            if (comicView != null) {
                comicView.clear();
            }
            chapterInfo = null;
            chapterLoaded = false;
            localPath = null;
            partContentCount = 0;
            queryLocalChapter();
            checkNetworkOnError();
            if (endDialog != null && endDialog.getDialog() != null && endDialog.getDialog().isShowing()) {
                endDialog.getDialog().dismiss();
            }
            reloadPending = true;
            if (toolsBar != null && toolsBar.statusBar != null) {
                toolsBar.statusBar.setVisibility(View.GONE);
            }
            if (toolsBar != null && toolsBar.loadingView != null) {
                toolsBar.loadingView.reset();
            }
            if (comicView != null) {
                comicView.setVisibility(View.GONE);
            }
            if (bottomIndicatorBar != null || topIndicatorBar != null) {
                topIndicatorBar.dismissPopup();
                bottomIndicatorBar.dismissPopup();
            }
            if (!isOnLine) {
                updateUI();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (!chapterLoaded && NetworkManager.getInstance().isConnected()) {
                    requestChapterInfo();
                    resetRequestOrder();
                }
            } else {
                loadOnlineInfo();
                resetRequestOrder();
                if (NetworkManager.getInstance().isConnected()) {
                    initRecentlyRead();
                }
            }
            updateChapterName();
        }
    }

    /**
     * 查询本地已下载的章节信息，决定在线或离线阅读
     */
    public final void queryLocalChapter() {
        // Decides local or online reading for contentId and chapterId. A chapter counts as local
        // only when a download record exists with a non-empty path to an existing file and status
        // 3. A local chapter takes its path, extension, type ("6" becomes "2", every other value
        // "1"), its name if none is known, and its neighbour links. Then isOnLine is set and the
        // reading event for the entry point is reported.
        boolean online = false;
        DownloadData downloadData = DownloadDao.getInstance().query(contentId, chapterId);
        if (downloadData != null && !StringUtils2.isEmpty(downloadData.filePath)
                && new File(downloadData.filePath).exists() && downloadData.status == 3) {
            localPath = downloadData.filePath;
            fileExt = downloadData.fileType;
            resourceType = downloadData.contentType;
            lastOrientationChange();
            new StringBuilder("mResourceType = ").append(resourceType);
            if (resourceType != null && "6".equals(resourceType)) {
                resourceType = "2";
            } else {
                resourceType = "1";
            }
            if (chapterName == null && downloadData.chapterName != null) {
                chapterName = downloadData.chapterName;
            }
            new StringBuilder("ComicReader.queryFormDB(), chapter is downloaded, path=").append(localPath);
            if (downloadData.chapterExtra != null) {
                // 依次为上一章id、下一章id、上一章名称、下一章名称
                String[] parts = downloadData.chapterExtra.split(",");
                // chapterExtra with at least four parts, e.g. "c1,c3,Ch 1, Ch 3", gives bookId c1,
                // bookName c3, chapterName "Ch 1" and coverImage "Ch 3" after trimming. With fewer
                // parts, chapterInfo is left untouched.
                if (parts != null && parts.length >= 4) {
                    if (chapterInfo == null) {
                        chapterInfo = new ContentInfo2();
                    }
                    if (parts[0] != null) {
                        chapterInfo.setBookId(parts[0]);
                    }
                    if (parts[1] != null) {
                        chapterInfo.setBookName(parts[1]);
                    }
                    if (parts[2] != null) {
                        chapterInfo.setChapterName(parts[2].trim());
                    }
                    if (parts[3] != null) {
                        chapterInfo.setCoverImage(parts[3].trim());
                    }
                    chapterInfo.setChapterId(downloadData.chapterId);
                    chapterInfo.setVolumeId(downloadData.chapterName);
                    updateChapterButtons();
                }
            }
        } else {
            online = true;
        }
        isOnLine = online;
        if (!online) {
            if (fromDetail) {
                startTrackOnEvent("dt_comi_offlineRead", "");
                onKVEventStart("time_dtComiOflineRea", "tdcofr_dtComiOflineRea");
            }
            if (fromBookshelfTrack) {
                startTrackOnEvent("bs_comi_offlineRead", "");
                onKVEventStart("time_bsComiOflineRea", "tcofr_bsComiOflineRea");
            }
        } else {
            if (fromDetail) {
                startTrackOnEvent("dt_comic_onlineRead", "");
                onKVEventStart("time_dtComiOnlineRea", "tdcor_dtComiOnlineRea");
            }
            if (fromBookshelfTrack) {
                startTrackOnEvent("bs_comic_onlineRead", "");
                onKVEventStart("time_bsComiOnlineRea", "tcor_bsComiOnlineRea");
            }
        }
    }

    /**
     * @return true:本地未下载该章节
     */
    private boolean isChapterNotDownloaded(String targetChapterId) {
        // The opposite of queryLocalChapter's test: no record, an empty path, a missing file or a
        // status other than 3.
        DownloadData downloadData = DownloadDao.getInstance().query(contentId, targetChapterId);
        return downloadData == null || StringUtils2.isEmpty(downloadData.filePath)
                || !new File(downloadData.filePath).exists() || downloadData.status != 3;
    }

    /**
     * 处理跳转下一章
     */
    final void handleChapterCharge() {
        // For resource type 1, a next chapter whose category is "0" (free) or unknown opens at
        // once, while a paid one asks for login first and its callback goes on. Other types show
        // the chapter end dialog unless it already shows. chapterInfo must be set.
        if (resourceType != null && "1".equalsIgnoreCase(resourceType)) {
            if (chapterInfo.getCategory() != null) {
                if (chapterInfo.getCategory().equals("0")) {
                    openNextChapter();
                } else {
                    LoginLauncher.login(context, nextChapterLoginCallback);
                }
            } else {
                openNextChapter();
            }
        } else if (endDialog == null || endDialog.getDialog() == null || !endDialog.getDialog().isShowing()) {
            endDialog = createDialog(1);
        }
    }

    /**
     * 显示离线阅读结束提示
     */
    private void showOfflineDialog() {
        offlineEndDialog = createDialog(2);
    }

    /**
     * 阅读到章节末尾时的处理
     */
    public final void handleChapterEnd() {
        // End of a chapter: report, stop auto-play, save progress. With a network, a downloaded
        // chapter asks for chapter info (pendingChapterLoad) under a loading dialog, and
        // handleResult's request 2 goes on from there. An online chapter with a next chapter goes
        // to handleChapterCharge; without one, type 1 opens the end page and other types show the
        // offline end dialog. Without a network, the next chapter is tried if known; otherwise the
        // offline end dialog shows.
        reportReadingStat();
        if (autoPlaying) {
            stopAutoPlayUi();
        }
        if (saveRecord && hasInitialized) {
            saveReadingProgress(false);
        }
        if (NetworkManager.getInstance().isConnected()) {
            if (!isOnLine) {
                // Skipped while a loading dialog shows, so a second end event does not send a
                // second request.
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    requestChapterInfo();
                    resetRequestOrder();
                    pendingChapterLoad = true;
                    chapterNum = 0;
                    // A new loading dialog is made so that its variant follows the current bar
                    // state.
                    if (loadingDialog != null) {
                        loadingDialog = null;
                        if (!fullScreen) {
                            loadingDialog = new LoadingDialog(this, true);
                        } else {
                            loadingDialog = new LoadingDialog(this, false);
                        }
                    }
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    if (skipResult) {
                        skipResult = false;
                    }
                }
            } else if (chapterInfo != null && chapterInfo.getBookName() != null
                    && !chapterInfo.getBookName().equalsIgnoreCase("null")) {
                handleChapterCharge();
            } else if (resourceType != null && "1".equalsIgnoreCase(resourceType)) {
                if (openContentEndPage(contentId)) {
                    finishReader(false);
                }
            } else {
                showOfflineDialog();
            }
        } else if (chapterInfo != null && chapterInfo.getBookName() != null
                && !chapterInfo.getBookName().equalsIgnoreCase("null")) {
            handleChapterCharge();
        } else {
            showOfflineDialog();
        }
    }

    /**
     * 请求当前章节信息
     */
    public final void requestChapterInfo() {
        // Asks for the chapter's info through bookmarkSyncPresenter, whose replies go to
        // resultCallback. Nothing is sent before initViews has made the presenter.
        if (bookmarkSyncPresenter != null) {
            Bundle bundle = new Bundle();
            bundle.putString("catalogId", null);
            bundle.putString("contentId", contentId);
            bundle.putString("chapterId", chapterId);
            bundle.putString("versionCartoon", versionCartoon);
            bundle.putString("pageId", pageId);
            bundle.putString("blockId", blockId);
            bookmarkSyncPresenter.sendRequest(bundle);
        }
    }

    /**
     * Switches on the charge page's result code only. 1 and 3 close the reader. 2 keeps the
     * single-chapter price (only when IS_SINGLE_CHAPTER_SUBSCRIBE, default true) and the
     * member-right choice, for handleChargeInfo's automatic order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 1:
            case 3:
                finishReader(true);
                break;
            case 2:
                if (data != null) {
                    if (data.getBooleanExtra("IS_SINGLE_CHAPTER_SUBSCRIBE", true)) {
                        vipFee = data.getStringExtra("PRODUCT_PRICE");
                        new StringBuilder("onActivityResult comicSubscribePrice=").append(vipFee);
                    }
                    userEquity = data.getIntExtra("iChecked", 0);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * No options menu while a reload is pending.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return reloadPending ? false : super.onCreateOptionsMenu(menu);
    }

    /**
     * 按菜单键切换工具栏
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 82 is KEYCODE_MENU and action 1 is ACTION_UP. The menu key toggles the bars for .dmh
        // files, and for .p2f files in page mode 0, unless a wait dialog shows; it is consumed in
        // every case. 4 is KEYCODE_BACK, which closes an open chapter drawer. Other keys go on as
        // usual.
        boolean handled = true;
        if (event.getKeyCode() == 82 && event.getAction() == 1) {
            if (waitDialog == null || !waitDialog.isShowing()) {
                if (".p2f".equalsIgnoreCase(fileExt) && comicView != null && comicView.pageMode == 0) {
                    toggleToolsBarFromKey();
                } else if (".dmh".equalsIgnoreCase(fileExt)) {
                    toggleToolsBarFromKey();
                }
            }
        } else if (event.getKeyCode() == 4 && drawerLayout != null && drawerLayout.isDrawerOpen(chapterMainLayout)) {
            drawerLayout.closeDrawer(chapterMainLayout);
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * fullScreen true means the bars are shown, so they are hidden; otherwise they are shown and
     * an event is logged.
     */
    private void toggleToolsBarFromKey() {
        if (fullScreen) {
            hideToolsBar(true);
        } else {
            startTrackOnEvent("comi_cMT_notFullS", "");
            showToolsBar(true);
        }
    }

    /**
     * 显示分享对话框
     */
    final void showShareDialog() {
        // Only one share dialog at a time; it opens with the book's name, logo and ids and the
        // current orientation.
        if (downloadDialog == null || !downloadDialog.isShowing()) {
            downloadDialog = new BookDownloadDialog(this, null, bookName, bigLogoUrl, "1", contentId, chapterId, null,
                    "2");
            downloadDialog.setLandscape(isLandscape);
            downloadDialog.show();
        }
    }

    /**
     * Opens the book's web detail page; needs a network.
     */
    public final void openBookDetail() {
        startTrackOnEvent("image_click_detIcon", "");
        if (!NetworkManager.getInstance().isConnected()) {
            ToastUtil.show(getString(com.obletec.web.R.string.network_error_hint), 1);
        } else {
            Intent intent = new Intent(context, CommonWebPage.class);
            intent.putExtra("URL", AppConfig.BOOK_DETAIL_URL + contentId);
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            startActivity(intent);
        }
    }

    public final void share() {
        startTrackOnEvent("image_click_shaIcon", "");
        if (!NetworkManager.getInstance().isConnected()) {
            ToastUtil.show(getString(com.obletec.web.R.string.network_error_hint), 1);
        } else {
            showShareDialog();
        }
    }

    /**
     * 将当前阅读信息传给章节目录
     */
    final void sendShareIntent() {
        // Hands the current book and chapter state to the chapter grid as intent extras. The
        // chapter id, name and zero-based page are added only when both name and id are non-empty,
        // and ORDER_NUM only for online chapters. comicView must already exist.
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("BOOK_NAME_TAG", bookName);
        intent.putExtra("CONTENT_TYPE_TAG", "2");
        intent.putExtra("DOWNLOAD_FLAG", downloadFlag);
        int offset = comicView.getCurrentPage();
        if (chapterId == null && chapterInfo != null) {
            chapterId = chapterInfo.getChapterId();
        }
        if (chapterName == null && chapterInfo != null) {
            chapterName = chapterInfo.getVolumeId();
        }
        if (chapterName != null && !chapterName.equalsIgnoreCase("") && chapterId != null
                && !chapterId.equalsIgnoreCase("")) {
            intent.putExtra("tempChapterID", chapterId);
            intent.putExtra("tempChaterName", chapterName);
            intent.putExtra("tempOffset", offset);
        }
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", blockId);
        intent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
        intent.putExtra("isonline", isOnLine);
        intent.putExtra("CHARGEMODE", chargeMode);
        if (chapterInfo != null && isOnLine) {
            intent.putExtra("ORDER_NUM", chapterInfo.pageIndex);
        }
        chapterGridView.applyIntentExtras(intent);
    }

    /**
     * A back key down only records backPressed and is consumed, and onKeyUp does the work; other
     * keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (event.getKeyCode() == 4) {
            if (event.getAction() == 0) {
                backPressed = true;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * A key up within 500 ms of the last handled one goes straight to super. 24 and 25 are volume
     * up and down, and reapply the volume setting. 21 and 22 are d-pad left and right: when the
     * network check allows, they turn pages for files other than .p2f, then refresh the counters.
     * Back, when its down was seen, hides shown bars or runs the back flow, and is always
     * consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // 防抖：两次按键间隔小于500毫秒时不处理
        if (event.getEventTime() - lastKeyTime < 500L) {
            handled = super.onKeyUp(keyCode, event);
        } else {
            lastKeyTime = event.getEventTime();
            if (event.getKeyCode() == 25 || event.getKeyCode() == 24) {
                applyVolumeSetting();
            } else if (event.getKeyCode() == 21) {
                if (!checkNetworkAllowed()) {
                    return handled;
                }
                if (fileExt != null && !".p2f".equalsIgnoreCase(fileExt)) {
                    goPrevPage();
                }
                updateControlPanelText();
            } else if (event.getKeyCode() == 22) {
                if (!checkNetworkAllowed()) {
                    return handled;
                }
                if (fileExt != null && !".p2f".equalsIgnoreCase(fileExt)) {
                    goNextPage();
                }
                updateControlPanelText();
            } else if (event.getKeyCode() == 4) {
                if (event.getAction() == 1 && backPressed) {
                    backPressed = false;
                    if (fullScreen) {
                        hideToolsBar(true);
                    } else {
                        onBackPressedFlow();
                    }
                }
                return true;
            }
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    // 退出阅读器前通知章节目录更新阅读章节
    final void exitReader() {
        // Broadcasts the chapter's ORDER_NUM so the catalog can mark it, then closes with the
        // animation.
        if (chapterInfo != null) {
            Intent intent = new Intent("BROADCAST_ORDER_NUM");
            intent.putExtra("ORDER_NUM", chapterInfo.pageIndex);
            sendBroadcast(intent);
        }
        finishReader(true);
    }

    /**
     * Any exception from release is swallowed, and the field keeps its reference.
     */
    final void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Routes touches while a chapter is shown (miguShown). A lift outside an open centre panel
     * closes it. An open wait dialog, or the chapter drawer handling the event, ends the event
     * here. A tap (down then up) inside the tap band while the bars are hidden turns pages by
     * zone. Page turns skip the gesture detector, while other touches reach it when the bars are
     * hidden. The method returns super's result, whatever handled held before.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = true;
        new StringBuilder("dispatchTouchEvent() ismiguShow = ").append(miguShown);
        if (comicView != null) {
            if (miguShown) {
                if (overlayView != null) {
                    CenterMenuPanel overlay = overlayView;
                    boolean consumed;
                    if (overlay.shown) {
                        if (event.getX() > overlay.getLeft() && event.getX() < overlay.getRight()
                                && event.getY() > overlay.getTop() && event.getY() < overlay.getBottom()
                                && event.getAction() == 0) {
                            overlay.setVisibility(View.VISIBLE);
                            overlay.shown = true;
                            consumed = false;
                        } else if ((event.getY() < overlay.getTop() || event.getY() > overlay.getBottom()
                                || event.getX() < overlay.getLeft() || event.getX() > overlay.getRight())
                                && event.getAction() == 1) {
                            overlay.setVisibility(View.GONE);
                            overlay.shown = false;
                            consumed = true;
                        } else {
                            consumed = false;
                        }
                    } else {
                        consumed = false;
                    }
                    if (consumed) {
                        return handled;
                    }
                }
                // 目录视图展开时由目录处理点击
                if (waitDialog != null && waitDialog.isShowing()
                        || drawerLayout.isDrawerOpen(chapterMainLayout) && chapterMainLayout.dispatchTouchEvent(event)) {
                    return handled;
                }
                // Actions 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE.
                switch (event.getAction()) {
                    case 0:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        downX = event.getRawX();
                        break;
                    case 1:
                        if (!(touchDownX < 0.0F) && !(touchDownY < 0.0F)) {
                            if (comicView != null && toolsBar != null) {
                                if (fullScreen) {
                                    int[] location = {0, 0};
                                    touchTopY = topTitleBarHeight + statusBarHeight;
                                    if (toolsBar.popView != null && toolsBar.popView.getVisibility() == View.VISIBLE) {
                                        toolsBar.popView.getLocationOnScreen(location);
                                    } else {
                                        toolsBar.bottomBar.getLocationOnScreen(location);
                                    }
                                    touchBottomY = location[1];
                                } else {
                                    touchTopY = 0.0F;
                                    touchBottomY = comicView.viewHeight;
                                }
                            }
                            if (touchDownY > touchTopY && touchDownY < touchBottomY) {
                                DisplayMetrics metrics = new DisplayMetrics();
                                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                // Zones while the bars are hidden: the left 40%, or the top sixth
                                // between 40% and 60%, turns back; the right 40%, or the bottom
                                // sixth between 40% and 60%, turns forward; the middle does
                                // nothing. On a 1000 × 1600 view, (300, 800) and (500, 100) go
                                // back, (700, 800) and (500, 1500) go forward, and (500, 800) does
                                // not turn. .p2f files never turn by tap.
                                if (!fullScreen) {
                                    // 左侧40%或左上区域为上一页，右侧或右下区域为下一页
                                    if (!(touchDownX < comicView.viewWidth * 0.4)
                                            && (!(touchDownY < comicView.viewHeight * 1 / 6)
                                                    || !(touchDownX < comicView.viewWidth * 0.6))) {
                                        if (touchDownX > comicView.viewWidth * 0.6
                                                || touchDownY > comicView.viewHeight * 5 / 6
                                                        && touchDownX > comicView.viewWidth * 0.4) {
                                            if (".p2f".equalsIgnoreCase(fileExt)) {
                                                break;
                                            }
                                            if (checkNetworkAllowed()) {
                                                autoPlaying = false;
                                                stopAutoPlayUi();
                                                if (!fullScreen && !".p2f".equalsIgnoreCase(fileExt)) {
                                                    goNextPage();
                                                    handled = false;
                                                } else {
                                                    handled = true;
                                                }
                                            } else {
                                                handled = true;
                                            }
                                        } else {
                                            handled = true;
                                        }
                                    } else {
                                        if (".p2f".equalsIgnoreCase(fileExt)) {
                                            break;
                                        }
                                        if (checkNetworkAllowed()) {
                                            autoPlaying = false;
                                            stopAutoPlayUi();
                                            if (!fullScreen && !".p2f".equalsIgnoreCase(fileExt)) {
                                                goPrevPage();
                                                handled = false;
                                            } else {
                                                handled = true;
                                            }
                                        } else {
                                            handled = true;
                                        }
                                    }
                                } else {
                                    handled = true;
                                }
                            } else {
                                handled = true;
                            }
                            // The down is forgotten after each up, so a lone up does nothing.
                            touchDownY = -1.0F;
                            touchDownX = -1.0F;
                        }
                        break;
                    case 2:
                        // With the bars shown, a move left of the down position is rewritten as
                        // ACTION_DOWN, but only when pageTouchHelper exists and rootFrame is not
                        // shifted right.
                        moveX = event.getRawX();
                        if (fullScreen && rootFrame != null && rootFrame.getLeft() <= 0 && pageTouchHelper != null
                                && downX > 0.0F && moveX > 0.0F && moveX < downX) {
                            event.setAction(0);
                        }
                        break;
                    default:
                        break;
                }
            }
            // The gesture detector sees the event only while the bars are hidden and no page was
            // turned.
            if (!fullScreen && handled) {
                if (gestureDetector == null) {
                    gestureDetector = new GestureDetector(this, gestureListener);
                }
                gestureDetector.onTouchEvent(event);
            }
            handled = super.dispatchTouchEvent(event);
        }
        return handled;
    }

    /**
     * 立即切换工具栏显示状态并更新可点击区域边界
     */
    final void toggleToolsBarImmediate() {
        // Toggles without animation and sets the tap band at once rather than waiting for an
        // animation to end.
        if (fullScreen) {
            hideToolsBar(false);
            touchTopY = 0.0F;
            touchBottomY = comicView.viewHeight;
        } else {
            showToolsBar(false);
            touchTopY = topTitleBarHeight + statusBarHeight;
            int[] location = {0, 0};
            if (toolsBar.popView != null && toolsBar.popView.getVisibility() == View.VISIBLE) {
                toolsBar.popView.getLocationOnScreen(location);
            } else {
                toolsBar.bottomBar.getLocationOnScreen(location);
            }
            touchBottomY = location[1];
        }
    }

    public final void refreshPageView() {
        if (comicView != null && comicView.pageController != null) {
            comicView.pageController.redraw();
        }
    }

    /**
     * 停止自动阅读按钮与图标变化
     */
    final void stopAutoPlayUi() {
        // stopAutoPlay does nothing while displayView.toggled is true, so the off state is
        // shown first.
        displayView.setToggled(false);
        stopAutoPlay();
        displayView.selectPageMode(ReaderAction.close);
    }

    /**
     * 保存自动播放速度
     */
    private static void setAutoPlaySpeed(String speed) {
        new StringBuilder("setAutoPlaySpeed() ReaderSettings.getAutoPlay() = ")
                .append(ReaderSettings.getAutoPlay()).append(",autoPlaySpeed = ").append(speed);
        if (speed != ReaderSettings.getAutoPlay()) {
            ReaderSettings.setAutoPlay(speed);
            ReaderSettings.commit();
        }
    }

    /**
     * Portrait bar; needs displayMetrics, which onCreate sets before initViews runs.
     */
    private void createBottomIndicator() {
        bottomIndicatorBar = new ScrollableIndicatorBar(this, "2");
        bottomIndicatorBar.setBarMetrics(displayMetrics.widthPixels, displayMetrics.density);
        bottomIndicatorBar.setListener(new ChapterBarListener(this));
        bottomIndicatorBar.setOnClickListener(new IdleClickListener2(this));
    }

    /**
     * Landscape bar, with its own listener variant and click listener.
     */
    private void createTopIndicator() {
        topIndicatorBar = new ScrollableIndicatorBar(this, "2");
        topIndicatorBar.setBarMetrics(displayMetrics.widthPixels, displayMetrics.density);
        topIndicatorBar.setListener(new ChapterBarNoRefreshListener(this));
        topIndicatorBar.setOnClickListener(new EmptyClickListener(this));
    }

    /**
     * Stores a zero-based page and the count, shown one-based, e.g. 2 and 12 show "3/12".
     */
    public final void setPageCounter(int lastPage, int pageCount) {
        this.lastPage = lastPage;
        this.pageCount = pageCount;
        if (toolsBar != null && toolsBar.statusBar != null && toolsBar.statusBar.currentPage != null) {
            toolsBar.statusBar.currentPage.setText(this.lastPage + 1 + "/" + this.pageCount);
        }
    }

    /**
     * 在线阅读时检查网络是否可用
     */
    private boolean checkNetworkAllowed() {
        // Local chapters always pass. An online chapter without a network, unless USB mass storage
        // is on, fails and remembers it; the next call that passes shows the connected toast once.
        boolean allowed = false;
        if (isOnLine) {
            if (!NetworkManager.getInstance().isConnected() && !ReaderSettings.isUsbMassStorage()) {
                networkRetry = true;
                return allowed;
            }
            if (networkRetry) {
                networkRetry = false;
                ToastUtil.show(getString(com.obletec.web.R.string.toast_connected), 1);
            }
        }
        return true;
    }

    /**
     * An online chapter without a network shows the toast and closes the reader.
     */
    final void checkNetworkOnError() {
        if (!NetworkManager.getInstance().isConnected() && isOnLine) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(getString(com.obletec.web.R.string.network_error_hint), 1);
            finishReader(true);
        }
    }

    /**
     * 内容位于sd卡时，sd卡被移除则退出阅读
     */
    public final void checkSdcardRemoved() {
        // A local file whose path starts with the external storage path is gone with the card, so
        // the reader closes.
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (localPath != null && externalStorageDirectory != null
                && localPath.startsWith(externalStorageDirectory.toString())) {
            ToastUtil.show(getString(com.obletec.web.R.string.checkout_sdcard_message), 0);
            finishReader(true);
        }
    }

    public final boolean isLocalPathOnSdcard() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        return localPath != null && externalStorageDirectory != null
                && localPath.startsWith(externalStorageDirectory.toString());
    }

    /**
     * Set by the storage listener: true while the SD card is shared over USB, false once it is
     * mounted again.
     */
    final void setStorageShared(boolean shared) {
        this.storageShared = shared;
    }

    public final void setRefreshFlag(boolean refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    /**
     * Runs only with external storage mounted, and its condition reduces to: not in USB mass
     * storage mode and connected. Then the chapter is checked again and the cover refreshed, and a
     * local chapter is loaded or an online one asks for chapter info. Otherwise a toast shows and
     * the reader closes.
     */
    public final void onStorageMounted() {
        if (StorageManager.isExternalStorageMounted()) {
            if (!ReaderSettings.isUsbMassStorage()
                    && (NetworkManager.getInstance().isConnected() || ReaderSettings.isUsbMassStorage())) {
                queryLocalChapter();
                updateCoverImage();
                if (!isOnLine && !hasInitialized) {
                    loadContent();
                }
                if (isOnLine) {
                    requestChapterInfo();
                    resetRequestOrder();
                }
            } else {
                ToastUtil.show(getString(com.obletec.web.R.string.download_complete_UMSMode), 1);
                finishReader(true);
            }
        }
    }

    /**
     * Acts only after setRefreshFlag(true). It checks the download again and, if the chapter is
     * now local, points the page view at the file and reloads it.
     */
    public final void refreshAfterDownload() {
        if (refreshFlag) {
            hasInitialized = false;
            queryLocalChapter();
            updateCoverImage();
            if (!isOnLine && !hasInitialized) {
                loadContent();
            }
            if (!isOnLine) {
                comicView.setLocalPath(localPath);
                comicView.reload();
            }
        }
    }

    /**
     * The first call always builds the dialog; later calls build one only when the old one exists
     * and is not showing. The variant follows whether the bars are shown.
     */
    final void showWaitDialog() {
        if (canShowWaitDialog || waitDialog != null && !waitDialog.isShowing()) {
            canShowWaitDialog = false;
            if (!fullScreen) {
                waitDialog = LoadingDialog.createProgressDialog(this,
                        getString(com.obletec.web.R.string.boutique_reserve_progress_info), true, true);
            } else {
                waitDialog = LoadingDialog.createProgressDialog(this,
                        getString(com.obletec.web.R.string.boutique_reserve_progress_info), true, false);
            }
        }
    }

    /**
     * Keeps the dialog reference, so that showWaitDialog and setLoadingState can test it.
     */
    final void dismissProgressDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    public final void onTrackingStart() {
    }

    @Override
    public final void onTrackingStop() {
    }

    /**
     * Indicator selection: page is one-based and gotoPage takes an index, so page 5 goes to index
     * 4. Auto-play stops first, and a one-page chapter does not move.
     */
    @Override
    public final void onPageSelected(int page, int total) {
        autoPlaying = false;
        stopAutoPlayUi();
        if (comicView != null && comicView.getPageCount() > 1) {
            int index = page - 1;
            if (comicView != null) {
                comicView.gotoPage(index);
            }
        }
    }

    /**
     * 更新封面图片
     */
    private void updateCoverImage() {
        if (bigLogoUrl != null && bigLogoUrl.startsWith("http://")) {
            String fileName = StorageManager.hashedFileName(bigLogoUrl);
            if (fileName != null) {
                String path = StorageManager.getImagesDir() + fileName;
                if (!FileUtil.exists(path) && NetworkManager.getInstance().isConnected()) {
                    imageRequest = new ImageDownloadPresenter(pendingHandler, DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", bigLogoUrl);
                    imageRequest.prepareRequest(bundle);
                }
                imagePath = path;
            }
        }
    }

    /**
     * 重置请求队列，用于记录阅读历史
     */
    public final void resetRequestOrder() {
        // Leaves exactly one token: an empty queue becomes [""], and [""] is polled then refilled,
        // so it stays [""].
        if (requestOrder != null && requestOrder.size() > 0) {
            requestOrder.poll();
        }
        if (requestOrder != null) {
            requestOrder.add("");
        }
    }

    public final void markLifecycleStarted() {
        lifecycleState = 1;
    }

    /**
     * 启动计费activity
     */
    private void launchChargeActivity(int requestType) {
        // Opens the charge page for a request type. Landscape first returns to portrait (1 is
        // SCREEN_ORIENTATION_PORTRAIT), with the chapter name shown or hidden by file type. The
        // page opens only with productInfo set, when no ProductChargeActivity is already on the
        // stack, and before the reader has finished. Its result reaches onActivityResult with
        // request code 0, and userEquity is reset on each call.
        userEquity = 0;
        if (toolsBar != null) {
            toolsBar.hidePopView();
            if (isLandscape) {
                setRequestedOrientation(1);
                toggleToolsBarImmediate();
                isLandscape = false;
                if (".p2f".equalsIgnoreCase(fileExt)) {
                    toolsBar.bottomBar.chapterNameView.setVisibility(View.VISIBLE);
                } else if (".dmh".equalsIgnoreCase(fileExt)) {
                    toolsBar.bottomBar.chapterNameView.setVisibility(View.GONE);
                }
                comicView.setOrientationMode(0);
                lastOrientationType = null;
            }
        }
        if (productInfo != null) {
            SunshinePayInitializer.init(context);
            Intent intent = new Intent(this, ProductChargeActivity.class);
            intent.putExtra("CONTENT_ID_TAG", contentId);
            intent.putExtra("CATALOG_ID_TAG", "2");
            intent.putExtra("CHAPTER_ID_TAG", chapterId);
            intent.putExtra("CONTENT_TYPE_TAG", "2");
            intent.putExtra("REQUEST_TAG", requestType);
            intent.putExtra("PAGE_ID_TAG", pageId);
            intent.putExtra("BLOCK_ID_TAG", blockId);
            intent.putExtra("CHARGEMODE", chargeMode);
            intent.putExtra("CHAPTER_FIRST_NUM_TAG", 0);
            intent.putExtra("CONTENT_PRODUCT_INFO", productInfo);
            ActivityStack.getInstance();
            if (!ActivityStack.hasActivityOf(ProductChargeActivity.class) && !finished) {
                super.startActivityForResult(intent, 0);
                launchedCharge = true;
            }
        }
    }

    public final String getContentId() {
        return contentId;
    }

    /**
     * page is one-based. Both bars get it and the total and redraw, and the bookmark icon is
     * refreshed.
     */
    public final void updateIndicator(int page, int total) {
        if (topIndicatorBar != null) {
            topIndicatorBar.setCurrentIndex(total);
            topIndicatorBar.setCurrentPage(page);
            topIndicatorBar.refreshProgress();
        }
        if (bottomIndicatorBar != null) {
            bottomIndicatorBar.setCurrentIndex(total);
            bottomIndicatorBar.setCurrentPage(page);
            bottomIndicatorBar.refreshProgress();
        }
        updateBookmarkIcon();
    }

    /**
     * Reports stats for the chapter being left, then reopens with the new intent.
     */
    @Override
    public final void onReopen(Intent intent) {
        reportReadingStat();
        onNewIntent(intent);
    }

    /**
     * 更新是否已加入书架的状态
     */
    final void updateBookmarkButton() {
        // The book counts as on the shelf when it is in the book table, in favoriteIds or in the
        // local book table.
        if (moreView != null) {
            if (!BookDaoManager.getInstance().contains(contentId)
                    && (favoriteIds == null || contentId == null || !favoriteIds.contains(contentId))
                    && !LocalBookDao.getInstance().contains(contentId)) {
                moreView.setAddedToBookshelf(false);
            } else {
                moreView.setAddedToBookshelf(true);
            }
        }
    }

    /**
     * 保存阅读记录
     */
    final void saveReadingRecord(boolean isPaging) {
        // Saves the reading record for the current page; progress here uses the zero-based index,
        // e.g. index 4 of 10 gives "40%". An online chapter syncs to the server when connected and
        // logged in, and writes the shelf record, adding the book if absent. It then marks the
        // menu as added, closes the dialogs and exits if exitAfterSave is set. The chapter grid is
        // updated for both kinds of chapter.
        if (comicView != null && toolsBar != null) {
            if (comicView.pageController != null) {
                lastPage = comicView.getCurrentPage();
                pageCount = comicView.getPageCount();
            }
            calculateProgress(lastPage, pageCount);
            if (chapterId == null && chapterInfo != null) {
                chapterId = chapterInfo.getChapterId();
            }
            if (chapterName == null && chapterInfo != null) {
                chapterName = chapterInfo.getVolumeId();
            }
            if (chapterName != null) {
                if (resourceType != null && resourceType.equalsIgnoreCase("1")) {
                    bookmarkType = "2";
                } else if (resourceType != null && resourceType.equalsIgnoreCase("2")) {
                    bookmarkType = "6";
                }
                if (isOnLine) {
                    if (NetworkManager.getInstance().isConnected() && UserInfo.isLoggedIn()) {
                        new BookshelfSyncTask(this).sync(contentId, lastPage, chapterId, isPaging);
                    }
                    saveBookshelfRecord();
                    if (moreView != null) {
                        moreView.setAddedToBookshelf(true);
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    dismissProgressDialog();
                    if (exitAfterSave) {
                        exitAfterSave = false;
                        exitReader();
                    }
                }
                if (chapterGridView != null) {
                    chapterGridView.updateChapterInfo(contentId, chapterId, chapterName, lastPage, bigLogoUrl);
                }
            }
        }
    }

    /**
     * 保存到书架
     */
    private void saveBookshelfRecord() {
        // Updates the shelf record of contentId, or adds a new one. Chapter and book names are
        // stored encoded by StringUtils2.encode, while the progress text uses the raw chapter name
        // and the one-based page. Content type and user id are set only on a new record, and empty
        // values never overwrite stored ones.
        String shelfChapterName = this.chapterName;
        if (!StringUtils2.isEmpty(shelfChapterName)) {
            shelfChapterName = StringUtils2.encode(shelfChapterName);
        }
        String shelfBookName = this.bookName;
        if (!StringUtils2.isEmpty(shelfBookName)) {
            shelfBookName = StringUtils2.encode(shelfBookName);
        }
        ReadingRecord record = BookDaoManager.getInstance().getRecord(contentId);
        if (record != null) {
            if (!StringUtils2.isEmpty(chapterId)) {
                record.setChapterId(chapterId);
            }
            if (!StringUtils2.isEmpty(shelfChapterName)) {
                record.setChapterName(shelfChapterName);
            }
            if (!StringUtils2.isEmpty(shelfBookName)) {
                record.setContentName(shelfBookName);
            }
            record.setPosition(Long.valueOf(lastPage));
            record.setReadTime(Long.valueOf(System.currentTimeMillis()));
            if (!StringUtils2.isEmpty(progressText)) {
                record.setProgressText(this.chapterName + " " + getString(com.obletec.web.R.string.book_mark_page_name_1)
                        + (lastPage + 1) + getString(com.obletec.web.R.string.book_mark_page_name_2));
            }
            if (!StringUtils2.isEmpty(authorName)) {
                record.setAuthorName(authorName);
            }
            if (!StringUtils2.isEmpty(smallLogoUrl)) {
                record.setSmallLogo(smallLogoUrl);
            }
            if (!StringUtils2.isEmpty(bigLogoUrl)) {
                record.setBigLogo(bigLogoUrl);
            }
            record.setSyncState("0");
            BookDaoManager.getInstance().update(record);
        } else {
            ReadingRecord newRecord = new ReadingRecord();
            if (!StringUtils2.isEmpty(chapterId)) {
                newRecord.setChapterId(chapterId);
            }
            if (!StringUtils2.isEmpty(shelfChapterName)) {
                newRecord.setChapterName(shelfChapterName);
            }
            if (!StringUtils2.isEmpty(shelfBookName)) {
                newRecord.setContentName(shelfBookName);
            }
            if (!StringUtils2.isEmpty(contentId)) {
                newRecord.setContentId(contentId);
            }
            newRecord.setContentType(bookmarkType);
            newRecord.setPosition(Long.valueOf(lastPage));
            if (!StringUtils2.isEmpty(smallLogoUrl)) {
                newRecord.setSmallLogo(smallLogoUrl);
            }
            if (!StringUtils2.isEmpty(bigLogoUrl)) {
                newRecord.setBigLogo(bigLogoUrl);
            }
            newRecord.setReadTime(Long.valueOf(System.currentTimeMillis()));
            newRecord.setSyncState("0");
            if (!StringUtils2.isEmpty(progressText)) {
                newRecord.setProgressText(this.chapterName + " "
                        + getString(com.obletec.web.R.string.book_mark_page_name_1) + (lastPage + 1)
                        + getString(com.obletec.web.R.string.book_mark_page_name_2));
            }
            if (!StringUtils2.isEmpty(authorName)) {
                newRecord.setAuthorName(authorName);
            }
            if (!StringUtils2.isEmpty(UserInfo.getUserId())) {
                newRecord.setUserId(UserInfo.getUserId());
            }
            BookshelfManager.getInstance().addBook(newRecord);
        }
    }

    /**
     * 重新以在线方式加载
     */
    public final void reloadOnline() {
        // Forgets the local file and fetches the chapter online.
        isOnLine = true;
        localPath = null;
        hasInitialized = false;
        loadOnlineInfo();
        resetRequestOrder();
    }

    /**
     * A 200 ms slide from fromY to toY with alpha 0.3 to 1 (fadeIn) or 1 to 0.3. fillAfter keeps
     * the end state until clearAnimation, which hide and show call first.
     */
    private Animation createAnimation(float fromY, float toY, boolean fadeIn) {
        AnimationSet set = new AnimationSet(true);
        if (fadeIn) {
            set.addAnimation(new AlphaAnimation(0.3F, 1.0F));
        } else {
            set.addAnimation(new AlphaAnimation(1.0F, 0.3F));
        }
        set.addAnimation(new TranslateAnimation(0.0F, 0.0F, fromY, toY));
        set.setDuration(200L);
        set.setFillAfter(true);
        set.setAnimationListener(animListener);
        return set;
    }

    /**
     * Reads status_bar_height from the internal dimen class by reflection. Any Exception or Error
     * gives 0, which initViews replaces with the stored height.
     */
    private int getStatusBarHeight() {
        int height;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
            height = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception | Error e) {
            e.printStackTrace();
            height = 0;
        }
        return height;
    }

    /**
     * Closes the pop view and resizes the page. Turning to landscape (orientation 2) remembers the
     * open file type. The bottom bar's orientation and the chapter grid's current chapter are
     * updated.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        toolsBar.hidePopView();
        updateLayoutSize();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (configuration.orientation == 2) {
            lastOrientationType = fileExt;
        }
        if (toolsBar != null && toolsBar.bottomBar != null) {
            toolsBar.bottomBar.updateOrientation(isLandscape);
        }
        if (chapterGridView != null) {
            chapterGridView.setCurrentChapter(chapterId);
        }
    }

    /**
     * Sizes the page view to the display, recomputes the tap band for the current bar state, and
     * sets the indicator bars' width and density.
     */
    void updateLayoutSize() {
        if (comicView != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;
            comicView.resize(widthPixels, heightPixels);
            comicView.setBackgroundColor(getResources().getColor(com.obletec.web.R.color.black));
            if (!fullScreen) {
                touchTopY = 0.0F;
                touchBottomY = comicView.viewHeight;
            } else {
                touchTopY = topTitleBarHeight + statusBarHeight;
                int[] location = {0, 0};
                if (toolsBar.popView != null && toolsBar.popView.getVisibility() == View.VISIBLE) {
                    toolsBar.popView.getLocationOnScreen(location);
                } else {
                    toolsBar.bottomBar.getLocationOnScreen(location);
                }
                touchBottomY = location[1];
            }
            topIndicatorBar.setBarMetrics(widthPixels, metrics.density);
            topIndicatorBar.applyTypeVisibility();
            bottomIndicatorBar.setBarMetrics(widthPixels, metrics.density);
            bottomIndicatorBar.applyTypeVisibility();
        }
    }

    /**
     * 打开内容结束后的网页
     */
    public final boolean openContentEndPage(String id) {
        // Finishes the current reader instance and opens the book's end web page as a new task
        // (268435456 is FLAG_ACTIVITY_NEW_TASK). Returns false only for a null id; the callers
        // then close with finishReader(false).
        boolean opened;
        if (id != null) {
            if (instance != null) {
                instance.finish();
            }
            Intent intent = new Intent(context, CommonWebPage.class);
            intent.putExtra("URL", ReaderUrlBuilder.build(4, id));
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            intent.addFlags(268435456);
            context.startActivity(intent);
            opened = true;
        } else {
            opened = false;
        }
        return opened;
    }

    /**
     * 根据是否有上一章/下一章设置按钮状态
     */
    private void updateChapterButtons() {
        // Acts only for resource type 1. The previous button is enabled when bookId (the previous
        // chapter's id) is set and not "null"; it is disabled otherwise, or when chapterInfo is
        // null. The next button ends up enabled whatever chapterInfo holds.
        if (resourceType != null && resourceType.equalsIgnoreCase("1")) {
            try {
                if (chapterInfo.getBookId() != null && !chapterInfo.getBookId().equalsIgnoreCase("null")) {
                    topIndicatorBar.setButtonEnabled(ReaderAction.PREBUTTON, true);
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.PREBUTTON, true);
                } else {
                    topIndicatorBar.setButtonEnabled(ReaderAction.PREBUTTON, false);
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.PREBUTTON, false);
                }
            } catch (NullPointerException e) {
                if (bottomIndicatorBar != null) {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.PREBUTTON, false);
                }
                if (topIndicatorBar != null) {
                    topIndicatorBar.setButtonEnabled(ReaderAction.PREBUTTON, false);
                }
                e.printStackTrace();
            }
            try {
                if (chapterInfo.getBookName() != null && !chapterInfo.getBookName().equalsIgnoreCase("null")) {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                    topIndicatorBar.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                } else {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                    topIndicatorBar.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                if (bottomIndicatorBar != null) {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                }
                if (topIndicatorBar != null) {
                    topIndicatorBar.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                }
            }
        }
    }

    /**
     * 横屏阅读图片文件后切到不支持横屏的文件时，恢复竖屏
     */
    private void lastOrientationChange() {
        // Going from a .p2f read in landscape to a .dmh file returns to portrait (1). The page is
        // resized, the bottom bar switches to its portrait indicator, and the landscape flags are
        // cleared.
        if (isLandscape && ".p2f".equalsIgnoreCase(lastOrientationType) && ".dmh".equalsIgnoreCase(fileExt)) {
            setRequestedOrientation(1);
            ToastUtil.show(context, getString(com.obletec.web.R.string.land_port_toast), 1);
            toolsBar.hidePopView();
            updateLayoutSize();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (toolsBar != null && toolsBar.bottomBar != null) {
                toolsBar.bottomBar.updateOrientation(isLandscape);
            }
            toolsBar.bottomBar.indicatorBarPortraitLayout.setVisibility(View.VISIBLE);
            toolsBar.bottomBar.indicatorBarLayout.setVisibility(View.GONE);
            orientationSwitch = false;
            isLandscape = false;
        }
    }

    /**
     * Width for the current orientation: the smaller side in portrait (orientation 1) and the
     * larger otherwise, e.g. 1080 × 1920 gives 1080 or 1920.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return context.getResources().getConfiguration().orientation == 1
                ? displayMetrics.widthPixels >= displayMetrics.heightPixels ? displayMetrics.heightPixels
                : displayMetrics.widthPixels
                : displayMetrics.widthPixels <= displayMetrics.heightPixels ? displayMetrics.heightPixels
                : displayMetrics.widthPixels;
    }

    /**
     * Only for type 1 with the bars hidden: the status bar shows when the battery setting is on
     * and the first page has shown.
     */
    public final void updateStatusPanel() {
        if (resourceType != null && toolsBar != null && toolsBar.statusBar != null
                && "1".equalsIgnoreCase(resourceType) && !fullScreen) {
            if (ReaderSettings.isBatteryShown() && miguShown) {
                toolsBar.statusBar.setVisibility(View.VISIBLE);
            } else {
                toolsBar.statusBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * -222 and -111 are payment failures: dialogs close, a failure toast shows if a bundle came
     * with it, and the reader closes. Every other code goes to handleResult as request 156.
     */
    @Override
    public final void onPayResult(String resultCode, Object obj, Bundle bundle) {
        if (!"-222".equals(resultCode) && !"-111".equals(resultCode)) {
            handleResult(resultCode, 156, obj);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            dismissProgressDialog();
            if (bundle != null) {
                ToastUtil.show(getString(com.obletec.web.R.string.boutique_reserve_failed), 0);
            }
            finishReader(true);
        }
    }

    /**
     * 返回时若未加入书架则提示加入
     */
    final void onBackPressedFlow() {
        // On exit, offers to add the book to the shelf when it is on no shelf list, nothing is
        // loading and the prompt is enabled; otherwise it exits at once.
        if (!BookDaoManager.getInstance().contains(contentId)
                && (favoriteIds == null || contentId == null || !favoriteIds.contains(contentId))
                && !LocalBookDao.getInstance().contains(contentId)
                && (toolsBar.loadingView == null || !toolsBar.loadingView.isLoading())) {
            if (ReaderSettings.isAddShelfPromptEnabled()) {
                EventTracker.onEvent(this, "bookReader_backReaderPage_dialog");
                CommonDialogs.showFullDialog(this, null, getString(com.obletec.web.R.string.like_book_add_booksheft),
                        getString(com.obletec.web.R.string.add_to_bookshelf), null, new AddToShelfListener(this),
                        new DialogCancelListener(this), null);
            } else {
                exitReader();
            }
        } else {
            exitReader();
        }
    }

    /**
     * Picks the enter animation by the started class. The charge page gets its own, names
     * containing Dialog or BookOpenAnimation keep the default, and other classes and intents
     * without a class get anim_in.
     */
    @Override
    public void overridePendingTransition(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            overridePendingTransition(com.obletec.web.R.anim.anim_in, com.obletec.web.R.anim.anim_out_none);
        } else {
            String className = component.getClassName();
            if (TextUtils.isEmpty(className)) {
                overridePendingTransition(com.obletec.web.R.anim.anim_in, com.obletec.web.R.anim.anim_out_none);
            } else if (className.contains("ProductChargeActivity")) {
                overridePendingTransition(com.obletec.web.R.anim.anim_in_for_charge,
                        com.obletec.web.R.anim.anim_out_none);
            } else if (!className.contains("Dialog") && !className.contains("BookOpenAnimation")) {
                overridePendingTransition(com.obletec.web.R.anim.anim_in, com.obletec.web.R.anim.anim_out_none);
            }
        }
    }

    /**
     * 上报阅读信息
     */
    final void reportReadingStat() {
        // Reports only when the chapter has pages.
        if (comicView != null && comicView.getPageCount() > 0) {
            ReadingTracker.report(this, contentId, bookName, authorName, "comic", chapterId,
                    String.valueOf(comicView.getPageCount()));
        }
    }

    /**
     * Login for the recent-read entry needs a network; without one only the error toast shows.
     */
    static void loginForRecentRead(ComicReader reader) {
        if (NetworkManager.getInstance().isConnected()) {
            LoginLauncher.login(reader, reader.recentLoginCallback);
        } else {
            ToastUtil.show(reader.getString(com.obletec.web.R.string.network_error_hint), 1);
        }
    }

    /**
     * Continues a 9040/9041 reply. A sign seed with "0" is saved and the order sent again.
     * Otherwise, if an order was pending, the charge page opens for the kept request type. Any
     * other object is ignored.
     */
    static void handleSignSeedResult(ComicReader reader, String resultCode, Object obj) {
        if (obj != null && obj instanceof GetSignSeedForSecurityRsp) {
            if ("0".equalsIgnoreCase(resultCode)) {
                SignSeedManager.getInstance();
                SignSeedManager.saveSignSeed((GetSignSeedForSecurityRsp) obj);
                reader.sendOrderRequest();
            } else if (reader.pendingOrder) {
                reader.launchChargeActivity(reader.pendingRequestType);
                reader.pendingOrder = false;
            }
        }
    }

    /**
     * comfort saves "second2" (2000 ms) and slow saves "second4" (6000 ms). The toggle is set
     * before startAutoPlay, which requires it on, and cleared before stopAutoPlay, which requires
     * it off.
     */
    static void onAutoPlayModeChecked(ComicReader reader, ReaderAction type) {
        new StringBuilder("autoplayModeButtonChecked() type = ").append(type);
        switch (type) {
            case comfort:
                reader.startTrackOnEvent("comi_play_autPlaCom", "");
                reader.displayView.setToggled(true);
                setAutoPlaySpeed("second2");
                reader.updateAutoPlayDelay();
                reader.startAutoPlay();
                break;
            case slow:
                reader.startTrackOnEvent("comi_play_autPlaSlo", "");
                reader.displayView.setToggled(true);
                setAutoPlaySpeed("second4");
                reader.updateAutoPlayDelay();
                reader.startAutoPlay();
                break;
            case close:
                reader.startTrackOnEvent("comi_play_autPlaOff", "");
                reader.displayView.setToggled(false);
                reader.stopAutoPlay();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the user's bookmarks, only when online and logged in.
     */
    static void requestBookmarkList(ComicReader reader) {
        if (NetworkManager.getInstance().isConnected() && UserInfo.isLoggedIn()) {
            new BookmarkLoader(reader, new ChapterListCallback(reader));
        }
    }

    /**
     * 上下工具栏的两个动画都结束后更新状态
     */
    static void onToolbarAnimationEnd(ComicReader reader) {
        // Called by both bar animations. fullScreen still holds the state before the change, so
        // true finishes a hide and false finishes a show.
        if (2 == ++reader.animationCount) {
            reader.animating = false;
            reader.animationCount = 0;
            if (reader.fullScreen) {
                reader.hideToolsBarImmediate();
            } else {
                reader.enterFullScreen();
            }
        }
    }

    /**
     * Runs on the thread that created it, the main thread in initViews. Messages: 1, the first
     * page has shown; 2, show the wait dialog; 3, close it; 4, content ready, load it.
     */
    public final class ComicHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                // Message 1: the loading view goes, the page view shows and page taps start
                // working. The display panel offers play modes for .p2f and auto-play otherwise,
                // and the chapter name shows only for a .p2f not of type 2. Type 1 sets the
                // indicators' type, and the guide may show.
                case 1:
                    // 章节加载完成
                    if (toolsBar != null && toolsBar.loadingView != null) {
                        toolsBar.loadingView.setLoadFinished(true);
                        toolsBar.loadingView.setVisibility(View.GONE);
                        comicView.setVisibility(View.VISIBLE);
                        // Past the opening (Migu) layer, taps now turn pages.
                        miguShown = true;
                        if (firstLoad) {
                            startTrackOnEvent("rate_loadComicReadS", "");
                            ComicReader.clearFirstLoad(ComicReader.this);
                        }
                        onKVEventEnd("time_comicReader", "ccr_comicReader");
                    }
                    if (chapterGridView != null) {
                        chapterGridView.setCurrentChapter(chapterId);
                    }
                    if (fileExt != null && ".p2f".equalsIgnoreCase(fileExt)) {
                        if (displayView != null && displayView.autoPlayLayout != null) {
                            displayView.autoPlayLayout.setVisibility(View.GONE);
                        }
                        if (displayView != null && displayView.playModeLayout != null) {
                            displayView.playModeLayout.setVisibility(View.VISIBLE);
                        }
                        if (resourceType != null && "2".equalsIgnoreCase(resourceType)) {
                            if (toolsBar != null && toolsBar.bottomBar != null
                                    && toolsBar.bottomBar.chapterNameView != null) {
                                toolsBar.bottomBar.chapterNameView.setVisibility(View.GONE);
                            }
                        } else if (toolsBar != null && toolsBar.bottomBar != null
                                && toolsBar.bottomBar.chapterNameView != null) {
                            toolsBar.bottomBar.chapterNameView.setVisibility(View.VISIBLE);
                        }
                    } else if (fileExt != null && ".dmh".equalsIgnoreCase(fileExt)) {
                        if (displayView != null && displayView.playModeLayout != null) {
                            displayView.playModeLayout.setVisibility(View.GONE);
                        }
                        if (displayView != null && displayView.autoPlayLayout != null) {
                            displayView.autoPlayLayout.setVisibility(View.VISIBLE);
                        }
                        if (resourceType != null) {
                            "2".equalsIgnoreCase(resourceType);
                        }
                        if (toolsBar != null && toolsBar.bottomBar != null
                                && toolsBar.bottomBar.chapterNameView != null) {
                            toolsBar.bottomBar.chapterNameView.setVisibility(View.GONE);
                        }
                    } else {
                        if (displayView != null && displayView.playModeLayout != null) {
                            displayView.playModeLayout.setVisibility(View.GONE);
                        }
                        if (displayView != null && displayView.autoPlayLayout != null) {
                            displayView.autoPlayLayout.setVisibility(View.VISIBLE);
                        }
                        if (resourceType != null) {
                            "2".equalsIgnoreCase(resourceType);
                        }
                        if (toolsBar != null && toolsBar.bottomBar != null
                                && toolsBar.bottomBar.chapterNameView != null) {
                            toolsBar.bottomBar.chapterNameView.setVisibility(View.GONE);
                        }
                    }
                    if (topIndicatorBar != null) {
                        if (resourceType != null && resourceType.equalsIgnoreCase("1")) {
                            topIndicatorBar.setComicType("2");
                        }
                        topIndicatorBar.refreshProgress();
                    }
                    if (bottomIndicatorBar != null) {
                        if (resourceType != null && resourceType.equalsIgnoreCase("1")) {
                            bottomIndicatorBar.setComicType("2");
                        }
                        bottomIndicatorBar.refreshProgress();
                    }
                    updateStatusPanel();
                    ComicReader.showGuideDialogOnce(ComicReader.this);
                    break;
                case 2:
                    showWaitDialog();
                    break;
                case 3:
                    dismissProgressDialog();
                    break;
                // Message 4 reports load success once, then loads the content.
                case 4:
                    if (firstNetworkCheck) {
                        EventTracker.onEvent(context, "successRate_comic_online", "true");
                    }
                    firstNetworkCheck = false;
                    loadContent();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set while the display panel has a picture format to restore; DisplayView.restoreFormat
     * clears it once done.
     */
    public boolean restoreFormatPending = false;

    /**
     * The picture format (0..2) and its head that the display panel restores when it opens.
     */
    int savedFormat = 0;

    String savedHead = null;

    /**
     * True while the reader is in the foreground, from onResume to onPause.
     */
    public boolean isActive = false;

    /**
     * Pages kept for the current orientation; an orientation change drops them.
     */
    Object pageCache = null;

    /**
     * The brightness panel, made by initBrightnessBar once the window is laid out, and the
     * brightness (30..255) that it shows.
     */
    LightSettingDialog brightnessDialog = null;

    int brightness = 0;

    /**
     * Page-turn mode that the setting panel shows: 1 up-down, 2 left hand, 3 right hand (the
     * reader's own, as initViews sets it).
     */
    int settingConfig = 3;

    /**
     * Set once the network label was refreshed after a connection came up.
     */
    boolean networkStateUpdated = false;

    /**
     * Set while a login that the reader asked for (needLoginCallback) is under way.
     */
    boolean isLoggingIn = false;

    /**
     * Shows the current network in the status bar.
     */
    final void updateNetworkState() {
        // Marks the refresh, and shows the network name when the status bar exists.
        networkStateUpdated = true;
        if (toolsBar != null && toolsBar.statusBar != null && toolsBar.statusBar.networkType != null) {
            toolsBar.statusBar.networkType.setText(NetworkManager.getNetworkName());
        }
    }

    /**
     * Makes the page view visible.
     */
    public final void showContent() {
        if (comicView != null) {
            comicView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the loading dialog and the wait dialog.
     */
    public final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        dismissProgressDialog();
    }

    /**
     * Forgets that the chapter was shown, so the next load starts it again.
     */
    public final void resetReadState() {
        hasInitialized = false;
    }

    /**
     * Loads the chapter again: online through the part content request, offline from its file.
     */
    public final void reloadContent() {
        // An online chapter sends the content request again; a local one reruns loadContent, which
        // needs localPath.
        if (isOnLine) {
            loadOnlineInfo();
        } else {
            loadContent();
        }
    }

    /**
     * Draws the page again after the picture format changed.
     */
    public final void refreshPictureMode() {
        refreshPageView();
    }

    /**
     * The setting popup (landscape settings) is closed, for example before the orientation
     * changes.
     */
    static void dismissPopupWindow(ComicReader reader) {
        // Drops the reference, so the next showSettingPopup builds a new window.
        if (reader.settingPopup != null) {
            if (reader.settingPopup.isShowing()) {
                reader.settingPopup.dismiss();
            }
            reader.settingPopup = null;
        }
    }

    /**
     * Keeps the orientation that the reader switched to; onResume restores landscape from
     * orientationSwitch.
     */
    static void saveOrientation(ComicReader reader) {
        // Copies isLandscape; onResume requests landscape again while it is true.
        reader.orientationSwitch = reader.isLandscape;
    }

    /**
     * Makes the brightness panel; its bar reports to indicatorListener (BrightnessBarListener),
     * which applies and keeps the brightness.
     */
    final void initBrightnessBar() {
        // Built once; later calls keep the same panel.
        if (brightnessDialog == null) {
            brightnessDialog = new LightSettingDialog(this);
            brightnessDialog.setScrollListener(indicatorListener);
        }
    }

    /**
     * Before the brightness panel shows: the panel exists, and it starts from the kept brightness.
     */
    static void showAutoBrightnessSwitch(ComicReader reader) {
        reader.initBrightnessBar();
        reader.brightness = ReaderSettings.getBrightness();
    }

    /**
     * The window follows the system brightness or the reader's own, as the setting says.
     */
    static void updateBrightnessMode(ComicReader reader) {
        reader.applyBrightnessSetting();
    }

    /**
     * Applies the brightness shown in the panel to the window.
     */
    static void applyBrightness(ComicReader reader) {
        // The kept value goes through the same listener as a moved bar would.
        if (reader.indicatorListener != null) {
            reader.indicatorListener.onProgressChanged(reader.brightness);
        }
    }

    /**
     * Hides the reader's status bar (battery, time, network).
     */
    final void hideStatusBar() {
        if (toolsBar != null && toolsBar.statusBar != null) {
            toolsBar.statusBar.setVisibility(View.GONE);
        }
    }

    /**
     * 继续阅读: the end dialog's "read again" button; the chapter starts again from its first page.
     */
    static void continueReading(ComicReader reader) {
        // Only the page position goes back to the first page here.
        reader.lastPage = 0;
        reader.chapterNum = 0;
    }
}
