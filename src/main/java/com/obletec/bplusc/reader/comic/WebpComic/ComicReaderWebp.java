package com.obletec.bplusc.reader.comic.WebpComic;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.obletec.bplusc.reader.ChapterGridView;
import com.obletec.bplusc.reader.DisplayView;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.PageContainer;
import com.obletec.bplusc.reader.ReaderPageListener;
import com.obletec.bplusc.reader.comic.ComicToolsBar;
import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.common.bookmark.BookMark;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.presenter.AddSystemBookmarkPresenter;
import com.obletec.common.presenter.AddUserBookmarkPresenter;
import com.obletec.common.presenter.reader.GetChapterListPresenter;
import com.obletec.common.presenter.xmlparser.AddUserBookMarkNewRsp;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.view.LoadingHintView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.StrictMode;
import android.view.WindowManager.LayoutParams;
import com.obletec.bplusc.fasciclemanagement.FascicleVersionHelper;
import com.obletec.bplusc.login.LoginListener;
import com.obletec.bplusc.reader.comic.WebpComic.factory.ImageViewFactory;
import com.obletec.bplusc.reader.comic.WebpComic.factory.ScrollContentViewFactory;
import com.obletec.bplusc.reader.comic.WebpComic.factory.VolViewFactory;
import com.obletec.bplusc.reader.comic.dialog.ComicHelpDialog;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.widget.ReaderWidgetListener;
import com.obletec.bplusc.appcore.ReadTimeTracker;
import com.obletec.bplusc.sunshinepay.listener.PayResultListener;
import com.obletec.bplusc.sunshinepay.SunshinePayManager;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.common.model.reader.GetChapterListRsp;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.config.AppConfig;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.chapter.ChapterListData;
import com.obletec.utils.device.BrightnessUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.MediaListener;
import com.obletec.utils.storage.StoragePaths;
import com.mitemex.comicplayer.page.ComicPage;
import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.page.EndPage;
import com.mitemex.comicplayer.utils.Config;
import com.mitemex.comicplayer.utils.Lifecycle;
import com.mitemex.comicplayer.view.ComicPlayer;
import com.mitemex.comicplayer.view.hit.delegate.ComicPageCallback;
import com.mitemex.comicplayer.page.VolumeMarker;
import com.renvilia.reader.ui.R;
import java.io.File;
import android.content.res.Resources;
import com.obletec.bookshelf.BookshelfManager;
import com.obletec.bplusc.login.LoginHelper4;
import com.obletec.bplusc.presenter.bookmark.BookmarkSyncPresenter;
import com.obletec.bplusc.presenter.model.pay.SubscribeContentRsp;
import com.obletec.bplusc.presenter.order.ContentRequestPresenter;
import com.obletec.bplusc.presenter.subscribe.SubscribePresenter;
import com.obletec.bplusc.reader.book.BookDownloadDialog;
import com.obletec.bplusc.reader.comic.ChatSession;
import com.obletec.bplusc.reader.comic.dialog.ComicSettingDialog;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.reader.comic.ComicPageView;
import com.obletec.common.model.bookshelf.AddUserBookmarkRsp;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.utils.model.ContentInfo2;
import com.obletec.utils.daoframework.SystemBookmark;
import com.obletec.utils.db.BookDaoManager;
import com.obletec.utils.db.SystemBookmarkDao;
import com.obletec.utils.text.StringUtils2;
import android.view.WindowManager;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginHelper3;
import com.obletec.common.presenter.xmlparser.AddUserBookMarkRsp_XMLDataParser;
import com.obletec.bplusc.presenter.payment.PaymentRequestPresenter;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.reader.ui.DialogUtil;
import com.obletec.common.presenter.DeleteBookmarkPresenter;
import com.obletec.network.request2.RequestManager;
import com.obletec.uilib.dialog.LoadingDialog;
import com.mitemex.comicplayer.page.Chapter;
import com.mitemex.comicplayer.view.hit.delegate.ComicPageCallback;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.ActivityUtil;
import com.mitemex.comicplayer.view.hit.delegate.ComicPageCallback;
import android.widget.Toast;
import com.obletec.bplusc.sunshinepay.SunShineSdk;
import com.obletec.common.presenter.xmlparser.ChapterInfoRsp_XMLDataParser;
import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.network.presenter.xml.XmlParser;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;
import com.obletec.bplusc.reader.ComicDrawerLayout;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.utils.db.DownloadDao2;
import com.obletec.utils.db.model.ApkDownloadData;
import java.text.DecimalFormat;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import com.obletec.bplusc.bookshelf.BookshelfSyncTask;
import com.obletec.bplusc.presenter.reader.ReaderPresenter;
import com.obletec.bplusc.reader.ProductChargeActivity;
import com.obletec.bplusc.reader.PageContainer;
import com.obletec.bplusc.reader.paper.PaperHelper;
import com.obletec.bplusc.sunshinepay.SunshinePayHelper;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.action.ReaderAction;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.daoframework.ReadingRecord;
import com.obletec.utils.DownloadTypes.DownloadAction;
import java.lang.reflect.Field;
import android.content.ComponentName;
import android.os.Message;
import com.obletec.bplusc.login.LoginState;
import com.obletec.bplusc.presenter.model.GetSignSeedForSecurityRsp;
import com.obletec.bplusc.reader.comic.WebpComic.request.VolIdRequest;
import com.obletec.bplusc.reader.comic.WebpComic.request.PageRequest;
import com.obletec.bplusc.reader.ui.DialogUtil;
import com.obletec.bplusc.appcore.SignSeedManager;
import com.obletec.utils.db.BookshelfDao;
import com.mitemex.comicplayer.utils.ComicException;

/**
 * Among the overridden reader methods, onResult, requestPayment, onDisplayClosed, onReopen and
 * overridePendingTransition do work. showNextChapter and refreshDisplay have empty bodies.
 */
public class ComicReaderWebp extends CMActivity implements
		com.obletec.bplusc.reader.widget.ReaderWidgetListener,
		com.obletec.bplusc.sunshinepay.SunshinePayManager.PayResultCallback,
		com.obletec.bplusc.sunshinepay.SunshinePayManager.PayStateListener,
		com.obletec.common.reader.ReaderCallback {

	/** Modal loading hint shown by the comic player while content loads. */
	private final class LoadingDialog implements ComicPageCallback {
		private Dialog dialog;
		private Context context;
		private LoadingHintView hintView;

		/**
		 * The inflated layout root is cast straight to LoadingHintView, so the layout's root view
		 * must be that type. Touches outside the dialog do not close it, so it stays up until
		 * onPageEnd dismisses it.
		 */
		public LoadingDialog(Context context) {
			this.context = context;
			dialog = new Dialog(this.context, com.renvilia.reader.ui.R.style.comic_dialog);
			View inflate = LinearLayout.inflate(this.context,
					com.obletec.web.R.layout.loading_data_hint, null);
			hintView = (LoadingHintView) inflate;
			dialog.setContentView(inflate);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		public final void onPageBegin() {
			// It shows only when not already showing, so repeated begin calls neither restart the
			// animation nor stack windows. An exception while starting or showing is swallowed,
			// and reading goes on without the hint.
			if (dialog != null && !dialog.isShowing()) {
				try {
					hintView.startAnimation();
					dialog.show();
				} catch (Exception e) {
				}
			}
		}

		@Override
		public final void onPageEnd() {
			// Mirrors onPageBegin: it stops the animation and dismisses only a dialog that is
			// showing, and swallows failures the same way.
			if (dialog != null && dialog.isShowing()) {
				try {
					hintView.stopAnimation();
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * onCreate sets this and onDestroy clears it only while it still points at the activity being
	 * destroyed. A newer reader that has already taken its place is therefore not cleared by an
	 * older reader's teardown. getInstance and the sign seed requests read it.
	 */
	protected static ComicReaderWebp instance;
	/**
	 * Both source ids take the same configured value.
	 */
	public static final String DEFAULT_SOURCE_ID = com.obletec.config.AppConfig.SOURCE_ID;
	public static final String FALLBACK_SOURCE_ID = com.obletec.config.AppConfig.SOURCE_ID;
	/**
	 * Static, so every reader shares it. True reads the chapter online; false reads a file
	 * downloaded in full. checkOfflineChapter, buildQueryParam and reloadChapter rewrite it
	 * whenever a chapter is opened or reloaded, so code that tests it must run after those calls.
	 */
	public static boolean autoDownload = true;
	/**
	 * Sent as the versionCartoon text of the content, payment and chapter-info requests.
	 */
	public static String cartoonVersion = "2";
	static final Handler mainHandler = new ReaderHandler(Looper.getMainLooper());
	public CommonReaderDialog readerDialog;
	public RelativeLayout rootLayout;
	/**
	 * Created in onCreate. Its messages (see ComicMessageHandler) mark a chapter as loaded, reload
	 * the pages and show or close the wait dialog. onDestroy removes its pending messages and
	 * drops it.
	 */
	public ComicReaderWebp.ComicMessageHandler messageHandler;
	public FrameLayout contentFrame;
	public RelativeLayout contentLayout;
	private boolean activityStarted;
	private AudioManager audioManager;
	private CenterMenuPanel readerPopupView;
	private CenterMenuPanel readerMenuView;
	private String pageId;
	private String blockId;
	private DisplayMetrics displayMetrics;
	private Intent launchIntent;
	com.obletec.bplusc.reader.recentlyread.BookmarkLoader recentReadRecord;
	float topBarOffset;
	float toolbarScreenY;
	/**
	 * Sent as the counter value of the content and subscribe requests.
	 */
	private int currentPosition;
	private String accountId;
	private String filePath;
	private String bookmarkId;
	ContentProductInfo productInfo;
	private boolean fullScreenMode;
	private int[] screenLocation;
	/**
	 * Set by finish() despite its name. Once it is set, openChargeActivity starts no charge
	 * screen, so a reader that is closing does not open one on top of the next screen.
	 */
	private boolean chargeActivityOpen;
	private String sessionToken;
	private Animation titleShowAnim;
	private Animation titleHideAnim;
	private Animation bottomBarShowAnim;
	private Animation bottomBarHideAnim;
	float titleBarHeight;
	private float lastTouchY;
	private ContentRequestPresenter contentPresenter;
	private ContentRequestPresenter nextContentPresenter;
	private PaymentRequestPresenter chapterPresenter;
	private BookmarkSyncPresenter chapterInfoPresenter;
	private AddSystemBookmarkPresenter systemBookmarkPresenter;
	AddUserBookmarkPresenter userBookmarkPresenter;
	private SubscribePresenter orderPresenter;
	DisplayView displayView;
	private PageContainer pageContainer;
	ChapterGridView chapterGridView;
	private String pageMode;
	private ImageDownloadPresenter networkPresenter;
	int retryCount;
	String pendingUrl;
	/**
	 * The user's bookmarks for this book as parsed from the server. An entry matches a page by
	 * chapter id (ignoring case) and zero-based position; null until the list or an add answer
	 * arrives.
	 */
	ArrayList<AddUserBookMarkNewRsp> bookmarks;
	/**
	 * Zero-based page used by the last add-bookmark request. When the server reports that bookmark
	 * as a duplicate (3124), deleteDuplicateBookmark looks for this position.
	 */
	int bookmarkPosition;
	/**
	 * Held only for auto play: startAutoPlay acquires it, stopAutoPlay and releaseWakeLock free
	 * it, and onDestroy drops it.
	 */
	private PowerManager.WakeLock wakeLock;
	ArrayList<ComicPage> cacheItems;
	WebpComicLoader cacheLoader;
	String pageUrl;
	DrawerLayout drawerLayout;
	private Timer refreshTimer;
	private TimerTask refreshTask;
	Timer delayTimer;
	private boolean pageChanged;
	com.obletec.bplusc.sunshinepay.SunshinePayManager payHelper;
	/**
	 * The page view. Its data set is chapterState, and loadChapter queues each chapter on it as a
	 * VolumeMarker.
	 */
	ComicPlayer<VolumeMarker> comicPlayer;
	/**
	 * The loader the player takes pages from. On the non-subscribe path the answer handlers set
	 * its response type and error details instead of reacting themselves.
	 */
	WebpComicLoader chapterState;
	String orderChapterId;
	GetChapterListPresenter chapterListPresenter;
	TimerTask delayTask;
	com.obletec.bplusc.reader.comic.ChatSession comicPageView;
	com.mitemex.comicplayer.view.pager.adapter.PagerComicViewAdapter comicAdapter;
	/**
	 * While set, handleResult and the 10001 branch of processSubscribeResult ignore answers.
	 */
	boolean aborted;
	CommonReaderDialog buyDialog;
	PopupWindow popupMenu;
	ImageView guideImage;
	RelativeLayout aboutHelpLayout;
	protected Context context;
	public long lastKeyTime;
	public CommonReaderDialog chapterDialog;
	private final String tagName;
	ScrollableIndicatorBar leftIndicator;
	ScrollableIndicatorBar bottomIndicatorBar;
	private boolean bsViewFlag;
	public boolean menuShowing;
	RelativeLayout bottomLayout;
	protected com.obletec.uilib.dialog.LoadingDialog progressDialog;
	String contentId;
	protected String chapterId;
	private String chapterTitle;
	protected String lastChapterId;
	protected String bookName;
	protected String chapterName;
	protected String chargeMode;
	protected String productId;
	protected String bigLogo;
	protected String authorName;
	protected boolean contentUpdated;
	protected float dragOffsetX;
	protected float dragOffsetY;
	protected ContentInfo2 chapterInfo;
	protected boolean chapterInfoPending;
	protected Dialog dialog;
	String pageStatus;
	/**
	 * One-based number of the page shown, taken from getCurrentPageNumber by updatePageProgress. A
	 * chapter switch or order step sets it back to 0.
	 */
	int currentPageIndex;
	private int resetPage;
	private int parameterCode;
	private boolean downloadFlag;
	private boolean isFirstLoad;
	boolean hasSavedProgress;
	private final int TYPE_PAGE;
	private final int TYPE_SCROLL;
	public final int TYPE_CHAPTER;
	boolean isChapterLocked;
	/**
	 * When set, onChapterOrderInfo requests or subscribes the chapter directly instead of opening
	 * the charge screen; a failed condition clears it.
	 */
	boolean autoOrder;
	protected String chapterUrl;
	int lastPage;
	private boolean fromBookshelf;
	private boolean fromBookmarkList;
	public boolean needRefresh;
	/**
	 * Lets chapter-info answers through. After construction only rotatePageQueue, handleResult's
	 * poll and onDestroy change it, so it holds zero or one entry. handleResult treats request 2
	 * as a chapter-info answer only while an entry is present.
	 */
	private LinkedList<String> historyStack;
	com.obletec.bplusc.reader.book.ShareDialog2 shareDialog;
	public final int DIRECTION_LEFT;
	public final int DIRECTION_RIGHT;
	public final int DIRECTION_UP;
	public final int DIRECTION_DOWN;
	String expectedVipFee;
	private String snFallback;
	public boolean pageReady;
	private boolean isPaging;
	private boolean isVisibleMenu;
	String bookTitle;
	protected String coverUrl;
	private String simSerial;
	public ComicToolsBar toolsBar;
	MoreView moreView;
	private int lastScrollPos;
	protected String sourceId;
	private final String TYPE_FREE;
	private final String TYPE_PAID;
	/**
	 * Starts true so the first showProgressDialog builds a dialog; that call clears it.
	 */
	public boolean isActive;
	boolean isMenuShown;
	List<String> favoriteIds;
	/**
	 * Read from TAG_FROM_DETAIL_FORTRACK. When set, opening a chapter logs the dt_ online or
	 * offline read events.
	 */
	private Boolean autoBuyFlag;
	private Boolean autoBuyConfirmed;
	private boolean isFirstShow;
	private int chargeStep;
	int lastPageIndex;
	private final int DOUBLE_TAP_COUNT;
	private final int ANIM_DURATION;
	private final float MIN_ALPHA;
	private final float MAX_ALPHA;
	int lastPageIndex2;
	boolean isZoomed;
	int statusBarHeight;
	public boolean isNightMode;
	String orderType;
	boolean contentRequested;
	private boolean isPageScrolling;
	public boolean isEnabled;
	boolean isTouchDragging;
	boolean isNetworkReady;
	String cartoonOrderType;
	int displayMode;
	private float pivotX;
	private float pivotY;
	boolean guideShown;
	boolean isScaling;
	int vipLevel;
	private MediaListener stateCallback;
	int pageModeHorizontal;
	int pageModeVertical;
	int pageModeSingle;
	/**
	 * The chapter the player has open. Its head, tail and cover markers name the previous chapter,
	 * the next chapter and this one. Null until a chapter is loaded.
	 */
	com.mitemex.comicplayer.page.Chapter comicBook;
	VolumeMarker nextChapter;
	private boolean isLoadingNext;
	private final boolean isDebug;
	Handler uiHandler;
	boolean resumed;
	private com.mitemex.comicplayer.utils.Lifecycle playerCallback;
	private WebpComicLoader.PageListener chapterStateListener;
	int retryStep;
	int retryDelay;
	LinkedList<Integer> pageQueue;
	com.obletec.common.reader.BookmarkLoader.BookmarkListener chapterListCallback;
	boolean chapterListLoaded;
	private RequestCallback productInfoCallback;
	boolean firstResume;
	protected View.OnClickListener backClickListener;
	protected View.OnClickListener catalogClickListener;
	protected View.OnClickListener bookmarkClickListener;
	protected View.OnClickListener nightModeClickListener;
	protected View.OnClickListener shareClickListener;
	protected View.OnClickListener moreClickListener;
	protected View.OnClickListener commentClickListener;
	protected View.OnClickListener downloadClickListener;
	protected View.OnClickListener settingClickListener;
	protected View.OnClickListener prevChapterClickListener;
	protected View.OnClickListener nextChapterClickListener;
	protected View.OnClickListener brightnessClickListener;
	protected View.OnClickListener orientationClickListener;
	com.obletec.bplusc.login.LoginCallback bookmarkLoginCallback;
	private RequestCallback bookmarkCallback;
	protected View.OnClickListener helpClickListener;
	int loadRetryCount;
	private RequestCallback orderCallback;
	private RequestCallback downloadCallback;
	RequestCallback contentCallback;
	Handler chapterHandler;
	int selectedBar;
	com.obletec.bplusc.login.LoginCallback orderLoginCallback;
	com.obletec.bplusc.login.LoginCallback downloadLoginCallback;
	com.obletec.bplusc.login.LoginCallback commentLoginCallback;
	public ReaderPageListener pageListener;
	AbsScrollableIndicatorBar.IndicatorListener indicatorListener;
	int currentPageMode;
	private com.mitemex.comicplayer.view.pager.adapter.PagerComicViewAdapter.OnPageTapListener adapterItemListener;
	private View.OnClickListener comicClickListener;
	// Told by the options dialog when the user picks a page-turn mode.
	private ComicSettingDialog.ModeSelectListener pageStateListener;
	View.OnClickListener popupClickListener;
	DisplayView.DisplayCallback displayListener;
	boolean showGuide;
	boolean isSeeking;
	public boolean canTurnPage;
	private BroadcastReceiver networkReceiver;
	com.obletec.bplusc.login.LoginCallback shareLoginCallback;
	com.obletec.bplusc.login.LoginCallback subscribeLoginCallback;
	public com.obletec.bplusc.login.LoginCallback loginCallback;
	com.obletec.bplusc.login.LoginCallback vipLoginCallback;
	private BroadcastReceiver accountReceiver;
	private boolean receiverRegistered;
	private Animation.AnimationListener menuAnimationListener;
	private GestureDetector gestureDetector;
	GestureDetector.OnGestureListener gestureListener;

	/**
	 * Gives each field its start value and builds most listeners and callbacks with this activity
	 * passed in, so they exist before onCreate hands them to views and presenters. The final page,
	 * option and direction codes get their values here because they are final instance fields.
	 */
	public ComicReaderWebp() {
		tagName = "ComicReaderWebp";
		leftIndicator = null;
		bottomIndicatorBar = null;
		bsViewFlag = false;
		menuShowing = false;
		bottomLayout = null;
		progressDialog = null;
		contentId = null;
		chapterId = null;
		chapterTitle = null;
		lastChapterId = null;
		bookName = null;
		chapterName = null;
		chargeMode = null;
		productId = null;
		bigLogo = null;
		authorName = null;
		contentUpdated = false;
		// Both drag offsets start at -1, as pivotX and pivotY do below.
		dragOffsetX = -1.0F;
		dragOffsetY = -1.0F;
		chapterInfo = null;
		chapterInfoPending = false;
		dialog = null;
		pageStatus = null;
		currentPageIndex = 0;
		resetPage = 0;
		parameterCode = 0;
		downloadFlag = false;
		isFirstLoad = true;
		hasSavedProgress = false;
		TYPE_PAGE = 1;
		TYPE_SCROLL = 2;
		TYPE_CHAPTER = 3;
		// The four option modes and the two read modes are numbered as in ComicReader (MODE_ONE to
		// MODE_FOUR are 1 to 4). MODE_OFFLINE and readerMode are read nowhere; 0 is their default.
		firstOption = 1;
		secondOption = 2;
		thirdOption = 3;
		fourthOption = 4;
		MODE_ONE = 1;
		MODE_TWO = 2;
		MODE_OFFLINE = 0;
		readerMode = 0;
		isChapterLocked = false;
		autoOrder = false;
		chapterUrl = null;
		lastPage = 0;
		fromBookshelf = false;
		fromBookmarkList = false;
		needRefresh = true;
		historyStack = new LinkedList<>();
		shareDialog = null;
		DIRECTION_LEFT = 1;
		DIRECTION_RIGHT = 2;
		DIRECTION_UP = 3;
		DIRECTION_DOWN = 4;
		expectedVipFee = null;
		snFallback = "";
		pageReady = false;
		isPaging = false;
		isVisibleMenu = false;
		bookTitle = null;
		coverUrl = null;
		simSerial = null;
		toolsBar = null;
		moreView = null;
		lastScrollPos = 0;
		sourceId = null;
		TYPE_FREE = "1";
		TYPE_PAID = "2";
		isActive = true;
		isMenuShown = false;
		favoriteIds = null;
		autoBuyFlag = false;
		autoBuyConfirmed = false;
		isFirstShow = true;
		chargeStep = 0;
		lastPageIndex = 0;
		DOUBLE_TAP_COUNT = 2;
		ANIM_DURATION = 200;
		MIN_ALPHA = 0.3F;
		MAX_ALPHA = 1.0F;
		lastPageIndex2 = 0;
		isZoomed = false;
		statusBarHeight = 0;
		isNightMode = false;
		orderType = null;
		contentRequested = false;
		isPageScrolling = false;
		isEnabled = true;
		isTouchDragging = false;
		isNetworkReady = false;
		cartoonOrderType = "0";
		displayMode = 0;
		pivotX = -1.0F;
		pivotY = -1.0F;
		guideShown = false;
		isScaling = false;
		vipLevel = 0;
		stateCallback = new ReaderStateCallback(this);
		pageModeHorizontal = 1;
		pageModeVertical = 2;
		pageModeSingle = 3;
		comicBook = null;
		nextChapter = null;
		isLoadingNext = false;
		isDebug = false;
		// A Handler made with no looper binds to the thread running the constructor, which for an
		// activity is the main thread.
		uiHandler = new Handler();
		resumed = false;
		playerCallback = new AutoPlayCallback(this);
		chapterStateListener = new ChapterDataCallback(this);
		retryStep = 1;
		retryDelay = 200;
		pageQueue = new LinkedList<>();
		chapterListCallback = new ChapterListCallback(this);
		// The chapter list answers (GetChapterListPresenter, code 67) go to onDataLoaded.
		requestListener = new ReaderResponseCallback(this);
		chapterListLoaded = false;
		productInfoCallback = new ProductInfoCallback(this);
		firstResume = true;
		backClickListener = new BackClickListener(this);
		catalogClickListener = new CatalogClickListener(this);
		bookmarkClickListener = new BookmarkClickListener(this);
		nightModeClickListener = new NightModeClickListener(this);
		shareClickListener = new ShareClickListener(this);
		moreClickListener = new MoreClickListener(this);
		commentClickListener = new CommentClickListener(this);
		downloadClickListener = new DownloadClickListener(this);
		settingClickListener = new SettingClickListener(this);
		prevChapterClickListener = new EndDialogPrevChapListener(this);
		nextChapterClickListener = new EndDialogNextChapListener(this);
		brightnessClickListener = new BrightnessClickListener(this);
		orientationClickListener = new OrientationClickListener(this);
		bookmarkLoginCallback = new BookmarkLoginCallback(this);
		bookmarkCallback = new ErrorCodeCallback(this);
		helpClickListener = new OpenMenuClickListener(this);
		loadRetryCount = 0;
		orderCallback = new OnlineSuccessCallback(this);
		downloadCallback = new ErrorCodeCallback(this);
		contentCallback = new ContentSuccessCallback(this);
		// A second ComicMessageHandler, separate from messageHandler, which onCreate builds. Both
		// handle the same message codes.
		chapterHandler = new ComicMessageHandler();
		selectedBar = -1;
		orderLoginCallback = new OrderLoginCallback(this);
		downloadLoginCallback = new DownloadLoginCallback(this);
		commentLoginCallback = new CommentLoginCallback(this);
		pageListener = new PageEventListener(this);
		indicatorListener = new BrightnessBarListener(this);
		currentPageMode = pageModeHorizontal;
		adapterItemListener = new AdapterItemListener(this);
		comicClickListener = new ComicMenuClickListener(this);
		popupClickListener = new PopupClickListener(this);
		displayListener = new ReaderViewListener(this);
		showGuide = true;
		isSeeking = false;
		canTurnPage = true;
		networkReceiver = new ComicReaderReceiver(this);
		shareLoginCallback = new ShareLoginCallback(this);
		subscribeLoginCallback = new SubscribeLoginCallback(this);
		loginCallback = new LoginStateCallback(this);
		vipLoginCallback = new VipLoginCallback(this);
		accountReceiver = new AccountChangeReceiver(this);
		receiverRegistered = false;
		menuAnimationListener = new MenuAnimationListener(this);
		gestureDetector = null;
		gestureListener = new ComicGestureListener(this);
		// The settings dialog reports the page-turn mode the user picks.
		pageStateListener = new FlipModeListener(this);
		// A tap on the reading-mode guide closes it.
		guideClickListener = new DialogDismissClickListener(this);
	}

	/**
	 * Sets hasSavedProgress and returns true, its new value, so a caller can use the call as a
	 * condition.
	 */
	static boolean markProgressSaved(ComicReaderWebp webp) {
		webp.hasSavedProgress = true;
		return true;
	}

	/**
	 * Builds a new share dialog only when none is showing, so repeated taps do not stack dialogs.
	 * The dialog takes the current night mode.
	 */
	static void showShareDialog(ComicReaderWebp webp) {
		if (webp.shareDialog == null || !webp.shareDialog.isShowing()) {
			webp.shareDialog = new com.obletec.bplusc.reader.book.ShareDialog2(webp, null, webp.bookName,
					webp.bigLogo, "1", webp.contentId, webp.chapterId, null, "2");
			webp.shareDialog.setNightMode(webp.isNightMode);
			webp.shareDialog.show();
		}
	}

	/**
	 * Bookmarks the page shown. When a chapter is open, the chapter id comes from its cover
	 * marker, so a page reached by scrolling into the next chapter is filed under that chapter,
	 * and chapterId follows it. The presenter was made with request code 4, the code that
	 * handleResult's add-bookmark branch handles.
	 */
	static void addUserBookmark(ComicReaderWebp webp) {
		webp.showProgressDialog();
		String s1 = null;
		if (webp.comicBook != null) {
			s1 = webp.comicBook.getCover().getChapterId();
		}
		// bookmark positions are zero-based
		int position = webp.bookmarkPosition = webp.getCurrentPageNumber() - 1;
		if (s1 != null) {
			webp.chapterId = s1;
		}
		Bundle bundle = new Bundle();
		bundle.putString("contentID", webp.contentId);
		bundle.putString("chapterID", webp.chapterId);
		bundle.putInt("position", position);
		// An empty header map goes under the same "hesders" key the other requests fill with the
		// msisdn header.
		bundle.putSerializable("hesders", new HashMap<>());
		if (webp.userBookmarkPresenter != null) {
			webp.userBookmarkPresenter.sendRequest(bundle);
		}
	}

	/**
	 * Next chapter: passes the open chapter's tail marker. With no chapter open the marker is
	 * null, and the switch runs with null ids.
	 */
	static void switchChapter(ComicReaderWebp webp) {
		switchChapter(webp, webp.comicBook != null ? webp.comicBook.getTail() : null);
	}

	/**
	 * Opens the chapter before the current one: the head marker of the current chapter names it,
	 * as its tail marker names the next one; a head marker at Integer.MIN_VALUE names none, and
	 * the chapter list does.
	 */
	static void openPreviousChapter(ComicReaderWebp webp) {
		VolumeMarker head = webp.comicBook != null ? webp.comicBook.getHead() : null;
		if (head == null || head.getVolumeNumber() == Integer.MIN_VALUE) {
			openListedChapter(webp, -1);
		} else {
			switchChapter(webp, head);
		}
	}

	/**
	 * Same as the static switchChapter(this): opens the chapter named by the tail marker.
	 */
	final void openNextChapter() {
		switchChapter(this);
	}

	/**
	 * The shared path for every chapter change. It hides the bars and pop view, and refuses with a
	 * toast when offline and the target chapter is not downloaded. Otherwise it clears the page,
	 * info, request and retry state of the old chapter before loading the new one online or from
	 * its file.
	 */
	private static void switchChapter(ComicReaderWebp webp, VolumeMarker chapter) {
		webp.hideToolBar();
		webp.toolsBar.hidePopView();
		String s1;
		String s2;
		String s3;
		if (chapter != null) {
			s1 = chapter.getChapterId();
			s2 = chapter.getVolumeName();
			s3 = chapter.getMarkerId();
		} else {
			s3 = null;
			s2 = null;
			s1 = null;
		}
		// Only a known id is checked, so a null target skips the offline test and runs the reset
		// branch with null ids.
		if (!com.obletec.bplusc.httpservice.network.NetworkState.getInstance().isConnected() && s1 != null
				&& webp.isChapterNotDownloaded(s1)) {
			if (webp.progressDialog != null && webp.progressDialog.isDialogShowing()) {
				webp.progressDialog.dismissDialog();
			}
			com.obletec.utils.ToastUtil.show(webp.getString(com.obletec.web.R.string.network_error_hint), 1);
		} else {
			webp.contentUpdated = false;
			webp.pageReady = false;
			// The title and chapter list mark follow the new chapter before chapterId changes.
			webp.updateChapterTitle(s2, s1);
			webp.chapterId = s1;
			// chapterName takes the marker id here, while the marker's volume name went to the
			// title above.
			webp.chapterName = s3;
			webp.currentPageIndex = 0;
			webp.chapterInfo = null;
			webp.contentRequested = false;
			webp.pageStatus = null;
			webp.loadRetryCount = 0;
			// resetChapterState clears filePath and reruns checkOfflineChapter, which rewrites the
			// static autoDownload for the new chapter. The branch below depends on it, so this
			// call must stay before that test.
			webp.resetChapterState();
			if (webp.chapterDialog != null && webp.chapterDialog.getDialog() != null
					&& webp.chapterDialog.getDialog().isShowing()) {
				webp.chapterDialog.getDialog().dismiss();
			}
			webp.needRefresh = true;
			if (webp.toolsBar != null && webp.toolsBar.statusBar != null) {
				webp.toolsBar.statusBar.setVisibility(View.GONE);
			}
			if (webp.toolsBar != null && webp.toolsBar.loadingView != null) {
				webp.toolsBar.loadingView.reset();
			}
			if (webp.leftIndicator != null || webp.bottomIndicatorBar != null) {
				webp.bottomIndicatorBar.dismissPopup();
				webp.leftIndicator.dismissPopup();
			}
			// Offline: updateUI hands the loader the chapter info from the download record, the
			// chapter loads from its file, and the content request still goes out when a
			// connection exists.
			if (!autoDownload) {
				webp.updateUI();
				webp.loadChapter(webp.chapterId);
				if (webp.progressDialog != null && webp.progressDialog.isDialogShowing()) {
					webp.progressDialog.dismissDialog();
				}
				// contentRequested was cleared above, so with a connection this runs on every
				// offline switch; rotatePageQueue then lets the answer through handleResult.
				if (!webp.contentRequested
						&& com.obletec.bplusc.httpservice.network.NetworkState.getInstance().isConnected()) {
					webp.requestChapterContent();
					webp.rotatePageQueue();
				}
			} else {
				// Online: the chapter is queued on the player at once, and the bookmark list is
				// fetched again when connected.
				webp.loadChapter(webp.chapterId);
				if (com.obletec.bplusc.httpservice.network.NetworkState.getInstance().isConnected()) {
					webp.fetchContentInfo();
				}
			}
			webp.refreshTitleText();
		}
	}

	/**
	 * Removes from the cached list the first bookmark whose position equals the deleted one's; the
	 * chapter id is not compared. The bookmark icon is cleared only when the deleted mark is on
	 * the page shown: its zero-based position plus one equals the one-based currentPageIndex. For
	 * example, position 4 matches page 5.
	 */
	static void onBookmarkDeleted(ComicReaderWebp webp, BookMark mark) {
		removeMatching: {
			if (webp.bookmarks != null && webp.bookmarks.size() > 0) {
				Iterator<AddUserBookMarkNewRsp> iterator = webp.bookmarks.iterator();
				AddUserBookMarkNewRsp rsp;
				do {
					if (!iterator.hasNext()) {
						break removeMatching;
					}
					rsp = iterator.next();
				} while (rsp == null || rsp.getPosition() != mark.getPosition());
				webp.bookmarks.remove(rsp);
			}
		}
		if (!TextUtils.isEmpty(webp.chapterId) && webp.chapterId.equals(mark.getChapterId())
				&& mark.getPosition() + 1 == webp.currentPageIndex && webp.moreView != null) {
			webp.moreView.setBookmarked(false);
		}
	}

	/**
	 * Handles a chapter that must be bought. The chapter's extra must be its ContentProductInfo;
	 * without one the reader shows that the order failed and closes with a shelf update.
	 */
	static void onChapterOrderInfo(ComicReaderWebp webp, com.mitemex.comicplayer.page.Chapter book,
			VolumeMarker chapter) {
		webp.orderChapterId = chapter.getChapterId();
		Object o1 = book.getExtra();
		ContentProductInfo info;
		if (o1 != null && o1 instanceof ContentProductInfo) {
			info = (ContentProductInfo) o1;
		} else {
			info = null;
		}
		if (info == null) {
			com.obletec.utils.ToastUtil.show(webp.getString(com.obletec.web.R.string.boutique_reserve_failed), 0);
			webp.exitReader(true);
		} else {
			webp.productInfo = info;
			webp.chargeMode = info.chargeMode;
			webp.productId = info.productID;
			// autoOrder set: start from page 0 and try to get the chapter without asking the user.
			if (webp.autoOrder) {
				webp.currentPageIndex = 0;
				if (webp.toolsBar != null && webp.toolsBar.loadingView != null) {
					webp.toolsBar.loadingView.reset();
				}
				if (webp.chargeMode != null) {
					// Charge mode "2" requests the content directly only when two things hold.
					// First, either a CMCC binding is needed and the pay type is available, or the
					// member right already covers it. Second, the product's vip fee equals
					// expectedVipFee, ignoring case. Any other case opens the charge screen
					// (request type 3), closes the wait dialog and turns autoOrder off.
					if (webp.chargeMode.equals("2")) {
						if ((com.obletec.common.reader.PayUtils.needsCmccBinding(webp.productInfo)
								&& com.obletec.common.reader.PayUtils.isPayTypeAvailable(info)
								|| com.obletec.common.reader.PayUtils.isSubscribedByMemberRight(webp.vipLevel,
										webp.productInfo))
								&& webp.expectedVipFee != null && info.vipFee != null
								&& webp.expectedVipFee.equalsIgnoreCase(info.vipFee)) {
							if (webp.productInfo != null) {
								webp.productId = webp.productInfo.productID;
							}
							webp.requestContent(webp.orderChapterId);
						} else {
							webp.openChargeActivity(3);
							if (webp.progressDialog != null && webp.progressDialog.isDialogShowing()) {
								webp.progressDialog.dismissDialog();
							}
							webp.autoOrder = false;
						}
					} else {
						if (webp.productInfo != null) {
							webp.productId = webp.productInfo.productID;
						}
						webp.requestSubscribe(webp.orderChapterId);
					}
				}
			} else {
				// Without autoOrder the user decides on the charge screen; the loading view and
				// wait dialog are cleared first.
				if (webp.toolsBar != null && webp.toolsBar.loadingView != null) {
					webp.toolsBar.loadingView.reset();
				}
				webp.openChargeActivity(3);
				if (webp.progressDialog != null && webp.progressDialog.isDialogShowing()) {
					webp.progressDialog.dismissDialog();
				}
				webp.currentPageIndex = 0;
			}
		}
	}

	static void loadChapterFor(ComicReaderWebp webp, String chapterId) {
		webp.loadChapter(chapterId);
	}

	/**
	 * Closes the reader without the shelf update or the close animation that exitReader(true) may
	 * start.
	 */
	static void finishOrderQuietly(ComicReaderWebp webp) {
		webp.exitReader(false);
	}

	/**
	 * Returns false, the flag's new value.
	 */
	static boolean clearFirstShow(ComicReaderWebp webp) {
		webp.isFirstShow = false;
		return false;
	}

	/**
	 * Despite the name, it saves reading progress and asks for an immediate bookshelf sync.
	 */
	static void refreshContent(ComicReaderWebp webp) {
		webp.saveReadingProgress(true);
	}

	static boolean markGuideShown(ComicReaderWebp webp) {
		webp.guideShown = true;
		return true;
	}

	/**
	 * Only online reading (autoDownload) needs the network. Without one, the wait dialog closes
	 * and a toast reports it, but the reader stays open.
	 */
	static void checkNetwork(ComicReaderWebp webp) {
		if (!com.obletec.bplusc.httpservice.network.NetworkState.getInstance().isConnected() && autoDownload) {
			if (webp.progressDialog != null && webp.progressDialog.isDialogShowing()) {
				webp.progressDialog.dismissDialog();
			}
			com.obletec.utils.ToastUtil.show(webp.getString(com.obletec.web.R.string.network_error_hint), 1);
		}
	}

	/**
	 * Same as refreshContent: saves progress with an immediate sync.
	 */
	static void refreshContentAfterLogin(ComicReaderWebp webp) {
		webp.saveReadingProgress(true);
	}

	/**
	 * Drops the share dialog so showShareDialog builds a new one; returns null, the new value.
	 */
	static com.obletec.bplusc.reader.book.ShareDialog2 clearShareDialog(ComicReaderWebp webp) {
		webp.shareDialog = null;
		return null;
	}

	/**
	 * Toggles the bars. When shown, they are hidden with animation and the top offset goes to 0.
	 * Otherwise they are shown, and the screen y of the pop view (if visible) or of the bottom bar
	 * is recorded.
	 */
	static void toggleToolbars(ComicReaderWebp webp) {
		if (webp.menuShowing) {
			webp.setOnlineState(false);
			webp.topBarOffset = 0.0F;
		} else {
			webp.saveProgress(false);
			// The top offset is the title bar plus the status bar, e.g. 48 + 24 = 72 px.
			webp.topBarOffset = webp.titleBarHeight + webp.statusBarHeight;
			int[] location = {0, 0};
			if (webp.toolsBar.popView != null && webp.toolsBar.popView.getVisibility() == View.VISIBLE) {
				webp.toolsBar.popView.getLocationOnScreen(location);
			} else {
				webp.toolsBar.bottomBar.getLocationOnScreen(location);
			}
			webp.toolbarScreenY = location[1];
		}
	}

	/**
	 * Cancelled Timer objects cannot take new tasks, so both the task and the timer are dropped
	 * and startDelayTimer builds fresh ones.
	 */
	static void cancelDelayTimer(ComicReaderWebp webp) {
		if (webp.delayTask != null) {
			webp.delayTask.cancel();
			if (webp.delayTimer != null) {
				webp.delayTimer.cancel();
			}
			webp.delayTask = null;
			webp.delayTimer = null;
		}
	}

	/**
	 * HideDialogTimerTask runs 4000 ms later on the timer's own background thread, not the main
	 * thread.
	 */
	static void startDelayTimer(ComicReaderWebp webp) {
		webp.delayTimer = new Timer();
		webp.delayTask = new HideDialogTimerTask(webp);
		webp.delayTimer.schedule(webp.delayTask, 4000L);
	}
	private CenterMenuPanel overlayView;
	float topBarsHeight;
	float bottomBarTop;
	float toolbarHeight;
	ChapterListData chapterListData;
	String chapterListResultCode;
	boolean batteryShown;
	ComicHelpDialog guideDialog;
	ImageView batterySwitchIcon;
	public boolean toolsBarVisible;
	RelativeLayout readerLayout;
	protected float zoomScale;
	String readPosition;
	int startPageIndex;
	public boolean reopened;
	public boolean chapterLoaded;
	String fileExtension;
	protected String cartoonType;
	private int screenWidth;
	public boolean chapterSwitched;
	List<String> chapterIds;
	private boolean firstLoad;
	public boolean isLandscape;
	boolean localContentLoaded;
	private boolean progressSaved;
	boolean loadFinished;
	boolean lastPageReached;
	String shareText;
	private float lastTouchX;
	boolean landscapeRequested;
	private MediaListener storageListener;
	int readMode;
	ComicPage chapterSource;
	private boolean sameChapter;
	private Lifecycle playerHelper;
	private WebpComicLoader.PageListener pageChangeListener;
	int chapterListStart;
	int chapterListCount;
	RequestCallback requestListener;
	protected View.OnClickListener clickListener;
	View.OnClickListener guideClickListener;
	LoginListener loginListener;
	LoginListener refreshLoginListener;
	private BroadcastReceiver authReceiver;
	private boolean isDestroying;
	private Animation.AnimationListener animationListener;

	/**
	 * Shows the settings drawer as a focusable popup at the right edge (gravity 5 is
	 * Gravity.RIGHT) over rootLayout. The popup wraps its width (-2) and fills the height (-1);
	 * soft input mode 16 is adjust-resize.
	 */
	static void showSettingPopup(ComicReaderWebp reader) {
		View view = reader.getLayoutInflater().inflate(R.layout.comic_bottom_setting_drawer, null);
		reader.popupMenu = new PopupWindow(view, -2, -1, true);
		// A non-null background lets the popup react to outside touches, which PopupWindow needs
		// on older platform versions.
		reader.popupMenu.setBackgroundDrawable(new BitmapDrawable(reader.context.getResources()));
		reader.popupMenu.setAnimationStyle(R.style.AnimationRightFade);
		reader.popupMenu.setSoftInputMode(16);
		Rect rect = new Rect();
		((Activity) reader.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int offset = rect.bottom - reader.popupMenu.getWidth();
		reader.popupMenu.showAtLocation(reader.rootLayout, 5, -offset, 0);
		reader.popupMenu.setOutsideTouchable(true);
		reader.popupMenu.setTouchInterceptor(new TouchInterceptListener(reader));
		reader.aboutHelpLayout = (RelativeLayout) view.findViewById(R.id.about_help_layout);
		reader.aboutHelpLayout.setOnClickListener(new OpenMenuClickListener(reader));
		reader.batterySwitchIcon = (ImageView) view.findViewById(R.id.battery_switch_on_off);
		// The switch icon shows the current battery setting: open when batteryShown, closed
		// otherwise.
		if (reader.batteryShown) {
			reader.batterySwitchIcon.setBackgroundResource(R.drawable.comic_set_open);
		} else {
			reader.batterySwitchIcon.setBackgroundResource(R.drawable.comic_set_colse);
		}
		reader.batterySwitchIcon.setOnClickListener(new BatteryToggleClickListener(reader));
	}

	// Each guide is shown only once: landscape guide, or the guide of the current read mode
	static void showGuideDialog(ComicReaderWebp reader) {
		if (reader.isLandscape) {
			if (ReaderSettings.isLandscapeGuideNeeded()) {
				reader.guideDialog = new ComicHelpDialog(reader.context, reader.guideClickListener, 4);
				reader.guideDialog.show();
				ReaderSettings.setLandscapeGuideShown();
			}
		} else {
			// Modes 1, 2 and 3 each have their own first-time flag. Clearing the flag right after
			// showing makes each guide appear once. In landscape only the landscape guide is
			// considered.
			if (reader.readMode == 1 && AppPreferences.isComicFirstScroll()) {
				reader.guideDialog = new ComicHelpDialog(reader.context, reader.guideClickListener, 1);
				reader.guideDialog.show();
				AppPreferences.clearComicFirstScroll();
			}
			if (reader.readMode == 2 && AppPreferences.isComicFirstPagerLeftHand()) {
				reader.guideDialog = new ComicHelpDialog(reader.context, reader.guideClickListener, 2);
				reader.guideDialog.show();
				AppPreferences.clearComicFirstPagerLeftHand();
			}
			if (reader.readMode == 3 && AppPreferences.isComicFirstPagerRightHand()) {
				reader.guideDialog = new ComicHelpDialog(reader.context, reader.guideClickListener, 3);
				reader.guideDialog.show();
				AppPreferences.clearComicFirstPagerRightHand();
			}
		}
	}

	/**
	 * Moves to a zero-based page; updatePageSeek turns negative values into 0.
	 */
	static void seekPage(ComicReaderWebp reader, int page) {
		reader.updatePageSeek(page);
	}

	static boolean markLoadFinished(ComicReaderWebp reader) {
		reader.loadFinished = true;
		return true;
	}

	static void ignoreCallback() {
	}

	/**
	 * A null or empty chapter name leaves the title unchanged, because formatTitle returns null
	 * for it.
	 */
	static void updateChapterTitle(ComicReaderWebp reader) {
		if (reader.toolsBar != null && reader.toolsBar.titleBar != null) {
			String title = null;
			if (reader.chapterName != null) {
				title = reader.formatTitle(reader.chapterName);
			}
			if (title != null) {
				reader.toolsBar.titleBar.setChapterTitle(title);
			}
		}
	}

	/**
	 * Reloads the chapter online even when a downloaded copy exists.
	 */
	static void forceReloadChapter(ComicReaderWebp reader) {
		reader.reloadChapter(true);
	}

	static void requestChapterList(ComicReaderWebp reader) {
		if (reader.chapterListPresenter == null) {
			// Built on first use with request code 67 and kept for later pages of the list.
			reader.chapterListPresenter = new GetChapterListPresenter(67, reader.requestListener, GetChapterListRsp.class);
		}
		if (reader.chapterListPresenter != null) {
			Bundle bundle = new Bundle();
			bundle.putString("contentId", reader.contentId);
			bundle.putInt("start", reader.chapterListStart);
			bundle.putInt("count", reader.chapterListCount);
			// The list request sends versionCartoon as the number 4, while the content requests
			// send cartoonVersion as text.
			bundle.putInt("versionCartoon", 4);
			// asked without waiting: the reader calls this on the main thread, where the answer is
			// delivered, so a synchronous request there never got its answer
			reader.chapterListPresenter.sendRequest(bundle);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set before super.onCreate and setContentView, so the first layout
		// already has no status bar.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// The settings must be initialised first, since the landscape and night settings below
		// read them.
		ReaderSettings.init(this);
		
		context = this;
		instance = this;
		EventTracker.markTime("time_cartoonReadOnlineLoad");
		
		firstLoad = true;
		
		int savedMode = AppPreferences.getComicFlipMode();
		// -1 means no flip mode was saved. Scroll mode 1 is then used, and displayMode follows
		// readMode.
		if(savedMode == -1){
			readMode = 1;
		}
		else{
			readMode = savedMode;
		}
		displayMode = readMode;
		
		setContentView(R.layout.activity_comic_reader_webp);
		// Must run before the player is built. It fills contentId and chapterId and, through
		// checkOfflineChapter, sets autoDownload, which decides below whether the chapter loads
		// now or after the views exist.
		loadIntentExtras();

		// Zoom ratio, maximum and limit go back to their defaults for each new reader.
		Config.resetZoomRatio();
		Config.resetZoomMax();
		Config.resetZoomLimit();
		comicPlayer = (ComicPlayer<VolumeMarker>) findViewById(R.id.comic_player);
		comicPlayer.bindAdapter(2, 1, new ImageViewFactory());
		comicPlayer.bindAdapter(1, 1, new ScrollContentViewFactory());
		comicPlayer.bindAdapter(1, 2, new VolViewFactory());
		
		//根据设置来定本页方向
		if(ReaderSettings.isLandscapeReading())
		{
			// Landscape reading always uses player mode 1; otherwise the saved flip mode decides.
			comicPlayer.setMode(1, false);
		}
		else
		{
			comicPlayer.setMode(readMode, false);
		}
		
		// The new player takes its helper as the touch controller (set below).
		playerHelper = playerCallback;
		comicPlayer.setPageListener(new LoadingDialog(this));
		
		if (null != comicPlayer) {
			if (!NetworkManager.getInstance().isConnected()) {
				comicPlayer.setCurrentPage(0);
			} else {
				String network = NetworkManager.getNetworkGeneration();
				if ("WIFI".equals(network)) {
					comicPlayer.setCurrentPage(10);
				} else {
					comicPlayer.setCurrentPage(5);
				}
			}
		}
		
		comicPlayer.setTouchController(playerHelper);
		comicPlayer.setPageListener(new LoadingDialog(this));
		
		String bookId = contentId;
		String filePath = StoragePaths.getSdCardRoot() + "/Reader/Books/";
		File file = new File(filePath);
		// chapterState must exist before loadChapter, which calls its putPageIndex, and before
		// setDataSet hands it to the player.
		chapterState = new WebpComicLoader(this, bookId);
		chapterState.setPageListener(chapterStateListener);
		comicPlayer.setDataSet(chapterState);
		// The player reports page selections and chapter loads to these two.
		comicPlayer.setModeListener(new ComicPageListener(this));
		comicPlayer.setDataProvider(new PageLoadListener(this));
		messageHandler = new ComicMessageHandler();
		// Online reading queues the chapter at once. Offline reading waits until the views and
		// chapter info exist (further down).
		if(autoDownload)
		{
			chapterState.setDownloadEnabled(autoDownload);
			loadChapter(chapterId);
		}
		
		// displayMetrics must be filled before initializeViews(true) builds the indicator bars,
		// which read its width and density.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		drawerLayout = (DrawerLayout)findViewById(R.id.comic_main_drawer_layout);
		drawerLayout.addDrawerListener(new ReaderDrawerListener(this));
		rootLayout = (RelativeLayout)findViewById(R.id.comic_content_view);
		contentFrame = (FrameLayout) findViewById(R.id.chapter_main);
		// The chapter list lives in the drawer frame. openChapterList and the button logic later
		// read chapters from it.
		chapterGridView = new ChapterGridView(this);
		contentFrame.addView(chapterGridView);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		if (Build.VERSION.SDK_INT > 9) {
			// permitAll lifts every StrictMode thread check for the main thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// true makes the indicator bars and tool bar on this first open; later calls with false
		// keep them.
		this.initializeViews(true);
		
		this.updateIndicatorButtons();
		this.initializeService();
		
		// contentUpdated marks the chapter as shown. The offline load here sets it, so later paths
		// that test it do not load the pages again.
		if(!autoDownload && !contentUpdated)
		{
			this.loadComicPages();
			chapterState.setDownloadEnabled(autoDownload);
			loadChapter(chapterId);
			contentUpdated = true;
		}
		lastPageIndex = 1;
		
		// Result code 2 is set in advance. onPause replaces it with RESULT_OK and the chapter
		// extras when it saves a bookmark.
		this.setResult(2);
		
		IntentFilter filter2 = new IntentFilter();
		// One receiver takes the reader action, connectivity changes, screen unlock and
		// download-finished broadcasts; onDestroy unregisters it.
		filter2.addAction("com.renvilia.reader.ui.COMICREADER");
		filter2.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter2.addAction("android.intent.action.USER_PRESENT");
		filter2.addAction("action_download_finishcom.ophone.reader.ui");
		registerReceiver(networkReceiver, filter2);
		// Runs after the chapter grid exists, since openChapterList hands it the book and chapter
		// extras.
		openChapterList();
		// Online reading without a connection ends here. finish only schedules the close, so the
		// rest of onCreate still runs and registers what onDestroy later unregisters.
		if (!NetworkManager.getInstance().isConnected() && autoDownload) {

			EventTracker.onEvent(this, "successRate_comic_online", "bad_network");
			ToastUtils
					.show(this, getString(com.obletec.web.R.string.network_error_hint), 1);
			finish();
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("AUTHENTICATE_SUCCESScom.ophone.reader.ui");
		filter.addAction("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
		registerReceiver(accountReceiver, filter);
		updateBookmarkState();
		// toolsBar exists only because initializeViews(true) ran above; its title bar serves as
		// the action bar, hidden from the start.
		setSupportActionBar(this.toolsBar.titleBar);
		this.getSupportActionBar().hide();
		StoragePaths.addListener(stateCallback);
		EventTracker.onEvent(context, "bookReaderPage_enterComicPage");
		// A one-time notice when the fascicle version of this book was upgraded; the flag is
		// cleared after showing.
		if(FascicleVersionHelper.isVersionUpgraded(contentId)){
			com.obletec.utils.ToastUtil.show(this, R.string.comic_cartoon_version_upgrade, 1);
			FascicleVersionHelper.clearVersionUpgraded(contentId);
		}
		
		if(ReaderSettings.isLandscapeReading()){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			isLandscape = true;
		}
		// updateOrientation needs isLandscape, which the landscape setting just set.
		this.toolsBar.bottomBar.updateOrientation(isLandscape);
	}

	/**
	 * Pages of the open chapter, or 0 when none is open.
	 */
	final int getPageCount() {
		return comicBook != null ? comicBook.getPageCount() : 0;
	}

	/**
	 * Returns the one-based number of the selected page (chapterSource). An image page gives its
	 * index plus one, e.g. index 4 gives 5. An end page before the loaded pages gives 1, and one
	 * after them gives the page count. Any other page gives the page count. No selected page gives
	 * 1, and an exception while reading leaves 0 and also returns 1.
	 */
	final int getCurrentPageNumber() {
		int page;
		if (chapterSource == null) {
			page = 1;
		} else {
			page = 0;
			try {
				if (chapterSource instanceof ImagePage) {
					page = ((ImagePage) chapterSource).getPageIndex();
				} else if (chapterSource instanceof EndPage) {
					int pageCount = comicBook.getPageCount();
					if (((EndPage) chapterSource).getPageIndex() < comicBook.getLoadedPageCount()) {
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
	 * Stores the result code of a chapter list answer (code 67); the list data is kept only for
	 * "0". It returns true for every code, so the caller treats the answer as handled.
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

	/**
	 * Queues a chapter on the player. It clears the load flags and tells the loader which page to
	 * open (startPageIndex). scrollFirstPage asks for a single scroll there when that page is past
	 * the first.
	 */
	final void loadChapter(String chapter) {
		if (readPosition != null) {
			readPosition.trim().length();
		}
		chapterListLoaded = false;
		loadFinished = false;
		lastPageReached = false;
		chapterState.putPageIndex(contentId, chapter, startPageIndex);
		scrollFirstPage = startPageIndex > 0;
		ComicPlayer<VolumeMarker> player = this.comicPlayer;
		VolumeMarker source = new VolumeMarker();
		source.setVolId(contentId);
		source.setMarkerTag(chapter);
		// The player keeps the page shown only when it opens the volume it shows again (ComicLoadTask): the chapter
		// shown keeps its volume number, another chapter takes the next and opens at its start page.
		if (comicBook != null) {
			// Example: with volume index 4, reopening the same chapter keeps 4, while another
			// chapter gets 5.
			source.setVolumeNumber(comicBook.getVolumeIndex() + (TextUtils.equals(chapter, comicBook.getCover().getChapterId()) ? 0 : 1));
		}
		player.addItem(source);
		// Reading time is counted from each chapter load.
		ReadTimeTracker.start();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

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
		if (chapterDialog != null && chapterDialog.getDialog() != null && chapterDialog.getDialog().isShowing()) {
			chapterDialog.dismiss();
		}
		if (readerDialog != null && readerDialog.getDialog() != null && readerDialog.getDialog().isShowing()) {
			readerDialog.dismiss();
		}
		// toolsBarVisible was just cleared, so this takes the saveProgress(false) branch, showing
		// the bars without animation.
		if (reopened) {
			if (!toolsBarVisible) {
				saveProgress(false);
			} else {
				setOnlineState(false);
			}
		}
		this.launchIntent = intent;
		contentUpdated = false;
		chapterInfo = null;
		localContentLoaded = false;
		readPosition = null;
		retryCount = 0;
		// The old ids are kept because loadIntentExtras overwrites them; both must match for
		// sameChapter.
		String previousContentId = contentId;
		String previousChapterId = this.chapterId;
		loadIntentExtras();
		sameChapter = false;
		if (TextUtils.equals(previousContentId, contentId) && TextUtils.equals(previousChapterId, this.chapterId)) {
			sameChapter = true;
		}
		if (autoDownload) {
			chapterState.setDownloadEnabled(autoDownload);
			if (sameChapter) {
				// The same chapter only scrolls when the requested page differs, and no reload
				// happens.
				if (startPageIndex != currentPageIndex) {
					comicPlayer.scrollToPage(startPageIndex);
				}
			} else {
				loadChapter(this.chapterId);
			}
		}
		// false keeps the existing tool bar and indicator bars and rebuilds the dialogs, views and
		// presenters.
		initializeViews(false);
		initializeService();
		openChapterList();
		if (sameChapter) {
			chapterGridView.setCurrentChapter(this.chapterId);
		}
		lastPageIndex = 1;
		updateBookmarkState();
		// localContentLoaded was cleared above, so offline reading asks for chapter info here on
		// each reopen.
		if (!autoDownload && !localContentLoaded) {
			requestChapterInfo();
			rotatePageQueue();
		}
		if (!sameChapter) {
			onChapterChanged();
		}
		sameChapter = false;
		// super.onNewIntent runs after the reader state is rebuilt; the chapter drawer is closed
		// last.
		super.onNewIntent(intent);
		drawerLayout.closeDrawer(contentFrame);
	}

	@Override
	protected void onResume() {
		ReadTimeTracker.resume();
		BrightnessUtils.apply(this, false);
		// The listening, book, magazine and local readers are finished, so this reader is the only
		// one left open.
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
		// The bars are recreated when onDestroy or an earlier step left them null, and start at
		// page 1.
		if (bottomIndicatorBar == null) {
			initNextIndicatorBar();
			bottomIndicatorBar.setCurrentIndex(1);
			bottomIndicatorBar.setCurrentPage(1);
			bottomIndicatorBar.clearFocus();
		}
		if (leftIndicator == null) {
			initPrevIndicatorBar();
			leftIndicator.setCurrentIndex(1);
			leftIndicator.setCurrentPage(1);
			leftIndicator.clearFocus();
		}
		if (comicPlayer != null && toolsBar != null) {
			// With the bars up, their total top height and the bottom bar's screen y are recorded
			// again for touch handling.
			if (toolsBarVisible) {
				topBarsHeight = toolbarHeight + statusBarHeight;
				int[] location = {0, 0};
				if (toolsBar.popView != null && toolsBar.popView.getVisibility() == View.VISIBLE) {
					toolsBar.popView.getLocationOnScreen(location);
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
			ReaderSettings.refresh();
			initVolume();
		}
		if (landscapeRequested && toolsBar != null) {
			toolsBar.hidePopView();
			// this picture format cannot be shown in landscape
			if (".p2f".equalsIgnoreCase(fileExtension) && "2".equalsIgnoreCase(cartoonType)) {
				ToastUtils.show(context, getString(com.obletec.web.R.string.picture_unsuport_lanscape));
				// super.onResume must run on every path, including this early return, or the
				// activity framework throws.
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
    public static boolean isOnline = true;
    private ComicPageView flipView;
    private ComicPageView pageView;
    private String cachedImagePath;
    float titleHeight;
    private float bottomBarHeight;
    private PaymentRequestPresenter chapterContentPresenter;
    private ContentRequestPresenter contentRequestPresenter;
    private SubscribePresenter subscribePresenter;
    String pendingChapterId;
    String cachedUrl;
    ChatSession readerHelper;
    ComicSettingDialog optionsDialog;
    public boolean altDialogStyle;
    protected String chapterNumText;
    protected boolean contentLoaded;
    private boolean bookmarkEnabled;
    /**
     * True while auto play runs; onPause stops auto play and clears it when the page view is not
     * enabled.
     */
    boolean autoPlayActive;
    /**
     * True while a purchase is under way. Error answers open the charge screen only while it is
     * set, and clear it as they do, so the screen opens once per purchase.
     */
    boolean isBuying;
    BookDownloadDialog bookMenu;
    private String mBookmarkToken;
    protected String chapterDescription;
    /**
     * Zero-based page that onPause saves to the bookmark stores. Each call of the two part-content
     * handlers also raises it by one through their log strings.
     */
    private int currentPage;
    int pageCount;
    public boolean isDayMode;
    private MediaListener imageLoadListener;
    boolean hasPendingDownload;
    boolean isReleased;
    protected View.OnClickListener optionsClickListener;
    protected View.OnClickListener fontClickListener;
    protected View.OnClickListener fontClickListener2;
    protected View.OnClickListener chapterClick;
    protected View.OnClickListener buyClickListener;
    protected View.OnClickListener addBookmarkClickListener;
    protected View.OnClickListener backClickListener2;
    LoginListener loginHandler;
    protected View.OnClickListener chapterClickListener;
    Handler handler;
    LoginListener bookmarkLoginListener;
    LoginListener pageLoginListener;
    LoginListener downloadLoginListener;
    LoginListener chargeCallback;
    LoginListener orderLoginListener;
    public LoginListener loginCallback2;
    LoginListener commentLoginListener;
    private BroadcastReceiver batteryReceiver;
    private boolean isStatisticsReceiverRegister;

    @Override
    protected void onPause() {
        ReadTimeTracker.pause();
        // Reading time pauses before any saving, so saving work is not counted as reading.
        super.onPause();
        if (!isStatisticsReceiverRegister) {
            // Auto play does not continue in the background: it stops, the display view closes,
            // and the wake lock is released.
            if (autoPlayActive && !isEnabled) {
                saveProgress(false);
                closeDisplayView();
                autoPlayActive = false;
            }

            if (!fullScreenMode) {
                // Example: page 3 of 20 gives buildPageName the pair (3, 20) and bookTitle "15%",
                // the progress text the stores receive.
                if (bookmarkEnabled && contentLoaded && !isEnabled) {
                    buildPageName(currentPage + 1, pageCount);
                    if (chapterId == null && chapterInfo != null) {
                        chapterId = chapterInfo.getChapterId();
                    }
                    if (chapterName == null && chapterInfo != null) {
                        chapterName = chapterInfo.getVolumeId();
                    }
                    if (chapterName != null) {
                        // 更新服务器书签
                        if (LoginHelper4.isLoggedIn()) {
                            if (NetworkManager.getInstance().isConnected()) {
                                sendBookmarkRequest(currentPage, false);
                            } else {
                                sendBookmarkRequest(currentPage, true);
                            }
                        }
                        // 添加到最近阅读列表
                        if (RecentlyReadMoreActivity.recentCountSnapshot == RecentlyReadMoreActivity.recentCount) {
                            RecentlyReadMoreActivity.recentCount++;
                        }
                        // The resource type maps to the stored content type: "1" → "2", "2" → "6",
                        // anything else "0".
                        String SourceType = "0";
                        if (chapterDescription != null
                                && chapterDescription.equalsIgnoreCase("1")) {
                            SourceType = "2";
                        } else if (chapterDescription != null
                                && chapterDescription.equalsIgnoreCase("2")) {
                            SourceType = "6";
                        }
                        // Without a login the bookmark is stored under the fixed user id "00001".
                        String userId = "00001";
                        if (LoginHelper4.isLoggedIn()) {
                            userId = ReaderSettings.getUserId();
                        }
                        SystemBookmark systembookmark = new SystemBookmark();
                        if (accountId != null) {
                            systembookmark.setUser(accountId);
                        }
                        if (bigLogo != null) {
                            systembookmark.setBigLogo(bigLogo);
                        }
                        if (chapterId != null) {
                            systembookmark.setChapterId(chapterId);
                        }
                        if (chapterName != null) {
                            systembookmark.setChapterName(StringUtils2.encode(chapterName));
                        }
                        systembookmark.setContentId(contentId);
                        if (bookName != null) {
                            systembookmark.setBookName(StringUtils2.encode(bookName));
                        }
                        systembookmark.setContentType(SourceType);
                        systembookmark.setSyncState("0");
                        systembookmark.setPosition(Long.valueOf(currentPage));
                        if (bookTitle != null) {
                            systembookmark.setProgressText(chapterName + " "
                                    + getString(com.obletec.web.R.string.book_mark_page_name_1)
                                    + (currentPage + 1)
                                    + getString(com.obletec.web.R.string.book_mark_page_name_2));
                        }
                        if (authorName != null) {
                            systembookmark.setAuthorName(authorName);
                        }
                        systembookmark.setReadTime(Long.valueOf(System.currentTimeMillis()));
                        systembookmark.setUserId(userId);
                        systembookmark.setVersion("2.0");
                        SystemBookmarkDao.getInstance().save(systembookmark);

                        // The result intent copies the launch intent and adds the chapter and
                        // page, so the caller can reopen at this spot.
                        Intent data = (Intent) getIntent().clone();
                        data.putExtra("CHAPTER_ID_TAG", chapterId);
                        data.putExtra("CHAPTER_NAME_TAG", chapterName);
                        data.putExtra("CHAPTER_NUM_TAG", currentPage);
                        setResult(RESULT_OK, data);
                        if (chapterGridView != null) {
                            chapterGridView.updateChapterInfo(contentId, chapterId, chapterName,
                                    currentPage, bigLogo);
                        }
                    }

                    buildPageName(currentPage + 1, pageCount);
                    if (chapterId == null && chapterInfo != null) {
                        chapterId = chapterInfo.getChapterId();
                    }
                    if (chapterName == null && chapterInfo != null) {
                        chapterName = chapterInfo.getVolumeId();
                    }
                    // The same mapping as SourceType above, as a number for the bookshelf manager.
                    int shelfSourceType = chapterDescription != null && chapterDescription.equalsIgnoreCase("1") ? 2
                            : chapterDescription != null && chapterDescription.equalsIgnoreCase("2") ? 6 : 0;
                    String chapterPageName = chapterName + " "
                            + getString(com.obletec.web.R.string.book_mark_page_name_1)
                            + (currentPage + 1)
                            + getString(com.obletec.web.R.string.book_mark_page_name_2);
                    BookshelfManager.getInstance().updateReadingProgress(shelfSourceType, contentId,
                            chapterId, chapterName, currentPage, chapterPageName);
                }

                // Books already on the shelf get their shelf record updated; cartoonOrderType then
                // carries the mapped content type into addToShelf.
                if (contentId != null && BookDaoManager.getInstance().contains(contentId)
                        && comicPlayer != null && toolsBar != null) {
                    buildPageName(currentPage + 1, pageCount);
                    if (chapterId == null && chapterInfo != null) {
                        chapterId = chapterInfo.getChapterId();
                    }
                    if (chapterName == null && chapterInfo != null) {
                        chapterName = chapterInfo.getVolumeId();
                    }
                    if (chapterName != null) {
                        if (chapterDescription != null
                                && chapterDescription.equalsIgnoreCase("1")) {
                            cartoonOrderType = "2";
                        } else if (chapterDescription != null
                                && chapterDescription.equalsIgnoreCase("2")) {
                            cartoonOrderType = "6";
                        }
                        addToShelf();
                    }
                }
            }
            // For shelf books, saveReadingProgress also syncs the progress and refreshes the
            // chapter list mark.
            if (contentId != null && BookDaoManager.getInstance().contains(contentId)) {
                saveReadingProgress(false);
            }
            hasSavedProgress = true;
        }
    }

    @Override
    public void onDestroy() {
        // The read duration is reported first, while contentId, bookName and the chapter are still
        // set; they are cleared further down.
        cancelPendingTasks();
        ReaderSettings.setNightMode(isNightMode);
        isDestroying = true;
        isReleased = true;
        // Only this activity clears the static reference, so a newer reader that has already taken
        // its place keeps it.
        if (instance == this) {
            instance = null;
        }
        // Each presenter is destroyed before its field is dropped, so answers in flight are not
        // delivered to a closing reader.
        if (chapterContentPresenter != null) {
            chapterContentPresenter.destroy();
            chapterContentPresenter = null;
        }

        if (contentRequestPresenter != null) {
            contentRequestPresenter.destroy();
            contentRequestPresenter = null;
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

        if (chapterInfoPresenter != null) {
            chapterInfoPresenter.destroy();
            chapterInfoPresenter = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        if (titleShowAnim != null) {
            titleShowAnim.cancel();
            titleShowAnim = null;
        }
        if (titleHideAnim != null) {
            titleHideAnim.cancel();
            titleHideAnim = null;
        }
        if (bottomBarShowAnim != null) {
            bottomBarShowAnim.cancel();
            bottomBarShowAnim = null;
        }
        if (bottomBarHideAnim != null) {
            bottomBarHideAnim.cancel();
            bottomBarHideAnim = null;
        }

        if (leftIndicator != null) {
            leftIndicator.setBackgroundDrawable(null);
            leftIndicator.release();
            leftIndicator.removeAllViews();
            leftIndicator = null;
        }
        if (bottomIndicatorBar != null) {
            bottomIndicatorBar.setBackgroundDrawable(null);
            bottomIndicatorBar.release();
            bottomIndicatorBar.removeAllViews();
            bottomIndicatorBar = null;
        }
        networkPresenter = null;

        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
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
        isBuying = false;
        pendingUrl = null;
        lastPageIndex = 0;
        if (flipView != null) {
            flipView.release();
            flipView = null;
        }
        if (pageView != null) {
            pageView.release();
            pageView = null;
        }
        filePath = null;
        if (toolsBar != null) {
            toolsBar.hidePopView();
            toolsBar.release();
            toolsBar = null;
        }
        cachedImagePath = null;
        contentId = null;
        chapterId = null;
        bookName = null;
        chapterName = null;
        chapterNumText = null;
        bigLogo = null;
        chapterInfo = null;
        contentUpdated = false;
        audioManager = null;
        hasSavedProgress = false;
        bookTitle = null;
        mBookmarkToken = null;
        chapterDescription = null;
        pendingChapterId = null;
        shareText = null;
        cartoonOrderType = null;
        accountId = null;
        authorName = null;
        pageId = null;
        blockId = null;

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        launchIntent = null;
        // Both receivers were registered in onCreate and are unregistered here; the battery
        // receiver is unregistered only if it exists.
        unregisterReceiver(networkReceiver);
        networkReceiver = null;
        unregisterReceiver(accountReceiver);
        accountReceiver = null;

        if (chapterGridView != null) {
            chapterGridView.release();
            chapterGridView = null;
        }
        if (favoriteIds != null) {
            favoriteIds.clear();
            favoriteIds = null;
        }
        if (bookmarks != null) {
            bookmarks.clear();
            bookmarks = null;
        }
        if (loginHandler != null) {
            loginHandler = null;
        }
        if (pageLoginListener != null) {
            pageLoginListener = null;
        }
        if (loginCallback2 != null) {
            loginCallback2 = null;
        }
        if (chargeCallback != null) {
            chargeCallback = null;
        }
        if (orderLoginListener != null) {
            orderLoginListener = null;
        }
        if (downloadLoginListener != null) {
            downloadLoginListener = null;
        }
        if (bookmarkLoginListener != null) {
            bookmarkLoginListener = null;
        }
        if (commentLoginListener != null) {
            commentLoginListener = null;
        }
        if (recentReadRecord != null) {
            recentReadRecord = null;
        }
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        if (productInfo != null) {
            productInfo = null;
        }
        if (historyStack != null) {
            historyStack.clear();
            historyStack = null;
        }
        if (chapterDialog != null) {
            if (chapterDialog.getDialog() != null
                    && chapterDialog.getDialog().isShowing()) {
                chapterDialog.dismiss();
            }
            chapterDialog.release();
            chapterDialog = null;
        }
        if (readerDialog != null) {
            if (readerDialog != null && readerDialog.getDialog() != null
                    && readerDialog.getDialog().isShowing()) {
                readerDialog.dismiss();
            }
            readerDialog.release();
            readerDialog = null;
        }
        if (bookMenu != null) {
            if (bookMenu.isShowing()) {
                bookMenu.dismiss();
            }
            bookMenu.release();
            bookMenu = null;
        }
        if (displayMetrics != null) {
            displayMetrics = null;
        }
        if (wakeLock != null) {
            releaseWakeLock();
            wakeLock = null;
        }
        // Pending messages go before the handler does, so nothing runs on a destroyed reader.
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler = null;

        if (optionsClickListener != null) {
            optionsClickListener = null;
        }
        gestureDetector = null;
        pageListener = null;
        chapterClick = null;
        shareClickListener = null;
        bookmarkClickListener = null;
        animationListener = null;
        backClickListener = null;
        fontClickListener = null;
        backClickListener2 = null;
        fontClickListener2 = null;
        chapterClickListener = null;
        commentClickListener = null;
        displayListener = null;
        gestureListener = null;
        addBookmarkClickListener = null;
        buyClickListener = null;
        downloadClickListener = null;

        if (payHelper != null) {
            payHelper.release();
            payHelper = null;
        }

        if (context != null) {
            context = null;
        }

        if (stateCallback != null) {
            StoragePaths.removeListener(stateCallback);
            imageLoadListener = null;
        }
        if (optionsDialog != null) {
            if (optionsDialog.isShowing()) {
                optionsDialog.dismiss();
            }
            optionsDialog.clearViews();
            optionsDialog = null;
        }
        if (buyDialog != null) {
            if (buyDialog.isShowing()) {
                buyDialog.dismiss();
            }
            buyDialog.release();
            buyDialog = null;
        }

        // The window background is cleared so the decor view lets go of its drawable.
        getWindow().getDecorView().setBackgroundDrawable(null);

        // The catalog id goes back to "-1", and the day mode is saved for the next reader.
        ReaderSettings.setCatalogId("-1");
        ReaderSettings.setDayMode(isDayMode);

        cachedUrl = null;
        hasPendingDownload = false;
        try {
            // Clear the webp image cache once it has grown to 480 MB
            File file = new File("/data/data/com.renvilia.reader.ui/cache/images/webp/");
            long total = 0;
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File temFile : files) {
                        total = total + temFile.length();
                    }
                    // 503316480 is 480 × 1024 × 1024. Only files directly in the folder count.
                    // Once their sizes add up to at least that, every one of them is deleted, not
                    // only the oldest.
                    if (total >= 503316480L) {
                        for (File temFile : files) {
                            temFile.delete();
                        }
                    }
                }
            }

        } catch (Exception e) {
        }
        super.onDestroy();

    }

    /**
     * Builds or rebuilds the dialogs, views and presenters of the reader. With true (first open)
     * it also makes the indicator bars and tool bar; with false (reopen) those are kept.
     */
    private void initializeViews(boolean initializeComponent3) {
        if (progressDialog == null) {
            // altDialogStyle picks the second form of the loading dialog; the dialog is built once
            // and kept across reopens.
            if (!altDialogStyle) {
                progressDialog = new com.obletec.uilib.dialog.LoadingDialog(this, true);
            } else {
                progressDialog = new com.obletec.uilib.dialog.LoadingDialog(this, false);
            }
        }
        progressDialog.setBackPressListener(new ProgressDialogListener(this));
        rootLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.comic_content_view);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        retryCount = 1;

        // The chapter id to open after a successful subscribe, kept in the settings (see
        // handleResult request 8).
        pendingChapterId = ReaderSettings.getPendingChapterId();
        if (initializeComponent3) {
            // The indicator bars must exist before the tool bar is built further down, because it
            // adds them to its bottom bar.
            initNextIndicatorBar();
            initPrevIndicatorBar();
        }

        displayView = new DisplayView(this);
        moreView = new MoreView(this);
        moreView.setButtonVisibility(ReaderAction.DETAILBUTTON, View.GONE);
        // The more menu's buttons share the same listeners as the tool bars, so a job behaves
        // alike from either place.
        moreView.setOnLightClickListener(brightnessClickListener);
        moreView.setOnCommentClickListener(commentClickListener);
        moreView.setShareClickListener(shareClickListener);
        moreView.setDownloadManagerClickListener(downloadClickListener);
        moreView.setRechargeClickListener(buyClickListener);
        moreView.setAddBookmarkClickListener(bookmarkClickListener);
        moreView.downloadButton.setOnClickListener(downloadClickListener);
        moreView.setOnCatalogClickListener(catalogClickListener);
        moreView.readViewButton.setOnClickListener(settingClickListener);
        // Font opens the settings, as in the other comic reader; this reader offers no details, gift, monthly ticket,
        // comments, shelf entry or progress entry (its page slider is on the bottom bar)
        moreView.setOnFontClickListener(settingClickListener);
        for (ReaderAction none : new ReaderAction[] { ReaderAction.PRESENTBUTTON, ReaderAction.TICKETBUTTON, ReaderAction.COMMENTBUTTON }) {
            moreView.setButtonVisibility(none, View.GONE);
        }
        moreView.addToBookshelfButton.setVisibility(View.GONE);
        moreView.findViewById(R.id.more_progress_button).setVisibility(View.GONE);

        readerHelper = new ChatSession(context);

        isNightMode = ReaderSettings.isNightMode();

        // The options dialog reports page-turn mode picks to pageStateListener and starts in the
        // current night mode and hand mode.
        optionsDialog = new ComicSettingDialog(context,
                comicClickListener, pageStateListener, isNightMode
        );

        optionsDialog.setHandMode(readMode);

        if (initializeComponent3) {
            toolsBar = new ComicToolsBar(this);
            if (toolsBar != null) {
                toolsBar.setPageListener(pageListener);
                toolsBar.titleBar.setupMenu();
                toolsBar.titleBar.setVisibility(View.INVISIBLE);
                toolsBar.titleBar.onHide();
                toolsBar.bottomBar.setVisibility(View.INVISIBLE);
                toolsBar.bottomBar.setDayMode(isDayMode);
                rootLayout.addView(toolsBar);
                // The opening layer goes, uncovering the player with its own loading views.
                toolsBar.flipAnimationLayout.setHidden(true);
                // The indicator bars built above go into the portrait and landscape slots of the
                // bottom bar.
                toolsBar.bottomBar.indicatorBarPortrait.addView(bottomIndicatorBar);
                toolsBar.bottomBar.indicatorBar.addView(leftIndicator);
                toolsBar.bottomBar.setOnTouchListener(new TouchConsumer(this));
                // each control of the bars (its box and its icon) does the reader's job for it; the bars' own
                // listeners report to a tools listener this reader does not set. It offers no shelf entry.
                int[] controls = { R.id.buttom_contents_layout, R.id.button_contents, R.id.buttom_lightning_layout,
                        R.id.button_lightning, R.id.buttom_orientation_layout, R.id.button_orientation,
                        R.id.buttom_setting_layout, R.id.button_setting, R.id.back_layout, R.id.list_go_back,
                        R.id.share_layout, R.id.bookmark_layout, R.id.bookmark, R.id.more_layout, R.id.more };
                View.OnClickListener[] jobs = { catalogClickListener, catalogClickListener, brightnessClickListener,
                        brightnessClickListener, orientationClickListener, orientationClickListener, settingClickListener,
                        settingClickListener, backClickListener, backClickListener, shareClickListener,
                        bookmarkClickListener, bookmarkClickListener, moreClickListener, moreClickListener };
                // controls and jobs are parallel arrays: entry i of one pairs with entry i of the
                // other, so they must change together.
                for (int i = 0; i < controls.length; i++) {
                    toolsBar.findViewById(controls[i]).setOnClickListener(jobs[i]);
                }
                toolsBar.titleBar.hideButton(ReaderAction.ADDTOBOOKSHELF);
            }
        }

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ReaderGlobalLayoutListener(this));
        isChapterLocked = false;

        lastScrollPos = 0;
        Resources presentation = getResources();
        titleHeight = presentation.getDimension(com.obletec.web.R.dimen.title_height);
        bottomBarHeight = presentation.getDimension(com.obletec.web.R.dimen.readerpage_bottom_navigation_height);
        // The reflected status bar height falls back to the stored one when reflection gives 0.
        statusBarHeight = getStatusBarHeight();
        if (statusBarHeight == 0) {
            statusBarHeight = ReaderSettings.getStatusBarHeight();
        }
        // The title slides between minus (title height + status bar height) and 0, and the bottom
        // bar between its own height and 0. With a 48 px title and 24 px status bar, the title
        // moves from -72 to 0.
        titleShowAnim = createFadeSlideAnimation(-titleHeight - statusBarHeight, 0.0F, true);
        titleHideAnim = createFadeSlideAnimation(0.0F, -titleHeight - statusBarHeight, false);
        bottomBarShowAnim = createFadeSlideAnimation(bottomBarHeight, 0.0F, true);
        bottomBarHideAnim = createFadeSlideAnimation(0.0F, bottomBarHeight, false);

        // Each presenter is destroyed before it is replaced, so a reopen does not leave two
        // presenters sending answers.
        if (contentRequestPresenter != null) {
            contentRequestPresenter.destroy();
            contentRequestPresenter = null;
        }
        contentRequestPresenter = new ContentRequestPresenter(contentCallback);

        if (subscribePresenter != null) {
            subscribePresenter.destroy();
            subscribePresenter = null;
        }
        subscribePresenter = new SubscribePresenter(bookmarkCallback,
                SubscribeContentRsp.class);

        if (systemBookmarkPresenter != null) {
            systemBookmarkPresenter.destroy();
            systemBookmarkPresenter = null;
        }
        systemBookmarkPresenter = new AddSystemBookmarkPresenter(
                5, bookmarkCallback, null);

        if (userBookmarkPresenter != null) {
            userBookmarkPresenter.destroy();
            userBookmarkPresenter = null;
        }
        userBookmarkPresenter = new AddUserBookmarkPresenter(
                4, bookmarkCallback, AddUserBookmarkRsp.class);

        if (chapterInfoPresenter != null) {
            chapterInfoPresenter.destroy();
            chapterInfoPresenter = null;
        }
        // Chapter info answers come through bookmarkCallback from this presenter (see
        // requestChapterInfo).
        chapterInfoPresenter = new BookmarkSyncPresenter(bookmarkCallback);
        ReaderSettings.resetReaderState();

        if (toolsBar != null) {
            toolsBar.init();
        }

        // The cover is fetched now so a later shelf animation has an image path.
        downloadCoverImage();

        // Offline chapter with info but no pages shown yet: isPaging scrolls to chapterNum,
        // otherwise the chapter is queued.
        if (!autoDownload && !contentLoaded && chapterInfo != null) {
            loadComicPages();
            chapterState.setDownloadEnabled(autoDownload);
            if (isPaging) {
                comicPlayer.scrollToPage(chapterNum);
            } else {
                loadChapter(chapterId);
            }
            contentLoaded = true;
        }

    }

    private void initializeService() {
        new StringBuilder("initializeService() entered isOnLine=").append(
                autoDownload);
        // Bookmarks are fetched only with a connection, and fetchContentInfo further requires a
        // login.
        if (NetworkManager.getInstance().isConnected()) {
            fetchContentInfo();
        }
        refreshTitleText();

        if (toolsBar != null && toolsBar.statusBar != null
                && toolsBar.statusBar.networkType != null) {
            toolsBar.statusBar.networkType
                    .setText(NetworkManager.getInstance()
                            .getNetworkName());
        }
    }

    final void refreshTitleText() {
        // The status bar title and the title bar both get the formatted chapter name; an
        // unformattable name leaves them as they are.
        if (toolsBar != null && toolsBar.statusBar != null
                && toolsBar.statusBar.chapterName != null) {
            String chapterTitle = null;
            if (chapterName != null) {
                chapterTitle = formatTitle(chapterName);
            }
            if (chapterTitle != null) {
                toolsBar.statusBar.chapterName
                        .setText(chapterTitle);
                toolsBar.titleBar.setTitle(chapterTitle);
            }
        }
    }

    /**
     * Asks for the current chapter's content, with chapterNum as the page parameter and the
     * intent's pageId and blockId. An earlier presenter is destroyed, so only the newest request
     * reports to contentCallback.
     */
    public final void requestChapterContent() {
        Bundle requestParam = new Bundle();
        requestParam.putString("catalogId", "");
        requestParam.putString("contentId", contentId);
        requestParam.putString("chapterId", chapterId);
        requestParam.putString("parameters", String.valueOf(chapterNum));
        requestParam.putString("version", null);
        requestParam.putString("versionCartoon", cartoonVersion);
        requestParam.putString("pageId", pageId);
        requestParam.putString("blockId", blockId);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn",
                LoginHelper4.getMsisdn());
        requestParam.putSerializable("hesders",
                headers);
        if (chapterContentPresenter != null) {
            chapterContentPresenter.destroy();
            chapterContentPresenter = null;
        }
        chapterContentPresenter = new PaymentRequestPresenter(
                contentCallback);
        chapterContentPresenter.sendRequest(requestParam);
    }
	float touchStartX;
	/** Where the last touch went down. */
	float touchDownX;
	float touchDownY;
	float indicatorY;
	float pageOffsetBase;
	private float bottomBarOffset;
	Timer autoHideTimer;
	private TimerTask autoHideTask;
	public boolean fullScreen;
	protected String chapterId2;
	protected float scaleFactor;
	int chapterNum;
	protected String extraText;
	public final int firstOption;
	public final int secondOption;
	public final int thirdOption;
	public final int fourthOption;
	public boolean isFirstPage;
	boolean bookmarksLoaded;
	boolean _isChapterLocked;
	int pageOffset;
	public boolean successRateEnabled;
	Chapter comicPlayer2;
	boolean hasDrawer;
	private RequestCallback buyTask;
	private RequestCallback chapterCallback;
	RequestCallback chapterTask;

	/**
	 * Asks for a given chapter and remembers it as the target, which a successful subscribe answer
	 * (request 8 without exception) requests again.
	 */
	public final void requestChapter(String targetContentId, String targetChapterId) {
		this.targetContentId = targetContentId;
		this.targetChapterId = targetChapterId;
		Bundle configuration = new Bundle();
		configuration.putString("catalogId", "");
		configuration.putString("contentId", targetContentId);
		configuration.putString("chapterId", targetChapterId);
		configuration.putString("parameters", String.valueOf(chapterNum));
		configuration.putString("version", null);
		configuration.putString("versionCartoon", cartoonVersion);
		configuration.putString("pageId", pageId);
		configuration.putString("blockId", blockId);

		HashMap<String, String> map = new HashMap<>();
		map.put("x-obletec-msisdn", LoginHelper4.getMsisdn());

		configuration.putSerializable("hesders", map);

		if (chapterPresenter != null) {
			chapterPresenter.destroy();
			chapterPresenter = null;
		}

		chapterPresenter = new PaymentRequestPresenter(contentCallback);
		PaymentRequestPresenter provider = chapterPresenter;
		// The chapter loader asks on its own thread and builds the chapter from what the answer
		// hands it, so it waits for the answer; the main thread, which answers reach, does not.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			provider.sendRequest2(configuration);
			return;
		}
		provider.setRequestParams(configuration);
		com.obletec.network.request2.RequestManager.getInstance().sendRequest(provider.getRequestType(), provider);
	}

	/**
	 * Handles a part-content answer on the UI path. A missing bundle or request id 0 is ignored. A
	 * null status counts as a network failure and closes the reader. -1, 7071, 9002 and 9003 offer
	 * a retry that resends this request id, and 7187 and 9009 go to the login handling.
	 */
	public final void handlePartContentResult(
			String status, int chapterId, Bundle nameValue, Object obj) {
		new StringBuilder("ComicReader handleGetPartContentWithPaymentIdResult() entered, request=").append(chapterId).append(
				", status=").append(status);

		if (nameValue == null || chapterId == 0)
			return;

		if (status == null) {
			if (progressDialog != null)
				progressDialog.dismissDialog();

			new ErrorDialogManager(this).showErrorToast();

			if (successRateEnabled)
				EventTracker.onEvent(context,
						"successRate_comic_online", "bad_network");
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				ToastUtils.show(context,
						getString(com.obletec.web.R.string.network_error_hint), 1);
			}

			// The reader closes after the failure toast, with a shelf update.
			exitReader(true);
		} else if (status.equalsIgnoreCase("-1")
				|| status.equalsIgnoreCase("7071") || status
				.equalsIgnoreCase("9002")
				|| status.equalsIgnoreCase("9003")) {
			if (progressDialog != null)
				progressDialog.dismissDialog();
			dismissProgressDialog();

			// A retry dialog is offered only when no error dialog was already dismissed, so two
			// failures do not stack dialogs.
			if (!ErrorDialogManager.dismissDialogs(null))
				new ErrorDialogManager(this).handleErrorStatus(status,
						new NetworkResendCallback(this, chapterId));
		} else {
			if ("7187".equals(status)) {
				if (progressDialog != null)
					progressDialog.dismissDialog();
				dismissProgressDialog();
				LoginHelper.handleTokenExpired(context);
			} else if ("9009".equals(status)) {
				// The login result arrives through loginCallback, so this answer is not handled
				// further.
				LoginHelper3.startLogin(this, loginCallback);
				return;
			}
			// skip results that the sunshine pay helper takes over
			if (status == null
					|| !(SunshinePayManager.getInstance() != null && nameValue
							.getBoolean(RequestManager.isXmlKey))
					|| !SunshinePayManager.getInstance().handleStatus(status)) {

				if (status.equalsIgnoreCase("0")
						|| status.equalsIgnoreCase("2017")) {
					// Success loads the content, lets the next chapter-info answer through and
					// marks a purchase as under way.
					onPartContentSuccess(status, chapterId, nameValue, true);
					rotatePageQueue();
					isBuying = true;
				} else if (status.equalsIgnoreCase("2016")) {
					handleProductInfo(obj, true);
				} else if (status.equalsIgnoreCase("2049")) {
					isBuying = false;
					DialogUtil.showDialog(context,
							getString(com.obletec.web.R.string.consume_warning_title),
							com.obletec.bplusc.appcore.AppConfig.getMessage(2049));
					if (successRateEnabled)
						EventTracker.onEvent(context,
								"successRate_comic_online", "others");
					exitReader(true);
				} else if (status.equalsIgnoreCase("2053")
						|| status.equals("4180")
						|| status.equals("4181")
						|| status.equals("9120")
						|| status.equals("9121")
						|| status.equals("9102")
						|| status.equals("9103")
						|| status.equals("9110")
						|| status.equals("9112")
						|| status.equals("9113")
						|| status.equals("2108")
						|| status.equals("8100")) {
					// These codes open the charge screen only while a purchase is under way, and
					// then clear the flag so it opens once.
					if (isBuying) {
						openChargeActivity(chapterId);
						isBuying = false;
					}
				} else if (status.equalsIgnoreCase("2045")) {
					ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.getMessage(2045), 1);
					if (successRateEnabled)
						EventTracker.onEvent(context,
								"successRate_comic_online", "2045");
					exitReader(true);
				} else {
					ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.getMessage(status), 1);
					if (successRateEnabled)
						EventTracker.onEvent(context,
								"successRate_comic_online", "bad_network");
					exitReader(true);
				}
			}
		}
	}

	/**
	 * Only acts when reading is possible: local reading, or a network without USB mass storage. It
	 * sends message 3 to close the wait dialog.
	 */
	private void onNetworkReady() {
		if (checkNetworkAvailable()) {
			setProgressBarIndeterminateVisibility(false);
			updateBookmarkIcon();
			if ((dialog == null || dialog.isShowing()) && messageHandler != null) {
				messageHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Hides the bars with the slide animation.
	 */
	public final void hideToolBar() {
		setOnlineState(true);
	}

	/** Shows the title and bottom bars, as a tap does while they are hidden. */
	public final void showMenu() {
		// Shows the bars without animation.
		saveProgress(false);
	}

	/**
	 * Despite the name, it hides the bars: true slides them out, false drops them at once through
	 * setFullScreenMode.
	 */
	public final void setOnlineState(boolean hideChapterInfo) {
		if (hasDrawer)
			drawerLayout.setDrawerLockMode(1);

		if (comicPlayer == null || toolsBar == null || toolsBar.titleBar == null
				|| toolsBar.bottomBar == null) {
			return;
		}
		if (leftIndicator != null || bottomIndicatorBar != null) {
			bottomIndicatorBar.dismissPopup();
			leftIndicator.dismissPopup();
		}

		// Set when an animated hide or show starts; both setOnlineState and saveProgress do
		// nothing while it stays set.
		if (_isChapterLocked)
			return;

		toolsBar.titleBar.clearAnimation();
		toolsBar.bottomBarLayout.clearAnimation();

		toolsBar.hidePopView();
		toolsBar.titleBar.hideOverflowMenu();
		if (isNightMode) {
			toolsBar.statusBar.setVisibility(View.VISIBLE);
		} else {
			toolsBar.statusBar.setVisibility(View.GONE);
		}
		if (hideChapterInfo) {
			_isChapterLocked = true;
			int offs = 0;
			if (toolsBar.popViewLayout != null
					&& toolsBar.popView != null
					&& toolsBar.popView.getVisibility() == View.VISIBLE) {

				// The hide distance includes the pop view's height when that view is showing. A
				// view not laid out yet reports 0, so it is measured instead. For example, a 120
				// px pop view adds 120 to bottomBarOffset.
				offs = toolsBar.popView.getHeight();
				if (offs <= 0) {
					ComicToolsBar.measureView(toolsBar.popView);
					offs = toolsBar.popView.getMeasuredHeight();
				}
			}
			bottomBarHideAnim = null;
			bottomBarHideAnim = createFadeSlideAnimation(0.0F, offs
					+ bottomBarOffset, false);
			toolsBar.titleBar.startAnimation(titleHideAnim);
			toolsBar.bottomBarLayout.startAnimation(bottomBarHideAnim);
		} else {
			setFullScreenMode();
			_isChapterLocked = false;
			lastScrollPos = 0;
		}
		// A hidden bar needs no auto-hide, so its timer is cancelled.
		cancelAutoHide();
	}

	/**
	 * Hides the bars at once, without animation. fullScreen false here means the bars are away.
	 */
	final void setFullScreenMode() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (toolsBar != null) {
			if (toolsBar.titleBar != null) {
				toolsBar.titleBar.setVisibility(View.INVISIBLE);
				toolsBar.titleBar.onHide();
			}
			if (toolsBar.bottomBar != null) {
				toolsBar.bottomBar.setVisibility(View.INVISIBLE);
			}
		}
		if (leftIndicator != null || bottomIndicatorBar != null) {
			bottomIndicatorBar.dismissPopup();
			leftIndicator.dismissPopup();
		}
		touchStartX = 0.0F;

		// Type "1" chapters show the status bar only on the first page and only with the battery
		// setting on. ".p2f" files of type "2" hide it.
		if ("1".equalsIgnoreCase(chapterDescription)) {
			if (isFirstPage && toolsBar != null && toolsBar.statusBar != null) {
				if (ReaderSettings.isBatteryShown()) {
					toolsBar.statusBar.setVisibility(View.VISIBLE);
				} else {
					toolsBar.statusBar.setVisibility(View.GONE);
				}
			}
		} else if (".p2f".equalsIgnoreCase(shareText)
				&& "2".equalsIgnoreCase(chapterDescription)
				&& toolsBar.statusBar != null) {
			toolsBar.statusBar.setVisibility(View.GONE);
		}
		fullScreen = false;
	}

	/**
	 * Restarts the 4 s timer: an earlier one is cancelled first, so only the latest schedule
	 * fires.
	 */
	final void resetAutoHide() {
		try {
			cancelAutoHide();
		} catch (Exception e) {
			// ignored
		}
		autoHideTimer = new Timer();
		autoHideTask = new AutoPlayTimerTask(this);
		autoHideTimer.schedule(autoHideTask, 4000L);
	}

	final void cancelAutoHide() {
		if (autoHideTimer != null && autoHideTask != null) {
			autoHideTimer.cancel();
			autoHideTask.cancel();
			autoHideTimer = null;
			autoHideTask = null;
		}
	}

	public final void onRetry() {
		// Shows the bars with the slide animation.
		saveProgress(true);
	}

	/**
	 * Despite the name, it shows the bars. It refreshes the title, page bars, bookmark icon,
	 * chapter buttons and list mark, then restarts auto-hide.
	 */
	private void saveProgress(boolean showTools) {
		int offy = 0;
		drawerLayout.setDrawerLockMode(0);

		if (comicPlayer == null || toolsBar == null || toolsBar.titleBar == null
				|| toolsBar.bottomBar == null)
			return;

		if (_isChapterLocked)
			return;
		refreshTitleText();

		int iOldLength = chargeStep + 1;
		int iIndexLength = this.currentPageIndex;
		if (leftIndicator != null) {
			// Both page bars show the one-based page currently shown.
			leftIndicator.setCurrentPage(iIndexLength);
			leftIndicator.refreshProgress();
		}
		if (bottomIndicatorBar != null) {
			bottomIndicatorBar.setCurrentPage(iIndexLength);
			bottomIndicatorBar.refreshProgress();

		}
		updateBookmarkIcon();
		// enable the page buttons only where a neighbouring page exists
		if (this.comicBook != null) {
			// tail, head and cover are the next, previous and current chapter markers of the open
			// chapter.
			Chapter cpp = this.comicBook;
			VolumeMarker bp1 = cpp.getTail();
			VolumeMarker bp2 = cpp.getHead();
			VolumeMarker bp3 = cpp.getCover();

			// A head marker at Integer.MIN_VALUE (the answer names no previous chapter) disables Previous
			// unless the chapter list has one; a tail marker at Integer.MAX_VALUE likewise Next.
			if (bp3.getPageIndex() == Integer.MIN_VALUE) {
				bottomIndicatorBar
						.setButtonEnabled(ReaderAction.PREBUTTON, false);
				leftIndicator.setButtonEnabled(ReaderAction.PREBUTTON, false);
			} else if (bp2.getVolumeNumber() == Integer.MIN_VALUE && findCurrentChapterIndex() <= 0) {
				bottomIndicatorBar
						.setButtonEnabled(ReaderAction.PREBUTTON, false);
				leftIndicator.setButtonEnabled(ReaderAction.PREBUTTON, false);
			} else {
				bottomIndicatorBar
						.setButtonEnabled(ReaderAction.PREBUTTON, true);
				leftIndicator.setButtonEnabled(ReaderAction.PREBUTTON, true);
			}

			// The same test for Next: a cover at Integer.MAX_VALUE, or a tail at Integer.MAX_VALUE
			// on the last listed chapter, turns it off.
			if (bp3.getPageIndex() == Integer.MAX_VALUE) {
				bottomIndicatorBar
						.setButtonEnabled(ReaderAction.NEXTBUTTON, false);
				leftIndicator.setButtonEnabled(ReaderAction.NEXTBUTTON, false);
			} else if (bp1.getVolumeNumber() == Integer.MAX_VALUE && findCurrentChapterIndex() >= getChapterCount() - 1) {
				bottomIndicatorBar
						.setButtonEnabled(ReaderAction.NEXTBUTTON, false);
				leftIndicator.setButtonEnabled(ReaderAction.NEXTBUTTON, false);
			} else {
				bottomIndicatorBar
						.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
				leftIndicator.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
			}
		}

		if (chapterGridView != null)
			chapterGridView.setCurrentChapter(chapterId);
		toolsBar.titleBar.clearAnimation();
		toolsBar.bottomBarLayout.clearAnimation();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		toolsBar.titleBar.setVisibility(View.VISIBLE);
		toolsBar.titleBar.onShow();
		toolsBar.bottomBar.setVisibility(View.VISIBLE);

		// true slides the bars in and locks further toggles until the animation is over; false
		// calls exitFullScreen, which only records positions.
		if (showTools) {
			_isChapterLocked = true;

			if (toolsBar.popViewLayout != null
					&& toolsBar.popView != null
					&& toolsBar.popView.getVisibility() == View.VISIBLE) {
				offy = toolsBar.popView.getHeight();
				if (offy <= 0) {
					ComicToolsBar.measureView(toolsBar.popView);
					offy = toolsBar.popView.getMeasuredHeight();
				}
			}
			bottomBarShowAnim = null;
			bottomBarShowAnim = createFadeSlideAnimation(offy + bottomBarOffset,
					0.0F, true);

			toolsBar.titleBar.startAnimation(titleShowAnim);
			toolsBar.bottomBarLayout.startAnimation(bottomBarShowAnim);
		} else {
			exitFullScreen();
			_isChapterLocked = false;
			lastScrollPos = 0;
		}
		resetAutoHide();
	}

	/**
	 * Shows the chapter name popup above the bottom bar. The offset is the bar height plus a
	 * margin, plus the navigation bar height when the device has one.
	 */
	public final void updatePopupPosition(boolean reCreate) {
		boolean isSystemBar = hasNavigationBar(context);

		int offsetY = toolsBar.bottomBar.getHeight()
				+ getResources().getDimensionPixelSize(
						com.renvilia.reader.ui.R.dimen.comic_pop_name_margin);
		if (isSystemBar) {
			offsetY += getNavigationBarHeight(context);
		}

		int offsetX = 0;
		if (reCreate) {
			// Example: a 600 px wide bar shifts the popup 200 px left.
			offsetX = -toolsBar.bottomBar.indicatorBar.getWidth() / 3;
		}

		// On this device model the navigation bar height is left out of the offset.
		if ("STF-AL10".equals(Build.MODEL)) {
			offsetY = toolsBar.bottomBar.getHeight()
					+ getResources().getDimensionPixelSize(
							com.renvilia.reader.ui.R.dimen.comic_pop_name_margin);
		}

		if (reCreate) {
			// Half the scroller width minus half the name width centres the popup. For example,
			// 300 and 200 give 150 − 100 = 50, and a negative result is clamped to 0.
			int margin = getResources().getDimensionPixelSize(
					com.renvilia.reader.ui.R.dimen.comic_bottom_landscape_scroller_width)
					/ 2
					- getResources().getDimensionPixelSize(
							com.obletec.web.R.dimen.bookreader_chapter_progress_chaptername_width) / 2;
			if (margin < 0) {
				margin = 0;
			}
			bottomIndicatorBar.showChapterPopupOnView(toolsBar.bottomBar.indicatorBar,
					offsetY, margin, chapterName);
		} else {
			leftIndicator.showChapterPopupOnBar(toolsBar.bottomBar, offsetY,
					offsetX, chapterName);
		}
	}

	// height of the system navigation bar
	private static int getNavigationBarHeight(Context context) {
		Resources res = context.getResources();
		return res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen",
				"android"));
	}

	// whether the device shows a software navigation bar
	private static boolean hasNavigationBar(Context context) {
		boolean hasNavigationBar;
		try {
			Resources res = context.getResources();
			int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
			if (resourceId > 0) {
				hasNavigationBar = res.getBoolean(resourceId);
			} else {
				hasNavigationBar = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// the "qemu.hw.mainkeys" property overrides the resource value
		try {
			// SystemProperties is a hidden class, so it is reached by reflection; on failure the
			// resource value stands.
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			String mainKeys = (String) systemProperties.getMethod("get", String.class)
					.invoke(systemProperties, "qemu.hw.mainkeys");
			if ("1".equals(mainKeys)) {
				return false;
			}
			if ("0".equals(mainKeys)) {
				return true;
			}
			return hasNavigationBar;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasNavigationBar;
	}

	/**
	 * Despite the name, it records where the bars sit when shown: the page offset, and the screen
	 * y of the pop view or bottom bar. fullScreen true means the bars are up, which the back key
	 * and showProgressDialog read.
	 */
	final void exitFullScreen() {
		try {
			new StringBuilder("notfullScreen() mResetPage = ").append(resetPage);

			touchStartX = pageOffsetBase + pageOffset;

			int[] location = new int[2];
			location[0] = 0;
			location[1] = 0;

			try {
				if (toolsBar.popView != null
						&& toolsBar.popView.getVisibility() == View.VISIBLE) {
					toolsBar.popView.getLocationOnScreen(location);
				} else {
					toolsBar.bottomBar.getLocationOnScreen(location);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			indicatorY = location[1];
			toolsBar.statusBar.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		fullScreen = true;
	}

	public static void checkReadPolicy() {
		String policy = ReaderSettings.getAutoPlay();
		if (policy != null && !policy.equalsIgnoreCase("second2")
				&& !policy.equalsIgnoreCase("second4")) {
			// the comparison result is not used
			policy.equalsIgnoreCase("second6");
		}
	}

	final void updateUI() {
		new StringBuilder("ComicReader.updateUI() entered, path=").append(filePath);

		chapterState.setResponseType(WebpComicLoader.ResponseType.CHAPTER);
		chapterState.setChapterInfo(chapterInfo);
		ReaderSettings.load();
		initVolume();
		contentUpdated = true;
	}

	protected final void loadComicPages() {
		updateUI();
		contentUpdated = true;
		// The online load timer started in onCreate ends here, once the pages are shown.
		if (autoDownload) {
			EventTracker.onTimeEnd(context,
					"time_cartoonReadOnlineLoad");
		}
	}

	/**
	 * Starts auto play. Offline in online mode it closes the display view instead. Otherwise it
	 * hides the bars and keeps the screen on with a wake lock.
	 */
	final void startAutoPlay() {
		new StringBuilder("startAutoPlay() mDisplayView.getAutoPlayButtonState() = ")
				.append(displayView.toggled);
		if (!NetworkManager.getInstance().isNetworkAvailable() && autoDownload) {
			ToastUtils.show(getString(com.obletec.web.R.string.network_error_hint), 1);
			displayView.selectPageMode(ReaderAction.close);
		} else if (displayView != null && displayView.toggled) {
			setOnlineState(true);
			autoPlayActive = true;
			if (displayView != null) {
				displayView.setToggled(Boolean.valueOf(true));
			}
			// Any earlier lock is released before a new one replaces it. The lock is not reference
			// counted, so one release frees it.
			releaseWakeLock();
			wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(536870922, "ComicReaderWebp");
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
		}
	}

	final void stopAutoPlay() {
		new StringBuilder("mCloseAutoPlayListener mDisplayView.getAutoPlayButtonState() = ")
				.append(displayView.toggled);
		// Auto play stops only when the display view's toggle is off.
		if (displayView != null && !displayView.toggled) {
			autoPlayActive = false;
			if (displayView != null) {
				displayView.setToggled(Boolean.valueOf(false));
			}
			releaseWakeLock();
		}
	}

	/**
	 * Only a logged-in user with a network gets a bookmark loader; its answer reports to
	 * bookmarkCallback.
	 */
	final void fetchContentInfo() {
		if (NetworkManager.getInstance().isNetworkAvailable() && LoginHelper4.isLoggedIn()) {
			recentReadRecord = new BookmarkLoader(contentId, bookmarkCallback);
		}
	}

	/**
	 * The list is replaced only for status "0" with data. bookmarksLoaded is set whatever the
	 * answer, and the icon is refreshed either way.
	 */
	private void parseBookmarks(String status, Object obj) {
		if (status != null && status.equals("0") && obj != null) {
			AddUserBookMarkRsp_XMLDataParser.getInstance();
			bookmarks = AddUserBookMarkRsp_XMLDataParser.getInstance().parseContentBookMarkFromXml(obj);
		}
		bookmarksLoaded = true;
		updateBookmarkIcon();
	}

	private void updateBookmarkIcon() {
		boolean found = false;
		// Positions are zero-based: page number 5 matches position 4 in the current chapter
		// (ignoring case).
		int refPosition = getCurrentPageNumber() - 1;
		if (bookmarks != null && bookmarks.size() > 0) {
			for (AddUserBookMarkNewRsp bm : bookmarks) {
				if (bm != null && chapterId != null
						&& chapterId.equalsIgnoreCase(bm.getChapterId())
						&& bm.getPosition() == refPosition) {
					found = true;
					break;
				}
			}
		}

		if (moreView != null) {
			if (found)
				moreView.setBookmarked(true);
			else
				moreView.setBookmarked(false);
		}
	}

	private void removeBookmarkAt() {
		int refPosition = getCurrentPageNumber() - 1;
		if (bookmarks != null && bookmarks.size() > 0) {
			for (AddUserBookMarkNewRsp bm : bookmarks) {
				if (bm != null && chapterId != null && chapterId.equalsIgnoreCase(bm.getChapterId())
						&& bm.getPosition() == refPosition) {
					// The break is required: removing from the list inside a for-each would throw
					// ConcurrentModificationException on the next iteration. Matching is on the
					// current chapter and position, and only the first match is removed.
					bookmarks.remove(bm);
					break;
				}
			}
		}
		if (moreView != null) {
			moreView.setBookmarked(false);
		}
	}

	public final void deleteBookmark(BookMark bookmark) {
		// A bookmark without an id is not sent. The progress dialog is closed and a failure toast
		// is shown instead. The result of a sent request arrives through bookmarkCallback.
		if (bookmark != null && !TextUtils.isEmpty(bookmark.getBookMarkId())) {
			DeleteBookmarkPresenter presenter = new DeleteBookmarkPresenter(
					38, bookmarkCallback, null);
			Bundle parameter = new Bundle();
			parameter.putString("bookmarkId", bookmark.getBookMarkId());
			presenter.setBundleParamSerializable("bookMark", bookmark);
			presenter.sendRequest(parameter);
		} else {
			dismissProgressDialog();
			ToastUtils.show(
					this,
					getResources().getString(
							com.obletec.web.R.string.delete_duplicate_bookmark_fail),
					1);
		}
	}

    private int[] bookshelfLocation;


    private String targetContentId;

    protected String targetChapterId;

    protected String chapterFlag;

    int loginRequestType;

    private boolean isReceiverRegistered = false;

    /**
     * Called when an add-bookmark answer is 3124. It finds the stored bookmark on the same chapter
     * (ignoring case) at bookmarkPosition and asks to delete it with request 38. The loop does not
     * stop at a match, so with several matches the last one's id is used.
     */
    final void deleteDuplicateBookmark() {
        if (bookmarks != null) {
            if (bookmarks != null) {
                for (int i = 0; i < bookmarks.size(); i++) {
                    String mCurrentDocId = bookmarks.get(i).getChapterId();
                    int pos = bookmarks.get(i).getPosition();
                    if (chapterId != null && mCurrentDocId != null && chapterId.equalsIgnoreCase(mCurrentDocId)) {
                        if (bookmarkPosition == pos) {
                            // 章节相同，位置相同，则删除这个书签
                            bookmarkId = bookmarks.get(i).getBookMarkId();
                            new StringBuilder("getDeleteBookMarkId() mBookMarkId=").append(bookmarkId).append(",position = ").append(pos);
                        }
                    }
                }
            }

            if (bookmarkId != null) {
                DeleteBookmarkPresenter presenter = new DeleteBookmarkPresenter(38, bookmarkCallback, null);
                Bundle bundle = new Bundle();
                bundle.putString("bookmarkId", bookmarkId);
                presenter.sendRequest(bundle);
            } else {
                dismissProgressDialog();
                ToastUtils.showWithContext(this, getResources().getString(com.obletec.web.R.string.delete_duplicate_bookmark_fail), Toast.LENGTH_LONG);
            }
        } else {
            dismissProgressDialog();
            ToastUtils.showWithContext(this, getResources().getString(com.obletec.web.R.string.delete_duplicate_bookmark_fail), Toast.LENGTH_LONG);
        }
    }

    private void initVolume() {
            // 获取系统音量
            if (ActivityUtil.ReaderSettings.isVolumeKeyEnabled()) {
                    audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            }

    }

    /**
     * The central handler for answers by request code. It returns true when an answer is consumed,
     * and false for a null status or any throwable. Codes 146 and 156 (onResult sends pay results
     * as 156) only let the next chapter-info answer through and mark a purchase as under way.
     */
    public final boolean handleResult(String status, int request, Object data, boolean exception) {
        new StringBuilder("ComicReader.handleResult(request=").append(request).append("), entered");

        try {
            if (aborted) {
                return true;
            }

            if (request == 0) {
                return true;
            }

            if (request == 146 || request == 156) {
                rotatePageQueue();
                isBuying = true;
                return true;
            }

            // Answers of requests 1 and 5 need no handling here.
            if (request == 1 || request == 5) {
                return true;
            }

            // Request 68 is the bookmark list.
            if (request == 68) {
                parseBookmarks(status, data);
                return true;
            }

            new StringBuilder("ComicReader.handleResult(request=").append(request).append("), response status =").append(status);

            // A null status counts as a network failure: error toast, then the reader closes with
            // a shelf update.
            if (status == null) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                new ErrorDialogManager(this).showErrorToast();
                exitReader(true);
                return false;
            }

            // These four codes are handled alike: if no error dialog is already up, a retry dialog
            // is shown that re-issues the same request through TypedResendCallback.
            if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071") || status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003")) && request != 5) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                dismissProgressDialog();
                if (!ErrorDialogManager.dismissDialogs(null)) {
                    ErrorDialogManager errorDialogHelper = new ErrorDialogManager(this);
                    errorDialogHelper.handleErrorStatus(status, new TypedResendCallback(this, request));
                }
                return true;

            } else if ("7187".equals(status)) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                dismissProgressDialog();
                LoginHelper.handleSessionExpired(context);
                return true;
            } else if (status != null && "9009".equals(status)) {
                LoginHelper3.startLogin(this, loginCallback);
                return true;
            } else if (status != null && status.equals("-2") && request != 5) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.getMessage(status), 0);
                exitReader(true);
                return true;
            } else {
                new StringBuilder("ComicReader.handleResult(), mRequestOrderList.size() =").append(historyStack.size());

                // A chapter-info answer is handled only while historyStack holds an entry from
                // rotatePageQueue; the entry is used up here.
                if (request == 2 && historyStack.size() != 0) {
                    new StringBuilder("ComicReader.processGetChapterInfoResult(request=, status=").append(status).append(") entered");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    historyStack.poll();
                    switch (StringUtils2.toInt(status)) {
                        case 0:
                            if (data == null) {
                                new StringBuilder("ComicReader.processGetChapterInfoResult(request=, status=").append(status).append("), CM_Utility.getSaxData return null");
                                break;
                            }
                            // Success stores the chapter info, takes its chapter id and updates
                            // the chapter buttons.
                            chapterInfo = (ContentInfo2) data;
                            if (chapterInfo == null) {
                                ToastUtils.show(getString(com.obletec.web.R.string.format_error), 0);
                                break;
                            }
                            chapterId = chapterInfo.getChapterId();
                            updateIndicatorButtons();
                            chapterLoaded = true;
                            if (chapterInfoPending) {
                                chapterInfoPending = false;
                                onNetworkReady();
                                // The book-name field is the one updateIndicatorButtons reads for
                                // the next button. A real value, not the text "null", leads to
                                // checkChapterEnd.
                                if (chapterInfo != null && chapterInfo.getBookName() != null && !chapterInfo.getBookName().equalsIgnoreCase("null")) {
                                    checkChapterEnd();
                                    break;
                                }
                                // chapterFlag "1": when isChapterDownloaded returns true (it opens
                                // a web page for the book), the reader closes quietly.
                                if (chapterFlag != null && "1".equalsIgnoreCase(chapterFlag)) {
                                    if (isChapterDownloaded(contentId)) {
                                        exitReader(false);
                                    }
                                    break;
                                }
                                // Otherwise the offline end dialog (2) is shown.
                                readerDialog = createDialog(2);
                            }
                            break;
                        // 2016 carries the product, which opens the charge screen.
                        case 2016:
                            productInfo = (ContentProductInfo) data;
                            if (productInfo != null) {
                                chargeMode = productInfo.chargeMode;
                            }
                            openChargeActivity(2);
                            break;
                        default:
                            new ErrorDialogManager(this).showErrorToast();
                            break;
                    }
                    return true;

                } else if (request == 8) {
                    new StringBuilder("ComicReader.processSubscribeContentRusult(request=, status=").append(status).append(") entered");
                    if (!aborted) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // When exception is true this method reacts with UI itself (dialogs,
                        // login, leaving the reader); when false it only records the error state
                        // and status code on the chapter state for it to act on.
                        if (status == null) {
                            if (exception) {
                                new ErrorDialogManager(this).showErrorToast();
                                exitReader(true);
                            } else {
                                chapterState.setResponseType(WebpComicLoader.ResponseType.SUBSCRIBE_CONTENT_ERROR);
                                chapterState.setErrorMessage(status);
                            }
                        } else if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071") || status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003"))) {
                            if (exception) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                dismissProgressDialog();
                                if (!ErrorDialogManager.dismissDialogs(null)) {
                                    new ErrorDialogManager(this).handleErrorStatus(status, new SubscribeRetryListener(this));
                                }
                            } else {
                                chapterState.setResponseType(WebpComicLoader.ResponseType.SUBSCRIBE_CONTENT_ERROR);
                                chapterState.setErrorMessage(status);
                            }
                        } else if (status != null && "9009".equals(status)) {
                            if (exception) {
                                LoginHelper3.startLogin(this, loginCallback);
                            } else {
                                chapterState.setResponseType(WebpComicLoader.ResponseType.SUBSCRIBE_CONTENT_ERROR);
                                chapterState.setErrorMessage(status);
                            }
                        } else if (status.equals("-2")) {
                            if (exception) {
                                ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.getMessage(status), 0);
                                exitReader(true);
                            } else {
                                chapterState.setResponseType(WebpComicLoader.ResponseType.SUBSCRIBE_CONTENT_ERROR);
                                chapterState.setErrorMessage(status);
                            }
                        } else {
                            dismissProgressDialog();
                            switch (StringUtils2.toInt(status)) {
                                // Success with exception: a toast on "0" for a new purchase, and
                                // the pending chapter is loaded when one is set.
                                case 0:
                                case 2017:
                                    if (exception) {
                                        if (!isBuying) {
                                            if ("0".equalsIgnoreCase(status)) {
                                                ToastUtils.show(getString(com.obletec.web.R.string.boutique_reserve_success), 0);
                                            }
                                            isBuying = true;
                                        }
                                        if (pendingChapterId != null) {
                                            chapterState.setDownloadEnabled(autoDownload);
                                            loadChapter(pendingChapterId);
                                            initializeService();
                                        }
                                        break;
                                    }
                                    if (!isBuying) {
                                        isBuying = true;
                                    }
                                    // Success without exception: the chapter that requestChapter
                                    // last asked for is requested again.
                                    requestChapter(targetContentId, targetChapterId);
                                    break;
                                case 2049:
                                    isBuying = false;
                                    if (exception) {
                                        DialogUtil.showAlert(context, getString(com.obletec.web.R.string.consume_warning_title), com.obletec.bplusc.appcore.AppConfig.getMessageByCode(2049));
                                        exitReader(true);
                                        break;
                                    }
                                    chapterState.setResponseType(WebpComicLoader.ResponseType.SUBSCRIBE_CONTENT_ERROR);
                                    chapterState.setErrorMessage(status);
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
                                    if (exception) {
                                        if (isBuying) {
                                            openChargeActivity(8);
                                            isBuying = false;
                                        }
                                        break;
                                    }
                                    if (isBuying) {
                                        isBuying = false;
                                    }
                                    chapterState.setResponseType(WebpComicLoader.ResponseType.SUBSCRIBE_CONTENT_ERROR);
                                    chapterState.setErrorMessage(status);
                                    break;
                                case 9040:
                                case 9041:
                                    if (exception) {
                                        // Request type 8 is stored so that bookmarkCallback, dispatched
                                        // after re-login, can tell that the subscribe request is
                                        // the one to repeat.
                                        loginRequestType = 8;
                                        ReaderSettings.setVipRequested(true);
                                        SignSeedManager.getInstance().requestSignSeed(instance, bookmarkCallback);
                                        break;
                                    }
                                    chapterState.setResponseType(WebpComicLoader.ResponseType.SUBSCRIBE_CONTENT_ERROR);
                                    chapterState.setErrorMessage(status);
                                    break;
                                default:
                                    new StringBuilder("ComicReader.processSubscribeContentRusult(request=, status=").append(status).append("), unexpected result code");
                                    isBuying = false;
                                    if (exception) {
                                        ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.getMessage(status), 0);
                                        exitReader(true);
                                        break;
                                    }
                                    chapterState.setResponseType(WebpComicLoader.ResponseType.SUBSCRIBE_CONTENT_ERROR);
                                    chapterState.setErrorMessage(status);
                                    break;
                            }
                        }
                    }
                    return true;
                } else if (request == 12) {
                    // Request 12 success: the download state is checked again, and online reading
                    // asks for chapter info afresh.
                    if (StringUtils2.toInt(status) == 0) {
                        checkOfflineChapter();
                        if (autoDownload) {
                            contentUpdated = false;
                            requestChapterInfo();
                            rotatePageQueue();
                        }
                        initializeService();
                    }

                    return true;
                } else if (request == 6) {
                    switch (StringUtils2.toInt(status)) {
                        case 0:
                            dismissProgressDialog();
                            // Request 6 adds the book to favourites; the id is added once, so
                            // repeats do not duplicate it.
                            if (favoriteIds == null) {
                                favoriteIds = new ArrayList<String>();
                            }
                            if (contentId != null && !favoriteIds.contains(contentId)) {
                                favoriteIds.add(contentId);
                            }
                            if (toolsBar != null) {
                                ComicToolsBar comicToolsBar = toolsBar;
                                comicToolsBar.setFavorite(true);
                            }
                            ToastUtils.show(
                                    getString(com.obletec.web.R.string.abstract_favoriate_toast) + getString(com.obletec.web.R.string.success), 0);
                            return true;

                        // 2019 is consumed silently.
                        case 2019:
                            return true;

                        case 7018:
                            dismissProgressDialog();
                            CommonDialogs.showSimpleDialog((Context) this, (String) null, com.obletec.bplusc.appcore.AppConfig.getMessageByCode(7018), (String) null);

                            return true;
                        default:
                            dismissProgressDialog();
                            ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.getMessage(status), 0);
                            return true;
                    }
                } else if (request == 83) {
                    // Request 83 removes the book from favourites and clears the favourite mark.
                    dismissProgressDialog();
                    if (!status.equalsIgnoreCase("0")) {
                        ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.getMessage(status), 0);
                    } else {
                        if (contentId != null && favoriteIds != null) {
                            favoriteIds.remove(contentId);
                        }
                        if (toolsBar != null) {
                            ComicToolsBar comicToolsBar = toolsBar;
                            comicToolsBar.setFavorite(false);
                        }
                        ToastUtils.show(getString(com.obletec.web.R.string.abstract_delete_favoriate_toast) + getString(com.obletec.web.R.string.success), 0);
                    }
                    return true;
                } else if (request == 4) {
                    // Request 4 is the add-bookmark answer; success replaces the list with the
                    // parsed answer.
                    final AddUserBookmarkRsp adduser = (AddUserBookmarkRsp) data;
                    switch (StringUtils2.toInt(status)) {
                        case 0:
                            dismissProgressDialog();
                            if (adduser != null) {
                                AddUserBookMarkRsp_XMLDataParser.getInstance();
                                bookmarks = AddUserBookMarkRsp_XMLDataParser.getInstance().parseAddBookMarkInfoFromXml(adduser);
                            }
                            if (null != moreView) {
                                moreView.setBookmarked(true);
                            }
                            if (chapterGridView != null) {
                                chapterGridView.refresh();
                            }
                            ToastUtils.show(getString(com.obletec.web.R.string.abstract_addbookmark_from_bs_successed), 0);
                            return true;

                        // 3124 means the bookmark already exists: it is deleted instead, so the
                        // button toggles.
                        case 3124:
                            deleteDuplicateBookmark();
                            return true;
                        case 3125:
                            dismissProgressDialog();
                            CommonDialogs.showTitledDialogWithListener(this, null, com.obletec.bplusc.appcore.AppConfig.getMessage(status), null, null, null);
                            return true;
                        case 3109:
                            dismissProgressDialog();
                            return true;
                        default:
                            dismissProgressDialog();
                            ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.getMessage(status), 0);
                            return true;
                    }
                } else if (request == 38) {
                    // Request 38 deletes a bookmark; success removes it from the cached list and
                    // clears the icon.
                    dismissProgressDialog();
                    switch (StringUtils2.toInt(status)) {
                        case 0:
                            final String result = getString(com.obletec.web.R.string.delete_bookmark_sucess);
                            removeBookmarkAt();
                            ToastUtils.show(result, 0);
                            if (moreView != null) {
                                moreView.setBookmarked(false);
                            }

                            if (chapterGridView != null) {
                                chapterGridView.refresh();
                            }
                            return true;
                        default:
                            ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.getMessage(status), 0);
                            return true;
                    }
                } else if (request == 15) {
                    // Request 15: 0 and 7107 are silent, other codes show their message.
                    dismissProgressDialog();
                    switch (StringUtils2.toInt(status)) {
                        case 0:
                        case 7107:
                            return true;
                        default:
                            ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.getMessage(status), 1);
                            return true;
                    }
                } else if (request == 95 && ("0".equals(status) || "2017".equals(status))) {
                	new StringBuilder().append("----tag----ComicReader sendGetChapterInfo mChapterID ").append(chapterId);
                	requestChapterInfo();
				}

                return true;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Closes the reader. With true, and when opened from the bookshelf with a known item position,
     * it also saves progress and asks the shelf screen to play the close animation for that item.
     */
    void exitReader(boolean isNeedUpdateShelf) {
        if (bsViewFlag) {
            bsViewFlag = false;
            finish();
        } else {
            finish();
        }
        if (isNeedUpdateShelf) {
            if (fromBookshelf && bookshelfLocation != null) {
                // onPause is called directly so progress is saved before the shelf redraws; the
                // framework calls it again as the activity finishes.
                onPause();
                isReceiverRegistered = true;

                Intent intent = new Intent();
                intent.putExtra("book_open_anim", true);
                intent.putExtra("open_book_animation", false);
                intent.putExtra("bookshelf_item_location", bookshelfLocation);
                intent.putExtra("image_path", cachedImagePath);
                // isFirstPage tells the shelf whether to update the item.
                intent.putExtra("need_update_shelf_item", isFirstPage);
                if (LocalMainActivity.getInstance() != null) {
                    LocalMainActivity.getInstance().startActivity(intent);
                }
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // After finish the charge screen can no longer be opened (see openChargeActivity).
        chargeActivityOpen = true;
    }

    private String swfPath;
    String subscribeChapterId;
    int checkedState;
    protected String smallLogo;
    /**
     * Read from TAG_FROM_BOOKSHELF_FROTRACK; when set, opening a chapter logs the bs_ online or
     * offline read events.
     */
    private Boolean fromBookshelfTrack;//章节内容是否加载完成标志
	private boolean chapterInfoValid;

	/**
	 * Request code saved when a subscribe answer asks for a new sign seed (9040 or 9041).
	 */
	int lastPageId;

	public boolean verifyImgCallback;

	private RequestCallback cacheTask;

    /**
     * Non-subscribe path. Apart from success, product info and 9229, every status only sets
     * CHAPTER_ERROR and hands the raw result to chapterState.onResult, leaving the UI reaction
     * to the state machine.
     */
    public final void handleResultPartContent(String status, int request, Bundle bundle, Object oc) {
        // Building this discarded string still runs currentPage++, so each call raises currentPage
        // by one.
        new StringBuilder("ComicReader.handleResultPartContent() entered, count=").append(currentPage++);
        if (bundle == null || request == 0) {
        	chapterState.setResponseType(WebpComicLoader.ResponseType.CHAPTER_ERROR);
        	chapterState.setErrorInfo(status, request, bundle, oc);
        } else {
            new StringBuilder("ComicReader.handleResultPartContent(), request=").append(request)
            .append(", status=").append(status);

            if (status == null) {
            	chapterState.setResponseType(WebpComicLoader.ResponseType.CHAPTER_ERROR);
                chapterState.setErrorInfo(status, request, bundle, oc);
                if (successRateEnabled) {
                    EventTracker.trackEvent(context, "successRate_comic_online", "bad_network");
                }
            } else if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071") || status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003"))) {
            	chapterState.setResponseType(WebpComicLoader.ResponseType.CHAPTER_ERROR);
            	chapterState.setErrorInfo(status, request, bundle, oc);
            } else if ("7187".equals(status)) {
            	chapterState.setResponseType(WebpComicLoader.ResponseType.CHAPTER_ERROR);
            	chapterState.setErrorInfo(status, request, bundle, oc);
            } else if (status != null && "9009".equals(status)) {
            	chapterState.setResponseType(WebpComicLoader.ResponseType.CHAPTER_ERROR);
            	chapterState.setErrorInfo(status, request, bundle, oc);
            } else if (status.equalsIgnoreCase("0") || status.equalsIgnoreCase("2017")) {
                onPartContentSuccess(status, request, bundle, false);
            } else if (3 == request && status.equalsIgnoreCase("2016")) {
            	handleProductInfo(oc, false);
            } else if (status.equalsIgnoreCase("2049")) {
            	chapterState.setResponseType(WebpComicLoader.ResponseType.CHAPTER_ERROR);
            	chapterState.setErrorInfo(status, request, bundle, oc);
            	isBuying = false;
                if (successRateEnabled) {
                    EventTracker.trackEvent(context, "successRate_comic_online", "others");
                }
            } else if (status.equalsIgnoreCase("2053") || status.equals("4180") || status.equals("4181")
                    || status.equals("9120") || status.equals("9121") || status.equals("9102")
                    || status.equals("9103") || status.equals("2099") || status.equals("9110")
                    || status.equals("9112") || status.equals("9113") || status.equals("2108")
                    || status.equals("9301") || status.equals("9302") || status.equals("8100")) {
            	chapterState.setResponseType(WebpComicLoader.ResponseType.CHAPTER_ERROR);
            	chapterState.setErrorInfo(status, request, bundle, oc);
            	if(isBuying) {
                    isBuying = false;
            	}
            } else if (status.equalsIgnoreCase("2045")) {
            	chapterState.setResponseType(WebpComicLoader.ResponseType.CHAPTER_ERROR);
            	chapterState.setErrorInfo(status, request, bundle, oc);
                if (successRateEnabled) {
                    EventTracker.trackEvent(context, "successRate_comic_online", "2045");
                }
            } else if (status.equals("9229")) {
                SubscribeContentRsp rsp = (SubscribeContentRsp) oc;
                if (rsp != null) {
                    // A new pay helper is built when this activity has none or SunshinePayManager
                    // reports no current instance.
                    if (payHelper == null || SunshinePayManager.getInstance() == null) {
                        payHelper = new SunshinePayManager(context, this, this);
                    }
                    Bundle bundle2 = new Bundle();
                    // productInfo from an earlier product answer supplies the order fields; the
                    // new payment id, amount, token and expiry come from this answer.
                    bundle2.putString("orderType", productInfo.orderType);
                    bundle2.putString("orderId", rsp.getPaymentId());
                    bundle2.putString("payAmount", rsp.getPayAmount());
                    bundle2.putString("productName", SunshinePayManager.buildProductDesc(this, productInfo));
                    bundle2.putString("mCpId", productInfo.cp_id);
                    bundle2.putString("productID", productCode);
                    bundle2.putString("contentId", contentId);
                    bundle2.putString("startChapter", productInfo.startChapter);
                    bundle2.putString("quantity", productInfo.totalPurchaseNum);
                    bundle2.putString("sessionId", rsp.getContinuousToken());
                    bundle2.putString("chapter", chapterId);  
                    bundle2.putString("expirationTime", rsp.getExpirationTime());
                    bundle2.putString("phoneNumber", productInfo.subscribePhone);
                    bundle2.putString("continuousRead", "1");

                    // The pay call goes out only when the pay SDK has initialised; the loader is
                    // told a pay plan has started either way.
                    if (SunShineSdk.initSunStatus) {
                        if (context != null) {
                            payHelper.enqueuePay(bundle2);
                        }
                    } else {
                        ToastUtils.show(context, getString(com.obletec.web.R.string.boutique_reserve_failed));
                    }
                    chapterState.setResponseType(WebpComicLoader.ResponseType.SUBSCRIBE_START_SUN_PLAN);
                }
            } else if (status.equals("9040") || status.equals("9041")) {
            	chapterState.setResponseType(WebpComicLoader.ResponseType.CHAPTER_ERROR);
            	chapterState.setErrorInfo(status, request, bundle, oc);
            } else {
            	chapterState.setResponseType(WebpComicLoader.ResponseType.CHAPTER_ERROR);
            	chapterState.setErrorInfo(status, request, bundle, oc);
                if (successRateEnabled) {
                    EventTracker.trackEvent(context, "successRate_comic_online", "bad_network");
                }
            }
        }
    }

	public final void handleResultPartContentFromSubscribe(String status, int request, Bundle bundle, Object oc) {
        // As in handleResultPartContent, this discarded string raises currentPage by one on each
        // call.
        new StringBuilder("ComicReader.handleResultPartContentFromSubscribe() entered, count=").append(currentPage++);
        // Same status table as handleResultPartContent, but reacting with UI itself: retry
        // dialogs, login, the charge screen, toasts and leaving.
        if (bundle != null && request != 0) {
            new StringBuilder("ComicReader.handleResultPartContentFromSubscribe(), request=").append(request).append(
                    ", status=").append(status);

            if (status == null) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
                new ErrorDialogManager(this).showErrorToast();
                if (successRateEnabled) {
                    EventTracker.trackEvent(context, "successRate_comic_online", "bad_network");
                }
                
                if (!NetworkManager.getInstance().isConnected()) { //无网时提示网络错误
                	ToastUtils.showResource(context, com.obletec.web.R.string.network_error_hint, Toast.LENGTH_LONG);
                }
                	
                exitReader(true);
            } else if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071") || status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003"))) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
                dismissProgressDialog();
                if(!ErrorDialogManager.dismissDialogs(null)){
                	new ErrorDialogManager(this).handleErrorStatus(status, new NetworkResendCallback(this, request));
                }
            } else if ("7187".equals(status)) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
                dismissProgressDialog();
                LoginHelper.onLoginExpired(context);
            } else if (status != null && "9009".equals(status)) {
                LoginHelper3.checkLogin(this, loginCallback);
            } else if (status.equalsIgnoreCase("0") || status.equalsIgnoreCase("2017")) {
                onPartContentSuccess(status, request, bundle, true);
            } else if (3 == request && status.equalsIgnoreCase("2016")) {
            	handleProductInfo(oc, true);
            } else if (status.equalsIgnoreCase("2049")) {
            	 isBuying = false;
                	DialogUtil.showMessageDialog(context, getString(com.obletec.web.R.string.consume_warning_title), com.obletec.bplusc.appcore.AppConfig
                            .getMessage(2049));
                    if (successRateEnabled) {
                        EventTracker.trackEvent(context, "successRate_comic_online", "others");
                    }
                    exitReader(true);
            } else if (status.equalsIgnoreCase("2053") || status.equals("4180") || status.equals("4181")
                    || status.equals("9120") || status.equals("9121") || status.equals("9102")
                    || status.equals("9103") || status.equals("2099") || status.equals("9110")
                    || status.equals("9112") || status.equals("9113") || status.equals("2108")
                    || status.equals("9301") || status.equals("9302") || status.equals("8100")) {
                if(isBuying) {
                    // The charge screen gets this answer's request code as its request type.
                    openChargeActivity(request);
                    isBuying = false;
                }
            } else if (status.equalsIgnoreCase("2045")) {
                	ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.getMessage(2045),
                            Toast.LENGTH_LONG);
                    if (successRateEnabled) {
                        EventTracker.trackEvent(context, "successRate_comic_online", "2045");
                    }
                    exitReader(true);
            } else if (status.equals("9229")) {
                SubscribeContentRsp rsp = (SubscribeContentRsp) oc;
                if (rsp != null) {
                    if (payHelper == null || SunshinePayManager.getInstance() == null) {
                        payHelper = new SunshinePayManager(context, this, this);
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("orderType", productInfo.orderType);
                    bundle2.putString("orderId", rsp.getPaymentId());
                    bundle2.putString("payAmount", rsp.getPayAmount());
                    bundle2.putString("productName", SunshinePayManager.buildProductDesc(this, productInfo));
                    bundle2.putString("mCpId", productInfo.cp_id);
                    bundle2.putString("productID", productCode);
                    bundle2.putString("contentId", contentId);
                    bundle2.putString("startChapter", productInfo.startChapter);
                    bundle2.putString("quantity", productInfo.totalPurchaseNum);
                    bundle2.putString("sessionId", rsp.getContinuousToken());
                    // The chapter of the subscribe in progress (subscribeChapterId) is paid for,
                    // not the one shown.
                    bundle2.putString("chapter", subscribeChapterId);  
                    bundle2.putString("expirationTime", rsp.getExpirationTime());
                    bundle2.putString("phoneNumber", productInfo.subscribePhone);
                    bundle2.putString("continuousRead", "1");

                    if (SunShineSdk.initSunStatus) {
                        if (context != null) {
                            payHelper.enqueuePay(bundle2);
                        }
                    } else {
                        ToastUtils.show(context, getString(com.obletec.web.R.string.boutique_reserve_failed));
                        // Unlike the non-subscribe path, a pay SDK that is not ready also closes
                        // the reader.
                        exitReader(true);
                    }
                }
            } else if (status.equals("9040") || status.equals("9041")) {
            	//记下请求并重新派发章节请求
            	this.lastPageId = request;
        		ReaderSettings.setVipRequested(true);
        		SignSeedManager.getInstance().requestSignSeed(instance, bookmarkCallback);
            } else {
            	chapterState.setResponseType(WebpComicLoader.ResponseType.CHAPTER_ERROR);
            	chapterState.setErrorInfo(status, request, bundle, oc);
                if (successRateEnabled) {
                    EventTracker.trackEvent(context, "successRate_comic_online", "bad_network");
                }
            }
        }
    }

    /**
     * Sends a payment request for one chapter and always returns 0. Any earlier presenter is
     * destroyed first, so only the newest request is owned by this activity. Results go to
     * orderCallback.
     */
    @Override
    public final int requestPayment(String paymentId, String chapterId) {
        Bundle payload = new Bundle();
        payload.putString("catalogId", "");
        payload.putString("contentId", contentId);
        payload.putString("chapterId", chapterId);
        payload.putString("parameters", String.valueOf(chapterNum));
        payload.putString("version", null);
        payload.putString("versionCartoon", cartoonVersion);
        payload.putString("pageId", pageId);
        payload.putString("blockId", blockId);
        // The same fields as the content request, plus the payment id the pay flow returned.
        payload.putString("paymentId", paymentId);
        HashMap headers = new HashMap<>();
        headers.put("x-obletec-msisdn", LoginHelper4.getMsisdn());
        payload.putSerializable("hesders", headers);
        if (paymentPresenter != null) {
            paymentPresenter.destroy();
            paymentPresenter = null;
        }
        paymentPresenter = new PaymentRequestPresenter(orderCallback);
        paymentPresenter.sendRequest(payload);
        return 0;
    }
	
	private void onPartContentSuccess(String status, int lastPageId, Bundle data, boolean isFromSubscribe) {
        // XML answers carry the chapter info in the "doc" document; other answers carry a file
        // name.
        boolean boolean_4 = data.getBoolean(com.obletec.network.request2.RequestManager.isXmlKey);
        new StringBuilder("ComicReader.onReqPartContentSuccess() entered, request=").append(lastPageId)
                .append(", status = ").append(status)
                .append(", isXmlData = ").append(boolean_4);
        if (boolean_4) {
            XmlParser.XmlDocument doc = (XmlParser.XmlDocument) data.getSerializable("doc");
            if (doc != null) {
            	chapterInfo = ChapterInfoRsp_XMLDataParser.getInstance().getChapterInfoRsp(
            			doc);
                new StringBuilder("onReqPartContentSuccess mChapterInfoRsp:").append(chapterInfo);
                new StringBuilder("onReqPartContentSuccess mChapterInfoRsp getChapterID:").append(chapterInfo.getChapterId());
                // The parsed document is recycled once read.
                doc.recycle();
            }
            if (chapterInfo != null) {
            	// shareText holds the chapter's file type, tested elsewhere against ".p2f" and
            	// ".dmh"; here the order name fills it.
            	shareText = chapterInfo.getOrderName();
            	chapterDescription = chapterInfo.getSourceType();
                if (successRateEnabled) {
                    EventTracker.trackEvent(context, "successRate_comic_online", "true");
                }
                // Cleared after the first success, so the success event is counted once.
                successRateEnabled = false;
                
                loadComicPages();
                chapterLoaded = true;

                // From a subscribe, the loader gets the new chapter info and that chapter is
                // queued.
                if(isFromSubscribe) {
	              	new StringBuilder("onReqPartContentSuccess mChapterInfoRsp fromSubscribe:").append(chapterInfo.getChapterId());

                	chapterState.setSubscribeChapterInfo(chapterInfo);//交付状态机处理
                	loadChapter(chapterInfo.getChapterId());
            	}
            } else { //格式错误
                // A missing chapter info means the answer could not be read: a format toast and
                // the reader closes.
                chapterInfoValid = false;
                ToastUtils.show(getString(com.obletec.web.R.string.format_error), Toast.LENGTH_SHORT);
                exitReader(true);
            }

            // Request 10 is an order: "0" for a new purchase shows the success toast, and a
            // purchase is then under way.
            if (lastPageId == 10) {
                if (!isBuying && status.equalsIgnoreCase("0")) {
                    ToastUtils.show(getString(com.obletec.web.R.string.boutique_reserve_success), Toast.LENGTH_SHORT);
                }
                isBuying = true;
            }
        } else {
            String string = data.getString(RequestManager.fileNameKey);
            if (string != null) {
                // The file name is kept as swfPath only when the chapter has a local file.
                if (filePath != null) {
                    swfPath = string;
                }
            }
        }
    }

	/**
	 * With fromSubscribe, a readable product opens the charge screen and an unreadable one closes
	 * the reader. Without it, the loader is told the chapter needs a subscription and gets the
	 * product, even a null one.
	 */
	final void handleProductInfo(Object oc, boolean fromSubscribe) {
		if (fromSubscribe) {
        	if (oc != null) {
                ContentProductInfo product = ContentProductInfo_XMLDataParser
                        .getContentProductInfo(oc);
                if (product == null) {
                    ToastUtils.show(getString(com.obletec.web.R.string.boutique_reserve_failed), Toast.LENGTH_SHORT);
                    exitReader(true);
                } else {
                    productInfo = product;
                    chargeMode = product.chargeMode;
                    productCode = product.productID;
                	openChargeActivity(3);
                    if (progressDialog != null && progressDialog.isDialogShowing()) {
                        progressDialog.dismissDialog();
                    }
                }
            }
		}else {
        if (oc != null) {
            ContentProductInfo contentProductInfo = ContentProductInfo_XMLDataParser.getContentProductInfo(oc);
            if (contentProductInfo == null) {
                productInfo = contentProductInfo;
                chapterState.setResponseType(WebpComicLoader.ResponseType.NEED_SUBSCRIBE);
                chapterState.setChapterInfo((ContentInfo2)null);
                chapterState.setProductInfo(productInfo);
            } else {
            	 productInfo = contentProductInfo;
            	 chapterState.setResponseType(WebpComicLoader.ResponseType.NEED_SUBSCRIBE);
                 chapterState.setChapterInfo((ContentInfo2)null);
                 chapterState.setProductInfo(productInfo);
            }
        }
	}
	}
	/**
	 * Product id sent with content, subscribe and pay requests; a product answer fills it.
	 */
	protected String productCode;
    private ContentRequestPresenter chapterPresenter2;


    /**
     * Requests chapter content. A null chapterId is left out of the payload. chapterPresenter2
     * is created on first use.
     */
    public final void requestContent(String chapterId) {
        Bundle payload = new Bundle();
        payload.putString("productId", productCode);
        payload.putString("contentId", contentId);
        if (chapterId != null) {
            payload.putString("chapterId", chapterId);
        }
        // parameterCode starts at 0 and is the page parameter of this request.
        payload.putString("parameters", String.valueOf(parameterCode));
        
        payload.putString("version",null);
        payload.putString("versionCartoon",cartoonVersion);

        payload.putString("catalogId", null);
        payload.putInt("counter", currentPosition);
        payload.putString("simsi", simSerial);
        payload.putString("stoken", sessionToken);
        payload.putString("verifyCode", null);
        payload.putString("payType", ActivityUtil.UserAccount.getPayType()); 
        payload.putString("userEquity", String.valueOf(checkedState)); 
        
        // The continuous token goes only with a real chapter id, neither empty nor "-1".
        if(!TextUtils.isEmpty(chapterId)&&!chapterId.equals("-1")) {
        	payload.putString("continuousToken", ActivityUtil.ReaderSettings.getContinuousToken());	
        }
        HashMap headers = new HashMap<>();
        headers.put("x-obletec-msisdn", LoginHelper4.getMsisdn());
        payload.putSerializable("hesders", headers);
        if (chapterPresenter2 == null) {
            chapterPresenter2 = new ContentRequestPresenter(contentCallback);
        }
        chapterPresenter2.sendRequest(payload);
    }

	/**
     * 点播订阅操作
     *
     */
    public final void requestSubscribe(String chapterId) {
        Bundle payload = new Bundle();
        payload.putString("productId", productCode);
        payload.putString("contentId", contentId);
        if (chapterId != null) {
            payload.putString("chapterId", chapterId);
        }
        payload.putString("fascicleId", null);
        payload.putString("catalogId", null);
        // A subscribe covers one chapter.
        payload.putInt("count", 1);
        payload.putInt("counter", currentPosition);
        payload.putString("simsi", simSerial);
        payload.putString("stoken", sessionToken);
        payload.putString("verifyCode", null);
        payload.putString("payType", ActivityUtil.UserAccount.getPayType());
        HashMap headers = new HashMap<>();
        headers.put("x-obletec-msisdn", LoginHelper4.getMsisdn());
        payload.putSerializable("hesders", headers);
        // The presenter is made in initializeViews, and its answers go to bookmarkCallback.
        subscribePresenter.sendRequest(payload);
    }

	   /**
     * Get instance of comic reader
     *
     * @return
     */
  public static ComicReaderWebp getInstance() {
        return instance;
    }

	    private PaymentRequestPresenter paymentPresenter;

    
    /**
     * Reads the launch extras into fields. launchIntent, set by onNewIntent, wins over getIntent,
     * and is cleared at the end so it is used once.
     */
    private void loadIntentExtras() {
        Intent intent;
        if (launchIntent != null) {
            intent = launchIntent;
        } else {
            intent = getIntent();
        }

        String predecessorContentId = contentId;
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        chapterName = intent.getStringExtra("CHAPTER_NAME_TAG");
        fromBookmarkList = intent.getBooleanExtra("isFromBookMarkList", false);
        autoBuyFlag = intent.getBooleanExtra("TAG_FROM_DETAIL_FORTRACK", false);
        fromBookshelfTrack = intent.getBooleanExtra("TAG_FROM_BOOKSHELF_FROTRACK", false);
        authorName = intent.getStringExtra("AUTHOR_NAME_TAG");
        // Shelf origin and item position are reread only for a new book, so a reopen within the
        // same book keeps the close animation target.
        if(predecessorContentId==null || !predecessorContentId.equals(contentId)) {

            fromBookshelf = intent.getBooleanExtra("from_bookshelf", false);
            bookshelfLocation = intent.getIntArrayExtra("bookshelf_item_location");
        }

        // From the bookmark list the names and logos are kept from the earlier open.
        if (!fromBookmarkList) {
            bookName = intent.getStringExtra("BOOKNAME_TAG");
            bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
            smallLogo = intent.getStringExtra("SMALL_LOGO_TAG");
        }

        chargeMode = intent.getStringExtra("CHARGEMODE");
        chapterNum = intent.getIntExtra("CHAPTER_NUM_TAG", 0);
        downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
        pageId = intent.getStringExtra("PAGE_ID_TAG");
        // Missing ids become "-99" for the page and "-1" for the block, the values the requests
        // then send.
        if(pageId==null||pageId.equals("")) {
            pageId="-99";
        }
        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        if(blockId==null||blockId.equals("")) {
            blockId="-1";
        }
        // Example: CHAPTER_NUM_TAG 5 gives startPageIndex 4; 0 or -1 give 0.
        if(chapterNum == -1) {//-1按默认值0处理
        	chapterNum = 0;
        }
        // chapterNum is a one-based page number; the start page index is zero-based.
        startPageIndex = Math.max(chapterNum - 1, 0);
        bsViewFlag = intent.getBooleanExtra("BSVIEW_FLAG", false);
        
        // Decides from the download records whether this chapter is read offline, and sets
        // autoDownload.
        checkOfflineChapter();
        
        launchIntent = null;
        
        
        // A price is read only when no purchase is under way; a price marks one as started.
        if(!isBuying) {
		   	pendingUrl=intent.getStringExtra("PRODUCT_PRICE");
	        checkedState=intent.getIntExtra("ichecked_from_comicreader", 0);
		    if (pendingUrl!=null) {
		    	isBuying = true;
		    }
	    }
    }

    RelativeLayout rightLayout;
    /**
     * rightLayout show state
     */
    public boolean rightLayoutShow;
    private int gestureType;

    protected float pageScale;

    private boolean backPressed;

    /**
     * 
     * Get reading process
     * 
     * @param currentOffset
     *            Current Page
     * @param totalOffset
     *            Total number of pages
     * @return Reading progress
     */
    private String buildPageName(int currentOffset, int totalOffset) {
        new StringBuilder("getProgress() offset= ").append(currentOffset).append(",totalPage = ").append(totalOffset);
        // With no pages the text is "0.0%". Otherwise one decimal at most: 1 of 3 gives "33.3%", 3
        // of 20 gives "15%".
        if (totalOffset == 0) {
            bookTitle = "0.0%";
        } else {
            DecimalFormat format = new DecimalFormat("#0.#");
            bookTitle = format.format((double) currentOffset / (double) totalOffset * 100) + "%";
        }
        new StringBuilder("getProgress() curProcess= ").append(bookTitle);
        return bookTitle;
    }

    /**
     * Sends the reading position of the current chapter as a system bookmark.
     */
    private void sendBookmarkRequest(int offset, boolean isDelay) {
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        bundle.putString("chapterID", chapterId);
        bundle.putInt("position", offset);
        // isResponse 0 is sent with every system bookmark.
        bundle.putInt("isResponse", 0);

        // The presenter is rebuilt if onDestroy or another step dropped it.
        if (systemBookmarkPresenter == null) {
            systemBookmarkPresenter = new AddSystemBookmarkPresenter(5, bookmarkCallback,
                    null);
        }
        if (isDelay) {
            systemBookmarkPresenter.sendDelayedRequest(bundle);
        } else {
            systemBookmarkPresenter.sendRequest(bundle);
        }
    }
    public final int MODE_OFFLINE;

    /**
     * 1 builds the chapter-end dialog with previous and next links; 2 the offline end dialog
     * showing the book name. Any other id clears dialog and returns null.
     */
    private CommonReaderDialog createDialog(int id) {
        CommonReaderDialog dialog = null;
        switch (id) {
            case 1:
                View view = LayoutInflater.from(this)
                        .inflate(com.renvilia.reader.ui.R.layout.alert_dialog_no_title_comic, null);
                final TextView dialogTitle = (TextView) view.findViewById(com.obletec.meb.R.id.title);
                final TextView dialogTextContent = (TextView) view
                        .findViewById(com.renvilia.reader.ui.R.id.end_without_title);
                final TextView dialogText = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.title_in_middle);
                final TextView alertTextContentPrv = (TextView) view
                        .findViewById(com.renvilia.reader.ui.R.id.alert_text_content_prv);
                final TextView alertTextContentNext = (TextView) view
                        .findViewById(com.renvilia.reader.ui.R.id.alert_text_content_next);
                // The text layer and the picture layer
                final LinearLayout preAndNext = (LinearLayout) view
                        .findViewById(com.renvilia.reader.ui.R.id.pre_and_next);
                // Titles and layers
                final RelativeLayout endWithTitle = (RelativeLayout) view
                        .findViewById(com.renvilia.reader.ui.R.id.end_with_title_layout);
                alertTextContentPrv.setFocusable(false);
                alertTextContentNext.setFocusable(false);

                boolean isHasNext = false;
                boolean isHasPre = false;

                // checkOfflineChapter stores the third field of the download record's extra in
                // chapterName and the fourth in coverImage. They are read back here as the
                // previous and next chapter texts.
                if (chapterInfo != null && chapterInfo.getCoverImage() != null) {
                    String nextDesc = getString(com.obletec.web.R.string.comic_recommend_next) + "       "
                            + chapterInfo.getCoverImage();
                    alertTextContentNext.setText(Html.fromHtml("<html><body>" + nextDesc
                            + "</body></html>"));
                    isHasNext = true;

                }

                if (chapterInfo != null && chapterInfo.getChapterName() != null) {
                    String preDesc = getString(com.obletec.web.R.string.comic_recommend_prev) + "       "
                            + chapterInfo.getChapterName();
                    alertTextContentPrv.setText(Html.fromHtml("<html><body>" + preDesc
                            + "</body></html>"));
                    isHasPre = true;
                }

                if (chapterInfo != null && chapterInfo.getVolumeId() != null) {
                    dialogTitle.setText(chapterInfo.getVolumeId());
                    dialogText.setText(chapterInfo.getVolumeId());
                }

                /*
                 * Without a previous or next chapter only the title is shown
                 */
                if (!isHasPre && !isHasNext) {
                    endWithTitle.setVisibility(View.GONE);
                    preAndNext.setVisibility(View.GONE);
                    dialogTextContent.setVisibility(View.VISIBLE);
                    dialogText.setVisibility(View.VISIBLE);
                } else {
                    endWithTitle.setVisibility(View.VISIBLE);
                    preAndNext.setVisibility(View.VISIBLE);
                    dialogTextContent.setVisibility(View.GONE);
                    dialogText.setVisibility(View.GONE);
                }

                int end_dialog_content_height = (int) getResources().getDimension(
                        com.obletec.web.R.dimen.end_dialog_content_height);
                int end_dialog_chapter_item_margin = (int) getResources().getDimension(
                        com.obletec.web.R.dimen.end_dialog_chapter_item_margin);
                // With both links, each gets half the content height: 200 px gives 100 each. With
                // one, that link takes the whole height, centred.
                if (isHasPre && isHasNext) {
                    // Setting layout parameters TextView
                    ViewGroup.LayoutParams layoutTextPrv = alertTextContentPrv.getLayoutParams();
                    layoutTextPrv.height = end_dialog_content_height / 2;
                    alertTextContentPrv.setPadding(0, 0, 0, end_dialog_chapter_item_margin);
                    alertTextContentPrv.setGravity(Gravity.BOTTOM);
                    alertTextContentPrv.setLayoutParams(layoutTextPrv);

                    ViewGroup.LayoutParams layoutTextNext = alertTextContentNext.getLayoutParams();
                    layoutTextNext.height = end_dialog_content_height / 2;
                    alertTextContentNext.setPadding(0, end_dialog_chapter_item_margin, 0, 0);
                    alertTextContentNext.setGravity(Gravity.TOP);
                    alertTextContentNext.setLayoutParams(layoutTextNext);
                } else if (isHasPre && !isHasNext) {
                    // Setting layout parameters TextView
                    ViewGroup.LayoutParams layoutTextPrv = alertTextContentPrv.getLayoutParams();
                    layoutTextPrv.height = end_dialog_content_height;
                    alertTextContentPrv.setGravity(Gravity.CENTER_VERTICAL);
                    alertTextContentPrv.setLayoutParams(layoutTextPrv);
                    alertTextContentNext.setVisibility(View.GONE);
                } else if (!isHasPre && isHasNext) {
                    // Setting layout parameters TextView
                    ViewGroup.LayoutParams layoutTextNext = alertTextContentNext.getLayoutParams();
                    layoutTextNext.height = end_dialog_content_height;
                    alertTextContentNext.setGravity(Gravity.CENTER_VERTICAL);
                    alertTextContentNext.setLayoutParams(layoutTextNext);
                    alertTextContentPrv.setVisibility(View.GONE);
                }
                // Icon sizes come from the dimension resources
                int end_dialog_free_icon_width = (int) getResources().getDimension(
                        com.obletec.web.R.dimen.end_dialog_free_icon_width);
                int end_dialog_free_icon_height = (int) getResources().getDimension(
                        com.obletec.web.R.dimen.end_dialog_free_icon_height);
                int end_dialog_free_icon_margin_left = (int) getResources().getDimension(
                        com.obletec.web.R.dimen.end_dialog_free_icon_margin_left);

                // A summary of "0" puts the free icon on the previous link, lowered by the item
                // margin when a next link is below it.
                if (chapterInfo != null && chapterInfo.getSummary() != null
                        && chapterInfo.getSummary().equals("0")) {
                    Drawable drawableCenter = getResources().getDrawable(
                            com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free);
                    if (isHasNext) {
                        drawableCenter.setBounds(0, end_dialog_chapter_item_margin,
                                end_dialog_free_icon_width, end_dialog_free_icon_height
                                        + end_dialog_chapter_item_margin);
                    } else {
                        drawableCenter.setBounds(0, 0, end_dialog_free_icon_width,
                                end_dialog_free_icon_height);
                    }
                    alertTextContentPrv.setCompoundDrawablePadding(end_dialog_free_icon_margin_left);
                    alertTextContentPrv.setCompoundDrawables(null, null, drawableCenter, null);
                }

                // A category of "0" puts the free icon on the next link, placed relative to that
                // link's current height.
                if (chapterInfo != null && chapterInfo.getCategory() != null
                        && chapterInfo.getCategory().equals("0")) {
                    int height = alertTextContentNext.getHeight();
                    Drawable drawableCenter = getResources().getDrawable(
                            com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free);
                    if (isHasPre) {
                        drawableCenter.setBounds(0, height - end_dialog_free_icon_height
                                + end_dialog_chapter_item_margin, end_dialog_free_icon_width, height
                                + end_dialog_chapter_item_margin);
                    } else {
                        drawableCenter.setBounds(0, height / 2, end_dialog_free_icon_width,
                                height / 2 + end_dialog_free_icon_height);
                    }
                    alertTextContentNext.setCompoundDrawablePadding(end_dialog_free_icon_margin_left);
                    alertTextContentNext.setCompoundDrawables(null, null, drawableCenter, null);
                }
                if (chapterInfo != null && chapterInfo.getChapterName() != null) {
                    alertTextContentPrv.setOnClickListener(new EndDialogPrevChapListener(this));
                }
                if (chapterInfo != null && chapterInfo.getCoverImage() != null) {
                    alertTextContentNext.setOnClickListener(new EndDialogNextChapListener(this));
                }
                String pageLeft = getString(com.obletec.web.R.string.comic_read_again_button_no);
                String pageRight = getString(com.obletec.web.R.string.comic_read_again_button_yes);
                // The end dialog is kept in chapterDialog and in dialog, so dismissProgressDialog
                // and the key handlers see it.
                chapterDialog = CommonDialogs.showTwoButtonViewDialog(this, view, pageLeft, pageRight,
                        new DialogCloseListener(this), new ChapterEndReadAgainListener(this),
                        new DialogSizeCallback(this));
                dialog = chapterDialog;
                break;

            case 2:
                /**
                 * Offline menu
                 */
                View viewOffline = LayoutInflater.from(this).inflate(
                        com.renvilia.reader.ui.R.layout.comic_offline_enddialog, null);
                TextView dialogTextOffline = (TextView) viewOffline
                        .findViewById(com.renvilia.reader.ui.R.id.DialogText);

                final int orientation = context.getResources().getConfiguration().orientation;
                if (bookName != null && dialogTextOffline != null) {
                    dialogTextOffline.setText(bookName);
                }

                String pageLeftOffline = getString(com.obletec.web.R.string.comic_read_again_button_no);
                String pageRightOffline = getString(com.obletec.web.R.string.comic_read_again_button_yes);

                readerDialog = CommonDialogs.showTwoButtonViewDialog(this, viewOffline, pageLeftOffline,
                        pageRightOffline, new DialogExitListener(this),
                        new ChapterEndReadAgainListener(this),
                        new OrientedDialogSizeCallback(this, orientation));
                dialog = readerDialog;
                break;

            default:
                dialog = null;
        }
        return dialog;
    }

    /**
     * Opens the next chapter, named by the open chapter's tail marker. It reports read time and
     * refuses when offline and the chapter is not downloaded. Then it resets the state as
     * switchChapter does and loads the chapter online or from its file.
     */
    final void loadTargetChapter() {
    	cancelPendingTasks();
        toolsBar.hidePopView();
        String id = null;
        String contentId = null;
        String name = null;
        VolumeMarker chapter = null;
        if (comicBook != null) {
            chapter = comicBook.getTail();
        }
        if (chapter != null) {
            id = chapter.getChapterId();
            contentId = chapter.getBookId();
            name = chapter.getVolumeName();
        }
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            if(id != null) {
	            if(isChapterNotDownloaded(id)) {
	            	//Dismiss loading dialog
        	        if (progressDialog != null && progressDialog.isShowing()) {
            		    progressDialog.dismiss();
            	    }
        	        //Network are not avaliable
            	    ToastUtils.show(getString(com.obletec.web.R.string.network_error_hint), 1);
            	    return;
		        }
            }
        }
        contentUpdated = false;
        isFirstPage = false;
        // buildQueryParam sets autoDownload, filePath and the resource type for the target chapter
        // before it is opened.
        buildQueryParam(contentId, id);
        chapterId = id;
        chapterName = name;
        chapterNum = 0;
        chapterInfo = null;
        chapterLoaded = false;
        filePath = null;
        currentPage = 0;
        // In online mode without a network this toasts and closes the reader.
        showNetworkError();
        if (chapterDialog != null && chapterDialog.getDialog() != null
                && chapterDialog.getDialog().isShowing()) {
            chapterDialog.getDialog().dismiss();
        }
        isEnabled = true;
        if (toolsBar != null && toolsBar.statusBar != null) {
            toolsBar.statusBar.setVisibility(View.GONE);
        }
        if (toolsBar != null && toolsBar.loadingView != null) {
            toolsBar.loadingView.reset();
        }
        if (leftIndicator != null || bottomIndicatorBar != null) {
            bottomIndicatorBar.dismissPopup();
            leftIndicator.dismissPopup();
        }
        // autoDownload here is the value buildQueryParam just set.
        if (!autoDownload) {
            // Offline mode: the chapter is read from the local file
            updateUI();
            loadChapter(chapterId);
          if (progressDialog != null && progressDialog.isShowing()) {
                		    progressDialog.dismiss();
            }
            if (!chapterLoaded) {

                // Download network resources is available
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    requestChapterInfo();
                    rotatePageQueue();
                }

            }
        } else {
            // Online mode
            loadChapter(chapterId);
            // Download network resources is available
            if (NetworkManager.getInstance().isNetworkAvailable()) {
                fetchContentInfo();
            }
        }
        refreshTitleText();
    }

    /**
     * According to the book ID and chapter ID query database APK downloads,
     * acquired files downloaded on the local storage of a chapter Path
     */
    public final String buildQueryParam(String contentId, String chapterId) {
        ApkDownloadData bookDownloadData = DownloadDao2.getInstance().queryChapter(
                contentId,
                chapterId);
        // The file type and the prev/next chapter record of the same download row, as ComicReader
        // reads them.
        com.obletec.utils.db.model.DownloadData chapterData = com.obletec.utils.db.DownloadDao.getInstance().query(
                contentId,
                chapterId);
        // The local path shadows the field; the field is set inside the branch and copied back to
        // the local before returning.
        String filePath = null;
        boolean _autoDownload = false;
        // status 3 marks a chapter whose download is complete
        if (bookDownloadData != null
                && !StringUtils2.isEmpty(bookDownloadData.filePath)
                && (new File(bookDownloadData.filePath).exists())
                && bookDownloadData.status == 3) {
            this.filePath = bookDownloadData.filePath;
            shareText = chapterData != null ? chapterData.fileType : null;
            chapterDescription = bookDownloadData.contentType;
            restorePortraitOrientation();
            new StringBuilder("mResourceType = ").append(chapterDescription);
            // The download content type maps to the reader's types: "6" becomes "2", any other
            // value "1".
            if (chapterDescription != null && "6".equals(chapterDescription)) {
                chapterDescription = "2";
            } else {
                chapterDescription = "1";
            }
            // If the current chapter name is empty, take the one from the download record
            if (chapterName == null && bookDownloadData.chapterName != null) {
                chapterName = bookDownloadData.chapterName;
            }

            new StringBuilder("ComicReader.queryFormDB(), chapter is downloaded, path=").append(this.filePath);
            if (chapterData != null && chapterData.chapterExtra != null) {
                String pageLeft;
                String pageRight;
                // The extra is split at commas: "b1,Book,Prev,Next" gives book id b1, book name
                // Book, chapter name Prev and cover image Next. Fewer than four fields leave
                // chapterInfo untouched.
                String[] record = chapterData.chapterExtra.split(",");
                if (record != null && record.length >= 4) {
                    if (chapterInfo == null) {
                        chapterInfo = new ContentInfo2();
                    }
                    if (record[0] != null) {
                        chapterInfo.setBookId(record[0]);
                    }
                    if (record[1] != null) {
                        chapterInfo.setBookName(record[1]);
                    }
                    if (record[2] != null) {
                        pageLeft = record[2];
                        chapterInfo.setChapterName(pageLeft.trim());
                    }
                    if (record[3] != null) {
                        pageRight = record[3];
                        chapterInfo.setCoverImage(pageRight.trim());
                    }
                    chapterInfo.setChapterId(bookDownloadData.chapterId);
                    chapterInfo.setVolumeId(bookDownloadData.chapterName);
                    try {
                        // An order number that is not a number leaves pageIndex unchanged.
                        chapterInfo.pageIndex = Integer
                                .valueOf(bookDownloadData.orderNum);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new CatalogRefreshTask(this));
                    filePath = this.filePath;
                    chapterState.setChapterInfo(chapterInfo);
                }
            }
        } else {
            /**
             * Without a usable download record the chapter is read online
             */
            filePath = null;
            _autoDownload = true;
        }
        // Written to the static flag, so each reader sees the last chapter checked.
        autoDownload = _autoDownload;
        if (autoDownload == true) {
            // Only readers opened from details or the shelf log the online or offline read events.
            if (autoBuyFlag) {
            	startTrackOnEvent("dt_comic_onlineRead", "");
                onKVEventStart("time_dtComiOnlineRea", "tdcor_dtComiOnlineRea");
            }
            if(fromBookshelfTrack)
            {
            	startTrackOnEvent("bs_comic_onlineRead", "");
            	onKVEventStart("time_bsComiOnlineRea", "tcor_bsComiOnlineRea");
            }
        } else {
            if (autoBuyFlag) {
            	startTrackOnEvent("dt_comi_offlineRead", "");
                onKVEventStart("time_dtComiOflineRea", "tdcofr_dtComiOflineRea");
            }
            if(fromBookshelfTrack)
            {
            	startTrackOnEvent("bs_comi_offlineRead", "");
            	onKVEventStart("time_bsComiOflineRea", "tcofr_bsComiOflineRea");
            	
            }
        }
        return filePath;
    }

    /**
     * According to the book ID and chapter ID query database APK downloads,
     * acquired files downloaded on the local storage of a chapter Path
     */
    public final void checkOfflineChapter() {
        ApkDownloadData bookDownloadData = DownloadDao2.getInstance().queryChapter(
                contentId,
                chapterId);
        // The file type and the prev/next chapter record of the same download row, as ComicReader
        // reads them.
        com.obletec.utils.db.model.DownloadData chapterData = com.obletec.utils.db.DownloadDao.getInstance().query(
                contentId,
                chapterId);
        // Unlike buildQueryParam, filePath is left as it was when no download exists;
        // resetChapterState clears it before calling this.
        boolean _autoDownload = false;
        if (bookDownloadData != null
                && !StringUtils2.isEmpty(bookDownloadData.filePath)
                && (new File(bookDownloadData.filePath).exists())
                && bookDownloadData.status == 3) {
            filePath = bookDownloadData.filePath;
            shareText = chapterData != null ? chapterData.fileType : null;
            chapterDescription = bookDownloadData.contentType;
            restorePortraitOrientation();
            new StringBuilder("mResourceType = ").append(chapterDescription);
            if (chapterDescription != null && "6".equals(chapterDescription)) {
                chapterDescription = "2";
            } else {
                chapterDescription = "1";
            }
            // If the current chapter name is empty, take the one from the download record
            if (chapterName == null && bookDownloadData.chapterName != null) {
                chapterName = bookDownloadData.chapterName;
            }

            new StringBuilder("ComicReader.queryFormDB(), chapter is downloaded, path=").append(filePath);
            if (chapterData != null && chapterData.chapterExtra != null) {
                String pageLeft;
                String pageRight;
                String[] record = chapterData.chapterExtra.split(",");
                if (record != null && record.length >= 4) {
                    if (chapterInfo == null) {
                        chapterInfo = new ContentInfo2();
                    }
                    if (record[0] != null) {
                        chapterInfo.setBookId(record[0]);
                    }
                    if (record[1] != null) {
                        chapterInfo.setBookName(record[1]);
                    }
                    if (record[2] != null) {
                        pageLeft = record[2];
                        chapterInfo.setChapterName(pageLeft.trim());
                    }
                    if (record[3] != null) {
                        pageRight = record[3];
                        chapterInfo.setCoverImage(pageRight.trim());
                    }
                    chapterInfo.setChapterId(bookDownloadData.chapterId);
                    chapterInfo.setVolumeId(bookDownloadData.chapterName);
                    updateIndicatorButtons();
                }
            }
        } else {
            /**
             * Without a usable download record the chapter is read online
             */
            _autoDownload = true;
        }
        autoDownload = _autoDownload;
        if (autoDownload == true) {
            if (autoBuyFlag) {
            	startTrackOnEvent("dt_comic_onlineRead", "");
                onKVEventStart("time_dtComiOnlineRea", "tdcor_dtComiOnlineRea");
			}
			if(fromBookshelfTrack)
			{
			     startTrackOnEvent("bs_comic_onlineRead", "");
			     onKVEventStart("time_bsComiOnlineRea", "tcor_bsComiOnlineRea");
			}
        } else {
        	 if (autoBuyFlag) {
        		 startTrackOnEvent("dt_comi_offlineRead", "");
                 onKVEventStart("time_dtComiOflineRea", "tdcofr_dtComiOflineRea");
			 }
			 if(fromBookshelfTrack)
			{
				startTrackOnEvent("bs_comi_offlineRead", "");
				onKVEventStart("time_bsComiOflineRea", "tcofr_bsComiOflineRea");
			}
        }
    }

    /**
     * Determines whether the chapter has downloaded
     * 
     * @param chapterId
     *            the id of the chapter to check
     * @return true:not downloaded; false:downloaded
     */
    private boolean isChapterNotDownloaded(String chapterId) {
        ApkDownloadData bookDownloadData = null;
        bookDownloadData = DownloadDao2.getInstance()
                .queryChapter(contentId, chapterId);
        // Any of: no record, an empty path, a missing file, or a status other than 3 counts as not
        // downloaded.
        return (bookDownloadData == null ||
                StringUtils2.isEmpty(bookDownloadData.filePath) ||
                !(new File(bookDownloadData.filePath).exists()) ||
                bookDownloadData.status != 3);
    }

    /**
     * At the end of a chapter either switches to the next chapter or shows the
     * chapter end dialog
     */
    final void checkChapterEnd() {
        if (chapterDescription != null
                && ("1").equalsIgnoreCase(chapterDescription)) {
            if (comicBook != null && !comicBook.getTail().isLastMarker()) {
                loadTargetChapter();
            }
        } else {
            if (chapterDialog == null || chapterDialog.getDialog() == null
                    || !chapterDialog.getDialog().isShowing()) {
                chapterDialog = createDialog(1);
            }
        }
    }

    /**
     * Call this method for online downloading chapter's information
     */
    public final void requestChapterInfo() {
        // The presenter is made in initializeViews, so a call before that sends nothing.
        if (chapterInfoPresenter != null) {
            Bundle chapterInfoBundle = new Bundle();
            chapterInfoBundle.putString("catalogId", null);
            chapterInfoBundle.putString("contentId", contentId);
            chapterInfoBundle.putString("chapterId", chapterId);
            chapterInfoBundle.putString("versionCartoon", cartoonVersion);
            chapterInfoBundle.putString("pageId", pageId);
            chapterInfoBundle.putString("blockId", blockId);
            chapterInfoPresenter.sendRequest(chapterInfoBundle);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Charge screen results: 1 and 3 close the reader; 2 keeps the chosen price (for a
        // single-chapter subscribe) and the checked state.
        switch (resultCode) {
            case 1:
            case 3:
                exitReader(true);
                break;
            case 2:
                if (data != null) {
                    if (data.getBooleanExtra("IS_SINGLE_CHAPTER_SUBSCRIBE", true)) {
                        pendingUrl = data.getStringExtra("PRODUCT_PRICE");
                        new StringBuilder("onActivityResult comicSubscribePrice=").append(pendingUrl);
                    }
                    checkedState = data.getIntExtra("iChecked", 0);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Function defined in the execution interface displays menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu is used only while isEnabled is false.
        if (!isEnabled) {
            return super.onCreateOptionsMenu(menu);
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean menuVisible = false;
        boolean handled = true;
        // Menu key up is consumed here; it works out whether the page container's second child is
        // off the left edge.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_UP) {
            if ((dialog == null || !dialog.isShowing()) && pageContainer != null) {
                // The menu counts as shown once the second child has left the left edge
                int[] location = new int[2];
                if (pageContainer.getChildCount() >= 2) {
                    pageContainer.getChildAt(1).getLocationOnScreen(location);
                    if (location[0] != 0) {
                        menuVisible = true;
                    }
                }
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && drawerLayout != null && drawerLayout.isDrawerOpen(contentFrame)) {
            drawerLayout.closeDrawer(contentFrame);
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Comic chapter list.
     */
    final void openChapterList() {
        // Hands the chapter list the book, current chapter and source extras; the chapter extras
        // go only when both name and id are non-empty.
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("BOOK_NAME_TAG", bookName);
        intent.putExtra("CONTENT_TYPE_TAG", "2");
        intent.putExtra("DOWNLOAD_FLAG", downloadFlag);
        if (chapterId == null && chapterInfo != null) {
            chapterId = chapterInfo.getChapterId();
        }
        if (chapterName == null && chapterInfo != null) {
            chapterName = chapterInfo.getVolumeId();
        }
        if (chapterName != null && !chapterName.equalsIgnoreCase("")
                && chapterId != null && !chapterId.equalsIgnoreCase("")) {
            intent.putExtra("tempChapterID", chapterId);
            intent.putExtra("tempChaterName", chapterName);
            intent.putExtra("tempOffset", 0);
        }
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", blockId);
        intent.putExtra("BIG_LOGO_TAG", bigLogo);
        intent.putExtra("isonline", autoDownload);
        intent.putExtra("CHARGEMODE", chargeMode);
        // The order number goes only online, where the list can mark it.
        if (chapterInfo != null && autoDownload) {
            intent.putExtra("ORDER_NUM", chapterInfo.pageIndex);
        }
        // jump to chapter list
        chapterGridView.applyIntentExtras(intent);
    }

    /**
     * Used to process the key activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back down only records that the press began here; onKeyUp acts on it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backPressed = true;
            }
        } else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
        	// Volume down shows the player's view and volume up hides it; both are consumed, so
        	// the system volume does not change.
        	comicPlayer.showView();
        }else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
        	comicPlayer.hideView();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
    private ReaderPresenter readerPresenter;
    private boolean              isAutoPlay;
    public final int readerMode;
    private boolean        downloadEnabled;
    private int pageIndex;
    public boolean orientationChangePending;
    String lastOrientationMode;
    public boolean readingActive;
    protected View.OnClickListener menuClickListener;
    protected View.OnClickListener fullScreenClickListener;
    protected View.OnClickListener scrollModeClickListener;
    Handler handler2;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key ups within 500 ms of the last handled one go to super. For example, ups at 1000 and
        // 1300 ms: the second is passed on, and lastKeyTime stays 1000.
        if(event.getEventTime() - lastKeyTime < 500L) {
            return super.onKeyUp(keyCode, event);
        } else {
            lastKeyTime = event.getEventTime();
        }

        if (event.getKeyCode() == 25 && event.getKeyCode() == 24) { // Volume
            initVolume();
        }
        else if((event.getKeyCode() == 21)) { // Left key
            if (!checkNetworkAvailable()) {
                return false;
            }
            if(shareText != null) {
                ".p2f".equalsIgnoreCase(shareText);
            }
        } else if((event.getKeyCode() == 22)) { // Right key
            if (!checkNetworkAvailable()) {
                return false;
            }

            if(shareText != null) {
                ".p2f".equalsIgnoreCase(shareText);
            }
        } else if (event.getKeyCode() == 4) { // Back key
            // Acts only when the down came to this activity. An open popup closes first; then bars
            // shown (fullScreen) are hidden, and otherwise the reader offers to leave.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!backPressed) {
                    return true;
                }
                backPressed = false;
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                    popupMenu = null;
                } else {
                    if (fullScreen) {
                        setOnlineState(true);
                    } else {
                        showBackDialogOrExit(); // Exit reader
                    }
                }
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    final void sendOrderBroadcast() {
        // The bookshelf gets the chapter's order number before the reader closes.
        if (chapterInfo != null) {
            Intent intent = new Intent("BROADCAST_ORDER_NUM");
            intent.putExtra("ORDER_NUM", chapterInfo.pageIndex);
            sendBroadcast(intent);
        }
        exitReader(true);
    }

    /**
     * Releases the wake lock.
     */
    final void releaseWakeLock() {
        // Exceptions from release are swallowed, so a lock already freed does not crash teardown.
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The toggle is cleared before stopAutoPlay, which acts only when it is off.
     */
    final void closeDisplayView() {
        displayView.setToggled(false);
        stopAutoPlay();
        displayView.selectPageMode(ReaderAction.close);
    }

    private static void setAutoPlaySpeed(String autoPlaySpeed) {
        new StringBuilder("setAutoPlaySpeed() ReaderPreferences.getAutoPlay() = ").append(ReaderSettings.getAutoPlay()).append(",autoPlaySpeed = ").append(autoPlaySpeed);
        // Writes and saves the new speed when it is not the stored value.
        if(autoPlaySpeed != ReaderSettings.getAutoPlay()) {
            ReaderSettings.setAutoPlay(autoPlaySpeed);
            ReaderSettings.save();
        }
    }

    /**
     * Both bars need displayMetrics, so they are built only after onCreate fills it or when
     * onResume finds them null.
     */
    private void initPrevIndicatorBar() {
        leftIndicator = new ScrollableIndicatorBar(this, "2");
        leftIndicator.setBarMetrics(displayMetrics.widthPixels, displayMetrics.density);
        leftIndicator.setListener(new ComicIndicatorBarListener(this));
        leftIndicator.setOnClickListener(new NoOpClickListener(this));
    }

    private void initNextIndicatorBar() {
        bottomIndicatorBar = new ScrollableIndicatorBar(this, "2");
        bottomIndicatorBar.setBarMetrics(displayMetrics.widthPixels, displayMetrics.density);
        bottomIndicatorBar.setListener(new ComicIndicatorBarSecondaryListener(this));
        bottomIndicatorBar.setOnClickListener(new EmptyMenuClickListener(this));
    }

    /**
     * The status bar shows the one-based page: index 2 of 20 reads "3/20".
     */
    public final void updatePageText(int pageIndex, int pageCount) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        if (toolsBar != null && toolsBar.statusBar != null && toolsBar.statusBar.currentPage != null) {
            toolsBar.statusBar.currentPage.setText(this.pageIndex + 1 + "/" + this.pageCount);
        }
    }

    /**
     * Local reading passes. Online reading without a network (and without USB mass storage) fails
     * and sets isAutoPlay, so the next successful check toasts that the connection is back.
     */
    private boolean checkNetworkAvailable() {
        // Local reading (autoDownload false) never needs the network.
        if (!autoDownload) {
            return true;
        }

        if (!NetworkManager.getInstance().isNetworkAvailable() && !ReaderSettings.isUsbMassStorage()) {
            isAutoPlay = true;
            return false;
        }

        if(isAutoPlay) {
            isAutoPlay = false;
            ToastUtils.show(getString(com.obletec.web.R.string.toast_connected), 1);
        }

        return true;
    }

    /**
     * Only online reading without a network toasts and closes the reader.
     */
    final void showNetworkError() {
        if (NetworkManager.getInstance().isNetworkAvailable() || !autoDownload) {
            return;
        }

        if (progressDialog != null && progressDialog.isDialogShowing()) {
            progressDialog.dismissDialog();
        }
        ToastUtils.show(getString(com.obletec.web.R.string.network_error_hint), 1);
        exitReader(true);
    }

    private boolean storageUnavailable;

    /**
     * A chapter file on external storage closes the reader with a toast.
     */
    public final void checkSdcardStorage() {
        File file = Environment.getExternalStorageDirectory();
        if (filePath != null && (file != null && filePath.startsWith(file.toString()))) {
            ToastUtils.show(getString(com.obletec.web.R.string.checkout_sdcard_message), 0);
            exitReader(true);
        }
    }

    /**
     * Set by the storage listener: true while the SD card is shared over USB, false once it is
     * mounted again.
     */
    final void setStorageUnavailable(boolean unavailable) {
        this.storageUnavailable = unavailable;
    }

    public final boolean isInSdcard() {
        File file = Environment.getExternalStorageDirectory();
        return filePath != null && ((file != null && filePath.startsWith(file.toString())));
    }

    /**
     * Stores the flag in downloadEnabled, which gates retryDownload.
     */
    public final void setDisplayMode(boolean boutiqueMode) {
        downloadEnabled = boutiqueMode;
    }

    public final void startDownload() {
        if (!StoragePaths.isSdCardAvailable()) {
            return;
        }
        // Under USB mass storage, or with no network, the download mode toast shows and the reader
        // closes.
        if (ReaderSettings.isUsbMassStorage() || (!NetworkManager.getInstance().isNetworkAvailable() && !ReaderSettings.isUsbMassStorage())) {
            ToastUtils.show(getString(com.obletec.web.R.string.download_complete_UMSMode), 1);
            exitReader(true);
            return;
        }
        // Get chapter offline status
        checkOfflineChapter();

        // Download book cover
        downloadCoverImage();

        // A downloaded chapter not shown yet is shown from its file; an online one asks for
        // chapter info.
        if (!autoDownload && !contentUpdated) {
            loadComicPages();
        }
        if (autoDownload) {
            requestChapterInfo();
            rotatePageQueue();
        }
    }

    public final void retryDownload() {
        if (!downloadEnabled) {
            return;
        }
        // Clears the shown flag, so a downloaded chapter is shown again from its file.
        contentUpdated = false;
        checkOfflineChapter();
        downloadCoverImage();

        if (!autoDownload && !contentUpdated) {
            loadComicPages();
        }
    }

    final void showProgressDialog() {
        // Builds a dialog on the first call (isActive) or when the existing one is not showing.
        // While the bars are up it is built with its last flag false.
        if (isActive || dialog != null && !dialog.isShowing()) {
            isActive = false;
            if (!fullScreen) {
                dialog = com.obletec.uilib.dialog.LoadingDialog.createProgressDialog(this, getString(com.obletec.web.R.string.boutique_reserve_progress_info), true, true);
            } else {
                dialog = com.obletec.uilib.dialog.LoadingDialog.createProgressDialog(this, getString(com.obletec.web.R.string.boutique_reserve_progress_info), true, false);
            }
        }
    }

    final void dismissProgressDialog() {
        // Closes whatever dialog holds, including the end dialogs createDialog stored there.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void showNextChapter() {
    }

    @Override
    public final void refreshDisplay() {
    }

    @Override
    public final void onDisplayClosed(int index1, int index2) {
        // Closing the display view ends auto play and releases the wake lock.
        autoPlayActive = false;
        closeDisplayView();
    }

    /**
     * Downloads the cover image when it is not cached yet.
     */
    private void downloadCoverImage() {
        if(bigLogo == null || !bigLogo.startsWith("http://")) {
            return;
        }

        String fileName = StoragePaths.getFileName(bigLogo);
        if (fileName == null) {
            return;
        }

        // Cache cover image
        String imagePath = StoragePaths.getImageDir() + fileName;
        if(!FileUtil.exists(imagePath) && NetworkManager.getInstance().isNetworkAvailable()) {
            networkPresenter = new ImageDownloadPresenter(handler2, DownloadAction.DOWNLOAD_IMAGE_HTTP);
            Bundle bundle = new Bundle();
            bundle.putString("url", bigLogo);
            networkPresenter.prepareRequest(bundle);
        }
        cachedImagePath = imagePath;
    }

    /**
     * Rotates the page queue.
     */
    public final void rotatePageQueue() {
        // Keeps at most one entry: the old one goes and a new one is added, so one chapter-info
        // answer is let through.
        if (historyStack != null && historyStack.size() > 0) {
            historyStack.poll();
        }

        if (historyStack != null) {
            historyStack.add("");
        }
    }

    /**
     * Opens the charge activity for the current product.
     */
    private void openChargeActivity(int requestType) {
        // Opens the charge screen only with a product, only when no charge screen is in the
        // activity stack and only before finish. The page title stored by startCharge goes as
        // CHAPTER_ID_TAG.
        chargeStep = 0;
        if (productInfo != null) {
            SunshinePayHelper.prepare(context);
            Intent chargeIntent = new Intent(this, ProductChargeActivity.class);
            chargeIntent.putExtra("CONTENT_ID_TAG", contentId);
            chargeIntent.putExtra("CATALOG_ID_TAG", "2");
            chargeIntent.putExtra("CHAPTER_ID_TAG", cachedUrl);
            chargeIntent.putExtra("CONTENT_TYPE_TAG", "20");
            chargeIntent.putExtra("REQUEST_TAG", requestType);
            chargeIntent.putExtra("PAGE_ID_TAG", pageId);
            chargeIntent.putExtra("BLOCK_ID_TAG", blockId);
            chargeIntent.putExtra("CHARGEMODE", chargeMode);
            chargeIntent.putExtra("CHAPTER_FIRST_NUM_TAG", 0);
            chargeIntent.putExtra("CONTENT_PRODUCT_INFO", productInfo);

            ActivityStack.getInstance();
            if (!ActivityStack.hasActivityOf(ProductChargeActivity.class)) {
                if (!chargeActivityOpen) {
                    super.startActivityForResult(chargeIntent, 0);
                }
            }
        }
    }

    public final String getContentId() {
        return contentId;
    }

    @Override
    public final void onReopen(Intent intent) {
        // Reading time is reported before the reader reopens with the new intent.
        cancelPendingTasks();
        onNewIntent(intent);
    }

    /**
     * Shows whether the book is on the bookshelf.
     */
    final void updateBookmarkState() {
        boolean isBookmarked;
        if (moreView != null) {
            // On the shelf means in the book store, in favourites or in the bookshelf table.
            isBookmarked = BookDaoManager.getInstance().containsBook(contentId) ? true
                    : (favoriteIds != null && contentId != null && favoriteIds.contains(contentId));
            isBookmarked = isBookmarked ? isBookmarked : BookshelfDao.getInstance().containsContent(contentId);
            if (isBookmarked) {
                moreView.setAddedToBookshelf(true);
            } else {
                moreView.setAddedToBookshelf(false);
            }
        }
    }

    /**
     * Saves the reading progress to the bookshelf and syncs it when online.
     */
    private void saveReadingProgress(boolean updateImmediately) {

        if (comicPlayer == null || toolsBar == null) {
            return;
        }

        buildPageName(pageIndex, pageCount);
        if((chapterId == null)) {
            if(chapterInfo != null) {
                chapterId = chapterInfo.getChapterId();
            }
        }

        if (chapterName == null) {
            if(chapterInfo != null) {
                chapterName = chapterInfo.getVolumeId();
            }
        }

        // Without a chapter name nothing is saved.
        if(chapterName == null) {
            return;
        }

        if(chapterDescription != null && chapterDescription.equalsIgnoreCase("1")) {
            cartoonOrderType = "2";
        } else if(chapterDescription != null && chapterDescription.equalsIgnoreCase("2")) {
            cartoonOrderType = "6";
        }

        // Add reading progress to bookshelf and server
        if (autoDownload) {
            // The server sync runs only when online and logged in; updateImmediately is passed on
            // to it.
            if (NetworkManager.getInstance().isNetworkAvailable() && LoginHelper4.isLoggedIn()) {
                BookshelfSyncTask bookshelfSyncTask = new BookshelfSyncTask(this);
                bookshelfSyncTask.syncProgress(contentId, pageIndex, chapterId, updateImmediately);
            }

            // Save progress to bookshelf
            addToShelf();

            if(moreView != null) {
                moreView.setAddedToBookshelf(true);
            }

            // Dismiss progress bar
            if (progressDialog != null) {
                progressDialog.dismissDialog();
            }
            dismissProgressDialog();
            // When isZoomed is set, sendOrderBroadcast runs, which also closes the reader.
            if(isZoomed) {
                isZoomed = false;
                sendOrderBroadcast();
            }
        }

        if(chapterGridView != null) {
            chapterGridView.updateChapterInfo(contentId, chapterId, chapterName, pageIndex, bigLogo);
        }
    }

    private void addToShelf() {
        // Names are stored encoded; the progress text uses the raw chapter name.
        String chapterName = this.chapterName;
        if (!StringUtils2.isEmpty(chapterName)) {
            chapterName = StringUtils2.encode(chapterName);
        }

        String bookName = this.bookName;
        if (!StringUtils2.isEmpty(bookName)) {
            bookName = StringUtils2.encode(bookName);
        }

        // An existing shelf record is updated in place; otherwise a new one is added with the
        // content type from cartoonOrderType.
        ReadingRecord readingRecord = BookDaoManager.getInstance().getRecord(contentId);
        if (readingRecord != null) {
            if (!StringUtils2.isEmpty(chapterId)) {
                readingRecord.setChapterId(chapterId);
            }
            if (!StringUtils2.isEmpty(chapterName)) {
                readingRecord.setChapterName(chapterName);
            }
            if (!StringUtils2.isEmpty(bookName)) {
                readingRecord.setBookName(bookName);
            }
            readingRecord.setPosition(Long.valueOf(pageIndex));
            readingRecord.setReadTime(Long.valueOf(System.currentTimeMillis()));
            if (!StringUtils2.isEmpty(bookTitle)) {
                readingRecord
                        .setProgressText(this.chapterName + " " + getString(com.obletec.web.R.string.book_mark_page_name_1) + (pageIndex + 1) + getString(com.obletec.web.R.string.book_mark_page_name_2));
            }
            if (!StringUtils2.isEmpty(accountId)) {
                readingRecord.setUser(accountId);
            }
            if (!StringUtils2.isEmpty(authorName))
                readingRecord.setAuthorName(authorName);
            if (!StringUtils2.isEmpty(bigLogo))
                readingRecord.setBigLogo(bigLogo);
            readingRecord.setSyncState("0");
            BookDaoManager.getInstance().updateRecord(readingRecord);
        } else {
            ReadingRecord newRecord = new ReadingRecord();
            if (!StringUtils2.isEmpty(chapterId)) {
                newRecord.setChapterId(chapterId);
            }
            if (!StringUtils2.isEmpty(chapterName)) {
                newRecord.setChapterName(chapterName);
            }
            if (!StringUtils2.isEmpty(bookName)) {
                newRecord.setBookName(bookName);
            }
            if (!StringUtils2.isEmpty(contentId)) {
                newRecord.setContentId(contentId);
            }
            newRecord.setContentType(cartoonOrderType);
            newRecord.setPosition(Long.valueOf(pageIndex));
            if (!StringUtils2.isEmpty(authorName)) {
                newRecord.setAuthorName(authorName);
            }
            if (!StringUtils2.isEmpty(bigLogo)) {
                newRecord.setBigLogo(bigLogo);
            }
            newRecord.setReadTime(Long.valueOf(System.currentTimeMillis()));
            newRecord.setSyncState("0");
            if (!StringUtils2.isEmpty(bookTitle))
                newRecord
                        .setProgressText(this.chapterName + " " + getString(com.obletec.web.R.string.book_mark_page_name_1) + (pageIndex + 1) + getString(com.obletec.web.R.string.book_mark_page_name_2));
            if (!StringUtils2.isEmpty(accountId)) {
                newRecord.setUser(accountId);
            }
            if (!StringUtils2.isEmpty(LoginHelper4.getUserId())) {
                newRecord.setUserId(LoginHelper4.getUserId());
            }
            BookshelfManager.getInstance().addRecord(newRecord);
        }
    }

    /**
     * 200 ms slide with alpha from 0.3 to 1 (in) or 1 to 0.3 (out). fillAfter keeps the end state,
     * and menuAnimationListener hears its start and end.
     */
    private Animation createFadeSlideAnimation(float startY, float endY, boolean fadeIn) {
        AnimationSet animSet = new AnimationSet(true);

        if (fadeIn) {
            animSet.addAnimation(new AlphaAnimation(0.3f, 1.0f));
        } else {
            animSet.addAnimation(new AlphaAnimation(1.0f, 0.3f));
        }

        animSet.addAnimation(new TranslateAnimation(0, 0, startY, endY));
        animSet.setDuration(200);
        animSet.setFillAfter(true);
        animSet.setAnimationListener(menuAnimationListener);
        return animSet;
    }

    private int getStatusBarHeight() {
        int result = 0;
        try {
            // The internal dimension class is read by reflection; any failure gives 0, and
            // initializeViews then falls back to the stored height.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
            result = 0;
        } catch (Error e2) {
            e2.printStackTrace();
            result = 0;
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The pop view closes and the bars are resized for the new width.
        toolsBar.hidePopView();

        updateIndicatorLayout();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The file type at the time of turning to landscape is kept;
            // restorePortraitOrientation compares it with the next chapter's type.
            lastOrientationMode = shareText;
        }

        if(toolsBar != null && toolsBar.bottomBar != null) {
            toolsBar.bottomBar.updateOrientation(isLandscape);
        }
        if (chapterGridView != null) {
            chapterGridView.setCurrentChapter(chapterId);
        }
    }

    private void updateIndicatorLayout() {
        if(comicPlayer == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // With the bars up, their page offset and screen y are taken again for the new layout.
        if(!fullScreen) {
            touchStartX = 0;
        }else {
            touchStartX = pageOffsetBase + pageOffset;
            int loc[] = { 0, 0 };
            if(toolsBar.popView != null && toolsBar.popView.getVisibility() == View.VISIBLE) {
                toolsBar.popView.getLocationOnScreen(loc);
            } else {
                toolsBar.bottomBar.getLocationOnScreen(loc);
            }

            indicatorY = loc[1];
        }

        bottomIndicatorBar.setBarMetrics(widthPixels, dm.density);
        bottomIndicatorBar.applyTypeVisibility();
        leftIndicator.setBarMetrics(widthPixels, dm.density);
        leftIndicator.applyTypeVisibility();
    }

    /**
     * The part before "(" is the title: "Chapter 3(free)" gives "Chapter 3". A name without "("
     * gives the fixed chapter text with "1", and an empty name gives null.
     */
    private String formatTitle(String title) {
        String finalTitle = null;
        if (title != null && !title.equalsIgnoreCase("")) {
            int offset = title.indexOf("(");
            if (offset != -1)
                finalTitle = title.substring(0, offset);
            else
                finalTitle = this.getResources().getString(com.obletec.web.R.string.chaptername_orderlist) + "1" + this.getResources().getString(com.obletec.web.R.string.total_chapterlist);
        }

        return finalTitle;
    }

    /**
     * Despite the name, a non-null argument finishes the reader and opens a web page for it (built
     * with code 4) in a new task, returning true; null returns false.
     */
    public final boolean isChapterDownloaded(String url) {
        if (url != null) {
            if(instance != null) {
                instance.finish();
            }
            Intent localIntent = new Intent(context, CommonWebPage.class);
            localIntent.putExtra("URL", com.obletec.bplusc.reader.paper.ReaderUrlBuilder.build(4, url));
            localIntent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
            return true;
        }
        return false;
    }

    final void updateIndicatorButtons() {
        // Only type "1" chapters change the buttons: Previous follows the book id field, and Next
        // is turned on in each case.
        if (chapterDescription != null && chapterDescription.equalsIgnoreCase("1")) {
            try {
                if (chapterInfo.getBookId() != null && !chapterInfo.getBookId().equalsIgnoreCase("null")) {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.PREBUTTON, true);
                    leftIndicator.setButtonEnabled(ReaderAction.PREBUTTON, true);
                } else {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.PREBUTTON, false);
                    leftIndicator.setButtonEnabled(ReaderAction.PREBUTTON, false);
                }
            } catch (NullPointerException e) {
                if (bottomIndicatorBar != null) {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.PREBUTTON, false);
                }
                if (leftIndicator != null) {
                    leftIndicator.setButtonEnabled(ReaderAction.PREBUTTON, false);
                }
                e.printStackTrace();
            }
            try {
                if (chapterInfo.getBookName() != null && !chapterInfo.getBookName().equalsIgnoreCase("null")) {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                    leftIndicator.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                } else {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                    leftIndicator.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                if (bottomIndicatorBar != null) {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                }
                if (leftIndicator != null) {
                    leftIndicator.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                }
            }
        }
    }

    /**
     * Switches back to portrait when a .p2f chapter viewed in landscape is followed by a .dmh one.
     */
    private void restorePortraitOrientation() {
        // Runs only while an orientation change is pending, the last landscape chapter was ".p2f"
        // and the new one is ".dmh". It then requests portrait (1) and shows the portrait
        // indicator bar.
        if (orientationChangePending && ".p2f".equalsIgnoreCase(lastOrientationMode) && ".dmh".equalsIgnoreCase(shareText)) {
            setRequestedOrientation(1);
            ToastUtils.showToast(context, getString(com.obletec.web.R.string.land_port_toast), 1);
            toolsBar.hidePopView();
            updateIndicatorLayout();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (toolsBar != null && toolsBar.bottomBar != null) {
                toolsBar.bottomBar.updateOrientation(isLandscape);
            }
            toolsBar.bottomBar.indicatorBarPortraitLayout.setVisibility(View.VISIBLE);
            toolsBar.bottomBar.indicatorBarLayout.setVisibility(View.GONE);
            isLandscape = false;
            orientationChangePending = false;
        }
    }
    public long startTime;
    public boolean isScrollMode;
    public final int MODE_ONE;
    public final int MODE_TWO;
    int loadedCount;
    boolean waitingForLoad;
    public boolean pageLoaded;
    RequestCallback signSeedListener;
    int pendingChargeType;
    LoginListener reloginListener;

    /**
     * Portrait gives the shorter side and landscape the longer one: 1080×1920 gives 1080 in
     * portrait and 1920 in landscape.
     */
    public static int getScreenLength(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int length = 0;
        if (context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            if (dm.widthPixels >= dm.heightPixels) {
                length = dm.heightPixels;
            } else {
                length = dm.widthPixels;
            }
        } else {
            if (dm.widthPixels <= dm.heightPixels) {
                length = dm.heightPixels;
            } else {
                length = dm.widthPixels;
            }
        }
        return length;
    }

	@Override
	public final void onResult(String event, Object data, Bundle params)
	{
      // Events "-222" and "-111" close the wait dialogs and the reader, toasting only when params
      // came. Others go to handleResult as request 156.
      if ("-222".equals(event) || "-111".equals(event)) {
			
      	if (progressDialog != null) {
				progressDialog.dismiss();
			}
			dismissProgressDialog();

			if (params != null) {
				ToastUtils.show(
						getString(com.obletec.web.R.string.boutique_reserve_failed), 0);
			}
			exitReader(true);
			return;
		}
		
      handleResult(event, 156, data, true);			
	}

	final void showBackDialogOrExit() {
		// A book already kept, or a page still loading, closes with the order broadcast.
		// Otherwise, when the setting allows, the user is asked to add the book to the shelf.
		boolean bookInShelf = BookDaoManager.getInstance().hasBook(
				contentId)
				|| (favoriteIds != null
						&& contentId != null && favoriteIds
						.contains(contentId));
			 if (bookInShelf || BookshelfDao.getInstance().hasContent(contentId) || (toolsBar.loadingView != null && toolsBar.loadingView.isLoading()))
			{

			    sendOrderBroadcast();			       
			}
			else if (ReaderSettings.isAddToShelfPromptEnabled())
			{
			    EventTracker.onEvent(this, "bookReader_backReaderPage_dialog");
			    CommonDialogs.showFullDialog(
			        this, null, getString(com.obletec.web.R.string.like_book_add_booksheft),
			        getString(com.obletec.web.R.string.add_to_bookshelf), null,
			        new AddToShelfListener(this),
			        new SkipAddToShelfListener(this), null);
			}
			else
			{
			       sendOrderBroadcast();
	        }
	}

	@Override
	public void overridePendingTransition(Intent intent) {

		// Screens whose class name has "Dialog" or "BookOpenAnimation" keep their own transitions;
		// others slide in.
		final ComponentName componentName = intent.getComponent();
		if (componentName == null) {
			overridePendingTransition(
					com.obletec.web.R.anim.anim_in,
					com.obletec.web.R.anim.anim_out_none);
		}

		else {
			final String className = componentName.getClassName();

			if (TextUtils.isEmpty(className)
					|| !(className.contains("Dialog") || className
							.contains("BookOpenAnimation"))) {
				overridePendingTransition(
						com.obletec.web.R.anim.anim_in,
						com.obletec.web.R.anim.anim_out_none);
			}
		}
	}

    final void cancelPendingTasks()
    {
        // Reads are reported only once a chapter with pages is open.
        if (getPageCount() > 0)
        {
            ReadTimeTracker.reportReadDuration(
                    this, contentId, bookName, accountId, "comic",
                    chapterId, String.valueOf(getPageCount()));
        }
    }

    // Handles the result of a content subscription (10000) or a chapter subscription (10001).
    static void processSubscribeResult(ComicReaderWebp webp, Object data, ComicException result, boolean finish)
    {
        // Detail code 10000 is a content subscription answer (PageRequest), 10001 a chapter one
        // (VolIdRequest). Paths that do not return end by closing the reader at the bottom.
        if (result != null)
        {
            int type = result.getDetailCode();
            if (type == 10000)
            {
                // A 10000 answer of another type only toasts a format error for error code 2,
                // closing when finish is set.
                if (!(result instanceof PageRequest))
                {
                    if (2 == result.getErrorCode())
                    {
                        ToastUtils.show(webp.getString(com.obletec.web.R.string.format_error), 0);
                        if (finish)
                        {
                            webp.exitReader(true);
                            return;
                        }
                    }
                    return;
                }
                PageRequest subscribeResult = (PageRequest) result;
                String code = subscribeResult.getVolId();
                Object resultData = subscribeResult.getPayload();
                VolumeMarker chapter = data instanceof VolumeMarker
                        ? (VolumeMarker) data : null;
                int chargeType = subscribeResult.getOrder();
                // A null code is a network failure: the error toast, a network toast when offline,
                // and the reader closes when finish is set.
                if (code == null)
                {
                    if (webp.progressDialog != null)
                    {
                        webp.progressDialog.dismiss();
                    }
                    new ErrorDialogManager(webp).showErrorToast();
                    if (!NetworkManager.getInstance().isNetworkAvailable())
                    {
                        com.obletec.utils.ToastUtil.show(webp.context, com.obletec.web.R.string.network_error_hint, 1);
                    }
                    if (finish)
                    {
                        webp.exitReader(true);
                    }
                    return;
                }
                // These four codes offer a retry that resends with the same charge type and
                // chapter.
                if (code != null && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071")
                        || code.equalsIgnoreCase("9002") || code.equalsIgnoreCase("9003")))
                {
                    if (webp.progressDialog != null)
                    {
                        webp.progressDialog.dismiss();
                    }
                    webp.dismissProgressDialog();
                    if (!ErrorDialogManager.dismissDialogs(null))
                    {
                        new ErrorDialogManager(webp).handleErrorStatus(code, new ResendRequestCallback(webp, chargeType, chapter, finish));
                    }
                    return;
                }
                // 7187 does not return. After the token handling it matches none of the codes
                // below and ends in the generic toast branch.
                if ("7187".equals(code))
                {
                    if (webp.progressDialog != null)
                    {
                        webp.progressDialog.dismiss();
                    }
                    webp.dismissProgressDialog();
                    com.obletec.bplusc.login.TokenHelper.onTokenExpired(webp.context);
                }
                else if (code != null && "9009".equals(code))
                {
                    LoginHelper.login(webp, webp.loginListener);
                    return;
                }
                // Success and product answers need no more work here.
                if (code.equalsIgnoreCase("0") || code.equalsIgnoreCase("2017") || code.equalsIgnoreCase("2016"))
                {
                    return;
                }
                if (code.equalsIgnoreCase("2049"))
                {
                    webp.isBuying = false;
                    DialogUtil.showAlert(webp.context,
                            webp.getString(com.obletec.web.R.string.consume_warning_title),
                            com.obletec.bplusc.appcore.AppConfig.get(2049));
                    if (webp.successRateEnabled)
                    {
                        EventTracker.onEvent(webp.context, "successRate_comic_online", "others");
                    }
                    webp.exitReader(true);
                    return;
                }
                // Listed codes open the charge screen only while a purchase is under way, with the
                // answer's charge type.
                if (code.equalsIgnoreCase("2053") || code.equals("4180") || code.equals("4181") || code.equals("9120")
                        || code.equals("9121") || code.equals("9102") || code.equals("9103") || code.equals("2099")
                        || code.equals("9110") || code.equals("9112") || code.equals("9113") || code.equals("2108")
                        || code.equals("9301") || code.equals("9302") || code.equals("8100"))
                {
                    if (webp.isBuying)
                    {
                        webp.openChargeActivity(chargeType);
                        webp.isBuying = false;
                    }
                    return;
                }
                if (!code.equalsIgnoreCase("2045"))
                {
                    // 9229 starts the pay flow with the order data; a pay SDK that is not ready
                    // only toasts.
                    if (code.equals("9229"))
                    {
                        SubscribeContentRsp rsp = (SubscribeContentRsp) resultData;
                        if (rsp != null)
                        {
                            if (webp.payHelper == null || SunshinePayManager.getInstance() == null)
                            {
                                webp.payHelper = new SunshinePayManager(webp.context, webp, webp);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("orderType", webp.productInfo.orderType);
                            bundle.putString("orderId", rsp.getPaymentId());
                            bundle.putString("payAmount", rsp.getPayAmount());
                            bundle.putString("productName", SunshinePayManager.buildProductDesc(webp, webp.productInfo));
                            bundle.putString("mCpId", webp.productInfo.cp_id);
                            bundle.putString("productID", webp.productCode);
                            bundle.putString("contentId", webp.contentId);
                            bundle.putString("startChapter", webp.productInfo.startChapter);
                            bundle.putString("quantity", webp.productInfo.totalPurchaseNum);
                            bundle.putString("sessionId", rsp.getContinuousToken());
                            bundle.putString("chapter", webp.chapterId);
                            bundle.putString("expirationTime", rsp.getExpirationTime());
                            bundle.putString("phoneNumber", webp.productInfo.subscribePhone);
                            bundle.putString("continuousRead", "1");
                            if (SunShineSdk.initSunStatus)
                            {
                                if (webp.context != null)
                                {
                                    webp.payHelper.enqueuePay(bundle);
                                }
                                return;
                            }
                            ToastUtils.show(webp.context,
                                    webp.getString(com.obletec.web.R.string.boutique_reserve_failed));
                        }
                        return;
                    }
                    if (!code.equals("9040") && !code.equals("9041"))
                    {
                        ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.get(code), 1);
                        if (webp.successRateEnabled)
                        {
                            EventTracker.onEvent(webp.context, "successRate_comic_online", "bad_network");
                        }
                        if (finish)
                        {
                            webp.exitReader(true);
                        }
                        return;
                    }
                    // fetch a new sign seed, then retry with the saved charge type
                    webp.pendingChargeType = chargeType;
                    ReaderSettings.setVipRequested(true);
                    SignSeedManager.getInstance().requestSignSeed(instance, webp.bookmarkCallback);
                    return;
                }
                // 2045 toasts its message; with finish set it falls to the close at the bottom.
                ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.get(2045), 1);
                if (webp.successRateEnabled)
                {
                    EventTracker.onEvent(webp.context, "successRate_comic_online", "2045");
                }
                if (!finish)
                {
                    return;
                }
            }
            else if (type == 10001)
            {
                if (!(result instanceof VolIdRequest))
                {
                    return;
                }
                VolumeMarker chapter = data instanceof VolumeMarker
                        ? (VolumeMarker) data : null;
                String code = ((VolIdRequest) result).getVolId();
                // Answers arriving after abort are dropped.
                if (webp.aborted)
                {
                    return;
                }
                if (webp.progressDialog != null && webp.progressDialog.isShowing())
                {
                    webp.progressDialog.dismiss();
                }
                if (code == null)
                {
                    new ErrorDialogManager(webp).showErrorToast();
                }
                else
                {
                    if (code != null && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071")
                            || code.equalsIgnoreCase("9002") || code.equalsIgnoreCase("9003")))
                    {
                        if (webp.progressDialog != null)
                        {
                            webp.progressDialog.dismiss();
                        }
                        webp.dismissProgressDialog();
                        if (!ErrorDialogManager.dismissDialogs(null))
                        {
                            new ErrorDialogManager(webp).handleErrorStatus(code, new ResendRequestCallback2(webp, chapter));
                        }
                        return;
                    }
                    if (code != null && "9009".equals(code))
                    {
                        LoginHelper.login(webp, webp.loginListener);
                        return;
                    }
                    // -2 toasts, then falls to the close at the bottom.
                    if (code.equals("-2"))
                    {
                        ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.get(code), 0);
                    }
                    else
                    {
                        webp.dismissProgressDialog();
                        // A 2049 answer shows the warning and breaks to the close; success
                        // returns; listed codes open the charge screen with type 8.
                        switch (StringUtils2.parseInt(code))
                        {
                            case 0:
                            case 2017:
                                return;
                            case 2049:
                                webp.isBuying = false;
                                DialogUtil.showAlert(webp.context,
                                        webp.getString(com.obletec.web.R.string.consume_warning_title),
                                        com.obletec.bplusc.appcore.AppConfig.get(2049));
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
                                if (webp.isBuying)
                                {
                                    webp.openChargeActivity(8);
                                    webp.isBuying = false;
                                }
                                return;
                            case 9040:
                            case 9041:
                                webp.pendingChargeType = 8;
                                ReaderSettings.setVipRequested(true);
                                SignSeedManager.getInstance().requestSignSeed(instance, webp.bookmarkCallback);
                                return;
                            default:
                                {
                                    new StringBuilder("ComicReader.processSubscribeContentRusult(request=, status=")
                                            .append(code).append("), unexpected result code");
                                    webp.isBuying = false;
                                    ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.get(code), 0);
                                    webp.exitReader(true);
                                    return;
                                }
                        }
                    }
                }
            }
            // Reached by 2045 with finish set, by 10001 answers that fall through (null code, -2,
            // 2049) and by any other detail code; each closes the reader.
            webp.exitReader(true);
        }
    }

    static void requestLoginIfOnline(ComicReaderWebp webp)
    {
        // Login starts only with a network; otherwise a toast explains why.
        if (NetworkManager.getInstance().isNetworkAvailable())
        {
            LoginHelper.login(webp, webp.reloginListener);
        }
        else
        {
            ToastUtils.show(webp.getString(com.obletec.web.R.string.network_error_hint), 1);
        }
    }

    /**
     * This only acts when data is a GetSignSeedForSecurityRsp. The
     * seed is saved before the retry, so the retried request picks up the new seed. A non-zero
     * code falls back to the charge screen only while a purchase is in progress.
     */
    static void handleSignSeedResult(ComicReaderWebp webp, String code, Object data)
    {
        if (data != null && data instanceof GetSignSeedForSecurityRsp)
        {
            if ("0".equalsIgnoreCase(code))
            {
                SignSeedManager.getInstance();
                SignSeedManager.saveSignSeed((GetSignSeedForSecurityRsp) data);
                // requestContent gets cachedUrl as its chapter id, the id startCharge stored from
                // the page title.
                webp.requestContent(webp.cachedUrl);
            }
            else if (webp.isBuying)
            {
                webp.openChargeActivity(webp.pendingChargeType);
                webp.isBuying = false;
            }
        }
    }

    static void onAutoplayModeChecked(ComicReaderWebp webp, ReaderAction mode)
    {
        new StringBuilder("autoplayModeButtonChecked() type = ").append(mode);
        // Comfort plays at "second2" and slow at "second4"; close stops auto play. Each choice
        // logs its own event.
        switch (mode)
        {
            case comfort:
                webp.startTrackOnEvent("comi_play_autPlaCom", "");
                webp.displayView.setToggled(true);
                setAutoPlaySpeed("second2");
                checkReadPolicy();
                webp.startAutoPlay();
                break;
            case slow:
                webp.startTrackOnEvent("comi_play_autPlaSlo", "");
                webp.displayView.setToggled(true);
                setAutoPlaySpeed("second4");
                checkReadPolicy();
                webp.startAutoPlay();
                break;
            case close:
                webp.startTrackOnEvent("comi_play_autPlaOff", "");
                webp.displayView.setToggled(false);
                webp.stopAutoPlay();
                break;
            default:
                break;
        }
    }

    static void syncIfLoggedIn(ComicReaderWebp webp)
    {
        // The bookmark loader runs only when online and logged in.
        if (NetworkManager.getInstance().isNetworkAvailable() && LoginState.isLoggedIn())
        {
            new com.obletec.common.reader.BookmarkLoader(webp, new ChapterListCallback(webp));
        }
    }

    // Shows the reader once both loads have reported back.
    static void onPartLoaded(ComicReaderWebp webp)
    {
        // Needs two calls: the first raises loadedCount to 1 and returns; the second reaches 2,
        // resets it to 0 and shows the reader in its mode.
        if (2 == ++webp.loadedCount)
        {
            webp.waitingForLoad = false;
            webp.loadedCount = 0;
            if (webp.isScrollMode)
            {
                webp.showScrollReader();
            }
            else
            {
                webp.showPageReader();
            }
        }
    }

    /**
     * Created on the main thread, so messages run there. 1 marks the chapter loaded and fits the
     * controls to the file type; 2 shows and 3 closes the wait dialog; 4 logs success once and
     * shows the pages.
     */
    public final class ComicMessageHandler extends Handler {

        @Override
        public final void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 1:
                if (toolsBar != null && toolsBar.loadingView != null)
                {
                    toolsBar.loadingView.setLoadFinished(true);
                    toolsBar.loadingView.setVisibility(View.GONE);
                    // The first chapter shown logs the load event once; clearFirstShow turns it
                    // off.
                    if(isFirstShow){
                    	startTrackOnEvent("rate_loadComicReadS", "");
                    	clearFirstShow(ComicReaderWebp.this);
                    }
                    onKVEventEnd("time_comicReader", "ccr_comicReader");
                }
                if (chapterGridView != null)
                {
                    chapterGridView.setCurrentChapter(chapterId);
                }
                
                // ".p2f" files show the play mode panel instead of auto play. Type "2" hides the
                // bottom bar's chapter name, and other types show it.
                if (shareText != null && ".p2f".equalsIgnoreCase(shareText)){
                	
                	
                	if (displayView != null && displayView.autoPlayLayout != null) {
                        displayView.autoPlayLayout.setVisibility(View.GONE);
                    }
                	if (displayView != null && displayView.playModeLayout != null) {
                        displayView.playModeLayout.setVisibility(View.VISIBLE);
                    }
                	
                	if (chapterDescription != null
                            && "2".equalsIgnoreCase(chapterDescription)){
                		if (toolsBar != null && toolsBar.bottomBar != null && toolsBar.bottomBar.chapterNameView != null)
                        {
                            toolsBar.bottomBar.chapterNameView.setVisibility(View.GONE);
                        }
                	}else{
                		if (toolsBar != null && toolsBar.bottomBar != null && toolsBar.bottomBar.chapterNameView != null)
                        {
                            toolsBar.bottomBar.chapterNameView.setVisibility(View.VISIBLE);
                        }
                	}
                	
                }else if(shareText != null && ".dmh".equalsIgnoreCase(shareText)){
                	if (displayView != null && displayView.playModeLayout != null) {
                        displayView.playModeLayout.setVisibility(View.GONE);
                    }
                	if (displayView != null && displayView.autoPlayLayout != null) {
                        displayView.autoPlayLayout.setVisibility(View.VISIBLE);
                    }
                	
                	if (chapterDescription != null
                            && "2".equalsIgnoreCase(chapterDescription)){
                		
                	}else{
                		
                	}
                	
                	if (toolsBar != null && toolsBar.bottomBar != null && toolsBar.bottomBar.chapterNameView != null)
                    {
                        toolsBar.bottomBar.chapterNameView.setVisibility(View.GONE);
                    }
                }
                else{
                	if (displayView != null && displayView.playModeLayout != null) {
                        displayView.playModeLayout.setVisibility(View.GONE);
                    }
                	if (displayView != null && displayView.autoPlayLayout != null) {
                        displayView.autoPlayLayout.setVisibility(View.VISIBLE);
                    }
                	
                	
                	if (chapterDescription != null
                            && "2".equalsIgnoreCase(chapterDescription)){
                		
                	}else{
                		
                	}
                }
                
                
                // Type "1" chapters switch both bars to comic type "2" before they redraw their
                // progress.
                if (bottomIndicatorBar != null)
                {
                    if (chapterDescription != null
                            && chapterDescription.equalsIgnoreCase("1"))
                    {
                        bottomIndicatorBar.setComicType("2");
                    }
                    bottomIndicatorBar.refreshProgress();
                }
                if (leftIndicator != null)
                {
                    if (chapterDescription != null
                            && chapterDescription.equalsIgnoreCase("1"))
                    {
                        leftIndicator.setComicType("2");
                    }
                    leftIndicator.refreshProgress();
                }
                break;
            case 4:
                if (successRateEnabled)
                {
                    EventTracker.onEvent(context,
                            "successRate_comic_online",
                            "true");
                }
                successRateEnabled = false;
                loadComicPages();
                break;
            case 2:
	    		showProgressDialog();
	    		break;
            case 3:
		    	dismissProgressDialog();
		    	break;
            default:
                break;
            }
        }
    }

    /**
     * Makes the page view visible.
     */
    public final void showContent() {
        if (comicPlayer != null) {
            comicPlayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the loading dialog and the wait dialog.
     */
    public final void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        dismissProgressDialog();
    }

    /**
     * Forgets that the chapter was shown, so the next load starts it again.
     */
    public final void resetReadState() {
        contentUpdated = false;
    }

    /**
     * Loads the chapter again: online through the part content request, offline from its file.
     */
    public final void reloadContent() {
        // Online reading asks the server again; offline reading reshows the file.
        if (autoDownload) {
            requestChapterContent();
        } else {
            loadComicPages();
        }
    }

    /**
     * Opens the chapter and page of a bookmark (from the bookmark list) in this reader, the way a
     * new intent reopens it.
     */
    public final void jumpToBookmark(BookMark bookMark) {
        if (bookMark == null) {
            return;
        }
        Intent intent = new Intent(this, ComicReaderWebp.class);
        intent.putExtra("CONTENT_ID_TAG", bookMark.getContentId() != null ? bookMark.getContentId() : contentId);
        intent.putExtra("CHAPTER_ID_TAG", bookMark.getChapterId());
        intent.putExtra("CHAPTER_NAME_TAG", bookMark.getChapterName());
        // The bookmark's position is zero-based, the reader's page number (chapterNum) one-based.
        intent.putExtra("CHAPTER_NUM_TAG", bookMark.getPosition() + 1);
        intent.putExtra("isFromBookMarkList", true);
        onNewIntent(intent);
    }

    /** Whether the status bar already shows the current network (updateStatusInfo). */
    boolean statusInfoLoaded;

    /**
     * Shows the current network in the status bar.
     */
    final void updateStatusInfo() {
        statusInfoLoaded = true;
        if (toolsBar != null && toolsBar.statusBar != null && toolsBar.statusBar.networkType != null) {
            toolsBar.statusBar.networkType.setText(NetworkManager.getInstance().getNetworkName());
        }
    }

    /**
     * A failed or cancelled request closes the reader (as ComicReader.exitReader does).
     */
    static void handleRequestFailed(ComicReaderWebp webp) {
        // Uses exitReader(), which sends the order number broadcast before closing.
        webp.exitReader();
    }

    /**
     * Closes the reader, telling the bookshelf the chapter's order number first.
     */
    final void exitReader() {
        if (chapterInfo != null) {
            Intent intent = new Intent("BROADCAST_ORDER_NUM");
            intent.putExtra("ORDER_NUM", chapterInfo.pageIndex);
            sendBroadcast(intent);
        }
        exitReader(true);
    }

    /**
     * Shows the name of the chapter being opened in the title bar and marks it in the chapter
     * list.
     */
    final void updateChapterTitle(String name, String id) {
        if (name != null && toolsBar != null && toolsBar.titleBar != null) {
            toolsBar.titleBar.setChapterTitle(formatTitle(name));
        }
        if (id != null && chapterGridView != null) {
            chapterGridView.setCurrentChapter(id);
        }
    }

    /**
     * Forgets the old chapter's file and decides, from the download records, whether the new
     * chapter is read offline or online (ComicReader's queryLocalChapter at the same step).
     */
    final void resetChapterState() {
        // filePath is cleared first because checkOfflineChapter leaves it as it was for an online
        // chapter.
        filePath = null;
        checkOfflineChapter();
    }

    /**
     * Loads the chapter again; online forces online reading even when a downloaded copy exists
     * (ComicReader.reloadOnline).
     */
    final void reloadChapter(boolean online) {
        // Forcing online drops the local file, so the reload goes to the server.
        if (online) {
            autoDownload = true;
            filePath = null;
        }
        contentUpdated = false;
        reloadContent();
    }

    /** The brightness panel (the more menu's light button); made once sizes are known. */
    com.obletec.bplusc.reader.comic.LightSettingDialog brightnessDialog;

    /**
     * Makes the brightness panel; its bar reports to indicatorListener.
     */
    final void initBrightnessBar() {
        // Built once; later calls reuse it.
        if (brightnessDialog == null) {
            brightnessDialog = new com.obletec.bplusc.reader.comic.LightSettingDialog(this);
            brightnessDialog.setScrollListener(indicatorListener);
        }
    }

    /** Set when the tool bars' auto-hide timer has fired (AutoPlayTickRunnable). */
    boolean timerExpired;

    /** The chapters of the chapter list pages fetched so far (ChapterDataCallback). */
    ArrayList<com.obletec.utils.model.BaseItem> chapterItems;

    /**
     * The file of a chapter downloaded in full, or null when the chapter is to be read online.
     */
    final String getChapterCachePath(String bookId, String chapterId) {
        // Same test as isChapterNotDownloaded: status 3 with an existing non-empty path.
        ApkDownloadData data = DownloadDao2.getInstance().queryChapter(bookId, chapterId);
        if (data == null || StringUtils2.isEmpty(data.filePath) || !new File(data.filePath).exists()
                || data.status != 3) {
            return null;
        }
        return data.filePath;
    }

    /** Open the previous or next chapter once the user is logged in (the chapter end dialog). */
    LoginCallback prevChapterLoginTask = new PreviousChapterLoginTask(this);
    LoginCallback nextChapterLoginTask = new NextChapterLoginTask(this);

    /**
     * Moves the player to the page with this zero-based index in the current chapter.
     */
    final void updatePageSeek(int page) {
        if (comicPlayer != null) {
            // Negative pages go to the first: -3 becomes 0.
            comicPlayer.scrollToPage(page < 0 ? 0 : page);
        }
    }

    /**
     * Hiding closes the popups of the page indicator bars (the chapter drawer covers them).
     */
    final void setControlBarVisible(boolean visible) {
        // Showing needs no work; only hiding closes the popups.
        if (!visible) {
            if (bottomIndicatorBar != null) {
                bottomIndicatorBar.dismissPopup();
            }
            if (leftIndicator != null) {
                leftIndicator.dismissPopup();
            }
        }
    }

    /**
     * A reopen with another chapter: the chapter list and the title follow the new chapter.
     */
    final void onChapterChanged() {
        if (chapterGridView != null) {
            chapterGridView.setCurrentChapter(chapterId);
        }
        refreshTitleText();
    }

    /** Shows the loaded chapter in the scroll mode (player mode 1). */
    final void showScrollReader() {
        hideLoading();
        if (comicPlayer != null) {
            comicPlayer.setMode(1, false);
        }
        showContent();
    }

    /** Shows the loaded chapter in the page mode of the current hand setting (2 or 3). */
    final void showPageReader() {
        hideLoading();
        if (comicPlayer != null) {
            comicPlayer.setMode(readMode == 1 ? 2 : readMode, false);
        }
        showContent();
    }

    // ---- state and steps the player's listeners (ComicPageListener, PageLoadListener) and the
    // ---- page bars' listeners (ComicIndicatorBarListener and its secondary) work through

    /** Set while the page that was just selected started a charge (ComicPageListener). */
    boolean startChargeInPageSelect;
    /** Whether the last page the player selected was not marked selected. */
    static boolean sPageUnselected;
    boolean limitPageChecked;
    /** At most one charge starts from page selections. */
    boolean chargeStarted;
    /** Set when the user declined a charge: page selections then start none. */
    boolean chargeSkipped;
    /** While set, the player's requests for a next volume are ignored. */
    boolean nextRequestBlocked;
    /** The order name of the chapter shown (its ContentInfo2). */
    String contentFormat;
    /** Index of the current chapter in the chapter list, and the list's size. */
    int currentChapterIndex;
    int chapterCount;
    /** The first chapter load after opening: its completion does not refresh the chapter info. */
    boolean isInitLoad = true;
    /** The chapter marker whose pages failed to load last. */
    VolumeMarker errorVolMarker;
    boolean isLoadingPages;
    /** After a chapter loads, the player scrolls once to startPageIndex. */
    boolean scrollFirstPage;
    /** Off while a page bar is hidden by its drag; scheduleMenuHide then leaves the bars up. */
    boolean autoHideEnabled = true;

    /** Hides the tool bars 4 s from now, unless auto-hide is off. */
    final void scheduleMenuHide() {
        // A page bar hidden by its drag turns auto-hide off, so the bars stay until it is on
        // again.
        if (autoHideEnabled) {
            resetAutoHide();
        }
    }

    /** A chapter of this book can be fetched while the network is up. */
    final boolean canLoadChapter(String bookId) {
        // Only a known book id with a network counts.
        return bookId != null && NetworkManager.getInstance().isNetworkAvailable();
    }

    /**
     * Opens the chapter after the current one in the chapter list, for when the player holds no
     * next chapter.
     */
    static void requestNextChapter(ComicReaderWebp webp) {
        openListedChapter(webp, 1);
    }

    /** Opens the chapter step places after the current one in the chapter list (-1: the one before it). */
    private static void openListedChapter(ComicReaderWebp webp, int step) {
        // Without the chapter list or a current chapter nothing opens.
        ArrayList<com.obletec.bplusc.fasciclemanagement.ChapterItem> chapters =
                webp.chapterGridView != null ? webp.chapterGridView.getChapters() : null;
        if (chapters == null || webp.chapterId == null) {
            return;
        }
        // The bounds keep i + step inside the list. With [a, b, c] and step -1, i runs from 1 to
        // 2, so current b opens a, and current a (index 0) opens nothing.
        for (int i = Math.max(0, -step); i < chapters.size() - Math.max(0, step); i++) {
            if (webp.chapterId.equals(chapters.get(i).chapterId)) {
                com.obletec.bplusc.fasciclemanagement.ChapterItem next = chapters.get(i + step);
                switchChapter(webp, chapterMarker(webp.contentId, next.chapterId, next.chapterName));
                return;
            }
        }
    }

    private static VolumeMarker chapterMarker(String bookId, String chapterId, String name) {
        VolumeMarker marker = new VolumeMarker();
        marker.setVolId(bookId);
        marker.setMarkerTag(chapterId);
        marker.setVolumeName(name);
        return marker;
    }

    /** A chapter (volume) the reader holds: downloaded in full. */
    final boolean hasVolume(String volId) {
        return !isChapterNotDownloaded(volId);
    }

    /** Opens the chapter with this id. */
    final void initPageByVolId(String volId) {
        // The marker has no name, so the title keeps its text until the chapter loads.
        switchChapter(this, chapterMarker(contentId, volId, null));
    }

    /**
     * A chapter that carries its product info (one still to be bought) opens the charge screen
     * for the selected page's chapter; other chapters need none.
     */
    final void startCharge(Chapter chapter, ComicPage page) {
        // Only a chapter carrying its ContentProductInfo needs buying.
        if (chapter == null || page == null || !(chapter.getExtra() instanceof ContentProductInfo)) {
            return;
        }
        productInfo = (ContentProductInfo) chapter.getExtra();
        // The page title serves as the chapter id of the charge screen (CHAPTER_ID_TAG) and of the
        // retry after a sign seed.
        cachedUrl = page.getTitle();
        openChargeActivity(3);
    }

    /** A chapter entered by scrolling whose pages are not loaded yet, and that is selected. */
    final boolean shouldVerifyReadRight(boolean loaded, boolean unselected) {
        // true only for a selected page whose pages are not loaded yet.
        return !loaded && !unselected;
    }

    /** Asks the server for the current chapter, which checks the right to read it. */
    final void verifyReadRight() {
        requestChapterContent();
    }

    /** After the player entered another chapter: title, chapter list mark and bar buttons. */
    final void refreshChapterState() {
        onChapterChanged();
        updateIndicatorButtons();
    }

    /** Shows the selected page's number ("page/count") in the status bar and the page bars. */
    final void updatePageProgress() {
        // Example: page 5 of 20 stores 5, shows "5/20" in the status bar, and gives the bars count
        // 20 and page 5.
        currentPageIndex = getCurrentPageNumber();
        int count = getPageCount();
        updatePageText(currentPageIndex - 1, count);
        if (leftIndicator != null) {
            leftIndicator.setCurrentIndex(count);
            leftIndicator.setCurrentPage(currentPageIndex);
        }
        if (bottomIndicatorBar != null) {
            bottomIndicatorBar.setCurrentIndex(count);
            bottomIndicatorBar.setCurrentPage(currentPageIndex);
        }
    }

    /** Finds the current chapter in the chapter list (-1 when it is not there). */
    final int findCurrentChapterIndex() {
        // The index is also kept in currentChapterIndex.
        currentChapterIndex = -1;
        ArrayList<com.obletec.bplusc.fasciclemanagement.ChapterItem> chapters =
                chapterGridView != null ? chapterGridView.getChapters() : null;
        if (chapters != null && chapterId != null) {
            for (int i = 0; i < chapters.size(); i++) {
                if (chapterId.equals(chapters.get(i).chapterId)) {
                    currentChapterIndex = i;
                    break;
                }
            }
        }
        return currentChapterIndex;
    }

    final int getChapterCount() {
        ArrayList<com.obletec.bplusc.fasciclemanagement.ChapterItem> chapters =
                chapterGridView != null ? chapterGridView.getChapters() : null;
        return chapters != null ? chapters.size() : 0;
    }

    /**
     * The chapter buttons of the page bars: previous after the first chapter, next before the
     * last index. An index not found (the chapter list had not come) is looked up again.
     */
    final void updateChapterProgress(int lastIndex, int index) {
        // Example: lastIndex 9 and index 0 turn Previous off and Next on; index 9 turns Next off.
        // A negative index is looked up in the list again.
        index = index < 0 ? findCurrentChapterIndex() : index;
        boolean hasPrevious = index > 0;
        boolean hasNext = index < lastIndex;
        if (bottomIndicatorBar != null) {
            bottomIndicatorBar.setButtonEnabled(ReaderAction.PREBUTTON, hasPrevious);
            bottomIndicatorBar.setButtonEnabled(ReaderAction.NEXTBUTTON, hasNext);
        }
        if (leftIndicator != null) {
            leftIndicator.setButtonEnabled(ReaderAction.PREBUTTON, hasPrevious);
            leftIndicator.setButtonEnabled(ReaderAction.NEXTBUTTON, hasNext);
        }
    }

    /**
     * A chapter's pages failed to load: a first load without network closes the reader (as
     * showNetworkError does); otherwise the error is shown.
     */
    final void onComicError(Object page, ComicException error, boolean initial) {
        hideLoading();
        // Only the first load of an online chapter without network closes the reader; later errors
        // show their message or the network hint.
        if (initial && autoDownload && !NetworkManager.getInstance().isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        String message = error != null ? error.getMessage() : null;
        ToastUtils.show(!TextUtils.isEmpty(message) ? message
                : getString(com.obletec.web.R.string.network_error_hint), 1);
    }

    /** The loaded chapter counts as shown: its page number goes to the status bar. */
    final void injectVolItem() {
        chapterLoaded = true;
        // Example: currentPageIndex 5 shows index 4; 0 shows index 0.
        updatePageText(currentPageIndex > 0 ? currentPageIndex - 1 : 0, getPageCount());
    }

    /** A later chapter load: title and chapter buttons follow it. */
    final void refreshVolInfo() {
        refreshTitleText();
        updateIndicatorButtons();
    }

    /** Keeps the chosen page-turn mode as the reader's display mode and saves the settings. */
    final void saveFlipSettings() {
        // The chosen mode becomes the display mode and the settings are committed.
        displayMode = readMode;
        ReaderSettings.commit();
    }

    /** Scrolls to the page the reader was opened at. */
    final void scrollToPage() {
        // Opens at startPageIndex, the zero-based form of the intent's page number.
        updatePageSeek(startPageIndex);
    }
}
