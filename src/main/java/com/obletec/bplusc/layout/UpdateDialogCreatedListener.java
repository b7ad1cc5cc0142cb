/*
 * Wires back-key and cancel handling onto each update dialog once CommonReaderDialog has created
 * it, so that leaving the dialog clears ErrorDialogManager's state and runs its callbacks.
 */
package com.obletec.bplusc.layout;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class UpdateDialogCreatedListener implements CommonReaderDialog.DialogCreatedListener {
    final ErrorDialogManager updateChecker;
    
    UpdateDialogCreatedListener(ErrorDialogManager updateChecker) {
        super();
        this.updateChecker = updateChecker;
    }

    @Override
    public final void onDialogCreated(CommonReaderDialog cmDialog) {
        if(cmDialog == null || cmDialog.getDialog() == null) {
            return;
        }

        cmDialog.getDialog().setOnCancelListener(new UpdateDialogCancelListener(this, cmDialog));
        cmDialog.getDialog().setOnKeyListener(new UpdateDialogKeyListener(this, cmDialog));
        // Making the dialog cancelable lets the back key cancel it, and that cancel reaches
        // UpdateDialogCancelListener.
        cmDialog.getDialog().setCancelable(true);
    }
}
