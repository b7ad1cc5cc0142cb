/*
 * Shows a detail page for one plugin, picked by the id in the launching intent, and drives its
 * download, pause, delete-file and uninstall actions. onCreate builds a PluginInfoData through
 * PluginManager's builder, stores it as the tag of a static layout and fills the views;
 * updateStatusView later reads that tag back and maps each DownloadState onto the action button
 * and status texts. Only one live instance is kept: the static instance, views and plugin id are
 * shared with the helper listeners and the download handler, and onDestroy clears them only when
 * the dying activity is that instance. Download, pause and delete each build a DownloadItem keyed
 * by the negated hash of the plugin id and pass it to a PluginDownloadPresenter bound to the
 * shared handler.
 */
package com.obletec.bplusc.plugin;

import com.obletec.utils.DownloadTypes;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.launcher.PluginLauncher;
import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.model.reader.GetPluginListRsp;
import com.obletec.bplusc.presenter.chapter.PluginListRequest;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.obletec.config.storage.ResourcePaths.DownloadState;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.presenter.download.PluginDownloadPresenter;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ErrorCodes;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.track.TrackEvent;
import com.obletec.utils.report.ErrorReporter;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.StatManager;
import com.obletec.utils.storage.StorageUtils;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

import java.text.NumberFormat;
import java.util.List;

/**
 * 插件信息界面
 *
 */

public class PluginInfo extends SupportActivity implements PluginActionListener {
	
	/**
	 * Log tag used by reportPluginUrls.
	 */
	static String TAG = "PluginInfo";
	
	/**
	 * Data for the plugin on show; stays null when no builder exists for the id, and
	 * onActionSelected and startDownload then return early.
	 */
	PluginInfoData pluginData;
	
	/**
	 * Static so the static updateStatusView can relabel it; its text names the next action, not
	 * the current state.
	 */
	private static Button uninstallButton;

	/**
	 * Every PluginDownloadPresenter this page creates gets this one handler, so download results
	 * arrive at PluginDownloadHandler whichever instance started them.
	 */
	public static Handler handler = new Handler(new PluginDownloadHandler());
	
	static TextView sizeView;
	
	/**
	 * Its tag holds pluginData; updateStatusView returns at once while this is null, that is
	 * before onCreate sets it, when onCreate stopped early, or after onDestroy cleared it.
	 */
	static LinearLayout itemView;
	
	/**
	 * Set only once the plugin data was built, read through getCurrentPluginId and cleared by the
	 * owning instance in onDestroy.
	 */
	static String currentPluginId;
	
	long lastClickTime = 0;
	
	private RelativeLayout itemLayout;
	
	/**
	 * Becomes true only at the end of a complete onCreate; setInactive turns it off.
	 */
	static boolean isActive = false;

	/**
	 * 上一个页面传过来的插件状态
	 */
	private int initialStatus;
	
	
	/**
	 * When non-null, startDownload searches it for a download url if pluginData has none.
	 */
	List<PluginInfoData> pluginList;
	
	PluginListRequest listRequest;
	
	/**
	 * The one live page; a second onCreate that finds this set finishes itself at once.
	 */
	static PluginInfo instance;
	
	/**
	 * 添加广播
	 */	
	private BroadcastReceiver packageReceiver = new PluginInstallStatusReceiver(this);
	
	private BroadcastReceiver unzipReceiver = new PluginUnzipResultReceiver(this);
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		//注册广播
			IntentFilter intentFilter = new IntentFilter();
			// Package add and remove broadcasts let the page react when an APK plugin is installed
			// or removed.
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			intentFilter.addAction("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
			// Adding a data scheme makes this filter match only intents carrying package data, so
			// a plain unzip broadcast does not pass it; the separate filter below has no scheme
			// for that reason.
			intentFilter.addDataScheme("package");
			registerReceiver(packageReceiver, intentFilter);
			
			IntentFilter unzipFilter = new IntentFilter();
			unzipFilter.addAction("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
			registerReceiver(unzipReceiver, unzipFilter);
		
		// Receivers are registered before this check, so even a duplicate that finishes here has
		// them registered and the unconditional unregister in onDestroy finds them.
		if (instance != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (!instance.isDestroyed()) {
					finish();
				} else {
					finish();
				}
			} else {
				finish();
			}
			
			
			return;
		}
		
		// Claimed before the data is built, so if the builder yields nothing this activity still
		// blocks other instances until it is destroyed.
		instance = this;
		
		setContentView(com.renvilia.reader.ui.R.layout.plugin_info);
		
		String pluginId = getIntent().getStringExtra("PLUGIN_ID_TAG");
		
		// Falls back to CAN_DOWNLOAD's ordinal when the caller passed no status; only a
		// DOWNLOADING value has an effect below.
		initialStatus = getIntent().getIntExtra("PLUGINSTATUS", DownloadState.CAN_DOWNLOAD.ordinal());
		
		AbsPluginBuilder builder = PluginManager.createPluginBuilder(pluginId);
		if (builder != null) {
			pluginData = builder.buildPluginInfo(this);
		}
		// With no data or no id the layout stays shown but with no tag, no listeners and
		// currentPluginId still null.
		if (pluginData == null) {
			return;
		}
		if (pluginData.pluginId == null) {
			return;
		}
		
		itemView = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.plugin_info_layout);
		itemView.setTag(pluginData);
		
		currentPluginId = pluginId;
		
		String divider;
		
		setTitleBarText(getString(pluginData.nameRes));
		
		
		com.neusoft.track.util.Logger.debug("Orlen", "setTitle : " + getClass());
		
		TextView infoView = (TextView) findViewById(com.renvilia.reader.ui.R.id.plugin_item_name);
		infoView.setTextColor(ResourceUtils.getColor(R.color.Unite_Gray_High));
		infoView.setText(pluginData.nameRes);
		
		sizeView = (TextView) findViewById(com.renvilia.reader.ui.R.id.plugin_item_size);
		sizeView.setTextColor(ResourceUtils.getColor(R.color.Unite_Gray_High));
		
		// For this id the size comes from ReaderSettings as a byte count in text, with the given
		// default when parsing fails; dividing by 1024 twice gives megabytes, e.g. 1572864 bytes
		// gives 1.5 and the label "1.5M".
		if(pluginData.pluginId.equals("0204"))
		{
			double size = StringUtils2.parseDouble(ReaderSettings.getOfficePluginSize(),7581973.0);
			
			double sizetemp = size /1024/1024;
			NumberFormat format = NumberFormat.getNumberInstance();
			format.setMaximumFractionDigits( 2 );  
			// Two fraction digits at most, so a size under about 0.005 MB formats as "0" and the
			// builder's size text is shown instead.
			if( format.format( sizetemp ) == null || format.format( sizetemp ).equals("0"))
			{
				sizeView.setText(pluginData.size);
			}
			else
			{
				divider = format.format( sizetemp ) + "M";
				sizeView.setText(divider);
			}
		}
		else
			sizeView.setText(pluginData.size);
		
		uninstallButton = (Button) findViewById(com.renvilia.reader.ui.R.id.plugin_info_uninstall);
		uninstallButton.setOnClickListener(uninstallClickListener);
		uninstallButton.setVisibility(View.VISIBLE);
		
		TextView descView = (TextView) findViewById(com.renvilia.reader.ui.R.id.plugin_info_text);
		descView.setTextColor(ResourceUtils.getColor(R.color.Unite_Gray_High));
		
		// A DOWNLOADING status from the previous page overrides the built state so progress shows
		// at once; any other passed status is ignored.
		if (DownloadState.DOWNLOADING.ordinal() == initialStatus) {
			pluginData.state = DownloadState.DOWNLOADING;
		}
		updateStatusView(pluginData.state);
		
		// Only these three ids get a description; any other id keeps the layout's text.
		if (pluginData.pluginId.equals("0202")) {
			descView.setText(R.string.plug_in_info_video);
		} else if (pluginData.pluginId.equals("0203")) {
			descView.setText(R.string.plug_in_info_pdf);
		}else if (pluginData.pluginId.equals("0204")) {
			descView.setText(R.string.plug_in_info_office);
		}
		
		itemLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.plugin_item_layout);
		itemLayout.setOnLongClickListener(longClickListener);
		
		ImageView pluginIcon = (ImageView) findViewById(com.renvilia.reader.ui.R.id.plugin_item_icon);
		pluginIcon.setImageDrawable(ResourceUtils.getDrawable(pluginData.iconRes));
		
		loadPluginList();
		
		isActive = true;
		
		// Marks the 0204 plugin as viewed in ReaderSettings each time a full page for it opens.
		if(currentPluginId.equals("0204"))
			ReaderSettings.onOfficePluginViewed();	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 请求插件列表
	 */
	final void loadPluginList() {
		// A new request object replaces any earlier one; the response goes to listCallback.
		listRequest = new PluginListRequest(listCallback, GetPluginListRsp.class);
		listRequest.sendRequest();
	}
	
	/**
	 * 插件列表请求回调
	 */
	public RequestCallback listCallback = new PluginInfoListResponseListener(this);
	
	/**
	 * 平台下载模块
	 */
	PluginDownloadPresenter downloadTask;
	
	String fileSuffix;
	
	/**
	 * 按钮点击
	 */
	private View.OnClickListener uninstallClickListener = new PluginActionClickListener(this);
	
	/**
	 * 插件长按
	 */
	private View.OnLongClickListener longClickListener = new PluginLongClickListener(this);
	
	
	/**
	 * Static so the download handler and receivers can call it without a reference; it writes the
	 * status into the tagged data first, then relabels the row, and relies on uninstallButton,
	 * which onCreate sets in the same run as the tag.
	 */
	static void updateStatusView(DownloadState status) {
		
		if(itemView == null){
			return;
		}
		
		PluginInfoData data = (PluginInfoData) itemView.getTag();
		data.state = status;

		TextView progressView = (TextView) itemView.findViewById(com.renvilia.reader.ui.R.id.plugin_item_status);
		progressView.setTextColor(ResourceUtils.getColor(R.color.Unite_Gray_High));

		LinearLayout progressLayout = (LinearLayout) itemView.findViewById(com.renvilia.reader.ui.R.id.plugin_item_status_layout);
		progressLayout.setVisibility(View.VISIBLE);

		LoadingHintViewSmall hintView = (LoadingHintViewSmall) itemView.findViewById(com.renvilia.reader.ui.R.id.loading_data_view_anim);

		switch (status) {
			case CAN_DOWNLOAD:
				// Only CAN_DOWNLOAD clears installed and only CAN_USE sets it; every other state
				// leaves the flag as it was.
				data.installed = false;
				uninstallButton.setText(R.string.plug_in_manage_status_download);
				progressView.setText(R.string.plug_in_manage_status_uninstalled);

				hintView.setVisibility(View.INVISIBLE);
				break;
			case WAITING:
				uninstallButton.setText(R.string.plug_in_manage_status_pause);
				hintView.setVisibility(View.VISIBLE);
				if(!hintView.isLoading()) {
					hintView.start();
				}
				progressView.setText(R.string.plug_in_manage_status_connecting);

				break;
			case DOWNLOADING:
				
				// With no network the row shows the paused look, but data.state has already been
				// set to DOWNLOADING above.
				if(!NetworkManager.getInstance().isNetworkAvailable()){
					ToastUtils.showToast(NetworkConfig.getContext(),
							NetworkConfig.getContext().getString(R.string.network_error_hint));
					// 无网络时按暂停状态显示
					progressView.setText(R.string.plug_in_manage_status_continue);
					hintView.setVisibility(View.INVISIBLE);
					uninstallButton.setText(R.string.plug_in_manage_status_download);
					break;
				}
				
				uninstallButton.setText(R.string.plug_in_manage_status_pause);
				hintView.setVisibility(View.VISIBLE);
				if(!hintView.isLoading()) {
					hintView.start();
				}
				// Percent is downloadSize over totalSize, both parsed with 0.0 on failure; e.g.
				// 2500000 of 10000000 gives 0.25, shown as 25.00%. A zero or unparsable total
				// shows the connecting text instead of an infinite or NaN percent.
				double nTotalSize = StringUtils2.parseDouble(data.totalSize, 0.0);
				if (nTotalSize != 0.0) {
					double value = StringUtils2.parseDouble(data.downloadSize, 0.0);
					double fPercent = value / nTotalSize;
					NumberFormat format = NumberFormat.getPercentInstance();
					format.setMinimumFractionDigits(2);
					progressView.setText(format.format(fPercent));
					
				} else {
					progressView.setText(R.string.plug_in_manage_status_connecting);
				}

				break;
			case PAUSE:
				progressView.setText(R.string.plug_in_manage_status_continue);
				hintView.setVisibility(View.INVISIBLE);
				uninstallButton.setText(R.string.plug_in_manage_status_download);
				break;
			case CAN_INSTALL:
				uninstallButton.setText(R.string.plug_in_manage_status_install);
				progressView.setText(R.string.plug_in_manage_status_uninstalled);

				hintView.setVisibility(View.INVISIBLE);
				break;
			case INSTALLING:
				uninstallButton.setText(R.string.plug_in_manage_status_pause);
				progressView.setText(R.string.plug_in_manage_status_installing);

				hintView.setVisibility(View.INVISIBLE);
				break;
			case CAN_USE:
				data.installed = true;
				uninstallButton.setText(R.string.plug_in_manage_status_uninstall);
				progressView.setText(R.string.plug_in_manage_status_use);

				hintView.setVisibility(View.INVISIBLE);
				break;
			case CAN_UPDATE:
				uninstallButton.setText(R.string.plug_in_manage_status_update);
				// CAN_UPDATE shows the in-use text, since an older version is installed, and
				// offers update on the button.
				progressView.setText(R.string.plug_in_manage_status_using);

				hintView.setVisibility(View.INVISIBLE);
				break;
			case USING:
				hintView.setVisibility(View.INVISIBLE);
				progressView.setText(R.string.plug_in_manage_status_using);

				uninstallButton.setText(R.string.plug_in_manage_status_uninstall);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		
		//清除static
		if (instance == this) {
			currentPluginId = null;
			uninstallButton = null;
			instance = null;
			if(sizeView != null){
				sizeView = null;
			}
			if (itemView != null) {
				itemView.removeAllViews();
				itemView = null;
			}
		}
		// Per-instance fields, cleared for every instance whether or not it was the live one.
		if (itemLayout != null) {
			itemLayout.removeAllViews();
			itemLayout = null;
		}
		if (pluginList != null) {
			pluginList.clear();
			pluginList = null;
		}
		
		//反注册
			unregisterReceiver(packageReceiver);
			unregisterReceiver(unzipReceiver);

	}

	@Override
	public final void onActionSelected(int actionType) {
		if (pluginData == null) {
			return;
		}
		switch (actionType) {
		// 删除安装文件
		case 1:
			
			DownloadItem downloadData = new DownloadItem();
			// Keyed by the negated hashCode of the plugin id, the same key startDownload and
			// pauseDownload build, so all three describe the same entry for one plugin.
			downloadData.pageCount = -pluginData.pluginId.hashCode();
			downloadData.sourceUrl = pluginData.url;
			downloadData.name = pluginData.pluginId;
			
			// downloadStatus is 0 only while a download is running and 1 for every other listed
			// state; an unlisted state leaves the field's default.
			switch (pluginData.state) {
			case CAN_DOWNLOAD:
			case WAITING:
			case CAN_INSTALL:
			case INSTALLING:
			case CAN_USE:
			case CAN_UPDATE:
			case USING:
			case PAUSE:
				downloadData.downloadStatus = 1;
				break;
			case DOWNLOADING:
				downloadData.downloadStatus = 0;
				break;
			default:
				break;
			}
			
			downloadTask = new PluginDownloadPresenter(handler, DownloadAction.DOWNLOAD_PLUGIN_DELETE);
			Bundle bundle = new Bundle();
			bundle.putSerializable("downloadData", downloadData);
			bundle.putString("file_suffix", fileSuffix);
			bundle.putString("url", pluginData.url);
			downloadTask.prepareRequest(bundle);
			
			
			// The local file and stored network config are removed here after the presenter has
			// been handed the delete request.
			PluginManager.deletePath(pluginData.localPath);
			NetworkConfig.clearPluginConfig(pluginData.pluginId);
			
			// For 0204, an installed plugin stays in use after its setup file is deleted, so the
			// row shows USING; every other case falls back to CAN_DOWNLOAD.
			if(pluginData.pluginId.equals("0204") && pluginData.installed) {
				pluginData.downloadSize = "0.0";
				updateStatusView(DownloadState.USING);
			}else {
				pluginData.downloadSize = "0.0";
				updateStatusView(DownloadState.CAN_DOWNLOAD);
			}
			break;
			
		// 卸载
		case 2:
			// For 0202 a broadcast goes out before the plugin path is deleted.
			if (pluginData.pluginId.equals("0202")) {
				Intent intent = new Intent("action_delete_playvedioplugincom.ophone.reader.ui");

				sendBroadcast(intent);
			}
			PluginManager.deletePath(pluginData.pluginPath);
			
			pluginData.downloadSize = "0.0";
			updateStatusView(DownloadState.CAN_DOWNLOAD);
			
			// The caller gets RESULT_CANCELED after an uninstall.
			setResult(RESULT_CANCELED);
			
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 显示删除安装文件或卸载的确认对话框
	 */
	static void showConfirmDialog(PluginInfo info, int actionType) {
		// An action type other than 1 or 2 opens the dialog with a null message; the confirm
		// listener receives the action type and the dismiss listener the page.
		String message;
		switch (actionType) {
			case 1:
				message = info.getString(R.string.plug_in_manage_delete_setup_file);
				break;
			case 2:
				message = info.getString(R.string.plug_in_manage_uninstall_content);
				break;
			default:
				message = null;
				break;
		}
		CommonDialogs.showFullDialog(info, null, message, null, null, new PluginDialogConfirmListener(info, actionType),
				new PluginDialogDismissListener(info), null);
	}
	
	/**
	 * 上报视频、PDF、Office插件的下载地址
	 */
	static void reportPluginUrls(List list) {
		// Every element must be a PluginInfoData or the cast fails; only ids 0202, 0203 and 0204
		// add a line, each logged and appended, and an empty or unmatched list still sends a
		// report with empty text.
		StringBuilder builder = new StringBuilder();
		// The error code is the prefix followed by the base code plus 9106.
		String errorCode = ErrorCodes.ERROR_PREFIX + (ErrorCodes.ERROR_BASE + 9106);
		for (int i = 0; i < list.size(); i++) {
			PluginInfoData node = (PluginInfoData) list.get(i);
			if ("0204".equals(node.pluginId) || "0203".equals(node.pluginId) || "0202".equals(node.pluginId)) {
				String line = " :The pluginfo of plugin " + i + " :  pluginId: " + node.pluginId
						+ " plugName: " + node.pluginName + " updateURL: " + node.url;
				com.neusoft.track.util.Logger.info(TAG, line);
				builder.append(line);
			}
		}
		ErrorReporter reporter = ErrorReporter.getInstance();
		NetworkConfig.getContext();
		reporter.report(new TrackEvent("Service", errorCode), null, builder.toString());
	}
	
	static void startPlugin(PluginInfo info, String pluginPath) {
		PluginLauncher.launch(info, pluginPath);
	}
	
	/**
	 * 开始下载插件
	 */
	static void startDownload(PluginInfo info) {
		// Stops before touching the network when there is no data, no url or too little storage,
		// showing a toast for the last two.
		if (info.pluginData == null) {
			return;
		}
		// 没有下载地址时从插件列表中查找
		if (info.pluginData.url == null && info.pluginList != null) {
			// Every node whose id starts with the current id overwrites the url, so when several
			// match, the last one in list order wins.
			for (PluginInfoData node : info.pluginList) {
				if (node.pluginId.startsWith(info.pluginData.pluginId)) {
					info.pluginData.url = node.url;
				}
			}
		}
		if (info.pluginData.url == null) {
			ToastUtils.showToast(info, info.getString(R.string.plug_in_cant_download_tip));
			return;
		}
		// Needs 5,242,880 bytes (5 MB) free when an SD card is available and 20,971,520 bytes (20
		// MB) otherwise, checked against StorageUtils.getAvailableSize().
		long requiredSpace = StorageUtils.isSdCardAvailable() ? 5242880L : 20971520L;
		if (StorageUtils.getAvailableSize() < requiredSpace) {
			ToastUtils.showToast(info, info.getString(R.string.download_notenough_space));
			return;
		}
		// Only APK and ZIP types set a suffix; any other type keeps the previous fileSuffix, null
		// if none was ever set, and pause and delete reuse the same field.
		switch (info.pluginData.pluginType) {
			case APK_PLUG_IN:
				info.fileSuffix = "apk";
				break;
			case ZIP_PLUG_IN:
				info.fileSuffix = "zip";
				break;
			default:
				break;
		}
		DownloadItem downloadData = new DownloadItem();
		downloadData.pageCount = -info.pluginData.pluginId.hashCode();
		downloadData.sourceUrl = info.pluginData.url;
		downloadData.name = info.pluginData.pluginId;
		downloadData.contentName = String.valueOf(info.pluginData.nameRes);
		// The plugin type is sent as the decimal text of its enum ordinal, e.g. ordinal 1 becomes
		// "1".
		downloadData.typeName = String.valueOf(info.pluginData.pluginType.ordinal());
		info.downloadTask = new PluginDownloadPresenter(handler, DownloadAction.DOWNLOAD_PLUGIN);
		Bundle bundle = new Bundle();
		bundle.putString("url", info.pluginData.url);
		bundle.putString("download_id", info.pluginData.pluginId);
		bundle.putString("file_suffix", info.fileSuffix);
		bundle.putString("UNZIP_PATH", "/data/data/com.renvilia.reader.ui/Plugins/");
		bundle.putSerializable("downloadData", downloadData);
		info.downloadTask.prepareRequest(bundle);
		DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal();
		int eventType = StatManager.sInstance.eventType;
		StatManager.getInstance();
	}
	
	/**
	 * 暂停下载插件
	 */
	static void pauseDownload(PluginInfo info) {
		// Unlike startDownload it does no null check, so pluginData must already be built when
		// this is called.
		DownloadItem downloadData = new DownloadItem();
		downloadData.pageCount = -info.pluginData.pluginId.hashCode();
		downloadData.sourceUrl = info.pluginData.url;
		downloadData.name = info.pluginData.pluginId;
		downloadData.contentName = String.valueOf(info.pluginData.nameRes);
		info.downloadTask = new PluginDownloadPresenter(handler, DownloadAction.DOWNLOAD_PLUGIN_PAUSE);
		Bundle bundle = new Bundle();
		bundle.putSerializable("downloadData", downloadData);
		bundle.putString("file_suffix", info.fileSuffix);
		bundle.putString("url", info.pluginData.url);
		info.downloadTask.prepareRequest(bundle);
		DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal();
		int eventType = StatManager.sInstance.eventType;
		StatManager.getInstance();
	}
	
	/**
	 * Returns false in every case, so a caller can use it directly as a boolean result while
	 * clearing isActive.
	 */
	static boolean setInactive() {
		isActive = false;
		return false;
	}
	
	/**
	 * 获得当前查看插件的id
	 * @return currentPluginId 当前查看插件的id
	 */
	public static String getCurrentPluginId() {
		return currentPluginId;
	}
}
