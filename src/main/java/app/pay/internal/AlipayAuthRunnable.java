/*
 * Runs an Alipay authorization for the login screen and reports the outcome to the activity's
 * handler as a message with what 22. On resultStatus "9000" it extracts the auth_code, exchanges
 * it for a token through AlipayAuth.fetchToken and sends that token with arg1 24. Any other status
 * is sent as-is with arg1 23.
 */
package app.pay.internal;

import android.os.Message;

import com.alipay.sdk.app.AuthTask;
import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.util.LogUtil;

import java.util.Map;

public final class AlipayAuthRunnable implements Runnable
{
	private String orderInfo;
	private LoginActivity activity;

	public AlipayAuthRunnable(LoginActivity activity, String orderInfo)
	{
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	@Override
	public final void run()
	{
		final AuthTask authTask = new AuthTask(activity);
		final String authInfo = orderInfo;

		final Map<String, String> authResult = authTask.authV2(authInfo, true);
		LogUtil.error("LoginActivity", "ali login authResult =" + authResult.get("resultStatus"));

		final Message msg = new Message();
		msg.what = 22;

		final String resultStatus = authResult.get("resultStatus");

		if("9000".equals(resultStatus))
		{
			// the result is a '&'-separated list; take the value of auth_code
			final String[] split = authResult.get("result").split("&");

			String aliCode = "";
			// If several parts start with auth_code, the last one wins; if none does, aliCode
			// stays empty and the empty code is still passed to fetchToken. Example:
			// "success=true&auth_code=ab12&result_code=200" gives "ab12".
			for(int i = 0; i < split.length; ++i)
			{
				if(split[i].startsWith("auth_code"))
				{
					// Everything after the first '=' is kept, so a value that itself contains '='
					// stays whole.
					aliCode = split[i].substring(split[i].indexOf("=") + 1);
				}
			}

			final String aliToken = AlipayAuth.fetchToken(aliCode);

			msg.arg1 = 24;
			msg.obj = aliToken;
		}
		else
		{
			msg.arg1 = 23;
			msg.obj = resultStatus;

		}

		if(LoginActivity.J(activity) != null)
		{
			LoginActivity.J(activity).sendMessage(msg);
		}
	}
}
