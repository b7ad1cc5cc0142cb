/*
 * Finishes the install that FontItemClickListener started with its unzip broadcast. It reads the
 * plugin id and success extras and acts only when both are non-empty, the layout map exists and
 * the action matches. It then looks up the row by id. "true" moves the row to CAN_USE, records the
 * install and may hide the download panel. "false" resets the row to CAN_DOWNLOAD. Any other value
 * leaves the row unchanged.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.utils.preferences.AppPreferences;

/**
 * Receives PLUGIN_UNZIP_COMPLETED broadcast after unzip; updates layout state.
 */
final class PluginUnzipCompleteReceiver extends BroadcastReceiver {
    final FontManagement fontManagement;

    PluginUnzipCompleteReceiver(FontManagement manager) {
        this.fontManagement = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
        String success = intent.getStringExtra("PLUGIN_IS_SUCCESS");
        // A missing or empty id or success value means the broadcast is ignored.
        if (pluginId != null && !pluginId.equals("") && success != null && !success.equals("")) {
            if (FontManagement.pluginLayouts == null) return;
            if (!action.equals("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui")) return;

            // Only rows still in FontManagement.pluginLayouts are updated, keyed by the id sent with
            // the unzip request.
            RelativeLayout layout = (RelativeLayout) FontManagement.pluginLayouts.get(pluginId);
            // A plugin whose row is no longer in pluginLayouts gets no update.
            if (layout == null) return;

            if (success.equals("true")) {
                final String logTag = FontManagement.TAG;
                FontManagement.updateItemState(layout, ResourcePaths.DownloadState.CAN_USE);
                FontManagement.trackFontInstall(context, pluginId);
                // The install check for "0301" is stored on FontManagement, and when it is true
                // the panel is hidden.
                fontManagement.flag = PluginManager.isPlugin0301Installed();
                if (fontManagement.flag) {
                    FontManagement.autoDownloadLayout.setVisibility(View.GONE);
                    AppPreferences.clearDisplayDownloadFontHint();
                }
                // Even without "0301" installed, the panel is hidden once no download is active.
                // Both checks can run, which just repeats the same hide and clear.
                if (FontManagement.allDownloadsIdle()) {
                    FontManagement.autoDownloadLayout.setVisibility(View.GONE);
                    AppPreferences.clearDisplayDownloadFontHint();
                }
            } else if (success.equals("false")) {
                // A failed unzip resets the row to CAN_DOWNLOAD, so the next tap downloads the
                // font again.
                FontManagement.updateItemState(layout, ResourcePaths.DownloadState.CAN_DOWNLOAD);
            }
        }
    }
}
