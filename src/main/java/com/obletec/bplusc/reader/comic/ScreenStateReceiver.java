/*
 * On any received broadcast, calls needsScreenRefresh with true in offline mode and false online,
 * and runs refreshScreen only when it returns true.
 */
package com.obletec.bplusc.reader.comic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//以下接收来自后台程序的广播接收类Begin
final class ScreenStateReceiver extends BroadcastReceiver {
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	ScreenStateReceiver(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onReceive(final Context context, Intent intent) {
		if (reader.needsScreenRefresh(!ComicReader.isOnLine)) {
			reader.refreshScreen();
		}
	}
}
