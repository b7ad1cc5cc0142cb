/*
 * Dialog button handler that sends the reader back to the previous screen, then dismisses the
 * dialog it was called for.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 重新加载对话框按钮点击时间
 *
 */
final class ReloadDialogListener implements CommonReaderDialog.DialogClickListener {
    final MagazineReader reader;
    ReloadDialogListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        reader.exitToPrevious();
        dialog.dismiss();
    }
}
