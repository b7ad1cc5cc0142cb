/*
 * Timer task the ad handler schedules for exposure reports that have a nonzero delay. When it
 * fires, it looks up the current activity and hands a ReportRunnable for the stored URL to
 * ThreadUtils for execution.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.common.thread.ReportRunnable;
import com.obletec.common.thread.ThreadUtils;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;

import java.util.TimerTask;

/**
 * 延迟上报
 * 
 */
final class DelayedReportTask extends TimerTask {

	final LocalMainActivityHandler handler;
	final String url;
	
	DelayedReportTask (LocalMainActivityHandler topHandler , String topUrl) {
		handler = topHandler;
		url = topUrl;
	}
	
	@Override
	public void run() {
        ActivityStack.getInstance();
        // The activity is read when the task fires, not when it is scheduled, so the report goes
        // out with whichever screen is current after the delay.
        final CMActivity activity = ActivityStack.getCurrentActivity();
        final String reportUrl = url;
        ThreadUtils.execute(new ReportRunnable(activity, reportUrl));
	}
}
