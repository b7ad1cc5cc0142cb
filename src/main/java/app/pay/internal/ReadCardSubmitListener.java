/*
 * Click handler that starts a read-card recharge by calling the activity's submitRecharge, with no
 * checks of its own before delegating.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.RechargeByReadCardActivity;

public final class ReadCardSubmitListener implements View.OnClickListener {
    private RechargeByReadCardActivity activity;

    public ReadCardSubmitListener(RechargeByReadCardActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onClick(View view) {
        RechargeByReadCardActivity.submitRecharge(activity);
    }
}
