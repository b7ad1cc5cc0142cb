/*
 * Runs on the UI thread after ActivityRefreshTask posts it, and asks the activity's main
 * controller to refresh.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 计时到后的动作
 *
 */
final class ActivityRefreshRunnable implements Runnable {

	final ActivityRefreshTask task;

	ActivityRefreshRunnable (ActivityRefreshTask topTask) {
		task = topTask;
	}

    public void run() {
        task.activity.getMainController().refresh();
    }
}
