/*
 * Drives the brightness seek bar. Each change updates brightnessValue, its percent label and the
 * overlay alpha. Releasing the bar saves color, brightness and alpha in AppPreferences. As with
 * the blue filter bar, changes are accepted only when overlays may be drawn.
 */
package com.obletec.settings.readingsettings;

import android.os.Build;
import android.provider.Settings;
import android.widget.SeekBar;

import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.utils.preferences.AppPreferences;

final class ReaderSeekListener implements SeekBar.OnSeekBarChangeListener {

    final ReaderSettingMoreActivity activity;
    /**
     * Holds the bar's progress from when the listener was built, or from the start of the latest
     * drag.
     */
    int lastProgress;

    ReaderSeekListener(ReaderSettingMoreActivity activity) {
        this.activity = activity;
        // brightnessSeekBar must already be set on the activity when this listener is built.
        this.lastProgress = activity.brightnessSeekBar.getProgress();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar arg0) {

        // Snapping the bar back to brightnessValue undoes any drag that was ignored because the
        // overlay permission was missing.
        arg0.setProgress(activity.brightnessValue);

        // 保存最终值
        AppPreferences.setEyeProtectionColorColor(activity.eyeProtectionColor);
        AppPreferences.setEyeProtectionBrightness(activity.brightnessValue);
        AppPreferences.setEyeProtectionColorAlpha(activity.alphaValue);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar arg0) {
        lastProgress = activity.brightnessSeekBar.getProgress();

        ReaderSettingMoreActivity.checkPermissionOnTopActivity(activity, 3);
    }

    /**
     * 更新画面亮度
     * 
     * @see SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity.activityContext.getApplicationContext())) {
            activity.brightnessValue = progress;
            activity.brightnessPercentView.setText(progress + "%");

            // A programmatic change outside the eye protection theme only derives and stores the
            // alpha. The overlay, the checkbox and the changed flag are left alone.
            if (!fromUser && !AppPreferences.isEyeProtectionTheme()) {
                activity.alphaValue = FloatingWindowManager.getInstance().percentToAlpha(progress);

                AppPreferences.setEyeProtectionColorAlpha(activity.alphaValue);
                return;
            }
            // Passes this bar's value first and the blue filter value second, and keeps the
            // returned alpha for saving on release.
            activity.alphaValue = FloatingWindowManager.getInstance().setOverlayColorsSwapped(progress, activity.blueFilterValue);
            ReaderSettingMoreActivity.markEyeProtectChanged(activity);
            activity.eyeProtectCheckBox.setSelected(true);
        }

    }

}
