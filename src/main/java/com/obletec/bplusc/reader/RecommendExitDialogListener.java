/*
 * Exit prompt listener for the recommendation page. The dialog is dismissed first, and then the
 * activity finishes.
 */
package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 退出提示框监听类
 */
final class RecommendExitDialogListener implements CommonReaderDialog.DialogClickListener {
    final RecommendBook book;

    RecommendExitDialogListener(RecommendBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
        this.book.finish();
    }
}
