/*
 * Token listener that turns a result code into a message for a caller-supplied handler. Codes
 * 103000 and 102000 send what 1 with arg1 0; any other code sends what 5 with the code in arg1,
 * the same what values LoginCancelTask uses.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Message;

import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

class TokenResultHandler implements TokenListener {
    final Handler handler;

    final MiguLoginManager manager;

    public void onGetTokenComplete(JSONObject json) {
        Handler handler = this.handler;
        // A null JSON or a null handler sends nothing.
        if (json != null) {
            try {
                int code = json.optInt("resultCode", -1);
                if (code == 103000 || code == 102000) {
                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    } else {
                        return;
                    }
                } else if (handler != null) {
                    Message msg2 = Message.obtain();
                    msg2.what = 5;
                    // For example, a result of 102201 arrives as what 5 with arg1 102201, and a
                    // missing resultCode arrives as -1.
                    msg2.arg1 = code;
                    handler.sendMessage(msg2);
                } else {
                    return;
                }
            } catch (Exception e) {
                new StringBuilder("parseChangePassword JSONException:").append(e.toString());
            }
        }
    }

    TokenResultHandler(MiguLoginManager miguLoginManager, Handler handler) {
        this.manager = miguLoginManager;
        this.handler = handler;
    }
}
