package com.obletec.bplusc.util;

import com.obletec.config.UrlConfig;

/**
 * The share page's address (UrlConfig).
 */
public final class UrlConstants {

    private UrlConstants() {
    }

    public static final String SHARE_PAGE_URL = UrlConfig.shareUrl;
}
