package com.obletec.bplusc.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * The Weibo user API: the data of a user (users/show), for the Weibo login.
 */
public class WeiboUserApi extends WeiboRequest {

    private static final String USERS_SHOW_URL = "https://api.weibo.com/2/users/show.json";

    public WeiboUserApi(Context context, String appKey, Oauth2AccessToken token) {
        super(context, appKey, token);
    }

    /** Fetches the user's data; the listener gets the JSON answer. */
    public void fetchUserInfo(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("uid", uid);
        sendAsyncRequest(USERS_SHOW_URL, params, "GET", listener);
    }
}
