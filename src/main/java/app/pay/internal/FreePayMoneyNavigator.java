/*
 * Pay-channel list item that opens MiguMoneyManageActivity from the assets screen when it is
 * selected. select() copies the assets activity's current state into intent extras so that the
 * next screen starts with the same values. That state is the id value, bar-code-pay flag, password
 * flag, bar-pay limit and used amount, type, free-pay list and activity URL.
 */
package app.pay.internal;

import android.content.Context;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;

import java.io.Serializable;

public final class FreePayMoneyNavigator extends PayChannelItem {
    private AssetsManageActivity activity;

    public FreePayMoneyNavigator(AssetsManageActivity baseActivity, Context context, int icon, int title, String name) {
        super(context, icon, title, name);
        this.activity = baseActivity;
    }

    @Override
    public final void select() {
        Intent forwardToPay = new Intent(AssetsManageActivity.getContext(this.activity),
                MiguMoneyManageActivity.class);
        // The entrance sent from this item is always 0, whatever the source activity's own state
        // is.
        forwardToPay.putExtra("entrance", 0);
        forwardToPay.putExtra("idValue", AssetsManageActivity.getIdValue(this.activity));
        forwardToPay.putExtra("isBarCodePay",
                AssetsManageActivity.isBarCodePay(this.activity));
        forwardToPay.putExtra("passwdIsExist",
                AssetsManageActivity.getPasswdIsExist(this.activity));
        forwardToPay.putExtra("miguBarPayLimit",
                AssetsManageActivity.getMiguBarPayLimit(this.activity));
        forwardToPay.putExtra("miguBarPayUsed",
                AssetsManageActivity.getMiguBarPayUsed(this.activity));
        forwardToPay.putExtra("type",
                AssetsManageActivity.getType(this.activity));
        // The cast throws ClassCastException if the list's runtime type does not implement
        // Serializable, because putExtra receives it as a Serializable here.
        forwardToPay.putExtra("freePayList", (Serializable) this.activity.freePayList);
        forwardToPay.putExtra("activityUrl", AssetsManageActivity.getActivityUrl(this.activity));
        AssetsManageActivity.getContext(this.activity).startActivity(
                forwardToPay);
    }
}
