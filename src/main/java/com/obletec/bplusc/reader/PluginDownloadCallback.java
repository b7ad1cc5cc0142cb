/*
 * Response handler for the plugin list request that starts a plugin download. On result code 0 it
 * turns the returned beans into PluginInfoData and picks the first entry whose id starts with the
 * requested id from extra. It then tells the user the download runs in the background and, if the
 * owner dialog reports enough space, fills a DownloadItem and parameters for a
 * PluginDownloadPresenter. The owner's savePath and handler are set by plugin type before the
 * presenter is built with that handler. Codes -1 and -2 show a toast, and other codes do nothing.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;

import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.model.reader.GetPluginListRsp;
import com.obletec.bplusc.presenter.model.reader.PluginInfoBean;
import com.obletec.config.plugin.PluginConfig;
import com.obletec.config.storage.ResourcePaths;
import com.obletec.network.presenter.download.PluginDownloadPresenter;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.common.NotificationUtils;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.RequestCallback;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.web.R;

import java.util.ArrayList;

/**
 * 下载补丁服务器回调监听
 */
final class PluginDownloadCallback extends RequestCallback {
	/**
	 * 构造方法
	 * @param pluginDownloadDialog
	 */
	PluginDownloadCallback(PluginDownloadDialog pluginDownloadDialog) {
		owner = pluginDownloadDialog;
	}

	/**
	 * owner
	 */
	final PluginDownloadDialog owner;

	@Override
	public void onSuccess(int operId, String resultCode, Object rsp, Bundle extra) {
		
		// resultCode must be a numeric string, since Integer.parseInt throws NumberFormatException
		// otherwise.
		if (Integer.parseInt(resultCode) == 0) {
			GetPluginListRsp pluginListRsp = (GetPluginListRsp) rsp;
			//补丁列表转成PluginInfoData
			if (pluginListRsp == null || pluginListRsp.getPluginInfoList() == null
					|| pluginListRsp.getPluginInfoList().size() == 0) {
				// A null response or an empty list ends here with no toast.
				return;
			}
			ArrayList<PluginInfoData> pluginList = new ArrayList<PluginInfoData>();
			for (PluginInfoBean pluginBean : pluginListRsp.getPluginInfoList()) {
				pluginList.add(new PluginInfoData(pluginBean));
			}
			//补丁ID
			String plugId = extra.getString("plugId");
			//补丁类型
			int tempInt = extra.getInt("type");
			// The type extra is an ordinal of PlugInType. A missing key gives 0, and a value
			// outside the enum throws ArrayIndexOutOfBoundsException.
			ResourcePaths.PlugInType plugType = ResourcePaths.PlugInType.values()[tempInt];
			//查找ID匹配的补丁
			PluginInfoData downInfoData = null;
			for (PluginInfoData data : pluginList) {
				// This is a prefix match where the first hit wins. With plugId "font", both "font"
				// and "fontA" match, so list order decides.
				if (data.pluginId.startsWith(plugId)) {
					downInfoData = data;
					break;
				}
			}
			// With no matching entry, the user is told the plugin cannot be downloaded and nothing
			// starts.
			if (downInfoData == null) {
				if (ActivityStack.getInstance().getCurrentActivity() != null) {
					ToastUtil.showToast(ActivityStack.getInstance().getCurrentActivity(),
							ActivityStack.getInstance().getCurrentActivity().getString(R.string.plug_in_cant_download_tip));
				}
				return;
			}
			//后台下载提示
			if (ActivityStack.getInstance().getCurrentActivity() != null) {
				ToastUtil.showToast(ActivityStack.getInstance().getCurrentActivity(), ActivityStack.getInstance()
						.getCurrentActivity().getString(R.string.plug_in_background_downloading_tip));
			}
			downInfoData.pluginType = plugType;
			if (PluginDownloadDialog.hasEnoughSpace(owner)) {
				//封装下载数据对象
				DownloadItem downloadInfo = new DownloadItem();
				// These fields carry plugin data: pageCount holds the negated hash of the owner's
				// plugin id, name holds the owner's plugin type string, localId holds the version,
				// and progress holds the owner's type ordinal rather than the one from extra.
				downloadInfo.pageCount = -owner.pluginInfo.pluginId.hashCode();
				downloadInfo.sourceUrl = downInfoData.url;
				downloadInfo.name = owner.pluginType;
				downloadInfo.localId = String.valueOf(owner.pluginInfo.version);
				downloadInfo.progress = owner.pluginInfo.pluginType.ordinal();
				
				// savePath becomes the file suffix passed below and handler goes to the presenter,
				// so both are set before the presenter is created.
				switch (downInfoData.pluginType) {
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
					//字体类型
					owner.savePath = "zip";
					owner.handler = FontManagement.handler;
				// FONT reaches default, which only breaks, so the font values stand.
				default:
					break;
				}
				PluginDownloadPresenter downloadPresenter = new PluginDownloadPresenter(owner.handler,
						DownloadTypes.DownloadAction.DOWNLOAD_PLUGIN);
				//封装下载请求的参数
				Bundle params = new Bundle();
				// download_id reuses the owner's plugin type string, the same value stored as the
				// item's name.
				params.putString("url", downInfoData.url);
				params.putString("download_id", owner.pluginType);
				params.putString("file_suffix", owner.savePath);
				params.putSerializable("downloadData", downloadInfo);
				params.putString("UNZIP_PATH", "/data/data/com.renvilia.reader.ui/Plugins/");
				downloadPresenter.prepareRequest(params);
				DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal();
				NotificationUtils.reset();
			}
		} else if (Integer.parseInt(resultCode) == -1 || Integer.parseInt(resultCode) == -2) {
			ToastUtil.showToast(ActivityStack.getInstance().getCurrentActivity(),
					AppConfig.getStringByName(resultCode));
		}
	}
}
