package com.obletec.bookshelf.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bookshelf.R;
import com.obletec.utils.ResourceHelper;

/**
 * Sets both cloud dialog labels back to black on any message, whatever its what value.
 * CloudSyncDialog posts to it 200 ms after a tap, so the highlighted label is restored for the
 * next showing.
 */
final class CloudSyncDialogHandler extends Handler {
	
	final CloudSyncDialog dialog;
	
	CloudSyncDialogHandler(CloudSyncDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		this.dialog.cloudBakText.setTextColor(ResourceHelper.getResourceColor(R.color.black));
		this.dialog.cloudSyncText.setTextColor(ResourceHelper.getResourceColor(R.color.black));
		
	}
}
