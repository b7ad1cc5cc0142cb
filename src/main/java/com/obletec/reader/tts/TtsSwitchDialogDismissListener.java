/*
 * Dialog click handler that dismisses the clicked dialog and does nothing else. It is built with
 * the speech listener that shows the offline-switch dialog.
 */
package com.obletec.reader.tts;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class TtsSwitchDialogDismissListener implements CommonReaderDialog.DialogClickListener {
    final TtsSpeechListener speechListener;

    TtsSwitchDialogDismissListener(TtsSpeechListener ttsSpeechListener) {
        this.speechListener = ttsSpeechListener;
    }

    @Override
    public final void onClick(CommonReaderDialog commonReaderDialog) {
        commonReaderDialog.dismiss();
    }
}
