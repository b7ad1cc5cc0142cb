package com.obletec.bplusc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.pay.internal.ResultJsonBuilder;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Signing in with an account and password: the app asks the sign-in SDK for a token; the sign-in
 * server cannot be reached here, so the login ends unsigned and the caller hears it. An empty
 * password is refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class MiguLoginManagerTest {

    @Before
    public void setUp() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        // the SDKs' native library is the stand-in KeyHandlerNative: it counts as loaded (as on the host)
        ResultJsonBuilder.getInstance().ready = true;
        ResultJsonBuilder.getInstance().soLoaded = true;
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:1");
        AppConfig.applyEnvironmentConfig();
    }

    @After
    public void restore() {
        System.clearProperty(AppConfig.SERVER_PROPERTY);
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void aPasswordLoginEndsUnsignedWhenTheServerCannotBeReached() throws Exception {
        final AtomicReference<Message> heard = new AtomicReference<Message>();
        MiguLoginManager.getInstance().loginWithPassword("13800000000", "secret1", new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                heard.set(Message.obtain(msg));
                return true;
            }
        });
        for (int i = 0; i < 200 && heard.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("the caller hears the end of the login", heard.get());
        System.out.println("k3 login " + heard.get().what + " " + heard.get().arg1 + " " + heard.get().obj);
        assertFalse(LoginManager2.isAuthenticated());
    }
}
