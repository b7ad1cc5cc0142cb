package app.pay.internal;

import com.cmcc.migusso.sdk.activity.CancelChoiceActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

//Activity界面回调事件
public final class CancelChoiceCallback implements ICallBack {

    private CancelChoiceActivity activity;
    private CancelChoiceActivity.ChoiceHandler listener;

    public CancelChoiceCallback(CancelChoiceActivity.ChoiceHandler listener, CancelChoiceActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void callback() {
        // Guarded against null. getMessageDialog() is evaluated twice, so this relies on both calls returning the
        // same object.
        if (CancelChoiceActivity.getMessageDialog(this.activity) != null) {
            CancelChoiceActivity.getMessageDialog(this.activity).dismiss();
        }
    }
}
