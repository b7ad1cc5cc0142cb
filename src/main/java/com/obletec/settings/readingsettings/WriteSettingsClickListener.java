/*
 * Opens the screen-off timeout picker. On Android M and later it first needs permission to write
 * system settings; without that permission, the click asks the activity for permission and shows
 * no dialog. The dialog is built once, reused, and opens with the stored timeout selected.
 */
package com.obletec.settings.readingsettings;

import android.provider.Settings;
import android.view.View;

import com.obletec.uilib.dialog.ListSelectDialog;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class WriteSettingsClickListener implements View.OnClickListener {

    final ReaderSettingMoreActivity activity;

    WriteSettingsClickListener(ReaderSettingMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        // 不能写入系统设置时先申请权限
        if (ReaderSettingMoreActivity.isAtLeastMarshmallow() && !Settings.System.canWrite(activity.activityContext)) {
            activity.requestOverlayPermission();

            // The trace exit is repeated here so that the early return still pairs it with the
            // enter.
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        // 首次点击创建对话框
        if (null == activity.screenTimeDialog) {
            // The dialog is built and given its items only on the first permitted click; later
            // clicks reuse it.
            activity.screenTimeDialog = new ListSelectDialog(activity.activityContext, new WriteSettingsCallback(this));
            activity.screenTimeDialog.setItems(activity.screenTimeItems);
        }

        // 展示之前的选择
        activity.screenTimeDialog.selectByValue(AppPreferences.getScreenOffTimeout());

        // 展示对话框
        activity.screenTimeDialog.show();

        NBSEventTraceEngine.onClickEventExit();
    }

}
