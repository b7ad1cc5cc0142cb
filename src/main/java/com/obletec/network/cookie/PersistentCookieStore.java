/*
 * Keeps cookies in memory, grouped by request host, and mirrors them to a private preferences
 * file. Each host key stores the comma-joined keys of its cookies. Each cookie key, built as name
 * plus "@" plus domain, stores that cookie serialized through SerializableCookie and written as
 * hex. The constructor rebuilds the memory map from the file, saveCookie updates both layers, and
 * clearAll wipes both.
 */
package com.obletec.network.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.obletec.utils.common.CommonUtils2;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * A cookie store which persists its cookies in SharedPreferences
 */
public final class PersistentCookieStore {

    private final SharedPreferences prefs;

    /**
     * The outer key is the request host and the inner key is the name@domain string; only the
     * inner maps are concurrent.
     */
    private final Map<String, ConcurrentHashMap<String, Cookie>> cookies;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("Cookies_Prefs", Context.MODE_PRIVATE);
        cookies = new HashMap<String, ConcurrentHashMap<String, Cookie>>();

        // 从磁盘读取Cookies到内存
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // key：host
            // value：cookieNames
            for (String name : TextUtils.split((String) entry.getValue(), ",")) {
                // getAll() returns cookie entries as well as host entries, so any token with no
                // string stored under its own key is skipped by the null check below.
                String encodedCookie = prefs.getString(name, null);
                // 判断cookie字符串是否有效
                if (encodedCookie != null) {
                    // A cookie that fails to decode is left out of memory, but its entry stays in
                    // the file.
                    Cookie decodedCookie = decodeCookie(encodedCookie);
                    if (decodedCookie != null) {
                        if (!cookies.containsKey(entry.getKey())) {
                            cookies.put(entry.getKey(), new ConcurrentHashMap<String, Cookie>());
                        }

                        cookies.get(entry.getKey()).put(name, decodedCookie);
                    }
                }
            }
        }
    }

    public final void saveCookie(HttpUrl uri, Cookie cookie) {
        String name = cookie.name() + "@" + cookie.domain();
        // A session cookie never expires here; an expired one is the server deleting it.
        boolean live = cookie.expiresAt() > System.currentTimeMillis();

        if (live) {
            if (!cookies.containsKey(uri.host())) {
                cookies.put(uri.host(), new ConcurrentHashMap<String, Cookie>());
            }

            cookies.get(uri.host()).put(name, cookie);
        } else {
            // Removing an expired cookie for a host that was never seen returns early and leaves
            // the file untouched.
            if (cookies.containsKey(uri.host())) {
                cookies.get(uri.host()).remove(name);
            } else {
                return;
            }
        }

        SharedPreferences.Editor prefsWriter = prefs.edit();
        // The host's key list is rewritten in full from the map after each change; if the host's
        // last cookie was removed, the list becomes an empty string.
        prefsWriter.putString(uri.host(), TextUtils.join(",", cookies.get(uri.host()).keySet()));
        if (live) {
            prefsWriter.putString(name, encodeCookie(new SerializableCookie(cookie)));
        } else {
            prefsWriter.remove(name);
        }

        // 采用异步方式写入
        prefsWriter.apply();
    }

    public final List<Cookie> loadCookies(HttpUrl uri) {
        List<Cookie> ret = new ArrayList<Cookie>();
        if (cookies.containsKey(uri.host())) {
            // Every cookie held for the exact host goes into a new list, and an unknown host gives
            // an empty list.
            Collection<Cookie> cookies = this.cookies.get(uri.host()).values();

            ret.addAll(cookies);
        }

        return ret;
    }

    public final boolean clearAll() {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        // Clears every key in the cookie file, host lists and encoded cookies alike, then empties
        // the memory map; it always returns true.
        prefsWriter.clear();
        prefsWriter.apply();

        cookies.clear();

        return true;
    }

    /**
     * Serializes Cookie object into String
     * 
     * @param cookie
     *            cookie to be encoded
     * @return cookie encoded as String
     */
    private static String encodeCookie(SerializableCookie cookie) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (IOException e) {
            return null;
        }
        // Preferences hold strings, so the serialized bytes are stored as hex; an IOException
        // yields null instead.
        return CommonUtils2.toHexString(os.toByteArray());
    }

    /**
     * Returns cookie decoded from cookie string
     * 
     * @param cookieString
     *            string of cookie as returned from http request
     * @return decoded cookie or null if exception occured
     */
    private static Cookie decodeCookie(String cookieString) {
        byte[] bytes = CommonUtils2.fromHexString(cookieString);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        Cookie cookie = null;

        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // Only IOException and ClassNotFoundException are caught, and both leave null; on
            // success the cookie is the copy that SerializableCookie rebuilt.
            cookie = ((SerializableCookie) objectInputStream.readObject()).getCookie();
        } catch (IOException e1) {
        } catch (ClassNotFoundException e1) {
        }
        return cookie;
    }
}
