/*
 * Closes EmailBindPhoneActivty with result code 1 when callback() runs.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class EmailBindPhoneErrorCallback implements ICallBack {
    private EmailBindPhoneActivty.BindHandler bindState;
    private EmailBindPhoneActivty activity;

    public EmailBindPhoneErrorCallback(EmailBindPhoneActivty.BindHandler bindState, EmailBindPhoneActivty activity) {
        this.bindState = bindState;
        this.activity = activity;
    }

    @Override
    public final void callback() {
        // Result code 1 equals Activity.RESULT_FIRST_USER, which differs from RESULT_OK (-1) and
        // RESULT_CANCELED (0), so the caller can tell this close apart.
        activity.setResult(1);
        activity.finish();
    }
}
