/*
 * Completes a successful binding: it builds a JSON result with code 102000 and a fixed message,
 * delivers it to the activity's result callback when one is set, and finishes the activity.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

import org.json.JSONObject;

public final class BindSuccessCallback implements ICallBack {
    private ThirdBindPhoneActivity.ActivityHandler bindCallback;
    private ThirdBindPhoneActivity activity;

    public BindSuccessCallback(ThirdBindPhoneActivity.ActivityHandler bindCallback, ThirdBindPhoneActivity activity) {
        this.bindCallback = bindCallback;
        this.activity = activity;

    }

    @Override
    public final void callback() {
        JSONObject jsonObj = ThirdBindPhoneActivity.buildResult(102000, "绑定成功");
        if (ThirdBindPhoneActivity.getResultCallback(activity) != null) {
            ThirdBindPhoneActivity.getResultCallback(activity).callback(jsonObj);
        }
        // The activity finishes even when no result callback is registered.
        activity.finish();
    }


}
