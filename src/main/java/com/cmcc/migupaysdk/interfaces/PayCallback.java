package com.cmcc.migupaysdk.interfaces;

import org.json.JSONObject;

/** Receives the outcome of a pay SDK call, as JSON. */
public interface PayCallback {
    void payCallback(JSONObject data);
}
