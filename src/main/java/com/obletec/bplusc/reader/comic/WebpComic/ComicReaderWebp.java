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

public class ComicReaderWebp extends CMActivity implements
		com.obletec.bplusc.reader.widget.ReaderWidgetListener,
		com.obletec.bplusc.sunshinepay.SunShinePayHelper.PayResultListener,
		com.obletec.bplusc.sunshinepay.SunShinePayHelper.PayStateListener,
		com.obletec.common.reader.ReaderCallback {

	/** Modal loading hint shown by the comic player while content loads. */
	private final class LoadingDialog implements com.mitemex.comicplayer.view.b.a.c_2 {
		private Dialog dialog;
		private Context context;
		private LoadingHintView hintView;

		public LoadingDialog(Context context) {
			this.context = context;
			// The dialog is built once here and reused for every show and hide.
			dialog = new Dialog(this.context, com.renvilia.reader.ui.R.style.comic_dialog);
			View inflate = LinearLayout.inflate(this.context,
					com.obletec.web.R.layout.loading_data_hint, null);
			hintView = (LoadingHintView) inflate;
			dialog.setContentView(inflate);
			// The hint can only be closed by code, not by a touch outside it.
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		public final void a() {
			// Showing twice is a no-op. Exceptions from show(), such as a window that is already
			// gone, are ignored.
			if (dialog != null && !dialog.isShowing()) {
				try {
					hintView.startLoading();
					dialog.show();
				} catch (Exception e) {
				}
			}
		}

		@Override
		public final void b() {
			// Dismissing an unshown dialog is a no-op, and dismiss errors are ignored.
			if (dialog != null && dialog.isShowing()) {
				try {
					hintView.stopLoading();
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}

	protected static ComicReaderWebp instance;
	/**
	 * Both constants hold the same configured source id.
	 */
	public static final String DEFAULT_SOURCE_ID = com.obletec.config.AppConfig.SOURCE_ID;
	public static final String FALLBACK_SOURCE_ID = com.obletec.config.AppConfig.SOURCE_ID;
	/**
	 * Static, so the setting is shared by every reader instance and read by switchChapter.
	 */
	public static boolean autoDownload = true;
	public static String cartoonVersion = "2";
	/**
	 * Bound to the main looper, so its messages run on the UI thread whichever thread posts them.
	 */
	static final Handler mainHandler = new StaticMessageHandler(Looper.getMainLooper());
	public CommonReaderDialog readerDialog;
	public RelativeLayout rootLayout;
	public ComicReaderWebp.ComicMessageHandler messageHandler;
	public FrameLayout contentFrame;
	public RelativeLayout contentLayout;
	private boolean activityStarted;
	private AudioManager audioManager;
	private com.obletec.bplusc.view.ReaderPopupView readerPopupView;
	private com.obletec.bplusc.view.ReaderMenuView readerMenuView;
	private String pageId;
	private String blockId;
	private DisplayMetrics displayMetrics;
	private Intent launchIntent;
	com.obletec.bplusc.reader.recentlyread.RecentlyReadRecord recentReadRecord;
	float topBarOffset;
	float toolbarScreenY;
	private int currentPosition;
	private String accountId;
	private String filePath;
	private String bookmarkId;
	ContentProductInfo productInfo;
	private boolean fullScreenMode;
	private int[] screenLocation;
	private boolean chargeActivityOpen;
	private String sessionToken;
	private Animation titleShowAnim;
	private Animation titleHideAnim;
	private Animation bottomBarShowAnim;
	private Animation bottomBarHideAnim;
	float titleBarHeight;
	private float lastTouchY;
	private com.obletec.bplusc.presenter.content.ContentPresenter contentPresenter;
	private com.obletec.bplusc.presenter.content.ContentPresenter nextContentPresenter;
	private com.obletec.bplusc.presenter.chapter.ChapterPresenter chapterPresenter;
	private com.obletec.bplusc.presenter.chapter.ChapterInfoPresenter chapterInfoPresenter;
	private AddSystemBookmarkPresenter systemBookmarkPresenter;
	AddUserBookmarkPresenter userBookmarkPresenter;
	private com.obletec.bplusc.presenter.order.OrderPresenter orderPresenter;
	DisplayView displayView;
	private PageContainer pageContainer;
	ChapterGridView chapterGridView;
	private String pageMode;
	private com.obletec.network.presenter.download.DownloadPresenter networkPresenter;
	int retryCount;
	String pendingUrl;
	ArrayList<AddUserBookMarkNewRsp> bookmarks;
	int bookmarkPosition;
	private PowerManager.WakeLock wakeLock;
	ArrayList<com.obletec.utils.comic.ComicPageItem> cacheItems;
	com.obletec.utils.comic.ComicPageLoader cacheLoader;
	String pageUrl;
	DrawerLayout drawerLayout;
	private Timer refreshTimer;
	private TimerTask refreshTask;
	Timer delayTimer;
	private boolean pageChanged;
	com.obletec.bplusc.sunshinepay.SunShinePayHelper payHelper;
	com.mitemex.comicplayer.view.b.a.a_2 comicPlayer;
	private ComicChapterState chapterState;
	String orderChapterId;
	GetChapterListPresenter chapterListPresenter;
	TimerTask delayTask;
	com.obletec.bplusc.reader.comic.ChatSession comicPageView;
	com.obletec.bplusc.reader.comic.adapter.ComicAdapter comicAdapter;
	boolean aborted;
	com.obletec.bplusc.reader.comic.adapter.ComicBuyDialog buyDialog;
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
	protected com.obletec.uilib.dialog.ProgressHintDialog progressDialog;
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
	protected com.obletec.utils.comic.ComicChapterInfo chapterInfo;
	protected boolean chapterInfoPending;
	protected Dialog dialog;
	String pageStatus;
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
	boolean autoOrder;
	protected String chapterUrl;
	int lastPage;
	private boolean fromBookshelf;
	private boolean fromBookmarkList;
	public boolean needRefresh;
	private LinkedList<String> historyStack;
	com.obletec.bplusc.reader.book.BookShareDialog shareDialog;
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
	public boolean isActive;
	boolean isMenuShown;
	List<String> favoriteIds;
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
	private com.obletec.utils.monitor.StateCallback stateCallback;
	int pageModeHorizontal;
	int pageModeVertical;
	int pageModeSingle;
	com.mitemex.comicplayer.b.b_2 comicBook;
	com.mitemex.comicplayer.b.c_2 nextChapter;
	private boolean isLoadingNext;
	private final boolean isDebug;
	Handler uiHandler;
	boolean resumed;
	private com.mitemex.comicplayer.utils.b_2 playerCallback;
	private ComicChapterState.ChapterStateListener chapterStateListener;
	int retryStep;
	int retryDelay;
	LinkedList<Integer> pageQueue;
	com.obletec.utils.task.TaskCallback chapterListCallback;
	boolean chapterListLoaded;
	private com.obletec.utils.task.TaskCallback productInfoCallback;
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
	private com.obletec.utils.task.TaskCallback bookmarkCallback;
	protected View.OnClickListener helpClickListener;
	int loadRetryCount;
	private com.obletec.utils.task.TaskCallback orderCallback;
	private com.obletec.utils.task.TaskCallback downloadCallback;
	com.obletec.utils.task.TaskCallback contentCallback;
	Handler chapterHandler;
	int selectedBar;
	com.obletec.bplusc.login.LoginCallback orderLoginCallback;
	com.obletec.bplusc.login.LoginCallback downloadLoginCallback;
	com.obletec.bplusc.login.LoginCallback commentLoginCallback;
	public ReaderPageListener pageListener;
	AbsScrollableIndicatorBar.OnIndicatorChangeListener indicatorListener;
	int currentPageMode;
	private com.obletec.bplusc.reader.comic.adapter.ComicAdapter.OnItemClickListener adapterItemListener;
	private View.OnClickListener comicClickListener;
	View.OnClickListener popupClickListener;
	DisplayView.OnDisplayListener displayListener;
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
		// -1 marks that no drag offset has been recorded yet.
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
		// -1 marks that no scale pivot has been set yet.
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
		// Binds to the looper of the constructing thread, which for an activity is the main
		// thread.
		uiHandler = new Handler();
		resumed = false;
		playerCallback = new ComicPlayerCallback(this);
		chapterStateListener = new ChapterStateCallback(this);
		retryStep = 1;
		// Retries begin at step 1 with a 200 ms delay.
		retryDelay = 200;
		pageQueue = new LinkedList<>();
		chapterListCallback = new ChapterListCallback(this);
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
		prevChapterClickListener = new PrevChapterClickListener(this);
		nextChapterClickListener = new NextChapterClickListener(this);
		brightnessClickListener = new BrightnessClickListener(this);
		orientationClickListener = new OrientationClickListener(this);
		bookmarkLoginCallback = new BookmarkLoginCallback(this);
		bookmarkCallback = new BookmarkCallback(this);
		helpClickListener = new HelpClickListener(this);
		loadRetryCount = 0;
		orderCallback = new OrderCallback(this);
		downloadCallback = new DownloadCallback(this);
		contentCallback = new ContentCallback(this);
		chapterHandler = new ChapterHandler(this);
		// -1 means no bar is selected.
		selectedBar = -1;
		orderLoginCallback = new OrderLoginCallback(this);
		downloadLoginCallback = new DownloadLoginCallback(this);
		commentLoginCallback = new CommentLoginCallback(this);
		pageListener = new PageEventListener(this);
		indicatorListener = new IndicatorChangeListener(this);
		// Reading starts in horizontal page mode.
		currentPageMode = pageModeHorizontal;
		adapterItemListener = new AdapterItemListener(this);
		comicClickListener = new ComicClickListener(this);
		popupClickListener = new PopupClickListener(this);
		displayListener = new DisplayListener(this);
		showGuide = true;
		isSeeking = false;
		canTurnPage = true;
		networkReceiver = new NetworkChangeReceiver(this);
		shareLoginCallback = new ShareLoginCallback(this);
		subscribeLoginCallback = new SubscribeLoginCallback(this);
		loginCallback = new LoginStateCallback(this);
		vipLoginCallback = new VipLoginCallback(this);
		accountReceiver = new AccountChangeReceiver(this);
		receiverRegistered = false;
		menuAnimationListener = new MenuAnimationListener(this);
		gestureDetector = null;
		gestureListener = new ReaderGestureListener(this);
	}

	/**
	 * Always returns true after marking progress as saved.
	 */
	static boolean markProgressSaved(ComicReaderWebp webp) {
		webp.hasSavedProgress = true;
		return true;
	}

	static void showShareDialog(ComicReaderWebp webp) {
		// A new dialog is built only when none exists or the previous one is closed, so repeated
		// taps do not stack dialogs.
		if (webp.shareDialog == null || !webp.shareDialog.isShowing()) {
			webp.shareDialog = new com.obletec.bplusc.reader.book.BookShareDialog(webp, null, webp.bookName,
					webp.bigLogo, "1", webp.contentId, webp.chapterId, null, "2");
			// Night mode must be applied before show() so the first frame already uses the right
			// theme.
			webp.shareDialog.setNightMode(webp.isNightMode);
			webp.shareDialog.show();
		}
	}

	static void addUserBookmark(ComicReaderWebp webp) {
		// Progress is saved before chapterId may be replaced below, so it is recorded under the
		// chapter id held on entry.
		webp.saveReadingProgress();
		String s1 = null;
		if (webp.comicBook != null) {
			s1 = webp.comicBook.d().a();
		}
		// bookmark positions are zero-based
		int position = webp.bookmarkPosition = webp.getCurrentPage() - 1;
		// chapterId is overwritten only when the player reports one. Otherwise the activity's
		// current value is sent.
		if (s1 != null) {
			webp.chapterId = s1;
		}
		Bundle bundle = new Bundle();
		bundle.putString("contentID", webp.contentId);
		bundle.putString("chapterID", webp.chapterId);
		bundle.putInt("position", position);
		// Sent with an empty map, so the request carries no extra entries under this key.
		bundle.putSerializable("hesders", new HashMap<>());
		if (webp.userBookmarkPresenter != null) {
			webp.userBookmarkPresenter.sendRequest(bundle);
		}
	}

	static void switchChapter(ComicReaderWebp webp) {
		webp.hideMenu();
		webp.toolsBar.hide();
		com.mitemex.comicplayer.b.f chapter;
		String s1;
		String s2;
		String s3;
		if (webp.comicBook != null && (chapter = webp.comicBook.b()) != null) {
			s1 = chapter.a();
			s2 = chapter.b();
			s3 = chapter.l();
		} else {
			s3 = null;
			s2 = null;
			s1 = null;
		}
		// When offline and the target chapter still needs downloading, only a toast is shown. No
		// state is reset and the current chapter stays loaded.
		if (!com.obletec.network.connection.state.NetworkState.getInstance().isConnected() && s1 != null
				&& webp.needsDownload(s1)) {
			if (webp.progressDialog != null && webp.progressDialog.isDialogShowing()) {
				webp.progressDialog.dismissDialog();
			}
			com.obletec.utils.ToastUtil.show(webp.getString(com.obletec.web.R.string.network_error_hint), 1);
		} else {
			// Per-chapter state is cleared before loading so the new chapter does not reuse the
			// old page index, chapter info, status or retry count.
			webp.contentUpdated = false;
			webp.pageReady = false;
			webp.updateChapterTitle(s2, s1);
			webp.chapterId = s1;
			webp.chapterName = s3;
			// The new chapter starts from page index 0.
			webp.currentPageIndex = 0;
			webp.chapterInfo = null;
			webp.contentRequested = false;
			webp.pageStatus = null;
			webp.loadRetryCount = 0;
			webp.resetChapterState();
			if (webp.chapterDialog != null && webp.chapterDialog.getDialog() != null
					&& webp.chapterDialog.getDialog().isShowing()) {
				webp.chapterDialog.getDialog().dismiss();
			}
			// Forces the next load to refresh the display.
			webp.needRefresh = true;
			if (webp.toolsBar != null && webp.toolsBar.hintLayout != null) {
				webp.toolsBar.hintLayout.setVisibility(8);
			}
			if (webp.toolsBar != null && webp.toolsBar.progressView != null) {
				webp.toolsBar.progressView.resetProgress();
			}
			if (webp.leftIndicator != null || webp.bottomIndicatorBar != null) {
				webp.bottomIndicatorBar.reset();
				webp.leftIndicator.reset();
			}
			// Without auto download the local copy is loaded first, and content and product info
			// are requested only when online. With auto download the chapter is loaded and, when
			// online, downloaded.
			if (!autoDownload) {
				webp.loadLocalChapter();
				webp.loadChapter(webp.chapterId);
				if (webp.progressDialog != null && webp.progressDialog.isDialogShowing()) {
					webp.progressDialog.dismissDialog();
				}
				// contentRequested was cleared above. The request is skipped if the loads just
				// before set it again.
				if (!webp.contentRequested
						&& com.obletec.network.connection.state.NetworkState.getInstance().isConnected()) {
					webp.requestChapterContent();
					webp.requestProductInfo();
				}
			} else {
				webp.loadChapter(webp.chapterId);
				if (com.obletec.network.connection.state.NetworkState.getInstance().isConnected()) {
					webp.downloadChapter();
				}
			}
			webp.refreshToolbar();
		}
	}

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
		// Bookmark positions are zero-based and currentPageIndex is one-based, hence the +1. A
		// mark at position 4 unticks the bookmark item only while page 5 of the same chapter is
		// shown.
		if (!TextUtils.isEmpty(webp.chapterId) && webp.chapterId.equals(mark.getChapterId())
				&& mark.getPosition() + 1 == webp.currentPageIndex && webp.moreView != null) {
			webp.moreView.setBookmarkChecked(false);
		}
	}

	static void onChapterOrderInfo(ComicReaderWebp webp, com.mitemex.comicplayer.b.b_2 book,
			com.mitemex.comicplayer.b.c_2 chapter) {
		// orderChapterId is taken from the chapter before the product check, so it is set even
		// when the order then fails.
		webp.orderChapterId = chapter.a();
		Object o1 = book.l();
		ContentProductInfo info;
		// instanceof is already false for null. Any value that is not a ContentProductInfo counts
		// as missing: the order fails with a toast and finishOrder(true).
		if (o1 != null && o1 instanceof ContentProductInfo) {
			info = (ContentProductInfo) o1;
		} else {
			info = null;
		}
		if (info == null) {
			com.obletec.utils.ToastUtil.show(webp.getString(com.obletec.web.R.string.boutique_reserve_failed), 0);
			webp.finishOrder(true);
		} else {
			webp.productInfo = info;
			webp.chargeMode = info.chargeMode;
			webp.productId = info.productID;
			if (webp.autoOrder) {
				// The chapter being ordered is read from its first page.
				webp.currentPageIndex = 0;
				if (webp.toolsBar != null && webp.toolsBar.progressView != null) {
					webp.toolsBar.progressView.resetProgress();
				}
				// With a null chargeMode nothing is ordered and no dialog appears. autoOrder stays
				// set and the progress dialog is left as it is.
				if (webp.chargeMode != null) {
					if (webp.chargeMode.equals("2")) {
						// A paid chapter is ordered automatically only if two things hold. The
						// product must qualify as VIP, either by valid VIP fee or by the reader's
						// vipLevel. The fee it now reports must also match expectedVipFee,
						// ignoring case. If either fails, auto-ordering stops and the dialog is
						// shown instead.
						if ((com.obletec.common.reader.ProductChargeUtils.isVipProduct(webp.productInfo)
								&& com.obletec.common.reader.ProductChargeUtils.isVipFeeValid(info)
								|| com.obletec.common.reader.ProductChargeUtils.isVipForLevel(webp.vipLevel,
										webp.productInfo))
								&& webp.expectedVipFee != null && info.vipFee != null
								&& webp.expectedVipFee.equalsIgnoreCase(info.vipFee)) {
							if (webp.productInfo != null) {
								webp.productId = webp.productInfo.productID;
							}
							webp.orderVipChapter(webp.orderChapterId);
						} else {
							webp.showReaderDialog(3);
							if (webp.progressDialog != null && webp.progressDialog.isDialogShowing()) {
								webp.progressDialog.dismissDialog();
							}
							webp.autoOrder = false;
						}
					} else {
						if (webp.productInfo != null) {
							webp.productId = webp.productInfo.productID;
						}
						webp.orderChapter(webp.orderChapterId);
					}
				}
			} else {
				if (webp.toolsBar != null && webp.toolsBar.progressView != null) {
					webp.toolsBar.progressView.resetProgress();
				}
				webp.showReaderDialog(3);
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

	static void finishOrderQuietly(ComicReaderWebp webp) {
		webp.finishOrder(false);
	}

	/**
	 * Always returns false after clearing the first-show flag.
	 */
	static boolean clearFirstShow(ComicReaderWebp webp) {
		webp.isFirstShow = false;
		return false;
	}

	static void refreshContent(ComicReaderWebp webp) {
		webp.reloadContent(true);
	}

	/**
	 * Always returns true after marking the guide as shown.
	 */
	static boolean markGuideShown(ComicReaderWebp webp) {
		webp.guideShown = true;
		return true;
	}

	static void checkNetwork(ComicReaderWebp webp) {
		if (!com.obletec.network.connection.state.NetworkState.getInstance().isConnected() && autoDownload) {
			if (webp.progressDialog != null && webp.progressDialog.isDialogShowing()) {
				webp.progressDialog.dismissDialog();
			}
			com.obletec.utils.ToastUtil.show(webp.getString(com.obletec.web.R.string.network_error_hint), 1);
		}
	}

	static void refreshContentAfterLogin(ComicReaderWebp webp) {
		webp.reloadContent(true);
	}

	/**
	 * Always returns null, so callers can clear and assign in one expression.
	 */
	static com.obletec.bplusc.reader.book.BookShareDialog clearShareDialog(ComicReaderWebp webp) {
		webp.shareDialog = null;
		return null;
	}

	static void toggleToolbars(ComicReaderWebp webp) {
		if (webp.menuShowing) {
			webp.hideToolbars(false);
			// Hiding the menu removes the offset entirely.
			webp.topBarOffset = 0.0F;
		} else {
			webp.showToolbars(false);
			// The content is pushed down by the title bar plus the status bar. For example, 48 +
			// 24 gives an offset of 72 px.
			webp.topBarOffset = webp.titleBarHeight + webp.statusBarHeight;
			int[] location = {0, 0};
			// 0 is View.VISIBLE. The screen y of whichever bottom bar is actually shown is
			// recorded, and the bottom bar is measured when the extra bar is absent or hidden.
			if (webp.toolsBar.extraBar != null && webp.toolsBar.extraBar.getVisibility() == 0) {
				webp.toolsBar.extraBar.getLocationOnScreen(location);
			} else {
				webp.toolsBar.bottomBar.getLocationOnScreen(location);
			}
			webp.toolbarScreenY = location[1];
		}
	}

	/**
	 * A java.util.Timer cannot be scheduled again once cancelled. Both fields are therefore nulled
	 * so that startDelayTimer builds a fresh pair. Nothing is done when no task is pending.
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
	 * Each call creates a new Timer thread. The task runs once, 4000 ms later, on that thread and
	 * not on the UI thread.
	 */
	static void startDelayTimer(ComicReaderWebp webp) {
		webp.delayTimer = new Timer();
		webp.delayTask = new DelayTimerTask(webp);
		webp.delayTimer.schedule(webp.delayTask, 4000L);
	}
}
