package com.obletec.bplusc.reader.stealbook;

import android.content.Context;

import com.obletec.uilib.permission.PermissionCallback;

/**
 * The answer to the coarse-location permission request of requestLocation: granted starts the
 * locator; refused shows the permission dialog (which sends the user to the settings).
 */
final class LocationPermissionCallback implements PermissionCallback {
    final Context context;

    LocationPermissionCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onGranted() {
        if (LocationUploader.locator != null) {
            LocationUploader.locating = true;
            LocationUploader.locator.startLocation();
        }
    }

    @Override
    public final void onDenied() {
        LocationUploader.releaseLocator();
        LocationUploader.showLocationPermissionDialog(context);
    }

    @Override
    public final void onNeverAsk() {
        LocationUploader.releaseLocator();
        LocationUploader.showLocationPermissionDialog(context);
    }
}
