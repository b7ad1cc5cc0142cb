/*
 * Ends the third-party phone binding activity after a failure. It reports the failure either to
 * the app's token listener, as a JSON result with code 103270 and the stored message, or as
 * RESULT_FIRST_USER to the launching activity.
 */
package app.pay.internal;

import android.app.Activity;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

import org.json.JSONObject;

public final class BindFailureCallback implements ICallBack {
    private ThirdBindPhoneActivity.ActivityHandler bindCallback;
    private ThirdBindPhoneActivity activity;
    private String message;

    public BindFailureCallback(ThirdBindPhoneActivity.ActivityHandler bindCallback, ThirdBindPhoneActivity activity, String message) {
        this.bindCallback = bindCallback;
        this.activity = activity;
        this.message = message;

    }

    @Override
    public final void callback() {
        // Both conditions must hold: an APP source with no listener falls back to the activity
        // result.
        if ("APP".equals(ThirdBindPhoneActivity.getSourceType(activity)) && ThirdBindPhoneActivity.getTokenListener(activity) != null) {
            JSONObject jsonObj = ThirdBindPhoneActivity.buildResult(103270, message);
            ThirdBindPhoneActivity.getTokenListener(activity).onGetTokenComplete(jsonObj);
        }
        else
        {
            activity.setResult(Activity.RESULT_FIRST_USER);
        }
        activity.finish();
    }


}
