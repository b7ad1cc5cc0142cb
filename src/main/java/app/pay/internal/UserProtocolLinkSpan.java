/*
 * A clickable span in login-screen text. A click runs LoginActivity.e and then opens
 * UserProtocolActivity; it is styled like the privacy link, in main_theme_color with no underline.
 */
package app.pay.internal;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.activity.UserProtocolActivity;
import com.cmcc.util.ResourceUtil;

public final class UserProtocolLinkSpan extends ClickableSpan
{
	private LoginActivity activity;

	public UserProtocolLinkSpan(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view)
	{
		activity.e(activity);
		final Intent intent = new Intent(activity, UserProtocolActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public final void updateDrawState(final TextPaint ds)
	{
		// The color is resolved by resource name on each draw.
		ds.setColor(activity.p.getResources().getColor(ResourceUtil.getColorId(activity.p, "main_theme_color")));
		ds.setUnderlineText(false);
	}
}
