/*
 * Receives the outcome of the overlay permission request for eye protection. A grant refreshes the
 * floating overlay, saves eye protection as on, colours the label blue for the day or night theme,
 * shows a toast and logs an event. A denial or never-ask unchecks the box and shows the owner's
 * permission dialog over the current activity.
 */
package com.obletec.reader.ui;

import com.obletec.reader.R;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.uilib.permission.PermissionCallback;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;

final class OverlayPermissionCallback implements PermissionCallback {
    final ReaderDisplaySettingView owner;

    OverlayPermissionCallback(ReaderDisplaySettingView displaySettingsView) {
        this.owner = displaySettingsView;
    }

    @Override
    public final void onGranted() {
        FloatingWindowManager.getInstance().refreshOverlay();
        AppPreferences.setEyeProtectionTheme(true);
        owner.eyeProtectText.setTextColor(owner.getResources()
            .getColor(AppPreferences.isNightTheme() ? R.color.reader_menu_night_blue_color : R.color.common_blue_color));
        ToastUtil
            .showToast(owner.context, owner.context.getString(R.string.eye_protection_open));

        PerformanceTracker.trackEvent(owner.context, "bookReaderPage_brightness_startEyeProtection");
    }

    @Override
    public final void onDenied() {
        // Unchecking puts the box back in step with eye protection not being on.
        this.owner.eyeProtectCheckBox.setChecked(false);
        ReaderDisplaySettingView settingView = this.owner;
        ActivityStack.getInstance();
        ReaderDisplaySettingView.showOverlayPermissionDialog(settingView, ActivityStack.getCurrentActivity());
    }

    /**
     * This is handled the same way as a plain denial.
     */
    @Override
    public final void onNeverAsk() {
        this.owner.eyeProtectCheckBox.setChecked(false);
        ReaderDisplaySettingView settingView = this.owner;
        ActivityStack.getInstance();
        ReaderDisplaySettingView.showOverlayPermissionDialog(settingView, ActivityStack.getCurrentActivity());
    }
}
