/*
 * A clickable span in login-screen text. A click runs LoginActivity.e and then opens
 * PrivacyActivity; the span is drawn in the main_theme_color resource without underline.
 */
package app.pay.internal;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.activity.PrivacyActivity;
import com.cmcc.util.ResourceUtil;

public final class PrivacyLinkSpan extends ClickableSpan
{
	private LoginActivity activity;

	public PrivacyLinkSpan(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view)
	{
		activity.e(activity);
		final Intent intent = new Intent(activity, PrivacyActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public final void updateDrawState(final TextPaint ds)
	{
		// The color id is resolved by name each time the span is drawn.
		ds.setColor(activity.p.getResources().getColor(ResourceUtil.getColorId(activity.p, "main_theme_color")));
		ds.setUnderlineText(false);
	}
}
