/*
 * Opens ChangeNickNameActivity on tap, passing the login id as userName and the current nickname.
 * The result returns to the user management activity under request code 97.
 */
package app.pay.internal;

import android.content.Intent;
import android.view.View;

import com.cmcc.migusso.sdk.activity.ChangeNickNameActivity;
import com.cmcc.migusso.sdk.activity.UserManageActivity;

public final class NickNameClickListener implements View.OnClickListener {
    private UserManageActivity activity;

    public NickNameClickListener(UserManageActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        Intent i = new Intent();
        i.putExtra("userName", UserManageActivity.getLoginId(activity));
        i.putExtra("nickName", UserManageActivity.getNickName(activity));
        i.setClass(activity, ChangeNickNameActivity.class);
        activity.startActivityForResult(i, 97);

    }

}
