/*
 * Keeps the auto-login checkbox and login button in step: each change swaps the box to its checked
 * or unchecked drawable, and the login button is enabled only while the box is checked.
 */
package app.pay.internal;

import android.widget.CompoundButton;

import com.cmcc.migusso.sdk.activity.AutoLoginActivity;

public final class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
    private AutoLoginActivity activity;

    public AutoLoginCheckListener(AutoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AutoLoginActivity.getCheckBox(activity).setButtonDrawable(isChecked ? AutoLoginActivity.getCheckedDrawable(activity) : AutoLoginActivity.getUncheckedDrawable(activity));
        AutoLoginActivity.getLoginButton(activity).setEnabled(isChecked);
    }
}
