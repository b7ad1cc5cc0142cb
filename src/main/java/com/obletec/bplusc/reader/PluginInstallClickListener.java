/*
 * Install button handler for the plugin prompt. After dismissing the dialog it requires mounted
 * external storage and a network connection, showing a toast otherwise, then reloads the owner's
 * plugin info. A plugin in CAN_INSTALL state is installed by a broadcast whose action and extras
 * depend on its type. One that is neither installable, usable nor in use gets the owner's savePath
 * and handler set for its type, and a plugin list request is sent to owner.downloadListener;
 * usable or in-use plugins need nothing.
 */
package com.obletec.bplusc.reader;

import com.obletec.utils.storage.StorageManager;

import android.content.Intent;

import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.presenter.chapter.PluginListRequest;
import com.obletec.bplusc.presenter.model.reader.GetPluginListRsp;
import com.obletec.config.plugin.PluginConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

/**
 * 点击补丁提示框的安装按钮处理监听器
 */
final class PluginInstallClickListener implements CommonReaderDialog.DialogClickListener {

	/**
	 * 构造方法
	 * @param pluginDownloadDialog
	 */
	PluginInstallClickListener(PluginDownloadDialog pluginDownloadDialog) {
		owner = pluginDownloadDialog;
	}

	/**
	 * owner
	 */
	final PluginDownloadDialog owner;

	@Override
	public void onClick(CommonReaderDialog dialog) {
		//关闭对话框
		dialog.dismiss();
		//判断SD卡是否存在
		if (!StorageManager.isExternalStorageMounted()) {
			ToastUtil.showToast(owner.activity, owner.activity.getString(R.string.plug_in_no_sdcard_alert));
		//判断网络是否连接
		} else if (!NetworkMonitor.getInstance().isConnected()) {
			ToastUtil.showToast(owner.activity, owner.activity.getString(R.string.network_error_hint));
		} else {
			// pluginInfo is replaced on every click, so the state tested below is current. The
			// loaded value must not be null.
			owner.pluginInfo = PluginManager.loadPluginInfo(owner.activity, owner.pluginType);
			//判断补丁当前所处的状态，如可安装、可使用、使用中
			if (owner.pluginInfo.state == PluginConfig.PluginState.CAN_INSTALL) {
				//安装补丁，根据补丁类型发送不同安装类型的广播
				switch (owner.pluginInfo.pluginType) {
				//apk类型
				case APK_PLUG_IN:
					// APK plugins are installed from their local file path.
					Intent apkIntent = new Intent("PLUGIN_INSTALL_ACTIONcom.ophone.reader.ui");
					apkIntent.putExtra("APK_PATH", owner.pluginInfo.localPath);
					owner.activity.sendBroadcast(apkIntent);
					break;
				//zip类型
				case ZIP_PLUG_IN:
				case FONT:
					// ZIP and FONT share one branch, so the receiver gets the archive path, the
					// target unzip directory and the plugin id.
					Intent zipIntent = new Intent("PLUGIN_UNZIP_ACTIONcom.ophone.reader.ui");
					zipIntent.putExtra("ZIP_PATH", owner.pluginInfo.localPath);
					zipIntent.putExtra("UNZIP_PATH", "/data/data/com.renvilia.reader.ui/Plugins/");
					zipIntent.putExtra("PLUGIN_ID_TAG", owner.pluginInfo.pluginId);
					owner.activity.sendBroadcast(zipIntent);
					break;
				default:
					break;
				}
			} else if (owner.pluginInfo.state != PluginConfig.PluginState.CAN_USE
					&& owner.pluginInfo.state != PluginConfig.PluginState.USING) {
				// This is the same type-to-suffix mapping as the download callback: APK gives
				// "apk", ZIP and FONT give "zip", and only FONT uses the font manager's handler.
				switch (owner.pluginInfo.pluginType) {
				case APK_PLUG_IN:
					//apk类型
					owner.savePath = "apk";
					owner.handler = PluginInfo.handler;
					break;
				case ZIP_PLUG_IN:
					//zip类型
					owner.savePath = "zip";
					owner.handler = PluginInfo.handler;
					break;
				case FONT:
					owner.savePath = "zip";
					owner.handler = FontManagement.handler;
					break;
				default:
					break;
				}
				//发送获取补丁列表请求
				new PluginListRequest(owner.downloadListener, GetPluginListRsp.class, owner.pluginType, owner.pluginInfo.pluginType)
						.sendRequest();
			}
		}
	}
}
