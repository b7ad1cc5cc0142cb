/*
 * Dialog button handler that sends the reader back to the previous screen, then dismisses the
 * dialog it was called for.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 退出对话框事件监听
 *
 */
final class ExitDialogListener implements CommonReaderDialog.DialogClickListener {
    final MagazineReader reader;
    ExitDialogListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        reader.exitToPrevious();
        dialog.dismiss();
    }
}
