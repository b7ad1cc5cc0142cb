/*
 * Click handler for a plugin row that moves the row's download state, read from its PluginInfoData
 * tag. Download and update start only with external storage mounted and a network connection.
 * Downloading or waiting rows pause, paused rows resume, and a CAN_INSTALL row sends the unzip
 * broadcast whose completion TtsBroadcastReceiver handles. After the switch the new state is
 * pushed to the view, and early returns skip that step. Every exit calls onClickEventExit to pair
 * the enter call.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.config.storage.ResourcePaths;
import com.obletec.config.storage.ResourcePaths.DownloadState;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.storage.StorageManager;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 插件列表按钮点击监听
 */
@NBSInstrumented
final class TtsItemClickListener implements View.OnClickListener {

	/**
	 * Management的句柄
	 */
	final TTSManagement ttsManager;

	/**
	 * 构造函数，目的是为了获取到发起请求的Management引用，在传给处理函数
	 * @param ttsManagementInstance
	 */
	TtsItemClickListener(final TTSManagement ttsManagementInstance) {
		ttsManager = ttsManagementInstance;
	}

	@Override
	public void onClick(final View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// 更新插件信息
		PluginInfoData pluginData = (PluginInfoData) v.getTag();
		// A row without a tag does nothing.
		if (null == pluginData) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		// 单个的下载、暂停、重试
		switch (pluginData.state) {
		case CAN_DOWNLOAD:
		case CAN_UPDATE:

			if (!StorageManager.isExternalStorageMounted())// 判断sd卡是否可用
			{
				ToastUtil.showToast(ttsManager,
						ttsManager.getString(R.string.plug_in_no_sdcard_alert));
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			if (!NetworkMonitor.getInstance().isConnected()) {
				ToastUtil.showToast(ttsManager, ttsManager
						.getString(R.string.network_error_hint));
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			//设置更新状态
			pluginData.state = DownloadState.DOWNLOADING;
			// The state is already DOWNLOADING here. If the list isn't loaded yet, the row waits
			// in pendingItemLayout until TtsPluginListListener starts it on a successful reply.
			if (null != ttsManager.pluginInfoList) {
				//开始下载
				TTSManagement.startDownload(ttsManager, (RelativeLayout) v);
			} else {
				// 插件列表尚未获取，先记下条目再请求列表
				ttsManager.pendingItemLayout = (RelativeLayout) v;
				ttsManager.requestPluginList();
			}

			// 如果是TTS插件
			if (pluginData.pluginId.equals("0406")) {
				// Tracking starts only for 0406 and 0407; other ids download without an event.
				ttsManager.trackEventId = "set_pm_TTS_man";
				ttsManager.startTrackOnEvent(ttsManager.trackEventId, "");
			} else if (pluginData.pluginId
					.equals("0407")) {
				ttsManager.trackEventId = "set_pm_TTS_woman";
				ttsManager.startTrackOnEvent(ttsManager.trackEventId, "");
			}
			break;
		case DOWNLOADING:
		case WAITING:
			//表示正在下载，加入暂停标志
			pluginData.state = DownloadState.PAUSE;
			//暂停下载
			TTSManagement.pauseDownload(ttsManager, (RelativeLayout) v);
			break;
		// The data becomes USING but the early return skips updateItemStatus, so the view isn't
		// refreshed here.
		case CAN_USE:
			// 可以使用，置为正在使用
			pluginData.state = DownloadState.USING;
			NBSEventTraceEngine.onClickEventExit();
			return;

		// 可以安装，去调用插件的安装
		case CAN_INSTALL:

			long currentTime = System.currentTimeMillis();
			// Taps within 10 seconds of the last accepted one are dropped. For example, if the
			// last accepted tap was at 0 ms, a tap at 5000 ms returns early, and a tap at 12000 ms
			// is accepted and becomes the new reference time.
			if ((currentTime - ttsManager.lastActionTime) > 10 * 1000) {
				ttsManager.lastActionTime = System.currentTimeMillis();
			} else {
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			//利用广播通知解压插件
			Intent mServiceIntent = new Intent("PLUGIN_UNZIP_ACTIONcom.ophone.reader.ui");
			// The zip path, target directory, id and version travel as extras; the id comes back
			// as PLUGIN_ID_TAG on the completed action.
			mServiceIntent.putExtra("ZIP_PATH", pluginData.localPath);
			mServiceIntent.putExtra("UNZIP_PATH", ResourcePaths.ttsDir);
			mServiceIntent.putExtra("PLUGIN_ID_TAG", pluginData.pluginId);
			mServiceIntent.putExtra("PLUGIN_VERSION", pluginData.version);
			// Without a context nothing is sent, yet the row is still refreshed with its unchanged
			// CAN_INSTALL state.
			if(NetworkConfig.getContext() != null)
			{
				NetworkConfig.getContext().sendBroadcast(mServiceIntent);
			}
			break;
		case PAUSE:
			// Resuming checks only the network, not storage.
			if (!NetworkMonitor.getInstance().isConnected()) {
				ToastUtil.showToast(ttsManager, ttsManager
						.getString(R.string.network_error_hint));
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			pluginData.state = DownloadState.DOWNLOADING;
			//继续下载
			TTSManagement.startDownload(ttsManager, (RelativeLayout) v);
			break;
		default:
			break;
		}

		// 将状态刷回View显示
		TTSManagement.updateItemStatus((RelativeLayout) v, pluginData.state);
		NBSEventTraceEngine.onClickEventExit();
	}
}
