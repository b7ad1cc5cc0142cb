/*
 * Dismiss listener for the timer popup; it calls dismiss on the given dialog when that dialog is
 * non-null.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.DialogInterface;

/**
 * 听书自动消失
 * 
 * 
 */
final class TimerDismissListener implements DialogInterface.OnDismissListener {
	
	final TimerClickListener	clickListener;

	TimerDismissListener(TimerClickListener l){
		
		clickListener = l;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
}
