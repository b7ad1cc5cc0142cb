/*
 * Retries loading on any broadcast it receives, without checking the action. While the reader has
 * not initialized, it updates the network state and reloads the online info.
 */
package com.obletec.bplusc.reader.comic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkChangeReceiver extends BroadcastReceiver {
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	NetworkChangeReceiver(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 内容尚未加载时，重新加载
		if (!reader.hasInitialized) {
			reader.updateNetworkState();
			reader.loadOnlineInfo();
		}
	}
}
