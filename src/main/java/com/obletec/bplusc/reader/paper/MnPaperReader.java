/*
 * Runs a newspaper reader screen. It shows either an online page in a web view or a downloaded
 * paper package whose catalog and pages are turned into HTML, and it can read the page text aloud
 * with a speech synthesizer. onCreate reads the launching intent and builds the views and
 * receivers. loadPaper then either sends a URL to the web view through sendUrl, or has PaperLoader
 * fetch the package detail, page list, cover and pages, with results shown by showCatalog and
 * showPaperContent. Previous and next moves depend on readerStatus, loadingData and the neighbour
 * URLs stored by onNextPaperLoaded and onPrevPaperLoaded. Speech runs from setTtsContent through
 * the text source into restartTts, startSpeech or resumeSpeech and then speak, and the chosen
 * voice is kept in ReaderPreferences.
 */
package com.obletec.bplusc.reader.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.database.DownloadDataManager;
import com.obletec.bplusc.database.model.DownloadItem;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginListener;
import com.obletec.bplusc.meb.PaperLoader;
import com.obletec.bplusc.meb.listener.PaperLoadListener;
import com.obletec.bplusc.meb.model.PaperDetail;
import com.obletec.bplusc.meb.model.PaperEntry;
import com.obletec.bplusc.plugin.TTSManagement;
import com.obletec.bplusc.plugin.TtsPluginUtil;
import com.obletec.bplusc.plugin.TtsResourceConfig;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.bplusc.presenter.MediaPresenter;
import com.obletec.bplusc.reader.BookOption;
import com.obletec.bplusc.reader.PaperTTSMoreView;
import com.obletec.bplusc.reader.ToolsListener;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.BookScrollableIndicatorBar;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.book.TtsTextSource;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.listeningbook.ListeningListener;
import com.obletec.bplusc.reader.listeningbook.ListeningManager;
import com.obletec.bplusc.reader.listeningbook.SleepListener;
import com.obletec.bplusc.reader.listeningbook.SleepTimer;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.playmedia.PlayVideo;
import com.obletec.bplusc.reader.ui.ColorUtils;
import com.obletec.bplusc.reader.ui.ReaderPopupDialog;
import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.reader.widget.GuideView;
import com.obletec.bplusc.settings.EyeProtectionUtil;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.util.PathUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.bplusc.util.UrlUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.JSWebView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.renvilia.reader.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements PaperNavigator, so the web view side can call playNext, playPrevious, hideToolsBar,
 * setTtsContent and the two neighbour-URL callbacks. The static helpers below take the reader as
 * an argument and read or write its package and private fields directly.
 */
public class MnPaperReader extends CMActivity implements PaperNavigator {
	/**
	 * Single live reader. onCreate finishes any older instance before replacing this reference,
	 * and onDestroy clears it only while it still points at the object being destroyed. It also
	 * serves as the Context for toasts and dialogs.
	 */
	public static MnPaperReader instance = null;
	private String shareUrl;
	private String sharePicUrl;
	private String shareSr;
	private String commentIds;
	private String mebPath;
	String mebPaperName;
	String title;
	/**
	 * Article text after the HTML entity and tag clean-up in setTtsContent. getSpeakText loads it
	 * into the text source whenever reading starts from the beginning.
	 */
	private String ttsContent;
	String bookName;
	private MediaPresenter mediaPresenter;
	/**
	 * sleepOption remembers the last timer choice, so setSleepTimer can treat a second press of
	 * the same option as a cancel. sleepDuration holds the duration in milliseconds that was last
	 * started.
	 */
	SleepTimer sleepTimer;
	long sleepDuration;
	BookOption sleepOption;
	private Bitmap coverBitmap;
	BookScrollableIndicatorBar indicatorBar;
	DisplayMetrics displayMetrics;
	ReaderPopupDialog popupDialog;
	PaperDetail paperDetail;
	List paperList;
	/**
	 * Size of paperList, cached when the package is opened. A count above 1 selects the
	 * cover-and-image-cache path in loadPaper; a smaller count loads content directly.
	 */
	int PaperListCount;
	List pageList;
	ShareDialog shareDialog;
	PaperToolsBar toolsBar;
	private RelativeLayout titleBar;
	RelativeLayout backLayout;
	Button backButton;
	/* 杂志标题 */
	private TextView titleText;
	/**
	 * True while reading aloud is wanted. sendTtsError posts retries only while it is set,
	 * restartTts and speak set it, and stopSpeech and onDestroy clear it. pauseSpeech leaves it
	 * set, so a regained audio focus can resume.
	 */
	boolean ttsActive;
	/**
	 * Voice index: 0 to 9 pick a cloud voice in getVoiceName, while 10 and 11 are the two local
	 * voices. selectVoice maps BookOption values onto this range.
	 */
	private int voiceType;
	int voiceSpeed;
	PaperTTSMoreView ttsMoreView;
	TtsTextSource textSource;
	SpeechSynthesizer synthesizer;
	boolean speaking;
	private BroadcastReceiver focusReceiver;
	public LoadingDialog progressDialog1;
	public Context appContext;
	/**
	 * While true, playNext and playPrevious do nothing. loadPaper sets it when page images are
	 * being cached. It is cleared when a page's content is shown or a URL is handed to the web
	 * view.
	 */
	boolean loadingData;
	boolean coverPending;
	boolean contentLoaded;
	private int brightness;
	boolean shouldReload = true;
	private boolean autoPlay = true;
	private boolean contentIdMode = false;
	private boolean keyBackClicked = false;
	/* 是否从通知栏跳转阅读器 */
	boolean isFromNotice = false;
	private boolean isPureNewsPaper = false;
	/* 从C版跳转过来 */
	private boolean isFromC = false;
	private boolean isSubscribed = false;
	boolean readerOffline = false;
	boolean loadFromBack = true;
	boolean isGuideAvailable = true;
	boolean hideBookFlipAnimation = false;
	boolean fromDiscovery = false;
	/* 阅读器字体大小级别 */
	int fontLevel = 3;
	String url = null;
	private String nextUrl = null;
	private String prevUrl = null;
	private PaperSession pageTracker = null;
	private FrameLayout contentLayout = null;
	FrameLayout coverLayout = null;
	private ImageView coverImage = null;
	PaperWebView webView = null;
	LoadingDialog progressDialog = null;
	LoadingDialog overlayDialog = null;
	BookFlipAnimationLayout bookFlipAnimationLayout = null;
	RelativeLayout rootLayout = null;
	GuideView commentGuide = null;
	PaperInfo paperInfo = null;
	private PaperInfo nextPaperInfo = null;
	private PaperInfo prevPaperInfo = null;
	PaperLoader paperLoader = null;
	PaperHolder paperHolder = null;
	PaperEntry currentPage = null;
	/**
	 * Only EIdle allows page navigation. Offline navigation switches to EWaitingData before asking
	 * the loader, and the failure paths in showCatalog and showPaperContent return it to EIdle.
	 */
	public ReaderState readerStatus = ReaderState.EInit;
	boolean userPaused = false;
	boolean cloudVoice = false;
	boolean needsReload = true;
	/**
	 * Reset to -1 by speak, stopSpeech and pauseSpeech.
	 */
	int speakPosition = -1;
	String videoRate = null;
	HashMap videoParams = null;
	boolean firstOpen = true;
	private boolean fromTtsManagement = false;
	/**
	 * Listener and handler objects are created with the fields, so they already exist when
	 * onCreate wires them to views, receivers and the loader. onDestroy nulls most of them.
	 */
	PaperLoadListener loadListener = new ReaderLoadListener(this);
	PageListener pageListener = new ReaderPageListener(this);
	private boolean guideShown = false;
	private final Handler playHandler = new PlayReadyHandler(this);
	LoginListener loginListener = new ReaderLoginListener(this);
	private final Handler reloadHandler = new ReloadHandler(this);
	private ToolsListener toolsListener = new ReaderToolsListener(this);
	PaperTTSMoreView.TtsMoreListener ttsMoreListener = new ReaderTtsMoreListener(this);
	Handler ttsHandler = new TtsHandler(this);
	int ttsRetryCount = 0;
	private SynthesizerListener synthListener = new ReaderSynthesizerListener(this);
	private ListeningListener listeningListener = new ReaderListeningListener(this);
	private TtsTextSource.StateListener ttsStateListener = new ReaderTtsStateListener(this);
	private BroadcastReceiver networkReceiver = new NetworkReceiver(this);
	ArrayList mediaCapacities = new ArrayList<>();
	ArrayList defaultRates = new ArrayList<>();
	Handler progressHandler = new ProgressHandler(this);
	private Handler presenterHandler = new PresenterHandler(this);
	AbsScrollableIndicatorBar.IndicatorListener indicatorListener = new ReaderIndicatorListener(this);
	private InitListener ttsInitListener = new TtsInitListener(this);
	private View.OnClickListener clickListener = new BackClickListener(this);
	private View.OnTouchListener touchListener = new BackTouchListener(this);
	private SleepListener sleepListener = new ReaderSleepListener(this);

	/**
	 * This helper and the similar setters below it write one field and return the value just
	 * written, so callers can use the call as an expression.
	 */
	static boolean clearFirstOpen(MnPaperReader reader) {
		reader.firstOpen = false;
		return false;
	}

	/**
	 * Builds a share title from the paper info and opens a share dialog, unless one is already
	 * showing. Example: sr "Morning News[[x]]" gives the title "Morning News". An sr that starts
	 * with "[[" fails the greater-than-zero index test and falls back to the reader title, then to
	 * a fixed resource string. A reader opened from discovery always uses bookName instead.
	 */
	static void showShareDialog(MnPaperReader reader) {
		if (reader.paperInfo != null) {
			String shareUrl = reader.paperInfo.getShareUrl();
			String picUrl = reader.paperInfo.getPicUrl();
			String sr = reader.paperInfo.getSr();
			String ids = reader.paperInfo.getIds();
			String shareTitle = null;
			/* 分享标题取 "[[" 之前的部分 */
			if (sr != null && sr.indexOf("[[") > 0) {
				shareTitle = sr.substring(0, sr.indexOf("[["));
			}
			if (shareTitle == null && reader.title != null) {
				shareTitle = reader.title;
			}
			if (shareTitle == null || "".equals(shareTitle)) {
				shareTitle = reader.getResources().getString(R.string.catalog_name_paper);
			}
			if (reader.fromDiscovery) {
				shareTitle = reader.bookName;
			}
			new StringBuilder("shareUrl=").append(shareUrl).append("\n, picUrl=").append(picUrl).append("\n, sr=").append(sr)
					.append("\n, ids=").append(ids).append("\n, mBunBean.getmBundleUrl()=").append(reader.paperInfo.getBundleUrl())
					.append("\n, title=").append(shareTitle);
			// Only one share dialog is shown at a time. The identifiers are parsed out of the ids
			// string; for example, ids "bid=12&cid=34" gives bid "12" and cid "34", and the other
			// keys come out null.
			if (reader.shareDialog == null || !reader.shareDialog.isShowing()) {
				String bid = getQueryParam(ids, "bid");
				String cid = getQueryParam(ids, "cid");
				String rtid = getQueryParam(ids, "rtid");
				String ppid = getQueryParam(ids, "ppid");
				String type = getQueryParam(ids, "type");
				reader.shareDialog = new ShareDialog(reader, shareTitle, picUrl, "1", bid, cid, rtid, ppid, type, shareUrl);
				reader.shareDialog.show();
				// Closes any tools popup so it does not stay above the share dialog.
				if (reader.toolsBar != null) {
					reader.toolsBar.dismissPopup();
				}
			}
		}
	}

	static boolean markTtsActive(MnPaperReader reader) {
		reader.ttsActive = true;
		return true;
	}

	static int resetRetryCount(MnPaperReader reader) {
		reader.ttsRetryCount = 0;
		return 0;
	}

	static SpeechSynthesizer clearSynthesizer(MnPaperReader reader) {
		reader.synthesizer = null;
		return null;
	}

	static String getCurrentSpeakText(MnPaperReader reader) {
		return reader.getSpeakText(false);
	}

	static boolean clearSpeaking(MnPaperReader reader) {
		reader.speaking = false;
		return false;
	}

	/* 再次选择同一定时选项时取消定时 */
	static void setSleepTimer(MnPaperReader reader, BookOption option) {
		if (reader.sleepOption != null && reader.sleepOption == option) {
			reader.stopSleepTimer();
		} else {
			switch (option) {
				case TIMER10:
					reader.sleepDuration = 600000L;
					break;
				case TIMER30:
					reader.sleepDuration = 1800000L;
					break;
				case TIMER60:
					reader.sleepDuration = 3600000L;
					break;
				case TIMER120:
					reader.sleepDuration = 7200000L;
					break;
				default:
					break;
			}
			if (reader.ttsMoreView != null) {
				reader.ttsMoreView.selectTimer(option);
			}
			reader.sleepTimer.start(reader.sleepDuration);
			// Stored after the timer starts, so the next press of the same option takes the cancel
			// branch above.
			reader.sleepOption = option;
		}
	}

	static void loadPaperUrl(MnPaperReader reader, String targetUrl, PaperInfo info) {
		// Uses request type 1000, the same type as a first load, so a malformed URL gets the
		// format-error toast in sendUrl.
		reader.sendUrl(1000, targetUrl, info);
	}

	static void startTtsManagement(MnPaperReader reader, boolean resourceMissing) {
		reader.openTtsManagement(resourceMissing);
	}

	static String clearVideoRate(MnPaperReader reader) {
		reader.videoRate = null;
		return null;
	}

	/**
	 * Queues message 1, with the error code in its bundle, two seconds later on ttsHandler. If
	 * reading aloud is no longer active the message is simply dropped.
	 */
	static void sendTtsError(MnPaperReader reader, int errorCode) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("errorCode", errorCode);
		message.setData(bundle);
		message.what = 1;
		if (reader.ttsActive) {
			reader.ttsHandler.sendMessageDelayed(message, 2000L);
		}
	}

	static void chooseVoice(MnPaperReader reader, BookOption option) {
		reader.selectVoice(option);
	}

	static void changeVoiceMode(MnPaperReader reader, boolean useCloud) {
		reader.switchVoiceMode(useCloud);
	}

	/**
	 * Clamps the applied brightness to at least 30 out of 255. For example, 10 becomes 30/255 ≈
	 * 0.118 and 200 becomes ≈ 0.784. The unclamped value is what is saved to preferences.
	 */
	static void applyBrightness(MnPaperReader reader, int value) {
		int round = Math.round(value);
		int level = round >= 30 ? round : 30;
		WindowManager.LayoutParams attributes = reader.getWindow().getAttributes();
		attributes.screenBrightness = level / 255.0F;
		reader.getWindow().setAttributes(attributes);
		ReaderPreferences.setBrightness(value);
		ReaderPreferences.save();
	}

	/**
	 * Uses pre-increment or pre-decrement and then clamps. For example, at level 1 a decrease
	 * computes 0 and max(0, 1) restores 1. updateFontLevel then pushes the level to the page.
	 * Preferences are saved for any option.
	 */
	static void changeFontLevel(MnPaperReader reader, BookOption option) {
		switch (option) {
			case DECREASEBUTTON:
				reader.fontLevel = Math.max(--reader.fontLevel, 1);
				reader.updateFontLevel();
				break;
			case INCREASEBUTTON:
				reader.fontLevel = Math.min(++reader.fontLevel, 5);
				reader.updateFontLevel();
				break;
			default:
				break;
		}
		ReaderPreferences.save();
	}

	static void changeAudioFocus(MnPaperReader reader, boolean active) {
		reader.setAudioFocus(active);
	}

	static boolean markCoverPending(MnPaperReader reader) {
		reader.coverPending = true;
		return true;
	}

	static void showToolsBar(MnPaperReader reader) {
		// Passes false, which setToolsBarVisible treats as "show".
		reader.setToolsBarVisible(false);
	}

	/**
	 * readIntentExtras runs before any view exists, so the appendParams call inside it sees a null
	 * webView and writes an empty tokenid value. The web view must be created before loadPaper,
	 * because the online path loads straight into it. Voice attributes are read last.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		/* 隐藏标题栏 */
		requestWindowFeature(1);
		// The older activity is finished but keeps running its own onDestroy later. Its check
		// against instance then fails, so it does not clear the new reference.
		if (instance != null && instance != this) {
			/* 单例 */
			instance.finish();
		}
		instance = this;
		appContext = this;
		onKVEventStart("time_paperReader", "tpr_paperReader");
		PerformanceTracker.flushEvents();
		PerformanceTracker.trackEventWithLabel(instance, "start_mnpaperReader", "smnpr_start_mnpaperReader");
		ReaderPreferences.init(instance);
		pageTracker = new PaperSession();
		readIntentExtras();
		setContentView(R.layout.mn_paper_readonline);
		// The paperInfo URL built in readIntentExtras used the field's earlier value, not this
		// stored level.
		this.fontLevel = ReaderPreferences.getFontLevel();
		/* 获取根布局 */
		rootLayout = (RelativeLayout) findViewById(R.id.readonline_layout);
		toolsBar = (PaperToolsBar) findViewById(R.id.b);
		toolsBar.init();
		/* 获取顶部标题栏 */
		titleBar = (RelativeLayout) findViewById(R.id.paper_title_bar);
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backButton = (Button) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		/* 事件绑定 */
		backLayout.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		/* 手指触摸按钮效果事件绑定 */
		backLayout.setOnTouchListener(touchListener);
		backButton.setOnTouchListener(touchListener);
		/* 设置展示标题 */
		title = JSWebView.getTitleInUrl(url);
		setTitle(title);
		// Embedded and offline reading keep the status bar: both the fullscreen flag and the
		// no-limits layout flag are cleared. onNewIntent repeats the same steps.
		if (isFromC || readerOffline) {
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attributes);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		contentLayout = (FrameLayout) rootLayout.findViewById(R.id.simple_page_content_frameLayout);
		contentLayout.setBackgroundColor(ColorUtils.getColor(R.color.booklist_bg_color));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		coverLayout = (FrameLayout) findViewById(R.id.cover_frameLayout);
		coverImage = (ImageView) findViewById(R.id.cover_image);
		// The cover frame is only used for offline packages; loadPaper hides it again if no cover
		// bitmap can be decoded.
		if (!readerOffline) {
			coverLayout.setVisibility(View.GONE);
		} else {
			coverLayout.setVisibility(View.VISIBLE);
		}
		coverImage.setOnClickListener(new CoverClickListener(this));
		webView = new PaperWebViewImpl(this, instance, instance);
		contentLayout.addView(webView, params);
		webView.setVisibility(View.VISIBLE);
		webView.setBackgroundColor(ColorUtils.getColor(R.color.booklist_bg_color));
		// The two loading dialogs differ only in the boolean flag and callback. dismissPopups
		// nulls each one after dismissing it, and showMoreView recreates overlayDialog when
		// needed.
		progressDialog = new LoadingDialog(instance, true);
		progressDialog.setCallback(new ShowCallback(this));
		overlayDialog = new LoadingDialog(instance, false);
		overlayDialog.setCallback(new HideCallback(this));
		// No comment guide is created when the reader is opened from a notification.
		if (!isFromNotice) {
			commentGuide = new GuideView(this);
		}
		bookFlipAnimationLayout = new BookFlipAnimationLayout(instance, true);
		rootLayout.addView(bookFlipAnimationLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// When the flip animation is hidden it is released and finished at once, so showMoreView
		// is not blocked by it.
		if (!hideBookFlipAnimation) {
			bookFlipAnimationLayout.start();
		} else {
			bookFlipAnimationLayout.setVisibility(View.GONE);
			bookFlipAnimationLayout.release();
			bookFlipAnimationLayout.finishFlip();
		}
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ReaderLayoutListener(this));
		toolsBar.setToolsListener(toolsListener);
		/* register receiver for notify lost audio focus */
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc");
		filter.addAction("com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc");
		focusReceiver = new AudioFocusReceiver(this);
		registerReceiver(focusReceiver, filter);
		ListeningManager.getInstance(appContext).setListener(listeningListener);
		// Covers plugin unpack, connectivity change and media play events. onDestroy unregisters
		// this receiver without a null check, so it must be registered here exactly once.
		IntentFilter networkIvFilter = new IntentFilter();
		networkIvFilter.addAction("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
		networkIvFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		networkIvFilter.addAction("PLAY_MEDIAPLAYERcom.ophone.reader.ui");
		registerReceiver(networkReceiver, networkIvFilter);
		// Content loading starts before the speech objects are created. loadVoiceAttrs then
		// decides between cloud and local voice from preferences and plugin readiness.
		loadPaper();
		initSpeechUtility();
		textSource = new TtsTextSource(this);
		textSource.setListener(ttsStateListener);
		mediaPresenter = new MediaPresenter(presenterHandler);
		loadVoiceAttrs();
	}

	private void loadPaper() {
		// Offline reading has three routes: a "content_id:" URL loads one content item, a package
		// with more than one page shows the cover and caches page images, and otherwise the
		// content is loaded directly with a null id.
		if (readerOffline) {
			/* 单次本地阅读埋点统计 */
			startTrackOnEvent("bs_pape_offlineRead", "");
			onKVEventStart("time_bsPapeOflineRea", "tpofr_bsPapeOflineRea");
			toolsBar.showOfflineMode();
			try {
				/* content id模式加载 */
				if (url != null && url.startsWith("content_id:")) {
					contentIdMode = true;
					loadingData = false;
					loadPaperContent(url.substring(11));
				} else {
					pageList = new ArrayList<>();
					// The loader is created once and reused. readIntentExtras nulls it when the
					// intent comes from a download-finished notice, which forces a fresh loader
					// for the new path.
					if (paperLoader == null) {
						paperLoader = new PaperLoader(mebPath, this.loadListener);
					}
					/* 获取杂志详情信息 */
					paperDetail = paperLoader.getDetail();
					/* 获取所有分页信息 */
					paperList = paperLoader.getPapers();
					PaperListCount = paperList.size();
					/* 第一页没有数据说明杂志数据有问题 */
					if (paperDetail.paperId == null && paperList.size() == 0 && PaperListCount == 0) {
						/* 展示加载失败 */
						dismissPopups();
						closeReader();
						Toast.makeText(instance, R.string.format_error, Toast.LENGTH_SHORT).show();
					} else if (paperList != null && PaperListCount > 1) {
						// The cover file name comes from the package path's hash, so each package
						// gets its own cached cover file. The decoded bitmap is kept in
						// coverBitmap and recycled in onDestroy.
						if (!coverPending && mebPath != null) {
							/* 显示杂志封面 */
							File screenCachePath = new File("/data/data/com.renvilia.reader.ui/bak_image");
							if (!screenCachePath.exists()) {
								screenCachePath.mkdirs();
							}
							String filename = "pre_cover_" + mebPath.hashCode();
							String path = "/data/data/com.renvilia.reader.ui/bak_image/" + filename;
							paperLoader.saveCover(path);
							coverBitmap = BitmapFactory.decodeFile(path);
							/* 没有加载到封面 */
							if (coverBitmap == null) {
								coverLayout.setVisibility(View.GONE);
							} else {
								coverImage.setBackgroundDrawable(new BitmapDrawable(coverBitmap));
							}
						}
						// Navigation stays blocked until a page is shown; every page's image is
						// requested from the loader by its id.
						loadingData = true;
						for (int i = 0; i < PaperListCount; i++) {
							paperLoader.cacheImage(((PaperEntry) paperList.get(i)).id);
						}
					} else {
						coverLayout.setVisibility(View.GONE);
						loadPaperContent(null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				/* 展示加载失败 */
				dismissPopups();
				closeReader();
				Toast.makeText(instance, R.string.format_error, Toast.LENGTH_SHORT).show();
			}
		} else {
			/* 外链阅读埋点统计 */
			startTrackOnEvent("dt_paper_onlineRead", "");
			onKVEventStart("time_dtPapeOnlineRea", "tdpor_dtPapeOnlineRea");
			// appendParams returns null for a blank URL, and sendUrl then only closes the reader.
			sendUrl(1000, appendParams(url), paperInfo);
		}
	}

	/**
	 * 通过contentid加载内容
	 */
	private void loadPaperContent(String contentId) {
		// 1000 is the request type for a first load; playPrevious uses 1999 and playNext uses
		// 2001. sendUrl chooses its toasts by the same three numbers.
		paperLoader.load(contentId, 1000);
	}

	/**
	 * 第一次展示提示信息
	 */
	public final void showGuide() {
		// Shows the guide at most once per activity instance, and only in offline mode while
		// showing page content.
		if (readerOffline && isGuideAvailable && !guideShown) {
			commentGuide.show();
			guideShown = true;
		}
	}

	/**
	 * 设置杂志标题
	 */
	public final void setTitle(String texta) {
		if (texta != null && !texta.equals("") && titleText != null) {
			titleText.setText(texta);
		}
	}

	public final String appendParams(String urlString) {
		if (urlString != null && !"".equals(urlString) && !"null".equalsIgnoreCase(urlString)) {
			if (fontLevel <= 0 || fontLevel > 5) {
				fontLevel = 3;
			}
			if (!urlString.contains(getUrlParams())) {
				if (urlString.split("[?]").length > 1) {
					urlString = urlString + "&" + getUrlParams();
				} else {
					urlString = urlString + "?" + getUrlParams();
				}
			}
		} else {
			urlString = null;
		}
		return urlString;
	}

	/* the token is only added once the web view exists */
	private String getUrlParams() {
		// With a token and no web view yet the result is "fontLevel=3&tokenid=". Once the web view
		// exists the token value follows the equals sign. Without a token only "fontLevel=N" is
		// returned.
		String params = "fontLevel=" + fontLevel;
		return AppConfig.getUserToken() != null
				? new StringBuilder().append(params).append("&tokenid=").append(webView == null ? "" : AppConfig.getUserToken())
				.toString() : params;
	}

	/**
	 * In content-id mode the activity stays open and only the popups close.
	 */
	public final void closeReader() {
		dismissPopups();
		if (!contentIdMode) {
			finish();
		}
	}

	private void sendUrl(int type, String targetUrl, PaperInfo info) {
		new StringBuilder("174..sendUrl=").append(targetUrl).append(", paperRequestType=").append(type);
		if (targetUrl != null && !"".equals(targetUrl) && !"null".equalsIgnoreCase(targetUrl)) {
			if (targetUrl == null ? true : !targetUrl.startsWith("http://")) {
				closeReader();
				switch (type) {
					case 1000:
					case 1999:
					case 2001:
						Toast.makeText(this, getString(R.string.bookreader_format_error), Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			} else if (paperInfo != null && PaperUrlUtil.normalizeUrl(PaperUrlUtil.removeParams(targetUrl))
					.equals(PaperUrlUtil.normalizeUrl(PaperUrlUtil.removeParams(webView.getUrl())))) {
				dismissPopups();
				if (type == 1999) {
					Toast.makeText(instance, R.string.mnpaper_have_no_previous, Toast.LENGTH_SHORT).show();
				} else if (type == 2001) {
					Toast.makeText(instance, R.string.mnpaper_have_no_next, Toast.LENGTH_SHORT).show();
				}
			} else if (!NetworkManager.getInstance().isConnected()) {
				closeReader();
				Toast.makeText(instance, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
			} else {
				webView.loadUrl(targetUrl);
				// The paper info travels with the loaded URL; loadingData is cleared so navigation
				// is allowed again.
				webView.setPaperInfo(info);
				loadingData = false;
			}
		} else {
			closeReader();
		}
	}

	public final void refreshNewsContent() {
		// Asks the loaded page to run its f_getNewsContent function.
		webView.loadUrl("javascript:f_getNewsContent()");
	}

	@Override
	protected void onResume() {
		// Any other reader activity that is still alive is finished, leaving this reader as the
		// only one.
		if (BookReader.i() != null) {
			BookReader.i().finish();
		}
		if (LocalBookReader.c() != null) {
			LocalBookReader.c().finish();
		}
		if (ComicReader.n() != null) {
			ComicReader.n().finish();
		}
		if (ListeningBookActivity.k() != null) {
			ListeningBookActivity.k().finish();
		}
		if (MagazineReader.a() != null) {
			MagazineReader.a().finish();
		}
		try {
			webView.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Picks up a font level changed elsewhere and pushes it to the page. When indicatorBar
		// exists, updateFontLevel runs again below to refresh its buttons.
		int curFontLevel = ReaderPreferences.getFontLevel();
		boolean reloadPage;
		if (curFontLevel != fontLevel) {
			fontLevel = curFontLevel;
			reloadPage = true;
		} else {
			reloadPage = false;
		}
		if (reloadPage) {
			updateFontLevel();
		}
		brightness = ReaderPreferences.getBrightness();
		if (ReaderPreferences.isNightMode()) {
			EyeProtectionUtil.apply(this, true);
		} else {
			EyeProtectionUtil.apply(this, false);
		}
		// The brightness limits 30 and 255 match the floor used in applyBrightness. At either
		// limit the matching up or down option is disabled.
		if (indicatorBar != null) {
			updateFontLevel();
			if (brightness >= 255) {
				brightness = 255;
				indicatorBar.setOptionEnabled(BookOption.LIGHTUP, false);
			} else {
				indicatorBar.setOptionEnabled(BookOption.LIGHTUP, true);
			}
			if (brightness <= 30) {
				brightness = 30;
				indicatorBar.setOptionEnabled(BookOption.LIGHTDOWN, false);
			} else {
				indicatorBar.setOptionEnabled(BookOption.LIGHTDOWN, true);
			}
		}
		if (isFromC) {
			toolsBar.refresh();
		}
		super.onResume();
		/* verify tts module */
		if (!cloudVoice) {
			boolean localReady = TtsPluginUtil.isLocalReady();
			boolean netReady = TtsPluginUtil.isCloudReady();
			boolean needRestart = (voiceType == 11 && !localReady) || (voiceType == 10 && !netReady);
			if (needRestart && ttsActive) {
				// When neither resource is ready, it switches to the cloud engine if connected.
				// Offline, it sets cloudVoice anyway and restarts.
				if (!localReady && !netReady) {
					if (NetworkManager.getInstance().isConnected()) {
						switchVoiceMode(true);
					} else {
						cloudVoice = true;
						restartTts(false);
					}
				} else if (ttsActive) {
					localReady = TtsPluginUtil.isLocalReady();
					netReady = TtsPluginUtil.isCloudReady();
					if (localReady || netReady) {
						cloudVoice = false;
						if (voiceType != 11 || !localReady) {
							if (voiceType == 10 && netReady) {
								voiceType = 10;
							} else if (!localReady) {
								voiceType = 10;
							} else {
								voiceType = 11;
							}
						} else {
							voiceType = 11;
						}
						restartTts(false);
					}
				}
			}
			// Runs on every resume while a local voice is in use, even when nothing changed.
			saveTtsPrefs();
		}
	}

	@Override
	protected void onPause() {
		// Popups are dismissed on every pause, so none survive a trip to another screen.
		super.onPause();
		dismissPopups();
		try {
			webView.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * true hides the bar and false shows it.
	 */
	private void setToolsBarVisible(boolean hide) {
		if (hide) {
			toolsBar.setVisibility(View.GONE);
		} else {
			toolsBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 播放器初始化完成回调
	 */
	public final void onPlayReady() {
		// Defers the work to playHandler as message 0 instead of doing it in the caller.
		playHandler.sendEmptyMessage(0);
	}

	/**
	 * Does nothing while the flip animation is on screen. An overlay dialog that is already
	 * showing is dismissed and replaced by a new one built on appContext, and the new one is
	 * shown.
	 */
	public final void showMoreView() {
		if (bookFlipAnimationLayout == null || !bookFlipAnimationLayout.isShown()) {
			if (overlayDialog != null && overlayDialog.isShowing()) {
				overlayDialog.dismiss();
				overlayDialog = null;
			}
			if (overlayDialog == null) {
				overlayDialog = new LoadingDialog(appContext, false);
			}
			overlayDialog.show();
		}
	}

	/**
	 * Also used by onNewIntent, so fields that are only set when absent keep values from the
	 * earlier intent. The download-finished notice flag clears mebPath, mebPaperName and the
	 * loader first, so the new intent's package path wins.
	 */
	private void readIntentExtras() {
		onKVEventStart("time_paperReader", "tpr_paperReader");
		Intent intent = getIntent();
		if (intent.getBooleanExtra("MN_PAPER_MEB_DOWNLOAD_FINISH_FROM_NOTICE", false)) {
			mebPath = null;
			mebPaperName = null;
			paperLoader = null;
			paperHolder = null;
		}
		readerOffline = intent.getBooleanExtra("MN_PAPER_FROM_LOCAL_MEB", false);
		if (mebPath == null) {
			mebPath = intent.getStringExtra("MN_PAPER_MEB_PATH");
		}
		if (mebPaperName == null) {
			mebPaperName = intent.getStringExtra("MN_PAPER_MEB_PAPER_NAME");
		}
		isFromNotice = intent.getBooleanExtra("isFromNotice", false);
		isPureNewsPaper = intent.getBooleanExtra("isBackNewsPaper", false);
		url = intent.getStringExtra("URL");
		isFromC = intent.getBooleanExtra("MN_PAPER_FROM_C", false);
		isSubscribed = intent.getBooleanExtra("isPushInf", false);
		// Each share extra is copied only when present and non-empty, so an earlier value stays
		// when a later intent omits it.
		if ((getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL") != null) && (getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL").length() > 0)) {
			shareUrl = getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL");
		}
		if ((getIntent().getStringExtra("SHARE_CONTENT_PIC_URL") != null) && (getIntent().getStringExtra("SHARE_CONTENT_PIC_URL").length() > 0)) {
			sharePicUrl = getIntent().getStringExtra("SHARE_CONTENT_PIC_URL");
		}
		if ((getIntent().getStringExtra("SHARE_CONTENT_SR") != null) && (getIntent().getStringExtra("SHARE_CONTENT_SR").length() > 0)) {
			shareSr = getIntent().getStringExtra("SHARE_CONTENT_SR");
		}
		if ((getIntent().getStringExtra("SET_COMMENT_IDS") != null) && (getIntent().getStringExtra("SET_COMMENT_IDS").length() > 0)) {
			commentIds = getIntent().getStringExtra("SET_COMMENT_IDS");
		}
		// paperInfo is rebuilt on every call from the current URL and share fields.
		paperInfo = new PaperInfo(appendParams(url), shareUrl, sharePicUrl, shareSr, commentIds);
		new StringBuilder("808..mebPath=").append(mebPath).append(
				", url=").append(url).append(", mShareUrl=").append(shareUrl)
				.append(", mPicUrl=").append(sharePicUrl).append(", mSR=")
				.append(shareSr).append(", mIds=").append(commentIds);
		bookName = intent.getStringExtra("BOOKNAME_TAG");
		// fromDiscovery is only read when a book name is supplied; otherwise the field keeps its
		// previous value.
		if (!UrlUtil.isBlank(bookName)) {
			fromDiscovery = intent.getBooleanExtra("from_discovery", false);
		}
		/* 无网络时，若该报纸已下载则改为本地阅读 */
		if (!readerOffline && !NetworkManager.getInstance().isConnected() && !UrlUtil.isBlank(commentIds) && commentIds.contains("bid")) {
			DownloadItem item = findDownloadedBook(getQueryParam(commentIds, "bid"));
			if (item != null) {
				readerOffline = true;
				mebPath = item.localPath;
				mebPaperName = item.paperName;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (url != null && !"".equals(url)) {
			String newUrl = intent.getStringExtra("URL");
			if (newUrl != null && url.contains(newUrl)) {
				return;
			}
		}
		super.onNewIntent(intent);
		stopSleepTimer();
		setIntent(intent);
		readIntentExtras();
		if (isFromC || readerOffline) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		// The old state is reset before loadPaper runs: the sleep timer is stopped, popups are
		// closed, the page tracker is reset and the current load is cancelled.
		needsReload = true;
		dismissPopups();
		pageTracker.reset();
		if (this.webView != null) {
			shouldReload = true;
			contentIdMode = false;
			webView.stopLoading();
			// A "content_id:" URL forces offline mode. Only other URLs clear the web view before
			// the overlay is shown.
			if (url != null && url.startsWith("content_id:")) {
				readerOffline = true;
			} else {
				webView.clearView();
			}
			showMoreView();
		}
		loadPaper();
	}

	public static MnPaperReader getInstance() {
		return instance;
	}

	/**
	 * 关闭所有弹出层
	 */
	public final void dismissPopups() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (overlayDialog != null && overlayDialog.isShowing()) {
			overlayDialog.dismiss();
			overlayDialog = null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean value = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (toolsBar != null && toolsBar.isPopupShowing()) {
				toolsBar.dismissPopup();
			} else if (keyBackClicked) {
				keyBackClicked = false;
				handleBack();
			}
		} else {
			value = super.onKeyUp(keyCode, event);
		}
		return value;
	}

	/**
	 * Offline, after showing content with the guide flag set, back reloads the package instead of
	 * closing. showPaperContent sets that flag and showCatalog clears it, so back from a page
	 * returns through loadPaper, and back from the catalog finishes.
	 */
	protected final void handleBack() {
		if (readerOffline && contentLoaded && isGuideAvailable) {
			loadPaper();
		} else {
			instance.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			keyBackClicked = true;
			if (isPureNewsPaper) {
				Intent intent = new Intent(this, LocalMainActivity.class);
				intent.putExtra("CHANNEL_TAG_KEY", "7");
				startActivity(intent);
				finish();
			}
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (getCurrentFocus() != null) {
				getCurrentFocus().clearFocus();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ev.getAction();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public final void playNext() {
		new StringBuilder("808..mReaderStatus=").append(readerStatus);
		if (readerStatus == ReaderState.EIdle && !loadingData) {
			if (readerOffline && readerStatus == ReaderState.EIdle) {
				if (currentPage != null) {
					String next = currentPage.nextUrl;
					if (next != null && !"".equals(next)) {
						readerStatus = ReaderState.EWaitingData;
						paperLoader.load(next, 2001);
						return;
					}
				}
				showToast(R.string.mnpaper_have_no_next);
			} else if (nextUrl != null && !"".equals(nextUrl) && !"null".equalsIgnoreCase(nextUrl) && !nextUrl.equalsIgnoreCase(webView.getUrl())) {
				if (!PaperUrlUtil.isNetworkAvailable(instance)) {
					Toast.makeText(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
				} else if (contentLayout != null) {
					showMoreView();
					// The URL is cleaned before the parameters are appended, and the result
					// replaces nextUrl, so later calls find the parameters already present.
					if (!nextUrl.contains(getUrlParams())) {
						nextUrl = appendParams(PaperUrlUtil.cleanUrl(nextUrl));
					}
					sendUrl(2001, nextUrl, nextPaperInfo);
				}
			} else {
				Toast.makeText(instance, R.string.mnpaper_have_no_next, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public final void playPrevious() {
		new StringBuilder("808..mReaderStatus=").append(readerStatus);
		if (readerStatus == ReaderState.EIdle && !loadingData) {
			if (readerOffline && readerStatus == ReaderState.EIdle && !loadingData) {
				if (currentPage != null) {
					String previous = currentPage.prevUrl;
					if (previous != null && !"".equals(previous)) {
						readerStatus = ReaderState.EWaitingData;
						paperLoader.load(previous, 1999);
						return;
					}
				}
				showToast(R.string.mnpaper_have_no_previous);
			} else if (this.prevUrl != null && this.prevUrl != null && !"".equals(this.prevUrl) && !"null".equalsIgnoreCase(this.prevUrl)
					&& !this.prevUrl.equalsIgnoreCase(this.webView.getUrl())) {
				if (!PaperUrlUtil.isNetworkAvailable(instance)) {
					Toast.makeText(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
				} else if (contentLayout != null) {
					showMoreView();
					if (!this.prevUrl.contains(getUrlParams())) {
						this.prevUrl = appendParams(PaperUrlUtil.cleanUrl(this.prevUrl));
					}
					sendUrl(1999, this.prevUrl, this.prevPaperInfo);
				}
			} else {
				Toast.makeText(instance, R.string.mnpaper_have_no_previous, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static void showToast(int msgId) {
		Toast.makeText(instance, msgId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void hideToolsBar() {
		toolsBar.dismissPopup();
	}

	/**
	 * Clamps the level to 1 to 5 and disables the increase or decrease option at either end. It
	 * then calls the page's setFontLevel with the token and level. A null token is concatenated as
	 * the text "null", for example setFontLevel('null','3').
	 */
	final void updateFontLevel() {
		if (fontLevel >= 5) {
			fontLevel = 5;
			if (indicatorBar != null) {
				indicatorBar.setOptionEnabled(BookOption.INCREASEBUTTON, false);
			}
		} else if (indicatorBar != null) {
			indicatorBar.setOptionEnabled(BookOption.INCREASEBUTTON, true);
		}
		if (fontLevel <= 1) {
			fontLevel = 1;
			if (indicatorBar != null) {
				indicatorBar.setOptionEnabled(BookOption.DECREASEBUTTON, false);
			}
		} else if (indicatorBar != null) {
			indicatorBar.setOptionEnabled(BookOption.DECREASEBUTTON, true);
		}
		if (indicatorBar != null) {
			indicatorBar.refresh();
		}
		ReaderPreferences.setFontLevel(fontLevel);
		String script = "javascript:setFontLevel('" + AppConfig.getUserToken() + "','" + this.fontLevel + "')";
		this.webView.loadUrl(script);
	}

	/**
	 * 标记为内容id模式
	 */
	public final void markContentIdMode() {
		contentIdMode = true;
	}

	public final void markNoReload() {
		this.shouldReload = false;
	}

	@Override
	public final void onNextPaperLoaded(String currentUrl, String targetUrl, PaperInfo info) {
		if (currentUrl != null && !"".equals(currentUrl) && !"null".equalsIgnoreCase(currentUrl) && currentUrl.equals(webView.getUrl())) {
			if ("null".equalsIgnoreCase(targetUrl)) {
				this.nextUrl = null;
			} else if ((targetUrl != null) && !"".equals(targetUrl.trim())) {
				this.nextPaperInfo = info;
				this.nextUrl = targetUrl;
			}
		}
	}

	@Override
	public final void onPrevPaperLoaded(String currentUrl, String prevUrl, PaperInfo info) {
		if (currentUrl != null && !"".equals(currentUrl) && !"null".equalsIgnoreCase(currentUrl) && currentUrl.equals(webView.getUrl())) {
			if ("null".equalsIgnoreCase(prevUrl)) {
				this.prevUrl = null;
			} else if (prevUrl != null && !"".equals(prevUrl.trim())) {
				this.prevPaperInfo = info;
				this.prevUrl = prevUrl;
			}
		}
	}

	public final PaperInfo getPaperInfo() {
		return this.paperInfo;
	}

	public final void setPaperInfo(PaperInfo info) {
		this.paperInfo = info;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ttsActive = false;
		// stopSpeech dereferences ttsMoreView whenever a synthesizer exists.
		if (synthesizer != null) {
			stopSpeech();
			synthesizer.stopSpeaking();
			synthesizer.destroy();
		}
		shareDialog = null;
		if (reloadHandler != null) {
			reloadHandler.removeMessages(0);
		}
		try {
			File delFile = new File(PathUtil.getStoragePath() + "file.txt");
			if (delFile.exists()) {
				delFile.delete();
			}
			if (webView != null) {
				PaperWebView.clearHTTPCache();
				webView.stopLoading();
				webView.destroy();
				webView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ListeningManager.getInstance(instance).unbind();
		if (focusReceiver != null) {
			unregisterReceiver(focusReceiver);
			focusReceiver = null;
		}
		ListeningManager.getInstance(appContext).setListener((ListeningListener) null);
		unregisterReceiver(networkReceiver);
		if (paperLoader != null) {
			paperLoader.release();
		}
		if (bookFlipAnimationLayout != null) {
			bookFlipAnimationLayout = null;
		}
		toolsListener = null;
		dismissPopups();
		if (pageTracker != null) {
			pageTracker.release();
			pageTracker = null;
		}
		progressDialog = null;
		overlayDialog = null;
		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout = null;
		}
		if (toolsBar != null) {
			toolsBar.release();
			toolsBar.removeAllViews();
			toolsBar = null;
		}
		if (textSource != null) {
			textSource = null;
		}
		if (contentLayout != null) {
			contentLayout.setBackgroundDrawable(null);
			contentLayout.removeAllViews();
			contentLayout = null;
		}
		if (mediaPresenter != null) {
			mediaPresenter.release();
			mediaPresenter = null;
		}
		if (paperList != null) {
			paperList.clear();
			paperList = null;
		}
		if (pageList != null) {
			pageList.clear();
			pageList = null;
		}
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
			coverBitmap = null;
		}
		if (progressDialog1 != null) {
			if (progressDialog1.isShowing()) {
				progressDialog1.dismiss();
			}
			progressDialog1 = null;
		}
		if (commentGuide != null) {
			commentGuide.setBackgroundDrawable(null);
			commentGuide = null;
		}
		if (coverImage != null) {
			coverImage.setBackgroundDrawable(null);
			coverImage = null;
		}
		if (ttsMoreView != null) {
			ttsMoreView.release();
			ttsMoreView = null;
		}
		if (backButton != null) {
			backButton.setBackgroundDrawable(null);
			backButton = null;
		}
		if (backLayout != null) {
			backLayout.setBackgroundDrawable(null);
			backLayout = null;
		}
		if (titleText != null) {
			titleText.setBackgroundDrawable(null);
			titleText = null;
		}
		if (titleBar != null) {
			titleBar.setBackgroundDrawable(null);
			titleBar.removeAllViews();
			titleBar = null;
		}
		clickListener = null;
		touchListener = null;
		readerStatus = null;
		loginListener = null;
		this.loadListener = null;
		pageListener = null;
		ttsMoreListener = null;
		listeningListener = null;
		ttsStateListener = null;
		indicatorListener = null;
		progressHandler = null;
		presenterHandler = null;
		commentGuide = null;
		synthListener = null;
		if (sleepTimer != null) {
			sleepTimer.stop();
			sleepTimer.release();
			sleepTimer = null;
		}
		if (this == instance) {
			instance = null;
		}
		if (ttsHandler != null) {
			ttsHandler.removeMessages(3);
		}
		ttsHandler = null;
		System.gc();
		if (readerOffline) {
			onKVEventEnd("time_bsPapeOflineRea", "tpofr_bsPapeOflineRea");
		} else {
			onKVEventEnd("time_dtPapeOnlineRea", "tdpor_dtPapeOnlineRea");
		}
	}

	/**
	 * Does nothing when the mode is already the requested one. Going to the cloud needs a network.
	 * Without one, it warns and falls back to the local engine, provided one is installed.
	 */
	private void switchVoiceMode(boolean useCloud) {
		if (useCloud != cloudVoice) {
			if (useCloud && NetworkManager.getInstance().isConnected()) {
				cloudVoice = useCloud;
				restartTts(false);
			} else {
				if (useCloud) {
					if (!TtsPluginUtil.hasLocalEngine()) {
						Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
						return;
					}
					Toast.makeText(this, R.string.tts_online_voice_disconnect_toast, Toast.LENGTH_LONG).show();
				}
				boolean localReady = TtsPluginUtil.isLocalReady();
				boolean netReady = TtsPluginUtil.isCloudReady();
				// If neither resource is ready, it opens the voice management screen. Otherwise it
				// keeps 11 if that local voice is ready, keeps 10 if that voice's check passes,
				// uses 10 when the 11 resource is missing, and otherwise uses 11. For example,
				// voiceType 3 with only the local check passing gives 11.
				if (!localReady && !netReady) {
					openTtsManagement(true);
				} else {
					cloudVoice = false;
					if (voiceType != 11 || !localReady) {
						if (voiceType == 10 && netReady) {
							voiceType = 10;
						} else if (!localReady) {
							voiceType = 10;
						} else {
							voiceType = 11;
						}
					} else {
						voiceType = 11;
					}
					restartTts(false);
				}
			}
		}
	}

	/**
	 * Stops the engine, resets the text source to its start and clears the speaking position, so
	 * the next start reads from the top.
	 */
	final void stopSpeech() {
		if (synthesizer != null) {
			synthesizer.stopSpeaking();
			ttsActive = false;
			ttsMoreView.setPlayState(ttsActive, false);
		}
		if (textSource != null) {
			textSource.reset();
		}
		speakPosition = -1;
	}

	/**
	 * Requests audio focus, then builds the speech popup and sleep timer the first time. The popup
	 * is toggled if it is already open. If it is still showing afterwards and the engine reports
	 * none of the play states 1, 2 or 3, the voice is reloaded from preferences and reading
	 * restarts from the top.
	 */
	protected final void openTts() {
		ListeningManager.getInstance(appContext).sendAction("action_audiofucusnamager_getcom.ophone.reader.ui");
		if (ttsMoreView == null) {
			ttsMoreView = new PaperTTSMoreView(this);
			ttsMoreView.init();
			ttsMoreView.setListener(ttsMoreListener);
		}
		if (sleepTimer == null) {
			sleepTimer = new SleepTimer();
		}
		sleepTimer.setListener(sleepListener);
		toolsBar.setPopupView(ttsMoreView, BookOption.TTSBUTTON);
		if (toolsBar.popupWindow != null && toolsBar.popupWindow.isShowing()) {
			toolsBar.togglePopup(BookOption.TTSBUTTON);
		}
		/* 弹出框仍显示且引擎未在播放时重新开始朗读 */
		if (toolsBar.popupWindow != null && toolsBar.popupWindow.isShowing() && (synthesizer == null || !ttsActive
				|| !synthesizer.getParameter("tts_play_state").equals("2")
				&& !synthesizer.getParameter("tts_play_state").equals("3")
				&& !synthesizer.getParameter("tts_play_state").equals("1"))) {
			loadVoiceAttrs();
			saveTtsPrefs();
			restartTts(true);
			if (ttsMoreView != null) {
				ttsMoreView.selectVoice(ttsMoreView.getVoiceOption(voiceType));
			}
		}
		ttsMoreView.refresh();
	}

	private void openTtsManagement(boolean resourceMissing) {
		// fromTtsManagement is set only when the screen is opened without a missing-resource
		// error. onVoiceDownloaded then reopens the speech popup.
		if (resourceMissing) {
			fromTtsManagement = false;
			Toast.makeText(instance, R.string.tts_local_res_not_found, Toast.LENGTH_LONG).show();
		} else {
			fromTtsManagement = true;
		}
		startActivity(new Intent(this, TTSManagement.class));
	}

	/**
	 * Synchronized together with prepareNextText. Any pending split is cancelled and the text is
	 * split again from the start. The current segment is spoken only after the engine has been
	 * handed the next one.
	 */
	public final synchronized void startSpeech() {
		if (textSource != null && synthesizer != null) {
			textSource.cancel();
			if (userPaused) {
				synthesizer.stopSpeaking();
			}
			textSource.reset();
			textSource.split();
			ttsActive = true;
			String text = getSpeakText(false);
			prepareNextText();
			speak(text);
		}
	}

	/**
	 * Continues from the text source's resume point instead of the start, after stopping whatever
	 * the engine is saying.
	 */
	public final void resumeSpeech() {
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
		}
		if (ttsActive && synthesizer != null) {
			if (progressDialog1 != null) {
				progressDialog1.dismiss();
			}
			synthesizer.stopSpeaking();
			String text = getSpeakText(true);
			prepareNextText();
			speak(text);
		}
	}

	private void setAudioFocus(boolean active) {
		ListeningManager.getInstance(instance).setActive(active);
		if (active) {
			ListeningManager.getInstance(appContext).sendAction("action_audiofucusnamager_getcom.ophone.reader.ui");
		}
	}

	final void saveTtsPrefs() {
		ReaderPreferences.setCloudVoice(cloudVoice);
		ReaderPreferences.setVoiceSpeed(voiceSpeed);
		ReaderPreferences.setVoiceType(voiceType);
		ReaderPreferences.save();
	}

	/**
	 * Every option other than the two local voices counts as cloud, and the default mapping is 1.
	 * Choosing the cloud voice already in use does nothing. Without a network, a cloud choice
	 * falls back to the local engine if one exists, or only shows the network toast.
	 */
	private void selectVoice(BookOption option) {
		setAudioFocus(true);
		boolean isCloud = option != BookOption.LOC_VOICE_FEMALE && option != BookOption.LOC_VOICE_MALE;
		int type;
		switch (option) {
			case VOICE_MALE:
				type = 0;
				break;
			case VOICE_FEMALE:
				type = 1;
				break;
			case VOICE_NET_XIAOLING:
				type = 2;
				break;
			case VOICE_NET_XIAOHUI:
				type = 3;
				break;
			case VOICE_NET_XIAOYING:
				type = 4;
				break;
			case VOICE_NET_XIAOXIN:
				type = 5;
				break;
			case VOICE_NET_GUANGDONG:
				type = 6;
				break;
			case VOICE_NET_SICHUAN:
				type = 7;
				break;
			case VOICE_NET_DONGBEI:
				type = 8;
				break;
			case VOICE_NET_HUNAN:
				type = 9;
				break;
			case LOC_VOICE_FEMALE:
				type = 10;
				break;
			case LOC_VOICE_MALE:
				type = 11;
				break;
			default:
				type = 1;
				break;
		}
		if (isCloud) {
			if (type != voiceType) {
				cloudVoice = true;
				if (NetworkManager.getInstance().isConnected()) {
					needsReload = true;
					voiceType = type;
					saveTtsPrefs();
					restartTts(false);
				} else if (TtsPluginUtil.hasLocalEngine()) {
					Toast.makeText(this, R.string.tts_online_voice_disconnect_toast, Toast.LENGTH_LONG).show();
					switchVoiceMode(false);
				} else {
					Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			boolean localReady = TtsPluginUtil.isLocalReady();
			boolean netReady = TtsPluginUtil.isCloudReady();
			// Re-selecting a local voice that is active and ready does nothing. For example, type
			// 11 with voiceType 11, cloudVoice false and local ready makes every part false. An
			// unready target voice sends the user to the management screen.
			if (type != voiceType || cloudVoice || (voiceType != 11 || !localReady) && (voiceType != 10 || !netReady)) {
				if (!localReady && !netReady) {
					openTtsManagement(true);
				} else {
					cloudVoice = false;
					if (type == 11) {
						if (!localReady) {
							openTtsManagement(true);
							return;
						}
						voiceType = 11;
					} else if (type == 10) {
						if (!netReady) {
							openTtsManagement(true);
							return;
						}
						voiceType = 10;
					} else if (netReady) {
						voiceType = 10;
					} else {
						voiceType = 11;
					}
					// If reading was already active it resumes from the current point; otherwise
					// it starts from the beginning.
					if (ttsActive) {
						restartTts(false);
					} else {
						restartTts(true);
					}
				}
			}
		}
	}

	/**
	 * Destroys any previous engine and creates a local or cloud one. The local engine gets a
	 * resource path for the male resource when voiceType is 11 and the female resource otherwise.
	 * It then resumes or starts reading and schedules message 3 on ttsHandler after 15 seconds.
	 */
	private void restartTts(boolean start) {
		ttsActive = false;
		if (ttsMoreView != null) {
			ttsMoreView.setPlayState(ttsActive, false);
		}
		BookOption voiceOption = ttsMoreView.getVoiceOption(voiceType);
		Setting.setLocationEnable(false);
		if (synthesizer != null) {
			synthesizer.destroy();
		}
		if (!cloudVoice) {
			initSpeechUtility();
			String femaleRes = TtsResourceConfig.femaleVoiceRes;
			String resName = voiceType == 11 ? TtsResourceConfig.maleVoiceRes : femaleRes;
			synthesizer = SpeechSynthesizer.createSynthesizer(this, ttsInitListener);
			synthesizer.setParameter("engine_type", "local");
			synthesizer.setParameter("engine_start", "tts");
			synthesizer.setParameter("tts_res_path",
					new StringBuffer()
					.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.path, resName)).append(",")
					.append("voice_name=" + getVoiceName()).toString());
		} else {
			synthesizer = SpeechSynthesizer.createSynthesizer(this, ttsInitListener);
			synthesizer.setParameter("engine_type", "cloud");
		}
		synthesizer.setParameter("request_audio_focus", "false");
		if (ttsMoreView != null) {
			ttsMoreView.selectVoice(voiceOption);
		}
		voiceSpeed = voiceSpeed;
		new StringBuilder("BookReader.mSynListener.setSpeed(), mVoiceSpeed=").append(voiceSpeed);
		ttsActive = true;
		if (!start) {
			resumeSpeech();
		} else {
			startSpeech();
		}
		ttsHandler.sendEmptyMessageDelayed(3, 15000L);
	}

	/**
	 * Voice choice at start-up. A cloud preference, or no ready local resource, uses the cloud
	 * when connected, and stored local types 10 or 11 become 1. Otherwise a stored 11 stays if
	 * ready, then 10 is tried, then cloud type 1. Any other stored type prefers 10, then 11, then
	 * cloud type 1.
	 */
	private void loadVoiceAttrs() {
		voiceSpeed = ReaderPreferences.getVoiceSpeed();
		boolean localReady = TtsPluginUtil.isLocalReady();
		boolean netReady = TtsPluginUtil.isCloudReady();
		boolean useCloud = ReaderPreferences.isCloudVoice();
		new StringBuilder("BookReader.mSynListener.getVoiceAttr(), mVoiceSpeed=").append(voiceSpeed);
		if (useCloud || !localReady && !netReady) {
			if (NetworkManager.getInstance().isConnected()) {
				cloudVoice = true;
				ReaderPreferences.setCloudVoice(true);
				voiceType = ReaderPreferences.getVoiceType();
				/* 本地发音人不能用于在线引擎 */
				if (voiceType == 10 || voiceType == 11) {
					voiceType = 1;
				}
			} else {
				useCloud = false;
			}
		}
		if (!useCloud) {
			if (ReaderPreferences.getVoiceType() == 11) {
				if (localReady) {
					voiceType = 11;
					cloudVoice = false;
				} else if (netReady) {
					voiceType = 10;
					cloudVoice = false;
				} else {
					voiceType = 1;
					cloudVoice = true;
				}
			} else if (netReady) {
				voiceType = 10;
				cloudVoice = false;
			} else if (localReady) {
				voiceType = 11;
				cloudVoice = false;
			} else {
				voiceType = 1;
				cloudVoice = true;
			}
		}
	}

	/**
	 * Resuming asks the text source for its resume point. Starting fresh reloads ttsContent, when
	 * present, and re-splits it before taking the current segment.
	 */
	private String getSpeakText(boolean resume) {
		String text;
		if (resume) {
			text = textSource.getResumeText(null);
		} else {
			if (ttsContent != null) {
				textSource.setContent(ttsContent);
				textSource.split();
			}
			text = textSource.getCurrentText();
		}
		return text;
	}

	/**
	 * Empty text or a missing engine does nothing. Speed, voice name, engine type and the book
	 * fields are set again before every start. A non-zero start result shows a toast ending with
	 * that code. Reading is marked active and unpaused, and the settings are saved, even when the
	 * start call reports an error.
	 */
	protected final void speak(String text) {
		speakPosition = -1;
		if (synthesizer != null && !TextUtils.isEmpty(text)) {
			new StringBuilder("BookReader.mSynListener.playText(), setSpeed=").append(voiceSpeed);
			synthesizer.setParameter("speed", String.valueOf(voiceSpeed));
			if (ttsMoreView != null) {
				speaking = true;
				ttsMoreView.setPlayState(true, speaking);
			}
			synthesizer.setParameter("voice_name", getVoiceName());
			ttsMoreView.setSpeakingText(text);
			if (!cloudVoice) {
				initSpeechUtility();
				synthesizer.setParameter("engine_type", "local");
				synthesizer.setParameter("book_type", getResources().getString(R.string.tts_news_type));
				synthesizer.setParameter("book_title", null);
				AppConfig.setTtsBookInfo((String) null, getResources().getString(R.string.tts_news_type));
				synthesizer.setParameter("net_type", "custom");
				int startSpeaking = synthesizer.startSpeaking(text, synthListener);
				if (startSpeaking != 0) {
					Toast.makeText(this, "\u8bed\u97f3\u5408\u6210\u5931\u8d25,\u9519\u8bef\u7801: " + startSpeaking, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				synthesizer.setParameter("engine_type", "cloud");
				synthesizer.setParameter("book_type", getResources().getString(R.string.tts_news_type));
				synthesizer.setParameter("book_title", null);
				AppConfig.setTtsBookInfo((String) null, getResources().getString(R.string.tts_news_type));
				synthesizer.setParameter("net_type", "custom");
				int startSpeaking = synthesizer.startSpeaking(text, synthListener);
				if (startSpeaking != 0) {
					Toast.makeText(this, "\u8bed\u97f3\u5408\u6210\u5931\u8d25,\u9519\u8bef\u7801: " + startSpeaking, Toast.LENGTH_SHORT)
							.show();
				}
			}
			ttsActive = true;
			userPaused = false;
			saveTtsPrefs();
		}
	}

	/**
	 * Gives the engine the following segment through the "next_text" parameter, along with the
	 * same book type fields that speak sets.
	 */
	public final synchronized void prepareNextText() {
		if (synthesizer != null && textSource != null) {
			String next = textSource.getNextText();
			synthesizer.setParameter("next_text", next);
			synthesizer.setParameter("book_type", getResources().getString(R.string.tts_news_type));
			synthesizer.setParameter("book_title", null);
			AppConfig.setTtsBookInfo((String) null, getResources().getString(R.string.tts_news_type));
		}
	}

	private String getVoiceName() {
		// Cloud voice types 0 to 9 each have a name, and any other type uses the same name as 1.
		// For local voices, 10 has its own name and every other type uses the second local name.
		String name;
		if (cloudVoice) {
			switch (voiceType) {
				case 0:
					name = "vivixiaohong";
					break;
				case 1:
					name = "vixy";
					break;
				case 2:
					name = "xiaoling";
					break;
				case 3:
					name = "xiaohui";
					break;
				case 4:
					name = "xiaorui";
					break;
				case 5:
					name = "vixx";
					break;
				case 6:
					name = "vixm";
					break;
				case 7:
					name = "vixr";
					break;
				case 8:
					name = "xiaoqian";
					break;
				case 9:
					name = "vixqa";
					break;
				default:
					name = "vixy";
					break;
			}
		} else {
			name = voiceType == 10 ? "xiaoyan" : "xiaofeng";
		}
		return name;
	}

	public final void pauseSpeech() {
		// Leaves ttsActive set, so handleAudioFocus can resume when focus returns.
		if (ttsActive && synthesizer != null) {
			synthesizer.stopSpeaking();
			ttsMoreView.setPlayState(false, false);
		}
		speakPosition = -1;
	}

	/* 将 HTML 实体还原并去掉换行标签和注释 */
	@Override
	public final void setTtsContent(String content) {
		// Speech is stopped before the text is replaced. "&amp;" is decoded after the other
		// entities, so "&amp;lt;" ends as "&lt;" rather than "<". "&nbsp;" and the br variants are
		// removed, not replaced with spaces.
		if (ttsMoreView != null) {
			ttsMoreView.setStatusText("");
		}
		stopSpeech();
		ttsContent = content == null ? null
				: content.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&apos;", "'")
				.replaceAll("&quot;", "\"").replaceAll("&nbsp;", "").replaceAll("(<br />|<br/>|<br>)", "")
				.replaceAll("&amp;", "&").replace("&#xD;", "\n").replaceAll("<!--[\\w\\W\r\\n]*?-->", "").trim();
	}

	public final void onVoiceDownloaded(String code) {
		// Reopens the speech popup when the management screen was entered from it. The code "0406"
		// then selects the local male voice and "0407" the local female voice.
		if (fromTtsManagement) {
			toolsBar.togglePopup(BookOption.TTSBUTTON);
			fromTtsManagement = false;
		}
		if (ttsMoreView == null && !ttsActive) {
			openTts();
		}
		switchVoiceMode(false);
		if ("0406".equals(code)) {
			selectVoice(BookOption.LOC_VOICE_MALE);
		} else if ("0407".equals(code)) {
			selectVoice(BookOption.LOC_VOICE_FEMALE);
		}
	}

	/**
	 * The rate comes from the first of "high", "mid" and "low" found in the URL, giving "3", "2"
	 * or "1". A missing URL throws inside the try block and leaves videoRate unchanged. The
	 * capacity and rate lists sent to the presenter come from the last page shown by
	 * showPaperContent.
	 */
	public final void playLocalVideo(HashMap params) {
		showMoreView();
		this.videoParams = params;
		try {
			String videoUrl = (String) params.get("URL");
			if (videoUrl.contains("high")) {
				videoRate = "3";
			} else if (videoUrl.contains("mid")) {
				videoRate = "2";
			} else if (videoUrl.contains("low")) {
				videoRate = "1";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("adapterTerminalMediaCapacity", mediaCapacities);
		bundle.putSerializable("defaultRate", defaultRates);
		mediaPresenter.request(bundle);
	}

	public final void playVideo(HashMap map) {
		// Any non-null "isLocal" value takes the local presenter route; otherwise the shared video
		// player handles the map.
		if (map.get("isLocal") != null) {
			playLocalVideo(map);
		} else {
			PlayVideo.getInstance(appContext).startVideoPlayer(map);
		}
	}

	/**
	 * Builds the speech SDK's initialisation string and creates the utility on the application
	 * context. It is called before each local engine is created and on every local speak.
	 */
	final boolean initSpeechUtility() {
		Setting.setLocationEnable(false);
		StringBuffer buffer = new StringBuffer().append("appid=YOUR_APP_ID")
				.append(new StringBuilder(",net_type=").append("custom").append(",proxy_host=").append("tts.reader.example")
				.append(",proxy_port=").append("8080").toString())
				.append(new StringBuilder(",besturl_search=0,server_url=")
				.append("http://cloud.reader.example/msp.do").toString()).append(",lib_name=msc");
		SpeechUtility.createUtility(getApplicationContext(), buffer.toString());
		return true;
	}

	/* 从 "key=value&key=value" 形式的串中取出 key 对应的值 */
	static String getQueryParam(String query, String key) {
		// The first pair that contains the key wins, and its value starts key.length() + 1
		// characters in. This assumes the pair begins with the key and "=". For example,
		// "bid=12&cid=34" with key "cid" gives "34". A null query returns null.
		if (query != null) {
			String[] pairs = query.split("&");
			for (int i = 0; i < pairs.length; i++) {
				if (pairs[i].contains(key)) {
					return pairs[i].substring(key.length() + 1);
				}
			}
		}
		return null;
	}

	private static DownloadItem findDownloadedBook(String contentId) {
		// Only downloads of content type "7" are searched. The first one whose contentId equals
		// the argument is returned, or null if none matches.
		List list = DownloadDataManager.getInstance().query(DownloadDao.Properties.ContentType.columnName + " = ?", new String[]{"7"}, null);
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				DownloadItem item = (DownloadItem) list.get(i);
				if (item.contentId.equals(contentId)) {
					return item;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Stops the timer, clears the popup's timer selection and forgets the option, so the next
	 * choice starts a new timer.
	 */
	final void stopSleepTimer() {
		if (sleepTimer != null) {
			sleepTimer.stop();
		}
		if (ttsMoreView != null) {
			ttsMoreView.cancelTimer();
		}
		sleepOption = null;
	}

	/**
	 * An empty or null list does nothing. The catalog HTML is loaded with the given base URL, and
	 * the tools bar is hidden because true means hide. contentLoaded is set and isGuideAvailable
	 * cleared, so handleBack finishes from here. A build failure closes the reader and returns the
	 * state to EIdle.
	 */
	static void showCatalog(MnPaperReader reader, ArrayList list, String baseUrl) {
		if (list != null && list.size() > 0) {
			try {
				String html = new CatalogHtmlBuilder(list, reader.mebPaperName).build();
				reader.webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
				reader.setToolsBarVisible(true);
				reader.stopSpeech();
				reader.toolsBar.setContentMode(false);
				reader.webView.requestFocus();
				reader.webView.invalidate();
				reader.contentLoaded = true;
				reader.isGuideAvailable = false;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(instance, R.string.format_error, Toast.LENGTH_SHORT).show();
				reader.closeReader();
				reader.readerStatus = ReaderState.EIdle;
			}
		}
	}

	/**
	 * Empty data does nothing. Parsed content gets the page and package details, is turned into
	 * HTML at the current font level, and loaded in content mode with the tools bar shown. The
	 * page becomes currentPage, loading is unblocked and url is cleared. A parse failure, or no
	 * package detail, closes the reader with a toast.
	 */
	static void showPaperContent(MnPaperReader reader, PaperEntry entry, String data, String baseUrl) {
		if (data != null && !"".equals(data)) {
			reader.showMoreView();
			PaperContent paperContent = MebContentParser.getInstance().parse(data);
			if (paperContent != null && reader.paperDetail != null) {
				paperContent.setPageId(entry.id);
				paperContent.setPaperId(reader.paperDetail.paperId);
				paperContent.setPaperName(reader.paperDetail.name);
				paperContent.setIssueDate(reader.paperDetail.issueDate);
				paperContent.setTitle(entry.title);
				// Both lists are cleared and then replaced by the lists of each video item in
				// turn, so with several video items the last one wins.
				reader.mediaCapacities.clear();
				reader.defaultRates.clear();
				ArrayList items = paperContent.getItems();
				int size = items.size();
				for (int i = 0; i < size; i++) {
					ContentItem item = (ContentItem) items.get(i);
					switch (item.type) {
						case video:
							reader.mediaCapacities = ((VideoItem) item).getMediaCapacities();
							reader.defaultRates = ((VideoItem) item).getDefaultRates();
							break;
						default:
							break;
					}
				}
				String html = new ContentHtmlBuilder(paperContent, reader.fontLevel, instance).build();
				reader.stopSpeech();
				reader.toolsBar.setContentMode(true);
				reader.toolsBar.updateButtons();
				reader.toolsBar.dismissPopup();
				reader.setToolsBarVisible(false);
				reader.webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
				reader.webView.requestFocus();
				reader.webView.invalidate();
				reader.currentPage = entry;
				reader.loadingData = false;
				reader.isGuideAvailable = true;
				reader.url = null;
			} else {
				Toast.makeText(instance, R.string.format_error, Toast.LENGTH_SHORT).show();
				reader.dismissPopups();
				reader.closeReader();
				reader.readerStatus = ReaderState.EIdle;
			}
		}
	}

	/**
	 * Losing focus pauses only active speech. Gaining focus resumes only when speech is active and
	 * the user did not pause it.
	 */
	static void handleAudioFocus(MnPaperReader reader, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc")) {
			if (reader.ttsActive) {
				reader.pauseSpeech();
			}
		} else if (action.equals("com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc") && !reader.userPaused
				&& reader.ttsActive) {
			reader.resumeSpeech();
		}
	}

	/**
	 * EInit is the starting value, EWaitingData marks an offline page request in progress, and
	 * EIdle is the only value that lets playNext and playPrevious act.
	 */
	public enum ReaderState {
		EInit,
		EWaitingData,
		EIdle,
		EStop
	}
}
