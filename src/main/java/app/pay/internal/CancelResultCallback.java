package app.pay.internal;

import com.cmcc.migusso.sdk.activity.CancelResultActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

//Activity界面回调事件
public final class CancelResultCallback implements ICallBack {

    private CancelResultActivity activity;
    private CancelResultActivity.ResultHandler listener;

    public CancelResultCallback(CancelResultActivity.ResultHandler listener, CancelResultActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void callback() {
        // Guarded against null. getMessageDialog() is evaluated twice, so this relies on both calls returning the
        // same object.
        if (CancelResultActivity.getMessageDialog(this.activity) != null) {
            CancelResultActivity.getMessageDialog(this.activity).dismiss();
        }
    }
}
