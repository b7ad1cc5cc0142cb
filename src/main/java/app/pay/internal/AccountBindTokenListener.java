/*
 * Turns the result of an account-bind token request into a message with what 21 for the login
 * screen's handler, which is read through LoginActivity.J. If that handler is null, the message is
 * built but never sent.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class AccountBindTokenListener implements TokenListener
{
	private LoginActivity activity;

	public AccountBindTokenListener(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onGetTokenComplete(final JSONObject jsonObject)
		{
			final android.os.Message message = android.os.Message.obtain();
			message.what = 21;
			if(null == jsonObject)
			{
				message.obj = "服务器开小差了，请稍后再试";
				if(LoginActivity.J(activity) != null)
				{
					LoginActivity.J(activity).sendMessage(message);
				}
			}
			else
			{
				// A missing resultCode becomes -1, which falls through to the resultString branch.
				final int resultCode = jsonObject.optInt("resultCode", -1);
				message.arg1 = resultCode;
				if(102000 == resultCode || 103522 == resultCode || 103521 == resultCode)
				{
					// For result codes 102000, 103522 and 103521, the openID goes to the activity
					// first, and the message text comes from bindmsg instead of resultString.
					LoginActivity.e(activity, jsonObject.optString("openID"));
					message.obj = jsonObject.optString("bindmsg");
				}
				else
				{
					message.obj = jsonObject.optString("resultString");
				}
				if(LoginActivity.J(activity) != null)
				{
					LoginActivity.J(activity).sendMessage(message);
				}
			}
		}
}
