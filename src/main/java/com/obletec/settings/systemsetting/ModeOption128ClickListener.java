/*
 * Picks quality code 128 from the bottom dialog. It stores the code on the page and shows this
 * option's check image. It then calls clearDialogShowing, showQualityDialog and uploadQualityRate
 * in that order, and dismisses the bottom dialog.
 */
package com.obletec.settings.systemsetting;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ModeOption128ClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    ModeOption128ClickListener(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // RestoreDefaultsResponseHandler reads qualityCode to choose the icon and to save the
        // preference when the answer is "0".
        this.page.qualityCode = 128;
        this.page.highClearImage.setVisibility(View.VISIBLE);
        this.page.highClearImage.invalidate();
        SystemSettingPage.clearDialogShowing(this.page);
        this.page.showQualityDialog();
        this.page.uploadQualityRate();
        this.page.bottomDialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
