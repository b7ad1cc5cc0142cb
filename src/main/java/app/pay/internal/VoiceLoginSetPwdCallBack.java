/*
 * Answer handler for a yes/no prompt on the voice login screen. Yes opens SetPasswordActivity from
 * the activity's context with the user name and FLAG_NEED_LOGIN true, under request code 54. No
 * finishes voice login with RESULT_OK (-1).
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.SetPasswordActivity;
import com.cmcc.migusso.sdk.activity.VoiceLoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class VoiceLoginSetPwdCallBack implements BoolCallBack {
    private VoiceLoginActivity activity;

    public VoiceLoginSetPwdCallBack(VoiceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback(boolean confirmed) {
        Intent intent;
        if (confirmed) {
            intent = new Intent(this.activity.context, SetPasswordActivity.class);
            intent.putExtra("userName", VoiceLoginActivity.getUserName(this.activity));
            intent.putExtra("FLAG_NEED_LOGIN", true);
            this.activity.startActivityForResult(intent, 54);
            return;
        }
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
