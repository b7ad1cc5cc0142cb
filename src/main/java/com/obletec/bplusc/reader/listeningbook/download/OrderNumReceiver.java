/*
 * For a broadcast carrying ORDER_NUM, finds the page of chapters that holds that order number. It
 * reloads the activity's chapter list only when that page differs from the current one.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OrderNumReceiver extends BroadcastReceiver {
	final ListeningDownloadManagerActivity activity;

	OrderNumReceiver(ListeningDownloadManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int orderNum = intent.getIntExtra("ORDER_NUM", 1);
		// Pages start at 1: with pageSize 20, order 45 gives 44 / 20 + 1 = 3. A missing extra
		// counts as order 1, which is page 1.
		int page = (orderNum - 1) / activity.pageSize + 1;
		if (page != activity.pageNum) {
			activity.pageNum = page;
			activity.reloadChapters();
		}
	}
}
