/*
 * Picks quality code 32 from the bottom dialog. It stores the code and shows the standard option's
 * check image. It then calls clearDialogShowing, showQualityDialog and uploadQualityRate in that
 * order before dismissing the bottom dialog.
 */
package com.obletec.settings.systemsetting;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ModeOption32ClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    ModeOption32ClickListener(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.page.qualityCode = 32;
        // Only this option's image is made visible here; the other options' images are not touched
        // by this listener.
        this.page.standardImage.setVisibility(View.VISIBLE);
        this.page.standardImage.invalidate();
        SystemSettingPage.clearDialogShowing(this.page);
        this.page.showQualityDialog();
        this.page.uploadQualityRate();
        this.page.bottomDialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
