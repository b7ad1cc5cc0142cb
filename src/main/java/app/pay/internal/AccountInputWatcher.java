/*
 * After each edit, keeps the login button from LoginActivity.d enabled only while the activity's
 * flags j and k are both true.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.LoginActivity;

public final class AccountInputWatcher implements TextWatcher
{
	private LoginActivity activity;

	public AccountInputWatcher(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(final Editable editable)
		{
			// Passes whether the field is now non-empty to LoginActivity.c before j and k are
			// checked, so the button state reflects this edit.
			LoginActivity.c(activity, !TextUtils.isEmpty(editable.toString()));
			if(LoginActivity.j(activity) && LoginActivity.k(activity))
			{
				LoginActivity.d(activity).setEnabled(true);
			}
			else
			{
				LoginActivity.d(activity).setEnabled(false);
			}
		}

	@Override
	public final void beforeTextChanged(CharSequence arg0, int start, int arg1, int arg2)
	{
	}

	@Override
	public final void onTextChanged(CharSequence arg0, int start, int arg1, int arg2)
	{
	}
}
