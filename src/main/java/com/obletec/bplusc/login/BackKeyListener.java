/*
 * Key listener for the login dialog that turns a back-key press into cancelling the login,
 * notifying the dialog's callback handler and closing the dialog.
 */
package com.obletec.bplusc.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	
	final AlertDialogForLogin dialog;
	
	BackKeyListener(AlertDialogForLogin dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean eventHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击back键取消登录
        	LoginManager2.getInstance(this.dialog.getActivity()).cancelLogin();
        	// Message 1 is posted only when a callback handler has been set.
        	if (this.dialog.callbackHandler != null) {
				this.dialog.callbackHandler.sendEmptyMessage(1);
			}
            this.dialog.cancelAndDismiss();
            // Only the back key is consumed; any other key returns false so the dialog's default
            // key handling still runs.
            eventHandled = true;
        }
        return eventHandled;
    }
	
}
