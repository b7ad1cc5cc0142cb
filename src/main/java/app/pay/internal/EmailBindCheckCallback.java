/*
 * Implements the activity's dialog callback as a no-op: callback() does nothing when invoked.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.EmailBindCheckActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

//Activity界面回调事件
public final class EmailBindCheckCallback implements ICallBack {

    private EmailBindCheckActivity activity;

    public EmailBindCheckCallback(EmailBindCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback() {

    }
}
