/*
 * Destroys the login manager singleton's WebView when it runs.
 */
package com.obletec.bplusc.login;

final class LogoutTask implements Runnable {
    @Override
    public final void run() {
        MiguLoginManager.getInstance().destroyWebView();
    }
}
