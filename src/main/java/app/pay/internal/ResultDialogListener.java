package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migupaysdk.widget.SlideSwitch;

/**
 * The button of the recharge screen's result dialog: a recharge started from the cashier
 * (entrance 1) goes back to it, which then reads the new Migu money balance (entrance_type 5);
 * the recharge screen closes.
 */
public final class ResultDialogListener implements SlideSwitch.SwitchStateListener {
    private RechargeOrPayBackActivity activity;

    public ResultDialogListener(RechargeOrPayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(int status) {
        if (status != 1) {
            return;
        }
        if (1 == RechargeOrPayBackActivity.getEntrance(activity)) {
            Intent intent = new Intent(RechargeOrPayBackActivity.getContext(activity), UnionPayCashierActivity.class);
            intent.putExtra("entrance_type", 5);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
