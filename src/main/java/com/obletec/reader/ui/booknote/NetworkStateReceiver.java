/*
 * Ties the edit activity's public switch to connectivity on each broadcast. It reads the active
 * network from ConnectivityManager rather than from the intent.
 */
package com.obletec.reader.ui.booknote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkStateReceiver extends BroadcastReceiver {
    final BookNoteEditActivity activity;

    NetworkStateReceiver(BookNoteEditActivity editactivity) {
        this.activity = editactivity;
    }

    @Override
	public final void onReceive(Context context, Intent intent) {
		NetworkInfo ni = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();// 监听网络变化
		// Connected: the switch and its label become usable again, keeping their current checked
		// state.
		if (ni != null && ni.isConnected()) { // 网络正常
			activity.publicSwitch.setEnabled(true);
			activity.publicStateText.setClickable(true);
		} else {
			// 开关
			activity.publicSwitch.setChecked(false);
			// Offline forces the note private: the switch is unchecked first, then disabled along
			// with its label.
			activity.publicSwitch.setEnabled(false);
			activity.publicStateText.setClickable(false);
		}
	}
}
