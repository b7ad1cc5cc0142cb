/*
 * Handles a tap on the phone binding row. With no phone on record it opens NewPhoneCheckActivity
 * under request code 98 to bind a number; otherwise it hands off to the activity's bound-phone
 * handling.
 */
package app.pay.internal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cmcc.migusso.sdk.activity.NewPhoneCheckActivity;
import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.migusso.ssoutil.EncUtil;

public final class BindPhoneClickListener implements View.OnClickListener {
    private UserManageActivity activity;

    public BindPhoneClickListener(UserManageActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        // TextUtils.isEmpty treats both null and "" as no phone.
        if (TextUtils.isEmpty(UserManageActivity.getPhone(activity))) {
            Intent i = new Intent();
            i.putExtra("userName", UserManageActivity.getLoginId(activity));
            i.putExtra("bindType", 1);
            i.putExtra("FLAG_NEED_LOGIN", false);
            i.setClass(activity, NewPhoneCheckActivity.class);
            activity.startActivityForResult(i, 98);
        }
        else {
            // A stored phone that fails the format check makes the tap do nothing.
            if (EncUtil.isRightPhoneNum(UserManageActivity.getPhone(activity))) {
                UserManageActivity.handleBoundPhone(activity);
            }
        }

    }

}
