/*
 * Drives closing the credit service from the credit management screen. A failure with code "0143"
 * raises a choice dialog that reuses this object as its switch listener, and that listener toggles
 * the activity's credit switch. Other failures hide the loading view and show the message. Success
 * confirms with a toast, opens the not-signed screen for the same id and finishes the activity.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;
import com.cmcc.migupaysdk.activity.NotSignedActivity;
import com.cmcc.migupaysdk.widget.SlideSwitch;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;

public final class CreditCloseCallback implements SlideSwitch.SwitchStateListener, PayRequestBuilder2.PayCallback2 {
	private MiguCreditManageActivity activity;

    public CreditCloseCallback(MiguCreditManageActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onStateChanged(int status) {
        // Status 1 turns the switch on; every other value, not just 0, turns it off.
        if (status == 1) {
            MiguCreditManageActivity.setCreditSwitch(activity, true);
        } else {
            MiguCreditManageActivity.setCreditSwitch(activity, false);
        }
	}

	@Override
	public final void onFailure(String errorCode, String msg) {
        if ("0143".equals(errorCode)) {
            // Built with the same reminder text, value 2 and repay-button label that the close
            // button uses when an amount is still owed.
            ChoiceDialog choiceDialog = new ChoiceDialog(MiguCreditManageActivity.getContext(activity), MiguCreditManageActivity.getContext(activity).getString(ResourceUtil.getStringId(MiguCreditManageActivity.getContext(activity), "union_pay_credit_close_reminder")), 2,
                    MiguCreditManageActivity.getContext(activity).getString(ResourceUtil.getStringId(MiguCreditManageActivity.getContext(activity), "union_pay_repay_button")), this);
            choiceDialog.show();
        } else {
            activity.hideLoading();
            MiguCreditManageActivity.showToast(MiguCreditManageActivity.getContext(activity), msg);
        }
	}

	@Override
	public final void onSuccess(JSONObject result) {
        activity.hideLoading();
        MiguCreditManageActivity.showToast(MiguCreditManageActivity.getContext(activity), MiguCreditManageActivity.getContext(activity).getString(ResourceUtil.getStringId(MiguCreditManageActivity.getContext(activity), "union_pay_toast_close_credit_success")));
        Intent notSignedIntent = new Intent(MiguCreditManageActivity.getContext(activity), NotSignedActivity.class);
        notSignedIntent.putExtra("idValue", MiguCreditManageActivity.getIdValue(activity));
        // The bank code is fixed to "YLXY" here, not read from the activity.
        notSignedIntent.putExtra("bankCode", "YLXY");
        MiguCreditManageActivity.getContext(activity).startActivity(notSignedIntent);
        activity.finish();
	}

}
