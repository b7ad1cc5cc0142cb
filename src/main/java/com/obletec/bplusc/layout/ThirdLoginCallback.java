/*
 * Handles the reply to the third-party user registration for ShowDialogActivity. An accepted
 * status parses the response and hands over to LoginController's third-party token login, whose
 * result goes to the activity's handlerCallback; any other outcome shows a message and closes the
 * dialog as failed.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginController;
import com.obletec.bplusc.presenter.login.model.RegUserByThirdPartyRsp;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.net.RequestCallback;

final class ThirdLoginCallback extends RequestCallback {
	final ShowDialogActivity activity;

	ThirdLoginCallback(ShowDialogActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 请求成功，传入请求类型，返回值，返回值相关数据
	 * @param type 用于判断是哪个请求
	 * @param status 服务器响应返回码
	 * @param object 返回结果
	 * @param bundle Extra 用于携带一些数据
	 */
	@Override
	public final void onSuccess(int type, String status, Object object, Bundle bundle) {
		if (null == object) {
			activity.showMessage(AppConfig.getStringByName(""));
			activity.finishDialog(false);
		} else {
			// Statuses "0" and "4161" both continue to the login; any other, such as "1001", shows
			// the text AppConfig maps from that status and stops.
			if (!"0".equals(status) && !"4161".equals(status)) {
				activity.showMessage(AppConfig.getStringByName(status));
				activity.finishDialog(false);
			} else {
				// A response of another type skips parsing but still starts the token login.
				if ((null != object) && (object instanceof RegUserByThirdPartyRsp))
						RegUserByThirdPartyRsp.parseData((RegUserByThirdPartyRsp)object);
				LoginController.getInstance().loginWithTpToken(activity.handlerCallback);
			}
		}

	}

	@Override
	public final void onFailure(int pRequestCode, String url, Object errorInfo, Bundle bundle) {
		super.onFailure(pRequestCode, url, errorInfo, bundle);
		activity.showMessage(AppConfig.getStringByName(url));
		activity.finishDialog(false);
	}
}
