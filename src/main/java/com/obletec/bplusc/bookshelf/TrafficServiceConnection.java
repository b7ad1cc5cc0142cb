/*
 * Service connection that stores the bound TrafficService on the main activity when connected and
 * clears it on disconnect.
 */
package com.obletec.bplusc.bookshelf;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obletec.bplusc.TrafficStatistics.TrafficService;

final class TrafficServiceConnection implements ServiceConnection {
	final LocalMainActivity activity;
	TrafficServiceConnection(LocalMainActivity activity) {this.activity=activity;}
	@Override
	public final void onServiceDisconnected( ComponentName name) {
		activity.trafficService = null;
	}
	@Override
	public final void onServiceConnected( ComponentName name, IBinder service) {
		try {
			// If the binder is not a TrafficBinder, the cast failure is printed and trafficService
			// keeps its previous value.
			activity.trafficService = ( ( TrafficService.TrafficBinder) service).getService();
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}
}
