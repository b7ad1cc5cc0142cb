package com.obletec.network.cookie;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** The cookies that the portal's answers set, sent with its next requests. */
@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

    private static final HttpUrl PORTAL = HttpUrl.get("http://portal.example.com/portal");

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        new CookieManager2(context).clearCookies();
    }

    private static void answer(CookieManager2 manager, String... setCookies) {
        List<Cookie> cookies = new ArrayList<Cookie>();
        for (String value : setCookies) {
            cookies.add(Cookie.parse(PORTAL, value));
        }
        manager.saveFromResponse(PORTAL, cookies);
    }

    private static List<String> sent(CookieManager2 manager) {
        List<String> names = new ArrayList<String>();
        for (Cookie cookie : manager.loadForRequest(PORTAL)) {
            names.add(cookie.name() + "=" + cookie.value());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void aCookieWithAnExpiryIsSentBackUntilTheServerExpiresIt() {
        CookieManager2 manager = new CookieManager2(context);
        answer(manager, "token=abc; Max-Age=3600", "session=s1");

        assertEquals(Arrays.asList("session=s1", "token=abc"), sent(manager));

        answer(manager, "token=; Max-Age=0");
        assertEquals(Arrays.asList("session=s1"), sent(manager));
        // A restarted app reads them back from its preferences.
        assertEquals(Arrays.asList("session=s1"), sent(new CookieManager2(context)));
    }
}
