/*
 * Finishes the bind-check activity with RESULT_OK. Setting the result before finish makes it the
 * value delivered to the launching activity.
 */
package app.pay.internal;

import android.app.Activity;

import com.cmcc.migusso.sdk.activity.ThirdBindCheckActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class ResultOkFinishCallback implements ICallBack {
    private ThirdBindCheckActivity.ActivityHandler bindCallback;
    private ThirdBindCheckActivity activity;

    public ResultOkFinishCallback(ThirdBindCheckActivity.ActivityHandler bindCallback, ThirdBindCheckActivity activity) {
        this.bindCallback = bindCallback;
        this.activity = activity;

    }

    @Override
    public final void callback() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }


}
