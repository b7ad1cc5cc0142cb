/*
 * Receiver owned by a MainService; it keeps no state and only decides, per broadcast action,
 * whether to call the service's sendPendingRequests. Any other action is ignored.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginManager2;

final class NetworkChangeReceiver extends BroadcastReceiver {
    final MainService mainService;

    NetworkChangeReceiver(MainService mainService) {
        this.mainService = mainService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A connectivity change to a connected network while logged in, or a successful
        // authentication, sends the pending requests. Disconnects and logged-out states are ignored.
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // The connectivity service is taken from the app context rather than the receiver's
            // context, and a null service skips the check.
            ConnectivityManager connectivity = (ConnectivityManager) AppConfig.getAppContext().getSystemService("connectivity");
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED && LoginManager2.isLoggedIn()) {
                    this.mainService.sendPendingRequests();
                }
            }
        } else if (intent.getAction().equals("AUTHENTICATE_SUCCESScom.ophone.reader.ui")) {
            // Authentication success sends at once, without checking the network or the login
            // state.
            this.mainService.sendPendingRequests();
        }
    }
}
