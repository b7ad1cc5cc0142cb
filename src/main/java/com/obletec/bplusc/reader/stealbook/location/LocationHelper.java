package com.obletec.bplusc.reader.stealbook.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds the device's position once per startLocation() through the platform's LocationManager
 * (network provider first, then GPS) and reports it to the callback. The caller holds the
 * location permission before it starts a run.
 */
public final class LocationHelper implements LocationListener {

    public static final int RESULT_OK = 0;

    public static final int RESULT_FAILED = -1;

    private Context context;

    private LocationCallback callback;

    private LocationManager manager;

    private boolean running;

    public LocationHelper(Context context, LocationCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    /** Starts one run; a run already under way goes on. */
    @SuppressLint("MissingPermission")
    public final void startLocation() {
        if (running || context == null) {
            return;
        }
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (manager != null) {
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
        }
        if (provider == null) {
            report(null);
            return;
        }
        try {
            running = true;
            manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        } catch (RuntimeException e) {
            // no permission or no such provider: the last known position, if any, answers
            running = false;
            report(lastKnown());
        }
    }

    @SuppressLint("MissingPermission")
    private Location lastKnown() {
        try {
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void report(Location location) {
        running = false;
        if (callback == null) {
            return;
        }
        if (location != null) {
            callback.onLocated(RESULT_OK, location.getLatitude(), location.getLongitude());
        } else {
            callback.onLocated(RESULT_FAILED, 0, 0);
        }
    }

    /** Stops a run under way; the callback hears nothing more. */
    public final void destroy() {
        if (manager != null) {
            manager.removeUpdates(this);
        }
        running = false;
        callback = null;
        context = null;
    }

    @Override
    public final void onLocationChanged(Location location) {
        report(location);
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }
}
