/*
 * Passes a successful result to MagazineReader.handleResult unless the reader is already
 * destroyed, so late responses reach no destroyed reader.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class MagazineSuccessCallback extends RequestCallback {

	final MagazineReader magazineReader;

	MagazineSuccessCallback(MagazineReader magazineReader) {
		super();
		this.magazineReader = magazineReader;
	}

	@Override
	public void onSuccess(int msgType, String retCode, Object obj, Bundle bundle) {
		if (!magazineReader.destroyed) {
			magazineReader.handleResult(retCode, msgType, obj);
		}
	}
}
