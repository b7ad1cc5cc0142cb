/*
 * Acts on a yes/no prompt. A yes opens the old-password entry screen for the current user name; a
 * no closes the login screen.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.InputOldPassword4ChangePwdActivity;
import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class OldPasswordCallback implements BoolCallBack
{
	private LoginActivity activity;

	public OldPasswordCallback(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void callback(boolean isOk)
	{
		if(isOk)
		{
			final Intent intent = new Intent(activity, InputOldPassword4ChangePwdActivity.class);
			intent.putExtra("userName", LoginActivity.getUsernameResult(activity));
			// Request code 54 is shared with SetPasswordCallback.
			activity.startActivityForResult(intent, 54);
		}
		else
		{
			activity.finish();
		}
	}
}
