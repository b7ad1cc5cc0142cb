package com.obletec.uilib.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obletec.config.UrlConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session ids kept per server across a restart of the app. */
@RunWith(RobolectricTestRunner.class)
public class SessionCookieHelperTest {

    @Test
    public void afterARestartOnlyTheServerThatGaveASessionGetsOne() {
        Application app = RuntimeEnvironment.getApplication();
        LoginPreferences.init(app);
        AppPreferences.init(app);
        new SessionCookieHelper().updateSetCookieToLocal("JSESSIONID=abc", UrlConfig.rbcBaseUrl + "p/a.jsp");

        SessionCookieHelper restarted = new SessionCookieHelper();

        assertTrue(restarted.getCookiesForRequest(UrlConfig.rbcBaseUrl + "p/a.jsp").contains("JSESSIONID=abc"));
        assertFalse(restarted.getCookiesForRequest(UrlConfig.hbcBaseUrl + "p/b.jsp").contains("JSESSIONID"));
    }
}
