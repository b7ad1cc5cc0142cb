package com.obletec.uilib.dialog;

/**
 * AlertDialogHelper under the name that these callers use, with the key handling that a screen
 * offers to the dialogs shown over it.
 */
public class DialogHelper extends AlertDialogHelper {

    protected DialogHelper() {
    }

    /** LoadingDialog.KeyEventHandler under the name that the activities implement. */
    public interface DialogActionListener extends LoadingDialog.KeyEventHandler {
    }
}
