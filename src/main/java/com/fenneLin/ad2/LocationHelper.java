/*
 * Provides a throttled, cached device location held in static state. getLocation starts at most
 * one update request every 20 minutes, prefers the network provider over GPS, and returns the last
 * known fix at once. Later fixes arrive through the listener classes, which replace lastLocation
 * only when isBetterLocation prefers them and call stopUpdates to unregister. The requesting flag
 * marks an active registration and blocks new requests until stopUpdates clears it.
 */
package com.fenneLin.ad2;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.fenneLin.adconfig.AdSdk;

public class LocationHelper {
    /**
     * Shared with the listeners, which overwrite it. It is null while no fix is known.
     */
    static Location lastLocation = null;
    private static LocationListener gpsListener = null;
    private static LocationListener networkListener = null;
    private static boolean requesting = false;
    private static long lastRequestTime = 0;
    private static  boolean equalsNullSafe(String str1, String str2) {
        if(str1==null)
        {
            return (str2==null);
        } else
        {
            return str1.equals(str2);
        }
    }
    /**
     * Clears the flag and removes whichever listeners are registered, so a stop triggered by
     * either listener ends both.
     */
    static void stopUpdates(final LocationManager locationManager) {
        requesting = false;
        if (gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
            gpsListener = null;
        }
        if (networkListener != null) {
            locationManager.removeUpdates(networkListener);
            networkListener = null;
        }
    }
    /**
     * A fix more than two minutes (120000 ms) newer always wins, and one more than two minutes
     * older always loses. Within that window: a more accurate fix wins; a newer fix that is not
     * less accurate wins; a newer fix at most 200 m less accurate wins only from the same
     * provider. Example: 30 s newer with accuracy 50 m vs 20 m gives delta 30, accepted only if
     * the providers match.
     */
    static boolean isBetterLocation(final Location location, final Location currentBestLocation) {
        if (currentBestLocation == null)
            return true;
        final long timeDelta = location.getTime() - currentBestLocation.getTime();
        final boolean isSignificantlyNewer = timeDelta > 120000;
        final boolean isSignificantlyOlder = timeDelta < -120000;
        final boolean isNewer = timeDelta > 0;
        if (isSignificantlyNewer)
            return true;
        else if (isSignificantlyOlder)
            return false;

        final int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        final boolean isLessAccurate = accuracyDelta > 0;
        final boolean isMoreAccurate = accuracyDelta < 0;
        final boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        final boolean isFromSameProvider = equalsNullSafe(location.getProvider(), currentBestLocation.getProvider());
        if (isMoreAccurate)
            return true;
        else if (isNewer && !isLessAccurate)
            return true;
        else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
            return true;
        return false;
    }

    public static void destroy(Context context) {
        LocationManager locationManager = (LocationManager)context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        stopUpdates(locationManager);
    }

    public static Location getLocation() {
        if (requesting)
            return lastLocation;
        long curTime = System.currentTimeMillis();
        if (curTime - lastRequestTime < 20 * 60 * 1000)
            return lastLocation;
        // The time is recorded before the request, so even a failed attempt holds off new requests
        // for 20 minutes.
        lastRequestTime = curTime;
        try {
            LocationManager locationManager = (LocationManager)AdSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled("network")) {
                networkListener = new NetworkLocationListener(locationManager);
                locationManager.requestLocationUpdates("network", 0, 0, networkListener);
                requesting = true;
            } else if (locationManager.isProviderEnabled("gps")) {
                gpsListener = new GpsLocationListener(locationManager);
                locationManager.requestLocationUpdates("gps", 0, 0, gpsListener);
                requesting = true;
            }
            // Overwrites lastLocation with the platform's cached fix, network first and then GPS,
            // without consulting isBetterLocation.
            lastLocation = locationManager.getLastKnownLocation("network");
            if (lastLocation == null)
                lastLocation = locationManager.getLastKnownLocation("gps");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastLocation;
    }

}
