/*
 * Turns a request result delivered as a Message into UI for ShareSMSActivity: msg.what carries the
 * request ID and msg.arg1 the numeric status. Statuses -1 and 7071 open an error dialog with an
 * SMSErrorRetryListener. A status of -2 shows a toast, and any other status changes nothing.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.ToastUtil;

final class SMSErrorHandler extends Handler {

    final ShareSMSActivity activity;

    SMSErrorHandler(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        int requestID = msg.what;
        // arg1 is an int, so the status is its decimal text; an arg1 of 7071 becomes "7071".
        String statusCode = String.valueOf(msg.arg1);
        // what 0 is treated like a destroyed activity, so only dismissContactDialog runs.
        if (this.activity.isDestroyed() || requestID == 0 || statusCode == null) {
            ShareSMSActivity.dismissContactDialog(this.activity);
        } else if (statusCode.equalsIgnoreCase("-1") || statusCode.equalsIgnoreCase("7071")) { // 请求失败
            ShareSMSActivity.dismissContactDialog(this.activity);
            // If dismissDialogs returns true, no new dialog is opened. Otherwise the dialog is
            // hosted by the activity on top of ActivityStack, which need not be this one.
            if (!ErrorDialogManager.dismissDialogs(this.activity.getBaseContext())) {
                ActivityStack.getInstance();
                CMActivity topActivity = ActivityStack.getCurrentActivity();
                new ErrorDialogManager(topActivity).handleErrorStatus(statusCode, new SMSErrorRetryListener(this, requestID));
            }
        } else {
            if (statusCode.equals("-2")) {
                ShareSMSActivity.dismissContactDialog(this.activity);
                ToastUtil.showToast(this.activity.getBaseContext(), AppConfig.getStringByName(statusCode));
            }
        }
    }
}
