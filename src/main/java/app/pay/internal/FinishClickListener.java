/*
 * Click handler that simply finishes the read-card recharge activity passed to its constructor,
 * whichever view it is attached to.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.RechargeByReadCardActivity;

public final class FinishClickListener implements View.OnClickListener {
    private RechargeByReadCardActivity activity;

    public FinishClickListener(RechargeByReadCardActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
