/*
 * Same shape as ContextStringCallback, except that the token it receives opens the manager's
 * security page instead of the account page.
 */
package com.obletec.bplusc.login;

import android.content.Context;

class ContextStringCallbackAlt implements MiguLoginManager.ResultCallback {
    final MiguLoginManager manager;
    private final Context context;

    public void onResult(String authToken) {
        this.manager.openSecurityPage(this.context, authToken);
    }

    ContextStringCallbackAlt(MiguLoginManager miguLoginManager, Context context) {
        this.manager = miguLoginManager;
        this.context = context;
    }
}
