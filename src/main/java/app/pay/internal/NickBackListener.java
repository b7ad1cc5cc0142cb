package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.ChangeNickNameActivity;

/** The back button of the nickname page: leaves it without saving. */
public final class NickBackListener implements View.OnClickListener {
    private ChangeNickNameActivity activity;

    public NickBackListener(ChangeNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
