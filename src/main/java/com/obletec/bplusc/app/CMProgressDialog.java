package com.obletec.bplusc.app;

import android.content.Context;
import android.content.DialogInterface;

import com.obletec.bplusc.view.LoadingDialog;

/**
 * The loading dialog of the web pages, cancelable with the back key.
 */
public class CMProgressDialog extends LoadingDialog {

    public CMProgressDialog(Context context) {
        super(context);
    }

    /** Told when the user cancels the loading. */
    public void setCancelCallback(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }
}
