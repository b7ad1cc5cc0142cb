/*
 * Runnable, posted to the password activity's result handler, that empties that activity's
 * old-password field.
 */
package com.obletec.bplusc.reader.recentlyread;

final class ClearPasswordRunnable implements Runnable {
	final WlanPasswordResponseCallback parent;

	ClearPasswordRunnable(final WlanPasswordResponseCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.activity.oldPasswordView.setPassword("");
	}
}
