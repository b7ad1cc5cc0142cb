/*
 * On a true answer, starts phone binding only when the activity's stored phone number passes
 * EncUtil.isRightPhoneNum. A false answer or a rejected number does nothing.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.ssoutil.EncUtil;

public final class BindPhoneCallback implements BoolCallBack {
    private BindAccountActivity activity;

    public BindPhoneCallback(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback(boolean result) {
        if (result && EncUtil.isRightPhoneNum(BindAccountActivity.getPhoneNumber(activity))) {
            BindAccountActivity.startBindPhone(activity);
        }
    }
}
