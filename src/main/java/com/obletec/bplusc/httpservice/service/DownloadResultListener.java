/*
 * Acts on download request results by result code. It logs a tracking event for codes 9001, 9002,
 * 9003 and 9009 and stores the request type on the controller. It then hides loading and shows a
 * toast, an error dialog with a resend callback, a login prompt or a notice dialog. For request
 * type 94, the bundle's user behaviour and cloud flags decide whether these prompts appear.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginDialogHelper;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.track.TrackEvent;
import com.obletec.utils.track.CMTrackLog;

final class DownloadResultListener extends RequestCallback {
    final DownloadContentController controller; 

	DownloadResultListener(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void onSuccess(int requestType, String resultCode,
			Object result, Bundle bundle) {
		int i = -1;
		try {
			// A null or non-numeric code is printed and leaves i at -1, which the switch below
			// treats like code -1.
			i = Integer.parseInt(resultCode);
			if ((i == 9001) || (i == 9002) || (i == 9003) || (i == 9009)) {
				String eventId = ReturnCodes.code03
						+ (ReturnCodes.rangeStart3 + 7014);
				String detail = "DownloadContentController.Callback() entered: resultCode = "
						+ resultCode;
				CMTrackLog trackLog = CMTrackLog.getInstance();
				NetworkConfig.getContext();
				trackLog.logEvent(
						new TrackEvent("Service", eventId), null, detail);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Stored on the controller; DownloadRetryTask switches on this value to choose which
		// request to repeat.
		this.controller.lastRequestType = requestType;
		boolean isCloudHandler = false;
		boolean isOrdered = false;
		int j = 0;
		if (requestType == 94) {
			bundle.getSerializable("datas");
			int k = bundle.getInt("user_behaviour", -1);
			// The behaviour index picks an entry of RequestMode.copyValues(). When that entry
			// equals MODE_FIRST, the error dialog and login prompt below are skipped.
			if (k != -1){
				j = NetworkConfig.RequestMode.copyValues()[k];
			}
			isCloudHandler = bundle.getBoolean("isCloudHandler");
			isOrdered = bundle.getBoolean("isOrdered");
		}else{
			// Every other request type counts as ordered and keeps j at 0.
			isOrdered = true;
		}
		ResultResendCallback resultResendCallback = new ResultResendCallback(this,
				requestType);
		switch (i) {
		case -2:
			ToastUtil.showAppToastWithDuration(
					AppConfig.getStringByName(String.valueOf(resultCode)), 0);
			this.controller.hideLoading();
			// Only an unordered request from the cloud handler goes on to access$6800 with null
			// and false.
			if ((isOrdered) || (!isCloudHandler)){
				return;
			}
			DownloadContentController.access$6800(this.controller, null, false);
			return;
		case -1:
		case 2005:
		case 7071:
			this.controller.hideLoading();
			if (j != NetworkConfig.RequestMode.MODE_FIRST){
				// A new error dialog is built only when dismissDialogs returns false. Its
				// ResultResendCallback repeats this request type.
				if (!ErrorDialogManager
					.dismissDialogs(DownloadContentController.context)){
					new ErrorDialogManager(
						DownloadContentController.context)
						.handleErrorStatus(
								String.valueOf(resultCode),
								resultResendCallback);
				}
			}
			return;
		case 9001:
		case 9002:
		case 9003:
		case 9004:
		case 9009:
			this.controller.hideLoading();
			if (j != NetworkConfig.RequestMode.MODE_FIRST){
				LoginManager.requireLogin(DownloadContentController.context,
						this.controller.loginCallback);
			}
			return;
		case 7187:
			this.controller.hideLoading();
			LoginDialogHelper
					.showNoticeDialog(DownloadContentController.context);
			return;
		// Other codes, including 0, do nothing here beyond storing the request type.
		default:
			break;
		}
	}
}
