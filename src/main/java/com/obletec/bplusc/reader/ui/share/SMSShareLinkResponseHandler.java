/*
 * Handles the share-link reply for ShareSMSActivity. Error statuses -1 and 7071 open an error
 * dialog with an SMSShareLinkRetryListener, and -2 shows a toast. Request 115 with status "0"
 * passes the GetShareLinkResponse to the activity and then asks for the SMS permission. Every path
 * in onSuccess first closes the contact dialog through dismissContactDialog, except request 115
 * with an unhandled request ID.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.model.share.GetShareLinkResponse;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

final class SMSShareLinkResponseHandler extends RequestCallback {

    final ShareSMSActivity activity;

    SMSShareLinkResponseHandler(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    @Override
    public final void onFailure(int requestID, String statusCode, Object response, Bundle header) {
        // Failures are only logged, and dismissContactDialog is not called on this path.
        com.neusoft.track.util.Logger.info("SupportActivity", "mzh----GetShareLink Failed!");
    }

    @Override
    public final void onSuccess(int requestID, String statusCode, Object response, Bundle header) {
        // When the activity is destroyed or the status is null, only dismissContactDialog runs.
        if (this.activity.isDestroyed() || statusCode == null) {
            ShareSMSActivity.dismissContactDialog(this.activity);
        } else if (statusCode.equalsIgnoreCase("-1") || statusCode.equalsIgnoreCase("7071")) { // 请求失败
            ShareSMSActivity.dismissContactDialog(this.activity);
            // If dismissDialogs returns true, no new dialog is opened. Otherwise the dialog is
            // hosted by the top activity from ActivityStack, which need not be this one.
            if (!ErrorDialogManager.dismissDialogs(this.activity.getBaseContext())) {
                ActivityStack.getInstance();
                CMActivity topActivity = ActivityStack.getCurrentActivity();
                new ErrorDialogManager(topActivity).handleErrorStatus(statusCode, new SMSShareLinkRetryListener(this, requestID));
            }
        } else {
            // Status "-2" is handled for any request ID. Request IDs other than 115 with any other
            // status do nothing.
            if (statusCode.equals("-2")) {
                ShareSMSActivity.dismissContactDialog(this.activity);
                ToastUtil.showToast(this.activity.getBaseContext(), AppConfig.getStringByName(statusCode));
            } else if (requestID == 115) {
                // Status "0" with a response passes it to applyShareLinkResponse and then shows the result. A
                // null response toasts a network error and finishes.
                if (statusCode.equals("0")) { //请求分享连接成功
                    if (response != null) {
                        ShareSMSActivity.dismissContactDialog(this.activity);
                        GetShareLinkResponse shareLinkResponse = (GetShareLinkResponse) response;
                        ShareSMSActivity.applyShareLinkResponse(this.activity, shareLinkResponse);
                        // The permission request is made only after applyShareLinkResponse has run
                        // on the activity.
                        this.activity.requestSendSmsPermission();
                    } else {
                        ShareSMSActivity.dismissContactDialog(this.activity);
                        ToastUtil.showToastWithDuration(this.activity.getBaseContext(), this.activity.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                        this.activity.finish();
                    }
                } else {
                    ShareSMSActivity.dismissContactDialog(this.activity);
                    // The status message is shown only when AppConfig maps the status to a
                    // non-empty string. Otherwise the dialog just closes with no message.
                    if (AppConfig.getStringByName(statusCode) != null && !"".equals(AppConfig.getStringByName(statusCode))) {
                        ToastUtil.showToast(this.activity.getBaseContext(), AppConfig.getStringByName(statusCode));
                    }
                }
            }
        }
    }
}
