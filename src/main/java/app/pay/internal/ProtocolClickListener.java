/*
 * Click handler that closes the protocol screen through UserProtocolActivity's static
 * finishActivity helper rather than calling finish directly.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.UserProtocolActivity;

public final class ProtocolClickListener implements View.OnClickListener {
    private UserProtocolActivity activity;

    public ProtocolClickListener(UserProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UserProtocolActivity.finishActivity(this.activity);
    }
}
