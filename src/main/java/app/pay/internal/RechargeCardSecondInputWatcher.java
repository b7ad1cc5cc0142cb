/*
 * Watches the card password field; only afterTextChanged acts. After each change it records in the
 * activity whether the field is filled and its length, then updates the submit button.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migupaysdk.activity.RechargeByCardActivity;

public final class RechargeCardSecondInputWatcher implements TextWatcher
{
	private RechargeByCardActivity activity;
	
	public RechargeCardSecondInputWatcher(RechargeByCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) 
	{
		RechargeByCardActivity.setCardPwdFilled(activity, !TextUtils.isEmpty(s.toString()));
		RechargeByCardActivity.setCardPwdLength(activity, s.length());
		
		if(RechargeByCardActivity.isCardPwdFilled(activity)) 
		{
			// Enabling needs the activity to report the card number as both valid and filled;
			// otherwise the button keeps its state. Emptying the password field always disables
			// submit.
			if ((true == RechargeByCardActivity.isCardNumberValid(activity)) && (true == RechargeByCardActivity.isCardNumberFilled(activity))) 
			{
				RechargeByCardActivity.getSubmitButton(activity).setEnabled(true);
			}
		} 
		else 
		{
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
