/*
 * Watches the account field on the login screen. After each edit it records whether the field has
 * text, enables the login button only when flags j and k are both true, and then either consumes
 * the one-time flag l or updates the suggestions. onTextChanged shows or hides the view from
 * LoginActivity.i.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.LoginActivity;

public final class PhoneInputWatcher2 implements TextWatcher
{
	private LoginActivity activity;

	public PhoneInputWatcher2(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(final Editable editable)
		{
			LoginActivity.a(activity, !TextUtils.isEmpty(editable.toString()));
			if(LoginActivity.j(activity) && LoginActivity.k(activity))
			{
				LoginActivity.d(activity).setEnabled(true);
			}
			else
			{
				LoginActivity.d(activity).setEnabled(false);
			}
			// When l is true, it is set to false (b receives !l) and the '@' suggestion step is
			// skipped for this edit.
			if(activity.l(activity))
			{
				activity.b(activity, !activity.l(activity));
				if(activity.h(activity))
				{
					LoginActivity.i(activity).setVisibility(0);
				}
			}
			else
			{
				// Text containing '@' goes to LoginActivity.a(activity, editable); anything else,
				// including empty text, goes to m.
				if(editable.length() > 0 && editable.toString().contains("@"))
				{
					LoginActivity.a(activity, editable);
				}
				else
				{
					LoginActivity.m(activity);
				}
			}
		}

	@Override
	public final void beforeTextChanged(final CharSequence cs, int start, int arg1, int arg2)
	{
	}

	@Override
	public final void onTextChanged(final CharSequence cs, int start, int arg1, int arg2)
	{
		// The view is hidden (8) when the field is focusable and non-empty, or when h is false;
		// otherwise it is shown (0).
		if((activity.g(activity).isFocusable() && cs.length() > 0) || !activity.h(activity))
		{
			LoginActivity.i(activity).setVisibility(8);
		}
		else
		{
			LoginActivity.i(activity).setVisibility(0);
		}
	}
}
