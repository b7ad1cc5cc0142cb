package com.obletec.bplusc.reader.comic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * StatusBarUpdateReceiver
 * 
 * Updates the reader status bar when a broadcast is received.
 *
 */
final class StatusBarUpdateReceiver extends BroadcastReceiver {   
	/** The instance of ReaderStatusBar. */
	final ReaderStatusBar statusBar;

    /**
     * Constructor
     * 
     * @param statusBar
     *            The instance of ReaderStatusBar.
     */
    StatusBarUpdateReceiver(ReaderStatusBar statusBar){
    	super();
    	this.statusBar = statusBar;
    }

    /**
     * This method is called when the BroadcastReceiver is receiving an Intent broadcast.
     */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent content is ignored. Any broadcast this receiver is registered for just
		// refreshes the clock.
		statusBar.updateClock();
	}
}
