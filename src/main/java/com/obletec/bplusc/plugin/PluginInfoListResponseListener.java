/*
 * Receives the plugin-list response for the PluginInfo screen. On bizCode 0 it appends each
 * returned bean to pluginInfo.pluginList as PluginInfoData, refreshes the status of the screen's
 * current plugin and reports the list's URLs. On bizCode 7071 it shows an error dialog that can
 * resend through PluginInfoResendCallback, unless dismissDialogs returns true. Other codes are
 * ignored.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.model.reader.GetPluginListRsp;
import com.obletec.bplusc.presenter.model.reader.PluginInfoBean;
import com.obletec.config.storage.ResourcePaths;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;

/**
 * Callback for getPluginList network calls.
 */
final class PluginInfoListResponseListener extends RequestCallback {
    final PluginInfo pluginInfo;

    PluginInfoListResponseListener(PluginInfo info) {
        this.pluginInfo = info;
    }

    @Override
    public final void onSuccess(int httpCode, String bizCode, Object rsp, Bundle extras) {
        // Integer.parseInt throws NumberFormatException if bizCode is null or not numeric.
        int code = Integer.parseInt(bizCode);
        switch (code) {
            case 0: {
                GetPluginListRsp pluginListRsp = (GetPluginListRsp) rsp;
                // An empty or missing list is logged and the method returns, leaving pluginList
                // and the status view unchanged.
                if (pluginListRsp == null || pluginListRsp.getPluginInfoList() == null
                        || pluginListRsp.getPluginInfoList().size() == 0) {
                    com.neusoft.track.util.Logger.error("PluginManager", "fontListener getPluginInfoList is null");
                    return;
                }
                // The list is created once and then only appended to, so each successful response
                // adds all of its entries again.
                if (pluginInfo.pluginList == null) {
                    pluginInfo.pluginList = new ArrayList<>();
                }
                for (PluginInfoBean bean : pluginListRsp.getPluginInfoList()) {
                    pluginInfo.pluginList.add(new PluginInfoData(bean));
                }
                refreshCurrentPlugin();
                PluginInfo.reportPluginUrls(pluginInfo.pluginList);
                return;
            }
            case 7071:
                if (!ErrorDialogManager.dismissDialogs(pluginInfo)) {
                    new ErrorDialogManager(pluginInfo)
                            .handleErrorStatus("7071", new PluginInfoResendCallback(this));
                }
                break;
        }
    }

    /**
     * Finds the first entry whose id starts with the current plugin's id and whose version
     * differs, then copies its URL and redraws the status. For example, if the current plugin is
     * "0204", an APK plug-in in USING at version "1", and the list holds "0204" at version "2",
     * the view shows CAN_UPDATE. Any other match redraws the current state, and no match leaves
     * the view untouched.
     */
    private void refreshCurrentPlugin() {
        if (PluginInfo.instance == null) return;
        if (pluginInfo.pluginData == null) return;
        for (PluginInfoData info : pluginInfo.pluginList) {
            if (info.pluginId.startsWith(pluginInfo.pluginData.pluginId)
                    && !info.version.equals(pluginInfo.pluginData.version)) {
                pluginInfo.pluginData.url = info.url;
                ResourcePaths.DownloadState state = pluginInfo.pluginData.state;
                if ((state == ResourcePaths.DownloadState.CAN_USE
                        || state == ResourcePaths.DownloadState.USING)
                        && pluginInfo.pluginData.pluginType == ResourcePaths.PlugInType.APK_PLUG_IN
                        && pluginInfo.pluginData.pluginId.equals("0204")) {
                    PluginInfo.updateStatusView(ResourcePaths.DownloadState.CAN_UPDATE);
                    return;
                }
                PluginInfo.updateStatusView(pluginInfo.pluginData.state);
                return;
            }
        }
    }
}
