/*
 * With true, opens SetPasswordActivity for a result and passes the user name from
 * ImageCheckActivity.f. With false, closes ImageCheckActivity with RESULT_OK.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migusso.sdk.activity.ImageCheckActivity;
import com.cmcc.migusso.sdk.activity.SetPasswordActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class ImageCheckSetPasswordCallback implements BoolCallBack {
    private ImageCheckActivity activity;

    public ImageCheckSetPasswordCallback(ImageCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback(boolean isNeedPhoneNum) {
        if (isNeedPhoneNum) {
            Intent intent = new Intent(activity, SetPasswordActivity.class);
            intent.putExtra("userName", ImageCheckActivity.f(activity));
            // Request code 54 is also the code the old-password callback uses, so onActivityResult
            // receives the results of both screens under one code.
            activity.startActivityForResult(intent, 54);
        } else {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

}
