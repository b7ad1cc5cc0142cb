/*
 * Dialog callback whose confirm and cancel handlers are both empty, so neither choice triggers any
 * follow-up here.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneyValidatePwdActivity;

public final class ValidatePwdNoopListener implements DialogHelper.DialogCallback
{
	private MiguMoneyValidatePwdActivity activity;
	
	public ValidatePwdNoopListener(MiguMoneyValidatePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
	}

	@Override
	public void onCancel() {
	}
}
