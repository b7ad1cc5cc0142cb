/*
 * Timer callback that fires on the timer's own background thread and moves to the UI thread by
 * posting an ActivityRefreshRunnable that refreshes the main controller.
 */
package com.obletec.bplusc.bookshelf;

import java.util.TimerTask;

/**
 * 定时在UI线程执行刷新
 * 
 */
final class ActivityRefreshTask extends TimerTask {

	final LocalMainActivity activity;

	ActivityRefreshTask (LocalMainActivity topActivity) {
		activity = topActivity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new ActivityRefreshRunnable(this));
	}

}
