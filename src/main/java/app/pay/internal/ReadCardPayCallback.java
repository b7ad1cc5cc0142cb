/*
 * Handles the read-card payment reply, hiding progress first in both cases. Failure shows the
 * message in a custom toast whose width is 210 dp converted to pixels for the device density.
 * Success passes the JSON to the activity's handlePayResult.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.RechargeByReadCardActivity;
import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.migusso.sdk.view.SimpleToast;

import org.json.JSONObject;

public final class ReadCardPayCallback implements PayRequestBuilder2.PayCallback2 {
    private RechargeByReadCardActivity activity;

    public ReadCardPayCallback(RechargeByReadCardActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onFailure(String returnCode, String returnMsg) {
        activity.dismissProgress();
        SimpleToast toast = new SimpleToast(RechargeByReadCardActivity.getContext(activity), returnMsg);
        toast.setWidth(ResUtil.dp2px(RechargeByReadCardActivity.getContext(activity), 210.0F));
        toast.show();
    }

    @Override
    public final void onSuccess(JSONObject result) {
        activity.dismissProgress();
        RechargeByReadCardActivity.handlePayResult(activity, result);
    }

}
