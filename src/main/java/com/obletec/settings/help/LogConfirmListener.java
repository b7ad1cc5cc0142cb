package com.obletec.settings.help;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class LogConfirmListener implements CommonReaderDialog.DialogClickListener {

    final HelpAbout helpAbout;

    LogConfirmListener(HelpAbout helpAbout) {
        this.helpAbout = helpAbout;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        // The taps are reset while the dialog is still showing, before dismiss.
        helpAbout.resetClickState();
        dialog.dismiss();
    }
}
