/*
 * Reacts to the eye protection checkbox. Checking it starts the overlay permission check in
 * ReaderDisplaySettingView. Unchecking it turns the alternate display mode on, saves eye
 * protection as off, recolours the label for the current day or night theme, shows a toast and
 * logs an event.
 */
package com.obletec.reader.ui;

import android.widget.CompoundButton;

import com.obletec.reader.R;
import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;

final class EyeProtectCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ReaderDisplaySettingView owner;

    EyeProtectCheckedListener(ReaderDisplaySettingView displaySettingsView) {
        this.owner = displaySettingsView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // 选中状态改变
        if (isChecked) {
            // The checked path returns here, so none of the turning-off steps below run for it.
            ReaderDisplaySettingView.checkOverlayPermission(this.owner);
            return;
        }

        FloatingWindowManager.getInstance().applyAltDisplayMode();
        AppPreferences.setEyeProtectionTheme(false);
        owner.eyeProtectText.setTextColor(owner.getResources()
            .getColor(AppPreferences.isNightTheme() ? R.color.reader_menu_night_font_color
                : R.color.reader_menu_dark_color));
        ToastUtil.showToast(owner.context,
            owner.context.getString(R.string.eye_protection_close));

        PerformanceTracker.trackEvent(owner.context, "bookReaderPage_brightness_closeEyeProtection");
    }
}
