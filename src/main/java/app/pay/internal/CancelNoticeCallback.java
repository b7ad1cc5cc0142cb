package app.pay.internal;

import com.cmcc.migusso.sdk.activity.CancelNoticeActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

//Activity界面回调事件
public final class CancelNoticeCallback implements ICallBack {

    private CancelNoticeActivity activity;
    private CancelNoticeActivity.NoticeHandler listener;

    public CancelNoticeCallback(CancelNoticeActivity.NoticeHandler listener, CancelNoticeActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void callback() {
        // Closes the activity on every callback, whereas the choice and commit callbacks dismiss their message dialog
        // instead.
        this.activity.finish();
    }
}
