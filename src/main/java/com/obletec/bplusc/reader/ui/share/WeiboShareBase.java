/*
 * Base class for Weibo API calls that need the user's OAuth token. Subclasses call executeRequest,
 * which adds the token to the parameters under access_token and runs the request asynchronously
 * through the Weibo SDK runner, reporting to the given listener. If the token, URL, method or
 * listener is missing, the request is skipped and the listener is never called.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class WeiboShareBase
{
    private static final String className = WeiboShareBase.class.getName();
    protected Context context;
    protected String appKey;
    /** access_token */
    protected Oauth2AccessToken accessToken;

    /** access_token */
    private final String tokenKey = "access_token";

    /**
     * 构造函数
     * 
     * @param context
     * @param appKey
     * @param accessToken
     *            access_token
     */
    public WeiboShareBase(Context context, String appKey, Oauth2AccessToken accessToken)
    {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    /**
     * 执行http请求
     * 
     * @param url
     *            请求地址
     * @param params
     *            参数列表,包含access_token
     * @param httpMethod
     *            GET or POST
     * @param listener
     *            请求监听
     */
    protected final void executeRequest(String url, WeiboParameters params,
            String httpMethod, RequestListener listener)
    {
        // params must be non-null whenever these checks pass, because the token is put into it
        // directly.
        if (null != this.accessToken && !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(httpMethod) && null != listener)
        {
            params.put(tokenKey, this.accessToken.getToken());
            new AsyncWeiboRunner(this.context).requestAsync(url, params, httpMethod, listener);
        }
    }
}
