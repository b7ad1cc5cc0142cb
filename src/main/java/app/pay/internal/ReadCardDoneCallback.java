/*
 * Callback that forwards its single no-argument callback() call to the read-card activity's
 * handleCallback, adding no data of its own.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.RechargeByReadCardActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class ReadCardDoneCallback implements ICallBack {
    private RechargeByReadCardActivity activity;

    public ReadCardDoneCallback(RechargeByReadCardActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void callback() {
        RechargeByReadCardActivity.handleCallback(activity);
    }

}
