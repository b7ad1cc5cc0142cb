/*
 * Makes a dialog report a cancel, such as a back press, to a Handler. When the dialog is created,
 * a CancelHandlerListener is attached; on cancel it reads the handler back from this object and
 * sends message 202.
 */
package com.obletec.bplusc.login;

import android.os.Handler;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.CommonReaderDialog.DialogCreatedListener;

final class CancelBindingListener implements DialogCreatedListener {
    /**
     * This may be null. It is checked when the cancel happens, not when the listener is bound.
     */
    final Handler handler;

    CancelBindingListener(final Handler handler)
    {
        super();
        this.handler = handler;
    }

    @Override
    public final void onDialogCreated(final CommonReaderDialog commonReaderDialog) {
        commonReaderDialog.getDialog().setOnCancelListener(new CancelHandlerListener(this));
    }
}
