/*
 * Handles the exchange button on the manage screen by choosing one outcome in a fixed order.
 * Without network it shows a one-button notice. Otherwise a non-zero free-pay count opens
 * MiguMoneyInitPwdActivity, a pay type other than 1 opens password validation, and only then is
 * the balance compared with the limit, which either shows an exceed notice or opens bar-code
 * exchange. Each screen is opened for a result with its own request code, 7, 8 or 10.
 */
package app.pay.internal;

import android.content.Intent;
import android.view.View;

import com.cmcc.migupaysdk.activity.MiguMoneyBarCodeExchangeActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyValidatePwdActivity;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.ResourceUtil;

import java.io.Serializable;

public final class ManageExchangeClickListener implements View.OnClickListener {

    private MiguMoneyManageActivity activity;

    public ManageExchangeClickListener(MiguMoneyManageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView)
    {
        if (!CommonUtils.hasNetwork(MiguMoneyManageActivity.getContext(activity)))
        {
            // The dialog gets empty title fields, the network error text and a single confirm
            // label, and its listener runs no action, so this branch only informs and then
            // returns.
            DialogHelper.showTwoButtonDialog(
                    MiguMoneyManageActivity.getContext(activity),
                    ResourceUtil.getLayoutId(MiguMoneyManageActivity.getContext(activity), "union_pay_common_dialog"),
                    "",
                    "",
                    activity.getString(ResourceUtil.getStringId(MiguMoneyManageActivity.getContext(activity), "error_network")),
                    false, false, true, false, false,
                    activity.getString(ResourceUtil.getStringId(MiguMoneyManageActivity.getContext(activity), "button_text_confirm")),
                    new ExchangeNoNetDialogListener(this));
            return;
        }

        // Free-pay settings take priority over every later check. The list goes as a Serializable,
        // and intentFrom 5 makes InitPwdCallback return RESULT_OK with the free-pay flag.
        if (MiguMoneyManageActivity.getFreePayCount(activity) != 0)
        {
            Intent i = new Intent();
            i.setClass(MiguMoneyManageActivity.getContext(activity), MiguMoneyInitPwdActivity.class);
            i.putExtra("idValue", MiguMoneyManageActivity.getIdValue(activity));
            i.putExtra("intentFrom", 5);
            i.putExtra("freePayList", (Serializable) activity.freePayList);
            activity.startActivityForResult(i, 7);

            return;
        }

        if (1 != MiguMoneyManageActivity.getPayType(activity))
        {
            Intent intent = new Intent(MiguMoneyManageActivity.getContext(activity), MiguMoneyValidatePwdActivity.class);

            intent.putExtra("type", MiguMoneyManageActivity.getPayType(activity));
            intent.putExtra("entrance", 0);
            activity.startActivityForResult(intent, 8);

            return;
        }

        // Example: with pay type 1, no free-pay entries, balance 500 and limit 500 the comparison
        // is true, so the exceed dialog shows; at balance 499 bar-code exchange opens instead.
        if (MiguMoneyManageActivity.getBalance(activity) >= MiguMoneyManageActivity.getLimit(activity))
        {
            DialogHelper.showTwoButtonDialog(
                    MiguMoneyManageActivity.getContext(activity),
                    ResourceUtil.getLayoutId(MiguMoneyManageActivity.getContext(activity), "union_pay_common_dialog"),
                    "","",
                    activity.getString(ResourceUtil.getStringId(MiguMoneyManageActivity.getContext(activity), "union_pay_exchange_amount_exceed")),
                    false, false, true, false, false,
                    activity.getString(ResourceUtil.getStringId(MiguMoneyManageActivity.getContext(activity), "button_text_confirm")),
                    new ExchangeExceedDialogListener(this));
        }else
        {
            Intent intent = new Intent(MiguMoneyManageActivity.getContext(activity), MiguMoneyBarCodeExchangeActivity.class);
            intent.putExtra("idValue", MiguMoneyManageActivity.getIdValue(activity));

            activity.startActivityForResult(intent, 10);
        }
    }
}
