/*
 * Turns a download result into UI: arg2 of 0 with a file present at the path built from the
 * controller's lrcUrl shows that file, and any other outcome puts a retry message in the
 * description fragment.
 */
package com.obletec.bplusc.reader.listeningbook.lrc;

import android.os.Handler;
import android.os.Message;

import com.obletec.web.R;

/**
 * LRC handler
 * <p>
 * Handles the lrc download result for the LRC controller
 */
final class LrcHandler extends Handler {
	
	final LrcController owner;
	
	LrcHandler(final LrcController controller) {
		this.owner = controller;
	}
	
	@Override
	public final void handleMessage(final Message paramMessage) {
		super.handleMessage(paramMessage);
		int status = paramMessage.arg2;
		// The path comes from the controller's current lrcUrl, not from the message, so a result
		// is matched to the latest shown download.
		String path = LrcController.buildLrcPath(this.owner.lrcUrl);
		if (status == 0 && LrcController.isCached(path)) {
			this.owner.showLrcFile(path);
		} else if (this.owner.descriptionFragment != null) {
			this.owner.descriptionFragment.showMessage(this.owner.context
					.getString(R.string.try_to_refresh), true);
		}
	}
}
