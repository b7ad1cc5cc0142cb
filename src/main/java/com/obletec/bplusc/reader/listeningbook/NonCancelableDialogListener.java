/*
 * Setup hook that only marks the created dialog as not cancelable. Unlike
 * NonCancelableDialogCreatedListener, it leaves the buttons and key handling as they are.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class NonCancelableDialogListener implements CommonReaderDialog.DialogCreatedListener {
    /**
     * 对话框会话
     */
    final ListeningBookAlertDialog session;

    NonCancelableDialogListener(ListeningBookAlertDialog dialog) {
        this.session = dialog;
    }

    /**
     * 对话框创建监听器
     */
    @Override
    public final void onDialogCreated(final CommonReaderDialog dialog) {
        // 对话框不可取消
        dialog.setCancelable(false);
    }
}
