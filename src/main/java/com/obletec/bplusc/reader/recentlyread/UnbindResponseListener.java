/*
 * Receives the reply to the unbind-pay-number request for a PersonalBindHelper and closes its
 * progress dialog first in every case. Codes -1 and 7071 go to an error dialog with a
 * ResendRequestListener retry. Codes 7126 and 0 both count as success: the callback runs, the
 * stored pay number is cleared, a broadcast is sent and a success toast appears. Any other code
 * gets a failure toast.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.web.R;

final class UnbindResponseListener extends RequestCallback {

	final PersonalBindHelper helper;
	UnbindResponseListener(PersonalBindHelper helper) {
		this.helper = helper;
	}
    /**
     * 处理解除绑定请求的返回结果
     */
    @Override
    public final void onSuccess(int type, String errorCode, Object data, Bundle bundle) {
        helper.dismissProgress();
        if (errorCode != null && (errorCode.equalsIgnoreCase("-1") || errorCode.equalsIgnoreCase("7071"))) {
            // A new error dialog is built only when dismissDialogs returns false for the helper's
            // context.
            if (!(ErrorDialogManager.dismissDialogs(helper.context))) {
                new ErrorDialogManager(helper.context).handleErrorStatus(
                        errorCode, new ResendRequestListener(this));
            }

        }else if (errorCode !=null && "7126".equalsIgnoreCase(errorCode)) {
        	//调用解除绑定的回调
            if (helper.callback != null) {
            	helper.callback.onComplete();
            }
            // The stored pay number is cleared after the callback runs and before the broadcast,
            // so receivers see it already cleared.
            LoginPreferences.setPayMsisdn(null);
            //发送广播
            Intent intent = new Intent("PERSONAL_PAGE_BIND_BROADCASTcom.ophone.reader.ui");
        	// The broadcast carries only the action string, with no extras.
        	helper.context.sendBroadcast(intent);
        	ToastUtil.showToast(helper.context, helper.context.getString(R.string.unbind_success));
		}else if (errorCode.equals("0")) {
            if (helper.callback != null) {
            	helper.callback.onComplete();
            }
            LoginPreferences.setPayMsisdn(null);
            Intent intent = new Intent("PERSONAL_PAGE_BIND_BROADCASTcom.ophone.reader.ui");
        	helper.context.sendBroadcast(intent);
        	ToastUtil.showToast(helper.context, helper.context.getString(R.string.unbind_success));
        } else {
            // 如果有其他的失败信息，则提示
            String toastStr = AppConfig.getStringByName(errorCode);
            // A code that AppConfig maps to text shows that text directly.
            if (toastStr != null) {
            	ToastUtil.showToast(helper.context, toastStr);
            } else {
                // Otherwise the toast is assembled from resource strings around the raw code. For
                // example, code 9001 gives the network hint, then the fix2 text, then "9001", then
                // the fix3 text.
                toastStr = helper.context.getResources().getString(R.string.network_error_hint)
                        + helper.context.getResources().getString(R.string.bookabstract_purchase_fix2)
                        + errorCode
                        + helper.context.getResources().getString(R.string.bookabstract_purchase_fix3);
                ToastUtil.showToast(helper.context, toastStr);
            }
        }
    }

}
