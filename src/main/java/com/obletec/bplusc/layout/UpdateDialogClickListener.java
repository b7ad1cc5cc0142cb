/*
 * Handles the update dialog's button in a fixed order: it clears the shared dialog state, tells
 * ErrorDialogManager the dialog closed, and then dismisses it.
 */
package com.obletec.bplusc.layout;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class UpdateDialogClickListener implements CommonReaderDialog.DialogClickListener {
    final ErrorDialogManager updateChecker;
    
    UpdateDialogClickListener(ErrorDialogManager updateChecker) {
        super();
        this.updateChecker = updateChecker;
    }
    
    @Override
    public final void onClick(CommonReaderDialog cmDialog) {
        ErrorDialogManager.clearDialogState();
        ErrorDialogManager.onDialogClosed(this.updateChecker);
        cmDialog.dismiss();
    }
}
