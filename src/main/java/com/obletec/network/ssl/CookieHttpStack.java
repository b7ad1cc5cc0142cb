package com.obletec.network.ssl;

import com.android.volley.toolbox.HurlStack;
import com.obletec.network.cookie.CookieManager2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The HTTP stack of the request queues: sends the cookies that CookieManager2 keeps for a URL,
 * stores the cookies that the answers set, and trusts the app's own certificates on HTTPS
 * (SslTrustSetup) where those load.
 */
public final class CookieHttpStack extends HurlStack {

    private final CookieManager2 cookieStore;

    private SslTrustSetup trustSetup;

    public CookieHttpStack(CookieManager2 cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        if (connection instanceof HttpsURLConnection) {
            if (trustSetup == null) {
                trustSetup = new SslTrustSetup();
            }
            if (trustSetup.socketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(trustSetup.socketFactory);
            }
        }
        return connection;
    }

    @Override
    protected void addRequestHeaders(URL url, HttpURLConnection connection) {
        HttpUrl httpUrl = HttpUrl.get(url.toString());
        if (cookieStore == null || httpUrl == null) {
            return;
        }
        List<Cookie> cookies = cookieStore.loadForRequest(httpUrl);
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        StringBuilder header = new StringBuilder();
        for (Cookie cookie : cookies) {
            if (header.length() > 0) {
                header.append("; ");
            }
            header.append(cookie.name()).append('=').append(cookie.value());
        }
        connection.addRequestProperty("Cookie", header.toString());
    }

    @Override
    protected void onResponseHeaders(URL url, Map<String, List<String>> headers) {
        HttpUrl httpUrl = HttpUrl.get(url.toString());
        if (cookieStore == null || httpUrl == null) {
            return;
        }
        List<Cookie> cookies = new ArrayList<Cookie>();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey() != null && "Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String value : header.getValue()) {
                    Cookie cookie = Cookie.parse(httpUrl, value);
                    if (cookie != null) {
                        cookies.add(cookie);
                    }
                }
            }
        }
        if (!cookies.isEmpty()) {
            cookieStore.saveFromResponse(httpUrl, cookies);
        }
    }
}
