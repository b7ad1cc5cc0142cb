/*
 * Handles a font plugin list reply like FontDownloadListener but never starts a download. With
 * code 0 it only passes entries for an installed 0406 or 0407 plugin to
 * PluginManager.handlePluginUpdate. Code 7071 runs the same dismiss-then-error-dialog path, and
 * FontRefreshLoginResendListener re-requests the list through the stored manager.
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
final class FontRefreshListener extends RequestCallback {

	/**
	 * Manager句柄
	 */
	final PluginManager manager;

	/**
	 * 构造函数，目的是为了获取到发起请求的Manager引用，在传给处理函数
	 * @param managerInstance
	 */
	FontRefreshListener(final PluginManager managerInstance) {
		super();
		manager = managerInstance ;
	}

	/**
	 * Integer.parseInt throws for a null or non-numeric code. Numeric codes other than 0 and 7071
	 * are ignored.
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

			// Called before the emptiness check, so an empty reply still marks fonts for refresh.
			FontManagement.markNeedsRefresh();
			GetPluginListRsp rep = (GetPluginListRsp) result;
			if (rep != null && (rep.getPluginInfoList() != null)
				&& (rep.getPluginInfoList().size() != 0)) {
			} else {   // 也就是说rep中无内容，则直接返回
				Logger.error("PluginManager", "fontListener getPluginInfoList is null");
				return;
			}
			List<PluginInfoBean> list = rep.getPluginInfoList();
			for (PluginInfoBean resp : list) {
				PluginInfoData actInfo = new PluginInfoData(resp);
				// Other ids, and 0406/0407 entries that are not installed, are skipped. For
				// example, a list [0301, 0406] with 0406 installed makes exactly one
				// handlePluginUpdate call.
				if(("0406".equals(actInfo.pluginId)) && (PluginManager.isPlugin0406Installed())){
					manager.handlePluginUpdate(actInfo);
				} else if(("0407".equals(actInfo.pluginId)) && (PluginManager.isPlugin0407Installed())) {
					manager.handlePluginUpdate(actInfo);
				}
			}
		} else if(7071 == msgArg1){
			Logger.info("xyz", "get font plugin return 7071 ,then send visitor login");
			
			String code1 = String.valueOf(msgArg1);
			CMActivity activity = ActivityStack.getInstance().getCurrentActivity();
			if(null != code1 && code1.equalsIgnoreCase("7071"))
			{
				// A true result from dismissDialogs ends the call without a new dialog or a resend
				// path.
				boolean isDialogShow = ErrorDialogManager.dismissDialogs(activity);
				if(false == isDialogShow)
				{
					//请先重新登陆
					ErrorDialogManager errorMgr = new ErrorDialogManager(activity);
					errorMgr.handleErrorStatus(code1, new FontRefreshLoginResendListener(this));
				}
			}
		}
	}
}
