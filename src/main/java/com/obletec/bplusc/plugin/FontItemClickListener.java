/*
 * Moves a tapped font row through its download states, reading the row's PluginInfoData from the
 * view tag and redrawing the row afterwards. CAN_DOWNLOAD, PAUSE and CAN_UPDATE start a download
 * through FontManagement, and DOWNLOADING or WAITING pause it. CAN_INSTALL sends an unzip
 * broadcast, which PluginUnzipCompleteReceiver later answers, and CAN_USE applies the font. The
 * listener reads and writes FontManagement's pluginInfoList, pendingLayout, lastClickTime and
 * trackEventName. Every exit path calls onClickEventExit to pair the onClickEventEnter call at the
 * start.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.config.storage.ResourcePaths;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Per-item click listener on each font row.
 * Handles download / pause / install / use / update based on current DownloadState.
 */
@NBSInstrumented
final class FontItemClickListener implements View.OnClickListener {
    final FontManagement fontManagement;

    FontItemClickListener(FontManagement manager) {
        this.fontManagement = manager;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        PluginInfoData pluginInfo = (PluginInfoData) v.getTag();
        // Rows without a PluginInfoData tag are ignored, and nothing else changes.
        if (pluginInfo == null) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        // The default-font row only records a tracking event here and then falls through to the
        // state switch like any other row.
        if ("normal".equalsIgnoreCase(pluginInfo.pluginId)) {
            fontManagement.trackEventName = "set_pm_font_default";
            fontManagement.startTrackOnEvent(fontManagement.trackEventName, "");
        }
        final String logTag = FontManagement.TAG;
        new StringBuilder("mFontItemClickListener status:").append(pluginInfo.state)
                .append(" pluginName:").append(pluginInfo.pluginName)
                .append(" pluginId:").append(pluginInfo.pluginId)
                .append(pluginInfo.extraInfo);

        switch (pluginInfo.state) {
            case CAN_DOWNLOAD: {
                // If the environment check fails, the method returns before the state changes, so
                // the row keeps showing CAN_DOWNLOAD.
                if (!FontManagement.checkDownloadEnvironment(fontManagement)) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // The state is set before the download starts so that the updateItemState call
                // after the switch draws the row as DOWNLOADING.
                pluginInfo.state = ResourcePaths.DownloadState.DOWNLOADING;
                // Until the plugin list has loaded there is no download data, so the row is kept
                // in pendingLayout and the list is requested. PluginListResponseListener starts
                // the download for pendingLayout once the list arrives.
                if (fontManagement.pluginInfoList != null) {
                    FontManagement.startDownload(fontManagement, (RelativeLayout) v);
                } else {
                    fontManagement.pendingLayout = (RelativeLayout) v;
                    fontManagement.requestPluginList();
                }

                if (pluginInfo.pluginId.equals("0301")) {
                    fontManagement.trackEventName = "set_pm_font_song";
                    fontManagement.startTrackOnEvent(fontManagement.trackEventName, "");
                } else if (pluginInfo.pluginId.equals("0302")) {
                    fontManagement.trackEventName = "set_pm_font_regular";
                    fontManagement.startTrackOnEvent(fontManagement.trackEventName, "");
                } else if (pluginInfo.pluginId.equals("0303")) {
                    fontManagement.trackEventName = "set_pm_font_optimal";
                    fontManagement.startTrackOnEvent(fontManagement.trackEventName, "");
                }
                // This runs for every CAN_DOWNLOAD tap, whichever download branch was taken above.
                PluginManager.deletePath(pluginInfo.pluginId);
                break;
            }
            case PAUSE: {
                if (!FontManagement.checkDownloadEnvironment(fontManagement)) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                pluginInfo.state = ResourcePaths.DownloadState.DOWNLOADING;
                FontManagement.startDownload(fontManagement, (RelativeLayout) v);
                break;
            }
            case DOWNLOADING:
            case WAITING: {
                // Both active states become PAUSE, so a second tap acts as a pause toggle.
                pluginInfo.state = ResourcePaths.DownloadState.PAUSE;
                FontManagement.pauseDownload(fontManagement, (RelativeLayout) v);
                break;
            }
            case CAN_INSTALL: {
                // lastClickTime is shared by all rows, so any install tap blocks the next one for
                // 10000 ms. For example, taps at 0 ms and 9000 ms start only one unzip, while a
                // tap at 10001 ms starts another. The state stays CAN_INSTALL until the unzip
                // result arrives.
                if (System.currentTimeMillis() - fontManagement.lastClickTime <= 10000L) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                fontManagement.lastClickTime = System.currentTimeMillis();
                Intent unzipIntent = new Intent("PLUGIN_UNZIP_ACTIONcom.ophone.reader.ui");
                unzipIntent.putExtra("ZIP_PATH", pluginInfo.localPath);
                unzipIntent.putExtra("UNZIP_PATH", ResourcePaths.fontDir);
                // PLUGIN_ID_TAG is the extra the unzip-complete receiver reads back to find this
                // row in pluginLayouts.
                unzipIntent.putExtra("PLUGIN_ID_TAG", pluginInfo.pluginId);
                // Without a network context no broadcast is sent, and the row stays CAN_INSTALL.
                if (com.obletec.network.download.core.NetworkConfig.getContext() != null) {
                    com.obletec.network.download.core.NetworkConfig.getContext().sendBroadcast(unzipIntent);
                }
                break;
            }
            case CAN_UPDATE: {
                pluginInfo.state = ResourcePaths.DownloadState.DOWNLOADING;
                FontManagement.startDownload(fontManagement, (RelativeLayout) v);
                FontManagement.notifyStateChanged();
                break;
            }
            case CAN_USE: {
                // This returns early, so the shared updateItemState call below is skipped for
                // CAN_USE.
                pluginInfo.state = ResourcePaths.DownloadState.USING;
                FontManagement.applyInstalledFont(pluginInfo);
                PluginManager.createPluginBuilder(pluginInfo.pluginId);
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            default:
                break;
        }
        // This is the common redraw for every case that breaks out of the switch, including
        // unhandled states, which are redrawn unchanged.
        FontManagement.updateItemState((RelativeLayout) v, pluginInfo.state);
        NBSEventTraceEngine.onClickEventExit();
    }
}
