/*
 * Handles a tap on the close-credit control by asking for confirmation first. If a repayment
 * amount above zero is still owed, the dialog shows the close reminder with a repay button, and
 * confirming it opens credit again. Otherwise it shows the plain close alert, and confirming it
 * closes credit.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;
import com.cmcc.util.ResourceUtil;

public final class CreditCloseClickListener implements View.OnClickListener{
	/**
	 * Package-visible so the two confirm listeners built here can reach the activity.
	 */
	final MiguCreditManageActivity activity;

    public CreditCloseClickListener(final MiguCreditManageActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
        if (MiguCreditManageActivity.getRepayAmount(activity) > 0) {
            ChoiceDialog choiceDialog = new ChoiceDialog(MiguCreditManageActivity.getContext(activity), MiguCreditManageActivity.getContext(activity).getString(ResourceUtil.getStringId(MiguCreditManageActivity.getContext(activity), "union_pay_credit_close_reminder")), 2,
                    MiguCreditManageActivity.getContext(activity).getString(ResourceUtil.getStringId(MiguCreditManageActivity.getContext(activity), "union_pay_repay_button")),
                    new CreditOpenConfirmListener(this));
            choiceDialog.show();
        } else {
            ChoiceDialog choiceDialog = new ChoiceDialog(MiguCreditManageActivity.getContext(activity), MiguCreditManageActivity.getContext(activity).getString(ResourceUtil.getStringId(MiguCreditManageActivity.getContext(activity), "union_pay_alert_close")), 2,
                    "", new CreditCloseConfirmListener(this));
            choiceDialog.show();
        }
	}

}
