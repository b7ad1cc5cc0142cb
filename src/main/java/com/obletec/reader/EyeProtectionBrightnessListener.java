/*
 * Handles the blue-filter seek bar on the eye-protection settings page. Progress changes update
 * the page's blueFilterPercent, its label and tintColor. Releasing the bar writes these and the
 * enabled flag to AppPreferences. The state lives in the page's fields, which the opacity listener
 * also reads.
 */
package com.obletec.reader;

import android.os.Build;
import android.provider.Settings;
import android.widget.SeekBar;

import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.preferences.AppPreferences;

final class EyeProtectionBrightnessListener implements SeekBar.OnSeekBarChangeListener {
    final EyeProtectionSettingPage page;

    EyeProtectionBrightnessListener(EyeProtectionSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seek) {
        // Snaps the bar back to the stored percent, which stays unchanged if overlay permission
        // was missing during the drag.
        seek.setProgress(this.page.blueFilterPercent);
        AppPreferences.setEyeProtectionTheme(this.page.eyeProtectionEnabled);
        AppPreferences.setEyeProtectionBlueFilter(this.page.blueFilterPercent);
        AppPreferences.setEyeProtectionColorColor(this.page.tintColor);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seek) {
        EyeProtectionSettingPage.handleAction(this.page, 2);
    }

    @Override
    public final void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        // Below API 23 no overlay permission check is needed; on newer systems, without permission
        // the change is ignored entirely.
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(AppConfig.getContext())) {
            this.page.blueFilterPercent = progress;
            this.page.blueFilterText.setText(progress + "%");
            // A programmatic change while eye protection is off only computes and stores the tint,
            // leaving the overlay and switch untouched.
            if (fromUser || AppPreferences.isEyeProtectionTheme()) {
                this.page.tintColor = FloatingWindowManager.getInstance().setOverlayColors(progress, this.page.brightnessPercent);
                this.page.eyeProtectionEnabled = true;
                this.page.switchButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
                return;
            }
            FloatingWindowManager.getInstance();
            this.page.tintColor = FloatingWindowManager.percentToTint(progress);
            AppPreferences.setEyeProtectionColorColor(this.page.tintColor);
        }
    }
}
