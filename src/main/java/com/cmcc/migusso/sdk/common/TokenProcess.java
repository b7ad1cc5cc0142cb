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

    /**
     * After the SDK got a token (result: the SDK's answer holding it): the token is parsed on the
     * caller's thread and the parse result, with "result" and "errorString", goes to callBack.
     */
    default void afterGetToken(JSONObject result, String token, JSONCallBack callBack) {
        callBack.callback(parseToken(token));
    }
}
