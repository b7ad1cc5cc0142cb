/*
 * Main-button handler of UpgradeChoiceDialog. For upgradeType "0" it requests an SMS code with
 * business type "11" for the user name and lets UpgradeTokenListener continue. For "1" or "2" it
 * opens AbcUserCheckActivity with the user name, nickname and type.
 */
package app.pay.internal;

import android.content.Intent;
import android.view.View;

import com.cmcc.migusso.sdk.activity.AbcUserCheckActivity;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;

final class UpgradeChoiceListener implements View.OnClickListener {

    final UpgradeChoiceDialog dialog;

    UpgradeChoiceListener(UpgradeChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens unless the dialog is showing, so a click after it has been dismissed is
        // ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            Intent intent = new Intent();
            // upgradeType must be non-null here, since equals is called on it.
            if (dialog.upgradeType.equals("0")) {
                MiguAuthFactory.createMiguApi(dialog.context).getSmsCode(
                    ResultJsonBuilder.getInstance().appId, ResultJsonBuilder.getInstance().accountName,
                    dialog.userName, "11", new UpgradeTokenListener(this));
            } else if (dialog.upgradeType.equals("1") || dialog.upgradeType.equals("2")) {
                intent.setClass(dialog.context, AbcUserCheckActivity.class);
                intent.putExtra("userName", dialog.userName);
                intent.putExtra("nickName", dialog.nickName);// 昵称

                intent.putExtra("upgradeType", dialog.upgradeType);
                dialog.context.startActivity(intent);
            }
        }
    }
}
