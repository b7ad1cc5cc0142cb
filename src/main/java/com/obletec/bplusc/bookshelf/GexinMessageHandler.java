package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.gexin.GexinManager;

/**
 * Passes what 100 to GexinManager, with arg1 as the error code and obj passed through unchanged.
 * Other messages are ignored.
 */
final class GexinMessageHandler extends Handler {
	final LocalLoginUtil bookshelf;
	final Context context;

	GexinMessageHandler( LocalLoginUtil bookshelf, Context context) {
		this.bookshelf = bookshelf;
		this.context = context;
	}

	@Override
	public final void handleMessage( Message msg) {
		GexinManager gexinManager =
			GexinManager.getInstance( context);
		int errorCode = msg.arg1;
		Object pendingArg = msg.obj;
		switch ( msg.what) {
			case 100:
				gexinManager.onTokenResult( errorCode, pendingArg);
				break;
			default:
				break;
		}
	}
}
