/*
 * Stand-in for the Alipay client SDK's authorisation call (com.alipay.sdk.app.AuthTask), through
 * which the sign-in SDK signs in with Alipay. The Alipay app cannot be had: no user is ever
 * authorised, and every request ends at once with Alipay's failure status (4000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** The authorisation result as a map of resultStatus, memo and result. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", PayTask.FAILED);
        result.put("memo", PayTask.FAILED_MEMO);
        result.put("result", "");
        return result;
    }
}
