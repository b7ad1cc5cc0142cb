package com.obletec.bplusc.reader.stealbook;

import com.obletec.bplusc.reader.stealbook.location.LocationCallback;

/**
 * The locator's answer: the position and its result code are kept for getLatitude and the
 * others, the locator is let go, and the pending upload, broadcast and JS callback are served.
 */
final class StealBookLocationCallback implements LocationCallback {

    @Override
    public final void onLocated(int code, double lat, double lng) {
        LocationUploader.resultCode = code;
        LocationUploader.latitude = lat;
        LocationUploader.longitude = lng;
        LocationUploader.locating = false;
        LocationUploader.releaseLocator();
        LocationUploader.onLocationResult();
    }
}
