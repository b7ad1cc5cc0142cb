/*
 * Closes the bind flow after a successful bind. What it returns depends on whether the activity
 * holds a password: the external callback path or a result intent carrying the credentials.
 */
package app.pay.internal;

import android.content.Intent;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.ValidCode4BindActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

import org.json.JSONObject;

public final class BindSuccessCallBack implements ICallBack {
    private ValidCode4BindActivity.BindCallBack callBack;
    private ValidCode4BindActivity activity;

    public BindSuccessCallBack(ValidCode4BindActivity.BindCallBack callBack, ValidCode4BindActivity activity) {
        this.callBack = callBack;
        this.activity = activity;
    }

    @Override
    public final void callback() {
        JSONObject buildResultJson;
        // With no password (null or empty), the activity's callback, if set, gets a success JSON.
        // The activity then returns RESULT_OK with no data.
        if (TextUtils.isEmpty(ValidCode4BindActivity.getPassword(this.activity))) {
            if (ValidCode4BindActivity.getCallBack(this.activity) != null) {
                buildResultJson = ValidCode4BindActivity.buildResultJson("绑定成功");
                ValidCode4BindActivity.getCallBack(this.activity).callback(buildResultJson);
            }
            this.activity.setResult(-1);
            this.activity.finish();
            return;
        }

        // With a password, msisdn and password go back in the result intent. The activity is also
        // removed from ActivityStack before it finishes.
        Intent intent = new Intent();
        intent.putExtra("msisdn", ValidCode4BindActivity.getMsisdn(this.activity));
        intent.putExtra("password", ValidCode4BindActivity.getPassword(this.activity));
        ActivityStack.getInstance().remove(this.activity);
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }
}
