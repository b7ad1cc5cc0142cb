/*
 * Result callback that opens the manager's account page with the token it receives, using the
 * context captured at construction.
 */
package com.obletec.bplusc.login;

import android.content.Context;

class ContextStringCallback implements MiguLoginManager.ResultCallback {
    final MiguLoginManager manager;
    private final Context context;

    public void onResult(String authToken) {
        this.manager.openAccountPage(this.context, authToken);
    }

    ContextStringCallback(MiguLoginManager miguLoginManager, Context context) {
        this.manager = miguLoginManager;
        this.context = context;
    }
}
