/*
 * Login callback that applies a pending city change. It does nothing when cityChangeData is null
 * and shows a network toast when offline. Otherwise it applies the change, reloads data and, if
 * isCityChanged is set, broadcasts the city-change refresh action.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.web.R;

final class ListeningCityChangeTask extends LoginCallback {
    
    final ListeningBookActivity activity;
    
    ListeningCityChangeTask(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void execute() {
        if (activity.cityChangeData != null) {
            // 手机没有连网时给出提示
            if (!NetworkManager.getInstance().isConnected()) {
                ToastUtil.showToastWithDuration(activity.context, activity
                        .getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            }
            else {
                // applyCityChange runs before reloadData, and the broadcast is sent only after
                // both have finished.
                activity.applyCityChange();
                activity.reloadData();
                // 发送城市变更刷新的广播
                if (activity.isCityChanged) {
                    Intent changeCityIntent = new Intent(
                            "CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui");
                    activity.sendBroadcast(changeCityIntent);
                }
            }
        }
    }
    
}
