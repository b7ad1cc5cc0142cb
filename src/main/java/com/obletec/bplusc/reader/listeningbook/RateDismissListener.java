package com.obletec.bplusc.reader.listeningbook;

import android.content.DialogInterface;

/**
 * 听书速率自动取消
 * 
 * 
 */
final class RateDismissListener implements DialogInterface.OnDismissListener {
	
	final ListeningBookActivity	activity;
	
	RateDismissListener(ListeningBookActivity listeningbookActivity){
		
		activity = listeningbookActivity;
	}


	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The quality icon is refreshed from the current quality each time the dialog closes; a null
		// dialog is not dismissed.
		ListeningBookActivity.updateSoundQualityIconFor(activity, activity.currentQuality);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	}
