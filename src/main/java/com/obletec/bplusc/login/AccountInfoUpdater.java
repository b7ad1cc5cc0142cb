package com.obletec.bplusc.login;

import android.content.Context;

/**
 * Upgrading the account from the personal info page; see AccountUpdater.
 */
public final class AccountInfoUpdater {

    private final RelationAccountHelper helper;

    public AccountInfoUpdater(Context context) {
        helper = new RelationAccountHelper(context);
    }

    public void requestUpdate(int requestCode) {
        helper.checkUserLevel(requestCode);
    }

    public void release() {
        helper.release();
    }
}
