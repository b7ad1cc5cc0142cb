package com.obletec.uilib.dialog;

import android.content.Context;

/** ReaderAlertDialog under the name and setters that these callers use. */
public class CMReaderAlertDialog extends ReaderAlertDialog {

    public CMReaderAlertDialog(Context context, byte style) {
        super(context, style);
    }

    public CMReaderAlertDialog setDialogTitle(int titleId) {
        setTitleRes(titleId);
        return this;
    }

    /** Hears the back key, which then leaves the closing to the listener. */
    public void setCloseListener(DialogBackCallback listener) {
        setBackListener(listener);
    }
}
