/*
 * Reacts to two broadcast actions for the TTS plugin screen. For the unzip-completed action it
 * reads a plugin id and a "true"/"false" result, then updates the PluginInfoData and the matching
 * row in TTSManagement.pluginViewsById. Success sets USING and stores the version, and may hide
 * the auto-download hint. Failure sets CAN_DOWNLOAD and resets the size. After a successful
 * 04-prefixed plugin it may show a ReaderFinishDialog wired to the open-reader and dismiss
 * listeners. For the stop-download action it returns the 0406 or 0407 row to CAN_UPDATE when that
 * upgrade was in progress toward a version other than the stored one.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.config.storage.ResourcePaths.DownloadState;
import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;
import com.obletec.uilib.dialog.ReaderFinishDialog;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * 插件解压完成及停止下载TTS的广播监听
 */
final class TtsBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Management引用
	 */
	final TTSManagement ttsManager;

	/**
	 * 构造函数，目的是为了获取到发起请求的Management引用，在传给处理函数
	 * @param ttsManagementInstance
	 */
	TtsBroadcastReceiver(final TTSManagement ttsManagementInstance) {
		super();
		// Owner of the dialog shown after install; the dialog listeners reach the manager through
		// this receiver.
		ttsManager = ttsManagementInstance;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		if ("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui".equals(action)) {
			//处理解压完成广播
			String PLUGIN_ID_TAG = intent.getStringExtra("PLUGIN_ID_TAG");
			String isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
			// A missing id, or a missing or empty result string, ends handling before any state or
			// dialog change.
			if(PLUGIN_ID_TAG == null || isSuccess == null || isSuccess.equals(""))
			{
				return;
			}
			PluginInfoData pluginInfo = PluginManager.loadPluginInfo(ttsManager, PLUGIN_ID_TAG);
			RelativeLayout rl = null;
			if(TTSManagement.pluginViewsById != null && pluginInfo != null)
			{
				// Ids other than 0406/0407 change no row on success but still reach the two hint
				// checks below.
				if(isSuccess.equals("true")) {
					if(PLUGIN_ID_TAG.equals("0406"))
					{
						pluginInfo.installed = true;
						rl = (RelativeLayout) TTSManagement.pluginViewsById.get("0406");
						TTSManagement.updateItemStatus(rl, DownloadState.USING);
						AppPreferences.setMaleVersion(pluginInfo.version);
						PerformanceTracker.trackEvent(context, "person_settings_plugs_TTS_installMale");
					}
					else if(PLUGIN_ID_TAG.equals("0407"))
					{
						pluginInfo.installed = true;
						rl = (RelativeLayout) TTSManagement.pluginViewsById.get("0407");
						TTSManagement.updateItemStatus(rl, DownloadState.USING);
						AppPreferences.setFemaleVersion(pluginInfo.version);
						PerformanceTracker.trackEvent(context, "person_settings_plugs_TTS_installFemale");
					}
					// Either check alone is enough to hide the hint and clear its preference.
					if(TTSManagement.isBothAutoDownloadOn())
					{
						TTSManagement.autoDownloadLayout.setVisibility(View.GONE);
						AppPreferences.clearDisplayDownloadVoiceHint();
					}
					if((true == TTSManagement.isNoPluginBusy()))
					{
						TTSManagement.autoDownloadLayout.setVisibility(View.GONE);
						AppPreferences.clearDisplayDownloadVoiceHint();
					}
				}
				else if(isSuccess.equals("false"))
				{
					if(PLUGIN_ID_TAG.equals("0406"))
					{
						pluginInfo.installed = false;
						// Besides marking the plugin not installed, the downloaded size is reset
						// to the string "0.0" before the row goes back to CAN_DOWNLOAD.
						pluginInfo.downloadSize = "0.0";
						rl = (RelativeLayout) TTSManagement.pluginViewsById.get("0406");
						TTSManagement.updateItemStatus(rl, DownloadState.CAN_DOWNLOAD);
					}
					else if(PLUGIN_ID_TAG.equals("0407"))
					{	
						pluginInfo.installed = false;
						pluginInfo.downloadSize = "0.0";
						rl = (RelativeLayout) TTSManagement.pluginViewsById.get("0407");
						TTSManagement.updateItemStatus(rl, DownloadState.CAN_DOWNLOAD);
					}
				}
			}
			//对于tts图书的自动跳转
			if(PLUGIN_ID_TAG.startsWith("04") && isSuccess.equals("true"))
			{
				if(null != BookReader.getInstance() || null != LocalBookReader.getInstance() || ttsManager.aboveOffice )
				{
					try
					{
						// Any exception while building or showing the dialog is printed and
						// swallowed, so the receiver still returns normally.
						ReaderFinishDialog dlg = new ReaderFinishDialog(ttsManager);
						dlg.setRemindResId(pluginInfo.remindResId);
						dlg.setOkListener(new TtsDialogOpenReaderClickListener(this, dlg, PLUGIN_ID_TAG)).setCancelListener(new TtsDialogDismissClickListener(this, dlg));
						dlg.show();
					}
					catch (Exception ne)
					{
						ne.printStackTrace();
					}
				}
			}
		}
		else if("stop_download_ttscom.ophone.reader.ui".equals(action))
		{
			//处理停止下载TTS插件的广播
			if((!AppPreferences.getUpgradeMaleVersion().equals(AppPreferences.getMaleVersion())) && (AppPreferences.isUpgradeStatusOfMale()))
			{
				// Reached only when the upgrade version differs from the stored male version and
				// the male upgrade flag is set; with no rows built, nothing changes.
				if(TTSManagement.pluginViewsById != null)
				{
					RelativeLayout rl= (RelativeLayout) TTSManagement.pluginViewsById.get("0406");
					TTSManagement.updateItemStatus(rl, DownloadState.CAN_UPDATE);
				}
			}
			if((!AppPreferences.getUpgradeFemaleVersion().equals(AppPreferences.getFemaleVersion())) && (AppPreferences.isUpgradeStatusOfFemale()))
			{
				if(TTSManagement.pluginViewsById != null)
				{
					RelativeLayout rl= (RelativeLayout) TTSManagement.pluginViewsById.get("0407");
					TTSManagement.updateItemStatus(rl, DownloadState.CAN_UPDATE);
				}
			}
		}
	}
}
