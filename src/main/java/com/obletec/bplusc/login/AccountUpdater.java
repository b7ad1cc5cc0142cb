package com.obletec.bplusc.login;

import android.content.Context;

/**
 * Upgrading the account (binding a phone number) from the account security page: the user's
 * level is checked first and the fitting page opens (RelationAccountHelper).
 */
public final class AccountUpdater {

    private final RelationAccountHelper helper;

    public AccountUpdater(Context context) {
        helper = new RelationAccountHelper(context);
    }

    public void update(int requestCode) {
        helper.checkUserLevel(requestCode);
    }

    public void release() {
        helper.release();
    }
}
