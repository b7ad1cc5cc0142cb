/*
 * Click listener that closes the cancel-auth page by finishing the activity it was built with,
 * whichever view was clicked.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.AbstractBaseCancelAuthActivity;

/**
 * 注销的操作页面点击关闭的操作事件
 */
public final class CancelAuthCloseListener implements View.OnClickListener {
    private AbstractBaseCancelAuthActivity cancelAuthActivity;//注销页面

    /**
     * 创建一个新的实例 CancelAuthCloseListener.
     */
    public CancelAuthCloseListener(AbstractBaseCancelAuthActivity cancelAuthActivity) {
        this.cancelAuthActivity = cancelAuthActivity;
    }

    @Override
    public final void onClick(View v) {
        cancelAuthActivity.finish();

    }
}
