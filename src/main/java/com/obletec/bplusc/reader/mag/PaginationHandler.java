/*
 * Hides the pagination view on the handler's thread when a message with what 1 (HIDE) arrives,
 * such as the one PaginationTimerTask sends.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

final class PaginationHandler extends Handler {

final PaginationView paginationView;
	
	PaginationHandler(PaginationView paginationView) {
		super();
		this.paginationView = paginationView;
	}

private static final int HIDE = 1;
	
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case HIDE:
			paginationView.hide();
			break;
		}
	}
}
