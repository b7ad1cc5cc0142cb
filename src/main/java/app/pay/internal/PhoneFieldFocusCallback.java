/*
 * When invoked, moves input focus back to the bind-check activity's phone field and leaves its
 * text unchanged.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.ThirdBindCheckActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class PhoneFieldFocusCallback implements ICallBack {
    private ThirdBindCheckActivity activity;

    public PhoneFieldFocusCallback(ThirdBindCheckActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void callback() {
        activity.phoneEdit.requestFocus();
    }


}
