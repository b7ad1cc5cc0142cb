package com.cmcc.migusso.auth.common;

import android.text.TextUtils;

/**
 * The sign-in SDK's server addresses: the privacy and user protocol pages, the log server that
 * failed binds are reported to, and the Alipay gateway of the Alipay sign-in. The system property
 * "reader.server" (such as "127.0.0.1:8080") points them all at that host.
 */
public final class HostConfig {
    /** The setting that points the addresses at this machine (a system property). */
    public static final String SERVER_PROPERTY = "reader.server";

    private static final String PASSPORT_HOST = "https://passport.example";
    private static final String LOG_HOST = "https://log.passport.example:8443";
    private static final String ALIPAY_HOST = "https://openapi.alipay.com";

    private HostConfig() {
    }

    /** The default host, or the set one under the same scheme. */
    private static String host(String defaultHost) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return defaultHost;
        }
        return defaultHost.substring(0, defaultHost.indexOf("://") + 3) + server;
    }

    public static String getPrivacyUrl() {
        return host(PASSPORT_HOST) + "/portal/privacy.html";
    }

    /** The user protocol page, up to the value of its source id, which the page appends. */
    public static String getProtocolUrl() {
        return host(PASSPORT_HOST) + "/portal/protocol.html?sourceid=";
    }

    public static String getHostLogBpAdd() {
        return host(LOG_HOST) + "/bplog/upload";
    }

    /** The Alipay open API gateway that turns an authorisation code into a token. */
    public static String getAlipayGateway() {
        return host(ALIPAY_HOST) + "/gateway.do";
    }
}
