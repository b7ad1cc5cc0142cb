/*
 * Receives network-provider fixes for LocationHelper as a one-shot listener. The first fix
 * replaces the shared lastLocation if isBetterLocation prefers it, and then all updates stop. It
 * also stops when the network provider is disabled or reports an out-of-service or
 * temporarily-unavailable status.
 */
package com.fenneLin.ad2;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class NetworkLocationListener implements LocationListener {
    final LocationManager locationManager;

    NetworkLocationListener(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (LocationHelper.isBetterLocation(location, LocationHelper.lastLocation))
            LocationHelper.lastLocation = location;
        LocationHelper.stopUpdates(this.locationManager);
    }

    @Override
    public final void onProviderDisabled(String provider) {
        if ("network".equalsIgnoreCase(provider))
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
