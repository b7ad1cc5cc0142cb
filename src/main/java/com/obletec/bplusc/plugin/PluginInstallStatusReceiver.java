/*
 * Reacts to package add and remove broadcasts, and to the unzip-completed broadcast, for the
 * plugin held by the owning PluginInfo. The package name is taken from the intent data by
 * stripping the package: prefix, and any broadcast whose package differs from
 * pluginData.packageName is ignored. On add the view shows USING and the downloaded file and
 * plugin config are cleared; on removal the plugin is marked uninstalled and its file is deleted.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.config.storage.ResourcePaths.DownloadState;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * 用于监听安装完成的Receiver
 *
 */
final class PluginInstallStatusReceiver extends BroadcastReceiver {
	
	final PluginInfo pluginInfo;
	
	PluginInstallStatusReceiver(PluginInfo pluginInfo) {
		this.pluginInfo = pluginInfo;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {					
		String action = intent.getAction();
		String packageName = intent.getDataString();
		packageName = packageName.substring("package:".length());
		
		//确保此时的安装广播是来自此插件的广播
		if (!packageName.equals(pluginInfo.pluginData.packageName)) {
			return;
		}
				
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			PluginInfo.updateStatusView(DownloadState.USING);
			pluginInfo.pluginData.downloadSize = "0.0";
			PluginManager.deletePath(pluginInfo.pluginData.localPath);
			NetworkConfig.removePluginConfig(pluginInfo.pluginData.pluginId);
			PerformanceTracker.trackEvent(context, "person_settings_plugs_installOffice");
			
		}else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			pluginInfo.pluginData.installed = false;
			PluginInfo.updateStatusView(DownloadState.CAN_DOWNLOAD);
			PluginManager.deletePath(pluginInfo.pluginData.localPath);

		} else if (action.equals("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui")) {
			PluginInfo.updateStatusView(DownloadState.CAN_USE);
		}
	}
}
