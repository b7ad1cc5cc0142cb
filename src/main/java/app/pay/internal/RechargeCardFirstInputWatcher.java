/*
 * Watches the card number field; only afterTextChanged acts. After each change it records in the
 * activity whether the field is non-empty and its length, then updates the submit button.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migupaysdk.activity.RechargeByCardActivity;

public final class RechargeCardFirstInputWatcher implements TextWatcher
{
	private RechargeByCardActivity activity;
	
	public RechargeCardFirstInputWatcher(RechargeByCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) 
	{
		RechargeByCardActivity.setCardNumberFilled(activity, !TextUtils.isEmpty(s.toString()));
		RechargeByCardActivity.setCardNumberLength(activity, s.length());
		
		if (RechargeByCardActivity.isCardNumberFilled(activity))
		{
			// Submit is enabled only when the password field is also filled. If the number is
			// filled but the password is empty, the button keeps its current state rather than
			// being disabled.
			if ((true == RechargeByCardActivity.isCardPwdFilled(activity)) && (true == RechargeByCardActivity.isCardNumberFilled(activity))) 
			{
				RechargeByCardActivity.getSubmitButton(activity).setEnabled(true);
			}
		} 
		else {
			RechargeByCardActivity.getSubmitButton(activity).setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
