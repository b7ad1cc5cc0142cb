/*
 * Reacts to the back key on the update dialog with the same steps as UpdateDialogCancelListener:
 * it clears the dialog state, dismisses the dialog if it is showing and runs the callbacks.
 */
package com.obletec.bplusc.layout;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class UpdateDialogKeyListener implements DialogInterface.OnKeyListener {
    final UpdateDialogCreatedListener parent;
    final CommonReaderDialog dialog;
    
    UpdateDialogKeyListener(UpdateDialogCreatedListener parent, CommonReaderDialog dialog) {
        super();
        this.parent = parent;
        this.dialog = dialog;
    }
    
    @Override
    public final boolean onKey(
            DialogInterface dialog, int keyCode,
            KeyEvent event) {

        // Keys other than back are passed through untouched.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            ErrorDialogManager.clearDialogState();
            if(this.dialog != null && this.dialog.getDialog() != null && this.dialog.getDialog().isShowing()) {
                this.dialog.dismiss();
            }
            
            if(ErrorDialogManager.callbacks != null) {
                ErrorDialogManager.invokeCallbacks();
            }
        }

        // Returning false leaves the key event unconsumed, so the dialog's default key handling
        // still runs.
        return false;
    }
}
