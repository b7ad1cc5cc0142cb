/*
 * Completes the token request started by ReloginClickListener. It clears the debug and
 * permission-pending flags that the click set, passes the response to the manager through the
 * click listener's owner, and only after that starts the tourist login.
 */
package com.obletec.bplusc.login;

import com.cmcc.migusso.sdk.auth.TokenListener;
import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.uilib.utils.WebViewJsController;

import org.json.JSONObject;

final class TokenCallback implements TokenListener {
    final ReloginClickListener reloginListener;

    TokenCallback(ReloginClickListener reloginListener) {
        this.reloginListener = reloginListener;
    }

    @Override
    public final void onGetTokenComplete(JSONObject message) {
        WebViewJsController.debugEnabled = false;
        LocalLoginUtil.getInstanceCompat().setUserPermissionPending(false);
        MiguLoginManager.parseManualTokenResponse(reloginListener.owner, message);
        MiguLoginManager.startTouristLogin();
    }
}
