/*
 * Routes messages posted to the activity's handler: what 1 passes its data bundle to
 * handleReceivedData, and every other code is ignored.
 */
package com.obletec.bplusc.bookshelf.wifitransfer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Message handler
 * 
 *
 */
final class TransferMessageHandler extends Handler {
	/**
	 * Context
	 */
	final WifiTransferBooksActivity activity;

	/**
	 * Constructor
	 * @param activity Context
	 */
	TransferMessageHandler(WifiTransferBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			// Senders must put the payload in the message's data bundle, not in obj, for it to
			// reach the activity.
			Bundle bundle = msg.getData();
			WifiTransferBooksActivity.handleReceivedData(activity, bundle);
			break;
		default:
			break;
		}
	}
}
