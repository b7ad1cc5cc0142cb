/*
 * Click handler that only finishes the bind-code activity without calling setResult, so the caller
 * gets whatever result was set earlier, by default RESULT_CANCELED.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.ValidCode4BindActivity;

public final class BindCodeCloseListener implements View.OnClickListener {
    private ValidCode4BindActivity activity;

    public BindCodeCloseListener(ValidCode4BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
