/*
 * A token listener that passes each SMS response JSON, whatever it holds, straight to
 * NewPhoneCheckActivity.handleSmsResponse together with the activity it was built with.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.NewPhoneCheckActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class NewPhoneCheckTokenCallback implements TokenListener
{
	private NewPhoneCheckActivity activity;

	public NewPhoneCheckTokenCallback(NewPhoneCheckActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onGetTokenComplete(final JSONObject jsonObject)
	{
		NewPhoneCheckActivity.handleSmsResponse(activity, jsonObject);
	}

}
