/*
 * On click, hides FontManagement's static download-font panel and clears the stored hint
 * preference, wrapped in the trace enter and exit calls.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Hides the download-font panel and clears the hint flag.
 */
@NBSInstrumented
final class FontPanelHideListener implements View.OnClickListener {
    final FontManagement fontManagement;

    FontPanelHideListener(FontManagement manager) {
        this.fontManagement = manager;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The download handler and the unzip receiver hide the same static panel and clear the
        // same preference when downloads go idle.
        FontManagement.autoDownloadLayout.setVisibility(View.GONE);
        AppPreferences.clearDisplayDownloadFontHint();
        NBSEventTraceEngine.onClickEventExit();
    }
}
