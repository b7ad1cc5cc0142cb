/*
 * Acts on a yes/no prompt. A yes starts the datasms login only if checkPermissionOf reports the
 * SEND_SMS permission; a no hides the progress dialog.
 */
package app.pay.internal;

import android.content.Context;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class SmsPermissionCallback implements BoolCallBack
{
	private LoginActivity activity;
	private Context context;

	public SmsPermissionCallback(LoginActivity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void callback(boolean isOk)
		{
			if(isOk)
			{
				// If the permission check fails, neither doAuthLogin nor hideProgressDialog runs
				// here.
				if(LoginActivity.checkPermissionOf(activity, context, "android.permission.SEND_SMS"))
				{
					LoginActivity.doAuthLogin(activity, "datasms");
				}
			}
			else
			{
				activity.hideProgressDialog();
			}
		}
}
