/*
 * Opens a custom amount dialog prefilled with the currently selected repayment amount, and hands
 * its input to a callback that updates the credit screen.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;

public final class RepayAmountClickListener implements View.OnClickListener {
	/**
	 * Package-visible so the input callback can reach the activity.
	 */
	final MiguCreditManageActivity activity;

    public RepayAmountClickListener(MiguCreditManageActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
        CustomAmountDialog customAmountDialog = new CustomAmountDialog(MiguCreditManageActivity.getContext(activity), String.valueOf(MiguCreditManageActivity.getSelectedAmount(activity)),
                new RepayAmountInputCallback(this));
        customAmountDialog.show();
	}

}
