/*
 * A click handler that closes the privacy screen by passing it to PrivacyActivity.finishActivity,
 * whichever view was clicked.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.PrivacyActivity;

public final class PrivacyCloseClickListener implements View.OnClickListener
{
	private PrivacyActivity activity;

	public PrivacyCloseClickListener(PrivacyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view)
	{
		PrivacyActivity.finishActivity(activity);
	}
}
