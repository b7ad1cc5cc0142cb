package com.obletec.uilib.dialog;

import android.content.Context;

/** ReaderAlertDialog under the name and setters that these callers use. */
public class AlertDialogBuilder extends ReaderAlertDialog {

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder(Context context, byte style) {
        super(context, style);
    }

    public AlertDialogBuilder setDialogTitle(int titleId) {
        setTitleRes(titleId);
        return this;
    }

    /** The dialog's own title (not the window's). */
    @Override
    public void setTitle(int titleId) {
        setTitleRes(titleId);
    }

    public AlertDialogBuilder setDialogMessage(String message) {
        setMessage(message);
        return this;
    }

    /** Hears the back key, which then leaves the closing to the listener. */
    public void setOnDialogCancelListener(DialogBackCallback listener) {
        setBackListener(listener);
    }
}
