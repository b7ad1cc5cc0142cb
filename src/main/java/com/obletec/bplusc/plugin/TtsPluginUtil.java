package com.obletec.bplusc.plugin;

import com.obletec.bplusc.httpservice.network.NetworkManager;

/**
 * Whether the reader can speak: with the local engine (a voice plug-in is installed) or with the
 * online voice (the network is up).
 */
public final class TtsPluginUtil {

    private TtsPluginUtil() {
    }

    public static boolean hasLocalEngine() {
        return PluginManager.isPlugin0406Installed() || PluginManager.isPlugin0407Installed();
    }

    public static boolean isLocalReady() {
        return hasLocalEngine();
    }

    public static boolean isCloudReady() {
        return NetworkManager.getInstance().isNetworkAvailable();
    }
}
