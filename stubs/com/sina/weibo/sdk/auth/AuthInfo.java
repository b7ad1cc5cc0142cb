/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves. Weibo cannot be
 * reached from this host: sign-in ends in failure and every request in an error.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app key, redirect URL and scopes that sign-in asks for. */
public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }
}
