/*
 * Measures the login button once after layout and stores its width and height through
 * CommonUtils.setLoginButtonSize.
 */
package app.pay.internal;

import android.view.ViewTreeObserver;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.util.CommonUtils;

public final class LoginButtonSizeListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	private LoginActivity activity;

	public LoginButtonSizeListener(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public final void onGlobalLayout()
		{
			// Unregistering first makes this a one-shot listener; otherwise it would run on every
			// later layout pass. The deprecated call is used because removeOnGlobalLayoutListener
			// only exists from API 16.
			activity.d(activity).getViewTreeObserver().removeGlobalOnLayoutListener(this);
			CommonUtils.setLoginButtonSize(activity.p, activity.d(activity).getWidth(), activity.d(activity).getHeight());
		}
}
