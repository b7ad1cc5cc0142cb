/*
 * Handles the plugin list response. With error code 0 it appends each server entry to the model's
 * pluginInfoList and then compares those entries with the installed plugins to set red-point and
 * upgrade flags in AppPreferences and send update broadcasts. With error code 7071 it shows an
 * error dialog whose resend goes through ResendRequestListener. The model's pluginInfoList and
 * currentPluginInfo are shared state, written here and read in startPluginUpdate.
 */
package com.obletec.bplusc.login;

import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.model.reader.GetPluginListRsp;
import com.obletec.bplusc.presenter.model.reader.PluginInfoBean;
import com.obletec.mypage.util.TitleBarRedPoint;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.ResendListener;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

final class PluginListCallback extends RequestCallback {
    final LoginManager2 model;

    PluginListCallback(LoginManager2 model) {
        this.model = model;
    }

    @Override
    public final void onSuccess(int protocol, String errCode, Object errDesc, Bundle extra) {
        int result;
        try {
            // A non-numeric or null code is logged and dropped, with no dialog.
            result = Integer.parseInt(errCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        switch (result) {
        case 0 :
            GetPluginListRsp pluginRspn = (GetPluginListRsp) errDesc;
            // A missing or empty list returns before any state changes or red-point checks.
            if (pluginRspn == null || pluginRspn.getPluginInfoList() == null) {
                return;
            }

            if (pluginRspn.getPluginInfoList().size() == 0) {
                return;
            }
            // Entries are appended, so a second successful response keeps the earlier entries in
            // the list too.
            if (model.pluginInfoList == null) {
                model.pluginInfoList = new ArrayList<PluginInfoData>();
            }

            List<PluginInfoBean> list = pluginRspn.getPluginInfoList();
            for (PluginInfoBean bean : list) {
                model.pluginInfoList.add(new PluginInfoData(bean));
            }
            startPluginUpdate();
            break;

        case 7071 :
            // A new error dialog appears only when dismissDialogs returns false; otherwise nothing
            // else happens for 7071.
            if (!ErrorDialogManager.dismissDialogs(model.context)) {
                ErrorDialogManager errDialog = new ErrorDialogManager(model.context);
                ResendListener listener = new ResendRequestListener(this);
                errDialog.handleErrorStatus
                        ("7071", listener);
            }
            break;

        default :
            break;
        }

    }

    /**
     * Synchronized on this callback, so two responses to it cannot run the comparison at the same
     * time.
     */
    private synchronized void startPluginUpdate() {
        // The TTS red point is armed only when no font-file plugin is installed, the point is not
        // already showing and the stored version differs from the app version; storing that
        // version keeps it from being armed again for the same build.
        if (!PluginManager.isAnyFontFilePluginInstalled() && !AppPreferences.isShowRedpointTts() &&
                !AppConfig.getVersion().equals(AppPreferences.getShowRedpointTtsVersion())) {
            AppPreferences.setShowRedpointTts(true);
            AppPreferences.setShowRedpointTtsVersion(AppConfig.getVersion());
        }

        List<PluginInfoData> uilist = new ArrayList<PluginInfoData>();
        List<PluginInfoData> updateList = model.pluginInfoList;
        try {
            for (PluginInfoData updateInfo : updateList) {
                AbsPluginBuilder builder = PluginManager.createPluginBuilder(updateInfo.pluginId);

                // With no builder, currentPluginInfo keeps the value from the previous entry or
                // the previous call.
                if (builder != null) {
                    model.currentPluginInfo = builder.buildPluginInfo(model.context);
                }

                // Prefix match: a server id "0406" matches local info whose id is "04" or "0406".
                if (model.currentPluginInfo != null && updateInfo.pluginId.startsWith(model.currentPluginInfo.pluginId)) {
                    // 插件版本不同
                    if (model.currentPluginInfo.version != null && updateInfo.version != null
                            && !updateInfo.version.equals(model.currentPluginInfo.version) && updateInfo.pluginId.equals("0406")) {
                        // The male flags are set only when this server version was not recorded
                        // and the male red point is not showing; the broadcast is inside this
                        // check.
                        if (!updateInfo.version.equals(AppPreferences.getRedpointMaleVersion())
                                && !AppPreferences.isShowRedpointMale()) {
                            AppPreferences.setShowRedpointMale(true);
                            AppPreferences.setClickUpgradeMale(true);
                            AppPreferences.setRedpointMaleVersion(updateInfo.version);
                            if (ActivityStack.getInstance().getCurrentActivity() != null) {
                                ActivityStack.getInstance().getCurrentActivity()
                                        .sendBroadcast(new Intent("tts_plugin_update_checkedcom.ophone.reader.ui"));
                            }
                        }
                        new TitleBarRedPoint();
                        TitleBarRedPoint.sendBroadcast(model.context, TitleBarRedPoint.RED_POINT_TYPE);

                    } else if (model.currentPluginInfo.version != null && updateInfo.version != null
                            && !updateInfo.version.equals(model.currentPluginInfo.version)
                            && updateInfo.pluginId.equals("0407")) {
                        // For "0407" the female flags follow the same checks, but the broadcast
                        // below is sent whenever the versions differ.
                        if (!updateInfo.version.equals(AppPreferences.getRedpointFemaleVersion())) {
                            if (!AppPreferences.isShowRedpointFemale()) {
                                AppPreferences.setShowRedpointFemale(true);
                                AppPreferences.setClickUpgradeFemale(true);
                                AppPreferences.setRedpointFemaleVersion(updateInfo.version);
                            }
                        }
                        if (ActivityStack.getInstance().getCurrentActivity() != null) {
                            ActivityStack.getInstance().getCurrentActivity()
                                    .sendBroadcast(new Intent("tts_plugin_update_checkedcom.ophone.reader.ui"));
                        }
                        new TitleBarRedPoint();
                        TitleBarRedPoint.sendBroadcast(model.context, TitleBarRedPoint.RED_POINT_TYPE);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, so the entries after the one that failed are not
            // checked.
            e.printStackTrace();
        }
    }
}
