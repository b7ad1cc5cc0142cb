package com.cmcc.migupaysdk.interfaces;

import android.content.Context;

/**
 * Lets the app show its own dialog where the pay SDK asks the user to sign a payment contract; the
 * dialog's outcome goes back through the listener.
 */
public interface SignDialogCallback {
    void callDialog(Context context, DialogListener listener);
}
