package com.cmcc.migusso.sdk.common;

import org.json.JSONObject;

/**
 * The app's handling of a sign-in token: it parses the token the SDK got, and is told when the
 * sign-in ended or was cancelled.
 */
public interface TokenProcess {
    JSONObject parseToken(String tokenJsonString);

    void afterLogin(JSONObject jsonObject);

    void loginCancel(boolean cancelled);
}
