/*
 * Closes the cancel-remind screen: each click on the attached view calls finish() on the activity
 * passed in.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.CancelRemindActivity;

// 关闭按钮
public final class CancelRemindCloseListener implements View.OnClickListener {

    private CancelRemindActivity activity;

    public CancelRemindCloseListener(CancelRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
