/*
 * Handles the server's reply to a font plugin list request made by a PluginManager. With code 0 it
 * walks the returned entries and, for known plugin ids, either starts a download through that
 * manager or passes an installed 0406/0407 entry to its update check. With code 7071 it dismisses
 * open error dialogs; when dismissDialogs returns false it opens a new error dialog. That dialog's
 * FontLoginResendListener reaches back through the stored manager to request the list again.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.model.reader.GetPluginListRsp;
import com.obletec.bplusc.presenter.model.reader.PluginInfoBean;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.net.RequestCallback;
import com.neusoft.track.util.Logger;

import java.util.List;

/**
 * 字体插件列表的监听
 */
final class FontDownloadListener extends RequestCallback {
	/**
	 * Manager句柄
	 */
	final PluginManager manager;

	/**
	 * 构造函数，目的是为了获取到发起请求的Manager引用，在传给处理函数
	 * @param managerInstance
	 */
	FontDownloadListener(PluginManager managerInstance) {
		// Kept so both onSuccess and the resend listener built at the 7071 branch reach the same
		// manager that sent the request.
		this.manager = managerInstance;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for a null or non-numeric code. Any numeric
	 * code other than 0 and 7071 falls through with no action.
	 */
	@Override
	public void onSuccess(final int id, final String code, final Object result,
			final Bundle bundle) {
		// 正常返回
		final int msgArg1 = Integer.parseInt(code);
		if (0 == msgArg1) {

			Logger.info("xyz", "success return download font msg.arg1:"
					+ msgArg1 + " fontList :" + result);
			if (null == result)
				return;

			// Runs before the list is checked, so a reply with an empty or null plugin list still
			// marks fonts for refresh.
			FontManagement.markNeedsRefresh();
			GetPluginListRsp rep = (GetPluginListRsp) result;
			// A null or empty list is logged and ends the call, so no download or update is
			// started.
			if (rep != null && (rep.getPluginInfoList() != null)
					&& (rep.getPluginInfoList().size() != 0)) {
			} else {
				Logger.error("PluginManager", "fontListener getPluginInfoList is null");
				return;
			}
			List<PluginInfoBean> list = rep.getPluginInfoList();
			for (PluginInfoBean resp : list) {
				PluginInfoData pluginData = new PluginInfoData(resp);

				// The order of the branches matters. Ids 0301–0304 download with true and
				// 0406/0407 with false, and only when not installed. An installed 0406 fails the
				// 0406 branch above and then matches the handlePluginUpdate branch below. An
				// installed 0301–0304, or any other id, gets no call.
				if ("0301".equals(pluginData.pluginId)
						&& (!PluginManager.isPlugin0301Installed())) {
					manager.downloadPlugin(pluginData, true);
				} else if ("0302".equals(pluginData.pluginId)
						&& (!PluginManager.isPlugin0302Installed())) {
					manager.downloadPlugin(pluginData, true);
				} else if ("0303".equals(pluginData.pluginId)
						&& (!PluginManager.isPlugin0303Installed())) {
					manager.downloadPlugin(pluginData, true);
				} else if ("0304".equals(pluginData.pluginId)
						&& (!PluginManager.isPlugin0304Installed())) {
					manager.downloadPlugin(pluginData, true);
				} else if ("0406".equals(pluginData.pluginId) && (!PluginManager.isPlugin0406Installed())) {
					manager.downloadPlugin(pluginData, false);
				} else if ("0407".equals(pluginData.pluginId) && (!PluginManager.isPlugin0407Installed())) {
					manager.downloadPlugin(pluginData, false);
				} else if("0406".equals(pluginData.pluginId) && (PluginManager.isPlugin0406Installed())){
					manager.handlePluginUpdate(pluginData);
				} else if("0407".equals(pluginData.pluginId) && (PluginManager.isPlugin0407Installed())) {
					manager.handlePluginUpdate(pluginData);
				}
			}

		} else if(7071 == msgArg1){
			Logger.info("xyz", "get font plugin return 7071 ,then send visitor login");
			String code1 = String.valueOf(msgArg1);
			CMActivity activity = ActivityStack.getInstance().getCurrentActivity();
			if(null != code1 && code1.equalsIgnoreCase("7071"))
			{
				// When dismissDialogs returns true, no new dialog is built, so no resend path is
				// offered for this reply.
				boolean isDialogShow = ErrorDialogManager.dismissDialogs(activity);
				if(false == isDialogShow)
				{
					//请先重新登陆
					ErrorDialogManager errorMgr = new ErrorDialogManager(activity);
					// The resend listener holds this listener, so a confirmed retry goes through
					// manager.requestPluginList.
					errorMgr.handleErrorStatus(code1, new FontLoginResendListener(this));
				}
			}
		}
	}
}
