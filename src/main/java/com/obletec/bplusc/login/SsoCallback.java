/*
 * SSO callback that starts a visitor login with retry on, switches off WebViewJsController
 * debugging and destroys the manager's web view.
 */
package com.obletec.bplusc.login;

import com.cmcc.migusso.sdk.common.ICallBack;
import com.obletec.uilib.utils.WebViewJsController;

class SsoCallback implements ICallBack {
    final MiguLoginManager manager;

    public void callback() {
        this.manager.loginVisitor(true);
        WebViewJsController.debugEnabled = false;
        this.manager.destroyWebView();
    }

    SsoCallback(MiguLoginManager miguLoginManager) {
        this.manager = miguLoginManager;
    }
}
