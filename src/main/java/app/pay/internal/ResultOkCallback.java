/*
 * Finishes the phone binding activity with RESULT_OK. The result is set first so that it reaches
 * the activity that started it.
 */
package app.pay.internal;

import android.app.Activity;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class ResultOkCallback implements ICallBack {
    private ThirdBindPhoneActivity.ActivityHandler bindCallback;
    private ThirdBindPhoneActivity activity;

    public ResultOkCallback(ThirdBindPhoneActivity.ActivityHandler bindCallback, ThirdBindPhoneActivity activity) {
        this.bindCallback = bindCallback;
        this.activity = activity;

    }

    @Override
    public final void callback() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }


}
