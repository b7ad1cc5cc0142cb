package com.obletec.settings.readingsettings;

import android.os.Build;
import android.provider.Settings;
import android.widget.SeekBar;

import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.utils.preferences.AppPreferences;

/**
 * Drives the blue filter seek bar. Each change updates blueFilterValue, its percent label and the
 * overlay tint, and releasing the bar saves the result in AppPreferences. Changes are accepted
 * only when overlays may be drawn, which on Android M and later needs the overlay permission.
 */
final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    final ReaderSettingMoreActivity activity;

    BrightnessSeekListener(ReaderSettingMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar arg0) {
        // Snapping the bar back to blueFilterValue undoes any drag that was ignored because the
        // overlay permission was missing.
        arg0.setProgress(activity.blueFilterValue);

        // 保存最终值
        AppPreferences.setEyeProtectionColorColor(activity.eyeProtectionColor);
        AppPreferences.setEyeProtectionBlueFilter(activity.blueFilterValue);
        AppPreferences.setEyeProtectionColorColor(activity.tintValue);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar arg0) {
        // This bar passes code 2 to the permission check, and the brightness bar passes 3.
        ReaderSettingMoreActivity.checkPermissionOnTopActivity(activity, 2);
    }

    /**
     * 更新色调
     * 
     * @see SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity.getApplicationContext())) {
            activity.blueFilterValue = progress;
            activity.blueFilterPercentView.setText(progress + "%");

            // A programmatic change outside the eye protection theme only stores the derived tint.
            // The overlay, the checkbox and the changed flag are left alone. For example, progress
            // 40 shows "40%" and saves the tint for 40.
            if (!fromUser && !AppPreferences.isEyeProtectionTheme()) {
                activity.tintValue = FloatingWindowManager.getInstance().percentToTint(progress);

                AppPreferences.setEyeProtectionColorAlpha(activity.tintValue);
                return;
            }

            // User drags, and any change while the theme is on, repaint the overlay using the
            // current brightness. The eye protection checkbox is then ticked.
            activity.tintValue = FloatingWindowManager.getInstance().setOverlayColors(progress, activity.brightnessValue);

            activity.eyeProtectCheckBox.setSelected(true);
            ReaderSettingMoreActivity.markEyeProtectChanged(activity);
        }

    }
}
