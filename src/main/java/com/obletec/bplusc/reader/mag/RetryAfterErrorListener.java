package com.obletec.bplusc.reader.mag;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 重试对话框按钮事件监听
 *
 */
final class RetryAfterErrorListener implements CommonReaderDialog.DialogClickListener {
    final MagazineReader reader;
    RetryAfterErrorListener(MagazineReader reader) {
        this.reader = reader;
    }

    /**
     * Reloads the magazine from its start with no network check, then closes the dialog.
     */
    @Override
    public final void onClick(CommonReaderDialog dialog) {
        reader.startTrackOnEvent("magz_endDia_reaAgai", "");
        MagazineReader.restartReading(reader);
        dialog.dismiss();
    }
}
