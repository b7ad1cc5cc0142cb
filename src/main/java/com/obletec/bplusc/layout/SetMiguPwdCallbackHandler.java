package com.obletec.bplusc.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.renvilia.reader.ui.R;

/**
 * Hands the answer of setting the password to the set password page: on success the page closes,
 * telling the account upgrade page that started it (UpgradeMiguAccount reads migu_upgrade_result).
 */
final class SetMiguPwdCallbackHandler extends Handler {
    private final SetMiguPwdActivity activity;

    SetMiguPwdCallbackHandler(SetMiguPwdActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgress();
        if (msg.arg1 == 0) {
            Toast.makeText(activity, activity.getString(R.string.toast_password_modify_success), Toast.LENGTH_LONG).show();
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("migu_upgrade_result", "0"));
            activity.finish();
        } else {
            SetMiguPwdActivity.showMessageDialog(activity, "", AppConfig.getErrorMessage(String.valueOf(msg.arg1)));
        }
    }
}
