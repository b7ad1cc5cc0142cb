package com.obletec.bplusc.reader.comic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BatteryLevelReceiver
 * 
 * Passes the battery level of a broadcast to the tools bar.
 *
 */
final class BatteryLevelReceiver extends BroadcastReceiver {
	/** The instance of ComicToolsBar. */
	final ComicToolsBar toolsBar;
	
	/**
	 * Constructor
	 * 
	 * @param tools
	 *            The instance of ComicToolsBar.
	 */
	BatteryLevelReceiver(ComicToolsBar tools){
		super();
		this.toolsBar = tools;
	}
	
	/**
     * This method is called when the BroadcastReceiver is receiving an Intent broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
		// A broadcast without a "level" extra is passed on as level 0.
		int level = intent.getIntExtra("level", 0);  
		intent.getIntExtra("icon-small", 0);  
		
		// The status bar may not exist yet, and broadcasts that arrive before it is set are
		// ignored.
		if( toolsBar.statusBar != null  ){
			toolsBar.statusBar.setBatteryColor( level );
		}
	}
}
