/*
 * Handles the response to a voice verification code request and reports to the login screen's
 * handler. A null response, or any resultCode other than 102000, sends a message with what 19. A
 * resultCode of 102000 stores validcode_length on the activity and sends the empty message 17.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class LoginVoiceCodeListener implements TokenListener
{
	private LoginActivity activity;

	public LoginVoiceCodeListener(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onGetTokenComplete(final JSONObject jsonObject)
		{
			if(null == jsonObject)
			{
				final android.os.Message message = android.os.Message.obtain();
				message.what = 19;
				message.obj = "获取语音验证码失败";
				if(LoginActivity.J(activity) != null)
				{
					LoginActivity.J(activity).sendMessage(message);
				}
			}
			else
			{
				// A missing resultCode becomes -1 and so takes the failure path.
				final int resultCode = jsonObject.optInt("resultCode", -1);
				if(102000 != resultCode)
				{
					final android.os.Message message = android.os.Message.obtain();
					message.what = 19;
					message.arg1 = resultCode;

					// For 103510 and 103511, the message text comes from the smsCode field instead
					// of resultString.
					if(103510 == resultCode || 103511 == resultCode)
					{
						message.obj = jsonObject.optString("smsCode");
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
				else
				{
					if(LoginActivity.J(activity) != null)
					{
						// validcode_length defaults to 0 when absent. It is stored only when the
						// handler exists, and before message 17 is sent, so the handler sees the
						// new length.
						LoginActivity.a(activity, jsonObject.optInt("validcode_length"));
						LoginActivity.J(activity).sendEmptyMessage(17);
					}
				}
			}
		}
}
