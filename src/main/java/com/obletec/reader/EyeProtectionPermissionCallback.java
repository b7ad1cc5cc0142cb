/*
 * Receives the outcome of a permission request made by the eye-protection settings page. When the
 * request is granted for request code 1, it toggles eye protection: it flips the page's flag,
 * swaps the switch drawable, switches the floating overlay mode, shows a toast and persists the
 * new flag. A denial, including never-ask-again, shows the page's permission-denied message.
 */
package com.obletec.reader;

import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.uilib.permission.PermissionCallback;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.preferences.AppPreferences;

final class EyeProtectionPermissionCallback implements PermissionCallback {
    final EyeProtectionSettingPage page;
    /**
     * Only code 1 is acted on when the permission is granted; any other code makes onGranted do
     * nothing.
     */
    final int requestCode;

    EyeProtectionPermissionCallback(EyeProtectionSettingPage page, int requestCode) {
        this.page = page;
        this.requestCode = requestCode;
    }

    @Override
    public final void onGranted() {
        if (this.requestCode == 1) {
            if (this.page.eyeProtectionEnabled) {
                this.page.eyeProtectionEnabled = false;
                this.page.switchButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
                FloatingWindowManager.getInstance().applyAltDisplayMode();
                ToastUtil.showToast(this.page, this.page.getString(R.string.eye_protection_close));
            } else {
                this.page.eyeProtectionEnabled = true;
                this.page.switchButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
                FloatingWindowManager.getInstance().showDimmedOverlay();
                ToastUtil.showToast(this.page, this.page.getString(R.string.eye_protection_open));
            }
            // Written after either branch, so the stored flag always matches the page's new state.
            AppPreferences.setEyeProtectionTheme(this.page.eyeProtectionEnabled);
        }
    }

    @Override
    public final void onDenied() {
        EyeProtectionSettingPage.showPermissionDenied(this.page);
    }

    @Override
    public final void onNeverAsk() {
        EyeProtectionSettingPage.showPermissionDenied(this.page);
    }
}
