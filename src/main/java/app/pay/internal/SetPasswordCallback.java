/*
 * Acts on a yes/no prompt. A yes opens SetPasswordActivity for the current user name with
 * FLAG_NEED_LOGIN set to true; a no closes the login screen.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.activity.SetPasswordActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class SetPasswordCallback implements BoolCallBack
{
	private LoginActivity activity;

	public SetPasswordCallback(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void callback(boolean isOk)
	{
		if(isOk)
		{
			final Intent intent = new Intent(activity, SetPasswordActivity.class);
			intent.putExtra("userName", LoginActivity.getUsernameResult(activity));
			intent.putExtra("FLAG_NEED_LOGIN", true);
			// Request code 54 is also used by OldPasswordCallback.
			activity.startActivityForResult(intent, 54);
		}
		else
		{
			activity.finish();
		}
	}
}
