package com.obletec.bplusc.reader.comic.WebpComic;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginHelper3;
import com.obletec.bplusc.login.LoginHelper4;
import com.obletec.bplusc.presenter.bookmark.BookmarkPresenter;
import com.obletec.bplusc.presenter.payment.PaymentRequestPresenter;
import com.obletec.bplusc.reader.ChapterGridView;
import com.obletec.bplusc.reader.DisplayView;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.comic.ComicToolsBar;
import com.obletec.bplusc.reader.recentlyread.RecentReadRequest;
import com.obletec.bplusc.reader.ui.DialogUtil;
import com.obletec.bplusc.reader.widget.ReaderWidgetListener;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.bplusc.sunshinepay.SunShinePayHelper;
import com.obletec.common.bookmark.BookMark;
import com.obletec.common.presenter.DeleteBookmarkPresenter;
import com.obletec.common.presenter.xmlparser.AddUserBookMarkNewRsp;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.config.AppConfig;
import com.obletec.config.keys.ConfigKeys;
import com.obletec.network.request.ErrorCodeReporter;
import com.obletec.network.state.monitor.NetworkManager;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.view.LoadingHintView;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.content.ChapterInfo;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.mitemex.comicplayer.model.PageInfo;
import com.mitemex.comicplayer.model.PageQueue;
import com.mitemex.comicplayer.view.player.core.ComicPlayerView;
import com.mitemex.comicplayer.view.player.core.LoadingListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ComicReaderWebp extends CMActivity implements ReaderWidgetListener,
		SunShinePayHelper.PayResultListener, SunShinePayHelper.PayStateListener,
		ReaderCallback {

	public static final String DEFAULT_SOURCE_ID = AppConfig.SOURCE_ID;
	public static final String FALLBACK_SOURCE_ID = AppConfig.SOURCE_ID;
	public static boolean autoDownload = true;
	/**
	 * Sent as versionCartoon with every chapter request.
	 */
	public static String cartoonVersion = "2";
	public CommonReaderDialog readerDialog;
	public RelativeLayout contentContainer;
	public ComicMessageHandler handler; // reader message handler
	private String pageId;
	private String blockId;
	RecentReadRequest recentReadRecord;
	float touchStartX;
	float indicatorY;
	private Animation titleShowAnim;
	private Animation titleHideAnim;
	private Animation bottomBarShowAnim;
	private Animation bottomBarHideAnim;
	float pageOffsetBase;
	private float bottomBarOffset;
	private PaymentRequestPresenter chapterPresenter; // chapter
	DisplayView displayView;
	ChapterGridView chapterGridView;
	ArrayList<AddUserBookMarkNewRsp> bookmarks;
	private PowerManager.WakeLock wakeLock;
	DrawerLayout drawerLayout;
	private Timer autoHideTimer;
	private TimerTask autoHideTask;
	ComicPlayerView comicPlayer;
	private ComicChapterState bookMarkHandler;
	boolean isNightMode;
	protected Context context;
	public long lastKeyTime;
	ScrollableIndicatorBar leftIndicator;
	ScrollableIndicatorBar bottomIndicatorBar;
	public boolean fullScreen;
	protected LoadingDialog progressDialog;
	String contentId;
	protected String chapterId;
	private String chapterTitle;
	protected String chapterId2;
	protected String chapterName;
	protected boolean contentUpdated;
	protected float scaleFactor;
	protected ChapterInfo chapterInfo;
	protected boolean pageReady;
	protected Dialog dialog;
	String filePath;
	int chapterNum;
	private int resetPage;
	boolean autoPlayActive;
	boolean isBuying;
	protected String extraText;
	public final int firstOption;
	public final int secondOption;
	public final int thirdOption;
	public final int fourthOption;
	public boolean isFirstPage;
	String shareText;
	protected String chapterDescription;
	public ComicToolsBar toolsBar;
	MoreView moreView;
	boolean bookmarksLoaded;
	private int chargeStep;
	int currentPageIndex;
	int lastScrollPos;
	boolean _isChapterLocked;
	int pageOffset;
	public boolean successRateEnabled;
	PageQueue comicPlayer2;
	boolean hasDrawer;
	protected View.OnClickListener backClickListener;
	protected View.OnClickListener fontClickListener2;
	private RequestCallback buyTask;
	private RequestCallback chapterCallback;
	RequestCallback chapterTask;
	public LoginCallback loginCallback;

	/**
	 * Blocking loading hint for the comic player. Touches outside do not dismiss it. Show and hide
	 * are no-ops when already in that state, and failures are swallowed so the callbacks never
	 * throw.
	 */
	private final class LoadingHintDialog implements LoadingListener {

		private Context context;
		private Dialog dialog;
		private LoadingHintView dialogView;

		public LoadingHintDialog(Context pcontext) {
			context = pcontext;
			dialog = new Dialog(context, com.renvilia.reader.ui.R.style.comic_dialog);
			View view = LinearLayout.inflate(context, com.obletec.web.R.layout.loading_data_hint, null);
			dialogView = (LoadingHintView) view;
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		public final void showLoading() {
			if (dialog != null && !dialog.isShowing()) {
				try {
					dialogView.startLoading();
					dialog.show();
				} catch (Exception e) {
					// ignored
				}
			}
		}

		@Override
		public final void hideLoading() {
			if (dialog != null && dialog.isShowing()) {
				try {
					dialogView.stopLoading();
					dialog.dismiss();
				} catch (Exception e) {
					// ignored
				}
			}
		}

	}

	public final void requestChapter(String targetContentId, String targetChapterId) {
		// Records the requested content and chapter before the request is sent.
		chapterTitle = targetContentId;
		chapterId2 = targetChapterId;
		Bundle configuration = new Bundle();
		configuration.putString("catalogId", "");
		configuration.putString("contentId", targetContentId);
		configuration.putString("chapterId", targetChapterId);
		// The chapter number travels as a decimal string.
		configuration.putString("parameters", String.valueOf(chapterNum));
		configuration.putString("version", null);
		configuration.putString("versionCartoon", cartoonVersion);
		configuration.putString("pageId", pageId);
		configuration.putString("blockId", blockId);

		HashMap<String, String> map = new HashMap<>();
		map.put("x-obletec-msisdn", LoginHelper4.getMsisdn());

		// The header map goes under the key "hesders"; whatever reads the bundle must use this
		// exact key.
		configuration.putSerializable("hesders", map);

		// Only the newest presenter is held. Any earlier one is destroyed before the field is
		// replaced.
		if (chapterPresenter != null) {
			chapterPresenter.destroy();
			chapterPresenter = null;
		}

		chapterPresenter = new PaymentRequestPresenter(chapterCallback);
		PaymentRequestPresenter provider = chapterPresenter;
		provider.setRequestParams(configuration);
		ErrorCodeReporter.getInstance().sendRequest(provider.getRequestType(), provider);
	}

	public final void handlePartContentResult(
			String status, int chapterId, Bundle nameValue, Object obj) {
		new StringBuilder("ComicReader handleGetPartContentWithPaymentIdResult() entered, request=").append(chapterId).append(
				", status=").append(status);

		// A missing bundle or a chapterId of 0 is dropped without any UI feedback.
		if (nameValue == null || chapterId == 0)
			return;

		// A null status is treated as a network failure: error dialog, a toast if the device is
		// offline, then the reader exits.
		if (status == null) {
			if (progressDialog != null)
				progressDialog.dismissLoading();

			new ErrorDialogHelper(this).showNetworkError();

			if (successRateEnabled)
				EventTracker.onEvent(context,
						"successRate_comic_online", "bad_network");
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				ToastUtils.show(context,
						getString(com.obletec.web.R.string.network_error_hint), 1);
			}

			exitReader(true);
		} else if (status.equalsIgnoreCase("-1")
				|| status.equalsIgnoreCase("7071") || status
				.equalsIgnoreCase("9002")
				|| status.equalsIgnoreCase("9003")) {
			if (progressDialog != null)
				progressDialog.dismissLoading();
			dismissProgressDialog();

			// Keeps to one error dialog at a time. The retry listener is bound to this request's
			// chapterId.
			if (!ErrorDialogHelper.isShowing(this))
				new ErrorDialogHelper(this).showErrorDialog(status,
						new ErrorRetryListener(this, chapterId));
		} else {
			if ("7187".equals(status)) {
				if (progressDialog != null)
					progressDialog.dismissLoading();
				dismissProgressDialog();
				// There is no return here, so this status falls through to the dispatch below and
				// ends in the final branch, which shows a toast and exits.
				LoginHelper.handleTokenExpired(context);
			} else if ("9009".equals(status)) {
				LoginHelper3.startLogin(this, loginCallback);
				// The reader is left open while login runs, and none of the branches below run for
				// this status.
				return;
			}
			// skip results that the sunshine pay helper takes over
			if (status == null
					|| !(SunShinePayHelper.getInstance() != null && nameValue
							.getBoolean(ErrorCodeReporter.PAY_CHECK_KEY))
					|| !SunShinePayHelper.getInstance().interceptResult(status)) {

				// Success statuses load the chapter and rotate the page queue.
				if (status.equalsIgnoreCase("0")
						|| status.equalsIgnoreCase("2017")) {
					onPartContentSuccess(status, chapterId, nameValue, true);
					rotatePageQueue();
					// Arms the single retry allowed for the failure statuses in the branch below.
					isBuying = true;
				} else if (status.equalsIgnoreCase("2016")) {
					onChapterInfoResult(obj, true);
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
					// Retries only while isBuying is set, which happens after a success result.
					// Clearing it allows one retry per success, so repeated failures cannot loop.
					if (isBuying) {
						retryChapterRequest(chapterId);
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

	private void onNetworkReady() {
		if (checkNetworkAvailable()) {
			setProgressBarIndeterminateVisibility(false);
			updateBookmarkIcon();
			// Message 3 is sent only when there is no dialog or the dialog is showing.
			if ((dialog == null || dialog.isShowing()) && handler != null) {
				handler.sendEmptyMessage(3);
			}
		}
	}

	public final void hideToolBar() {
		setOnlineState(true);
	}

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

		// While this flag is set, both this method and saveProgress return early. The animated
		// branch sets it, and only the non-animated branch clears it here.
		if (_isChapterLocked)
			return;

		toolsBar.titleBar.clearAnimation();
		toolsBar.bottomPanel.clearAnimation();

		toolsBar.dismissPopupWindows();
		toolsBar.titleBar.onBarHiding();
		if (isNightMode) {
			toolsBar.maskView.setVisibility(View.VISIBLE);
		} else {
			toolsBar.maskView.setVisibility(View.GONE);
		}
		if (hideChapterInfo) {
			_isChapterLocked = true;
			int offs = 0;
			if (toolsBar.secondaryBarContent != null
					&& toolsBar.secondaryBar != null
					&& toolsBar.secondaryBar.getVisibility() == View.VISIBLE) {

				// Height is 0 until the bar has been laid out, so it is measured explicitly. The
				// slide distance is that height plus bottomBarOffset, e.g. 48 + 120 = 168 px.
				offs = toolsBar.secondaryBar.getHeight();
				if (offs <= 0) {
					ComicToolsBar.measureView(toolsBar.secondaryBar);
					offs = toolsBar.secondaryBar.getMeasuredHeight();
				}
			}
			bottomBarHideAnim = null;
			// Rebuilt on every call because the slide distance depends on the current secondary
			// bar height.
			bottomBarHideAnim = createFadeSlideAnimation(0.0F, offs
					+ bottomBarOffset, false);
			toolsBar.titleBar.startAnimation(titleHideAnim);
			toolsBar.bottomPanel.startAnimation(bottomBarHideAnim);
		} else {
			setFullScreenMode();
			_isChapterLocked = false;
			lastScrollPos = 0;
		}
		cancelAutoHide();
	}

	final void setFullScreenMode() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (toolsBar != null) {
			if (toolsBar.titleBar != null) {
				toolsBar.titleBar.setVisibility(View.INVISIBLE);
				toolsBar.titleBar.onBarHidden();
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

		// Mask visibility depends on chapterDescription and shareText. For "1" it follows the
		// night mask setting on the first page only.
		if ("1".equalsIgnoreCase(chapterDescription)) {
			if (isFirstPage && toolsBar != null && toolsBar.maskView != null) {
				if (ReaderSettings.isNightMaskEnabled()) {
					toolsBar.maskView.setVisibility(View.VISIBLE);
				} else {
					toolsBar.maskView.setVisibility(View.GONE);
				}
			}
		} else if (".p2f".equalsIgnoreCase(shareText)
				&& "2".equalsIgnoreCase(chapterDescription)
				&& toolsBar.maskView != null) {
			toolsBar.maskView.setVisibility(View.GONE);
		}
		fullScreen = false;
	}

	/**
	 * Restarts the countdown: each call cancels the pending hide and schedules a new one 4000 ms
	 * later. A cancelled java.util.Timer cannot schedule again, so a fresh Timer is created each
	 * time.
	 */
	final void resetAutoHide() {
		try {
			cancelAutoHide();
		} catch (Exception e) {
			// ignored
		}
		autoHideTimer = new Timer();
		autoHideTask = new AutoHideTimerTask(this);
		autoHideTimer.schedule(autoHideTask, 4000L);
	}

	final void cancelAutoHide() {
		// Fields are nulled only after both are cancelled, so repeated calls are no-ops.
		if (autoHideTimer != null && autoHideTask != null) {
			autoHideTimer.cancel();
			autoHideTask.cancel();
			autoHideTimer = null;
			autoHideTask = null;
		}
	}

	public final void onRetry() {
		saveProgress(true);
	}

	private void saveProgress(boolean showTools) {
		int offy = 0;
		// Mode 0 is DrawerLayout.LOCK_MODE_UNLOCKED. It is applied before the early returns, so it
		// takes effect even when nothing else runs.
		drawerLayout.setDrawerLockMode(0);

		if (comicPlayer == null || toolsBar == null || toolsBar.titleBar == null
				|| toolsBar.bottomBar == null)
			return;

		if (_isChapterLocked)
			return;
		refreshTitleText();

		// Progress is one-based while chargeStep is not, so a chargeStep of 4 shows as 5.
		int iOldLength = chargeStep + 1;
		int iIndexLength = this.currentPageIndex;
		if (leftIndicator != null) {
			leftIndicator.setCurrentPage(iIndexLength);
			leftIndicator.setProgress(iOldLength);
		}
		if (bottomIndicatorBar != null) {
			bottomIndicatorBar.setCurrentPage(iIndexLength);
			bottomIndicatorBar.setProgress(iOldLength);

		}
		updateBookmarkIcon();
		// enable the page buttons only where a neighbouring page exists
		if (this.comicPlayer2 != null) {
			PageQueue cpp = this.comicPlayer2;
			PageInfo bp1 = cpp.getNextPage();
			PageInfo bp2 = cpp.getPreviousPage();
			PageInfo bp3 = cpp.getCurrentPage();

			// A page index of Integer.MIN_VALUE on the current or previous page disables Previous.
			// Integer.MAX_VALUE on the current or next page disables Next.
			if (bp3.getPageIndex() == Integer.MIN_VALUE) {
				bottomIndicatorBar
						.setButtonEnabled(ConfigKeys.PREBUTTON, false);
				leftIndicator.setButtonEnabled(ConfigKeys.PREBUTTON, false);
			} else if (bp2.getPageIndex() == Integer.MIN_VALUE) {
				bottomIndicatorBar
						.setButtonEnabled(ConfigKeys.PREBUTTON, false);
				leftIndicator.setButtonEnabled(ConfigKeys.PREBUTTON, false);
			} else {
				bottomIndicatorBar
						.setButtonEnabled(ConfigKeys.PREBUTTON, true);
				leftIndicator.setButtonEnabled(ConfigKeys.PREBUTTON, true);
			}

			if (bp3.getPageIndex() == Integer.MAX_VALUE) {
				bottomIndicatorBar
						.setButtonEnabled(ConfigKeys.NEXTBUTTON, false);
				leftIndicator.setButtonEnabled(ConfigKeys.NEXTBUTTON, false);
			} else if (bp1.getPageIndex() == Integer.MAX_VALUE) {
				bottomIndicatorBar
						.setButtonEnabled(ConfigKeys.NEXTBUTTON, false);
				leftIndicator.setButtonEnabled(ConfigKeys.NEXTBUTTON, false);
			} else {
				bottomIndicatorBar
						.setButtonEnabled(ConfigKeys.NEXTBUTTON, true);
				leftIndicator.setButtonEnabled(ConfigKeys.NEXTBUTTON, true);
			}
		}

		if (chapterGridView != null)
			chapterGridView.setCurrentChapter(chapterId);
		toolsBar.titleBar.clearAnimation();
		toolsBar.bottomPanel.clearAnimation();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		toolsBar.titleBar.setVisibility(View.VISIBLE);
		toolsBar.titleBar.onBarShown();
		toolsBar.bottomBar.setVisibility(View.VISIBLE);

		if (showTools) {
			_isChapterLocked = true;

			if (toolsBar.secondaryBarContent != null
					&& toolsBar.secondaryBar != null
					&& toolsBar.secondaryBar.getVisibility() == View.VISIBLE) {
				offy = toolsBar.secondaryBar.getHeight();
				if (offy <= 0) {
					ComicToolsBar.measureView(toolsBar.secondaryBar);
					offy = toolsBar.secondaryBar.getMeasuredHeight();
				}
			}
			bottomBarShowAnim = null;
			bottomBarShowAnim = createFadeSlideAnimation(offy + bottomBarOffset,
					0.0F, true);

			toolsBar.titleBar.startAnimation(titleShowAnim);
			toolsBar.bottomPanel.startAnimation(bottomBarShowAnim);
		} else {
			exitFullScreen();
			_isChapterLocked = false;
			lastScrollPos = 0;
		}
		// Bars hide again 4 s after being shown.
		resetAutoHide();
	}

	public final void updatePopupPosition(boolean reCreate) {
		boolean isSystemBar = hasNavigationBar(context);

		// Vertical offset is bottom bar height plus the name margin, plus the navigation bar when
		// present, e.g. 144 + 20 + 126 = 290 px.
		int offsetY = toolsBar.bottomBar.getHeight()
				+ getResources().getDimensionPixelSize(
						com.renvilia.reader.ui.R.dimen.comic_pop_name_margin);
		if (isSystemBar) {
			offsetY += getNavigationBarHeight(context);
		}

		int offsetX = 0;
		if (reCreate) {
			offsetX = -toolsBar.bottomBar.seekBar.getWidth() / 3;
		}

		// On this model the navigation bar height is not added to the offset.
		if ("STF-AL10".equals(Build.MODEL)) {
			offsetY = toolsBar.bottomBar.getHeight()
					+ getResources().getDimensionPixelSize(
							com.renvilia.reader.ui.R.dimen.comic_pop_name_margin);
		}

		if (reCreate) {
			// Centres the chapter name over the landscape scroller. The result is clamped to 0
			// when the name is wider, e.g. 300/2 - 400/2 = -50, giving 0.
			int margin = getResources().getDimensionPixelSize(
					com.renvilia.reader.ui.R.dimen.comic_bottom_landscape_scroller_width)
					/ 2
					- getResources().getDimensionPixelSize(
							com.obletec.web.R.dimen.bookreader_chapter_progress_chaptername_width) / 2;
			if (margin < 0) {
				margin = 0;
			}
			bottomIndicatorBar.showPopup(toolsBar.bottomBar.seekBar,
					offsetY, margin, chapterName);
		} else {
			leftIndicator.showPopup(toolsBar.bottomBar, offsetY,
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

	final void exitFullScreen() {
		try {
			new StringBuilder("notfullScreen() mResetPage = ").append(resetPage);

			// Anchors the touch start at the page offset, e.g. 12.5 + 30 = 42.5.
			touchStartX = pageOffsetBase + pageOffset;

			int[] location = new int[2];
			location[0] = 0;
			location[1] = 0;

			try {
				if (toolsBar.secondaryBar != null
						&& toolsBar.secondaryBar.getVisibility() == View.VISIBLE) {
					toolsBar.secondaryBar.getLocationOnScreen(location);
				} else {
					toolsBar.bottomBar.getLocationOnScreen(location);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// Stays 0 when no bar location could be read.
			indicatorY = location[1];
			toolsBar.maskView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set even when the steps above throw.
		fullScreen = true;
	}

	public static void checkReadPolicy() {
		String policy = ReaderSettings.getAutoPlayInterval();
		if (policy != null && !policy.equalsIgnoreCase("second2")
				&& !policy.equalsIgnoreCase("second4")) {
			// the comparison result is not used
			policy.equalsIgnoreCase("second6");
		}
	}

	final void updateUI() {
		new StringBuilder("ComicReader.updateUI() entered, path=").append(filePath);

		bookMarkHandler.setStatus(ComicChapterState.ChapterStatus.CHAPTER);
		bookMarkHandler.setChapterInfo(chapterInfo);
		ReaderSettings.reload();
		initVolume();
		contentUpdated = true;
	}

	protected final void loadComicPages() {
		updateUI();
		contentUpdated = true;
		if (autoDownload) {
			EventTracker.onEventEnd(context,
					"time_cartoonReadOnlineLoad");
		}
	}

	final void startAutoPlay() {
		new StringBuilder("startAutoPlay() mDisplayView.getAutoPlayButtonState() = ")
				.append(displayView.autoPlayButtonState);
		// With autoDownload on and no network, auto-play is refused and the button is turned back
		// off. No wake lock is taken.
		if (!NetworkManager.getInstance().isNetworkAvailable() && autoDownload) {
			ToastUtils.show(getString(com.obletec.web.R.string.network_error_hint), 1);
			displayView.setAutoPlayButton(ConfigKeys.close);
		} else if (displayView != null && displayView.autoPlayButtonState) {
			setOnlineState(true);
			autoPlayActive = true;
			if (displayView != null) {
				displayView.setAutoPlaying(Boolean.valueOf(true));
			}
			wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(536870922, "ComicReaderWebp");
			// Not reference counted, so a single release frees the lock no matter how many times
			// acquire ran.
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
		}
	}

	final void stopAutoPlay() {
		new StringBuilder("mCloseAutoPlayListener mDisplayView.getAutoPlayButtonState() = ")
				.append(displayView.autoPlayButtonState);
		// Acts only once the button state is already off.
		if (displayView != null && !displayView.autoPlayButtonState) {
			autoPlayActive = false;
			if (displayView != null) {
				displayView.setAutoPlaying(Boolean.valueOf(false));
			}
			releaseWakeLock();
		}
	}

	final void fetchContentInfo() {
		// A recent-read record is built only when online and logged in.
		if (NetworkManager.getInstance().isNetworkAvailable() && LoginHelper4.isLoggedIn()) {
			recentReadRecord = new RecentReadRequest(contentId, chapterTask);
		}
	}

	private void parseBookmarks(String status, Object obj) {
		if (status != null && status.equals("0") && obj != null) {
			BookmarkPresenter.getInstance();
			bookmarks = BookmarkPresenter.parseBookmarkList(obj);
		}
		// Marked loaded even on a failed or empty response, so the icon still refreshes. The
		// previous list is kept unless the status is "0" with data.
		bookmarksLoaded = true;
		updateBookmarkIcon();
	}

	private void updateBookmarkIcon() {
		boolean found = false;
		// Bookmark positions are zero-based and the page index is one-based, so page 5 matches a
		// bookmark at position 4. The chapter id must also match, ignoring case.
		int refPosition = getCurrentPageIndex() - 1;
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
				moreView.setBookmarkChecked(true);
			else
				moreView.setBookmarkChecked(false);
		}
	}

	private void removeBookmarkAt() {
		int refPosition = getCurrentPageIndex() - 1;
		if (bookmarks != null && bookmarks.size() > 0) {
			for (AddUserBookMarkNewRsp bm : bookmarks) {
				if (bm != null && bm.getPosition() == refPosition) {
					// The break is required: removing from the list inside a for-each would throw
					// ConcurrentModificationException on the next iteration. Matching is on
					// position alone, and only the first match is removed.
					bookmarks.remove(bm);
					break;
				}
			}
		}
		if (moreView != null) {
			moreView.setBookmarkChecked(false);
		}
	}

	public final void deleteBookmark(BookMark bookmark) {
		// A bookmark without an id is not sent. The progress dialog is closed and a failure toast
		// is shown instead. The result of a sent request arrives through buyTask.
		if (bookmark != null && !TextUtils.isEmpty(bookmark.getBookMarkId())) {
			DeleteBookmarkPresenter presenter = new DeleteBookmarkPresenter(
					38, buyTask, null);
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

}
