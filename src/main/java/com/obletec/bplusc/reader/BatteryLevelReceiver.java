/*
 * Forwards the battery level from a received broadcast to the owning tools bar's status bar, which
 * sets its battery color from it.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryLevelReceiver extends BroadcastReceiver {
	final ToolsBar toolsBar;
	
	BatteryLevelReceiver(final ToolsBar toolsBar) {
		this.toolsBar = toolsBar;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// A missing "level" extra gives 0.
		final int level = intent.getIntExtra("level", 0);
		intent.getIntExtra("icon-small", 0);
		// Until the tools bar has a status bar, the broadcast is ignored.
		if (toolsBar.statusBar != null) {
			toolsBar.statusBar.setBatteryColor(level);
		}
	}
}
