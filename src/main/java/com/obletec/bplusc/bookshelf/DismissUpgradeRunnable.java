/*
 * Posted task that closes the given upgrade rating dialog. A null dialog makes it a no-op, so it
 * can run even when no dialog was created.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.upgrade.UpgradeRatingDialog;

/**
 * 关闭升级更新对话框
 * 
 */
final class DismissUpgradeRunnable implements Runnable {
	
	final LocalMainActivity activity;
	final UpgradeRatingDialog dialog;
	
	DismissUpgradeRunnable (LocalMainActivity topActivity , UpgradeRatingDialog topDialog) {
		this.activity = topActivity;
		this.dialog = topDialog;
	}
	
	@Override
	public void run() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
