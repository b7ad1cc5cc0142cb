/*
 * Click listener that finishes the password activity, closing the screen whatever view it is
 * attached to.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.AbstractPasswordActivity;

public final class PasswordCloseClickListener implements View.OnClickListener {
    private AbstractPasswordActivity activity;

    public PasswordCloseClickListener(AbstractPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
