/*
 * Dialog button handler that dismisses the dialog and then tells the listening activity, through
 * onAlertConfirmed, that the alert was accepted.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogDismissClickListener2 implements CommonReaderDialog.DialogClickListener {
    /**
     * 对话框会话
     */
    final ListeningBookAlertDialog session;

    /**
     * 听书界面
     */
    final ListeningBookActivity activity;

    /**
     * 构造方法
     * 
     * @param dialog 对话框会话
     * @param activity 听书界面
     */
    DialogDismissClickListener2(ListeningBookAlertDialog dialog,
            ListeningBookActivity activity) {
        this.session = dialog;
        this.activity = activity;
    }

    /**
     * 点击事件
     */
    @Override
    public final void onClick(final CommonReaderDialog dialog) {
        // 取消对话框
        dialog.dismiss();

        // This runs after dismiss, so the dialog is already gone when the activity reacts;
        // ListeningDialogConfirmListener uses the opposite order.
        this.activity.onAlertConfirmed();
    }
}
