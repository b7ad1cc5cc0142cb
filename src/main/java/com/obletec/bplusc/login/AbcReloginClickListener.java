/*
 * Handles the relogin button: it opens the login page through the manager singleton, records the
 * abc relogin analytics event and then dismisses the dialog.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.AppConfig;
import com.obletec.utils.analytics.PerformanceTracker;

final class AbcReloginClickListener implements CommonReaderDialog.DialogClickListener {
    final MiguLoginManager owner;

    AbcReloginClickListener(MiguLoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        // A click on a null or already hidden dialog is ignored, so a click that arrives after
        // dismissal does nothing.
        if (dialog != null && dialog.isShowing()) {
            MiguLoginManager.getCurrentActivity();
            MiguLoginManager.getInstance().showLoginPage();
            PerformanceTracker.trackEvent(AppConfig.getContext(), "abc_sdk_auth_dialog_click_relogin");
            dialog.dismiss();
        }
    }
}
