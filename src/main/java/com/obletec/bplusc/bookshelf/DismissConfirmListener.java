/*
 * Dialog click handler for the fascicle list screen that only dismisses the dialog. The stored
 * activity is not used by the click.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DismissConfirmListener implements CommonReaderDialog.DialogClickListener {

    final LocalBookShelfFascicleList activity;

    DismissConfirmListener(LocalBookShelfFascicleList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
    }
}
