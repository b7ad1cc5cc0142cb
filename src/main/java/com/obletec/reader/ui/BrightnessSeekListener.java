/*
 * Turns user drags on the brightness seek bar into a value for the owning setting view's listener.
 * It also unchecks the auto-brightness box as soon as a drag starts.
 */
package com.obletec.reader.ui;

import android.widget.SeekBar;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    int progress;
    final ReaderLightSettingView settingView;

    BrightnessSeekListener(ReaderLightSettingView readerlightsettingview) {
        settingView = readerlightsettingview;
        progress = 0;
    }

    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        if (flag) {
            // Only user-made changes (flag true) are forwarded. The bar position is shifted by 30,
            // so position 0 reports 30 and position 70 reports 100.
            progress = i + 30;
            if (settingView.lightSettingListener != null)
                settingView.lightSettingListener.onPageSelected(progress);
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar) {
        settingView.autoBrightnessCheckBox.setChecked(false);
    }

    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
