package app.pay.internal;

import com.cmcc.migusso.sdk.activity.CancelCommitActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

//Activity界面回调事件
public final class CancelCommitCallback implements ICallBack {

    private CancelCommitActivity activity;
    private CancelCommitActivity.CommitHandler listener;

    public CancelCommitCallback(CancelCommitActivity.CommitHandler listener, CancelCommitActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void callback() {
        // Guarded against null. getMessageDialog() is evaluated twice, so this relies on both calls returning the
        // same object.
        if (CancelCommitActivity.getMessageDialog(this.activity) != null) {
            CancelCommitActivity.getMessageDialog(this.activity).dismiss();
        }
    }
}
