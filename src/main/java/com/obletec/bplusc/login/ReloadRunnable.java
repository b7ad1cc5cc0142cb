/*
 * Runnable whose only work is destroying the manager's web view.
 */
package com.obletec.bplusc.login;

class ReloadRunnable implements Runnable {
    final MiguLoginManager manager;

    public void run() {
        this.manager.destroyWebView();
    }

    ReloadRunnable(MiguLoginManager miguLoginManager) {
        this.manager = miguLoginManager;
    }
}
