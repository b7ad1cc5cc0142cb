/*
 * Forwards time-tick and time-change broadcasts to the page view so the footer clock is updated.
 */
package com.obletec.reader.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TimeTickReceiver extends BroadcastReceiver
{
	final PageView pageView;

	TimeTickReceiver(PageView pageView)
	{
		this.pageView = pageView;
	}

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        pageView.refreshTime();
    }
}
