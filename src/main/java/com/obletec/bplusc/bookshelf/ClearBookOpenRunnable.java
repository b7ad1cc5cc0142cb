/*
 * Tears down the activity's current book launcher, if there is one, and clears the field so the
 * next open starts a new one. A second run does nothing.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 清空图书打开
 */
final class ClearBookOpenRunnable implements Runnable {
	
	final LocalMainActivity activity;
	
	ClearBookOpenRunnable (LocalMainActivity topActivity) {
		activity = topActivity;	}
	
	@Override
	public void run() {
        if(activity.bookLauncher != null){
            activity.bookLauncher.onDestroy();
            activity.bookLauncher = null;
        }
	}
}
