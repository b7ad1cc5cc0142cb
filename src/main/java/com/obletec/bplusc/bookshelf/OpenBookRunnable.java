/*
 * Starts a book launch for the given intent. It marks the open animation as played, detaches and
 * destroys any previous launcher, and then creates a fresh launcher wired to the activity's shared
 * callback and resumes it.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;

import com.obletec.bplusc.appcore.BookReaderLauncher;

/**
 * 处理打开图书
 * 
 */
final class OpenBookRunnable implements Runnable {
	
	final LocalMainActivity activity;
	final Intent intent;
	
	OpenBookRunnable (LocalMainActivity topActivity , Intent topIntent) {
		activity = topActivity;
		intent = topIntent;
	}
	
	@Override
	public void run() {
		intent.putExtra("book_open_anim_played", true);
		if (activity.bookLauncher != null) {
			activity.bookLauncher.setListener(null);
			activity.bookLauncher.onDestroy();
		}
		activity.bookLauncher = new BookReaderLauncher(activity, intent);
		activity.bookLauncher.setListener(activity.bookOpenCallback);
		activity.bookLauncher.onResume();
	}
}
