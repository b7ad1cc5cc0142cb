/*
 * Applies the amount typed into the repayment dialog to the credit screen. It sets the selected
 * amount, rewrites the amount text, toggles the warning view and enables confirm only for a
 * positive amount. Empty input falls back to the amount owed.
 */
package app.pay.internal;

import android.text.TextUtils;
import android.view.View;

import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;

final class RepayAmountInputCallback implements StringCallback {
    private RepayAmountClickListener owner;

    RepayAmountInputCallback(RepayAmountClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(String result) {
        // Non-empty input must parse as a double, or parseDouble throws.
        if (!TextUtils.isEmpty(result)) {
            // The selected amount becomes the value just entered.
            MiguCreditManageActivity.setSelectedAmount(owner.activity, Double.parseDouble(result));

            MiguCreditManageActivity.getAmountView(owner.activity).setText(MiguCreditManageActivity.getAmountFormat(owner.activity).format(MiguCreditManageActivity.getSelectedAmount(owner.activity)));

            // The warning is hidden for any amount that differs from the maximum and shown only on
            // an exact match. With a maximum of 100.0, input "100" gives a difference of 0 and
            // shows it.
            if (Math.abs(MiguCreditManageActivity.getSelectedAmount(owner.activity) - MiguCreditManageActivity.getMaxAmount(owner.activity)) > 0) {
                MiguCreditManageActivity.getWarningView(owner.activity).setVisibility(View.GONE);
            } else {
                MiguCreditManageActivity.getWarningView(owner.activity).setVisibility(View.VISIBLE);
            }
        } else {
            MiguCreditManageActivity.setSelectedAmount(owner.activity, MiguCreditManageActivity.getRepayAmount(owner.activity));
            MiguCreditManageActivity.getAmountView(owner.activity).setText(MiguCreditManageActivity.getAmountFormat(owner.activity).format(MiguCreditManageActivity.getRepayAmount(owner.activity)));
            MiguCreditManageActivity.getWarningView(owner.activity).setVisibility(View.VISIBLE);
        }
        if (MiguCreditManageActivity.getSelectedAmount(owner.activity) > 0){
            MiguCreditManageActivity.getConfirmButton(owner.activity).setEnabled(true);
        } else {
            MiguCreditManageActivity.getConfirmButton(owner.activity).setEnabled(false);
        }
    }
}
