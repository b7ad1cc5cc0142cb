package com.obletec.bplusc.launcher;

import android.content.Context;

import com.obletec.bplusc.appcore.AppConfig;

/**
 * Starts a downloaded plug-in: its package is handed to the system installer.
 */
public final class PluginLauncher {

    private PluginLauncher() {
    }

    public static void launch(Context context, String pluginPath) {
        AppConfig.installApk(context, pluginPath);
    }
}
