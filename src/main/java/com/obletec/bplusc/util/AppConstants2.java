package com.obletec.bplusc.util;

import com.obletec.config.UrlConfig;

/**
 * Page addresses of the store's magazine, share, personal and registration pages (UrlConfig),
 * and the member entry's default title.
 */
public final class AppConstants2 {

    private AppConstants2() {
    }

    public static final String MAGAZINE_CLASSIFY_URL = UrlConfig.mobileCategoryUrl;
    public static final String MAGAZINE_COLUMN_URL = UrlConfig.mobileFlyUrl;
    public static final String MAGAZINE_RANK_URL = UrlConfig.phymUrl;
    public static final String MY_PERSON_SPACE_URL = UrlConfig.myProfileUrl;
    public static final String SHARE_PAGE_URL = UrlConfig.shareUrl;
    public static final String REGISTER_PROTOCOL_URL = UrlConfig.userServiceAgreementUrl;

    /** The member entry's title until the server sends one. */
    public static String defaultMemberTitle = "";
}
