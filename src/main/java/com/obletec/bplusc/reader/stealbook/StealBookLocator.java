package com.obletec.bplusc.reader.stealbook;

import android.content.Context;

/**
 * Locating for a steal-book web page: once a position is found, the "upload_location_to_b"
 * broadcast hands it to the open page (see LocationUploader).
 */
public final class StealBookLocator {
	private StealBookLocator() {
	}

	/** Asks for the broadcast once the next position is found. */
	public static void prepare() {
		LocationUploader.requestBroadcastUpload();
	}

	public static void locate(Context context) {
		LocationUploader.requestLocation(context);
	}
}
