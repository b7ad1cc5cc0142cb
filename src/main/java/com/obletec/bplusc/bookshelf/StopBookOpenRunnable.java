/*
 * Stops a running book launch by destroying the activity's launcher and clearing the field. With
 * no launcher, it does nothing.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 停止图书打开
 * 
 */
final class StopBookOpenRunnable implements Runnable {
	
	final LocalMainActivity activity;
	
	StopBookOpenRunnable (LocalMainActivity topActivity) {
		activity = topActivity;
	}
	
	@Override
	public void run() {
        if(activity.bookLauncher != null){
            activity.bookLauncher.onDestroy();
            activity.bookLauncher = null;
        }
	}
}
