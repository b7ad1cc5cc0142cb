/*
 * Ends the phone binding activity with RESULT_FIRST_USER. setResult comes before finish so that
 * this code is the one returned to the caller.
 */
package app.pay.internal;

import android.app.Activity;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class ResultFirstCallback implements ICallBack {
    private ThirdBindPhoneActivity.ActivityHandler bindCallback;
    private ThirdBindPhoneActivity activity;

    public ResultFirstCallback(ThirdBindPhoneActivity.ActivityHandler bindCallback, ThirdBindPhoneActivity activity) {
        this.bindCallback = bindCallback;
        this.activity = activity;

    }

    @Override
    public final void callback() {
        activity.setResult(Activity.RESULT_FIRST_USER);
        activity.finish();
    }


}
