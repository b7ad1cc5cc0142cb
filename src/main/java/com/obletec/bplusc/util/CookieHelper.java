package com.obletec.bplusc.util;

import com.obletec.uilib.utils.SessionCookieHelper;

/**
 * The session cookies of the web pages (SessionCookieHelper), as these callers reach them.
 */
public final class CookieHelper {

    private static CookieHelper instance;

    private CookieHelper() {
    }

    public static synchronized CookieHelper getInstance() {
        if (instance == null) {
            instance = new CookieHelper();
        }
        return instance;
    }

    /** Gives the web view the session cookies for this address. */
    public void syncCookies(String url) {
        SessionCookieHelper.getInstance().syncSessionFromUrl(url);
    }

    /** Forgets the session, e.g. at logout. */
    public static void clearCookies() {
        SessionCookieHelper.getInstance().clearSessionIds();
    }
}
