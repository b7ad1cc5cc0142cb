/*
 * Obtains a cellular network with internet capability from ConnectivityManager and hands it to a
 * listener. A lazily created single instance keeps the last granted Network, a lost flag and the
 * registered callback, so requestNetwork can reuse a still-available network instead of asking
 * again. The static helpers keep no state: extractHost pulls the host out of a URL string, and
 * resolveIpv4 turns a host name into an IPv4 address packed in an int.
 */
package com.cmic.sso.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkSwitcher {
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Static and assigned only by the constructor, so it holds the manager from the Context given
     * to the first getInstance call; later calls ignore their context.
     */
    public static ConnectivityManager connectivityManager;
    private static NetworkSwitcher instance = null;

    private NetworkSwitcher(Context activity) {
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkSwitcher getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkSwitcher.class) {
                if (instance == null) {
                    instance = new NetworkSwitcher(context);
                }
            }
        }
        return instance;
    }

    public interface NetworkListener {
        void onNetworkAvailable(Network network);
    }

    Network network;
    /**
     * Set by onLost and cleared by onAvailable. While it is true, requestNetwork skips reuse and
     * files a new request.
     */
    boolean networkLost;

    public void requestNetwork(final NetworkListener listener) {
        // NetworkRequest and these callbacks need API 21, so older devices return without ever
        // calling the listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (network != null && !networkLost) {
            NetworkInfo info = connectivityManager.getNetworkInfo(network);
            if (info != null && info.isAvailable()) {
                listener.onNetworkAvailable(network);
                Log.e("HttpUtils", "reuse network: " + network.toString());
                return;
            }
        }
        // The earlier request is released before a new callback replaces it.
        if (networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                e.printStackTrace();
                networkCallback = null;
            }
            Log.e("HttpUtils", "clear: ");
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        NetworkRequest request = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                NetworkSwitcher.this.network = network;
                // The listener is called from the framework callback, after requestNetwork has
                // returned, and again on each further onAvailable.
                listener.onNetworkAvailable(network);
                networkLost = false;
            }

            @Override
            public void onLost(Network network) {
                networkLost = true;
            }
        };
        connectivityManager.requestNetwork(request, networkCallback);
    }

    public static int resolveIpv4(String hostUrl) {

        InetAddress inetAddress;
        try {
            inetAddress = InetAddress.getByName(hostUrl);
        } catch (UnknownHostException e) {
            return -1;
        }
        byte[] addrBytes;

        int addr;

        addrBytes = inetAddress.getAddress();
        if (addrBytes.length != 4) {
            return -1;
        }

        addr = ((addrBytes[3] & 0xFF) << 24)

                | ((addrBytes[2] & 0xFF) << 16)

                | ((addrBytes[1] & 0xFF) << 8)

                | (addrBytes[0] & 0xFF);

        return addr;
    }

    public static String extractHost(String url) {
        int schemeIdx = url.indexOf("://");
        if (schemeIdx > 0) {
            url = url.substring(schemeIdx + 3);
        }

        int portIdx = url.indexOf(':');
        if (portIdx >= 0) {
            url = url.substring(0, portIdx);
        }

        int pathIdx = url.indexOf('/');
        if (pathIdx >= 0) {
            url = url.substring(0, pathIdx);
        }

        int queryIdx = url.indexOf('?');
        if (queryIdx >= 0) {
            url = url.substring(0, queryIdx);
        }
        return url;
    }

}
