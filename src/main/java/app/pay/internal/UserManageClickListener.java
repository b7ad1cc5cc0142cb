/*
 * Click handler on the user management screen that opens the right password screen for the
 * account's password state. Both targets get the login id as "userName", and their results come
 * back to the activity under distinct request codes.
 */
package app.pay.internal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cmcc.migusso.sdk.activity.InputOldPassword4ChangePwdActivity;
import com.cmcc.migusso.sdk.activity.SetPasswordActivity;
import com.cmcc.migusso.sdk.activity.UserManageActivity;

public final class UserManageClickListener implements View.OnClickListener {
    private UserManageActivity activity;

    public UserManageClickListener(UserManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // State "1" opens SetPasswordActivity with request code 102; "0" opens
        // InputOldPassword4ChangePwdActivity with 101. Null, empty or any other value does nothing
        // on click.
        if (!TextUtils.isEmpty(UserManageActivity.getPasswordState(this.activity)) && "1".equals(UserManageActivity.getPasswordState(this.activity))) {
            Intent intent = new Intent();
            intent.putExtra("userName", UserManageActivity.getLoginId(this.activity));
            intent.setClass(this.activity, SetPasswordActivity.class);
            this.activity.startActivityForResult(intent, 102);
        } else if (!TextUtils.isEmpty(UserManageActivity.getPasswordState(this.activity)) && "0".equals(UserManageActivity.getPasswordState(this.activity))) {
            Intent intent = new Intent();
            intent.putExtra("userName", UserManageActivity.getLoginId(this.activity));
            intent.setClass(this.activity, InputOldPassword4ChangePwdActivity.class);
            this.activity.startActivityForResult(intent, 101);
        }
    }
}
