/*
 * ICallBack that ends the bind-code activity with result code 0, the value of
 * Activity.RESULT_CANCELED, so the screen that started it sees the bind as cancelled in
 * onActivityResult.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.ValidCode4BindActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class BindCancelCallBack implements ICallBack {
    private ValidCode4BindActivity.BindCallBack callBack;
    private ValidCode4BindActivity activity;

    public BindCancelCallBack(ValidCode4BindActivity.BindCallBack callBack, ValidCode4BindActivity activity) {
        this.callBack = callBack;
        this.activity = activity;
    }

    @Override
    public final void callback() {
        this.activity.setResult(0);
        this.activity.finish();
    }
}
