/*
 * Request callback for QuerySignStatusActivity. The activity's checkResultCode screens each
 * response first. A true result hides the activity's dialog and stops. Otherwise event code 139
 * goes to onSecuritySignResult and 130 to onQueryStatusResult; other codes are ignored.
 */
package com.obletec.bplusc.alipay;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**
 * 请求回调
 *
 */
final class QuerySignRequestCallback extends RequestCallback {

    /**
     * 持有宿主引用
     */
    final QuerySignStatusActivity activity;
    QuerySignRequestCallback(final QuerySignStatusActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void onSuccess(final int eventCode, final String message, final Object eventDetail,
			final Bundle params) {
	    boolean isShowErrorDialog = QuerySignStatusActivity.checkResultCode(activity, 
	            message, eventCode);
		if (isShowErrorDialog) {
			// 如果电信错误吗不走下面的case则退出的时候对话框还显示则在退出的时候先把对话框消除
		    QuerySignStatusActivity.getAlipayHelper();
			AlipaySignHelper.hideDialog(activity.dialog);
			return;
		}

		switch (eventCode) {
		case 139:
		    QuerySignStatusActivity.onSecuritySignResult(activity, message, eventDetail);
			break;
		case 130:
		    QuerySignStatusActivity.onQueryStatusResult(activity, message, eventDetail);
			break;
		default:
			break;
		}
	}

}
