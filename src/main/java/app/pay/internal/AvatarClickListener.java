package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.UserManageActivity;

public final class AvatarClickListener implements View.OnClickListener {
    final UserManageActivity activity;

    public AvatarClickListener(UserManageActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(View view) {
        // Preparation runs before a new dialog is created and stored, so each click shows a fresh
        // picker wired to AvatarPickCallback.
        UserManageActivity.prepareAvatarDialog(activity);
        UserManageActivity.setAvatarDialog(activity, new AvatarPickerDialog(activity.context));
        UserManageActivity.getAvatarDialog(activity).listener = new AvatarPickCallback(this);
        UserManageActivity.getAvatarDialog(activity).show();
    }

}
