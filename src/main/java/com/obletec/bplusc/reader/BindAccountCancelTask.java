/*
 * Login callback that, when executed, ends the bind-account activity with result code 7 and no
 * result intent.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

final class BindAccountCancelTask extends LoginCallback {
	final BindAccountActivity activity;
	
	BindAccountCancelTask(final BindAccountActivity activity) {
	    this.activity = activity;
	}

	@Override
	public final void execute() {
		activity.setResult(7,
				null);
		activity.finish();
	}
}
