/*
 * Receives the two playback-complete broadcasts registered in FascicleView's constructor and only
 * redraws the list from the adapter's current items.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DataSetChangeReceiver extends BroadcastReceiver {
	
	final FascicleView fascicleView;

	DataSetChangeReceiver(FascicleView view) {
		fascicleView = view;
	}

	@Override
	public final void onReceive(final Context context, Intent intent) {
		// The receiver is registered before the constructor creates the adapter, so the adapter
		// can still be null here.
		if (fascicleView.adapter != null) {
			fascicleView.adapter.notifyDataSetChanged();
		}
	}
}
