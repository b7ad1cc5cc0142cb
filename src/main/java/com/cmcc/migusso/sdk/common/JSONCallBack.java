package com.cmcc.migusso.sdk.common;

import org.json.JSONObject;

/** A callback with a JSON result. */
public interface JSONCallBack {
    void callback(JSONObject jsonObject);
}
