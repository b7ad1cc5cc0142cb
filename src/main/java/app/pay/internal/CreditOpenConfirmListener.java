/*
 * Confirmation listener for the close dialog shown while an amount is owed. State 1 marks credit
 * as opened again, and any other state is ignored.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;
import com.cmcc.migupaysdk.widget.SlideSwitch;

final class CreditOpenConfirmListener implements SlideSwitch.SwitchStateListener {
    private CreditCloseClickListener owner;

    CreditOpenConfirmListener(CreditCloseClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(int status) {
        if (status == 1) {
            MiguCreditManageActivity.setCreditOpened(owner.activity, true);
        }
    }
}
