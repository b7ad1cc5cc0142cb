/*
 * Acts on the result of a permission request for ReaderSettingMoreActivity according to mode. On
 * grant, mode 1 turns eye protection on, mode 2 enables the blue filter seek bar and mode 3
 * enables the brightness seek bar. On denial or never-ask, mode 1 clears the eye-protection
 * checkbox, and every mode then shows the alert-window permission dialog.
 */
package com.obletec.settings.readingsettings;

import com.obletec.settings.R;
import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.uilib.permission.PermissionCallback;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;

final class EyeProtectionPermissionCallback implements PermissionCallback {
    final ReaderSettingMoreActivity activity;
    /**
     * Chooses what onGranted unlocks; a value other than 1, 2 or 3 makes onGranted do nothing,
     * while the denial paths still show the dialog.
     */
    final int mode;

    EyeProtectionPermissionCallback(ReaderSettingMoreActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onGranted() {
        if (this.mode == 1) {
            // The overlay is refreshed before the preference is saved as true, which is the only
            // place in these files that turns eye protection on; the checkbox, toast and analytics
            // event follow.
            FloatingWindowManager.getInstance().refreshOverlay();
            AppPreferences.setEyeProtectionTheme(true);
            AppPreferences.commitEditor();
            activity.eyeProtectCheckBox.setSelected(true);
            ToastUtil.showToast(activity.activityContext, activity.getString(R.string.eye_protection_open));
            PerformanceTracker.trackEvent(activity.activityContext, "bookReaderPage_brightness_startEyeProtection");
        } else if (this.mode == 2) {
            activity.blueFilterSeekBar.setEnabled(true);
        } else if (this.mode == 3) {
            activity.brightnessSeekBar.setEnabled(true);
        }
    }

    @Override
    public final void onDenied() {
        // Denied and never-ask are handled the same way. Mode 1 clears the switch, and the overlay
        // permission dialog is shown for every mode.
        if (this.mode == 1) {
            activity.eyeProtectCheckBox.setSelected(false);
        }
        ReaderSettingMoreActivity.showAlertWindowPermissionDialog(activity);
    }

    @Override
    public final void onNeverAsk() {
        // Same body as onDenied, so a never-ask answer leaves the screen in the same state as a
        // plain denial.
        if (this.mode == 1) {
            activity.eyeProtectCheckBox.setSelected(false);
        }
        ReaderSettingMoreActivity.showAlertWindowPermissionDialog(activity);
    }
}
