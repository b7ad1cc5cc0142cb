/*
 * Closes the login screen: it invokes the callback from LoginActivity.f when there is one, then
 * runs e, then finishes the activity.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.LoginActivity;

public final class LoginCloseClickListener implements View.OnClickListener
{
	private LoginActivity activity;

	public LoginCloseClickListener(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view)
	{
		// A null callback is skipped, so closing still proceeds.
		if(activity.f(activity) != null)
		{
			activity.f(activity).callback();
		}
		activity.e(activity);
		activity.finish();
	}
}
