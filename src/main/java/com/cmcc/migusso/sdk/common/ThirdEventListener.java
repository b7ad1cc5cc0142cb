package com.cmcc.migusso.sdk.common;

import android.content.Context;

import org.json.JSONObject;

/**
 * The app's side of a sign-in through another account (WeChat, QQ, Weibo...): the SDK tells it
 * which login was picked, and hands it the other account's token to turn into the SDK's result.
 */
public interface ThirdEventListener {
    void onCallBack(int id, Context context);

    JSONObject onThirdLoginComplete(String token, String user, String id1, String id2);
}
