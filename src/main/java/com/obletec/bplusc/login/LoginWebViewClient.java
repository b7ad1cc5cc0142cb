/*
 * Web view client that, on each visited-history update, first lets the superclass handle it and
 * then schedules the manager's delayed login with a delay argument of 3000.
 */
package com.obletec.bplusc.login;

import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
class LoginWebViewClient extends NBSWebViewClient {
    final MiguLoginManager manager;

    LoginWebViewClient(MiguLoginManager miguLoginManager) {
        this.manager = miguLoginManager;
    }

    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        MiguLoginManager.postDelayedLogin(this.manager, 3000);
    }
}
