/*
 * Ends the bind-phone-number screen whenever this callback fires: callback() calls finish() on the
 * activity given to the constructor, and does nothing else with the stored handler.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.BindPhoneNumActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

//Activity界面回调事件
public final class BindPhoneNumFinishCallback implements ICallBack {

    private BindPhoneNumActivity activity;
    private BindResultHandler listener;

    public BindPhoneNumFinishCallback(BindResultHandler listener, BindPhoneNumActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void callback() {
        this.activity.finish();
    }
}
