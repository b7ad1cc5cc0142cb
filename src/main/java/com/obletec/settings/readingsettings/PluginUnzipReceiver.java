/*
 * Listens for the plugin unzip completed broadcast and acts on the plugin id prefix. "03"
 * refreshes the settings screen's font list. "04" offers a dialog to open the plugin, but only
 * while this settings screen is on top.
 */
package com.obletec.settings.readingsettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.dialog.ReaderFinishDialog;

/**
 * 接受是否解压成功的广播接收器
 *
 */
final class PluginUnzipReceiver extends BroadcastReceiver {
    final ReaderSettingMoreActivity activity;

    PluginUnzipReceiver(ReaderSettingMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui".equals(intent.getAction())) {

            String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
            String isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");

            // Only a missing id, a missing or empty flag, or the text "false" count as failure.
            // Any other flag, such as "true", continues.
            if (null == pluginId || null == isSuccess || "".equals(isSuccess) || "false".equals(isSuccess)) {
                return;
            }

            // Ids that match neither prefix are ignored. "04" ids that arrive while another screen
            // is on top are ignored too.
            if (pluginId.startsWith("03")) {
                ReaderSettingMoreActivity.initFontList(activity);
            } else if (pluginId.startsWith("04") && (ActivityStack.getInstance().getCurrentActivity() instanceof ReaderSettingMoreActivity)) {
                try {
                    final ReaderFinishDialog finishDialog = new ReaderFinishDialog(activity.activityContext);
                    int tip = activity.getPluginResourceId(pluginId);

                    // A resource id of 0 skips setRemindResId and leaves the dialog's own reminder
                    // in place.
                    if (tip != 0) {
                        finishDialog.setRemindResId(tip);
                    }

                    finishDialog.setOkListener(new PluginDialogOpenListener(this, finishDialog, pluginId)).setCancelListener(
                            new PluginDialogDismissListener(this, finishDialog));

                    finishDialog.show();
                } catch (Exception e) {
                    // Failures while building or showing the dialog are printed and swallowed, so
                    // the broadcast ends quietly.
                    e.printStackTrace();
                }

            }
        }
    }
}
