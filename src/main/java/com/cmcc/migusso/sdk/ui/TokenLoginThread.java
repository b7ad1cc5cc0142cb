/*
 * Background thread that parses one token through the activity's mTokenProcess and reports the
 * outcome to the activity's mHandler. It sends message 23 on success and 22 on failure. It reads
 * the activity's fields from off the main thread, so mHandler must be set before start; a null
 * mTokenProcess is reported as 22 with no text.
 */
package com.cmcc.migusso.sdk.ui;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

class TokenLoginThread extends Thread {

    private final String token;
    final UpgradeUserActivity activity;

    TokenLoginThread(UpgradeUserActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        if (activity.mTokenProcess == null) {
            Log.d("UpgradeUserActivity", "mTokenProcess is null");
            activity.mHandler.sendEmptyMessage(22);
        } else {
            JSONObject tokenInfo = activity.mTokenProcess.parseToken(token);
            // A null parse result sends no message at all, so the activity hears nothing in that
            // case.
            if (tokenInfo != null) {
                Log.d("UpgradeUserActivity", tokenInfo.toString());
                boolean status = tokenInfo.optBoolean("result");
                tokenInfo.optInt("errorCode");
                String errorString = tokenInfo.optString("errorString");
                if (status) {
                    activity.mTokenProcess.afterLogin(tokenInfo);
                    activity.mHandler.sendEmptyMessage(23);
                } else {
                    Message message = Message.obtain();
                    message.what = 22;
                    // The failure message carries the token's errorString in obj, or a fixed
                    // fallback text when that string is empty or missing.
                    if (!TextUtils.isEmpty(errorString)) {
                        message.obj = errorString;
                    } else {
                        message.obj = new String("登录失败");
                    }
                    activity.mHandler.sendMessage(message);
                    // afterLogin still runs on failure, but only after the failure message is
                    // queued.
                    activity.mTokenProcess.afterLogin(tokenInfo);
                }
            }
        }
    }

}
