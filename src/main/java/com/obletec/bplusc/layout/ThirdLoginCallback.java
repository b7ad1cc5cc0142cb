package com.obletec.bplusc.layout;

import android.os.Bundle;

import com.obletec.bplusc.login.MiguLoginManager;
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
			ShowDialogActivity.access$5700(activity, AppConfig.getStringByName(""));
			ShowDialogActivity.access$5400(activity);
		} else {
			String apiCode = activity.apiCode;
			if (!"0".equals(status) && !"4161".equals(status)) {
				ShowDialogActivity.access$5700(activity, AppConfig.getStringByName(status));
				ShowDialogActivity.access$5400(activity);
			} else {
				if ((null != object) && (object instanceof RegUserByThirdPartyRsp))
						RegUserByThirdPartyRsp.parseData((RegUserByThirdPartyRsp)object);
				MiguLoginManager.getInstance().loginWithCallback(activity.loginCallback);
			}
		}

	}

	@Override
	public final void onFailure(int pRequestCode, String url, Object errorInfo, Bundle bundle) {
		super.onFailure(pRequestCode, url, errorInfo, bundle);
		ShowDialogActivity.access$5700(activity, AppConfig.getStringByName(url));
		ShowDialogActivity.access$5400(activity);
	}
}
