/*
 * Permission callback that requests the default token with the stored retry flag whether the
 * permission is granted, denied or permanently refused, so the token request proceeds in every
 * case.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.permission.PermissionCallback;

class PermissionResultHandler implements PermissionCallback {
    final boolean retry;

    final MiguLoginManager manager;

    public void onGranted() {
        this.manager.requestDefaultToken(retry);
    }

    public void onDenied() {
        this.manager.requestDefaultToken(retry);
    }

    public void onNeverAsk() {
        this.manager.requestDefaultToken(retry);
    }

    PermissionResultHandler(MiguLoginManager miguLoginManager, boolean retry) {
        this.manager = miguLoginManager;
        this.retry = retry;
    }
}
