/*
 * Dialog click handler that cancels a local bookshelf backup. It closes the dialog, shows the
 * cancellation toast through the sync controller's activity, and then reports the abort to that
 * controller.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class BackupCancelListener implements CommonReaderDialog.DialogClickListener
{
    final CloudBookShelfSync bookShelf;

    BackupCancelListener(CloudBookShelfSync controller)
    {
        bookShelf = controller;
    }

    @Override
    public void onClick(CommonReaderDialog dialog)
    {
        dialog.dismiss();
        ToastUtil.showToast(bookShelf.activity, bookShelf.activity.getResources().getString(
                R.string.local_bookshelf_bak_cancel));
        bookShelf.onSyncAborted();
    }
}
