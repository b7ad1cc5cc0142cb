/*
 * Decides what follows an old-phone SMS-code request made through MiguAuthClient. On failure the
 * reply goes straight to the caller's JSONCallBack. On success VerifyOldPhoneActivity is launched
 * with the account details and the expected code length.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.JSONCallBack;

import org.json.JSONObject;

final class VerifyOldPhoneJumpListener implements TokenListener {
    private JSONCallBack callBack;
    private String msisdn;
    private String userName;
    private String openIdType;
    private MiguAuthClient fetcher;

    VerifyOldPhoneJumpListener(MiguAuthClient fetcher, JSONCallBack jsoncallback, String msisdn, String userName, String openIdType) {
        this.fetcher = fetcher;
        callBack = jsoncallback;
        this.msisdn = msisdn;
        this.userName = userName;
        this.openIdType = openIdType;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonobject) {
        // The reply must not be null, since optInt is called on it directly. Any code but 102000,
        // including -1 for a missing resultCode, goes to the callback.
        if (jsonobject.optInt("resultCode", -1) != 102000) {
            callBack.callback(jsonobject);
        } else {
            // Defaults to 6 when the reply has no validcode_length.
            int i = jsonobject.optInt("validcode_length", 6);
            // The start uses the client's context, which need not be an activity, so the new-task
            // flag set below is required for startActivity to work from it.
            Intent intent = new Intent(fetcher.context, VerifyOldPhoneActivity.class);
            // FLAG_ACTIVITY_NEW_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("msisdn", msisdn);
            intent.putExtra("userName", userName);
            intent.putExtra("openIDType", openIdType);
            intent.putExtra("validcode_length", i);
            fetcher.context.startActivity(intent);
        }
    }
}
