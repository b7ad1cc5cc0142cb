/*
 * Runs the post-login steps in a fixed order: notify the activity, and flag login finished in app
 * config. It then refreshes the shelf when needed, resumes the upgrade dialog, completes login,
 * runs pending tasks and checks the clipboard for an invite code.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.appcore.ClipboardInviteHelper;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.utils.AppConfig;

/**
 * Post login actions.
 * 
 */
final class PostLoginRunnable implements Runnable {
	
	final LocalMainActivity activity;
	
	PostLoginRunnable (LocalMainActivity topActivity) {
		activity = topActivity;
	}
	
	@Override
	public void run() {
		
		activity.onLoginSuccess();
		AppConfig.getInstance().setLoginFinished(true);
		
		// The && chain short-circuits, so needsReload is asked only when refresh() returned true,
		// and refreshShelf runs only if both are true.
		if (activity.bookShelfView != null 
				&& activity.bookShelfView.refresh() 
				&& activity.bookShelfView.needsReload()) {
			activity.refreshShelf();
		}
		
		LocalLoginUtil.getInstanceCompat().resumeUpgradeDialog();
		
		LoginManager2.getInstance().onLoginComplete();
		
		activity.handlePendingTasks();
		
		ClipboardInviteHelper.checkClipboardForInviteCode(activity.getApplicationContext(), activity);
	}
}
