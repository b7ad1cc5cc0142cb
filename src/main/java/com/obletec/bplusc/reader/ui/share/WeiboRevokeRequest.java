/*
 * Asks the Weibo OAuth2 revoke endpoint to withdraw this app's authorization, using the request
 * helper executeRequest inherited from WeiboShareBase.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public final class WeiboRevokeRequest extends WeiboShareBase {

    /* 微博撤销授权接口 */
    private final String revokeUrl = "https://api.weibo.com/oauth2/revokeoauth2";

    public WeiboRevokeRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }
    
    /**
     * Sends a POST whose parameters are built only from appKey. The outcome goes to the given
     * listener.
     */
    public final void revokeAuthorization(RequestListener listener){
    	WeiboParameters params = new WeiboParameters(appKey);
		String httpMethod = "POST";
		String url = revokeUrl;
		executeRequest(url, params, httpMethod, listener);
    }
}
