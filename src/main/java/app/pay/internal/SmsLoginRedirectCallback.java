/*
 * Acts on a yes/no prompt, and a no does nothing. A yes either stores the current time in b_4 and
 * calls d with "default", or opens the SMS login screen for result code 50. That screen is
 * prefilled with the account field's trimmed text when EncUtil.isRightPhoneNum accepts it.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.activity.SmsLoginPhoneActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.ssoutil.EncUtil;

public final class SmsLoginRedirectCallback implements BoolCallBack
{
	private LoginActivity activity;
	private boolean defaultLogin;

	public SmsLoginRedirectCallback(LoginActivity activity, boolean defaultLogin)
	{
		this.activity = activity;
		this.defaultLogin = defaultLogin;
	}

	@Override
	public final void callback(boolean isOk)
		{
			if(isOk)
			{
				if(defaultLogin)
				{
					activity.b_4 = System.currentTimeMillis();
					activity.d(activity, "default");
				}
				else
				{
					activity.e(activity);
					final Intent intent = new Intent(activity, SmsLoginPhoneActivity.class);
					if(EncUtil.isRightPhoneNum(activity.g(activity).getText().toString().trim()))
					{
						intent.putExtra("INPUT_PHONENUMBER", activity.g(activity).getText().toString().trim());
					}
					// This extra is set in every case, whether or not a phone number was attached.
					intent.putExtra("FROM_DEFAULT_LOGINACTIVITY", true);
					activity.startActivityForResult(intent, 50);
				}
			}
		}
}
