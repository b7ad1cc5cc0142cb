/*
 * Keeps one lazily created instance around the Wi-Fi and connectivity system services. The Context
 * that first creates it is the one it keeps. connectToNetwork acts only when Wi-Fi is on. It
 * reuses a saved configuration that matches the scan result, first applying the password and
 * saving it; if there is none, it joins as a new network through the Wifi helpers. An optional
 * WifiCallBack is started before the attempt and told when it fails.
 */
package com.renvilia.reader.service.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.renvilia.reader.service.wlan.Wifi;
import com.renvilia.reader.service.wlan.WifiCallBack;

/**
 * 
 * wireless operation tool
 * 
 */
public final class WifiUtils {

    /**
     * Set by the first successful getInstance call; later calls ignore their context argument.
     */
    private static WifiUtils instance;

    static {
        instance = null;
    }

    private Context context;

    private WifiManager wifiManager;

    private WifiManager.WifiLock wifiLock;

    private ConnectivityManager connectivityManager;

    private WifiUtils(final Context context) {
        this.context = null;
        this.wifiManager = null;
        this.wifiLock = null;
        this.connectivityManager = null;

        if (context == null) {

            // A null context throws before any service is fetched, and instance stays null, so a
            // later call can retry.
            throw new NullPointerException();
        }

        this.context = context;

        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // The lock is only created here; nothing in this class acquires it.
        this.wifiLock = this.wifiManager.createWifiLock("com.example.wifi.WifiUtils");

        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized WifiUtils getInstance(final Context context) {

        if (instance != null) {

            return instance;
        }

        instance = new WifiUtils(context);

        return instance;
    }

    public final WifiManager getWifiManager() {

        return this.wifiManager;
    }

    public final boolean connectToNetwork(final ScanResult scanResult, final String password, final WifiCallBack wifiCallback) {
        boolean result = false;

        // With Wi-Fi off the method returns false and never touches the callback.
        if (this.wifiManager.isWifiEnabled()) {
            WifiConfiguration wifiConfiguration = Wifi.findConfiguration(this.wifiManager, scanResult);

            if (wifiConfiguration != null) {
                Wifi.applySecurity(wifiConfiguration, Wifi.getSecurity(scanResult), password);

                boolean saved = this.wifiManager.saveConfiguration();

                // A failed save returns false before the callback is started, so onConnectFailed
                // is not called on this path.
                if (!saved) {

                    return result;
                }
            }

            if (wifiCallback != null) {
                // The message ids are handed to the callback before it starts listening.
                int[] controlIds = new int[2];
                controlIds[0] = 6;
                controlIds[1] = 8;
                wifiCallback.setMessageIds(controlIds);
                wifiCallback.startListening();
            }

            if (wifiConfiguration != null) {
                result = Wifi.connectToConfiguredNetwork(this.context, this.wifiManager, wifiConfiguration);
            } else {
                result = Wifi.connectToNewNetwork(this.context, this.wifiManager, scanResult, password);
            }

            // onConnectFailed fires only when the connect call itself returns false.
            if ((!result) && (wifiCallback != null)) {
                wifiCallback.onConnectFailed();
            }
        }
        return result;
    }
}
