/*
 * Click listener that marks credit as not opened on the credit management activity every time its
 * view is tapped, whichever view that is.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;

public final class CreditDisableClickListener implements View.OnClickListener {
	private MiguCreditManageActivity activity;

    public CreditDisableClickListener(MiguCreditManageActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(final View v) {
        MiguCreditManageActivity.setCreditOpened(activity, false);
	}

}
