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
     * Restarts at page 1 with no network check. The dialog closes even when pageView is null.
     */
    @Override
    public final void onClick(CommonReaderDialog dialog) {
        reader.startTrackOnEvent("magz_endDia_reaAgai", "");
        if (reader.pageView != null) {
            reader.pageView.jumpToPage(1);
        }
        dialog.dismiss();
    }
}
