package com.obletec.network.monitor;

import com.obletec.utils.sms.NetworkType;

/**
 * Whether the device is online, under the names that the screens ask it by. The state is read
 * afresh from the system on every question, through com.obletec.utils.sms.NetworkManager. The
 * classes named NetworkManager, NetworkState and NetworkHelper in the other network packages
 * are this one under their callers' names.
 */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    protected NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return com.obletec.utils.sms.NetworkManager.getInstance().isConnected();
    }

    public boolean isNetworkAvailable() {
        return isConnected();
    }

    public boolean isAvailable() {
        return isConnected();
    }

    /** The kind of network that the last question found (UNKNOWN when offline). */
    public NetworkType getCurrentNetType() {
        com.obletec.utils.sms.NetworkManager.getInstance().updateNetState();
        return com.obletec.utils.sms.NetworkManager.getNetType();
    }

    /** "WIFI", "2G", "3G", "4G", or null when offline or unknown. */
    public static String getNetworkGeneration() {
        return com.obletec.utils.sms.NetworkManager.getNetworkGeneration();
    }

    /** "WIFI", "2G", "3G" or "4G"; null when offline or unknown. */
    public static String getNetworkType() {
        return getNetworkGeneration();
    }

    public static String getNetworkName() {
        return com.obletec.utils.sms.NetworkManager.getNetworkName();
    }

    /** The network monitor under the name NetworkManager.NetworkMonitor. */
    public static final class NetworkMonitor extends NetworkManager {
        private static final NetworkMonitor MONITOR = new NetworkMonitor();

        private NetworkMonitor() {
        }

        public static NetworkMonitor getInstance() {
            return MONITOR;
        }
    }
}
