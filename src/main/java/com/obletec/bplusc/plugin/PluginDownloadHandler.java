/*
 * Handles download progress messages for the plugin that PluginInfo is showing, reading a
 * DownloadItem (plugin_down_data) and a downloadContent (download) from the message bundle.
 * Relevant messages copy their progress onto the item view's tagged plugin, log a service event
 * and map statusIndex to a status-view state. Returning true marks a message as handled; returning
 * false lets the Handler process it too.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.config.storage.ResourcePaths.DownloadState;
import com.obletec.config.storage.ResourcePaths.PlugInType;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.common.NotificationUtils;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.DownloadTypes.DownloadStatus;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.text.NumberFormat;

/**
 * 下载插件的Handler
 * 处理下载状态的更新
 */
final class PluginDownloadHandler implements Handler.Callback {
	
	PluginDownloadHandler() {}

	@Override
	public final boolean handleMessage(Message msg) {
		Bundle bundle = (Bundle) msg.getData();
		DownloadItem downloadData = (DownloadItem) bundle.getSerializable("plugin_down_data");

		// Only messages whose name matches PluginInfo.currentPluginId go further; a null on either
		// side ends handling.
		if (downloadData.name == null || PluginInfo.currentPluginId == null) {
			return true;
		}				

		if (!downloadData.name.equals(PluginInfo.currentPluginId)) {
			return true;
		}

		downloadContent content = (downloadContent) bundle.getSerializable("download");
		// A delete request drops the stored plugin config and skips every view update.
		if (content.getRequestMsgType() == DownloadAction.DOWNLOAD_PLUGIN_DELETE) {
			NetworkConfig.removePluginConfig(downloadData.name);
			return true;
		}

		if (downloadData.statusIndex == 3) {
			NetworkConfig.getContext();
			DownloadStatus.DOWNLOAD_FINISH.ordinal();
			int finishedCode = NotificationUtils.StatusCodes.STATE_FINISHED;
			NotificationUtils.reset();
		}

		if (PluginInfo.itemView == null) {
			return false;
		}				

		// Progress is written onto the PluginInfoData tagged on the item view, reusing
		// DownloadItem fields: fileStatus as the downloaded size, path as the total size and
		// updateText as the install file path.
		PluginInfoData oldPlugin = (PluginInfoData) PluginInfo.itemView.getTag();

		// 设置已下载大小、文件大小和安装文件路径
		oldPlugin.downloadSize = String.valueOf(downloadData.fileStatus);
		oldPlugin.totalSize = downloadData.path;
		oldPlugin.localPath = downloadData.updateText;

		String eventCode = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 9107);
		CMTrackLog trackLog = CMTrackLog.getInstance();
		NetworkConfig.getContext();
		trackLog.logEvent(new TrackEvent("Service", eventCode), null,
				"contentID : " + downloadData.name + " downloadSize: " + oldPlugin.downloadSize + ",totalSize: " + oldPlugin.totalSize +",setupFilePath: "+ oldPlugin.localPath);

		// For plugin 0204 while PluginInfo is active, the stored office size (default 7581973.0
		// bytes) is shown in megabytes with at most two decimals. For example, 7581973 / 1024 /
		// 1024 ≈ 7.23 gives "7.23M", and a value that formats as "0" is not shown. The new
		// totalSize is then saved for the next display.
		if (oldPlugin.pluginId.equals("0204") && PluginInfo.isActive) {
			double fileSet = StringUtils2.parseDoubleOr(AppPreferences.getOfficeSize(), 7581973.0);
			fileSet = fileSet / 1024 / 1024;
			NumberFormat nFormat = NumberFormat.getNumberInstance();
			nFormat.setMaximumFractionDigits(2);
			if (nFormat.format(fileSet) != null && !nFormat.format(fileSet).equals("0")) {
				PluginInfo.sizeView.setText(nFormat.format(fileSet) + "M");
			}
			AppPreferences.setOfficeSize(oldPlugin.totalSize);
			PluginInfo.setInactive();
		}

		switch (downloadData.statusIndex) {
			case 0:// DOWNLOADING
				PluginInfo.updateStatusView(DownloadState.DOWNLOADING);
				break;
			// Status 1 refreshes the view only when the plugin is already paused; status codes not
			// listed here change nothing.
			case 1:
				if (oldPlugin.state == DownloadState.PAUSE) {
					PluginInfo.updateStatusView(DownloadState.PAUSE);
				}
				break;
			case 3:// DOWNLOAD_FINISH，进入安装过程
				//!对于zip文件，是在下载完之后，直接进行解压操作，不展示"点击安装"的status
				if (downloadData.progress != PlugInType.ZIP_PLUG_IN.ordinal()) {
					PluginInfo.updateStatusView(DownloadState.CAN_INSTALL);	
				}
				break;
			case 4:// PAUSE
				PluginInfo.updateStatusView(DownloadState.PAUSE);
				break;
		}

		return false;
	}

}
