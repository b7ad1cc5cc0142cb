/*
 * Click listener that closes the bind-account screen by finishing the activity, whatever view was
 * clicked.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;

public final class BindCloseClickListener implements View.OnClickListener {
    private BindAccountActivity activity;

    public BindCloseClickListener(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
