/*
 * Closes the cancel-commit screen: each click on the attached view calls finish() on the stored
 * activity.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.CancelCommitActivity;

// 关闭
public final class CancelCommitCloseListener implements View.OnClickListener {

    private CancelCommitActivity activity;

    public CancelCommitCloseListener(CancelCommitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
