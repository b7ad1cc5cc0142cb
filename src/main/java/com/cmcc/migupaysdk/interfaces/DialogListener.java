package com.cmcc.migupaysdk.interfaces;

/** The outcome of a dialog that the app shows for the pay SDK. */
public interface DialogListener {
    void cancel();

    void confirm();
}
