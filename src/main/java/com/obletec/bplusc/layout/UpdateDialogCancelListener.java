/*
 * Installed by UpdateDialogCreatedListener. When the update dialog is cancelled, it clears
 * ErrorDialogManager's dialog state, closes the wrapper dialog if it is still showing, and runs
 * the registered callbacks.
 */
package com.obletec.bplusc.layout;

import android.content.DialogInterface;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class UpdateDialogCancelListener implements DialogInterface.OnCancelListener {
    final UpdateDialogCreatedListener parent;
    final CommonReaderDialog dialog;
    
    UpdateDialogCancelListener(UpdateDialogCreatedListener parent, CommonReaderDialog dialog) {
        super();
        this.parent = parent;
        this.dialog = dialog;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        ErrorDialogManager.clearDialogState();
        // Dismiss is called only while the inner Dialog exists and is showing.
        if(this.dialog != null && this.dialog.getDialog() != null && this.dialog.getDialog().isShowing()) {
            this.dialog.dismiss();
        }
        
        if(ErrorDialogManager.callbacks != null) {
            ErrorDialogManager.invokeCallbacks();
        }
    }

}
