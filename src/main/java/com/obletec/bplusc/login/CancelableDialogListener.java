/*
 * Used by the default branch of showLoginFailure. It makes the created message dialog cancelable
 * and attaches a DismissOnCancelListener built from this object.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.CommonReaderDialog.DialogCreatedListener;

final class CancelableDialogListener implements DialogCreatedListener {
    @Override
    public final void onDialogCreated(final CommonReaderDialog commonReaderDialog) {
        commonReaderDialog.getDialog().setCancelable(true);
        commonReaderDialog.getDialog().setOnCancelListener(new DismissOnCancelListener(this));
    }
}
