/*
 * Toggles the view from LoginActivity.i when the account field's focus changes. Losing focus while
 * h is true shows it (0 is View.VISIBLE) with the sso_down drawable; gaining focus while j is true
 * hides it (8 is View.GONE).
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.util.ResourceUtil;

public final class InputFocusChangeListener implements ClearEditText.a_2
{
	private LoginActivity activity;

	public InputFocusChangeListener(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void a(boolean hasFocus)
		{
			if(!hasFocus && activity.h(activity))
			{
				LoginActivity.i(activity).setVisibility(0);
				LoginActivity.n(activity);
				// The drawable id is looked up by its name through ResourceUtil.
				LoginActivity.i(activity).setImageDrawable(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity.p, "sso_down")));
				LoginActivity.o(activity);
			}
			else if(hasFocus && LoginActivity.j(activity))
			{
				LoginActivity.i(activity).setVisibility(8);
			}
		}
}
