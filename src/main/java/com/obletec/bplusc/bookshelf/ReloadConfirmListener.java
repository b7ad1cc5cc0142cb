/*
 * Confirm handler for the fascicle list screen's dialog. It dismisses the dialog first and then
 * asks the screen to reload its fascicles.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class ReloadConfirmListener implements CommonReaderDialog.DialogClickListener {

    final LocalBookShelfFascicleList activity;

    ReloadConfirmListener(LocalBookShelfFascicleList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
        activity.reloadFascicles();
    }
}
