/*
 * Applies the result of a ZIP unzip broadcast to the plugin detail screen. A result is used only
 * when PluginInfo.itemView exists, the id and success flag are non-empty, and the tagged plugin
 * has the same id as the broadcast, so results for other plugins are dropped. For ids 0203 and
 * 0202, success marks the plugin installed and shows USING with a tracking event, while "false"
 * resets installed and downloadSize and shows CAN_DOWNLOAD. Any other success value is ignored.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.config.storage.ResourcePaths.DownloadState;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * 处理ZIP解压缩完成事件的Receiver
 *
 */
final class PluginUnzipResultReceiver extends BroadcastReceiver {
	
	final PluginInfo pluginInfo;
	
	PluginUnzipResultReceiver(PluginInfo pluginInfo) {
		this.pluginInfo = pluginInfo;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {						// ZIP文件安装后，应修改插件状态为已安装状态
		String action = intent.getAction();
		String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
		String isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
		
		if(PluginInfo.itemView == null) {
			return;
		}
		
		PluginInfoData pluginInfoData = (PluginInfoData)PluginInfo.itemView.getTag();
		
		if (pluginId == null || pluginId.equals("") || isSuccess == null || isSuccess.equals("") || pluginInfoData == null) {
			return;
		}
		
		if (action.equals("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui")) {
			if (isSuccess.equals("true")) {
				if (pluginId.equals("0203") && pluginInfoData.pluginId.equals("0203")) {
					pluginInfo.pluginData.installed = true;
					PluginInfo.updateStatusView(DownloadState.USING);
					PerformanceTracker.trackEvent(context, "person_settings_plugs_installPDF");
				} 
				else if (pluginId.equals("0202") && pluginInfoData.pluginId.equals("0202")) {
					// On success for 0202, the installed flag is updated only when pluginData
					// exists, but the view is refreshed either way.
					if(pluginInfo.pluginData != null) {
						pluginInfo.pluginData.installed = true;
					}
					PluginInfo.updateStatusView(DownloadState.USING);
					PerformanceTracker.trackEvent(context, "person_settings_plugs_installVideo");
				}
			} else if (isSuccess.equals("false")) {
				if (pluginId.equals("0203") && pluginInfoData.pluginId.equals("0203")) {
					pluginInfo.pluginData.installed = false;
					pluginInfo.pluginData.downloadSize = "0.0";
					PluginInfo.updateStatusView(DownloadState.CAN_DOWNLOAD);		
				} 
				else if (pluginId.equals("0202") && pluginInfoData.pluginId.equals("0202")) {
					pluginInfo.pluginData.installed = false;
					pluginInfo.pluginData.downloadSize = "0.0";
					PluginInfo.updateStatusView(DownloadState.CAN_DOWNLOAD);		
				}
			}
		}
	}
}
