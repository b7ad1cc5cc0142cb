/*
 * Shows the SMS reminder dialog, but only when the context is an Activity that is not finishing. A
 * confirm goes to DatasmsConfirmCallback and a cancel to DialogCancelListener; both reach the
 * client through this task's sdk field.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Context;

/**
 * 功能：在未结束的Activity上显示短信提醒对话框
 */
final class AuthDialogTask implements Runnable {
    /**
     * Left package-visible because DatasmsConfirmCallback and DialogCancelListener read it through
     * their parent reference.
     */
    final MiguAuthClient sdk;
    private Context context;

    AuthDialogTask(MiguAuthClient client, Context context) {
        this.sdk = client;
        this.context = context;
    }

    @Override
    public final void run() {
        if ((this.context instanceof Activity) && !((Activity) this.context).isFinishing()) {
            SmsRemindDialog smsRemindDialog = new SmsRemindDialog(this.context, new DatasmsConfirmCallback(this));
            smsRemindDialog.setOnCancelListener(new DialogCancelListener(this));
            smsRemindDialog.show();
        }
    }
}
