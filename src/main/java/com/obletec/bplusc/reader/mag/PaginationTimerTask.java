/*
 * When run, posts a what-1 message, the code PaginationHandler treats as HIDE, to the view's
 * handler. The work then happens there rather than on the Timer thread.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Message;

import java.util.TimerTask;

final class PaginationTimerTask extends TimerTask {
	final PaginationView paginationView;

	PaginationTimerTask(PaginationView view) {
		super();
		
		this.paginationView = view;
	}

	public void run() {
		Message localMessage = new Message();
		localMessage.what = 1;
		this.paginationView.handler.sendMessage(localMessage);
	}
}
