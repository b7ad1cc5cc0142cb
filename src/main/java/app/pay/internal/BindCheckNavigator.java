/*
 * Receives a boolean existence result. Only when it is false does it open SMS phone login from the
 * bind-check activity under request code 50, marked as coming from the default login screen.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migusso.sdk.activity.SmsLoginPhoneActivity;
import com.cmcc.migusso.sdk.activity.ThirdBindCheckActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.ssoutil.EncUtil;

public final class BindCheckNavigator implements BoolCallBack {
    private ThirdBindCheckActivity bindActivity;
    private Activity activity;

    public BindCheckNavigator(ThirdBindCheckActivity bindActivity, Activity activity) {
        this.bindActivity = bindActivity;
        this.activity = activity;

    }

    @Override
    public final void callback(boolean exist_flag) {
        // A true flag leaves everything unchanged.
        if (!exist_flag) {
            Intent intent = new Intent(activity, SmsLoginPhoneActivity.class);
            // The trimmed phone field is forwarded only if it passes the phone-number format
            // check; otherwise no INPUT_PHONENUMBER extra is added.
            if (EncUtil.isRightPhoneNum(bindActivity.phoneEdit.getText().toString().trim())) {
                intent.putExtra("INPUT_PHONENUMBER", bindActivity.phoneEdit.getText().toString().trim());
            }
            intent.putExtra("FROM_DEFAULT_LOGINACTIVITY", true);
            bindActivity.startActivityForResult(intent, 50);
        }
    }


}
