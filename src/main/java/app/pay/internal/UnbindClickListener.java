/*
 * Click handler for the third-party unbind button. It shows a close-bank warning for bank code
 * "0A" and a general unbind warning otherwise, in a ChoiceDialog whose UnbindConfirmListener
 * starts the pre-order on confirmation.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.ThirdpartyAssetManageActivity;
import com.cmcc.util.ResourceUtil;

public final class UnbindClickListener implements View.OnClickListener {
    /**
     * Package-visible so that UnbindConfirmListener can reach the activity through its owner.
     */
    final ThirdpartyAssetManageActivity activity;

    public UnbindClickListener(ThirdpartyAssetManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String message;
        message ="0A".equals(ThirdpartyAssetManageActivity.getBankCode(activity))?ThirdpartyAssetManageActivity.getContext(
                activity).getString(
						ResourceUtil
								.getStringId(ThirdpartyAssetManageActivity.getContext(activity),
                                "union_pay_alert_close_bank"))
                :ThirdpartyAssetManageActivity.getContext(
                activity).getString(
						ResourceUtil
								.getStringId(ThirdpartyAssetManageActivity.getContext(activity),
                                "union_pay_alert_unbind"));
        new ChoiceDialog(ThirdpartyAssetManageActivity.getContext(activity), message, 2, "", new UnbindConfirmListener(this)).show();
    }
}
