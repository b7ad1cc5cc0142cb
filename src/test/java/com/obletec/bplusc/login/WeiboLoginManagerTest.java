package com.obletec.bplusc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.utils.preferences.AppPreferences;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Signing in with Weibo (the third-party login page): Weibo refuses the authorisation here, and the
 * page hears that the login failed (10000); given a token (this test's own call), the token is kept and the user's
 * Weibo data is asked for, and when that cannot be had the page hears that the login failed (10000).
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboLoginManagerTest {

    private WeiboLoginManager manager;

    @After
    public void tearDown() {
        manager.release();
    }

    @Test
    public void aTokenWhoseUserDataCannotBeHadEndsInAFailedLogin() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> heard = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                heard.add(msg.what);
            }
        };
        manager = new WeiboLoginManager(page);
        manager.start(handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertEquals(10000, (int) heard.get(0));
        heard.clear();

        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid("1234567");
        token.setToken("tok-1");
        token.setExpiresTime(System.currentTimeMillis() + 3600000L);
        manager.onAuthSuccess(token);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("tok-1", AppPreferences.getTpAuthToken());
        assertEquals(1, heard.size());
        assertEquals(10000, (int) heard.get(0));
    }
}
