/*
 * Dialog callback with the same shape: confirm and cancel are both empty, so neither choice leads
 * to any action here.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneyValidatePwdActivity;

public final class ValidatePwdNoopListener2 implements DialogHelper.DialogCallback
{
	private MiguMoneyValidatePwdActivity activity;
	
	public ValidatePwdNoopListener2(MiguMoneyValidatePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
	}

	@Override
	public void onCancel() {
	}
}
