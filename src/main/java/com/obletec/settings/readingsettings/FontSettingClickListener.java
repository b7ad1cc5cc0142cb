/*
 * Opens the page flipping mode picker. The dialog is built on the first click and reused
 * afterwards, with the stored mode selected each time it opens.
 */
package com.obletec.settings.readingsettings;

import android.view.View;

import com.obletec.uilib.dialog.ListSelectDialog;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class FontSettingClickListener implements View.OnClickListener {

    final ReaderSettingMoreActivity activity;

    FontSettingClickListener(ReaderSettingMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        // 首次点击创建对话框
        if (null == activity.flipModeDialog) {
            // The dialog is kept on the activity, and its items are set only here, on the first
            // click.
            activity.flipModeDialog = new ListSelectDialog(activity.activityContext, new FontSelectCallback(this));
            activity.flipModeDialog.setItems(activity.flipModeItems);
        }

        // 展示之前的选择
        activity.flipModeDialog.selectByValue(AppPreferences.getFlippingMode());

        // 展示对话框
        activity.flipModeDialog.show();

        NBSEventTraceEngine.onClickEventExit();
    }
}
