/*
 * Restores the eye-protection defaults. It sets the blue-filter bar to 40 and the brightness bar
 * to 30, writes the matching percentages and packed color values to AppPreferences, and fixes the
 * labels when overlay permission is missing.
 */
package com.obletec.reader;

import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class EyeProtectionResetClickListener implements View.OnClickListener {
    final EyeProtectionSettingPage page;

    EyeProtectionResetClickListener(EyeProtectionSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Changing the progress fires the seek bar listeners' progress callbacks with fromUser
        // false.
        this.page.blueFilterSeekBar.setProgress(40);
        this.page.brightnessSeekBar.setProgress(30);
        // These constants are written after the bars change, so they replace any color the
        // listeners just stored.
        AppPreferences.setEyeProtectionColorAlpha(1291845632);
        AppPreferences.setEyeProtectionColorColor(452931584);
        AppPreferences.setEyeProtectionBlueFilter(40);
        AppPreferences.setEyeProtectionBrightness(30);
        // Without overlay permission the seek bar callbacks leave the labels untouched.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(AppConfig.getContext())) {
            this.page.blueFilterText.setText("40%");
            this.page.brightnessText.setText("30%");
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
