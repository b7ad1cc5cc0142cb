package com.obletec.reader.ad2;

import com.obletec.reader.ad.SpecialConfig;

import java.util.ArrayList;

/**
 * Loads the reader's ad configs from one ad platform, named by the reader ad platform switch, and
 * hands them to a callback. SpecialConfigManager keeps one loader and replaces it when the switch
 * names another platform.
 */
public class AdLoader {

    /** Receives the configs of one load. */
    public interface AdCallback {
        void onAdsLoaded(ArrayList<SpecialConfig> configs);
    }

    private final String platform;
    private AdCallback callback;
    private final ArrayList<SpecialConfig> configs = new ArrayList<SpecialConfig>();

    protected AdLoader(String platform, AdCallback callback) {
        this.platform = platform;
        this.callback = callback;
    }

    /** A loader for the platform switch value (null stands for the default platform). */
    public static AdLoader create(String platform, AdCallback callback) {
        return new AdLoader(platform, callback);
    }

    /** True when this loader serves the given platform switch value. */
    public boolean accepts(String platform) {
        return this.platform == null ? platform == null : this.platform.equals(platform);
    }

    /** Adds a config the platform delivered; the next load hands it on. */
    public synchronized void addConfig(SpecialConfig config) {
        if (config != null && !configs.contains(config)) {
            configs.add(config);
        }
    }

    /**
     * Hands the configs the platform has delivered so far to the callback, as a new list. No ad
     * network is reached from here, so without delivered configs the list is empty. Does nothing
     * once detached.
     */
    public void load() {
        AdCallback cb = callback;
        if (cb == null) {
            return;
        }
        ArrayList<SpecialConfig> list;
        synchronized (this) {
            list = new ArrayList<SpecialConfig>(configs);
        }
        cb.onAdsLoaded(list);
    }

    /** Stops delivering: later loads do nothing. */
    public void detach() {
        callback = null;
    }
}
