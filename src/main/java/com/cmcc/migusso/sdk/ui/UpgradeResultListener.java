/*
 * Upgrade callback that turns the JSON result into a message on the activity's mHandler: 21 when
 * resultCode is 102000, otherwise 20 with a reason text.
 */
package com.cmcc.migusso.sdk.ui;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

class UpgradeResultListener implements TokenListener {
    
    final UpgradeUserActivity activity;

    UpgradeResultListener(UpgradeUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetTokenComplete(JSONObject json) {
        // A null result still yields message 20, with a fixed text and arg1 left at 0.
        if (json == null) {
            Message message = Message.obtain();
            message.what = 20;
            message.obj = new String("升级失败");
            activity.mHandler.sendMessage(message);
        } else {
            // A missing resultCode reads as -1, which falls into the failure branch.
            int status = json.optInt("resultCode", -1);
            if (status == 102000) {
                Message message = Message.obtain();
                message.what = 21; // Upgrade ok
                activity.mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = 20; // Upgrade failed
                message.arg1 = status;
                // The activity's own text for the code wins; the server's resultString is used
                // only when that text is empty.
                String reason = activity.getResultErrorString(status);
                if (TextUtils.isEmpty(reason)) {
                    message.obj = json.optString("resultString");
                } else {
                    message.obj = reason;
                }
                activity.mHandler.sendMessage(message);
            }
        }
        
    }

}
