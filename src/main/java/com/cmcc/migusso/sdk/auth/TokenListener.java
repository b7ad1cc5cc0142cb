package com.cmcc.migusso.sdk.auth;

import org.json.JSONObject;

/** Receives the result of a sign-in SDK request, as JSON with a "resultCode". */
public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
