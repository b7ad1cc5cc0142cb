package com.obletec.reader.advert.config;

import com.google.gson.Gson;
import com.obletec.reader.ad.SpecialConfigManager;

/**
 * The reader's ad configuration as web pages ask for it: the configs that the ad loader delivered,
 * as a JSON array.
 */
public final class AdConfig {

    private AdConfig() {
    }

    public static String getAdJson() {
        return new Gson().toJson(SpecialConfigManager.getInstance().getConfigs());
    }
}
