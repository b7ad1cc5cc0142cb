/*
 * Receives an existence flag in the phone binding flow. False opens SMS phone login under request
 * code 50, prefilled with the activity's phone number when it is well formed; true finishes the
 * activity.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.SmsLoginPhoneActivity;
import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.ssoutil.EncUtil;

public final class PhoneBindNavigator implements BoolCallBack {
    private ThirdBindPhoneActivity bindActivity;
    private ThirdBindPhoneActivity activity;

    public PhoneBindNavigator(ThirdBindPhoneActivity bindActivity, ThirdBindPhoneActivity activity) {
        this.bindActivity = bindActivity;
        this.activity = activity;

    }

    @Override
    public final void callback(boolean exist_flag) {
        if (!exist_flag) {
            Intent intent = new Intent(activity, SmsLoginPhoneActivity.class);
            if (EncUtil.isRightPhoneNum(ThirdBindPhoneActivity.getPhoneNumber(activity))) {
                intent.putExtra("INPUT_PHONENUMBER", ThirdBindPhoneActivity.getPhoneNumber(activity));
            }
            intent.putExtra("FROM_DEFAULT_LOGINACTIVITY", true);
            // The login screen is started from bindActivity, so its result returns there, while
            // the intent's context and the phone number come from activity.
            bindActivity.startActivityForResult(intent, 50);
        }
        else {
            activity.finish();
        }
    }


}
