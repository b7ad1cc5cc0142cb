package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.UserManageActivity;

/** The back button of the personal info page's title bar. */
public final class TitleBarClickListener implements View.OnClickListener {
    private UserManageActivity activity;

    public TitleBarClickListener(UserManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
