/*
 * Answers the error dialog: a resend reloads the comic view when one exists, and declining exits
 * the reader.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.utils.ResendListener;

final class ResendRequestCallback implements ResendListener {

	final ComicBroadcastReceiver receiver;

	ResendRequestCallback(ComicBroadcastReceiver receiver ){
		this.receiver = receiver;
	}
	
	@Override
	public void resendRequest(boolean isResend) {
		if(isResend){
			if(receiver.reader.comicView != null){
				receiver.reader.comicView.reload();
			}
		} else {			
			receiver.reader.exitReader();
		}
	}
	
}
