/*
 * Receives GPS fixes for LocationHelper and keeps each fix that isBetterLocation prefers over the
 * shared lastLocation. Unlike the network listener, it keeps listening after a fix. Updates for
 * both providers stop through LocationHelper.stopUpdates when GPS is disabled or reports an
 * out-of-service or temporarily-unavailable status.
 */
package com.fenneLin.ad2;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener {
    final LocationManager locationManager;

    GpsLocationListener(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (LocationHelper.isBetterLocation(location, LocationHelper.lastLocation))
            LocationHelper.lastLocation = location;
    }

    @Override
    public final void onProviderDisabled(String provider) {
        if ("gps".equalsIgnoreCase(provider))
            LocationHelper.stopUpdates(this.locationManager);
    }

    @Override
    public final void onProviderEnabled(String provider) {}

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        if (status == 0 || status == 1)
            LocationHelper.stopUpdates(this.locationManager);
    }
}
