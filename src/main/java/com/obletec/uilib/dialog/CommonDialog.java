package com.obletec.uilib.dialog;

import android.content.Context;

/** ReaderAlertDialog under the name and setters that these callers use. */
public class CommonDialog extends ReaderAlertDialog {

    public CommonDialog(Context context, byte style) {
        super(context, style);
    }

    public CommonDialog setDialogTitle(int titleId) {
        setTitleRes(titleId);
        return this;
    }

    public CommonDialog setDialogMessage(String message) {
        setMessage(message);
        return this;
    }

    /** Hears the back key, which then leaves the closing to the listener. */
    public void setCancelListener(DialogBackCallback listener) {
        setBackListener(listener);
    }

    public void close() {
        dismiss();
    }

    public boolean isClosed() {
        return !isShowing();
    }
}
