/*
 * Shows a page with two speech-engine plugin rows, built from Plugin0406 and Plugin0407, and
 * drives their download, pause, delete and uninstall. Each row is an inflated layout whose tag
 * holds its PluginInfoData, and updateItemStatus writes a DownloadState into that data and redraws
 * the row's button, status text and spinner from it. The static map pluginViewsById, the static
 * autoDownloadLayout and the static handler are shared with the static helpers, which take the
 * activity as a parameter. onCreate must run first to build the rows and fill the map, onResume
 * and onPause pair the broadcast receiver, and onDestroy clears the static references.
 */
package com.obletec.bplusc.plugin;

import com.obletec.utils.DownloadTypes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.plugin.model.Plugin0406;
import com.obletec.bplusc.plugin.model.Plugin0407;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.chapter.PluginListRequest;
import com.obletec.bplusc.presenter.model.reader.GetPluginListRsp;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.obletec.config.plugin.PluginConfig;
import com.obletec.config.storage.ResourcePaths.DownloadState;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.download.PluginDownloadPresenter;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.LogCodes;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.common.NotificationUtils;
import com.obletec.utils.report.ErrorReporter;
import com.obletec.utils.track.TrackEvent;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.storage.StorageUtils;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;
import com.iflytek.cloud.SpeechUtility;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音引擎管理页面
 */
public class TTSManagement extends SupportActivity implements PluginActionListener{
	private LayoutInflater inflater;
	private LinearLayout pluginListLayout;
	private LinearLayout.LayoutParams itemLayoutParams;
	private TextView autoDownloadHintText;
	private ImageView autoDownloadCloseImage;
	/**
	 * Static, so static code can change the hint's visibility; onDestroy sets it back to null.
	 */
	static RelativeLayout autoDownloadLayout;
	List<PluginInfoData> pluginInfoList;
	/**
	 * Row picked for the delete or uninstall dialog; onActionSelected acts on it and then clears
	 * it, so a null here makes onActionSelected do nothing.
	 */
	RelativeLayout pendingItemLayout;
	PluginListRequest pluginListRequest;
	/**
	 * Every start, pause and delete request replaces this field, so it only holds the latest
	 * presenter.
	 */
	PluginDownloadPresenter downloadRequest;
	String lastUrl;
	/**
	 * Row most recently inflated by createPluginItem, which fills and returns it.
	 */
	private RelativeLayout currentItemLayout;
	/**
	 * Maps pluginId to its row. It is rebuilt in onCreate and set to null in onDestroy, so
	 * isNoPluginBusy only works between those two calls.
	 */
	static Map<String, RelativeLayout> pluginViewsById;
	boolean startTtsOnLaunch;
	static String logTag = "PluginDownload";
	boolean aboveOffice;
	/**
	 * One static handler is given to every PluginDownloadPresenter created here, so results from
	 * all rows go to the same callback.
	 */
	public static Handler handler = new Handler(new TtsDownloadCallback());
	long lastActionTime = 0;
	String trackEventId;

	// 长按后弹出确认对话框：1 删除安装文件，2 卸载
	static void showConfirmDialog(TTSManagement management, int type) {
		// Type 1 asks to delete the install file and type 2 asks to uninstall; these match the
		// cases in onActionSelected. Any other type shows a null message.
		String message;
		switch (type) {
		case 1:
			message = management.getString(R.string.plug_in_manage_delete_setup_file);
			break;
		case 2:
			message = management.getString(R.string.plug_in_manage_uninstall_content);
			break;
		default:
			message = null;
			break;
		}
		// The click listener gets the same type value, so the chosen action matches the message
		// shown.
		CommonDialogs.showFullDialog(management, null, message, null, null,
				new TtsDialogClickListener(management, type), new TtsDialogDismissListener(management),
				null);
	}

	// 记录并上报语音插件的下载信息
	static void logPluginList(List<PluginInfoData> list) {
		StringBuilder builder = new StringBuilder();
		// The inner parentheses add the two numbers before string concatenation, so the code ends
		// in PLUGIN_CODE_BASE plus 9101; with a base of 100 it ends in 9201.
		String errorCode = LogCodes.CODE_PREFIX + (LogCodes.PLUGIN_CODE_BASE + 9101);
		for (int i = 0; i < list.size(); i++) {
			// Only entries with ids 0401 and 0402 are logged. With no match the report is still
			// sent, with an empty text.
			if ("0401".equals(list.get(i).pluginId) || "0402".equals(list.get(i).pluginId)) {
				String message = " :The pluginfo of plugin " + i + " :  pluginId: " + list.get(i).pluginId
						+ " plugName: " + list.get(i).pluginName + " updateURL: "
						+ list.get(i).url;
				com.neusoft.track.util.Logger.info(logTag, message);
				builder.append(message);
			}
		}
		ErrorReporter reporter = ErrorReporter.getInstance();
		NetworkConfig.ensureInit();
		// One report is sent for the whole list, carrying the joined messages of all matching
		// entries.
		reporter.report(new TrackEvent("Service", errorCode), null, builder.toString());
	}

	// 暂停插件下载
	static void pauseDownload(TTSManagement management, RelativeLayout itemView) {
		PluginInfoData data = (PluginInfoData) itemView.getTag();
		DownloadItem downloadData = new DownloadItem();
		// A negative number derived from the plugin id; startDownload uses the same formula, so
		// pause and start requests for one plugin carry the same value. For "0406" the hash is
		// 1481482, giving -1481482.
		downloadData.pageCount = -data.pluginId.hashCode();
		downloadData.sourceUrl = data.url;
		downloadData.name = data.pluginId;
		downloadData.title = String.valueOf(data.nameRes);
		// The same PluginDownloadPresenter field is reused for start, pause and delete, so only the most
		// recent request is kept.
		management.downloadRequest = new PluginDownloadPresenter(handler, DownloadAction.DOWNLOAD_PLUGIN_PAUSE);
		// The static running flag is cleared before the new request is prepared, the same order
		// used for start and delete.
		PluginDownloadPresenter.isRunning = false;
		Bundle params = new Bundle();
		params.putSerializable("downloadData", downloadData);
		params.putString("file_suffix", "zip");
		params.putString("url", data.url);
		management.downloadRequest.prepareRequest(params);
		DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal();
		int current = NotificationUtils.StatusCodes.STATE_PAUSED;
		NotificationUtils.reset();
	}

	/**
	 * Clears the launch flag read from the intent in onCreate and always returns false.
	 */
	static boolean resetStartTts(TTSManagement management) {
		management.startTtsOnLaunch = false;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.renvilia.reader.ui.R.layout.plugin_management);
		// A new map per creation replaces any map left by an earlier instance, since the field is
		// static.
		pluginViewsById = new HashMap<String, RelativeLayout>();
		setTitleBarText(R.string.tts_manage_title);
		//隐藏Top
		findViewById(com.renvilia.reader.ui.R.id.auto_download_layout).setVisibility(View.GONE);
		com.neusoft.track.util.Logger.debug("DevLog", "setTitle : "+getClass());
		pluginListLayout = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.plugin_manage_layout);
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final int pluginItemHeight = (int)getResources().getDimension(R.dimen.plugin_manage_item_height);
		// Every row gets the same full-width layout with the fixed item height from resources.
		itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pluginItemHeight);
		autoDownloadLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.auto_download_layout);
		autoDownloadHintText = (TextView) findViewById(com.renvilia.reader.ui.R.id.auto_download_hint_txt);
		autoDownloadHintText.setText("WI-FI自动下载额外语音，以获得最佳体验");
		autoDownloadCloseImage =(ImageView) findViewById(com.renvilia.reader.ui.R.id.auto_download_close_img);

		// The close icon gets a listener holding this activity.
		autoDownloadCloseImage.setOnClickListener(new TtsHideClickListener(this));
		// The normal speech row is added first and the online row second; both go into the map
		// under their pluginId so other code can find a row by id.
		PluginInfoData normalTTSInfo = new Plugin0406().buildPluginInfo(this);
		RelativeLayout normalTTSItem = createPluginItem(normalTTSInfo);
		pluginListLayout.addView(normalTTSItem, itemLayoutParams);
		pluginViewsById.put(normalTTSInfo.pluginId, normalTTSItem);

		PluginInfoData onlineTTSInfo = new Plugin0407().buildPluginInfo(this);
		RelativeLayout onlineTTSItem = createPluginItem(onlineTTSInfo);
		pluginListLayout.addView(onlineTTSItem, itemLayoutParams);
		pluginViewsById.put(onlineTTSInfo.pluginId, onlineTTSItem);


		//判断Wi-Fi自动下载是否开启
		if (!ReaderSettings.isAutoDownloadPromptShown()
				&& PluginManager.getInstance().isDownloading()) {
			if (isBothAutoDownloadOn()) {
				autoDownloadLayout.setVisibility(View.GONE);
				ReaderSettings.markAutoDownloadPromptShown();
			} else if (isNoPluginBusy()
					&& ReaderSettings.shouldShowAutoDownloadPrompt()) {
				autoDownloadLayout.setVisibility(View.VISIBLE);

			} else {
				autoDownloadLayout.setVisibility(View.GONE);
			}
		} else {
			autoDownloadLayout.setVisibility(View.GONE);
		}
		
		Intent intent = getIntent();
		// Both extras default to false when the intent lacks them.
		startTtsOnLaunch = intent.getBooleanExtra("tag_start_tts", false);
		aboveOffice = intent.getBooleanExtra("above_office",false);
		// The plugin list request is sent last, after the rows and intent flags are set.
		requestPluginList();
	}

	// 普通语音和在线语音的Wi-Fi自动下载是否同时打开
	static boolean isBothAutoDownloadOn() {
		// Despite the comment above, this only checks that both plugins are installed according to
		// PluginManager.
		return PluginManager.isPlugin0407Installed() && PluginManager.isPlugin0406Installed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		// The first action is also the one broadcast by the uninstall branch of onActionSelected,
		// so this page's receiver sees its own uninstall while it is resumed.
		filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
		filter.addAction("stop_download_ttscom.ophone.reader.ui");
		// Registered here and unregistered in onPause, so the receiver only runs while the page is
		// in the foreground.
		registerReceiver(this.stateReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(stateReceiver!=null)
			unregisterReceiver(stateReceiver);
		// Leaving the page resets the three plugin tip flags to false.
		ReaderSettings.setPluginTipShown(false);
		ReaderSettings.setPluginUpdateTipShown(false);
		ReaderSettings.setPluginDownloadTipShown(false);
	}

	/**
	 * Returns false as soon as any row's data is DOWNLOADING or WAITING; an empty map returns
	 * true. Rows with no tag are skipped.
	 */
	public static boolean isNoPluginBusy() {
		for (final String pluginId : pluginViewsById.keySet()) {
			final RelativeLayout layout = pluginViewsById.get(pluginId);
			final PluginInfoData data = (PluginInfoData) layout.getTag();
			if (data != null
					&& (data.state == DownloadState.DOWNLOADING
							|| data.state == DownloadState.WAITING)) {
				return false;
			}
		}
		return true;
	}
	

	private RelativeLayout createPluginItem(PluginInfoData data) {
		// The row is inflated with no parent; onCreate adds it to the list with the shared layout
		// params.
		currentItemLayout = (RelativeLayout)inflater.inflate(com.renvilia.reader.ui.R.layout.tts_item, null);
		((ImageView) currentItemLayout.findViewById(com.renvilia.reader.ui.R.id.plugin_item_icon))
				.setBackgroundDrawable(ResourceUtils.getDrawable(data.iconRes));
		((TextView)currentItemLayout.findViewById(com.renvilia.reader.ui.R.id.plugin_item_name)).setText(data.nameRes);
		((TextView)currentItemLayout.findViewById(com.renvilia.reader.ui.R.id.plugin_item_size)).setText(data.size);		
		currentItemLayout.setOnClickListener(itemClickListener);
		// A row with pluginId "normal" gets no long-press handler, so it never reaches the delete
		// or uninstall dialog.
		if (!data.pluginId.equals("normal")) {
			currentItemLayout.setOnLongClickListener(itemLongClickListener);
		}
		// The tag is set before any updateItemStatus call, because that method reads the data back
		// from the tag.
		currentItemLayout.setTag(data);
		if (data.installed) {
			// For an installed 0406 or 0407 whose enabled or Wi-Fi setting is on, the state comes
			// from the stored plugin config instead of the data as built.
			if (("0406".equals(data.pluginId) && ReaderSettings
					.isPlugin0406Enabled())
					|| ("0407".equals(data.pluginId) && ReaderSettings
							.isPlugin0407Enabled())
					|| ("0406".equals(data.pluginId) && ReaderSettings
							.isPlugin0406Wifi())
					|| ("0407".equals(data.pluginId) && ReaderSettings
							.isPlugin0407Wifi())) {				
				// 取得插件当前状态
				String pluginStatus = NetworkConfig.getPluginConfig(data.pluginId,
						"status");
				// 获取插件的总大小和已下载大小
				data.totalSize = NetworkConfig.getPluginConfig(data.pluginId,
						"totalSize");
				data.downloadSize = NetworkConfig.getPluginConfig(data.pluginId,
						"downloadSize");
				// Codes "0" to "8" each map to a state. Any other code leaves data.state as it was
				// and redraws it. For example, "1" gives DOWNLOADING and a spinner.
				if (pluginStatus != null) {
					if (pluginStatus
							.equals("0")) {
						// Status "0" with either stored size missing counts as never started
						// (CAN_DOWNLOAD); with both sizes present it resumes as PAUSE.
						if (data.totalSize == null || data.downloadSize == null) {
							data.state = DownloadState.CAN_DOWNLOAD;
						} else {
							data.state = DownloadState.PAUSE;
						}
					} else if (pluginStatus
							.equals("1")) {
						data.state = DownloadState.DOWNLOADING;
					} else if (pluginStatus
							.equals("2")) {
						data.state = DownloadState.INSTALLING;
					} else if (pluginStatus
							.equals("3")) {
						data.state = DownloadState.CAN_USE;
					} else if (pluginStatus
							.equals("4")) {
						data.state = DownloadState.CAN_UPDATE;
					} else if (pluginStatus
							.equals("5")) {
						data.state = DownloadState.PAUSE;
					} else if (pluginStatus
							.equals("6")) {
						data.state = DownloadState.WAITING;
					} else if (pluginStatus
							.equals("7")) {
						data.state = DownloadState.USING;
					} else if (pluginStatus
							.equals("8")) {
						data.state = DownloadState.CAN_INSTALL;
					}
					updateItemStatus(currentItemLayout, data.state);
				} else {
					// An installed plugin with no stored status is offered as an update.
					updateItemStatus(currentItemLayout,
							DownloadState.CAN_UPDATE);
				}				
			} else {
				// An installed plugin whose settings are all off is shown as in use.
				updateItemStatus(currentItemLayout,
						DownloadState.USING);
			}
		} else {
			// A plugin that is not installed keeps the state it was built with.
			updateItemStatus(currentItemLayout, data.state);
		}
		return currentItemLayout;
	}

	static void updateItemStatus(RelativeLayout itemView, DownloadState newState) {
		PluginInfoData data = (PluginInfoData) itemView.getTag();
		// For an enabled 0406 or 0407 the sizes are reloaded from the stored config before
		// redrawing, so the progress text uses current values.
		if (("0406".equals(data.pluginId) && ReaderSettings.isPlugin0406Enabled())
				|| ("0407".equals(data.pluginId) && ReaderSettings.isPlugin0407Enabled())) {
			data.totalSize = NetworkConfig.getPluginConfig(data.pluginId,
					"totalSize");
			data.downloadSize = NetworkConfig.getPluginConfig(data.pluginId,
					"downloadSize");
		}
		if (data != null) {
			data.state = newState;
		}			

		TextView clickButton = (TextView)itemView.findViewById(com.renvilia.reader.ui.R.id.plugin_item_click);
		TextView subText = (TextView)itemView.findViewById(com.renvilia.reader.ui.R.id.plugin_item_status);
		LinearLayout subTextLayout = (LinearLayout)itemView.findViewById(com.renvilia.reader.ui.R.id.plugin_item_status_layout);
		LoadingHintViewSmall loadingImage = (LoadingHintViewSmall)itemView.findViewById(com.renvilia.reader.ui.R.id.loading_data_view_anim);
		switch(newState){
		case CAN_DOWNLOAD:	//可下载
			// Marking a plugin as downloadable also clears its installed flag; CAN_USE below sets
			// it again.
			data.installed = false;
			clickButton.setText(R.string.plug_in_manage_status_download);
			clickButton.setVisibility(View.VISIBLE);
			subTextLayout.setVisibility(View.GONE);
			loadingImage.setVisibility(View.INVISIBLE);
			break;
		case DOWNLOADING:	//正在下载
			clickButton.setText(R.string.plug_in_manage_status_pause);
			subTextLayout.setVisibility(View.VISIBLE);
			loadingImage.setVisibility(View.VISIBLE);
			// The animation is only started when it is not already running, so repeated progress
			// updates do not restart it.
			if (!loadingImage.isLoading()) {
				loadingImage.start();
			}

			double totalSize = StringUtils2.toDoubleOrDefault(data.totalSize,
					0.0);
			// Progress is downloadSize divided by totalSize, shown as a percent with at least two
			// decimals. For totalSize "200" and downloadSize "50" the ratio is 0.25, shown as
			// 25.00% in most locales. A total that comes out as 0 shows the connecting text
			// instead.
			if (totalSize != 0) {
				try {
					double downloadsize = Double
							.parseDouble(data.downloadSize)
							/ totalSize;
					NumberFormat formatter = NumberFormat.getPercentInstance();
					formatter.setMinimumFractionDigits(2);
					String str = formatter.format(downloadsize);
					subText.setText(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				subText.setText(R.string.plug_in_manage_status_connecting);
			}
			break;
		case WAITING:	//等待下载
			clickButton.setText(R.string.plug_in_manage_status_pause);
			subTextLayout.setVisibility(View.VISIBLE);
			loadingImage.setVisibility(View.VISIBLE);
			if (!loadingImage.isLoading()) {
				loadingImage.start();
			}
			subText.setText(R.string.plug_in_manage_status_waiting);
			break;
		case CAN_INSTALL:	//可安装
			clickButton.setText(R.string.plug_in_manage_status_install);
			subTextLayout.setVisibility(View.GONE);
			loadingImage.setVisibility(View.INVISIBLE);
			break;
		case INSTALLING:	//安装中
			// Installing keeps the pause label and does not change the status layout's visibility.
			clickButton.setText(R.string.plug_in_manage_status_pause);
			subText.setText(R.string.plug_in_manage_status_installing);
			loadingImage.setVisibility(View.INVISIBLE);
			break;
		case CAN_USE:	//可使用
			data.installed = true;
			clickButton.setVisibility(View.VISIBLE);
			clickButton.setText(R.string.plug_in_manage_status_use);
			subText.setText("");
			subTextLayout.setVisibility(View.GONE);
			loadingImage.setVisibility(View.INVISIBLE);
			break;
		case CAN_UPDATE:	//可更新
			clickButton.setText(R.string.plug_in_manage_status_update);
			subTextLayout.setVisibility(View.GONE);
			loadingImage.setVisibility(View.INVISIBLE);
			break;
		case USING:	//使用中
			// An in-use plugin has no action button; only the installed text stays visible.
			clickButton.setVisibility(View.GONE);
			subTextLayout.setVisibility(View.VISIBLE);
			loadingImage.setVisibility(View.GONE);
			subText.setText(R.string.plug_in_manage_status_installed);
			break;
		case PAUSE:	//暂停
			clickButton.setText(R.string.plug_in_manage_status_continue);
			subTextLayout.setVisibility(View.GONE);
			loadingImage.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The static map and hint layout are cleared here so they do not keep views after the page
		// ends.
		if (pluginViewsById != null) { 
			pluginViewsById.clear();
		}
		pluginViewsById = null;
		autoDownloadLayout = null;
		
		if (pluginListLayout != null) { 
			pluginListLayout.removeAllViews();
			pluginListLayout = null;
		}
		
		if (pendingItemLayout != null) { 
			pendingItemLayout.removeAllViews();
			pendingItemLayout = null;
		}
		
		if (currentItemLayout != null) { 
			currentItemLayout.removeAllViews();
			currentItemLayout = null;
		}
		 
	}

	final void requestPluginList() {
		// The response goes to downloadCallback, which is created when the activity is built.
		pluginListRequest = new PluginListRequest(downloadCallback,GetPluginListRsp.class);
		pluginListRequest.sendRequest();
	}

	@Override
	public final void onActionSelected(int action_id) {
		if (pendingItemLayout != null) {
			PluginInfoData data = (PluginInfoData)pendingItemLayout.getTag();
			if (data != null) {
				// Action 1 is delete and 2 is uninstall, matching the types given to
				// showConfirmDialog. Any other action changes nothing, but the pending row is
				// still cleared.
				switch (action_id) {
				//长按列表框选择删除
				case 1:
				PluginInfoData data1 = (PluginInfoData) pendingItemLayout.getTag();
				DownloadItem downloadData = new DownloadItem();
				downloadData.sourceUrl = data1.url;
				downloadData.name = data1.pluginId;
				// The delete request has isDeleted false only while the plugin is downloading;
				// every other listed state sets true.
				switch (data1.state) {
				case DOWNLOADING:
					downloadData.isDeleted = false;
					break;
				case CAN_DOWNLOAD:
				case CAN_INSTALL:
				case INSTALLING:
				case CAN_UPDATE:
				case USING:
				case PAUSE:
				case CAN_USE:
				case WAITING:
					downloadData.isDeleted = true;
					break;
				}
				
				downloadRequest = new PluginDownloadPresenter(
						handler,
						DownloadAction.DOWNLOAD_PLUGIN_DELETE);
				PluginDownloadPresenter.isRunning = false;
				Bundle params2 = new Bundle();
				params2.putSerializable("downloadData", downloadData);
				params2.putString("file_suffix", "zip");
				params2.putString("url", data1.url);
				downloadRequest.prepareRequest(params2);

				// After the request, the local file and the stored config are removed and the
				// progress is reset to "0.0", so a new createPluginItem finds no status for this
				// plugin.
				PluginManager.deletePath(data.localPath);
				NetworkConfig.removePluginConfig(data.pluginId);
				data.downloadSize = "0.0";
				// 当取消安装插件时，恢复到插件更新按钮
				if (("0406".equals(data.pluginId) && PluginManager.isPlugin0406Installed())
						|| ("0407".equals(data.pluginId) && PluginManager
								.isPlugin0407Installed())) {
					updateItemStatus(pendingItemLayout,
							DownloadState.CAN_UPDATE);
				} else {
					updateItemStatus(pendingItemLayout,
							DownloadState.CAN_DOWNLOAD);
				}
					break;
				//长按列表框选择卸载
				case 2:
					// Uninstall deletes the plugin directory, not the downloaded file, and then
					// tells listeners by broadcast with the plugin id under the key "PIUGIN_ID".
					PluginManager.deletePath(data.pluginPath);
					data.downloadSize = "0.0";
					updateItemStatus(pendingItemLayout,
							DownloadState.CAN_DOWNLOAD);
					Intent intent = new Intent(
							"PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
					intent.putExtra("PIUGIN_ID", data.pluginId);
					sendBroadcast(intent);
					break;
				}
				pendingItemLayout = null;
			}
		}
	}
	
	/**
	 * These listeners are field initializers, so they exist before onCreate runs and
	 * createPluginItem can attach them to rows.
	 */
	private View.OnClickListener itemClickListener = new TtsItemClickListener(this);

	private View.OnLongClickListener itemLongClickListener = new TtsItemLongClickListener(this);
	
	public RequestCallback downloadCallback = new TtsPluginListListener(this);
	
	private BroadcastReceiver stateReceiver = new TtsBroadcastReceiver(this);

	@Override
	public void onBookStoreClickListener() {
		super.onBookStoreClickListener();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent evt) {
		boolean keyHandled = false;
		// On back, if the page was opened from the office reader, that reader is started and this
		// page finishes, and the key is reported as not handled.
		if (evt.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(showOfficeReaderIfNeeded()){
				finish();
			}else{
				keyHandled = super.onKeyUp(keyCode, evt);
			}
		} else {
			keyHandled = super.onKeyUp(keyCode, evt);
		}
		return keyHandled;
	}
	
	private boolean showOfficeReaderIfNeeded(){
		if(aboveOffice){
			Intent intent = new Intent();
			intent.setClassName("com.renvilia.reader.office",
					"com.renvilia.reader.ui.office.OfficeReader");
			intent.putExtra("STARTFROMMAINAPP", true);
			startActivity(intent);
			// The flag is cleared, so only the first back press returns to the office reader.
			aboveOffice = false;
			return true;
		}
		return false;
	}
	
	@Override
	public void onBackClickListener() {
		if(showOfficeReaderIfNeeded()){
			finish();
		}else{
			super.onBackClickListener();
		}	
	}

	// 开始下载插件，需检查下载地址和剩余存储空间
	static void startDownload(TTSManagement management, RelativeLayout itemView) {
		PluginInfoData data = (PluginInfoData) itemView.getTag();
		// An installed 0406 or 0407 whose enabled setting is off is skipped with no message; any
		// other plugin id always passes this check.
		if ((!PluginManager.isPlugin0406Installed() || !"0406".equals(data.pluginId) || ReaderSettings.isPlugin0406Enabled())
				&& (!PluginManager.isPlugin0407Installed() || !"0407".equals(data.pluginId) || ReaderSettings.isPlugin0407Enabled())) {
			// A missing URL is filled from the fetched plugin list using ids that start with this
			// plugin's id; if several match, the last one in the list wins. A null list skips the
			// lookup.
			if (data.url == null && management.pluginInfoList != null) {
				for (PluginInfoData info : management.pluginInfoList) {
					if (info.pluginId.startsWith(data.pluginId)) {
						data.url = info.url;
					}
				}
			}
			if (data.url == null) {
				ToastUtils.show(management, management.getString(R.string.plug_in_cant_download_tip));
			} else {
				// The free-space threshold is 5,242,880 (5 × 1024 × 1024) on internal storage and
				// 20,971,520 (20 × 1024 × 1024) otherwise; below it a toast is shown and nothing
				// is downloaded.
				long requiredSpace = StorageUtils.isUsingInternalStorage() ? 5242880L : 20971520L;
				boolean enoughSpace;
				if (StorageUtils.getAvailableSpace() < requiredSpace) {
					ToastUtils.show(management, management.getString(R.string.download_notenough_space));
					enoughSpace = false;
				} else {
					enoughSpace = true;
				}
				if (enoughSpace) {
					DownloadItem downloadData = new DownloadItem();
					downloadData.pageCount = -data.pluginId.hashCode();
					downloadData.sourceUrl = data.url;
					downloadData.name = data.pluginId;
					downloadData.title = String.valueOf(data.nameRes);
					management.downloadRequest = new PluginDownloadPresenter(handler, DownloadAction.DOWNLOAD_PLUGIN);
					PluginDownloadPresenter.isRunning = false;
					Bundle params = new Bundle();
					params.putString("url", data.url);
					params.putString("download_id", data.pluginId);
					params.putString("file_suffix", "zip");
					// The start request also carries the unzip path and the plugin id as its
					// download id, which the pause request does not send.
					params.putString("UNZIP_PATH", PluginConfig.PLUGIN_UNZIP_PATH);
					params.putSerializable("downloadData", downloadData);
					management.downloadRequest.prepareRequest(params);
					StringBuffer speechParams = new StringBuffer().append("appid=YOUR_APP_ID")
							.append(new StringBuilder(",net_type=").append("custom").append(",proxy_host=")
							.append("tts.reader.example").append(",proxy_port=").append("8080").toString())
							.append(new StringBuilder(",besturl_search=0,server_url=")
							.append("http://msp.reader.example/msp.do").toString()).append(",lib_name=msc");
					// After the download request is prepared, the speech library is set up with a
					// comma-separated key=value settings string.
					SpeechUtility.createUtility(management.getApplicationContext(), speechParams.toString());
					DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal();
					int current = NotificationUtils.StatusCodes.STATE_WAITING;
					NotificationUtils.reset();
				}
			}
		}
	}
}
