/*
 * Receives the plugin-list response for the font screen. On bizCode 0 it appends the returned
 * entries to fontManagement.pluginInfoList, starts any download queued in pendingLayout, copies
 * newer URLs onto the visible rows and uploads the list. On bizCode 7071 it shows an error dialog
 * with a resend option, unless dismissDialogs returns true. An empty response returns silently, so
 * a queued download is not started.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.model.reader.GetPluginListRsp;
import com.obletec.bplusc.presenter.model.reader.PluginInfoBean;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Callback for the getPluginList network request.
 * onSuccess:
 *  - code=0: parses response into currentPluginInfo list
 *  - code=7071: shows error dialog with resend option via PluginListResendCallback
 */
final class PluginListResponseListener extends RequestCallback {

    final FontManagement fontManagement;

    PluginListResponseListener(FontManagement manager) {
        this.fontManagement = manager;
    }

    @Override
    public final void onSuccess(int httpCode, String bizCode, Object rsp, Bundle extras) {
        // Integer.parseInt throws NumberFormatException if bizCode is null or not numeric.
        int code = Integer.parseInt(bizCode);
        switch (code) {
            case 0: {
                GetPluginListRsp pluginListRsp = (GetPluginListRsp) rsp;
                if (pluginListRsp == null || pluginListRsp.getPluginInfoList() == null
                        || pluginListRsp.getPluginInfoList().size() == 0) {
                    return;
                }
                // The list is only appended to, so a second successful response adds its entries
                // again.
                if (fontManagement.pluginInfoList == null) {
                    fontManagement.pluginInfoList = new ArrayList<>();
                }
                for (PluginInfoBean bean : pluginListRsp.getPluginInfoList()) {
                    fontManagement.pluginInfoList.add(new PluginInfoData(bean));
                }

                // This completes a CAN_DOWNLOAD tap that arrived before the list had loaded, where
                // the click listener stored the row and requested the list.
                if (fontManagement.pendingLayout != null) {
                    FontManagement.startDownload(fontManagement, fontManagement.pendingLayout);
                }

                syncLayoutTags();

                // The upload runs after the row URLs are synced, with the whole accumulated list.
                FontManagement.uploadFontPluginInfo(fontManagement.pluginInfoList);
                return;
            }
            case 7071:
                if (!ErrorDialogManager.dismissDialogs(fontManagement)) {
                    new ErrorDialogManager(fontManagement)
                            .handleErrorStatus("7071", new PluginListResendCallback(this));
                }
                break;
        }
    }

    /**
     * Walks the tagged rows in FontManagement.pluginLayouts and pairs them with list entries by id
     * prefix, so row id "03" matches "0301".
     */
    private void syncLayoutTags() {
        if (FontManagement.pluginLayouts == null) return;
        for (Iterator iterator = FontManagement.pluginLayouts.values().iterator(); iterator.hasNext();) {
            RelativeLayout layout = (RelativeLayout) iterator.next();
            PluginInfoData pluginInfo = (PluginInfoData) layout.getTag();
            if (pluginInfo == null) continue;
            // Unlike refreshCurrentPlugin, the loop does not stop at the first match, so the last
            // matching entry with a different version sets the URL. For example, if row "03"
            // differs from both "0301" and "0302", it takes the URL of whichever comes later in
            // the list.
            for (PluginInfoData info : fontManagement.pluginInfoList) {
                if (info.pluginId.startsWith(pluginInfo.pluginId)) {
                    if (!info.version.equals(pluginInfo.version)) {
                        pluginInfo.url = info.url;
                    }
                }
            }
        }
    }
}
