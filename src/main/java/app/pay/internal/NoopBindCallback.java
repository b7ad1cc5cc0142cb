/*
 * Supplies an ICallBack tied to a phone binding activity; calling it has no effect on the activity
 * or on anything else.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class NoopBindCallback implements ICallBack {
    private ThirdBindPhoneActivity activity;

    public NoopBindCallback(ThirdBindPhoneActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void callback() {
    }


}
