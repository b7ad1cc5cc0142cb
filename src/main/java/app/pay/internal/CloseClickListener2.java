/*
 * Closes the user management screen on tap by finishing the activity, with no result set and no
 * confirmation.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.UserManageActivity;

public final class CloseClickListener2 implements View.OnClickListener {
    private UserManageActivity activity;

    public CloseClickListener2(UserManageActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
