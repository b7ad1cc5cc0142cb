/*
 * Setup hook that turns a newly created CommonReaderDialog into a blocking notice: not cancelable,
 * both buttons hidden, and a key listener that consumes Back and Search.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class NonCancelableDialogCreatedListener implements CommonReaderDialog.DialogCreatedListener {
    /**
     * 对话框会话
     */
    final ListeningBookAlertDialog session;

    NonCancelableDialogCreatedListener(ListeningBookAlertDialog dialog) {
        this.session = dialog;
    }

    /**
     * 对话框创建监听器
     */
    @Override
    public final void onDialogCreated(final CommonReaderDialog dialog) {
        // 对话框不可取消
        dialog.setCancelable(false);

        // 隐藏按钮
        dialog.hideConfirmButton();
        dialog.hideCancelButton();

        // getDialog() must already return the built dialog here. With both buttons hidden and
        // these keys consumed, nothing in this code lets the user close the dialog.
        dialog.getDialog().setOnKeyListener(
                new BackMenuKeyListener(this));
    }
}
