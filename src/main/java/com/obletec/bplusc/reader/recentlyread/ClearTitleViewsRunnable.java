/*
 * Empties both the new-password and repeat-password fields of the activity reached through the
 * WlanPasswordResponseCallback owner.
 */
package com.obletec.bplusc.reader.recentlyread;

final class ClearTitleViewsRunnable implements Runnable {
    final WlanPasswordResponseCallback owner;

    ClearTitleViewsRunnable(WlanPasswordResponseCallback callback) {
        owner = callback;
    }

    @Override
    public final void run() {
        owner.activity.newPasswordView.setPassword("");
        owner.activity.againPasswordView.setPassword("");
    }
}
