package com.obletec.bplusc.reader.stealbook;

import android.content.Context;

/**
 * Locating started from a hybrid page's JS call; the position reaches the page through the
 * "upload_location_to_b" broadcast (see LocationUploader).
 */
public final class StealBookLocationHelper {
	private StealBookLocationHelper() {
	}

	/** Asks for the broadcast once the next position is found. */
	public static void reset() {
		LocationUploader.requestBroadcastUpload();
	}

	public static void startLocation(Context context) {
		LocationUploader.requestLocation(context);
	}
}
