/*
 * Receives the TTS plugin list reply for TTSManagement. On success it appends each returned entry
 * to management.pluginInfoList, creating the list if null. It then starts a row tapped before the
 * list arrived, copies URLs of differing versions into the on-screen rows, and logs the list. The
 * 7071 path offers a retry through TtsPluginListResendListener, which re-sends
 * management.pluginListRequest.
 */
package com.obletec.bplusc.plugin;

import com.obletec.config.storage.ResourcePaths.DownloadState;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.model.reader.GetPluginListRsp;
import com.obletec.bplusc.presenter.model.reader.PluginInfoBean;
import com.obletec.utils.net.RequestCallback;
import com.neusoft.track.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 插件列表的Request监听
 */
final class TtsPluginListListener extends RequestCallback {

	/**
	 * Management的句柄
	 */
	final TTSManagement management;

	/**
	 * 构造函数，目的是为了获取到发起请求的Management引用，在传给处理函数
	 * @param ttsManagementInstance
	 */
	TtsPluginListListener(final TTSManagement ttsManagementInstance) {
		super();
		// The manager whose list, pending row and request are read and written here.
		management = ttsManagementInstance;
	}

	/**
	 * Code 0 fills management.pluginInfoList and refreshes the list view. Code 7071 opens an error
	 * dialog whose retry resends pluginListRequest. Other codes are ignored, and Integer.parseInt
	 * throws on a null or non-numeric code.
	 */
	@Override
	public void onSuccess(final int id, final String code, final Object result,
			final Bundle bundle) {
		final int msgArg1 = Integer.parseInt(code);
		switch (msgArg1) {
		case 0:
			GetPluginListRsp rep = (GetPluginListRsp) result;
			// An empty reply returns before pluginInfoList is created, so a row waiting in
			// pendingItemLayout is not started.
			if (rep != null && (rep.getPluginInfoList() != null)
					&& (rep.getPluginInfoList().size() != 0)) {
			} else {
				Logger.error("PluginManager", "fontListener getPluginInfoList is null");
				return;
			}
			// 填充Data列表
			if (null == management.pluginInfoList) {
				management.pluginInfoList = new ArrayList<PluginInfoData>();
			}
			List<PluginInfoBean> list = rep.getPluginInfoList();
			for (PluginInfoBean resp : list) {
				PluginInfoData actInfo = new PluginInfoData(resp);
				// Entries are appended, so a second successful reply adds to the earlier ones
				// rather than replacing them.
				management.pluginInfoList.add(actInfo);
			}

			// 列表返回前已点击的条目，此时开始下载
			if (null != management.pendingItemLayout) {
				// Starts the row that TtsItemClickListener parked while the list was missing.
				TTSManagement.startDownload(management, management.pendingItemLayout);
			}
			
			// 比对列表与本地条目的插件版本
			updatePluginStates();
			
			TTSManagement.logPluginList(management.pluginInfoList);
			break;
		case 7071:
				// When dismissDialogs returns true, no new error dialog or retry is offered.
				boolean isDialogShow = ErrorDialogManager.dismissDialogs(management);
				if(false == isDialogShow)
				{
					//请先重新登陆
					ErrorDialogManager errorMgr = new ErrorDialogManager(management);
					errorMgr.handleErrorStatus("7071", new TtsPluginListResendListener(this));
				}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 比对返回的插件与本地条目的版本
	 */
	private void updatePluginStates() {

		// With no rows built there is nothing to compare.
		if (null == TTSManagement.pluginViewsById) {
			return;
		}
		Iterator<RelativeLayout> iter = TTSManagement.pluginViewsById.values().iterator();
		while (iter.hasNext()) {
			RelativeLayout currLayout = (RelativeLayout) iter.next();
			PluginInfoData data = (PluginInfoData) (currLayout.getTag());

			// 循环比对插件
			Iterator<PluginInfoData> numBtIter = management.pluginInfoList.iterator();
			while (numBtIter.hasNext()) {
				PluginInfoData infoData = (PluginInfoData) numBtIter.next();
				// Matching is by prefix. For example, row 0406 at version 1.0 and an entry 0406 at
				// 1.1 give the row the entry's url, while equal versions leave it. Only url is
				// copied, and with repeated entries the last match wins.
				if (infoData.pluginId.startsWith(data.pluginId)) {
					if (!infoData.version.equals(data.version)) {
						data.url = infoData.url;
					}
				}
			}
		}
	}
}
