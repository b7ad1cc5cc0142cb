/*
 * Handler callback that turns download status messages into plugin row updates. Each message
 * bundle carries a DownloadItem under "plugin_down_data" and a request body under "download". A
 * delete request removes the plugin's network config and returns true. Otherwise the row for
 * downloadItem.name in TTSManagement.pluginViewsById has its PluginInfoData tag refreshed, a track
 * event is logged, and the row state is set from statusIndex.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.config.storage.ResourcePaths.DownloadState;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.utils.AppConstants;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

/**
 * 插件下载状态回调监听
 */
final class TtsDownloadCallback implements Handler.Callback {

	TtsDownloadCallback() {

	}

	@Override
	public boolean handleMessage(final Message msg) {
		Bundle bundle = msg.getData();
		boolean cancel = false;
		DownloadItem downloadItem = (DownloadItem)bundle.getSerializable("plugin_down_data");
		downloadContent requestBody = (downloadContent)bundle.getSerializable("download");
		
		DownloadAction requestMsgType = requestBody.getRequestMsgType() ;
		if (requestMsgType == DownloadAction.DOWNLOAD_PLUGIN_DELETE) {
			// 删除插件
			NetworkConfig.removePluginConfig(downloadItem.name);
			cancel = true;
			// Returning true tells the Handler the message is handled. Every other path returns
			// false.
			return cancel;
		}
		
		
		// No row map means the screen isn't built, so the status is dropped.
		if( null == TTSManagement.pluginViewsById){
			//如果为空则不需要更新的了
			return cancel;
		}
		RelativeLayout pluginLayout = (RelativeLayout)TTSManagement.pluginViewsById.get(downloadItem.name);
		// An item name with no matching row is ignored.
		if(pluginLayout == null)
		{
			return cancel;
		}
		
		PluginInfoData actInfo = (PluginInfoData)pluginLayout.getTag();
		// Values are mapped as fileStatus to downloadSize, path to totalSize and updateText to
		// localPath, and the track log text below reads them back.
		actInfo.downloadSize = String.valueOf(downloadItem.fileStatus);
		actInfo.totalSize = downloadItem.path;

		actInfo.localPath = downloadItem.updateText;
		// The event code is the prefix string concatenated with the number trackCodeBase + 9102.
		String code2 = AppConstants.trackCodePrefix + (AppConstants.trackCodeBase + 9102);
		CMTrackLog trackLog = CMTrackLog.getInstance();
		NetworkConfig.getContext();
		trackLog.logEvent(new TrackEvent("Service", code2), null, "contentID : " + downloadItem.name + " downloadSize: " + actInfo.downloadSize + ",totalSize: " + actInfo.totalSize + ",setupFilePath: " + actInfo.localPath);
		
		// The hint is hidden on any status other than 0, but only when font auto-download is off
		// and isNoPluginBusy agrees.
		if((downloadItem.statusIndex != 0) && (!AppPreferences.isAutoDownloadFont()) && (true == TTSManagement.isNoPluginBusy())){
			TTSManagement.autoDownloadLayout.setVisibility(View.GONE);
			AppPreferences.clearDisplayDownloadVoiceHint();
		}
		// 更新下载状态
		switch (downloadItem.statusIndex) {
		// Mapping: 0 becomes DOWNLOADING, 1 becomes PAUSE, 3 becomes INSTALLING and 4 becomes
		// PAUSE. Status 2 and any other value leave the row unchanged.
		case 0:
			//正在下载中
			TTSManagement.updateItemStatus(pluginLayout,DownloadState.DOWNLOADING);
			break;
		case 1:
			// A row already in CAN_DOWNLOAD stays there on status 1 instead of becoming PAUSE.
			if(actInfo.state != DownloadState.CAN_DOWNLOAD){
				TTSManagement.updateItemStatus(pluginLayout,DownloadState.PAUSE);
			}
			break;
		case 3:
			//安装中
			TTSManagement.updateItemStatus(pluginLayout,DownloadState.INSTALLING);
			break;
		case 4:
			//暂停下载中
			TTSManagement.updateItemStatus(pluginLayout,DownloadState.PAUSE);
			break;
		default:
			break;

		}
		return cancel;
	}
	
}
