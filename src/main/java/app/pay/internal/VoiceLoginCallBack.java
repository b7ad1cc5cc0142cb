/*
 * Answer handler for a yes/no prompt on the voice login screen. Yes opens the change-password
 * screen with the user name under request code 54. No ends voice login at once with RESULT_OK
 * (-1).
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.InputOldPassword4ChangePwdActivity;
import com.cmcc.migusso.sdk.activity.VoiceLoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class VoiceLoginCallBack implements BoolCallBack {
    private VoiceLoginActivity activity;

    public VoiceLoginCallBack(VoiceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback(boolean confirmed) {
        Intent intent;
        if (confirmed) {
            intent = new Intent(this.activity, InputOldPassword4ChangePwdActivity.class);
            intent.putExtra("userName", VoiceLoginActivity.getUserName(this.activity));
            this.activity.startActivityForResult(intent, 54);
            return;
        }
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
