/*
 * Closes the cancel-choice screen: each click on the view calls finish() on the activity passed to
 * the constructor.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.CancelChoiceActivity;

// 关闭
public final class CancelChoiceCloseListener implements View.OnClickListener {

    private CancelChoiceActivity activity;

    public CancelChoiceCloseListener(CancelChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
