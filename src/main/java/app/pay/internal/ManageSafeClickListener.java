/*
 * Opens the safety-management screen from the manage screen, passing the identity value, so that
 * its result comes back to the manage activity under request code 9.
 */
package app.pay.internal;

import android.content.Intent;
import android.view.View;

import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;

public final class ManageSafeClickListener implements View.OnClickListener {

    private MiguMoneyManageActivity activity;

    public ManageSafeClickListener(MiguMoneyManageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView)
    {
        Intent intent = new Intent(MiguMoneyManageActivity.getContext(activity), MiguMoneySafeManageActivity.class);
        intent.putExtra("idValue", MiguMoneyManageActivity.getIdValue(activity));
        activity.startActivityForResult(intent, 9);
    }
}
