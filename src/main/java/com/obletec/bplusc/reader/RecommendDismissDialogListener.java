/*
 * Click listener for a recommendation-page prompt dialog. A click only dismisses the dialog and
 * leaves the page open.
 */
package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 提示框关闭监听类
 */
final class RecommendDismissDialogListener implements CommonReaderDialog.DialogClickListener {
    final RecommendBook book;

    RecommendDismissDialogListener(RecommendBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
    }
}
