package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 听书播放器定时
 * 
 * 
 */
@NBSInstrumented
final class TimerClickListener implements View.OnClickListener {
	
	final ListeningBookActivity	activity;
	
	TimerClickListener(ListeningBookActivity listeningbookActivity){
		
		activity = listeningbookActivity;
	}

		@Override
		public void onClick(final View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			PerformanceTracker.trackEvent(activity, "listening_book_timer");
			// The timer is created once and reused; its listener and caller are set again on every
			// click.
			if (activity.listeningBookTimer == null) {
				activity.listeningBookTimer = new ListeningBookTimer(activity.context);
			}
			activity.listeningBookTimer.setTimerListener(activity.timerListener);
			// 记录调用者
			activity.listeningBookTimer.setActivity(activity);

			// Without a dialog manager nothing is shown, but the trace exit still runs.
			if (activity.dialogManager != null) {
				activity.dialogManager.showTimerDialog(activity.listeningBookTimer,
						new TimerDismissListener(this));
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}
