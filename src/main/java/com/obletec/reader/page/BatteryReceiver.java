/*
 * Listens for battery broadcasts on behalf of a PageView and passes the reported level to its
 * footer. The level defaults to 0 when the extra is absent, and nothing is passed once the footer
 * has been cleared.
 */
package com.obletec.reader.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver
{
	final PageView pageView;

	BatteryReceiver(PageView pageView)
	{
		this.pageView = pageView;
	}

    @Override
    public final void onReceive(Context ctx, Intent intent)
    {
        int level = intent.getIntExtra("level", 0);
        intent.getIntExtra("icon-small", 0);
        if (pageView.infoBar != null)
            pageView.infoBar.setBatteryLevel(level);
    }
}
