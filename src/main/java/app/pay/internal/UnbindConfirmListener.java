/*
 * Switch listener for the unbind ChoiceDialog; it calls startPreOrder on the owner's activity only
 * when the reported state is 1, and every other state does nothing.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.ThirdpartyAssetManageActivity;
import com.cmcc.migupaysdk.widget.SlideSwitch;

final class UnbindConfirmListener implements SlideSwitch.SwitchStateListener {
    private UnbindClickListener owner;

    UnbindConfirmListener(UnbindClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(int status) {
        if (status == 1) {
            ThirdpartyAssetManageActivity.startPreOrder(owner.activity);
        }
    }
}
