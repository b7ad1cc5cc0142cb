/*
 * Listens for the Weibo SDK's authorization result and, on success, stores the granted
 * Oauth2AccessToken on the WeiboLoginButton; cancel and failure change nothing.
 */
package com.obletec.bplusc.layout;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

final class WeiboAuthCallback implements WbAuthListener {
    final WeiboLoginButton button;
    
    WeiboAuthCallback(WeiboLoginButton button) {
        super();
        this.button = button;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void onFailure(WbConnectErrorMessage errorMessage) {
    }

    @Override
    public final void onSuccess(
            Oauth2AccessToken token) {
        // The new token replaces whatever token the button held before.
        this.button.accessToken = token;
        this.button.accessToken.isSessionValid();
    }

}
