/*
 * Handles the brightness seek bar on the eye-protection settings page, mirroring the blue-filter
 * listener. Changes update the page's brightnessPercent, its label and alphaColor. Releasing the
 * bar persists these, with the enabled flag, to AppPreferences.
 */
package com.obletec.reader;

import android.os.Build;
import android.provider.Settings;
import android.widget.SeekBar;

import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.preferences.AppPreferences;

final class EyeProtectionOpacityListener implements SeekBar.OnSeekBarChangeListener {
    final EyeProtectionSettingPage page;

    EyeProtectionOpacityListener(EyeProtectionSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seek) {
        // Resets the bar to the stored percent, so a drag made without overlay permission visibly
        // snaps back.
        seek.setProgress(this.page.brightnessPercent);
        AppPreferences.setEyeProtectionTheme(this.page.eyeProtectionEnabled);
        AppPreferences.setEyeProtectionBrightness(this.page.brightnessPercent);
        AppPreferences.setEyeProtectionColorAlpha(this.page.alphaColor);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seek) {
        // Action code 3 sets this bar apart from the blue-filter bar, which sends 2.
        EyeProtectionSettingPage.handleAction(this.page, 3);
    }

    @Override
    public final void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        // On API 23 and above, without overlay permission nothing here is updated.
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(AppConfig.getContext())) {
            this.page.brightnessPercent = progress;
            this.page.brightnessText.setText(progress + "%");
            if (fromUser || AppPreferences.isEyeProtectionTheme()) {
                // The swapped call takes brightness first and the blue-filter percent second, the
                // reverse argument order of the blue-filter listener's call.
                this.page.alphaColor = FloatingWindowManager.getInstance().setOverlayColorsSwapped(progress, this.page.blueFilterPercent);
                this.page.eyeProtectionEnabled = true;
                this.page.switchButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
                return;
            }
            FloatingWindowManager.getInstance();
            this.page.alphaColor = FloatingWindowManager.percentToAlpha(progress);
            AppPreferences.setEyeProtectionColorAlpha(this.page.alphaColor);
        }
    }
}
