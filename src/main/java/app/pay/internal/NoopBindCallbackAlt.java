/*
 * Provides an ICallBack that holds a phone binding activity reference but performs no action when
 * its callback is invoked.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class NoopBindCallbackAlt implements ICallBack {
    private ThirdBindPhoneActivity activity;

    public NoopBindCallbackAlt(ThirdBindPhoneActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void callback() {
    }


}
