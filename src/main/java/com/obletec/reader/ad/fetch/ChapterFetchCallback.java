package com.obletec.reader.ad.fetch;

import com.obletec.reader.advert.config.AdConfig;

/**
 * Answers a page's request for the reader's ad configuration.
 */
public final class ChapterFetchCallback {

    private ChapterFetchCallback() {
    }

    public static String getAdJson() {
        return AdConfig.getAdJson();
    }
}
