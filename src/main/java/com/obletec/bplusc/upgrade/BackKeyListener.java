/*
 * Key listener for an upgrade dialog that closes the upgrade screen when the back key is released:
 * it dismisses the shared dialog, clears both shown flags and finishes the UpgradeDialog activity.
 */
package com.obletec.bplusc.upgrade;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obletec.uilib.activity.CMActivity;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	final UpgradeDialog dialog;

	BackKeyListener(UpgradeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

			if (UpgradeDialog.sharedDialog != null) {
				UpgradeDialog.sharedDialog.dismiss();
			}
			UpgradeDialog.dialogShown = false;

			CMActivity.isUpgradeDialogShown = false;
			dialog.finish();

			// Returning false leaves the release unconsumed, so default dialog handling still
			// runs; every other key event, the back press included, is consumed by returning true.
			return false;
		}

		return true;
	}

}
