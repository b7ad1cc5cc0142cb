/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves. Weibo cannot be
 * reached from this host: sign-in ends in failure and every request in an error.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The older sign-in entry: the app key, redirect URL and scopes. */
public class WeiboAuth {
    private final AuthInfo authInfo;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        authInfo = new AuthInfo(context, appKey, redirectUrl, scope);
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }
}
