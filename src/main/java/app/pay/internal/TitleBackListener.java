package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.LoginActivity;

/** The back button of the login page's title bar: leaves the page as the back key does. */
public final class TitleBackListener implements View.OnClickListener {
    private LoginActivity activity;

    public TitleBackListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
