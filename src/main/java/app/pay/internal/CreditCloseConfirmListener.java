/*
 * Confirmation listener for the close-credit alert. State 1 closes credit on the activity, reached
 * through the click listener; any other state does nothing.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;
import com.cmcc.migupaysdk.widget.SlideSwitch;

final class CreditCloseConfirmListener implements SlideSwitch.SwitchStateListener {
    private CreditCloseClickListener owner;

    CreditCloseConfirmListener(CreditCloseClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(int status) {
        if (status == 1) {
            MiguCreditManageActivity.closeCredit(owner.activity);
        }
    }
}
