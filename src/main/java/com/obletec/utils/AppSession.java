package com.obletec.utils;

/** The login session record (UserSession) under the name some callers use. */
public final class AppSession {

    private AppSession() {
    }

    public static UserSession getInstance() {
        return UserSession.getInstance();
    }
}
