/*
 * Takes one entry per tick from the activity's message queue into the message view, rescheduling
 * itself every 500 ms on the activity's handler.
 */
package com.obletec.bplusc.bookshelf.wifitransfer;

import android.view.View;

/**
 * QueuePollRunnable
 *
 */
final class QueuePollRunnable implements Runnable {
	/**
	 * Context
	 */
	final WifiTransferBooksActivity activity;

	/**
	 * Constructor
	 * @param activity Context
	 * 
	 */
	QueuePollRunnable(WifiTransferBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A null handler ends the polling loop, since only this branch skips the repost.
		if (activity.handler == null) {
			return;
		} else {
			if (activity.messageQueue != null && !activity.messageQueue.isEmpty()) {
				String toast = activity.messageQueue.poll();
				if (toast != null) {
					activity.messageView.setText(toast);
					activity.messageContainer.setVisibility(View.VISIBLE);
				}
			}
			activity.handler.postDelayed(this, 500L);
		}
	}
}
