/*
 * Adapts OkHttp's cookie jar to a disk-backed store: every cookie in a response is saved under the
 * request host, and each request gets back all cookies held for its host. An x-resource-id cookie
 * with a non-empty value is also copied into app preferences.
 */
package com.obletec.network.cookie;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import com.obletec.utils.preferences.AppPreferences;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class CookieManager2 implements CookieJar {
    // 日志识别标记
    private final String tag = "CookiesManager";
    private final PersistentCookieStore store;

    public CookieManager2(Context context) {
        store = new PersistentCookieStore(context);
    }
    
    @Override
    public final void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    	// A null or empty response list writes nothing.
    	if (null != cookies && cookies.size() > 0) {
			for (Cookie cookie : cookies) {
				store.saveCookie(url, cookie);
				
				// 保存X-Resource-Id
				if ((null != cookie) && "x-resource-id".equals(cookie.name())
						&& !TextUtils.isEmpty(cookie.value())) {
					AppPreferences.setXResourceId(cookie.value());
				}
			}
    	}
    }

	@Override
	public final List<Cookie> loadForRequest(HttpUrl url) {
		return store.loadCookies(url);
	}

    // 清除cookie，Cookie manager仍然有效
    public final void clearCookies() {
    	if (null != store) {
    		store.clearAll();
    	}
    }
}
