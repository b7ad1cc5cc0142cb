package com.obletec.bplusc.login;

/**
 * Resumes the WebView held by the MiguLoginManager singleton each time it runs.
 */
final class LoginStartRunnable implements Runnable {
    @Override
    public final void run() {
        MiguLoginManager.getInstance().resumeWebView();
    }
}
