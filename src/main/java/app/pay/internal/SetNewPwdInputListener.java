/*
 * Password-grid listener for the confirm step of a new password. Each text change updates the
 * activity's input. On finish, a full 6-character entry is compared with the first password; it is
 * either stored as the confirmed password or rejected with message 1 and an error dialog.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migupaysdk.activity.MiguMoneySetNewPwdActivity;
import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;
import com.cmcc.util.ResourceUtil;

public final class SetNewPwdInputListener implements GridPasswordView.OnPasswordChangedListener 
{
	private MiguMoneySetNewPwdActivity activity;
	
	public SetNewPwdInputListener(MiguMoneySetNewPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInputFinish(String input) 
	{
		// When the activity reports this input as already submitted, nothing else runs.
		if(MiguMoneySetNewPwdActivity.isInputSubmitted(activity, input))
		{
			return;
		}
		
		MiguMoneySetNewPwdActivity.updateInput(activity, input);
		// Both the stored input and the finished string must be 6 characters long; shorter input
		// is only stored.
		if (6 == MiguMoneySetNewPwdActivity.getInput(activity).length() && 6 == input.length()) 
		{
			// 如果两次输入密码不一致
			if (!MiguMoneySetNewPwdActivity.getFirstPwd(activity).equals(MiguMoneySetNewPwdActivity.getInput(activity))) 
			{
				if(MiguMoneySetNewPwdActivity.getHandler(activity) != null) 
				{
					Message msg = MiguMoneySetNewPwdActivity.getHandler(activity).obtainMessage(1);
					MiguMoneySetNewPwdActivity.getHandler(activity).sendMessage(msg);
				}

				MiguMoneySetNewPwdActivity.showErrorDialog(MiguMoneySetNewPwdActivity.getContext(activity),
						activity.getString(ResourceUtil.getStringId(MiguMoneySetNewPwdActivity.getContext(activity), "union_pay_comfirm_pwd_error")));
			} 
			else 
			{
				MiguMoneySetNewPwdActivity.setConfirmPwd(activity, MiguMoneySetNewPwdActivity.getFirstPwd(activity));
			}
		}
	}

	@Override
	public void onTextChanged(String input) {
		MiguMoneySetNewPwdActivity.updateInput(activity, input);
	}
}
