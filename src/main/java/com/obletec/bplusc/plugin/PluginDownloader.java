package com.obletec.bplusc.plugin;

import android.os.Bundle;

import com.obletec.network.presenter.download.PluginDownloadPresenter;
import com.obletec.utils.DownloadTypes.DownloadAction;

/**
 * Starts and pauses the automatic download of the font and voice plug-ins that are not installed.
 */
public final class PluginDownloader {

    private static final PluginDownloader INSTANCE = new PluginDownloader();

    private PluginDownloader() {
    }

    public static PluginDownloader getInstance() {
        return INSTANCE;
    }

    /** Queues the missing font and voice plug-ins, as PluginManager does. */
    public void startDownload() {
        PluginManager.getInstance().downloadMissingPlugins();
    }

    /** Pauses every plug-in download. */
    public void pauseDownload() {
        new PluginDownloadPresenter(null, DownloadAction.DOWNLOAD_PLUGIN_ALL_PAUSE).prepareRequest(new Bundle());
    }
}
