/*
 * Forwards each message to MagazineReader.handleResult, with arg1 as the return-code string, what
 * as the message type and obj as the payload.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

final class MagazineMessageHandler extends Handler {
	final MagazineReader magazineReader;

	MagazineMessageHandler(MagazineReader magazineReader) {
		super();
		this.magazineReader = magazineReader;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		magazineReader.handleResult(String.valueOf(msg.arg1), msg.what, msg.obj);
	}
}
