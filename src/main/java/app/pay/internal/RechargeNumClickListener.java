/*
 * Opens the recharge-amount chooser from the manage screen with the identity value and
 * entrance_type 0. It is started without a request code, so no result comes back to the manage
 * activity.
 */
package app.pay.internal;

import android.content.Intent;
import android.view.View;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;

public final class RechargeNumClickListener implements View.OnClickListener {

    private MiguMoneyManageActivity activity;

    public RechargeNumClickListener(MiguMoneyManageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(MiguMoneyManageActivity.getContext(activity), ChooseRechargeNumActivity.class);
        intent.putExtra("idValue", MiguMoneyManageActivity.getIdValue(activity));
        intent.putExtra("entrance_type", 0);
        activity.startActivity(intent);
    }
}
