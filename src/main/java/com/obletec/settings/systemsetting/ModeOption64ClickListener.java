/*
 * Picks quality code 64 from the bottom dialog. It stores the code on the page and shows the clear
 * option's check image. It then runs clearDialogShowing, showQualityDialog and uploadQualityRate,
 * and finally dismisses the bottom dialog.
 */
package com.obletec.settings.systemsetting;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ModeOption64ClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    ModeOption64ClickListener(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // RestoreDefaultsResponseHandler later reads this field to look up the icon index and, on
        // "0", to store the download quality.
        this.page.qualityCode = 64;
        this.page.clearImage.setVisibility(View.VISIBLE);
        this.page.clearImage.invalidate();
        SystemSettingPage.clearDialogShowing(this.page);
        this.page.showQualityDialog();
        this.page.uploadQualityRate();
        this.page.bottomDialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
