/*
 * Handles the answer to the type "11" SMS code request from UpgradeChoiceListener. A failure posts
 * an UpgradeResultRunnable to the UI thread, which requires the choice dialog's context to be an
 * Activity. Success opens AbcUpgradeActivity with the user name as both account and target phone,
 * plus the upgrade type, nickname, a set-password flag and the code length.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migusso.sdk.activity.AbcUpgradeActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

final class UpgradeTokenListener implements TokenListener {
    final UpgradeChoiceListener clickListener;

    // 获取短信token
    UpgradeTokenListener(UpgradeChoiceListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onGetTokenComplete(JSONObject json) {
        int resultCode = json.optInt("resultCode", -1);
        // Any result code other than 102000, including -1 for a missing code, takes the
        // error-dialog path.
        if (resultCode != 102000) {
            ((Activity)clickListener.dialog.context).runOnUiThread(new UpgradeResultRunnable(this,
                resultCode, json));
        } else {
            Intent intent = new Intent();
            intent.setClass(clickListener.dialog.context, AbcUpgradeActivity.class);
            intent.putExtra("ABC_ACCOUNT", clickListener.dialog.userName);
            intent.putExtra("TARGET_PHONE", clickListener.dialog.userName);
            intent.putExtra("upgradeType", clickListener.dialog.upgradeType); // 表示升级类型
            intent.putExtra("nickName", clickListener.dialog.nickName);
            intent.putExtra("NEEDSETPWD", true);
            // Defaults to 6 when the answer has no validcode_length.
            intent.putExtra("validcode_length", json.optInt("validcode_length", 6));
            clickListener.dialog.context.startActivity(intent);
        }
    }
}
