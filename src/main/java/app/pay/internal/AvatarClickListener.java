/*
 * Handles a tap on the avatar: it prepares the avatar files, stores a new AvatarPickerDialog on
 * the activity, attaches an AvatarPickCallback and then shows the dialog.
 */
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
        UserManageActivity.prepareAvatarFiles(activity);
        UserManageActivity.setPickDialog(activity, new AvatarPickerDialog(activity.context));
        // The dialog is stored on the activity first, so this listener assignment and the show()
        // below act on that same new instance.
        UserManageActivity.getPickDialog(activity).listener = new AvatarPickCallback(this);
        UserManageActivity.getPickDialog(activity).show();
    }

}
