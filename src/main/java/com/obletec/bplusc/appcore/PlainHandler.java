/*
 * A Handler that passes every message to the base handleMessage unchanged; restartApp posts its
 * delayed message here.
 */
package com.obletec.bplusc.appcore;

import android.os.Handler;
import android.os.Message;

/** 一个空的Handler。
 */
final class PlainHandler extends Handler {
	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
	}
}
