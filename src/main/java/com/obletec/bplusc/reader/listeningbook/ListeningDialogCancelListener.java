/*
 * Cancel-button handler for a CommonReaderDialog that notifies the listening activity through
 * onCancelClicked and then dismisses the dialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class ListeningDialogCancelListener implements CommonReaderDialog.DialogClickListener {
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
     * @param dialog
     *            对话框会话
     * @param activity 听书界面
     */
    ListeningDialogCancelListener(final ListeningBookAlertDialog dialog,
            ListeningBookActivity activity) {
        this.session = dialog;
        this.activity = activity;
    }

    /**
     * 点击事件
     */
    @Override
    public final void onClick(final CommonReaderDialog dialog) {
        // The activity is notified before dismiss, so its handler runs while the dialog is still
        // showing.
        activity.onCancelClicked();

        // 取消对话框
        dialog.dismiss();
    }
}
