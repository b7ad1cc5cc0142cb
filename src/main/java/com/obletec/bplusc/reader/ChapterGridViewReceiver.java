/*
 * Broadcast receiver that keeps a reference to the chapter grid view. Its onReceive body is empty,
 * so broadcasts sent to it change no state.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 章节和书签列表广播接收器
 */
final class ChapterGridViewReceiver extends BroadcastReceiver {
	final ChapterGridView gridView;

	ChapterGridViewReceiver(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

	}
}
