/*
 * Handler owned by a LooperThread; handleMessage ignores messages, so it only runs posted
 * runnables.
 */
package com.obletec.utils;

import android.os.Handler;
import android.os.Message;

final class ThreadHandler extends Handler {
	final LooperThread owner;

	ThreadHandler(LooperThread thread) {
		owner = thread;
	}

	@Override
	public final void handleMessage(Message message) {

	}
}
