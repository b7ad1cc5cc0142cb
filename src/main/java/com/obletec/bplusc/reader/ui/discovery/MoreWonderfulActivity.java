/*
 * Shows a scrolling list of discovery items loaded from the network, with pull-to-refresh and a
 * cache file to fall back on. onCreate builds the views and then either sends a request, reads the
 * cache on a background LoadTask, or closes the screen when there is neither a connection nor a
 * cache. requestData queues an HTTP request answered through networkHandler and starts a timer
 * that runs TimeoutTask after refreshIntervalMillis. saveCache copies a stream into the cache file
 * and records its path and save time in ReaderSettings. Package-level static helpers let other
 * classes change the activity's private state: showing the loading-more animation, filling
 * hotContentLayout and showing the update time.
 */
package com.obletec.bplusc.reader.ui.discovery;

import com.obletec.utils.sms.NetworkManager;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.reader.ui.mainscreen.ChapterMainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.ChapterPagerListener;
import com.obletec.network.request.HttpRequest;
import com.obletec.network.request.RequestQueue;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.AppConstants;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.ViewUtil;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.utils.report.ErrorReporter;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.storage.StoragePaths;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;

/**
 * The ChapterMainScreen built in onCreate receives this activity as its ChapterPagerListener,
 * which is how onRefresh is reached.
 */
public class MoreWonderfulActivity extends SupportActivity implements
		ChapterPagerListener {

	/**
	 * Entries drawn by addItemViews, in display order.
	 */
	List<DiscoveryItem> items;
	AnimationDrawable loadingAnimation = null;
	/**
	 * How many entries addItemViews has drawn so far. It is capped at items.size() and set back to
	 * zero by resetLoadedCount.
	 */
	int loadedCount = 0;
	int requestCount = 0;
	/** 超时时间 */
	private long refreshIntervalMillis = 45000;
	ScrollView scrollView;
	long lastUpdateTime = 0L;

	Context context;
	private ChapterMainScreen contentView;
	Timer timer;

	private LinearLayout mainLayout;
	private ImageView updateBackground;
	private ImageView loadingMoreView;

	FrameLayout updateTimeLayout;
	LinearLayout hotContentLayout;
	LinearLayout loadingMoreLayout;

	TextView updateTimeText;
	TextView emptyView;

	private String resolution;
	String lastUrl;
	/**
	 * Set to false when a request that is not a pull-to-refresh shows the dialog, and set to true
	 * through setHideLoading.
	 */
	boolean hideLoading = false;
	private LoadingDialog loadingDialog;
	/** 处理退出操作权限 */
	private boolean keyDown = false;
	/** 判断是否为下拉刷新 */
	private boolean refreshRequested = false;

	boolean stopped = false;
	boolean paused = false;

	private final int kindBanner = 1;
	private final int kindList = 2;
	private final int maxItems = 10;
	
	Handler dataHandler = new DataHandler(this);

	/**
	 * Gets the result of the HttpRequest queued in requestData. clear() sets this reference to
	 * null.
	 */
	Handler networkHandler = new NetworkHandler(this);

	Handler uiHandler = new UiHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts and view ids come from the reader ui resource class, while strings and
		// dimensions use the imported R.
		setContentView(com.renvilia.reader.ui.R.layout.more_wonderful_layout);
		context = this;
		// The loading dialog is created before any request, because requestData and the back-key
		// handling both check it.
		loadingDialog = new LoadingDialog(MoreWonderfulActivity.this, false);
		// 对话框监听
		loadingDialog.setCallback(new DialogCallback(this));
		resolution = DisplayUtils.getResolution();

		setTitleBarText(R.string.discovery_hot_content);
		new StringBuilder("setTitle : ").append(getClass());

		mainLayout = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.more_wonderful_main_layout);

		scrollView = (ScrollView) LayoutInflater.from(context).inflate(
				com.renvilia.reader.ui.R.layout.discovery_view_layout, null);
		// The inflated ScrollView is passed to ChapterMainScreen, which wraps it. Later lookups
		// therefore search scrollView rather than the activity layout.
		contentView = new ChapterMainScreen(context, scrollView, scrollView,
				this);
		mainLayout.addView(contentView);

		updateTimeLayout = (FrameLayout) scrollView
				.findViewById(com.renvilia.reader.ui.R.id.update_time_layout);
		updateBackground = (ImageView) scrollView
				.findViewById(com.renvilia.reader.ui.R.id.update_bg);
		updateTimeText = (TextView) scrollView
				.findViewById(com.renvilia.reader.ui.R.id.update_time);
		emptyView = (TextView) scrollView
				.findViewById(com.renvilia.reader.ui.R.id.empty_view);
		hotContentLayout = (LinearLayout) scrollView
				.findViewById(com.renvilia.reader.ui.R.id.hot_content_layout);
		loadingMoreLayout = (LinearLayout) scrollView
				.findViewById(com.renvilia.reader.ui.R.id.loading_more_layout);
		loadingMoreView = (ImageView) scrollView
				.findViewById(com.renvilia.reader.ui.R.id.loading_more_view);
		// The loading-more image's background must be an AnimationDrawable, or this cast throws.
		loadingAnimation = (AnimationDrawable) loadingMoreView.getBackground();

		new StringBuilder("resolution...").append(resolution);
		
		// Both orientations of 1280*720 and of 1184*720 get the second background. Any other
		// resolution, including an empty one, gets the first.
		if (!StringUtils2.isEmpty(resolution)
				&& (resolution.equalsIgnoreCase("1280*720") || resolution
						.equalsIgnoreCase("720*1280"))) {
			updateBackground
					.setBackgroundResource(com.renvilia.reader.ui.R.drawable.discovery_hot_content_update_time_bg2);
		} else if (!StringUtils2.isEmpty(resolution)
				&& (resolution.equalsIgnoreCase("1184*720") || resolution
						.equalsIgnoreCase("720*1184"))) {
			updateBackground
					.setBackgroundResource(com.renvilia.reader.ui.R.drawable.discovery_hot_content_update_time_bg2);
		} else {
			updateBackground
					.setBackgroundResource(com.renvilia.reader.ui.R.drawable.discovery_hot_content_update_time_bg1);
		}

		// setLayerType exists only from API 11, so the check stops older devices from calling it.
		if (Build.VERSION.SDK_INT >= 11) {
			loadingMoreView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		scrollView.setOnTouchListener(touchListener);

	    // With a connection the data is always requested fresh. Offline, the cache file is used if
	    // it exists. With neither, the screen closes at once.
	    if (NetworkManager.getInstance().isConnected()) {
			requestData();
		} else if (hasCachedData(context)) {//转到缓存中拿数据加载
			startLoadTask();
		} else {
			finish();
		}
	}

	/**
	 * Sends the discovery request and arms a timeout. A pull-to-refresh sets refreshRequested
	 * beforehand, so no dialog is shown and the refresh view stays as the progress indicator.
	 */
	private void requestData() {
		String url = "";

		// 非强制刷新才显示加载对话框
		scrollView.scrollTo(0, 0);
		if (!refreshRequested) {
			hideLoading = false;
			if (loadingDialog != null && !loadingDialog.isDialogShowing()) {
				loadingDialog.showDialog();
			}
		}

		// Each parameter adds "?" if the url has none yet, and "&" otherwise. Starting from the
		// empty url, a token gives "?tokenid=T". With a cm value this becomes "?tokenid=T&cm=C".
		// With no token, timestamp takes the place of tokenid.
		if (AppConfig.getTokenId() == null
				|| AppConfig.getTokenId().equalsIgnoreCase("")) {
			if (!url.contains("?")) {
				url = url + "?";
			} else if (!url.endsWith("?")) {
				url = url + "&";
			}
			url = url + "timestamp=" + AppConfig.getTimestamp();
		} else {
			if (!url.contains("?")) {
				url = url + "?";
			} else if (!url.endsWith("?")) {
				url = url + "&";
			}
			url = url + "tokenid=" + AppConfig.getTokenId();
		}
		if (!StringUtils2.isEmpty(DeviceInfo.getCmParam())) {
			if (!url.contains("?")) {
				url = url + "?";
			} else if (!url.endsWith("?")) {
				url = url + "&";
			}
			url = url + "cm=" + DeviceInfo.getCmParam();
		}
		
		HttpRequest hr = new HttpRequest(202,
				url, networkHandler);
		RequestQueue.getInstance().addRequest(hr);
		// Each call creates a new Timer, and TimeoutTask runs 45000 ms after the request is
		// queued.
		timer = new Timer();
		timer.schedule(new TimeoutTask(this), this.refreshIntervalMillis);
	}
	
	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

	@Override
	protected void clear() {
		if (updateBackground != null) {
			ViewUtil.releaseView(updateBackground, null);
			updateBackground = null;
		}

		if (scrollView != null) {
			scrollView.removeAllViews();
			scrollView = null;
		}

		if (hotContentLayout != null) {
			hotContentLayout.removeAllViews();
			hotContentLayout = null;
		}

		if (loadingMoreView != null) {
			loadingMoreLayout.removeAllViews();
			loadingMoreLayout = null;
		}

		if (loadingMoreLayout != null) {
			loadingMoreLayout.removeAllViews();
			loadingMoreLayout = null;
		}
		
		if (items != null) {
			items.clear();
			items = null;
		}
		
		// The dialog is dismissed before its reference is dropped, so it never stays on screen
		// after destroy.
		if (loadingDialog != null) {
			if (loadingDialog.isDialogShowing()) {
				loadingDialog.dismissDialog();
			}

			loadingDialog = null;
		}
		
		
		updateTimeText = null;
		emptyView = null;

		context = null;
		resolution = null;

		networkHandler = null;

		loadingMoreView = null;
		touchListener = null;
		loadingAnimation = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				keyDown = true;
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				if (keyDown) {
					if (loadingDialog != null && loadingDialog.isDialogShowing()) {
						loadingDialog.dismissDialog();
						handleBack(false);
						keyDown = false;
						return true;
					} else {
						finish();
					}
				}

				keyDown = false;
			}
		}

		// Otherwise the event is passed on.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public final void onRefresh() {
		if (!NetworkManager.getInstance().isConnected()) {
			cancelRefresh();
			ToastUtils
					.showToast(
							context,
							context.getResources().getString(
									R.string.network_error_hint));
		} else {
			refreshRequested = true;
			requestData();
			// 刷新时记录日志
			EventTracker.onEvent(context, "discovery_refresh");
		}
	}

	/** 隐藏刷新View */
	private void cancelRefresh() {
		refreshRequested = false;
		if (contentView != null) {
			contentView.stopRefreshing();
		}
	}

	/**
	 * Copies the stream to the data directory plus "findData" in 8192-byte chunks. If a plain file
	 * sits where the directory should be, that file is deleted and a directory is made. Any
	 * failure is reported with the error code base plus 5. Both streams are closed again in
	 * finally, so a failed copy also releases them.
	 */
	public final void saveCache(InputStream inputStream) {
		String fileName = StoragePaths.getDataDir();
		boolean isSuccess = false;
		FileOutputStream outputStream = null;

		try {
			File datapath = new File(fileName);
			if (!datapath.exists()) {
				datapath.mkdir();
			} else if (!datapath.isDirectory()) {
				datapath.delete();
				datapath.mkdir();
			}

			fileName = fileName + "findData";

			outputStream = new FileOutputStream(fileName);

			byte[] buf = new byte[8192];
			int len;
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}

			isSuccess = true;
			outputStream.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			String errCode = AppConstants.ERROR_CODE_PREFIX + (AppConstants.ERROR_CODE_BASE + 5);
			ErrorReporter.getInstance().report(errCode, "write discovery cache data failed");
		} finally {
			closeQuietly(outputStream);
			closeQuietly(inputStream);
		}

		// The save time is kept as "MM-dd HH:mm ". refreshUpdateTime relies on this format when it
		// matches the leading MM-dd against today.
		if (isSuccess && !StringUtils2.isEmpty(fileName)) {
			ReaderSettings.init(context);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"MM-dd HH:mm ");
			Date curDate = new Date(System.currentTimeMillis());
			String currentDate = simpleDateFormat.format(curDate);
			ReaderSettings.setDiscoveryUpdateTime(currentDate);
			ReaderSettings.setDiscoveryCachePath(fileName);
			// 提交保存数据
			ReaderSettings.commit();
		}
	}

	// 将软缓存的文件读取出来
	final void startLoadTask() {
		new Thread(new LoadTask(this)).start();
	}

	// 结束加载；未成功时尝试读取缓存，没有缓存则显示空视图
	private boolean handleBack(boolean isBackKey) {
		if (!isBackKey) {
			if (hasCachedData(context)) {
				// 软缓存加载数据
				startLoadTask();
			} else {
				// A pull-to-refresh is ended through the refresh view, while a normal load closes
				// the dialog.
				if (refreshRequested) {
					cancelRefresh();
				} else {
					dismissLoadingDialog();
				}

				if (emptyView != null) {
					emptyView.setVisibility(View.VISIBLE);
				}

				updateTimeLayout.setVisibility(View.GONE);
				
				if (hotContentLayout != null) {
					hotContentLayout.setVisibility(View.GONE);
				}
			}
		} else if (refreshRequested) {
			cancelRefresh();
		} else {
			dismissLoadingDialog();
		}

		return false;
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isDialogShowing()) {
			loadingDialog.dismissDialog();
		}
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// 关闭失败时忽略
			}
		}
	}

	// 判断是否存在软缓存数据
	private static boolean hasCachedData(Context context) {
		ReaderSettings.init(context);
		String file = ReaderSettings.getDiscoveryCachePath();
		if (StringUtils2.isEmpty(file)) {
			file = StoragePaths.getDataDir() + "findData";
		}

		boolean hasCache = false;
		if (!StringUtils2.isEmpty(file)) {
			try {
				hasCache = new File(file).exists();
			} catch (Exception e) {
				// 无法访问文件时视为没有缓存
			}
		}
		return hasCache;
	}

	static boolean setHideLoading(MoreWonderfulActivity activity) {
		activity.hideLoading = true;
		return true;
	}

	static boolean handleLoadResult(MoreWonderfulActivity activity, boolean isBackKey) {
		return activity.handleBack(isBackKey);
	}

	// 显示加载更多动画
	static void showLoadingMore(MoreWonderfulActivity activity) {
		activity.loadingMoreLayout.setVisibility(View.VISIBLE);
		if (activity.loadingAnimation != null) {
			activity.loadingAnimation.start();
		}
	}

	// 隐藏加载更多动画
	static void hideLoadingMore(MoreWonderfulActivity activity) {
		if (activity.hotContentLayout.getVisibility() == View.VISIBLE
				&& activity.loadingMoreLayout != null
				&& activity.loadingMoreLayout.getVisibility() == View.VISIBLE) {
			activity.loadingMoreLayout.setVisibility(View.GONE);
			if (activity.loadingAnimation != null) {
				activity.loadingAnimation.stop();
			}
		}
	}

	static int resetLoadedCount(MoreWonderfulActivity activity) {
		activity.loadedCount = 0;
		return 0;
	}

	// 显示更新时间，当天的日期替换为"今天"
	static void refreshUpdateTime(MoreWonderfulActivity activity) {
		String today = new SimpleDateFormat("MM-dd").format(new Date(
				System.currentTimeMillis()));
		ReaderSettings.init(activity.context);
		String updateTime = ReaderSettings.getDiscoveryUpdateTime();
		if (updateTime != null && updateTime.startsWith(today)
				&& activity.context != null) {
			updateTime = updateTime.replace(today, activity.context
					.getString(R.string.discovery_update_time_today));
		}
		if (activity.updateTimeText != null && activity.context != null) {
			activity.updateTimeText.setText(updateTime
					+ activity.context
							.getString(R.string.discovery_update_time_text));
		}
	}

	// 将 [start, end) 范围内的条目添加到列表中
	static void addItemViews(MoreWonderfulActivity activity, int start, int end) {
		for (; start < activity.items.size() && start < end; start++) {
			DiscoveryItem item = activity.items.get(start);
			if (start == 0 && activity.hotContentLayout != null) {
				activity.hotContentLayout.removeAllViews();
			}
			if (item != null) {
				DiscoveryItemView itemView;
				switch (item.getType()) {
				case 1:
					itemView = new TypeOneItemView(activity.context, item);
					break;
				case 2:
					itemView = new TypeTwoItemView(activity.context, item);
					break;
				case 3:
					itemView = new TypeThreeItemView(activity.context, item);
					break;
				case 4:
					itemView = new TypeFourItemView(activity.context, item);
					break;
				default:
					itemView = null;
					break;
				}
				if (itemView != null && itemView.getView() != null) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Every row gets the same top margin from the dimension resource. Side and
					// bottom margins are zero.
					params.setMargins(0, (int) activity.context.getResources()
							.getDimension(R.dimen.discovery_hot_content_text_margin_top),
							0, 0);
					activity.hotContentLayout.addView(itemView.getView(), params);
				}
			}
		}
		if (end < activity.items.size()) {
			activity.loadedCount = end;
		} else {
			activity.loadedCount = activity.items.size();
		}
	}

	/**
	 * This field initializer runs when the activity is constructed, before onCreate. The listener
	 * is therefore already set when onCreate registers it on scrollView.
	 */
	private View.OnTouchListener touchListener = new TouchHandler(this);
}
