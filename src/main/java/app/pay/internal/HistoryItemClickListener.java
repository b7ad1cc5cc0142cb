/*
 * Fills the account field from a tapped history row, then moves focus to the password field and
 * opens the soft keyboard on it.
 */
package app.pay.internal;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cmcc.migusso.sdk.activity.LoginActivity;

public final class HistoryItemClickListener implements View.OnClickListener
{
	private LoginActivity.b adapter;

	public HistoryItemClickListener(LoginActivity.b adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view)
		{
			LoginActivity.b(adapter.this$0, true);

			// The account field's current text, compared below with the tapped row's text to
			// decide whether the password must be cleared.
			String hint = adapter.this$0.g(adapter.this$0).getText().toString();
			String selection = ((TextView) view).getText().toString();

			// a different account was picked, so the entered password no longer applies
			if(hint != null && !hint.equals(selection))
			{
				adapter.this$0.P(adapter.this$0).setText("");
			}

			adapter.this$0.g(adapter.this$0).setText(((TextView) view).getText());
			LoginActivity.m(adapter.this$0);
			LoginActivity.o(adapter.this$0);
			// Focus moves first so that showSoftInput targets the focused password field; flags 0
			// ask for the keyboard without forcing it.
			adapter.this$0.P(adapter.this$0).requestFocus();
			((InputMethodManager) adapter.this$0.p.getSystemService("input_method")).showSoftInput(adapter.this$0.P(adapter.this$0), 0);
		}
}
