/*
 * Click listener that dismisses the pay dialog held by the given cashier activity. The clicked
 * view is ignored.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

public final class CloseDialogClickListener implements View.OnClickListener {
	private UnionPayCashierActivity activity;

	public CloseDialogClickListener(UnionPayCashierActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UnionPayCashierActivity.getPayDialog(activity).dismiss();
	}

}
