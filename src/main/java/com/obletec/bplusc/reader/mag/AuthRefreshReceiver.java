package com.obletec.bplusc.reader.mag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the sign-in success and web refresh broadcasts that MagazineReader registers for, and
 * loads the signed-in user's shelf books again (MagazineReader.loadShelfBook, which does nothing
 * offline or signed out).
 */
final class AuthRefreshReceiver extends BroadcastReceiver {
	final MagazineReader reader;

	AuthRefreshReceiver(MagazineReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		MagazineReader.loadShelfBook(reader);
	}
}
