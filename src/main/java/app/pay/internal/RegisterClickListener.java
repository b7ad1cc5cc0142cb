/*
 * Opens phone registration from the login screen: LoginActivity.e runs first, then
 * RegisterPhoneActivity is started for a result with request code 52.
 */
package app.pay.internal;

import android.content.Intent;
import android.view.View;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.activity.RegisterPhoneActivity;

public final class RegisterClickListener implements View.OnClickListener
{
	private LoginActivity activity;

	public RegisterClickListener(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view)
	{
		activity.e(activity);
		final Intent intent = new Intent(activity, RegisterPhoneActivity.class);
		activity.startActivityForResult(intent, 52);
	}
}
