/*
 * Handles taps on the timer control: records an event, makes sure the activity has a
 * ListeningBookTimer, binds it to the countdown text and shows it in the tools popup.
 */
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
			// The timer is created once and reused; it shows in the tools popup, which closes by
			// itself when dismissed.
			if (activity.timer == null) {
				activity.timer = new ListeningBookTimer(activity.appContext);
			}
			// Rebound on every tap; the popup shows only when toolsView exists.
			activity.timer.setCountdownView(activity.countdownText);
			if (activity.toolsView != null) {
				activity.toolsView.showPopup(activity.timer, new TimerDismissListener(this));
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}
