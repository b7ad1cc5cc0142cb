/*
 * Handles the login SDK's cancel callback. It turns off the web debug flag, tells and clears the
 * manager's login listener, destroys the web view, and reports the login state with "1".
 */
package com.obletec.bplusc.login;

import com.cmcc.migusso.sdk.common.ICallBack;
import com.obletec.uilib.utils.WebViewJsController;

final class LoginCancelCallback implements ICallBack {
 
    final MiguLoginManager manager;
     
    LoginCancelCallback(final MiguLoginManager owner) {
        this.manager = owner;
    }
     

    @Override
    public final void callback() {
        WebViewJsController.debugEnabled = false;
        if (manager.loginListener != null) {
            // The listener is cleared whether onCancel returns or throws.
            try {
            	manager.loginListener.onCancel();
                MiguLoginManager.clearLoginListener(manager);
            }
            catch (Exception e) {
                MiguLoginManager.clearLoginListener(manager);
                e.printStackTrace();
            }
        }
        // These two steps run even when no listener was set.
        manager.destroyWebView();
        MiguLoginManager.reportAndResetLoginState(manager, "1");
    }
}
