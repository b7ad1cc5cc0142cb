package com.obletec.network.cookie;

import java.io.Serializable;

import okhttp3.Cookie;

public final class SerializableCookie implements Serializable {
    private transient final Cookie cookie;

    private transient Cookie decodedCookie;

    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Returns decodedCookie when it is set, otherwise the cookie given to the constructor.
     */
    public final Cookie getCookie() {
        Cookie bestCookie = cookie;

        if (decodedCookie != null) {
            bestCookie = decodedCookie;
        }

        return bestCookie;
    }
}
