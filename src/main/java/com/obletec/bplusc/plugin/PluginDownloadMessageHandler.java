/*
 * Turns download-service messages into font-row updates. Each message bundle carries a
 * DownloadItem and a downloadContent. A delete request only removes the plugin's config. Any other
 * message finds the row in FontManagement.pluginLayouts by the item's name, copies the progress
 * fields into the row's PluginInfoData, logs a track event and maps statusIndex to a
 * DownloadState. The auto-download panel is also hidden once no download is active and
 * auto-download is off.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.config.storage.ResourcePaths;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

/**
 * Handler for download-service progress messages.
 */
final class PluginDownloadMessageHandler implements Handler.Callback {

    @Override
    public final boolean handleMessage(Message msg) {
        Bundle extras = msg.getData();
        DownloadItem downloadItem = (DownloadItem) extras.getSerializable("plugin_down_data");
        // Both extras are used without null checks, so every message must carry them.
        downloadContent content = (downloadContent) extras.getSerializable("download");

        // Delete messages return true before any row lookup, so a deleted plugin needs no visible
        // row.
        if (content.getRequestMsgType() == DownloadAction.DOWNLOAD_PLUGIN_DELETE) {
            NetworkConfig.removePluginConfig(downloadItem.name);
            return true;
        }

        // If there is no layout map, no row for this name, or no tag on the row, the method
        // returns false and nothing is updated.
        if (FontManagement.pluginLayouts == null) return false;
        RelativeLayout layout = (RelativeLayout) FontManagement.pluginLayouts.get(downloadItem.name);
        if (layout == null) return false;

        PluginInfoData pluginInfo = (PluginInfoData) layout.getTag();
        if (pluginInfo == null) return false;

        // The fields are copied as the code pairs them: fileStatus becomes downloadSize, path
        // becomes totalSize, and updateText becomes localPath. The click listener later sends
        // localPath as ZIP_PATH for CAN_INSTALL.
        pluginInfo.downloadSize = String.valueOf(downloadItem.fileStatus);
        pluginInfo.totalSize = downloadItem.path;
        pluginInfo.localPath = downloadItem.updateText;

        // The parentheses make the two numbers add before being appended to the string. For
        // example, if rangeStart3 were 1, the code would end in 9106.
        String trackCode = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 9105);
        CMTrackLog trackLog = CMTrackLog.getInstance();
        NetworkConfig.getContext();
        trackLog.logEvent(
                new TrackEvent("Service", trackCode), null,
                "contentID : " + downloadItem.name +
                " downloadSize: " + pluginInfo.downloadSize +
                ",totalSize: " + pluginInfo.totalSize +
                ",setupFilePath: " + pluginInfo.localPath);

        // The panel is hidden only when this item is not at status 0, the auto-download preference
        // is off and allDownloadsIdle reports true.
        if (downloadItem.statusIndex != 0 && !AppPreferences.isAutoDownloadFont()
                && FontManagement.allDownloadsIdle()) {
            FontManagement.autoDownloadLayout.setVisibility(View.GONE);
            AppPreferences.clearDisplayDownloadFontHint();
        }

        // Status 0 maps to DOWNLOADING, 1 to PAUSE, 3 to INSTALLING and 4 to PAUSE. Any other
        // value leaves the row as it is.
        switch (downloadItem.statusIndex) {
            case 0:
                FontManagement.updateItemState(layout, ResourcePaths.DownloadState.DOWNLOADING);
                break;
            case 1:
                // A row already reset to CAN_DOWNLOAD is not redrawn as paused when a status-1
                // message arrives.
                if (pluginInfo.state != ResourcePaths.DownloadState.CAN_DOWNLOAD) {
                    FontManagement.updateItemState(layout, ResourcePaths.DownloadState.PAUSE);
                }
                break;
            case 3:
                FontManagement.updateItemState(layout, ResourcePaths.DownloadState.INSTALLING);
                break;
            case 4:
                FontManagement.updateItemState(layout, ResourcePaths.DownloadState.PAUSE);
                break;
        }
        // Processed progress messages return false, unlike delete messages, which return true.
        return false;
    }
}
