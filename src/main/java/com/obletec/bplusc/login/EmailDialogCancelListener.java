/*
 * Reopens the login page through the MiguLoginManager singleton whenever the dialog it is attached
 * to is cancelled; EmailDialogCreatedListener attaches it.
 */
package com.obletec.bplusc.login;

import android.content.DialogInterface;

final class EmailDialogCancelListener
        implements android.content.DialogInterface.OnCancelListener {
    final EmailDialogCreatedListener createdListener;

    EmailDialogCancelListener(EmailDialogCreatedListener createdListener) {
        this.createdListener = createdListener;
    }

    @Override
    public final void onCancel(DialogInterface dfilogInterface) {
        MiguLoginManager.getCurrentActivity();
        MiguLoginManager.getInstance().showLoginPage();
    }
}
