/*
 * Handles the cancel button: instead of retrying the third-party login, it starts the manager's
 * token login, records an analytics event and dismisses the dialog.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.AppConfig;
import com.obletec.utils.analytics.PerformanceTracker;

final class CancelLoginClickListener implements CommonReaderDialog.DialogClickListener {
    final MiguLoginManager owner;

    CancelLoginClickListener(MiguLoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        // Nothing happens for a null or hidden dialog, so the token login starts at most once per
        // visible dialog.
        if (dialog != null && dialog.isShowing()) {
            MiguLoginManager.getCurrentActivity();
            owner.startTokenLogin();
            PerformanceTracker.trackEvent(AppConfig.getContext(), "third_party_sdk_auth_dialog_click_cancel");
            dialog.dismiss();
        }
    }
}
