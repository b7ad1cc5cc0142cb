/*
 * Drives a plugin's download, install and uninstall cycle from one button click. The plugin data's
 * current state picks an action, the action usually rewrites that state, and the shared status
 * view is refreshed from the new state at the end. Download, pause, install and dialog calls all
 * go through static PluginInfo helpers that are given the activity. Every early return calls
 * onClickEventExit first, so each enter call on the trace engine is paired with an exit.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

import com.obletec.config.storage.ResourcePaths.DownloadState;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.storage.StorageManager;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 控件操作点击事件
 *
 */
@NBSInstrumented
final class PluginActionClickListener implements View.OnClickListener {
	
	final PluginInfo pluginInfo;
	
	PluginActionClickListener(PluginInfo pluginInfo) {
		this.pluginInfo = pluginInfo;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Without plugin data there is no state to act on, so the click is ignored.
		if (pluginInfo.pluginData == null) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		
		switch(pluginInfo.pluginData.state) {
			//可下载状态
			case CAN_DOWNLOAD:
			//升级
			case CAN_UPDATE:
				
				switch (pluginInfo.pluginData.pluginType) {
					case APK_PLUG_IN:
						pluginInfo.fileSuffix = "apk";
						break;
					case ZIP_PLUG_IN:
						pluginInfo.fileSuffix = "zip";
						break;
				}
				
				if (!StorageManager.isExternalStorageMounted()) {
					ToastUtil.showToast(pluginInfo, 
							pluginInfo.getString(R.string.plug_in_no_sdcard_alert));
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				
				//检查网络状态，如果无网络，则进行提示并返回
				if (!NetworkMonitor.getInstance().isConnected()) {
					ToastUtil.showToast(pluginInfo, 
							pluginInfo.getString(R.string.network_error_hint)); 
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				
				// The state is set to DOWNLOADING before the download starts, so the final
				// updateStatusView call shows it.
				pluginInfo.pluginData.state = DownloadState.DOWNLOADING;
				
				// When downloadTask is null, loadPluginList runs first; both branches end in the
				// same startDownload call.
				if (pluginInfo.downloadTask != null) {
					PluginInfo.startDownload(pluginInfo);
				} else {
					pluginInfo.loadPluginList();
					PluginInfo.startDownload(pluginInfo);
				}
				break;
			//正在下载
			case DOWNLOADING:
			//等待下载
			case WAITING:
				//暂停下载
				pluginInfo.pluginData.state = DownloadState.PAUSE;
				PluginInfo.pauseDownload(pluginInfo);
				break;
			//可安装
			case CAN_INSTALL:
				
				// Install clicks within 10 seconds (10*1000 ms) of the last accepted one are
				// dropped. For example, a click 4000 ms after the last one returns without
				// touching the state or the view.
				if (System.currentTimeMillis() - pluginInfo.lastClickTime <= 10*1000) {
					NBSEventTraceEngine.onClickEventExit();
					return ;
				}
				pluginInfo.lastClickTime = System.currentTimeMillis();
				
				// A known local path installs directly. Otherwise a path is built from the url's
				// hash under StorageManager.rootPath + Reader/Books/ with an .apk suffix, and if
				// there is neither a path nor a url the view is reset to CAN_DOWNLOAD.
				if (pluginInfo.pluginData.localPath != null) {
					switch (pluginInfo.pluginData.pluginType) {
						case APK_PLUG_IN:
							PluginInfo.startPlugin(pluginInfo, pluginInfo.pluginData.localPath);
							break;
						case ZIP_PLUG_IN:
							// ZIP plugins are handed off by a broadcast that carries the archive
							// path, the target directory and the plugin id; nothing is sent if
							// NetworkConfig has no context.
							Intent intent = new Intent("PLUGIN_UNZIP_ACTIONcom.ophone.reader.ui");
							intent.putExtra("ZIP_PATH", pluginInfo.pluginData.localPath);
							intent.putExtra("UNZIP_PATH", "/data/data/com.renvilia.reader.ui/Plugins/");
							intent.putExtra("PLUGIN_ID_TAG", pluginInfo.pluginData.pluginId);
							if (NetworkConfig.getContext() != null) {
								NetworkConfig.getContext().sendBroadcast(intent);
							}
							break;
					}
				} else if (pluginInfo.pluginData.url != null) {
					pluginInfo.pluginData.localPath = StorageManager.rootPath + "Reader/Books/" + 
							NetworkConfig.hashOf(pluginInfo.pluginData.url) + ".apk";
					PluginInfo.startPlugin(pluginInfo, pluginInfo.pluginData.localPath);
				} else {
					// This path returns before the final refresh, so pluginData.state itself stays
					// CAN_INSTALL while only the view shows CAN_DOWNLOAD.
					PluginInfo.updateStatusView(DownloadState.CAN_DOWNLOAD);
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				break;
			//安装中
			case INSTALLING:
				//暂停安装
				pluginInfo.pluginData.state = DownloadState.PAUSE;
				PluginInfo.pauseDownload(pluginInfo);
				break;
			//可使用
			case CAN_USE:
			//使用中
			case USING:
				switch (pluginInfo.pluginData.pluginType) {
					//卸载插件  PACKAGE_REMOVED的广播已经处理卸载的事件
					case APK_PLUG_IN:
						PluginManager.uninstallPackage(pluginInfo, pluginInfo.pluginData.packageName);
						pluginInfo.fileSuffix = "apk";
						break;
					case ZIP_PLUG_IN:
						PluginInfo.showConfirmDialog(pluginInfo, 2);
						pluginInfo.fileSuffix = "zip";
						break;
				}
				break;
			//暂停下载
			case PAUSE:
				//检查网络状态，如果无网络，则进行提示并返回
				if (!NetworkMonitor.getInstance().isConnected()) {
					ToastUtil.showToast(pluginInfo, 
							pluginInfo.getString(R.string.network_error_hint)); 
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				
				pluginInfo.pluginData.state = DownloadState.DOWNLOADING;
				PluginInfo.startDownload(pluginInfo);
				break;
		}
		PluginInfo.updateStatusView(pluginInfo.pluginData.state);
		NBSEventTraceEngine.onClickEventExit();
	}
}
