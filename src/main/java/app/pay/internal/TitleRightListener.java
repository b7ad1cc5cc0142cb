package app.pay.internal;

import android.content.Intent;
import android.view.View;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.activity.RegisterPhoneActivity;

/** The register button of the login page's title bar: opens registration for request 52. */
public final class TitleRightListener implements View.OnClickListener {
    private LoginActivity activity;

    public TitleRightListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity.resetNeedAlarm(activity);
        activity.startActivityForResult(new Intent(activity, RegisterPhoneActivity.class), 52);
    }
}
