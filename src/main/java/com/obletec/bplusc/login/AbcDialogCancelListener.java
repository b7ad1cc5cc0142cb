/*
 * Reopens the login page through the MiguLoginManager singleton whenever the dialog it is attached
 * to is cancelled, for example with the back key; AbcDialogCreatedListener attaches it.
 */
package com.obletec.bplusc.login;

import android.content.DialogInterface;

final class AbcDialogCancelListener
        implements android.content.DialogInterface.OnCancelListener {
    final AbcDialogCreatedListener createdListener;

    AbcDialogCancelListener(AbcDialogCreatedListener createdListener) {
        this.createdListener = createdListener;
    }

    @Override
    public final void onCancel(DialogInterface dfilogInterface) {
        MiguLoginManager.getCurrentActivity();
        MiguLoginManager.getInstance().showLoginPage();
    }
}
