/*
 * Flips the light setting view's auto-brightness check box on each click, between trace enter and
 * exit calls.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ReaderLightToggleListener implements
        View.OnClickListener {
    final ReaderLightSettingView settingView;

    ReaderLightToggleListener(ReaderLightSettingView readerlightsettingview) {
        settingView = readerlightsettingview;
    }

    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // A tap while checked unchecks the box. BrightnessSeekListener also unchecks it when a
        // drag starts.
        settingView.autoBrightnessCheckBox
                .setChecked(!settingView.autoBrightnessCheckBox.isChecked());
        NBSEventTraceEngine.onClickEventExit();
    }
}
