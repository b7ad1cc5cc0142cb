package com.obletec.bplusc.reader.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.web.R;

/**
 * Connectivity changes while the radio runs: losing the network stops what plays (a stream
 * cannot go on) and shows the network hint; coming back loads the programme list if there is none.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
    final RadioFMService service;

    ConnectivityReceiver(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!NetworkManager.getInstance().isConnected()) {
            if (service.playing) {
                service.pauseForFocus();
                RadioFMService.postMessage(context.getResources().getString(R.string.network_error_hint));
            }
        } else if (service.contentId != null && (service.programList == null || service.programList.isEmpty())
                && RadioFMService.getInstance() == service) {
            service.loadPrograms();
        }
    }
}
