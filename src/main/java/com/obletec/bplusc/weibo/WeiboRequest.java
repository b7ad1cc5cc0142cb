/*
 * Base for Weibo API calls. It holds the context, app key and OAuth2 access token, and lets
 * subclasses send a request asynchronously through the Weibo SDK runner with the token added.
 */
package com.obletec.bplusc.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

public abstract class WeiboRequest {
    private static final String TAG = WeiboRequest.class.getName();

    protected Context         context;
    protected String          appKey;
    protected Oauth2AccessToken accessToken;

    public WeiboRequest(Context context, String key, Oauth2AccessToken token){
        this.context = context;
        this.appKey  = key;
        this.accessToken  = token;
    }

    protected final void sendAsyncRequest(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        // A missing token, URL, method or listener only logs an error and returns, so the listener
        // is never called.
        if (null == accessToken || TextUtils.isEmpty(url) || TextUtils.isEmpty(httpMethod) || null == listener) {
            LogUtil.e(TAG, "Argument error!");
            return;
        }

        // params must not be null, and it is modified in place by adding the access token.
        params.put("access_token", accessToken.getToken());

        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(context);
        weiboRunner.requestAsync(url, params, httpMethod, listener);
    }
}
