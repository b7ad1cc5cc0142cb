/*
 * Runs the magazine reading screen. It stacks the page view, page numbers, tool bars, overlay and
 * audio bar in one frame layout, and reads the launch intent. It then loads either a finished
 * download from storage or online content. Server replies come back through handleResult,
 * handlePartContentResult and handlePaymentPartResult, which branch on request code and status
 * string to load a file, open the charge screen, retry, log in again or leave. A static instance
 * lets callbacks and other screens reach the live reader. The first paging message after a load
 * sets vmagLoaded, which gates progress, bookmark and save logic until startReading clears it.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.config.action.ReaderAction;
import com.obletec.utils.storage.MediaListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bookshelf.BookshelfManager;
import com.obletec.bookshelf.presenter.model.AddSystemBookmarkRsp;
import com.obletec.bplusc.bookshelf.BookshelfSyncTask;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.common.ReadStatTracker;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginHelper3;
import com.obletec.bplusc.login.LoginHelper4;
import com.obletec.bplusc.presenter.chapter.ChapterStatePresenter;
import com.obletec.bplusc.presenter.charge.ContentRequestPresenter;
import com.obletec.bplusc.presenter.charge.SubscribePresenter;
import com.obletec.bplusc.presenter.model.pay.SubscribeContentRsp;
import com.obletec.bplusc.presenter.partcontent.PaymentRequestPresenter;
import com.obletec.bplusc.reader.BottomBar;
import com.obletec.bplusc.reader.ChapterGridView;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ProductChargeActivity;
import com.obletec.bplusc.reader.ReaderOverlay;
import com.obletec.bplusc.reader.TitleBar;
import com.obletec.bplusc.reader.ToolsBar;
import com.obletec.bplusc.reader.BottomBarListener;
import com.obletec.bplusc.reader.book.BookDownloadDialog;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.playmedia.PlayVideo;
import com.obletec.bplusc.reader.ui.DialogUtil;
import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.sunshinepay.SunshinePayHelper;
import com.obletec.bplusc.sunshinepay.SunshinePayManager;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.common.audio.AudioFocusListener;
import com.obletec.common.audiofocus.AudioFocusManager;
import com.obletec.common.model.bookshelf.AddUserBookmarkRsp;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.model.reader.GetContentProductInfoRsp;
import com.obletec.common.presenter.AddSystemBookmarkPresenter;
import com.obletec.common.presenter.AddUserBookmarkPresenter;
import com.obletec.common.presenter.DeleteBookmarkPresenter;
import com.obletec.common.presenter.xmlparser.AddUserBookMarkNewRsp;
import com.obletec.common.presenter.xmlparser.AddUserBookMarkRsp_XMLDataParser;
import com.obletec.common.presenter.xmlparser.ChapterInfoRsp_XMLDataParser;
import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.common.reader.BookmarkLoader;
import com.obletec.common.reader.ReaderProductHelper;
import com.obletec.meb.callback.MebCallback;
import com.obletec.meb.drm.ChapterEventDispatcher;
import com.obletec.meb.drm.MebManager;
import com.obletec.network.data.parser.ApkDataParser;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.request2.RequestManager;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.utils.AppConstants;
import com.obletec.utils.FileInfoUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.model.ContentInfo2;
import com.obletec.utils.db.BookDaoManager;
import com.obletec.utils.db.BookshelfDao;
import com.obletec.utils.db.DownloadDao2;
import com.obletec.utils.db.SystemBookmarkDao;
import com.obletec.utils.db.model.ApkDownloadData;
import com.obletec.utils.daoframework.ReadingRecord;
import com.obletec.utils.daoframework.SystemBookmark;
import com.obletec.utils.device.BrightnessUtils;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.StoragePaths;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.report.ErrorReporter;
import com.solnorix.mag.Vmag;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 杂志的容器类
 */
public class MagazineReader extends CMActivity implements SunshinePayManager.PayResultListener, MebCallback {

	/**
	 * Set in onCreate and read through getInstance. onDestroy clears it only when it still points
	 * at this object, so a newer reader created before the old one is destroyed keeps the slot.
	 */
	static MagazineReader instance;

	public static String defaultFlag = "1";

	// 底部音频播放框
	AudioControlBar playerFragment;
	/**
	 * Observer of contentLayout that holds the global layout listener added in onCreate; onDestroy
	 * drops the reference.
	 */
	private ViewTreeObserver viewTreeObserver;
	private String simsi;
	private String stoken;
	/**
	 * Sends the part-content requests built by requestPartContent and reports through
	 * requestCallback, unlike the other presenters, which share bookmarkCallback.
	 */
	PaymentRequestPresenter paymentPresenter;
	private ContentRequestPresenter contentPresenter;
	private SubscribePresenter subscribePresenter;
	/**
	 * Package-visible so the static addUserBookmark can lazily rebuild it with request code 4
	 * after onDestroy has set it to null.
	 */
	AddUserBookmarkPresenter userBookmarkPresenter;
	private ChapterStatePresenter pageStatePresenter;
	/**
	 * sendSystemBookmark replaces this with a new presenter on each call, so onDestroy destroys
	 * whichever presenter was made last.
	 */
	private AddSystemBookmarkPresenter systemBookmarkPresenter;
	// bookmark
	private ArrayList<AddUserBookMarkNewRsp> bookmarkList;
	/**
	 * Page of the last add-bookmark request. When the server answers status 3124 (duplicate),
	 * deleteDuplicateBookmark looks for the list entry at this position to delete it.
	 */
	int bookmarkPosition;
	boolean nightMode;
	private LayoutInflater layoutInflater;
	/**
	 * While true, onPause skips every save step.
	 */
	private boolean suspended;
	/**
	 * Turns true when the first paging message hides the loading layer, and is sent back to the
	 * shelf screen by exitToPrevious.
	 */
	private boolean needUpdateShelfItem;
	/**
	 * Shelf position of the opened item, from the launch intent. exitToPrevious starts the shelf
	 * activity with it only when fromBookshelf is also set.
	 */
	private int[] bookshelfItemLocation;
	private boolean fromBookshelf;
	// 文件图片的路径
	private String imagePath;
	String lastPath;
	private MagazineStyleHelper styleHelper;
	MoreView moreView;
	/**
	 * Receives the delayed message 1 posted by schedulePagingCheck; onDestroy removes pending
	 * messages and drops it.
	 */
	private MagazineReader.PagingHandler pagingHandler;
	// 分章充值界面跳转回来后传入的Intent
	private Intent pendingIntent;
	/**
	 * Block id from the intent, or "-1" when missing or empty; sent with chapter-state and content
	 * requests.
	 */
	private String blockId;
	// 大LOGO
	String bigLogo;
	/**
	 * 电子文档存储路径
	 */
	private String filePath;
	/**
	 * Page id from the intent, or "-99" when missing or empty; restartReading sets it to "-22"
	 * before reloading. It goes out with each content request.
	 */
	String pageId;
	/**
	 * Product details from a status 2016 reply. loadIntentExtras resets it, and openChargeActivity
	 * hands it to the charge screen.
	 */
	private ContentProductInfo productInfo;
	/**
	 * 阅读内容目录价格
	 */
	private String productPrice;
	/**
	 * 购买内容目录产品ID
	 */
	private String productId;
	/**
	 * Set when the end of a downloaded copy is reached while connected. onReachEnd asks for the
	 * chapter state once and waits. A later request 2 success then shows the end dialog instead of
	 * reloading. handleError clears it when it falls back to online loading.
	 */
	private boolean pendingEndDialog;
	/**
	 * Forwarded as counter in content and subscribe request bundles.
	 */
	private int counter;
	// 上下文对象
	public Context appContext;
	/**
	 * Registered in onCreate for the audio-focus broadcast actions, and unregistered and nulled in
	 * onDestroy.
	 */
	private BroadcastReceiver audioFocusReceiver;
	/**
	 * Set by onKeyDown for back and required by onKeyUp before it leaves full screen or exits. A
	 * back release whose press this activity never saw therefore does nothing. Each handled back
	 * branch clears it.
	 */
	private boolean backKeyDown;
	/**
	 * Built lazily by showProgressPopup, moved by repositionProgressPopup and closed by
	 * dismissPopup. chapterNameView and progressView live inside its content view.
	 */
	PopupWindow progressPopup;
	TextView chapterNameView;
	TextView progressView;
	// 电子杂志MagazineView
	public MagazineView magazineView;
	public CommonReaderDialog endDialog; // 正文章节结尾的dialog
	public CommonReaderDialog offlineEndDialog; // 离线阅读时末章的dialog
	public CommonReaderDialog updateDialog; // 更新的dialog
	/**
	 * 阅读内容ID
	 */
	protected String contentId;
	public String bookName;
	public String logTag = "MagazineReader";
	/**
	 * These ids match the cases in onCreateDialog: 1 is the end dialog, 2 the offline end dialog
	 * and 3 the update dialog. The code calls showDialog, removeDialog and onCreateDialog with the
	 * literal numbers.
	 */
	private final int dialogReadAgain = 1;
	private final int dialogOfflineReadAgain = 2;
	private final int dialogOnlineUpdate = 3;
	/**
	 * Same what value PagingHandler tests and schedulePagingCheck sends, written there as the
	 * literal 1.
	 */
	private final int msgPaging = 1;
	/**
	 * Matches the literal 3 used by the 401 retry in handleError and by the part-content retry
	 * counts.
	 */
	private final int maxRetryCount = 3;
	// 容器
	public FrameLayout contentLayout = null;
	// 工具条
	public ToolsBar toolsBar = null;
	// pagination（页码显示）
	public PaginationView paginationView = null;
	// 进度条
	ScrollableIndicatorBar progressBar = null;
	// 字号调节栏
	ScrollableIndicatorBar fontSizeBar = null;
	// 等待提示框
	public Dialog waitDialog = null;
	/**
	 * Kept so showDownloadDialog builds a new dialog only when none is on screen.
	 */
	BookDownloadDialog bookDownloadDialog = null;
	protected ReaderOverlay overlayView = null;
	protected View dialogView = null;
	/**
	 * Set once a request 68 reply arrives, whether or not its status was success.
	 */
	boolean bookmarksLoaded = false;
	/**
	 * True while the title and bottom bars are hidden. setFullScreen acts only when asked for the
	 * other value, and the reader starts in full screen because onCreate sets the window flag.
	 */
	public boolean fullScreen = true;
	// 阅读进度
	protected String progressText = "0%";
	/**
	 * Page to open, from CHAPTER_NUM_TAG. loadIntentExtras turns 0 or below into -1, and -1 goes
	 * to magazineView.load and to request parameters unchanged.
	 */
	public int pageToDisplay = -1;
	public int pageOverride = -1;
	/**
	 * 已阅读的电子杂志页数
	 */
	int currentPage = 1;
	/**
	 * 总页数
	 */
	int totalPages = 0;
	/**
	 * Kept between 12 and 35. changeFontSize steps by 2 and clamps, so 34 rises to 35 rather than
	 * 36. updateFontButtons clamps again and disables the button at a reached limit.
	 */
	int fontSize = 24;
	/**
	 * onCreate replaces this start value through applyNightMode, which picks a day or night
	 * colour.
	 */
	int textColor = -16777216;
	/**
	 * Passed unchanged to the vmag text view by applyPageStyle; night mode changes only textColor.
	 */
	int backgroundColor = Color.rgb(222, 227, 247);
	int themeIndex = 0;
	/**
	 * onNetworkError clears it when content never finished loading, and saveProgress then writes
	 * nothing for the rest of this reader's life.
	 */
	private boolean saveEnabled = true;
	/**
	 * True after a successful add (request 4) and false after a bookmark list reload (request 68).
	 * deleteDuplicateBookmark uses it as a second match condition.
	 */
	private boolean userBookmarkAdded = false;
	private boolean bsViewFlag = false;
	public boolean animationEnabled = false;
	/**
	 * Counts 401 errors in handleError. Counts 1 and 2 retry decryption, and the third falls
	 * through to the normal error path. restartReading and schedulePagingCheck reset it.
	 */
	public int retryCount = 0;
	// 是否在线阅读
	public boolean isOnline = false;
	/**
	 * Set from a request 2 reply or a parsed XML chapter reply. Its fields decide the end dialog's
	 * previous and next entries and title. restartReading clears it after starting the reload.
	 */
	protected ContentInfo2 chapterInfo = null;
	// 是否预定成功
	private boolean reserveSucceeded = false;
	public boolean useVmagData = false;
	// vmag是否已完成加载
	public boolean vmagLoaded = false;
	// 是否为第一次请求，用于生成请求参数
	public boolean firstRequest = false;
	// 阅读率上报标志，用于表示本次阅读是否需要上报阅读率
	public boolean reportSuccessRate = true;
	/**
	 * When set, back on a page of a magazine with a catalog opens the catalog instead of leaving.
	 * updateProgress clears it once the current page is above 0.
	 */
	public boolean showCatalogOnBack = false;
	/**
	 * Page number the vmag reports when the first paging message arrives.
	 */
	public int curPageBackup = -1;
	/** 拖动进度条跳页前所在的页 */
	int pageBeforeJump;
	/** 记录是否已进行自动涂鸦的初始化 */
	private boolean autoScrawInited = false;
	/**
	 * True from openChargeActivity until its result arrives. onNewIntent uses it to finish that
	 * child activity (request code 0) before reloading.
	 */
	private boolean awaitingChargeResult = false;
	/**
	 * The charge screen's request code; startActivityForResult, finishActivity and
	 * onActivityResult all use the literal 0.
	 */
	private final int requestRechargePart = 0;
	protected String bookmarkId = null;
	/**
	 * Set through setNeedsReload; onStorageReloaded reloads only when it is true.
	 */
	private boolean needsReload = false;
	/**
	 * Ids of shelf books. Containing contentId is one of three ways the book counts as shelved in
	 * updateMoreMenu and onBackPressedExit. A null list counts as not containing it.
	 */
	List<String> shelfIds = null;
	/**
	 * Intent flags that choose which analytics timers checkOfflineRead starts and onDestroy ends,
	 * split by online or offline reading.
	 */
	private Boolean fromDetailTrack = false;
	private Boolean fromShelfTrack = false;
	/**
	 * Set at the start of onDestroy, before any teardown.
	 */
	boolean destroyed = false;
	// 开始时间，用以防多次启动
	private long startTime = -1L;
	int pageForeReadTime = 0;
	/** 上一次操作阅读位置，用来在退出时保存此位置 */
	private int savedPage = 0;
	/**
	 * Set only when a focus-loss broadcast paused playing audio. Regaining focus therefore resumes
	 * only audio that was paused that way, not audio the user had stopped.
	 */
	boolean pausedByFocusLoss = false;
	/** 更新提示框的勾选状态，本次阅读内有效 (AppPreferences 保存到以后) */
	boolean showHintWindow = true;
	/**
	 * Set by markFinishOnSave. saveSessionState then leaves the reader after writing the shelf
	 * record, and resets the flag so this happens once.
	 */
	boolean finishOnSave = false;
	/**
	 * This and the callbacks below are built at field initialisation with a reference to this
	 * reader. onDestroy nulls most of them to drop that reference; this one is also removed from
	 * StoragePaths there.
	 */
	private MediaListener storageListener = new MagazineStorageListener(this);
	private RequestCallback requestCallback = new RequestSuccessCallback(this);
	private BroadcastReceiver authReceiver = new AuthRefreshReceiver(this);
	/**
	 * While true, handleResult drops every reply and returns true.
	 */
	private boolean ignoreResults = false;
	/**
	 * Counts failing part-content replies with status -2, -1 or 7071. The third failure resets it
	 * and gives up. startReading and the other handled statuses reset it.
	 */
	int partRetryCount = 0;
	/**
	 * Shared by the bookmark, chapter-state, content and subscribe presenters and by the
	 * recently-read loader.
	 */
	RequestCallback bookmarkCallback = new MagazineSuccessCallback(this);
	Handler imageHandler = new MagazineMessageHandler(this);
	LoginCallback loginCallbackPrimary = new LoginCallbackPrimary(this);
	LoginCallback loginCallbackSecondary = new LoginCallbackSecondary(this);
	public LoginCallback loginCallbackFailed = new LoginCallbackFailed(this);
	protected View.OnClickListener backClickListener = new BackClickListener(this);
	protected View.OnClickListener detailClickListener = new AbstractClickListener(this);
	protected View.OnClickListener bookshelfClickListener = new AddToShelfClickListener(this);
	protected View.OnClickListener moreItemClickListener = new MoreItemClickListener(this);
	protected View.OnClickListener rechargeClickListener = new RechargeClickListener(this);
	protected View.OnClickListener shareClickListener = new ShareClickListener(this);
	LoginCallback loginCallbackThird = new LoginCallbackThird(this);
	LoginCallback loginCallbackFourth = new LoginCallbackFourth(this);
	LoginCallback loginCallbackFifth = new LoginCallbackFifth(this);
	public BottomBarListener toolsBarListener = new ToolsBarListenerImpl(this);
	private AbsScrollableIndicatorBar.IndicatorListener indicatorListener = new IndicatorCallback(this);
	private RequestCallback chargeCallback = new LoadCallback(this);
	LoginCallback loginCallbackSixth = new LoginCallbackSixth(this);
	/** The part (issue) that the end dialog's previous/next opens: its id and name. */
	String chapterId;
	String chapterTitle;
	/**
	 * Login callbacks for the end dialog's next and previous entries.
	 */
	LoginCallback nextChapterLoginCallback = new LoginSuccessTask(this);
	LoginCallback prevChapterLoginCallback = new PrevChapterLoginTask(this);
	/** The magazine's update push subscription (the plug-in download dialog applies a pending choice). */
	public MagazineSubscribeManager subscribeManager = new MagazineSubscribeManager();
	// 是否正在返回书架
	private boolean returningToShelf = false;
	/**
	 * Handler on the thread that created the activity. handleError posts PageIndexRunnable to it,
	 * and onDestroy nulls it.
	 */
	private Handler mainHandler = new Handler();
	/**
	 * Pauses audio on screen off and resumes it on unlock; see ScreenBroadcastReceiver below.
	 */
	private ScreenBroadcastReceiver screenReceiver = new ScreenBroadcastReceiver();
	/**
	 * Registered for connectivity changes in onCreate; unregistered and nulled in onDestroy.
	 */
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
	private AudioFocusListener audioFocusListener = new FocusLostListener(this);

	/**
	 * Static entry for callbacks; runs saveSessionState with isPause true, which goes to the shelf
	 * sync task.
	 */
	static void saveSession(MagazineReader reader) {
		reader.saveSessionState(true);
	}

	/**
	 * Always returns true. The next saveSessionState that takes the online path will leave the
	 * reader after saving.
	 */
	static boolean markFinishOnSave(MagazineReader reader) {
		reader.finishOnSave = true;
		return true;
	}

	/**
	 * 字号调节
	 */
	static void changeFontSize(MagazineReader reader, ReaderAction key) {
		// Steps the size by 2 per press and clamps to 12..35. For example, 24 becomes 26 on
		// increase, and 13 becomes 12 on decrease. Each change restyles the page at once through
		// applyPageStyle.
		int size = reader.fontSize;
		switch (key) {
		case INCREASEBUTTON:
			reader.startTrackOnEvent("magz_dis_fontInc", "");
			size += 2;
			reader.fontSize = Math.min(size, 35);
			reader.applyPageStyle();
			break;
		case DECREASEBUTTON:
			reader.startTrackOnEvent("magz_dis_fontDec", "");
			size -= 2;
			reader.fontSize = Math.max(size, 12);
			reader.applyPageStyle();
			break;
		default:
			break;
		}
		// Runs for every key, so an unmatched action still saves the current size and refreshes
		// both buttons.
		ReaderSettings.setFontSize(reader.fontSize);
		ReaderSettings.save();
		reader.updateFontButtons();
	}

	/**
	 * 获取底部虚拟导航栏高度，没有导航栏时返回0
	 */
	static int getNavigationBarHeight(Context context) {
		// Looks the platform dimension up by name. An identifier of 0 means the resource does not
		// exist. hasNavigationBar must also report a bar, or the height is 0.
		Resources resources = context.getResources();
		int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		return identifier > 0 && hasNavigationBar(context) ? resources.getDimensionPixelSize(identifier) : 0;
	}

	/**
	 * Re-shows an open progress popup so it sits above the bottom bar, progress bar, margin and
	 * navigation bar as they currently measure; a closed popup is left alone.
	 */
	static void repositionProgressPopup(MagazineReader reader) {
		if (reader.progressPopup != null && reader.progressPopup.isShowing()) {
			reader.progressPopup.dismiss();
			// Offset from the screen bottom is the sum of four heights. For example, a 120 px
			// bottom bar, a 90 px progress bar, a 20 px margin and no navigation bar give 230 px.
			int offsetY = reader.toolsBar.bottomBar.getHeight() + reader.progressBar.getHeight()
					+ (int) reader.getResources()
							.getDimension(com.obletec.web.R.dimen.magazine_progress_toast_margin_bottom)
					+ reader.toolsBar.getNavigationBarHeight(reader);
			reader.progressPopup.showAtLocation(reader.toolsBar.bottomBar, Gravity.BOTTOM, 0, offsetY);
		}
	}

	/**
	 * 拖动进度时显示章节名和进度的提示框
	 */
	static void showProgressPopup(MagazineReader reader, int page) {
		// The popup and its views are built once and reused by later calls.
		if (reader.progressPopup == null) {
			reader.progressPopup = new PopupWindow(reader.appContext);
			reader.progressPopup.setBackgroundDrawable(new BitmapDrawable(reader.appContext.getResources()));
			View view = reader.getLayoutInflater()
					.inflate(com.renvilia.reader.ui.R.layout.chapter_progress_popwindow, null);
			reader.chapterNameView = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.pop_chaptername);
			reader.progressView = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.pop_reader_prgress);
			// Max name width is the screen width minus two side margins, two paddings, the name's
			// right margin and the percentage's max width, leaving room for the percentage beside
			// the name.
			int maxWidth = AppConfig.getScreenWidth() - (int) (reader.getResources()
					.getDimension(com.obletec.web.R.dimen.chapter_progress_popwindow_margin_left) * 2.0F
					+ reader.getResources().getDimension(com.obletec.web.R.dimen.chapter_progress_popwindow_padding_left)
							* 2.0F
					+ reader.getResources()
							.getDimension(com.obletec.web.R.dimen.chapter_progress_popwindow_name_margin_right)
					+ reader.getResources()
							.getDimension(com.obletec.web.R.dimen.chapter_progress_popwindow_percent_max_width));
			reader.chapterNameView.setMaxWidth(maxWidth);
			reader.progressPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			reader.progressPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			reader.progressPopup.setContentView(view);
		}
		if (reader.chapterNameView != null) {
			// Shows the magazine name, not a chapter name; an empty name hides the view.
			String name = reader.bookName;
			if (!StringUtils2.isEmpty(name)) {
				reader.chapterNameView.setVisibility(View.VISIBLE);
				reader.chapterNameView.setText(name);
			} else {
				reader.chapterNameView.setVisibility(View.GONE);
			}
		}
		if (reader.progressView != null) {
			NumberFormat format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(0);
			// Percent with no fraction digits. Page 37 of 120 is 30.83, shown as "31%".
			String percent = format.format((float) page / reader.totalPages * 100.0F) + "%";
			reader.progressView.setText(percent);
		}
		if (reader.progressPopup != null) {
			int offsetY = reader.toolsBar.bottomBar.getHeight() + reader.progressBar.getHeight()
					+ (int) reader.getResources()
							.getDimension(com.obletec.web.R.dimen.magazine_progress_toast_margin_bottom)
					+ reader.toolsBar.getNavigationBarHeight(reader);
			reader.progressPopup.showAtLocation(reader.toolsBar.bottomBar, Gravity.BOTTOM, 0, offsetY);
		}
	}

	/**
	 * Stores the level, then applies the stored setting to this window.
	 */
	static void setBrightness(MagazineReader reader, int brightness) {
		ReaderSettings.setBrightness(brightness);
		ReaderSettings.save();
		BrightnessUtils.apply(reader, false);
	}

	/**
	 * 从头重新加载电子杂志
	 */
	static void restartReading(MagazineReader reader) {
		// Resets the requested page, the end dialog, pageId and the retry count. It then rebuilds
		// the layer stack with page view, tool bar and overlay in full screen, adds the page
		// numbers back and reloads through startReading.
		reader.fullScreen = true;
		reader.pageToDisplay = -1;
		reader.pageOverride = -1;
		// Drops the managed end dialog (id 1) so a later showDialog(1) builds a fresh one.
		reader.removeDialog(1);
		reader.pageId = "-22";
		reader.retryCount = 0;
		reader.contentLayout.removeAllViews();
		// Re-attaches contentLayout as the window content after its children were cleared.
		reader.setContentView(reader.contentLayout);
		if (reader.magazineView != null && reader.contentLayout != null && reader.toolsBar != null) {
			reader.contentLayout.addView(reader.magazineView);
			reader.contentLayout.addView(reader.toolsBar);
			reader.contentLayout.addView(reader.overlayView);
			reader.magazineView.setFullScreen(true);
			reader.toolsBar.hideAllPopups();
			reader.toolsBar.titleBar.setVisibility(View.GONE);
			reader.toolsBar.bottomBar.setVisibility(View.GONE);
		}
		if (reader.paginationView != null) {
			reader.paginationView.resetPage();
			reader.contentLayout.addView(reader.paginationView);
			reader.paginationView.show();
		}
		reader.startReading();
		if (reader.isOnline) {
			reader.toolsBar.scrawView.reset();
		}
		// Cleared after the reload starts. Until new chapter info arrives, a later end dialog has
		// no previous or next entry, and onReachEnd treats the info as missing.
		reader.chapterInfo = null;
	}

	/**
	 * Builds a new download dialog only when none is on screen, passing contentId as both content
	 * and chapter id.
	 */
	static void showDownloadDialog(MagazineReader reader) {
		if (reader.bookDownloadDialog == null || !reader.bookDownloadDialog.isShowing()) {
			reader.bookDownloadDialog = new BookDownloadDialog(reader, null, reader.bookName, reader.bigLogo, "1",
					reader.contentId, reader.contentId, null, "3");
			reader.bookDownloadDialog.show();
		}
	}

	/**
	 * Logs the tap. With a connection it runs a login check whose outcome goes to
	 * loginCallbackSixth; without one it only shows the network error toast.
	 */
	static void addToBookshelf(MagazineReader reader) {
		EventTracker.onEvent(reader.appContext, "bookReaderPage_clickAddBookShelf");
		if (NetworkManager.getInstance().isConnected()) {
			LoginHelper3.checkLogin(reader, reader.loginCallbackSixth);
		} else {
			ToastUtils.show(reader.appContext, reader.getString(com.obletec.web.R.string.network_error_hint), 1);
		}
	}

	/**
	 * Clears the static reference and always returns null.
	 */
	static MagazineReader clearInstance() {
		instance = null;
		return null;
	}

	/**
	 * 在当前页添加用户书签
	 */
	static void addUserBookmark(MagazineReader reader) {
		// Shows the wait dialog and bookmarks the page on screen. The chained assignment keeps
		// bookmarkPosition equal to the position sent, so a 3124 duplicate reply can find the
		// entry to delete. The presenter's code 4 is the request handled in handleResult's request
		// 4 branch.
		reader.showProgressDialog();
		int position = reader.bookmarkPosition = reader.magazineView.getCurrentPage();
		if (reader.userBookmarkPresenter == null) {
			reader.userBookmarkPresenter = new AddUserBookmarkPresenter(4, reader.bookmarkCallback,
					AddUserBookmarkRsp.class);
		}
		Bundle bundle = new Bundle();
		bundle.putString("contentID", reader.contentId);
		bundle.putString("chapterID", reader.contentId);
		bundle.putInt("position", position);
		// Every request bundle in this class stores its headers under this exact key spelling.
		bundle.putSerializable("hesders", new HashMap<String, String>());
		reader.userBookmarkPresenter.sendRequest(bundle);
	}

	/**
	 * Flips and saves the setting. applyNightMode re-reads it from settings, and applyPageStyle
	 * pushes the new text colour to the page.
	 */
	static void toggleNightMode(MagazineReader reader) {
		reader.nightMode = !reader.nightMode;
		ReaderSettings.setNightMode(reader.nightMode);
		ReaderSettings.save();
		reader.applyNightMode();
		reader.applyPageStyle();
	}

	/**
	 * Runs only with a connection and a logged-in user. The loader is created with a callback and
	 * not kept.
	 */
	static void loadShelfBook(MagazineReader reader) {
		if (NetworkManager.getInstance().isConnected() && LoginHelper4.isLoggedIn()) {
			new BookmarkLoader(reader, new ShelfBookLoadCallback(reader));
		}
	}

	/**
	 * 处理音频焦点变化的广播
	 */
	static void handleAudioFocusChange(MagazineReader reader, Intent intent) {
		// Loss of focus pauses playing audio and remembers that. Regaining focus resumes only
		// audio paused that way. The third action pauses without setting the flag, so a regain
		// does not undo that pause. The fourth registered action matches no branch here.
		String action = intent.getAction();
		if (action.equals("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc")) {
			if (reader.magazineView != null && AudioControlBar.isPlaying()) {
				reader.pausedByFocusLoss = true;
				reader.playerFragment.pausePlayback();
			}
		} else if (action.equals("com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc")) {
			if (reader.magazineView != null && reader.pausedByFocusLoss && !AudioControlBar.isPlaying()) {
				reader.playerFragment.resumePlayback();
				reader.pausedByFocusLoss = false;
			}
		} else if (action.equals("action_audiofucusnamager_getcom.ophone.reader.ui") && reader.magazineView != null
				&& AudioControlBar.isPlaying()) {
			reader.playerFragment.pausePlayback();
		}
	}

	/**
	 * Returns the live reader, or null before onCreate and after onDestroy.
	 */
	public static synchronized MagazineReader getInstance() {
		return instance;
	}

	/**
	 * Sets the full-screen window flag before super.onCreate, then builds views and presenters,
	 * applies the theme, registers receivers and starts loading. resetContentView must run before
	 * startReading, because it reads the intent into contentId, bookName and pageToDisplay.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		ReaderSettings.init(this);
		// 保存上下文对象
		appContext = this;
		// 保存当前对象
		instance = this;
		// onNewIntent ignores intents that arrive within 1000 ms of this time.
		startTime = System.currentTimeMillis();// 防止重复启动
		EventTracker.startTiming("time_magazinesReadOnlineLoad");
		// The tracker is initialised and the start events sent only when tracking is enabled; the
		// load timer above starts regardless.
		if (EventTracker.enabled) {
			EventTracker.init();
			EventTracker.onEvent(appContext, "start_magazineReader", "smr_start_magazineReader");
			startTrackOnEvent("rate_loadMagReader", "");
			onKVEventStart("time_magzineReader", "tmr_magzineReader");
		}
		// 创建contentLayout
		if (contentLayout == null) {
			contentLayout = new FrameLayout(this);
		}
		// 创建MagazineView
		if (magazineView == null) {
			magazineView = new MagazineView(this);
		}
		// 创建底部播放框
		if (playerFragment == null) {
			playerFragment = new AudioControlBar(this);
		}
		// 创建toolbar
		if (toolsBar == null) {
			// The title bar gets a download button and hides the more button. The bottom bar shows
			// an enabled progress bar and hides its comment and font buttons.
			toolsBar = new ToolsBar(this);
			toolsBar.titleBar.setRightButton(ReaderAction.DOWNLOAD);
			toolsBar.titleBar.hideButton(ReaderAction.MOREBUTTON);
			toolsBar.bottomBar.showProgressBar();
			toolsBar.bottomBar.setProgressEnabled(true);
			toolsBar.bottomBar.hideCommentButton();
			BottomBar.stubOne();
			toolsBar.bottomBar.hideFontButton();
			BottomBar.stubTwo();
			BottomBar.stubThree();
			BottomBar.stubFour();
			toolsBar.setBarListener(toolsBarListener);
		}
		// 创建pagination
		if (paginationView == null) {
			paginationView = new PaginationView(this);
		}
		if (overlayView == null) {
			overlayView = new ReaderOverlay(getApplicationContext());
		}
		if (pagingHandler == null) {
			pagingHandler = new MagazineReader.PagingHandler();
		}
		// Read once here; onResume re-reads theme and font size after the user returns from
		// another screen.
		nightMode = ReaderSettings.isNightMode();
		themeIndex = ReaderSettings.getThemeIndex();
		// 添加进度条显示
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Both indicator bars take the screen width and density. progressBar is shown as the popup
		// for the progress button, and fontSizeBar's increase and decrease buttons are managed by
		// updateFontButtons.
		progressBar = new ScrollableIndicatorBar(this, "3");
		progressBar.applyTypeVisibility();
		progressBar.setBarMetrics(displayMetrics.widthPixels, displayMetrics.density);
		progressBar.setListener(new IndicatorBarListener(this));
		progressBar.setOnClickListener(new EmptyClickListener(this));

		fontSizeBar = new ScrollableIndicatorBar(this, "3", (byte) 0);
		fontSizeBar.setBarMetrics(displayMetrics.widthPixels, displayMetrics.density);
		fontSizeBar.setListener(indicatorListener);
		fontSizeBar.setOnClickListener(new NoOpClickListener(this));

		// Visibility 0 is View.VISIBLE, so the detail button shows.
		moreView = new MoreView(this);
		// 添加消息到moreview
		moreView.setButtonVisibility(ReaderAction.DETAILBUTTON, 0);
		moreView.setDetailClickListener(detailClickListener);
		moreView.setAddToBookshelfClickListener(bookshelfClickListener);
		moreView.setRechargeClickListener(rechargeClickListener);
		moreView.setMoreClickListener(moreItemClickListener);
		moreView.setShareClickListener(shareClickListener);
		// 添加布局监听
		viewTreeObserver = contentLayout.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new GlobalLayoutListener(this));

		// Codes 5 and 4 are the request codes seen in handleResult. System bookmark replies (5)
		// are acknowledged and ignored there, and add-bookmark replies (4) get their own branch.
		paymentPresenter = new PaymentRequestPresenter(requestCallback);
		systemBookmarkPresenter = new AddSystemBookmarkPresenter(5, bookmarkCallback, AddSystemBookmarkRsp.class);
		userBookmarkPresenter = new AddUserBookmarkPresenter(4, bookmarkCallback, AddUserBookmarkRsp.class);
		pageStatePresenter = new ChapterStatePresenter(bookmarkCallback);
		contentPresenter = new ContentRequestPresenter(bookmarkCallback);
		subscribePresenter = new SubscribePresenter(bookmarkCallback, SubscribeContentRsp.class);

		// Sets textColor and themes the bars before any content is styled.
		applyNightMode();

		magazineView.setViewListener(new MagazineViewListener(this));

		resetPlayerBar();

		// Both families of focus actions are registered; handleAudioFocusChange acts on three of
		// the four.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc");
		intentFilter.addAction("com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc");
		intentFilter.addAction("action_audiofucusmanager_lostcom.ophone.reader.ui");
		intentFilter.addAction("action_audiofucusnamager_getcom.ophone.reader.ui");
		audioFocusReceiver = new IntentForwardReceiver(this);
		registerReceiver(audioFocusReceiver, intentFilter);
		// Also listens to the shared audio focus manager; onDestroy removes this listener.
		AudioFocusManager.getInstance().addListener(audioFocusListener);

		// May call finish() when offline with no finished download. finish() does not stop this
		// method, so setContentView and startReading still run.
		resetContentView();

		setContentView(contentLayout);
		startReading();

		// Auth success and web refresh broadcasts go to authReceiver.
		IntentFilter authFilter = new IntentFilter();
		authFilter.addAction("AUTHENTICATE_SUCCESScom.ophone.reader.ui");
		authFilter.addAction("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
		registerReceiver(authReceiver, authFilter);
		IntentFilter connFilter = new IntentFilter();
		connFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, connFilter);

		StoragePaths.addListener(storageListener);

		// 上报进入电子杂志阅读页
		EventTracker.onEvent(appContext, "bookReaderPage_enterMagazinePage");
	}

	/**
	 * Hides the audio bar and zeroes its seek bar, state and time text. Any exception is printed
	 * and ignored, so a failure here does not stop onCreate.
	 */
	public final void resetPlayerBar() {
		try {
			// 重置操作
			playerFragment.setVisibility(View.GONE);
			playerFragment.seekBar.setProgress(0);
			playerFragment.resetState();
			playerFragment.playing = false;
			playerFragment.totalTimeText.setText("00:00");
			playerFragment.refreshState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 重置布局层次结构
	 */
	@SuppressLint("NewApi")
	private void resetContentView() {
		// 重置获取到的产品价格
		productPrice = null;

		// Clears children first. A view can have only one parent, so re-adding the same views on a
		// second call (from onNewIntent) would otherwise throw.
		contentLayout.removeAllViews();
		// On API levels above 9, allows disk and network work on this thread without StrictMode
		// flagging it.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// FrameLayout draws later children on top, so the order is page view, page numbers, tool
		// bars, overlay, then the hidden audio bar.
		if (magazineView != null && contentLayout != null && toolsBar != null) {
			contentLayout.addView(magazineView);

			// 添加页面编号显示控件
			if (paginationView != null) {
				contentLayout.addView(paginationView);
				paginationView.init();
			}

			contentLayout.addView(toolsBar);
			contentLayout.addView(overlayView);
			contentLayout.addView(playerFragment);
			playerFragment.setVisibility(View.GONE);
			magazineView.setFullScreen(true);
			toolsBar.hideAllPopups();
			toolsBar.titleBar.setVisibility(View.GONE);
			toolsBar.bottomBar.setVisibility(View.GONE);
		}

		// Must run before the offline check, which looks the download up by the contentId read
		// here.
		loadIntentExtras();
		overlayView.hide();

		// Without a connection only a finished download can be read; otherwise it reports, toasts
		// and finishes.
		if (!NetworkManager.getInstance().isConnected() && !checkOfflineRead()) {
			if (reportSuccessRate) {
				EventTracker.onEvent(this, "successRate_magazine_online", "bad_network");
			}
			ToastUtils.show(this, getResources().getString(com.obletec.web.R.string.network_error_hint), 1);
			finish();
		}
	}

	/**
	 * 进行电子杂志加载
	 */
	final void startReading() {
		// Resets the per-load state and decides online or offline through checkOfflineRead, which
		// sets filePath and isOnline. It then hands filePath to the page view. handleResult, the
		// reserve handlers, onNewIntent and the storage callbacks call it again to reload.
		partRetryCount = 0;
		vmagLoaded = false;
		// 开始请求第一次
		firstRequest = true;
		// Cleared before the check so a path from the previous issue is not reused when this one
		// has no finished download.
		filePath = null;
		checkOfflineRead();
		// 有网络时进行最近阅读记录的请求
		if (NetworkManager.getInstance().isConnected()) {
			loadRecentlyRead();
		}
		updateMoreMenu();
		if (bookName != null && toolsBar != null) {
			TitleBar.placeholder();
		}
		new StringBuilder("startReading, mPath = ").append(filePath);
		if (magazineView != null) {
			// filePath is null unless a finished download exists; pageToDisplay -1 means no
			// requested page.
			magazineView.load(filePath, isOnline, pageToDisplay);
			ReadStatTracker.start();
		}
	}

	/**
	 * 根据本地数据库中是否已有书架记录更新更多菜单
	 */
	final void updateMoreMenu() {
		// A book counts as on the shelf if the book DAO has it, shelfIds lists it, or the shelf
		// DAO reports it downloaded; any one is enough.
		if (moreView != null) {
			if (!BookDaoManager.getInstance().containsBook(contentId)
					&& (shelfIds == null || contentId == null || !shelfIds.contains(contentId))
					&& !BookshelfDao.getInstance().isDownloaded(contentId)) {
				// 不存在书架记录
				moreView.setAddedToBookshelf(false);
			} else {
				// 存在书架记录
				moreView.setAddedToBookshelf(true);
			}
		}
	}

	/**
	 * 离线读
	 */
	private boolean checkOfflineRead() {
		// A download counts only with a non-empty path, an existing file and status 3. Then
		// filePath points at the file and isOnline becomes false. Returns true when reading
		// offline.
		boolean onlineRead = true;

		ApkDownloadData resultData = DownloadDao2.getInstance().getDownload(contentId);
		// 文件包已下载到sd卡
		if (resultData != null && !StringUtils2.isEmpty(resultData.filePath)
				&& new File(resultData.filePath).exists() && resultData.status == 3) {
			// 设置电子文档路径
			filePath = resultData.filePath;
			onlineRead = false;
		}

		// 设置是否在线状态
		isOnline = onlineRead;

		// Starts the online or offline timers picked by the entry flags; each call starts them,
		// and onDestroy ends them by the final isOnline.
		if (!isOnline) {
			if (fromDetailTrack) {
				startTrackOnEvent("dt_magz_offlineRead", "");
				onKVEventStart("time_dtMagzOflineRea", "tdmofr_dtMagzOflineRea");
			}
			if (fromShelfTrack) {
				startTrackOnEvent("bs_magz_offlineRead", "");
				onKVEventStart("time_bsMagzOflineRea", "tmofr_bsMagzOflineRea");
			}
		} else {
			if (fromDetailTrack) {
				startTrackOnEvent("dt_magz_onlineRead", "");
				onKVEventStart("time_dtMagzOnlineRea", "tdmor_dtMagzOnlineRea");
			}
			if (fromShelfTrack) {
				startTrackOnEvent("bs_magz_onlineRead", "");
				onKVEventStart("time_bsMagzOnlineRea", "tmor_bsMagzOnlineRea");
			}
		}
		return !onlineRead;
	}

	/**
	 * 加载Intent传递过来的扩展参数
	 */
	private void loadIntentExtras() {
		// Uses the intent stored by onNewIntent when present and clears it at the end, so later
		// reloads fall back to getIntent().
		productInfo = null;
		Intent intent;
		if (pendingIntent != null) {
			intent = pendingIntent;
		} else {
			intent = getIntent();
		}

		String oldContentId = contentId;

		// 内容id
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		bookName = intent.getStringExtra("BOOKNAME_TAG");

		pageToDisplay = intent.getIntExtra("CHAPTER_NUM_TAG", -1);

		bsViewFlag = intent.getBooleanExtra("BSVIEW_FLAG", false);

		fromDetailTrack = intent.getBooleanExtra("TAG_FROM_DETAIL_FORTRACK", false);
		fromShelfTrack = intent.getBooleanExtra("TAG_FROM_BOOKSHELF_FROTRACK", false);

		bigLogo = intent.getStringExtra("BIG_LOGO_TAG");

		// Shelf origin and item location are re-read only when the content id changes, so a new
		// intent for the same content keeps the first values.
		if (oldContentId == null || !oldContentId.equals(contentId)) {
			fromBookshelf = intent.getBooleanExtra("from_bookshelf", false);
			bookshelfItemLocation = intent.getIntArrayExtra("bookshelf_item_location");
		}

		// 加载大Logo的图片资源
		if (bigLogo != null && bigLogo.startsWith("http://")) {
			String fileName = StoragePaths.getFileName(bigLogo);
			if (fileName != null) {
				String localPath = StoragePaths.getImageDir() + fileName;
				if (!FileInfoUtils.exists(localPath) && NetworkManager.getInstance().isConnected()) {
					ImageDownloadPresenter imageRequest = new ImageDownloadPresenter(imageHandler,
							DownloadAction.DOWNLOAD_IMAGE_HTTP);
					Bundle bundle = new Bundle();
					bundle.putString("url", bigLogo);
					imageRequest.prepareRequest(bundle);
				}
				imagePath = localPath;
			}
		}

		new StringBuilder("received mPageToDisplay:").append(pageToDisplay);
		// 0 or below means no requested page and becomes -1; for example 0 becomes -1, while 5
		// stays 5.
		if (pageToDisplay <= 0) {
			pageToDisplay = -1;
		}
		pageOverride = -1;

		// 传递的pageId为空时设为默认值-99
		pageId = intent.getStringExtra("PAGE_ID_TAG");
		if (pageId == null || pageId.equals("")) {
			pageId = "-99";
		}
		// 页码对应的区信息
		blockId = intent.getStringExtra("BLOCK_ID_TAG");
		if (blockId == null || blockId.equals("")) {
			blockId = "-1";
		}
		pendingIntent = null;

		// Starts currentPage at the requested page, which can be -1.
		currentPage = pageToDisplay;
		new StringBuilder("mContentID:").append(contentId).append(",mBookName:").append(bookName)
				.append(", mPageToDisplay:").append(pageToDisplay).append(", mBigLogo:").append(bigLogo);
	}

	/**
	 * Decryption error callback, where 0 means no error. A 401 retries decryption while retryCount
	 * stays below 3. Other errors on a downloaded copy with a connection switch to online loading.
	 * Otherwise it posts PageIndexRunnable, leaves the reader, notifies the chapter dispatcher and
	 * reports the failure.
	 */
	@Override
	public final void handleError(int errorCode) {
		new StringBuilder("MagazineReader.handleError(), errorCode=").append(errorCode).append(" , type=");
		if (errorCode != 0) {
			// 401认证失败时进行重试，重试三次后仍失败则进行提示
			if (errorCode == 401) {
				retryCount++;
				if (retryCount < 3) {
					if (instance != null) {
						MebManager.getInstance().checkAndDecrypt(contentId, this, false, false, false);
					}
					return;
				}
			}

			// 本地包解析失败时，若有网络则改为在线请求内容
			if (instance != null && !isOnline && NetworkManager.getInstance().isConnected()) {
				if (magazineView != null) {
					filePath = null;
					isOnline = true;
					magazineView.load(filePath, isOnline, pageToDisplay);
				}
				pendingEndDialog = false;
			} else {
				// Runs on the main handler after this call returns, so it can run after
				// exitToPrevious has finished the activity.
				mainHandler.post(new PageIndexRunnable(this, errorCode));
				if (instance != null) {
					exitToPrevious();
				}
				// appContext is this reader, set in onCreate, so the cast holds while the reader
				// is alive.
				ChapterEventDispatcher.from((Activity) appContext).onError(errorCode);

				String logKey = AppConstants.LOG_KEY_PREFIX + (AppConstants.LOG_KEY_BASE + 8);
				ErrorReporter.getInstance().report(logKey, "DRM parse failed in Magazine Reader");
			}
		}
	}

	/**
	 * 获取是否已阅毕请求
	 */
	public final void sendPageStateRequest() {
		// Asks about this issue with contentId as both content and chapter id, page "-1", the
		// stored blockId and an msisdn header from LoginHelper4.
		Bundle bundle = new Bundle();
		bundle.putString("catalogId", null);
		bundle.putString("contentId", contentId);
		bundle.putString("chapterId", contentId);
		bundle.putString("pageId", "-1");
		bundle.putString("blockId", blockId);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", LoginHelper4.getMsisdn());
		bundle.putSerializable("hesders", headers);
		pageStatePresenter.sendRequest(bundle);
	}

	/**
	 * Ignores intents within one second of onCreate. Otherwise it closes a charge screen awaiting
	 * its result and any open end or update dialog, stores the intent for loadIntentExtras, and
	 * reloads. setIntent is not called, so getIntent() keeps returning the launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// 防止多次启动
		if (startTime == -1L || System.currentTimeMillis() - startTime >= 1000L) {
			// 分章订阅界面返回时需要关闭
			if (awaitingChargeResult) {
				finishActivity(0);
			}

			pendingIntent = intent;

			// 关闭正在显示的对话框
			if (endDialog != null && endDialog.getDialog() != null && endDialog.isShowing()) {
				endDialog.dismiss();
			}
			if (offlineEndDialog != null && offlineEndDialog.getDialog() != null && offlineEndDialog.isShowing()) {
				offlineEndDialog.dismiss();
			}
			if (updateDialog != null && updateDialog.getDialog() != null && updateDialog.isShowing()) {
				updateDialog.dismiss();
			}

			// 重置电子杂志的布局
			resetContentView();
			// 加载新内容
			startReading();
			super.onNewIntent(intent);
		}
	}

	/**
	 * Finishes any other reader screens that are still alive. It re-reads font size, theme and
	 * animation settings and syncs the bottom bar's day mode.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ReadStatTracker.resume();
		updateReaderBirght();
		if (ListeningBookActivity.getInstance() != null) {
			ListeningBookActivity.getInstance().finish();
		}
		if (BookReader.getInstance() != null) {
			BookReader.getInstance().finish();
		}
		if (LocalBookReader.getInstance() != null) {
			LocalBookReader.getInstance().finish();
		}
		if (ComicReader.getInstance() != null) {
			ComicReader.getInstance().finish();
		}

		// 从设置界面返回后，可能有设置改变
		fontSize = ReaderSettings.getFontSize();
		themeIndex = ReaderSettings.getThemeIndex();
		animationEnabled = ReaderSettings.isAnimationEnabled();

		toolsBar.bottomBar.updateDayMode(!nightMode);
		MagazineView.resumeAll();
	}

	/**
	 * Skips saving while suspended or when exitToPrevious is already returning to the shelf;
	 * exitToPrevious calls onPause itself first. Progress is saved only after loading. The shelf
	 * record and session state are saved only for books the book DAO holds.
	 */
	@Override
	protected void onPause() {
		if (magazineView != null) {
			ReadStatTracker.pause();
		}

		if (!suspended && !returningToShelf) {
			if (vmagLoaded) {
				saveProgress(true);
			}
			if (contentId != null && BookDaoManager.getInstance().containsBook(contentId)) {
				if (magazineView != null) {
					magazineView.getCurrentPage();
				}
				saveBookshelfRecord();
			}
		}

		// saveSessionState(false) writes the shelf record again when the reading is online.
		if (!suspended && !returningToShelf && contentId != null
				&& BookDaoManager.getInstance().containsBook(contentId)) {
			saveSessionState(false);
		}

		super.onPause();
		updateReaderBirght();
	}

	/**
	 * Reports reading stats, unregisters receivers and listeners, destroys presenters, stops the
	 * view and audio, and nulls references. Tracking timers end last using isOnline, which is not
	 * cleared above.
	 */
	@Override
	protected void onDestroy() {
		if (magazineView != null) {
			// A page count of 0 is reported as 1.
			int count = magazineView.getPageCount() == 0 ? 1 : magazineView.getPageCount();
			ReadStatTracker.report(this, contentId, bookName, null, "magazine", contentId, String.valueOf(count));
		}
		destroyed = true;

		if (authReceiver != null) {
			unregisterReceiver(authReceiver);
			authReceiver = null;
		}

		if (audioFocusReceiver != null) {
			unregisterReceiver(audioFocusReceiver);
			audioFocusReceiver = null;
		}

		if (audioFocusListener != null) {
			AudioFocusManager.getInstance().removeListener(audioFocusListener);
		}

		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}

		if (screenReceiver != null) {
			screenReceiver = null;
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

		if (systemBookmarkPresenter != null) {
			systemBookmarkPresenter.destroy();
			systemBookmarkPresenter = null;
		}

		if (userBookmarkPresenter != null) {
			userBookmarkPresenter.destroy();
			userBookmarkPresenter = null;
		}

		if (pageStatePresenter != null) {
			pageStatePresenter.destroy();
			pageStatePresenter = null;
		}

		dismissPopup();
		if (magazineView != null) {
			if (magazineView.vmag != null) {
				magazineView.vmag.cleanData();
			}
			magazineView.stop();
			magazineView.destroy();
			magazineView = null;
		}
		if (playerFragment != null) {
			playerFragment.stopPlayback();
			playerFragment.releaseResources();
			playerFragment = null;
		}

		if (storageListener != null) {
			StoragePaths.removeListener(storageListener);
			storageListener = null;
		}
		viewTreeObserver = null;
		layoutInflater = null;
		if (pagingHandler != null) {
			pagingHandler.removeMessages(1);
			pagingHandler = null;
		}
		if (overlayView != null) {
			overlayView.setBackgroundDrawable(null);
			overlayView.removeAllViews();
			overlayView = null;
		}

		waitDialog = null;
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout = null;
		}
		if (toolsBar != null) {
			toolsBar.release();
		}
		toolsBar = null;
		progressBar = null;
		fontSizeBar = null;
		moreView = null;
		dialogView = null;

		if (paginationView != null) {
			paginationView.release();
			paginationView = null;
		}
		if (bookmarkList != null) {
			bookmarkList.clear();
			bookmarkList = null;
		}
		if (shelfIds != null) {
			shelfIds.clear();
			shelfIds = null;
		}
		imagePath = null;
		loginCallbackThird = null;
		loginCallbackFifth = null;
		loginCallbackPrimary = null;
		loginCallbackSecondary = null;
		loginCallbackSixth = null;
		loginCallbackFourth = null;
		loginCallbackFailed = null;
		toolsBarListener = null;
		indicatorListener = null;
		backClickListener = null;
		bookshelfClickListener = null;
		shareClickListener = null;
		imageHandler = null;
		audioFocusListener = null;
		detailClickListener = null;
		moreItemClickListener = null;
		rechargeClickListener = null;
		mainHandler = null;
		chapterInfo = null;
		productInfo = null;
		contentId = null;
		pageId = null;
		progressText = null;
		productId = null;
		filePath = null;
		logTag = null;
		appContext = null;
		// Clears the static slot only if no newer reader has taken it.
		if (instance == this) {
			instance = null;
		}
		System.gc();

		if (!isOnline) {
			if (fromDetailTrack) {
				onKVEventEnd("time_dtMagzOflineRea", "tdmofr_dtMagzOflineRea");
			}
			if (fromShelfTrack) {
				onKVEventEnd("time_bsMagzOflineRea", "tmofr_bsMagzOflineRea");
			}
		} else {
			if (fromDetailTrack) {
				onKVEventEnd("time_dtMagzOnlineRea", "tdmor_dtMagzOnlineRea");
			}
			if (fromShelfTrack) {
				onKVEventEnd("time_bsMagzOnlineRea", "tmor_bsMagzOnlineRea");
			}
		}
		super.onDestroy();
	}

	/**
	 * If content never loaded, later saves are disabled so saveProgress writes nothing. Then it
	 * reports and leaves.
	 */
	public final void onNetworkError() {
		ToastUtils.show(this, getResources().getString(com.obletec.web.R.string.network_error_hint), 1);
		if (!vmagLoaded) {
			saveEnabled = false;
		}
		if (reportSuccessRate) {
			EventTracker.onEvent(appContext, "successRate_magazine_online", "bad_network");
		}
		exitToPrevious();
	}

	/**
	 * 处理服务器请求的结果
	 */
	public final boolean handleResult(String status, int request, Object data) {
		// Dispatches on request code and status. Requests 0, 1, 5, 68, 146 and 156 return early.
		// For the rest, a null status, 7071, 9002 or 9003, 9009 (login expired), -2 and 7187 are
		// handled the same way whatever the request. Only then does the request code pick a
		// branch. Returns false only for a null status.
		new StringBuilder("MagazineReader.handleResult(request=").append(request).append("), entered");
		if (ignoreResults) {
			return true;
		}

		if (request == 0) {
			String localKey = AppConstants.LOG_KEY_PREFIX + (AppConstants.LOG_KEY_BASE + 1);
			ErrorReporter.getInstance().report(localKey, "request == 0 in Magazine Reader");
			return true;
		}
		// Request 1 and system bookmark (5) replies need no action.
		if (request == 1 || request == 5) {
			return true;
		}
		// A failed list reply still marks bookmarks as loaded and refreshes the icon against the
		// old list.
		if (request == 68) {
			if (status != null && status.equals("0")) {
				bookmarkList = AddUserBookMarkRsp_XMLDataParser.getInstance().parseContentBookMarkFromXml(data);
				userBookmarkAdded = false;
			}
			bookmarksLoaded = true;
			updateBookmarkIcon();
			return true;
		}
		// Replies 146 and 156 are answered by asking for the chapter state.
		if (request == 146 || request == 156) {
			sendPageStateRequest();
			return true;
		}

		boolean result = true;
		new StringBuilder("MagazineReader.handleResult(request=").append(request).append("), response status =")
				.append(status);
		if (status == null) {// request error
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			new ErrorDialogManager(this).showErrorToast();
			exitToPrevious();

			String logKey = AppConstants.LOG_KEY_PREFIX + (AppConstants.LOG_KEY_BASE + 1);
			ErrorReporter.getInstance().report(logKey, "status == null in Magazine Reader");
			result = false;
		} else if (status != null && (status.equalsIgnoreCase("7071") || status.equalsIgnoreCase("9002")
				|| status.equalsIgnoreCase("9003")) && request != 5) {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			dismissWaitDialog();
			if (!ErrorDialogManager.dismissDialogs(null)) {
				new ErrorDialogManager(this).handleErrorStatus(status, new MagazineResendListener(this, request));
			}
		} else if (status != null && "9009".equals(status)) {
			// 登录过期，重新登录
			LoginHelper3.checkLogin(this, loginCallbackFailed);
		} else if (status.equals("-2") && request != 5) {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			ToastUtils.show(this, AppConfig.getMessage(status));
			exitToPrevious();
		} else if ("7187".equals(status)) {
			dismissWaitDialog();
			LoginHelper.reLogin(appContext);
		} else if (request == 2) {
			dismissWaitDialog();
			switch (StringUtils2.toInt(status)) {
			case -2:
				ToastUtils.show(this, AppConfig.getMessage(status));
				exitToPrevious();
				break;
			case -1:
			case 7071:
				showErrorWithRetry(request, status);
				break;
			case 0:
				if (data != null) {
					chapterInfo = (ContentInfo2) data;
					if (chapterInfo == null) {
						ToastUtils.show(appContext, getString(com.obletec.web.R.string.format_error));
						if (!vmagLoaded) {
							finish();
						}
						break;
					}
					if (pendingEndDialog) {
						showEndDialog();
						pendingEndDialog = false;
						break;
					}
					startReading();
				}
				break;
			// The reply data is already a ContentProductInfo here, unlike handleProductInfo, which
			// parses a response object.
			case 2016: {
				ContentProductInfo contentProductInfo = (ContentProductInfo) data;
				if (contentProductInfo != null) {
					productInfo = contentProductInfo;
					openChargeActivity(request);
				}
				break;
			}
			case 9009:
				LoginHelper3.checkLogin(this, loginCallbackFailed);
				break;
			default:
				new ErrorDialogManager(this).showErrorToast();
				exitToPrevious();
				break;
			}
		} else if (request == 8) {
			// Reservation reply; see handleReserveResult.
			handleReserveResult(status);
		} else if (request == 12) {
			if (StringUtils2.toInt(status) == 0) {
				startReading();
			}
		} else if (request == 4) {
			AddUserBookmarkRsp addRsp = (AddUserBookmarkRsp) data;
			switch (StringUtils2.toInt(status)) {
			case -2:
				dismissWaitDialog();
				ToastUtils.show(this, AppConfig.getMessage(status));
				exitToPrevious();
				break;
			case 0: {
				dismissWaitDialog();
				if (addRsp != null) {
					bookmarkList = AddUserBookMarkRsp_XMLDataParser.getInstance().parseAddBookMarkInfoFromXml(addRsp);
					userBookmarkAdded = true;
				}
				if (moreView != null) {
					moreView.setBookmarked(true);
				}
				String addBookMarkMessage = getString(com.obletec.web.R.string.abstract_addbookmark_from_bs_successed);
				ToastUtils.show(appContext, addBookMarkMessage);
				break;
			}
			case 3109:
				dismissWaitDialog();
				break;
			case 3124:
				// 书签重复，删除重复的书签
				deleteDuplicateBookmark();
				break;
			case 3125:
				dismissWaitDialog();
				CommonDialogs.showTitledDialogWithListener(appContext, null, AppConfig.getMessage(status),
						getString(com.obletec.web.R.string.button_confirm), new DismissDialogListener(this), null);
				break;
			case 9009:
				dismissWaitDialog();
				LoginHelper3.checkLogin(this, loginCallbackFailed);
				break;
			default:
				dismissWaitDialog();
				ToastUtils.show(this, AppConfig.getMessage(status));
				break;
			}
		} else if (request == 38) {
			dismissWaitDialog();
			switch (StringUtils2.toInt(status)) {
			case 0: {
				String deleteBookMarkMessage = getString(com.obletec.web.R.string.delete_bookmark_sucess);
				ToastUtils.show(appContext, deleteBookMarkMessage);
				removeBookmarkFromList();
				break;
			}
			default:
				ToastUtils.show(this, AppConfig.getMessage(status));
				break;
			}
		} else if (request == 69) {
			dismissWaitDialog();
			if ("0".equalsIgnoreCase(status)) {
				ToastUtils.show(this, getString(com.obletec.web.R.string.magazine_reserveupdate_success));
			} else {
				ToastUtils.show(this, getString(com.obletec.web.R.string.magazine_reserveupdate_fail));
			}
			exitToPrevious();
		} else if (request == 15) {
			dismissWaitDialog();
			dismissWaitDialog();
			switch (StringUtils2.toInt(status)) {
			case 0:
			case 7107:
				break;
			default:
				ToastUtils.show(this, AppConfig.getMessage(status), 1);
				break;
			}
		}
		return result;
	}

	/**
	 * 处理预定请求的结果
	 */
	private void handleReserveResult(String status) {
		// 0 and 2017 mark success and reload, and 0 toasts only on the first success. The listed
		// charge statuses open the charge screen only right after a success, then clear it. 9002
		// and 9003 offer a resend of request 8. Other failures send message 0 to the page view's
		// handler.
		switch (StringUtils2.toInt(status)) {
		case -2:
		case -1:
			if (magazineView != null) {
				magazineView.handler.sendEmptyMessage(0);
			}
			ToastUtils.show(this, getString(com.obletec.web.R.string.boutique_reserve_failed));
			exitToPrevious();
			break;
		case 0:
			if (!reserveSucceeded) {
				// 预定成功
				ToastUtils.show(this, getString(com.obletec.web.R.string.boutique_reserve_success));
				reserveSucceeded = true;
			}
			startReading();
			break;
		case 2017:
			reserveSucceeded = true;
			startReading();
			break;
		case 2049:
			reserveSucceeded = false;
			DialogUtil.showMessageDialog(appContext, getString(com.obletec.web.R.string.consume_warning_title),
					AppConfig.getMessage(2049));
			exitToPrevious();
			break;
		case 2053:
		case 2099:
		case 4180:
		case 4181:
		case 9102:
		case 9103:
		case 9110:
		case 9112:
		case 9113:
		case 9120:
		case 9121:
			// 进行计费
			if (reserveSucceeded) {
				// Request 3 tells the charge screen this came from a reservation; clearing
				// reserveSucceeded keeps a repeat status from opening it twice.
				openChargeActivity(3);
				reserveSucceeded = false;
			}
			break;
		case 9002:
		case 9003:
			if (magazineView != null) {
				magazineView.handler.sendEmptyMessage(0);
			}
			showErrorWithRetry(8, status);
			break;
		case 9009:
			dismissWaitDialog();
			// 登录过期，重新登录
			LoginHelper3.checkLogin(this, loginCallbackFailed);
			break;
		default:
			reserveSucceeded = false;
			if (magazineView != null) {
				magazineView.handler.sendEmptyMessage(0);
			}
			ToastUtils.show(this, AppConfig.getMessage(status));
			break;
		}
	}

	/**
	 * Closes the wait dialog and, unless dismissDialogs returns true, shows the error for status
	 * with a listener that resends the given request code.
	 */
	private void showErrorWithRetry(int request, String status) {
		dismissWaitDialog();
		if (!ErrorDialogManager.dismissDialogs(null)) {
			new ErrorDialogManager(this).handleErrorStatus(status, new MagazineResendListener(this, request));
		}
	}

	/**
	 * 处理获取正文内容请求的结果
	 */
	public final void handlePartContentResult(String status, int request, Bundle data, Object response) {
		// Plain part-content result. Offline, only success matters and reloads. For request 3,
		// errors -2, -1 and 7071 show a retry dialog at counts 1 and 2. The third gives up,
		// toasts, and leaves if nothing loaded yet. Other request codes are treated as reservation
		// replies.
		new StringBuilder("MagzineReader.handleResultPartContent(), request=").append(request).append(", status=")
				.append(status);
		if (data == null || request == 0) {
			return;
		}

		// 非在线阅读时只处理成功的结果
		if (!isOnline) {
			if ("0".equalsIgnoreCase(status)) {
				startReading();
			}
			return;
		}

		// For example, three straight -1 replies give two retry dialogs and then the network
		// toast.
		if (request == 3) {
			switch (StringUtils2.toInt(status)) {
			case -2:
			case -1:
			case 7071:
				// 出错时最多重试三次
				partRetryCount++;
				if (partRetryCount < 3) {
					if (!ErrorDialogManager.dismissDialogs(null)) {
						new ErrorDialogManager(this).handleErrorStatus(status, new PartRetryCallback(this));
					}
					break;
				}
				partRetryCount = 0;
				dismissWaitDialog();
				if (magazineView != null) {
					magazineView.handler.sendEmptyMessage(0);
				}
				ToastUtils.show(this, getString(com.obletec.web.R.string.network_error_hint));
				if (!vmagLoaded) {
					if (reportSuccessRate) {
						EventTracker.onEvent(appContext, "successRate_magazine_online", "bad_network");
					}
					exitToPrevious();
				}
				break;
			case 0:
				partRetryCount = 0;
				handleChapterBundle(data);
				break;
			case 2016:
				partRetryCount = 0;
				handleProductInfo(response);
				break;
			case 2049:
				DialogUtil.showMessageDialog(appContext, getString(com.obletec.web.R.string.consume_warning_title),
						AppConfig.getMessage(2049));
				if (reportSuccessRate) {
					EventTracker.onEvent(appContext, "successRate_magazine_online", "others");
				}
				exitToPrevious();
				break;
			case 7187:
				dismissWaitDialog();
				LoginHelper.reLogin(appContext);
				break;
			case 9009:
				// 登录过期，重新登录
				partRetryCount = 0;
				dismissWaitDialog();
				LoginHelper3.checkLogin(this, loginCallbackFailed);
				break;
			default:
				dismissWaitDialog();
				ToastUtils.show(this, AppConfig.getMessage(status));
				if (!vmagLoaded) {
					if (reportSuccessRate) {
						EventTracker.onEvent(appContext, "successRate_magazine_online", "others");
					}
					exitToPrevious();
				}
				break;
			}
		} else if ("0".equalsIgnoreCase(status)) {
			// First success toasts once and refreshes an open web page before loading the returned
			// content.
			if (!reserveSucceeded) {
				ToastUtils.show(this, getString(com.obletec.web.R.string.boutique_reserve_success));
				reserveSucceeded = true;
				if (CommonWebPage.getInstance() != null) {
					CommonWebPage.getInstance().refresh();
				}
			}
			handleChapterBundle(data);
		} else if ("2017".equalsIgnoreCase(status)) {
			// 已预定过，直接加载
			reserveSucceeded = true;
			handleChapterBundle(data);
		} else if (status != null && (status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003"))) {
			showErrorWithRetry(request, status);
		} else {
			handleReserveResult(status);
		}
	}

	/*
	 * 解析返回的Bundle
	 */
	private void handleChapterBundle(Bundle data) {
		// Handles three reply shapes. An XML document is parsed into chapterInfo, and its order id
		// becomes the file path. A downloaded file name is loaded at pageToDisplay. Neither just
		// closes the wait dialog.
		if (data.getBoolean(RequestManager.isXmlKey)) {
			XmlParser.XmlDocument doc = (XmlParser.XmlDocument) data.getSerializable("doc");
			chapterInfo = ChapterInfoRsp_XMLDataParser.getInstance().getChapterInfoRsp(doc);
			if (doc != null) {
				doc.release();
			}

			filePath = chapterInfo.getOrderId();
			if (magazineView != null && filePath != null) {
				magazineView.loadFile(filePath);
			}
		} else if (data.getString(RequestManager.fileNameKey) != null) {
			if (magazineView != null) {
				magazineView.loadFile(data.getString(RequestManager.fileNameKey), pageToDisplay);
			}
		} else {
			dismissWaitDialog();
		}
	}

	/**
	 * 保存产品信息，价格未变时直接请求内容，否则进入计费界面
	 */
	private void handleProductInfo(Object response) {
		// Stores the product info and id. It compares the VIP fee with the price kept from the
		// charge screen's result 2. A match for a product with a VIP price requests the content
		// directly. Anything else, including no stored price (resetContentView clears it), opens
		// the charge screen with request 3.
		if (response != null) {
			GetContentProductInfoRsp rsp = (GetContentProductInfoRsp) response;
			if (rsp != null) {
				productInfo = ContentProductInfo_XMLDataParser.getContentProductInfo(response);
				productId = rsp.getFeeInfo().getProductID();
				String feeString = rsp.getFeeInfo().getVipFee();
				// A null productPrice never equals a fee, so the first attempt in each reader
				// layout always goes to the charge screen.
				if (ReaderProductHelper.hasVipPrice(productInfo) && feeString != null && feeString.equals(productPrice)) {
					sendContentRequest();
				} else {
					openChargeActivity(3);
				}
			}
		}
	}

	/**
	 * 订购后发起的内容请求
	 */
	public final void sendContentRequest() {
		// The page goes first, then ",1" before the first load or ",0" after. Page 12 before
		// loading gives "12,1", and -1 after loading gives "-1,0".
		String pageID = String.valueOf(pageToDisplay);
		String parameterString = !vmagLoaded ? pageID + ",1" : pageID + ",0";
		Bundle bundle = new Bundle();
		bundle.putString("productId", productId);
		bundle.putString("contentId", contentId);
		bundle.putString("chapterId", "-1");
		bundle.putString("parameters", parameterString);
		bundle.putString("version", ApkDataParser.VERSION);
		bundle.putString("catalogId", null);
		bundle.putInt("counter", counter);
		bundle.putString("simsi", simsi);
		bundle.putString("stoken", stoken);
		bundle.putString("verifyCode", null);
		bundle.putString("payType", UserAccount.getPayType());
		// Skipped when onDestroy has released the presenter.
		if (contentPresenter != null) {
			contentPresenter.sendRequest(bundle);
		}
	}

	/**
	 * 直接调用订阅
	 */
	public final void sendSubscribeRequest() {
		// Subscribes one unit (count 1) of productId for this content, with the same identity
		// fields as sendContentRequest.
		Bundle bundle = new Bundle();
		bundle.putString("productId", productId);
		bundle.putString("contentId", contentId);
		bundle.putString("chapterId", "-1");
		bundle.putString("fascicleId", null);
		bundle.putString("catalogId", null);
		bundle.putInt("count", 1);
		bundle.putInt("counter", counter);
		bundle.putString("simsi", simsi);
		bundle.putString("stoken", stoken);
		bundle.putString("verifyCode", null);
		bundle.putString("payType", UserAccount.getPayType());
		subscribePresenter.sendRequest(bundle);
	}

	// 翻页时更新进度
	public final void onPageChange(boolean isFullScreen, Vmag vmag) {
		// Catalog pages leave progress, currentPage and the bars unchanged.
		if (!vmag.isCatalog()) {
			updateProgress();
			currentPage = magazineView.getCurrentPage();
			setFullScreen(isFullScreen);
		}
	}

	/**
	 * 设置UI效果是否全屏
	 */
	public final void setFullScreen(boolean isFullScreen) {
		// Refreshes progress on every call, but bars change only when the mode flips. Leaving full
		// screen shows both bars, hides the audio bar and opens the progress popup with its button
		// highlighted. Entering full screen hides them. The window flag follows the mode.
		updateProgress();
		if (fullScreen != isFullScreen) {
			fullScreen = isFullScreen;
			if (fullScreen) {
				toolsBar.hideAllPopups();
				toolsBar.titleBar.setVisibility(View.GONE);
				toolsBar.bottomBar.setVisibility(View.GONE);
				paginationView.showPage(magazineView.getCurrentPage(), totalPages, fullScreen);
			} else {
				toolsBar.titleBar.setVisibility(View.VISIBLE);
				toolsBar.bottomBar.setVisibility(View.VISIBLE);
				paginationView.showPage(magazineView.getCurrentPage(), totalPages, fullScreen);
				playerFragment.setVisibility(View.GONE);
				toolsBar.bottomBar.highlightButton(ReaderAction.PROGRESSBUTTON);
				toolsBar.showPopupView(progressBar, ReaderAction.PROGRESSBUTTON, true);
			}
			magazineView.setFullScreen(fullScreen);

			if (fullScreen) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	/**
	 * 显示阅读结束对话框
	 */
	private void showEndDialog() {
		// Builds the end-of-issue dialog. The previous entry comes from getChapterName, the next
		// entry from getCoverImage, and the title from getVolumeId or else bookName. With neither
		// entry only the centred title line shows.
		layoutInflater = LayoutInflater.from(this);
		dialogView = layoutInflater.inflate(com.renvilia.reader.ui.R.layout.alert_dialog_no_title_comic, null);
		TextView content = (TextView) dialogView.findViewById(com.obletec.meb.R.id.title);
		TextView endNoTitle = (TextView) dialogView.findViewById(com.renvilia.reader.ui.R.id.end_without_title);
		TextView middleTitle = (TextView) dialogView.findViewById(com.renvilia.reader.ui.R.id.title_in_middle);
		TextView prePart = (TextView) dialogView.findViewById(com.renvilia.reader.ui.R.id.alert_text_content_prv);
		TextView nextPart = (TextView) dialogView.findViewById(com.renvilia.reader.ui.R.id.alert_text_content_next);
		LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(com.renvilia.reader.ui.R.id.pre_and_next);
		RelativeLayout contentRelative = (RelativeLayout) dialogView
				.findViewById(com.renvilia.reader.ui.R.id.end_with_title_layout);
		prePart.setFocusable(false);
		nextPart.setFocusable(false);

		boolean hasPrePart = false;
		boolean hasNextPart = false;
		if (chapterInfo != null && chapterInfo.getChapterName() != null) {
			String prePartLabel = getString(com.obletec.web.R.string.magzine_recommend_prev) + "       "
					+ chapterInfo.getChapterName();
			// Labels pass through Html.fromHtml, so any markup inside the names is interpreted.
			prePart.setText(Html.fromHtml("<html><body>" + prePartLabel + "</body></html>"));
			hasPrePart = true;
		}
		if (chapterInfo != null && chapterInfo.getCoverImage() != null) {
			String nextPartLabel = getString(com.obletec.web.R.string.magzine_recommend_next) + "       "
					+ chapterInfo.getCoverImage();
			nextPart.setText(Html.fromHtml("<html><body>" + nextPartLabel + "</body></html>"));
			hasNextPart = true;
		}
		if (chapterInfo != null && chapterInfo.getVolumeId() != null) {
			content.setText(chapterInfo.getVolumeId());
			middleTitle.setText(chapterInfo.getVolumeId());
		} else if (bookName != null) {
			content.setText(bookName);
			middleTitle.setText(bookName);
		}
		if (!hasPrePart && !hasNextPart) {
			contentRelative.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			endNoTitle.setVisibility(View.VISIBLE);
			middleTitle.setVisibility(View.VISIBLE);
		} else {
			contentRelative.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			endNoTitle.setVisibility(View.GONE);
			middleTitle.setVisibility(View.GONE);
		}

		Resources resources = getResources();
		int textViewHeight = (int) resources.getDimension(com.obletec.web.R.dimen.end_dialog_content_height);
		int padding = (int) resources.getDimension(com.obletec.web.R.dimen.end_dialog_chapter_item_margin);

		// With both entries each takes half the content height. A 200 px height gives two 100 px
		// rows, aligned to bottom and top with padding at their shared edge.
		if (hasPrePart && hasNextPart) {
			ViewGroup.LayoutParams params = prePart.getLayoutParams();
			params.height = textViewHeight / 2;
			prePart.setPadding(0, 0, 0, padding);
			prePart.setGravity(Gravity.BOTTOM);
			prePart.setLayoutParams(params);

			params = nextPart.getLayoutParams();
			params.height = textViewHeight / 2;
			nextPart.setPadding(0, padding, 0, 0);
			nextPart.setGravity(Gravity.TOP);
			nextPart.setLayoutParams(params);
		} else if (hasPrePart && !hasNextPart) {
			ViewGroup.LayoutParams params = prePart.getLayoutParams();
			params.height = textViewHeight;
			prePart.setGravity(Gravity.CENTER_VERTICAL);
			prePart.setLayoutParams(params);
			nextPart.setVisibility(View.GONE);
		} else if (!hasPrePart && hasNextPart) {
			ViewGroup.LayoutParams params = nextPart.getLayoutParams();
			params.height = textViewHeight;
			nextPart.setGravity(Gravity.CENTER_VERTICAL);
			nextPart.setLayoutParams(params);
			prePart.setVisibility(View.GONE);
		}

		int freeWidth = (int) resources.getDimension(com.obletec.web.R.dimen.end_dialog_free_icon_width);
		int freeHeight = (int) resources.getDimension(com.obletec.web.R.dimen.end_dialog_free_icon_height);
		int leftMargin = (int) resources.getDimension(com.obletec.web.R.dimen.end_dialog_free_icon_margin_left);

		// A summary of "0" puts the free icon right of the previous entry, moved down by padding
		// when a next entry is present.
		if (chapterInfo != null && chapterInfo.getSummary() != null && chapterInfo.getSummary().equals("0")) {
			Drawable freeDrawable = getResources().getDrawable(com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free);
			if (hasNextPart) {
				freeDrawable.setBounds(0, padding, freeWidth, freeHeight + padding);
			} else {
				freeDrawable.setBounds(0, 0, freeWidth, freeHeight);
			}
			prePart.setCompoundDrawablePadding(leftMargin);
			prePart.setCompoundDrawables(null, null, freeDrawable, null);
		}
		if (chapterInfo != null && chapterInfo.getCategory() != null && chapterInfo.getCategory().equals("0")) {
			// 获取下一章的高度
			int nxHeight = nextPart.getHeight();
			Drawable freeDrawable = getResources().getDrawable(com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free);
			if (hasPrePart) {
				freeDrawable.setBounds(0, nxHeight - freeHeight + padding, freeWidth, padding + nxHeight);
			} else {
				freeDrawable.setBounds(0, nxHeight / 2, freeWidth, freeHeight + nxHeight / 2);
			}
			nextPart.setCompoundDrawablePadding(leftMargin);
			nextPart.setCompoundDrawables(null, null, freeDrawable, null);
		}

		// Click listeners are attached only to entries that have text.
		if (chapterInfo != null && chapterInfo.getCoverImage() != null) {
			nextPart.setOnClickListener(new NextChapterClickListener(this));
		}
		if (chapterInfo != null && chapterInfo.getChapterName() != null) {
			prePart.setOnClickListener(new PrevChapterClickListener(this));
		}

		// Stored in endDialog so onKeyUp, onNewIntent, onReachEnd and openChapter can find and
		// dismiss it.
		endDialog = CommonDialogs.showTwoButtonViewDialog(appContext, dialogView,
				getString(com.obletec.web.R.string.comic_read_again_button_no),
				getString(com.obletec.web.R.string.comic_read_again_button_yes), new ExitDialogListener(this),
				new RetryAfterErrorListener(this), new EndDialogCancelListener(this));
	}

	/**
	 * 获取当前设备方向上的宽或高。
	 */
	public static int getScreenSizeForOrientation(Context ctx) {
		// Returns the shorter screen side in portrait and the longer one otherwise. A 1080×1920
		// screen gives 1080 in portrait and 1920 in landscape. Any orientation other than portrait
		// counts as landscape.
		DisplayMetrics dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
		Configuration config = ctx.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (dm.widthPixels >= dm.heightPixels) {
				return dm.heightPixels;
			} else {
				return dm.widthPixels;
			}
		} else {
			if (dm.widthPixels <= dm.heightPixels) {
				return dm.heightPixels;
			} else {
				return dm.widthPixels;
			}
		}
	}

	/**
	 * Id 1 shows the end dialog through showEndDialog and returns null. Ids 2 and 3 build their
	 * dialog and return its Dialog for the activity to manage. Other ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			showEndDialog();
			break;
		case 2: {
			layoutInflater = LayoutInflater.from(this);
			View view = layoutInflater.inflate(com.renvilia.reader.ui.R.layout.comic_offline_enddialog, null);
			offlineEndDialog = CommonDialogs.showTwoButtonViewDialog(appContext, view,
					getString(com.obletec.web.R.string.comic_read_again_button_no),
					getString(com.obletec.web.R.string.comic_read_again_button_yes), new ReloadDialogListener(this),
					new RetryLoadDialogListener(this), new OfflineDismissListener(this, view));
			dialog = offlineEndDialog.getDialog();
			break;
		}
		case 3: {
			layoutInflater = LayoutInflater.from(this);
			dialogView = layoutInflater.inflate(com.renvilia.reader.ui.R.layout.update_magziner_dialog, null);
			TextView textView = (TextView) dialogView.findViewById(com.renvilia.reader.ui.R.id.alert_text);
			textView.setText(com.obletec.web.R.string.magzine_read_update_question);
			CheckBox box = (CheckBox) dialogView.findViewById(com.renvilia.reader.ui.R.id.hint_checkbox);
			TextView hintText = (TextView) dialogView.findViewById(com.renvilia.reader.ui.R.id.hint_textview);
			// Tapping the hint text toggles the checkbox.
			hintText.setOnClickListener(new CheckBoxToggleListener(this, box));
			updateDialog = CommonDialogs.showTwoButtonViewDialog(appContext, dialogView,
					getString(com.obletec.web.R.string.pickcontactsnew_ok),
					getString(com.obletec.web.R.string.magzine_update_cancel), new CheckBoxDialogListener(this, box),
					new CheckBoxRetryDialogListener(this, box), new DialogListenerSetup(this, box));
			dialog = updateDialog.getDialog();
			break;
		}
		default:
			break;
		}
		return dialog;
	}

	/**
	 * 阅读到末尾时的处理
	 */
	public final void onReachEnd() {
		// Saves progress first. For a downloaded copy with a connection, it asks for the chapter
		// state once and waits for the reply. Online, it shows the end dialog unless one is
		// showing, or unless chapter info lacks both neighbours. No connection, or that last case,
		// shows dialog 2.
		saveProgress(false);
		if (NetworkManager.getInstance().isConnected()) {
			if (!isOnline) {
				if (!pendingEndDialog) {
					sendPageStateRequest();
					pendingEndDialog = true;
					showProgressDialog();
				}
				return;
			}
			if (chapterInfo == null || chapterInfo.getChapterName() != null
					|| chapterInfo.getCoverImage() != null) {
				if (endDialog != null && endDialog.getDialog() != null && endDialog.isShowing()) {
					return;
				}
				showEndDialog();
				return;
			}
		}
		showDialog(2);
	}

	/**
	 * 更新阅读进度
	 */
	protected final void updateProgress() {
		// Works only after loading.
		if (vmagLoaded && magazineView != null && toolsBar != null) {
			int current = magazineView.getCurrentPage();
			totalPages = magazineView.getPageCount();
			if (totalPages > 0) {
				// At most one decimal: page 5 of 12 gives 41.7%. A total of 0 keeps the previous
				// text.
				double ratio = current * 100.0 / totalPages;
				progressText = new DecimalFormat("#0.#").format(ratio) + "%";
			}
			int page = totalPages;
			if (progressBar != null) {
				progressBar.setCurrentIndex(page);
				progressBar.setCurrentPage(current);
				progressBar.refreshProgress();
			}
			if (current > 0) {
				// 翻过首页后不再回退到目录
				showCatalogOnBack = false;
			}

			if (paginationView != null) {
				paginationView.showPage(magazineView.getCurrentPage(), totalPages, fullScreen);
			}

			// 更新书签图标
			boolean hasBookmark = false;
			// Marks the menu bookmarked when any saved bookmark sits on the current page.
			if (bookmarkList != null && bookmarkList.size() > 0) {
				for (AddUserBookMarkNewRsp bookmark : bookmarkList) {
					if (bookmark != null && bookmark.getPosition() == magazineView.getCurrentPage()) {
						hasBookmark = true;
						break;
					}
				}
			}

			if (moreView != null) {
				if (hasBookmark) {
					moreView.setBookmarked(true);
				} else {
					moreView.setBookmarked(false);
				}
			}
		}
	}

	/**
	 * Resets the 401 counter and posts message 1 after 80 ms. PagingHandler acts only while
	 * vmagLoaded is false, so calls after the first load completes change nothing there.
	 */
	public final void schedulePagingCheck() {
		retryCount = 0;
		if (pagingHandler != null) {
			pagingHandler.sendEmptyMessageDelayed(1, 80L);
		}
	}

	/**
	 * 显示等待提示框，全屏时可取消
	 */
	public final void showProgressDialog() {
		// Always cancelable; the dialog is full screen when the reader is.
		if (fullScreen) {
			waitDialog = LoadingDialog.createProgressDialog(this,
					getString(com.obletec.web.R.string.boutique_reserve_progress_info), true, true);
		} else {
			waitDialog = LoadingDialog.createProgressDialog(this,
					getString(com.obletec.web.R.string.boutique_reserve_progress_info), true, false);
		}
	}

	/**
	 * Clears the field so a second call does nothing.
	 */
	private void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	/**
	 * 设置文本样式
	 */
	public final void applyPageStyle() {
		// Pushes font size, colours and the 1.5F factor to the vmag text view, with equal left,
		// right and top margins and no bottom margin; nothing happens before the vmag exists.
		new StringBuilder("setVmagStyle() mIsNightMode = ").append(nightMode);
		if (magazineView != null) {
			getResources().getDimension(com.obletec.web.R.dimen.magazine_content_text_margin_top);
			// 文本内容左边边距 = 右边边距
			int margin = (int) getResources().getDimension(com.obletec.web.R.dimen.magazine_content_text_margin_left);
			if (magazineView.vmag != null) {
				magazineView.vmag.setTextView(fontSize, textColor, backgroundColor, 1.5F, false);
			}
			if (magazineView.vmag != null) {
				magazineView.vmag.setTextViewMargin(margin, margin, margin, 0);
			}
		}
	}

	/**
	 * 监听菜单键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Menu key releases never reach super. Once loaded with no overlay shown, on a magazine
		// with a catalog and off the catalog page, it toggles full screen and consumes the key.
		// Otherwise it returns false when offline or in USB storage mode and true when not.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
			if (vmagLoaded && (overlayView == null || !overlayView.isShown())) {
				if (magazineView.vmag.isHasCatalog() && !magazineView.vmag.isCatalog()) {
					if (magazineView != null && magazineView.vmag != null && magazineView.vmag.isFullScreen()) {
						startTrackOnEvent("magz_cMT_notFullS", "");
					}
					MagazineView reader = magazineView;
					if (reader.vmag != null) {
						// Toggles against the reader's own fullScreen read through getInstance().
						reader.vmag.changeFullScreen(!getInstance().fullScreen);
					}
				} else if (!NetworkManager.getInstance().isConnected() || ReaderSettings.isUsbStorageMode()) {
					return false;
				}
				return true;
			}
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 删除重复的书签
	 */
	final void deleteDuplicateBookmark() {
		// Takes the id of the last list entry at bookmarkPosition and deletes it with request code
		// 38. Both branches pick the same id; the second matters only when contentId is null. No
		// list or no id closes the wait dialog and toasts.
		if (bookmarkList != null) {
			for (int bookmarkIndex = 0; bookmarkIndex < bookmarkList.size(); bookmarkIndex++) {
				int position = bookmarkList.get(bookmarkIndex).getPosition();
				if (contentId != null && bookmarkPosition == position) {
					bookmarkId = bookmarkList.get(bookmarkIndex).getBookMarkId();
				} else if (userBookmarkAdded && bookmarkPosition == position) {
					bookmarkId = bookmarkList.get(bookmarkIndex).getBookMarkId();
				}
			}
			if (bookmarkId != null) {
				DeleteBookmarkPresenter deleteBookmarkPresenter = new DeleteBookmarkPresenter(38, bookmarkCallback,
						null);
				Bundle b = new Bundle();
				b.putString("bookmarkId", bookmarkId);
				deleteBookmarkPresenter.sendRequest(b);
			} else {
				dismissWaitDialog();
				ToastUtils.show(this,
						getResources().getString(com.obletec.web.R.string.delete_duplicate_bookmark_fail), 1);
			}
		} else {
			dismissWaitDialog();
			ToastUtils.show(this, getResources().getString(com.obletec.web.R.string.delete_duplicate_bookmark_fail),
					1);
		}
	}

	/**
	 * Clamps fontSize to 12..35 and disables the button for a reached limit; 35 disables increase
	 * only, and 12 disables decrease only.
	 */
	public final void updateFontButtons() {
		if (fontSize >= 35) {
			// 设置字体调节栏的范围
			fontSize = 35;
			fontSizeBar.setButtonEnabled(ReaderAction.INCREASEBUTTON, false);
		} else {
			fontSizeBar.setButtonEnabled(ReaderAction.INCREASEBUTTON, true);
		}
		if (fontSize <= 12) {
			fontSize = 12;
			fontSizeBar.setButtonEnabled(ReaderAction.DECREASEBUTTON, false);
		} else {
			fontSizeBar.setButtonEnabled(ReaderAction.DECREASEBUTTON, true);
		}
		fontSizeBar.refreshProgress();
	}

	/**
	 * Request 0 is the charge screen. Results 1 and 3 hide the overlay, refresh progress and
	 * enable the progress bar's reset if the page moved, then leave the reader. Result 2 stores
	 * the chosen price for handleProductInfo's comparison.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			awaitingChargeResult = false;
			switch (resultCode) {
			case 1:
			case 3:
				if (overlayView != null) {
					overlayView.hide();
				}
				if (vmagLoaded) {
					updateProgress();
				}
				if (progressBar != null) {
					if (magazineView != null && magazineView.vmag != null
							&& currentPage != magazineView.vmag.getCurPageNum()) {
						progressBar.setResetEnabled(true);
					} else {
						progressBar.setResetEnabled(false);
					}
				}
				exitToPrevious();
				break;
			case 2:
				// A missing extra counts as a single-chapter subscription, so the price is stored.
				if (data != null && data.getBooleanExtra("IS_SINGLE_CHAPTER_SUBSCRIBE", true)) {
					productPrice = data.getStringExtra("PRODUCT_PRICE");
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Offline only refreshes the bookmark icon. Online shows the overlay for the progress view;
	 * otherwise it refreshes the icon and hides the overlay.
	 */
	public final void updateOverlayState(boolean isProgressView) {
		if (!isOnline) {
			// 更新书签图标
			updateBookmarkIcon();
		} else if (isProgressView) {
			if (overlayView != null) {
				overlayView.show();
			}
		} else {
			// 更新书签图标
			updateBookmarkIcon();
			if (overlayView != null) {
				overlayView.hide();
			}
		}
	}

	/**
	 * 进行支付界面的跳转
	 */
	private void openChargeActivity(int requestTag) {
		// Sends the charge screen the content id, fixed catalog "3", chapter "-1" and the same
		// page parameter rule as sendContentRequest. It also passes productInfo and requestTag,
		// which is 2 or 3 in this class. awaitingChargeResult lets onNewIntent close it.
		SunshinePayHelper.init(appContext);
		String contentPageID = String.valueOf(pageToDisplay);
		String paramters = !vmagLoaded ? contentPageID + ",1" : contentPageID + ",0";
		Intent intent = new Intent(this, ProductChargeActivity.class);
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("CATALOG_ID_TAG", "3");
		intent.putExtra("CHAPTER_ID_TAG", "-1");
		intent.putExtra("REQUEST_PARAMETER_TAG", paramters);
		intent.putExtra("CHAPTER_FIRST_NUM_TAG", pageToDisplay);
		intent.putExtra("CONTENT_TYPE_TAG", "3");
		intent.putExtra("REQUEST_TAG", requestTag);
		intent.putExtra("CONTENT_PRODUCT_INFO", productInfo);
		awaitingChargeResult = true;
		super.startActivityForResult(intent, 0);
	}

	/**
	 * Back release, in order: closes whichever of the three dialogs is showing, then returns to
	 * the catalog when showCatalogOnBack applies, saving first. Otherwise, only when onKeyDown saw
	 * the press, it returns to full screen if bars are visible or runs the exit path.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (endDialog != null && endDialog.getDialog() != null && endDialog.isShowing()) {
				endDialog.dismiss();
				backKeyDown = false;
				return true;
			}
			if (offlineEndDialog != null && offlineEndDialog.getDialog() != null && offlineEndDialog.isShowing()) {
				offlineEndDialog.dismiss();
				backKeyDown = false;
				return true;
			}
			if (updateDialog != null && updateDialog.getDialog() != null && updateDialog.isShowing()) {
				updateDialog.dismiss();
				backKeyDown = false;
				return true;
			}
			// The catalog path runs on any back release, without needing backKeyDown.
			if (showCatalogOnBack && magazineView != null && magazineView.vmag != null
					&& magazineView.vmag.isHasCatalog() && !magazineView.vmag.isCatalog() && toolsBar != null) {
				backKeyDown = false;

				// 全屏状态下回到目录界面时，退出全屏
				if (fullScreen) {
					magazineView.setFullScreen(true);
					toolsBar.hideAllPopups();
					toolsBar.titleBar.setVisibility(View.GONE);
					toolsBar.bottomBar.setVisibility(View.GONE);
					fullScreen = false;
					setContentView(contentLayout);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}

				saveProgress(false);
				magazineView.vmag.showCatalog();
				return true;
			}

			// Visible bars are hidden before any exit, so one back press closes the bars and the
			// next one leaves.
			if (event.getAction() == KeyEvent.ACTION_UP && backKeyDown) {
				backKeyDown = false;

				if (!fullScreen) {
					if (magazineView.vmag != null) {
						magazineView.vmag.changeFullScreen(!getInstance().fullScreen);
					}
					return true;
				}

				onBackPressedExit();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 跳转到书店界面
	 */
	public final void openBookstoreWeb() {
		// Opens the web page for this content and finishes the reader; without a connection it
		// toasts the "-2" message instead.
		if (!NetworkManager.getInstance().isConnected()) {
			dismissWaitDialog();
			ToastUtils.show(appContext, AppConfig.getMessage("-2"));
		} else {
			Intent intent = new Intent(appContext, CommonWebPage.class);
			intent.putExtra("URL", ChapterGridView.BOOKMARK_ACTION + contentId);
			intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
			appContext.startActivity(intent);
			if (getInstance() != null) {
				getInstance().finish();
			}
		}
	}

	/**
	 * Back presses are consumed here and handled in onKeyUp; other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			backKeyDown = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Finishes the reader. When opened from the shelf with a known item location, it saves through
	 * onPause and sets returningToShelf so the system onPause skips saving. It then starts an
	 * intent on the shelf activity with location, cover path and update flag.
	 */
	public final void exitToPrevious() {
		finish();

		if (fromBookshelf && bookshelfItemLocation != null) {
			// Runs the save while returningToShelf is still false.
			onPause();
			returningToShelf = true;

			Intent intent = new Intent();
			intent.putExtra("book_open_anim", true);
			intent.putExtra("open_book_animation", false);
			intent.putExtra("bookshelf_item_location", bookshelfItemLocation);
			intent.putExtra("image_path", imagePath);
			intent.putExtra("need_update_shelf_item", needUpdateShelfItem);
			if (LocalMainActivity.getInstance() != null) {
				LocalMainActivity.getInstance().startActivity(intent);
			}
			finish();
		}
	}

	/**
	 * 请求电子杂志的正文内容
	 */
	public final void requestPartContent() {
		// Before loading finishes, every request counts as first and gets ",1"; after that, only
		// the next one does, then ",0". For example, page -1 during loading gives "-1,1".
		String pageID = String.valueOf(pageToDisplay);
		if (!vmagLoaded) {
			// 开始请求第一次
			firstRequest = true;
		}
		String parameterString;
		if (firstRequest) {
			parameterString = pageID + ",1";
			firstRequest = false;
		} else {
			parameterString = pageID + ",0";
		}
		Bundle bundle = new Bundle();
		bundle.putString("catalogId", "");
		bundle.putString("contentId", contentId);
		bundle.putString("chapterId", "-1");
		bundle.putString("parameters", parameterString);
		bundle.putString("version", ApkDataParser.VERSION);
		bundle.putString("pageId", pageId);
		bundle.putString("blockId", blockId);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", LoginHelper4.getMsisdn());
		bundle.putSerializable("hesders", headers);
		if (paymentPresenter != null) {
			paymentPresenter.sendRequest(bundle);
		}
	}

	/**
	 * 处理带支付方式的正文内容请求结果
	 */
	public final void handlePaymentPartResult(String status, int request, Bundle data, Object response) {
		// Same as handlePartContentResult, but the pay manager first sees each request 3 status.
		// The switch runs only when no manager exists or it does not handle the status.
		new StringBuilder("MagzineReader handleGetPartContentWithPaymentIdResult, request=").append(request)
				.append(", status=").append(status);
		if (data == null || request == 0) {
			return;
		}

		if (!isOnline) {
			if ("0".equalsIgnoreCase(status)) {
				startReading();
			}
			return;
		}

		if (request == 3) {
			// A null manager counts as not handling the status.
			if (SunshinePayManager.getInstance() != null ? !SunshinePayManager.getInstance().handleStatus(status)
					: true) {
				switch (StringUtils2.toInt(status)) {
				case -2:
				case -1:
				case 7071:
					partRetryCount++;
					if (partRetryCount < 3) {
						if (!ErrorDialogManager.dismissDialogs(null)) {
							new ErrorDialogManager(this).handleErrorStatus(status, new PaymentPartRetryCallback(this));
						}
						break;
					}
					partRetryCount = 0;
					dismissWaitDialog();
					if (magazineView != null) {
						magazineView.handler.sendEmptyMessage(0);
					}
					ToastUtils.show(this, getString(com.obletec.web.R.string.network_error_hint));
					if (!vmagLoaded) {
						if (reportSuccessRate) {
							EventTracker.onEvent(appContext, "successRate_magazine_online", "bad_network");
						}
						exitToPrevious();
					}
					break;
				case 0:
					partRetryCount = 0;
					handleChapterBundle(data);
					break;
				case 2016:
					partRetryCount = 0;
					handleProductInfo(response);
					break;
				case 2049:
					DialogUtil.showMessageDialog(appContext,
							getString(com.obletec.web.R.string.consume_warning_title),
							AppConfig.getMessage(2049));
					if (reportSuccessRate) {
						EventTracker.onEvent(appContext, "successRate_magazine_online", "others");
					}
					exitToPrevious();
					break;
				case 7187:
					dismissWaitDialog();
					LoginHelper.reLogin(appContext);
					break;
				case 9009:
					partRetryCount = 0;
					dismissWaitDialog();
					LoginHelper3.checkLogin(this, loginCallbackFailed);
					break;
				default:
					dismissWaitDialog();
					ToastUtils.show(this, AppConfig.getMessage(status));
					if (!vmagLoaded) {
						if (reportSuccessRate) {
							EventTracker.onEvent(appContext, "successRate_magazine_online", "others");
						}
						exitToPrevious();
					}
					break;
				}
			}
		} else if ("0".equalsIgnoreCase(status)) {
			if (!reserveSucceeded) {
				ToastUtils.show(this, getString(com.obletec.web.R.string.boutique_reserve_success));
				reserveSucceeded = true;
			}
			handleChapterBundle(data);
		} else if ("2017".equalsIgnoreCase(status)) {
			reserveSucceeded = true;
			handleChapterBundle(data);
		} else if (status != null && (status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003"))) {
			showErrorWithRetry(request, status);
		} else {
			handleReserveResult(status);
		}
	}

	/**
	 * 保存阅读进度到系统书签、最近阅读和书架
	 */
	private void saveProgress(boolean fromPause) {
		// When saving is enabled it writes the position three ways. A server system bookmark goes
		// out at once when connected, delayed when offline and called from onPause, and not at all
		// otherwise. It also saves a local system bookmark and the shelf progress. Exceptions are
		// printed and swallowed, so a failed save does not break pause or exit.
		boolean enabled = saveEnabled;
		try {
			if (enabled) {
				if (magazineView != null) {
					savedPage = magazineView.getCurrentPage();
				}
				if (bookName != null) {
					if (NetworkManager.getInstance().isConnected()) {
						sendSystemBookmark(savedPage, false);
					} else if (fromPause) {
						sendSystemBookmark(savedPage, true);
					}
					// Increments the shared recent count only while it still equals the snapshot,
					// so repeated saves raise it at most once per snapshot.
					if (RecentlyReadMoreActivity.recentCountSnapshot == RecentlyReadMoreActivity.recentCount) {
						RecentlyReadMoreActivity.recentCount++;
					}
					SystemBookmark bookmark = new SystemBookmark();
					// Readers who are not logged in are stored under the fixed id "00001".
					String userId = LoginHelper4.isLoggedIn() ? ReaderSettings.getUserId() : "00001";
					if (bigLogo != null) {
						bookmark.setBigLogo(bigLogo);
					}
					if (bookName != null) {
						bookmark.setBookName(StringUtils2.trimName(bookName));
						bookmark.setShowName(StringUtils2.trimName(bookName));
					}
					bookmark.setContentId(contentId);
					bookmark.setContentType("3");
					bookmark.setSyncState("0");
					bookmark.setPosition(Long.valueOf(savedPage));
					if (progressText != null) {
						bookmark.setProgressText(getString(com.obletec.web.R.string.book_mark_page_name_1)
								+ magazineView.getCurrentPage()
								+ getString(com.obletec.web.R.string.book_mark_page_name_2));
					}
					bookmark.setReadTime(Long.valueOf(System.currentTimeMillis()));
					bookmark.setUserId(userId);
					SystemBookmarkDao.getInstance().save(bookmark);
					// Returns a copy of the launch intent carrying the saved page as the result;
					// -1 is RESULT_OK.
					Intent intent = (Intent) getIntent().clone();
					intent.putExtra("CHAPTER_NUM_TAG", savedPage);
					setResult(-1, intent);
				}
				if (magazineView != null) {
					int current = magazineView.getCurrentPage();
					String progress = getString(com.obletec.web.R.string.book_mark_page_name_1)
							+ magazineView.getCurrentPage() + getString(com.obletec.web.R.string.book_mark_page_name_2);
					// The shelf progress is written even without a book name, using type 3 and the
					// page-number text.
					BookshelfManager.getInstance().updateReadProgress(3, contentId, null, bookName, current, progress);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new presenter each call; delayed requests are used only for offline saves from
	 * onPause.
	 */
	private void sendSystemBookmark(int position, boolean delayed) {
		Bundle bundle = new Bundle();
		bundle.putString("contentID", contentId);
		bundle.putString("chapterID", contentId);
		bundle.putInt("position", position);
		bundle.putInt("isResponse", 0);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", LoginHelper4.getMsisdn());
		bundle.putSerializable("hesders", headers);
		systemBookmarkPresenter = new AddSystemBookmarkPresenter(5, bookmarkCallback, AddSystemBookmarkRsp.class);
		if (delayed) {
			systemBookmarkPresenter.sendDelayedRequest(bundle);
		} else {
			systemBookmarkPresenter.sendRequest(bundle);
		}
	}

	/**
	 * Leaves the reader when the open file's path starts with the external storage root, for
	 * example "/storage/emulated/0/mag/x" under "/storage/emulated/0".
	 */
	public final void checkSdcardRemoved() {
		File sdcard = Environment.getExternalStorageDirectory();
		if (filePath != null && sdcard != null && filePath.startsWith(sdcard.toString())) {
			ToastUtils.show(this, getString(com.obletec.web.R.string.checkout_sdcard_message));
			exitToPrevious();
		}
	}

	public final boolean isOnSdcard() {
		File sdcard = Environment.getExternalStorageDirectory();
		return filePath != null && sdcard != null && filePath.startsWith(sdcard.toString());
	}

	public final void setNeedsReload(boolean reload) {
		needsReload = reload;
	}

	/**
	 * When storage is mounted, it reloads from the intent only when not in USB storage mode and
	 * connected; otherwise it toasts and leaves.
	 */
	public final void onStorageReady() {
		if (StoragePaths.isMounted()) {
			if (!ReaderSettings.isUsbStorageMode()
					&& (NetworkManager.getInstance().isConnected() || ReaderSettings.isUsbStorageMode())) {
				loadIntentExtras();
				startReading();
			} else {
				ToastUtils.show(this, getString(com.obletec.web.R.string.download_complete_UMSMode), 1);
				exitToPrevious();
			}
		}
	}

	/**
	 * Reloads only when setNeedsReload(true) was called.
	 */
	public final void onStorageReloaded() {
		if (needsReload) {
			loadIntentExtras();
			startReading();
		}
	}

	final void loadRecentlyRead() {
		// 有网络且已登录时加入最近阅读
		if (NetworkManager.getInstance().isConnected() && LoginHelper4.isLoggedIn()) {
			new com.obletec.bplusc.reader.recentlyread.BookmarkLoader(contentId, bookmarkCallback, (byte) 0);
		}
	}

	/**
	 * 更新书签图标
	 */
	private void updateBookmarkIcon() {
		// Same bookmark check as the end of updateProgress, without recomputing progress.
		if (vmagLoaded && magazineView != null && toolsBar != null) {
			int current = magazineView.getCurrentPage();

			boolean hasBookmark = false;
			if (bookmarkList != null && bookmarkList.size() > 0) {
				for (AddUserBookMarkNewRsp bookmark : bookmarkList) {
					if (bookmark != null && bookmark.getPosition() == current) {
						hasBookmark = true;
						break;
					}
				}
			}
			if (moreView != null) {
				if (hasBookmark) {
					moreView.setBookmarked(true);
				} else {
					moreView.setBookmarked(false);
				}
			}
		}
	}

	/**
	 * 删除书签后，移除缓存中的书签
	 */
	private void removeBookmarkFromList() {
		// Removes the first entry on the current page and breaks at once, so the for-each iterator
		// never runs after the list changes. That avoids a ConcurrentModificationException.
		if (vmagLoaded && magazineView != null && toolsBar != null) {
			int current = magazineView.getCurrentPage();

			if (bookmarkList != null && bookmarkList.size() > 0) {
				for (AddUserBookMarkNewRsp bookmark : bookmarkList) {
					if (bookmark != null && bookmark.getPosition() == current) {
						bookmarkList.remove(bookmark);
						break;
					}
				}
			}
			if (moreView != null) {
				moreView.setBookmarked(false);
			}
		}
	}

	/**
	 * Reads the mode from settings, ignoring the field's current value, and picks the text colour.
	 * It refreshes bars, menu and progress bar; the page changes only when applyPageStyle runs.
	 */
	final void applyNightMode() {
		nightMode = ReaderSettings.isNightMode();
		if (nightMode) {
			textColor = -12434110;
		} else {
			textColor = -11913167;
		}
		if (toolsBar != null) {
			toolsBar.bottomBar.updateDayMode(!nightMode);
		}
		if (toolsBar != null) {
			toolsBar.applyTheme();
		}
		if (styleHelper != null) {
			styleHelper.applyTheme();
		}
		if (moreView != null) {
			moreView.updateTextColors();
		}
		if (progressBar != null) {
			progressBar.refreshProgress();
		}
	}

	/**
	 * For online reading with a known name, it syncs the position when connected and logged in and
	 * writes the local record. It marks the book shelved in the menu and title bar, closes the
	 * wait dialog, and leaves if markFinishOnSave asked. Otherwise only savedPage is updated.
	 */
	final void saveSessionState(boolean isPause) {
		// 记录上一阅读位置
		if (magazineView != null) {
			savedPage = magazineView.getCurrentPage();
		}

		if (bookName != null && isOnline) {
			if (NetworkManager.getInstance().isConnected() && LoginHelper4.isLoggedIn()) {
				new BookshelfSyncTask(this).sync(contentId, savedPage, contentId, isPause);
			}

			saveBookshelfRecord();

			moreView.setAddedToBookshelf(true);

			if (toolsBar != null) {
				toolsBar.titleBar.setShelfState(true);
			}
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			dismissWaitDialog();
			if (finishOnSave) {
				finishOnSave = false;
				exitToPrevious();
			}
		}
	}

	/**
	 * Updates the existing reading record, or creates one with user id ("00001" when logged out),
	 * name, cover, position and page text. Either way syncState is "0".
	 */
	private void saveBookshelfRecord() {
		ReadingRecord readingRecord = BookDaoManager.getInstance().getRecord(contentId);
		if (readingRecord != null) {
			readingRecord.setPosition(Long.valueOf(savedPage));
			readingRecord.setProgressText(getString(com.obletec.web.R.string.book_mark_page_name_1)
					+ magazineView.getCurrentPage() + getString(com.obletec.web.R.string.book_mark_page_name_2));
			readingRecord.setSyncState("0");
			readingRecord.setReadTime(Long.valueOf(System.currentTimeMillis()));
			BookDaoManager.getInstance().updateRecord(readingRecord);
		} else {
			ReadingRecord newRecord = new ReadingRecord();
			newRecord.setUserId(LoginHelper4.isLoggedIn() ? ReaderSettings.getUserId() : "00001");
			if (!TextUtils.isEmpty(contentId)) {
				newRecord.setContentId(contentId);
			}
			if (!TextUtils.isEmpty(bookName)) {
				newRecord.setBookName(bookName);
				newRecord.setShowName(bookName);
			}
			newRecord.setContentType("3");
			if (!TextUtils.isEmpty(bigLogo)) {
				newRecord.setBigLogo(bigLogo);
			}
			newRecord.setPosition(Long.valueOf(savedPage));
			newRecord.setProgressText(getString(com.obletec.web.R.string.book_mark_page_name_1)
					+ magazineView.getCurrentPage() + getString(com.obletec.web.R.string.book_mark_page_name_2));
			newRecord.setSyncState("0");
			newRecord.setReadTime(Long.valueOf(System.currentTimeMillis()));
			BookshelfManager.getInstance().addRecord(newRecord);
		}
	}

	/**
	 * Opens another part (issue) of the magazine, chosen in the end dialog (chapterId, chapterTitle),
	 * from its start.
	 */
	final void openChapter() {
		// Without a chosen part id nothing happens; otherwise restartReading reloads with the new
		// contentId from the start.
		if (chapterId == null) {
			return;
		}
		contentId = chapterId;
		if (chapterTitle != null) {
			bookName = chapterTitle;
		}
		if (endDialog != null && endDialog.getDialog() != null && endDialog.isShowing()) {
			endDialog.dismiss();
		}
		restartReading(this);
	}

	/** 分享本期杂志 (分享对话框) */
	final void shareMagazine() {
		// Opens the download dialog when connected; offline it toasts the network error.
		if (NetworkManager.getInstance().isConnected()) {
			showDownloadDialog(this);
		} else {
			ToastUtils.show(appContext, getString(com.obletec.web.R.string.network_error_hint), 1);
		}
	}

	final void jumpToPage(int page) {
		if (magazineView != null) {
			magazineView.jumpToPage(page);
		}
	}

	/** 打开充值页面 */
	final void openRecharge() {
		Intent intent = new Intent(this, com.obletec.bplusc.web.RechargeWebPage.class);
		intent.putExtra("PAYMENT_LINK_TYPE", 4);
		startActivity(intent);
	}

	public final void startLocalVideo(HashMap<String, String> videoDatas) {
		PlayVideo.getInstance(instance).startLocalVideoPlayer(appContext, videoDatas);
	}

	/*
	 * 判断设备底部是否有虚拟导航栏
	 */
	private static boolean hasNavigationBar(Context context) {
		// Starts from the platform's config_showNavigationBar flag. The qemu.hw.mainkeys system
		// property can then override it: "1" means no bar, "0" forces one, and anything else keeps
		// the flag.
		Resources rs = context.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		boolean hasNavigationBar = id > 0 ? rs.getBoolean(id) : false;
		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method getMethod = systemPropertiesClass.getMethod("get", String.class);
			// SystemProperties is not public API, so get is reached by reflection; any failure
			// keeps the flag value.
			String navBarOverride = (String) getMethod.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return hasNavigationBar;
	}

	public final void dismissPopup() {
		if (progressPopup != null && progressPopup.isShowing()) {
			progressPopup.dismiss();
		}
	}

	/**
	 * 自动涂鸦的初始化
	 */
	public final void initScraw() {
		// Runs the scraw auto init once per reader, the first time the current page is above 0.
		if (magazineView != null) {
			int curPageIndex = magazineView.getCurrentPage();
			if (!autoScrawInited && curPageIndex > 0) {
				autoScrawInited = true;
				toolsBar.scrawView.autoInit();
			}
			new StringBuilder("zxc autoInitScraw() curPageIndex = ").append(curPageIndex)
					.append(" isVmagLoaded = ").append(vmagLoaded);
		}
	}

	/**
	 * 退出阅读，不在书架时提示加入书架
	 */
	final void onBackPressedExit() {
		// Prompts to add to the shelf only when three things hold: the book is not shelved (same
		// checks as updateMoreMenu), the scraw view has no content, and the prompt setting is on.
		// Otherwise it leaves directly.
		if (!BookDaoManager.getInstance().containsBook(contentId)
				&& (shelfIds == null || contentId == null || !shelfIds.contains(contentId))
				&& !BookshelfDao.getInstance().isDownloaded(contentId)
				&& (toolsBar.scrawView == null || !toolsBar.scrawView.hasContent())) {
			if (ReaderSettings.isAddToShelfPromptEnabled()) {
				EventTracker.onEvent(this, "bookReader_backReaderPage_dialog");
				CommonDialogs.showFullDialog(appContext, null,
						getString(com.obletec.web.R.string.like_book_add_booksheft),
						getString(com.obletec.web.R.string.add_to_bookshelf),
						getString(com.obletec.web.R.string.button_cancel), new AddShelfConfirmListener(this),
						new ExitDialogListener(this), null);
			} else {
				exitToPrevious();
			}
		} else {
			exitToPrevious();
		}
	}

	/**
	 * Sends the part-content request with a payment id through a new presenter reporting to
	 * chargeCallback, using the same first-request rule as requestPartContent. Always returns 0.
	 */
	@Override
	public final int requestWithPaymentId(String paymentId, String updateTime) {
		String pageID = String.valueOf(pageToDisplay);
		if (!vmagLoaded) {
			// 开始请求第一次
			firstRequest = true;
		}
		String parameterString;
		if (firstRequest) {
			parameterString = pageID + ",1";
			firstRequest = false;
		} else {
			parameterString = pageID + ",0";
		}
		Bundle bundle = new Bundle();
		bundle.putString("catalogId", "");
		bundle.putString("contentId", contentId);
		bundle.putString("chapterId", "-1");
		bundle.putString("parameters", parameterString);
		bundle.putString("version", ApkDataParser.VERSION);
		bundle.putString("pageId", pageId);
		bundle.putString("blockId", blockId);
		bundle.putString("paymentId", paymentId);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", LoginHelper4.getMsisdn());
		bundle.putSerializable("hesders", headers);
		new PaymentRequestPresenter(chargeCallback).sendRequest(bundle);
		return 0;
	}

	/**
	 * Picks the entry animation by target class name. The charge screen gets its own, names
	 * containing Dialog or BookOpenAnimation get none, and all others get the default.
	 */
	@Override
	public void overridePendingTransition(Intent intent) {
		ComponentName name = intent.getComponent();
		if (name == null) {
			overridePendingTransition(com.obletec.web.R.anim.anim_in, com.obletec.web.R.anim.anim_out_none);
		} else {
			String cmp = name.getClassName();
			if (TextUtils.isEmpty(cmp)) {
				overridePendingTransition(com.obletec.web.R.anim.anim_in, com.obletec.web.R.anim.anim_out_none);
			} else if (cmp.contains("ProductChargeActivity")) {
				overridePendingTransition(com.obletec.web.R.anim.anim_in_for_charge,
						com.obletec.web.R.anim.anim_out_none);
			} else if (!cmp.contains("Dialog") && !cmp.contains("BookOpenAnimation")) {
				overridePendingTransition(com.obletec.web.R.anim.anim_in, com.obletec.web.R.anim.anim_out_none);
			}
		}
	}

	@Override
	public boolean handleBackKey() {
		return false;
	}

	/**
	 * Screen on is ignored. Screen off pauses audio, and unlock resumes it and refreshes its
	 * controls.
	 */
	public class ScreenBroadcastReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if (!Intent.ACTION_SCREEN_ON.equals(action)) {
				if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
					playerFragment.pausePlayback();
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
					playerFragment.resumePlayback();
					playerFragment.updateUi();
				}
			}
		}
	}

	/**
	 * Finishes the first load the first time message 1 arrives. It hides the loading layer, saves
	 * progress, sets vmagLoaded, reports success, records the starting page and refreshes
	 * progress. Later messages are ignored until startReading clears vmagLoaded.
	 */
	public final class PagingHandler extends Handler {

		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 1 && !vmagLoaded) {
				firstRequest = false;

				// 关闭加载图层
				if (toolsBar != null && toolsBar.scrawView != null) {
					toolsBar.scrawView.setVisibility(View.GONE);
					toolsBar.scrawView.setReady(true);
					needUpdateShelfItem = true;
					startTrackOnEvent("rate_loadMagReaderS", "");
					onKVEventEnd("time_magzineReader", "tmr_magzineReader");
				}

				saveProgress(false);
				// From here on, updateProgress, bookmark icon updates and onPause saving take
				// effect.
				vmagLoaded = true;
				if (reportSuccessRate) {
					EventTracker.onEvent(appContext, "successRate_magazine_online", "true");
				}
				// Cleared after reporting, so later successes and failures in this reader are not
				// reported.
				reportSuccessRate = false;

				if (magazineView != null && magazineView.vmag != null) {
					curPageBackup = magazineView.vmag.getCurPageNum();
					new StringBuilder("PagingHandler, first init mCurPageBak: ").append(curPageBackup);
				}
				updateProgress();
				// 在线阅读时结束加载计时
				if (isOnline && appContext != null) {
					// Ends the online load timer that onCreate started.
					EventTracker.endTiming(appContext, "time_magazinesReadOnlineLoad");
				}
			}
		}
	}
}
