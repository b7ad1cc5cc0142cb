package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;

/**
 * Forwards the click to ChooseRechargeNumActivity.startRechargePayment with the activity given at construction.
 */
public final class RechargeNumClickListener2 implements View.OnClickListener {
    private ChooseRechargeNumActivity activity;

    public RechargeNumClickListener2(ChooseRechargeNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ChooseRechargeNumActivity.startRechargePayment(activity);
    }
}
